/*
 * Collects a new password twice and, when both entries match and are at least three characters
 * long, stores the encrypted text in the "Value" attribute of the XML element given to the
 * constructor, then closes. The element is held by reference, so the change shows up in the
 * caller's XML tree. All visible text comes from CMainClass.messages, so that bundle must contain
 * every key used here. On a mismatch or a too-short entry an error box appears and the dialog
 * stays open.
 */
package galrefen;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import net.n3.nanoxml.IXMLElement;

public class CNewPasswordDialog extends JDialog {
	
	JPanel jPanel1 = new JPanel();
	JLabel jLabel1 = new JLabel();
	JLabel jLabel2 = new JLabel();
	JPanel jPanel2 = new JPanel();
	private JButton ButtonOK = new JButton();
	private JPasswordField PasswordFieldRepeat = new JPasswordField();
	private JPasswordField PasswordFieldNew = new JPasswordField();
	private JButton ButtonAbbruch = new JButton();
	private GridBagLayout gridBagLayout1 = new GridBagLayout();

	/**
	 * Target element, not a copy; only its "Value" attribute is written, and only on a successful
	 * OK.
	 */
	IXMLElement XMLPassword;

	/**
	 * Exceptions while building the layout are printed rather than thrown, so the dialog could
	 * still appear partly built.
	 */
	public CNewPasswordDialog(JFrame parent,IXMLElement XMLPassword) {
		super(parent);
		this.XMLPassword = XMLPassword;
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception
	{
		// The two leading spaces keep the label text off the panel's left edge.
		jLabel1.setText("  "+CMainClass.messages.getString("PasswordNew"));
		jLabel2.setText("  "+CMainClass.messages.getString("PasswordRepeat"));
		ButtonOK.setText(CMainClass.messages.getString("ButtonOk"));
		ButtonOK.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				ButtonOK_actionPerformed(e);
			}
		});
		jPanel1.setLayout(gridBagLayout1);
		ButtonAbbruch.setText(CMainClass.messages.getString("ButtonCancel"));
		ButtonAbbruch.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				ButtonAbbruch_actionPerformed(e);
			}
		});
		PasswordFieldNew.setText("");
		PasswordFieldRepeat.setText("");
		setTitle(CMainClass.messages.getString("PasswordTitle"));
		jPanel2.add(ButtonAbbruch, null);
		getContentPane().add(jPanel1, BorderLayout.CENTER);
		// Column 0 holds the labels and column 1 the fields; the fields get weightx 1.0 and an
		// ipadx of 138, so they take any extra width and never shrink below that padding.
		jPanel1.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 0, 2, 0), 16, 18));
		jPanel1.add(PasswordFieldNew, new GridBagConstraints(1, 0, 1, 1, 1.0,0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,new Insets(0, 0, 0, 0), 138, 6));
		jPanel1.add(jLabel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0, 8, 0), 37, 18));
		jPanel1.add(PasswordFieldRepeat, new GridBagConstraints(1, 1, 1, 1, 1.0,0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,new Insets(0, 0, 5, 0), 138, 6));
		getContentPane().add(jPanel2, BorderLayout.SOUTH);
		jPanel2.add(ButtonOK, null);
	}

	void ButtonOK_actionPerformed(ActionEvent e) {
		// Both entries must be equal and at least three characters; "ab"/"ab" fails on length,
		// "abc"/"abd" fails on equality.
		if (PasswordFieldNew.getText().equals(PasswordFieldRepeat.getText()) && PasswordFieldRepeat.getText().length() >= 3){
			try {
				// dispose runs only after encryption and setAttribute succeed; if encrypt throws,
				// the attribute stays unchanged and the dialog stays open.
				XMLPassword.setAttribute("Value",CMainClass.sc.encrypt(PasswordFieldNew.getText()));
				this.dispose();
			} catch (Exception ee) {}
		}else{
			// Passwort nicht gleich
			JOptionPane.showMessageDialog(this, CMainClass.messages.getString("PasswordError"), CMainClass.messages.getString("MsgError"), JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Closes without touching the XML element.
	 */
	void ButtonAbbruch_actionPerformed(ActionEvent e) {
		this.dispose();
	}

}
