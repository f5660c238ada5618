/*
 * Modal dialog that walks the user through an update: five step labels, a log area, a proxy
 * checkbox, and Start and Close buttons, all placed at fixed pixel positions. Start creates one
 * COnlineUpdateThread and passes it this dialog. Log lines are added through addLog and
 * addLogNoNewline, and the step labels are public so code outside the class can change them.
 * Closing goes through the overridden dispose: while update_thread is set, it asks the thread to
 * cancel and keeps the dialog visible. Only when no thread exists does it fall through to
 * reallyClose. Proxy settings live in public fields filled from a COnlineUpdateProxy dialog.
 */
package galrefen;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class COnlineUpdate extends JDialog {

	/**
	 * Each step label starts disabled and shows the NONE.gif icon; they are public so their state
	 * can be changed from outside this class.
	 */
	public JLabel LabelReadVersion = new JLabel();
	public JLabel LabelCheckUpdate = new JLabel();
	public JLabel LabelDownloadUpdate = new JLabel();
	public JLabel LabelUploadDevice = new JLabel();
	public JLabel LabelInstallConfig = new JLabel();
	public JPanel jPanel1 = new JPanel();
	public JButton ButtonOk = new JButton();
	public JButton ButtonCancel = new JButton();
	public JScrollPane jScrollPane1 =  new JScrollPane();
	public JTextArea TextAreaLog = new JTextArea();

	/**
	 * Stays null until Start is pressed; while it is non-null, dispose cancels the thread instead
	 * of closing the dialog.
	 */
	public COnlineUpdateThread update_thread = null;	
	public Frame parent;
	
	private JCheckBox CheckBoxProxy = new JCheckBox();
	
	private JLabel jLabel1 = new JLabel();
	
	// Proxy Settings
	public String proxyHost = "";
	/**
	 * These hold the last values read back from the proxy dialog; the port defaults to "80".
	 * Unticking the box clears only proxyUse, so the other values are kept for the next time it is
	 * ticked.
	 */
	public String proxyPort = "80";
	public String proxyUsername = "";
	public String proxyPassword = "";
	public boolean proxyUse = false;
	public boolean proxyUseAuth = false;


	public COnlineUpdate(Frame parent) {
		// Modal, so showing this dialog blocks the calling thread until the dialog is hidden.
		super(parent,true);
		this.parent = parent;
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		LabelReadVersion.setEnabled(false);
		LabelReadVersion.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 25));
		LabelReadVersion.setToolTipText("");
		LabelReadVersion.setIcon(new ImageIcon(CMainClass.class.getResource("NONE.gif")));
		LabelReadVersion.setText("Read Version of Device");
		LabelReadVersion.setBounds(new Rectangle(50, 31, 321, 23));
		// With a null layout, every component needs explicit bounds; the overall size of 480x537
		// is set at the end of this method.
		this.getContentPane().setLayout(null);
		LabelCheckUpdate.setBounds(new Rectangle(50, 74, 385, 23));
		LabelCheckUpdate.setText("Check availability of Updates");
		LabelCheckUpdate.setIcon(new ImageIcon(CMainClass.class.getResource("NONE.gif")));
		LabelCheckUpdate.setToolTipText("");
		LabelCheckUpdate.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 25));
		LabelCheckUpdate.setEnabled(false);
		LabelDownloadUpdate.setEnabled(false);
		LabelDownloadUpdate.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 25));
		LabelDownloadUpdate.setToolTipText("");
		LabelDownloadUpdate.setIcon(new ImageIcon(CMainClass.class.getResource("NONE.gif")));
		LabelDownloadUpdate.setText("Download Update");
		LabelDownloadUpdate.setBounds(new Rectangle(50, 118, 357, 23));
		LabelUploadDevice.setBounds(new Rectangle(50, 160, 330, 23));
		LabelUploadDevice.setText("Upload to Device");
		LabelUploadDevice.setIcon(new ImageIcon(CMainClass.class.getResource("NONE.gif")));
		LabelUploadDevice.setToolTipText("");
		LabelUploadDevice.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 25));
		LabelUploadDevice.setEnabled(false);
		LabelInstallConfig.setEnabled(false);
		LabelInstallConfig.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 25));
		LabelInstallConfig.setToolTipText("");
		LabelInstallConfig.setIcon(new ImageIcon(CMainClass.class.getResource("NONE.gif")));
		LabelInstallConfig.setText("Install new PC Configuration");
		LabelInstallConfig.setBounds(new Rectangle(50, 203, 385, 23));
		jPanel1.setBounds(new Rectangle(14, 455, 451, 31));
		ButtonOk.setText("Start");
		ButtonOk.addActionListener(new java.awt.event.ActionListener()
		{ public void actionPerformed(ActionEvent e){ButtonOk_actionPerformed(e); }});
		ButtonCancel.setText("Close");
		ButtonCancel.addActionListener(new java.awt.event.ActionListener()
		{ public void actionPerformed(ActionEvent e){ButtonCancel_actionPerformed(e); }});
		jScrollPane1.setBounds(new Rectangle(14, 243, 448, 201));
		this.getContentPane().setBackground(SystemColor.control);
		// The window's close button does nothing, so the only way out is the Close button, which
		// goes through the overridden dispose.
		this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		TextAreaLog.setEditable(false);
		TextAreaLog.setText("Connect the VBar Controller to the PC, and ensure a valid Internet Connetion is available");
		TextAreaLog.setLineWrap(true);
		TextAreaLog.setWrapStyleWord(true);
		CheckBoxProxy.setText("Use Proxy");
		CheckBoxProxy.addActionListener(new java.awt.event.ActionListener()
		{ public void actionPerformed(ActionEvent e){CheckBoxProxy_actionPerformed(e);}});
		// This blank label acts as a spacer between the checkbox and the buttons in the panel's
		// default flow layout.
		jLabel1.setText("                           ");
		this.getContentPane().add(LabelCheckUpdate, null);
		this.getContentPane().add(LabelReadVersion, null);
		this.getContentPane().add(LabelDownloadUpdate, null);
		this.getContentPane().add(LabelUploadDevice, null);
		this.getContentPane().add(LabelInstallConfig, null);
	    jPanel1.add(CheckBoxProxy, null);
	    jPanel1.add(jLabel1, null);
		jPanel1.add(ButtonCancel, null);
		jPanel1.add(ButtonOk, null);
		this.getContentPane().add(jScrollPane1, null);
		this.getContentPane().add(jPanel1, null);
		// The text area sits in the scroll pane's viewport, so a long log scrolls instead of
		// growing the dialog.
		jScrollPane1.getViewport().add(TextAreaLog, null);
		this.setSize(new Dimension(480, 537));
	}

	/**
	 * Calls JDialog.dispose directly and bypasses the override below, so it closes even while a
	 * thread is set.
	 */
	public void reallyClose(){
		System.out.println("Cancel");
		super.dispose();
	}
	
	/**
	 * Every dispose call, including those from Swing, lands here; with a running update the dialog
	 * is re-shown and only cancel is requested.
	 */
	public void dispose() {
		if (this.update_thread != null){
			this.show();
			this.update_thread.cancel();
		}else{
			this.reallyClose();
		}
	}

	void ButtonCancel_actionPerformed(ActionEvent e) {
		dispose();
	}
	/**
	 * Creates a thread only when none exists, so repeated clicks on Start do not start a second
	 * thread.
	 */
	void ButtonOk_actionPerformed(ActionEvent e) {
		if ( update_thread == null )
			this.update_thread = new COnlineUpdateThread(this);
	}
	/**
	 * Rebuilds the whole text each time and puts the newline before the entry, so the first entry
	 * starts on a line below the initial hint. Moving the caret to the end scrolls the view to the
	 * newest line.
	 */
	void addLog(String log){
			this.TextAreaLog.setText(this.TextAreaLog.getText()+"\n"+log);
			this.TextAreaLog.setCaretPosition(this.TextAreaLog.getText().length());
	}
	/**
	 * Appends without a newline, so the text continues the current log line.
	 */
	void addLogNoNewline(String log){
			this.TextAreaLog.setText(this.TextAreaLog.getText()+log);
			this.TextAreaLog.setCaretPosition(this.TextAreaLog.getText().length());
	}

	/**
	 * Ticking the box opens the proxy dialog prefilled with the stored values and reads them back
	 * once show() returns; unticking only turns proxyUse off.
	 */
	void CheckBoxProxy_actionPerformed(ActionEvent e) {
        if (CheckBoxProxy.isSelected()){
         	COnlineUpdateProxy dlg =  new COnlineUpdateProxy(parent);
            dlg.CheckBoxAuth.setSelected(proxyUseAuth);
            dlg.TextFieldHost.setText(proxyHost);
            dlg.TextFieldPort.setText(proxyPort);
            dlg.TextFieldUsername.setText(proxyUsername);
            dlg.TextFieldPassword.setText(proxyPassword);
         	dlg.pack();
         	// Places the proxy dialog 50 pixels right of and 200 pixels below this dialog's
         	// top-left corner on screen.
         	dlg.setLocation(this.getLocationOnScreen().x + 50, this.getLocationOnScreen().y + 200);
         	dlg.show();
            // Set to true, and the fields overwritten, however the proxy dialog was closed.
            proxyUse = true;
            proxyUseAuth = dlg.CheckBoxAuth.isSelected();
            proxyHost = dlg.TextFieldHost.getText();
            proxyPort = dlg.TextFieldPort.getText();
            proxyUsername = dlg.TextFieldUsername.getText();
            proxyPassword = dlg.TextFieldPassword.getText();
         } else {
            proxyUse = false;
         }
    }
}
