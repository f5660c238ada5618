/*
 * Modal dialog that collects the proxy host, the port and an optional user name and password for
 * the online update. The fields are public so code holding the dialog can read them, and OK only
 * disposes the dialog without checking any input.
 */
package galrefen;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Proxy Einstellungen fuer das Online Update.
 */
public class COnlineUpdateProxy extends JDialog {

  public JCheckBox CheckBoxAuth = new JCheckBox("Authentication");
  public JTextField TextFieldHost = new JTextField(20);
  public JTextField TextFieldPort = new JTextField(5);
  public JTextField TextFieldUsername = new JTextField(20);
  /**
   * Declared as JTextField but built as JPasswordField, so the input is masked while getText still
   * returns it.
   */
  public JTextField TextFieldPassword = new JPasswordField(20);
  JButton ButtonOk = new JButton("OK");

  public COnlineUpdateProxy(Frame parent) {
    super(parent, true);
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    setTitle("Proxy");
    // Five rows of label and field pairs; the checkbox row is padded with an empty label to keep
    // the grid in pairs.
    JPanel PanelFields = new JPanel(new GridLayout(5, 2, 3, 3));
    PanelFields.add(new JLabel("Host"));
    PanelFields.add(TextFieldHost);
    PanelFields.add(new JLabel("Port"));
    PanelFields.add(TextFieldPort);
    PanelFields.add(CheckBoxAuth);
    PanelFields.add(new JLabel(""));
    PanelFields.add(new JLabel("Username"));
    PanelFields.add(TextFieldUsername);
    PanelFields.add(new JLabel("Password"));
    PanelFields.add(TextFieldPassword);
    ButtonOk.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dispose();
      }
    });
    JPanel PanelButtons = new JPanel();
    PanelButtons.add(ButtonOk);
    getContentPane().add(PanelFields, BorderLayout.CENTER);
    getContentPane().add(PanelButtons, BorderLayout.SOUTH);
  }
}
