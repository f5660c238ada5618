/*
 * Main window that builds one scrolling tab per panel from an XML configuration and shows the
 * serial port and link state in a status bar. Its menus save the configuration plain or encrypted,
 * load and save parameter values, switch edit mode, choose the port, upload a chosen file over the
 * port and start the online update. The constructor builds the UI, loads the configuration and
 * then registers with the serial subsystem. setConfig rebuilds types, parameters, panels, password
 * and update settings from CONFIG, and getConfig gathers them back in the same structure. Edit
 * mode controls the edit dialogs and is passed on to every panel.
 */
package galrefen;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.XMLElement;
import ralvabex.PortSelectDialog;

/**
 * Hauptfenster: ein Register je Panel der Konfiguration, Statuszeile der
 * seriellen Verbindung und die Menues zu allen Dialogen.
 */
public class CMainFrame extends JFrame implements ISerialStateListener {

  /**
   * Each tab holds a JScrollPane whose viewport's first component is a CUiObjectPanel; getConfig
   * and setEditMode cast on exactly that layout.
   */
  JTabbedPane TabbedPanePanels = new JTabbedPane();
  JPanel PanelStatus = new JPanel(new BorderLayout());
  JLabel LabelPortState = new JLabel(" ");
  JLabel LabelActiveState = new JLabel(" ");
  JMenuBar MenuBarMain = new JMenuBar();
  JCheckBoxMenuItem MenuItemEditMode = new JCheckBoxMenuItem();
  JMenu MenuEdit;
  /**
   * setConfig replaces these with the config's PASSWORD and UPDATE elements, or with empty ones
   * when they are absent, so later getAttribute calls never meet null.
   */
  IXMLElement XMLPassword = new XMLElement("PASSWORD");
  IXMLElement XMLUpdate = new XMLElement("UPDATE");
  /**
   * Comes from the counter shared with CUiObjectParameter, so adjustments made by this frame carry
   * their own source id, and CParameter.adjustParameter skips listeners registered under it.
   */
  int mySourceId = ++CUiObjectParameter.id_count;
  boolean edit_mode = false;

  public CMainFrame() {
    try {
      // Errors while building the UI are only printed; the configuration is still loaded.
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    loadConfig();
    // addStateListener pushes the current port and link states at once, so the status labels start
    // correct; without a subsystem they stay blank.
    if (CSerialSubsystem.getInstance() != null) CSerialSubsystem.getInstance().addStateListener(this);
  }

  /**
   * Sets the localized text from the messages bundle, attaches the listener, appends the item to
   * the menu and returns the item.
   */
  private JMenuItem item(JMenu menu, JMenuItem i, String key, ActionListener l) {
    i.setText(CMainClass.messages.getString(key));
    i.addActionListener(l);
    menu.add(i);
    return i;
  }

  private void jbInit() throws Exception {
    setTitle("GalreFen " + CVersion.sVersion);
    setDefaultCloseOperation(EXIT_ON_CLOSE);
    setSize(new Dimension(900, 700));
    JMenu MenuFile = new JMenu(CMainClass.messages.getString("MenuFile"));
    item(MenuFile, new JMenuItem(), "MenuSaveConfig", new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        saveConfig(false);
      }
    });
    item(MenuFile, new JMenuItem(), "MenuSaveConfigCrypt", new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        saveConfig(true);
      }
    });
    item(MenuFile, new JMenuItem(), "MenuLoadParameter", new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        MenuLoadParameter_actionPerformed(e);
      }
    });
    item(MenuFile, new JMenuItem(), "MenuSaveParameter", new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        MenuSaveParameter_actionPerformed(e);
      }
    });
    item(MenuFile, new JMenuItem(), "MenuExit", new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        System.exit(0);
      }
    });
    MenuEdit = new JMenu(CMainClass.messages.getString("MenuEdit"));
    item(MenuEdit, MenuItemEditMode, "MenuEditMode", new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // setEditMode returns the resulting mode, so a cancelled or wrong password clears the
        // checkbox again.
        MenuItemEditMode.setSelected(setEditMode(MenuItemEditMode.isSelected()));
      }
    });
    item(MenuEdit, new JMenuItem(), "MenuPanels", new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        new CMainFramePanelList(CMainFrame.this, TabbedPanePanels).show();
      }
    });
    item(MenuEdit, new JMenuItem(), "MenuParameters", new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        new CParameterListDialog(CMainFrame.this).show();
      }
    });
    item(MenuEdit, new JMenuItem(), "MenuPassword", new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        CNewPasswordDialog dlg = new CNewPasswordDialog(CMainFrame.this, XMLPassword);
        dlg.pack();
        dlg.setLocationRelativeTo(CMainFrame.this);
        dlg.show();
      }
    });
    JMenu MenuDevice = new JMenu(CMainClass.messages.getString("MenuDevice"));
    item(MenuDevice, new JMenuItem(), "MenuPort", new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        PortSelectDialog dlg = new PortSelectDialog();
        dlg.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            // The dialog's action command is used as the port name; openPort closes any open port
            // first.
            if (CSerialSubsystem.getInstance() != null) CSerialSubsystem.getInstance().openPort(e.getActionCommand());
          }
        });
        dlg.pack();
        dlg.setLocationRelativeTo(CMainFrame.this);
        dlg.setVisible(true);
      }
    });
    item(MenuDevice, new JMenuItem(), "MenuUpload", new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        MenuUpload_actionPerformed(e);
      }
    });
    item(MenuDevice, new JMenuItem(), "MenuOnlineUpdate", new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        COnlineUpdate dlg = new COnlineUpdate(CMainFrame.this);
        dlg.setLocationRelativeTo(CMainFrame.this);
        dlg.show();
      }
    });
    MenuBarMain.add(MenuFile);
    MenuBarMain.add(MenuEdit);
    MenuBarMain.add(MenuDevice);
    setJMenuBar(MenuBarMain);
    // Needs MenuEdit, which is assigned above. With no tabs yet and on false, no password is
    // asked; the call only disables the edit dialogs until edit mode is switched on.
    setEditMode(false);
    PanelStatus.add(LabelPortState, BorderLayout.WEST);
    PanelStatus.add(LabelActiveState, BorderLayout.EAST);
    getContentPane().add(TabbedPanePanels, BorderLayout.CENTER);
    getContentPane().add(PanelStatus, BorderLayout.SOUTH);
  }

  /** Laedt config_path, sonst die verschluesselte config_path_crypt. */
  public void loadConfig() {
    try {
      // The plain file is used when it exists, and only otherwise is the encrypted file read. Any
      // error from reading or from setConfig is printed and shown in a dialog.
      if (new File(CMainClass.config_path).exists()) setConfig(CXMLHelper.loadXML(new File(CMainClass.config_path)));
      else setConfig(CXMLHelper.loadXMLcrypt(new File(CMainClass.config_path_crypt)));
    }
    catch (Exception ex) {
      ex.printStackTrace();
      JOptionPane.showMessageDialog(this, ex.toString(), CMainClass.messages.getString("MsgError"), JOptionPane.ERROR_MESSAGE);
    }
  }

  public void setConfig(IXMLElement XMLConfig) {
    // Types and parameters are rebuilt before the panels are built from PANELLIST. A missing list
    // is passed on as null, which CParameter.init treats as an empty list.
    CParameterType.init(XMLConfig.getFirstChildNamed("TYPELIST"));
    CParameter.init(XMLConfig.getFirstChildNamed("PARAMETERLIST"));
    TabbedPanePanels.removeAll();
    IXMLElement XMLPanels = XMLConfig.getFirstChildNamed("PANELLIST");
    // A missing PANELLIST gives no tabs rather than an error.
    Vector v = XMLPanels == null ? new Vector() : XMLPanels.getChildrenNamed("PANEL");
    for (int i = 0; i < v.size(); i++) {
      CUiObjectPanel panel = new CUiObjectPanel();
      panel.setXML((IXMLElement)v.get(i));
      // New panels take over the current edit mode, so a reload while editing keeps them editable.
      panel.setEditMode(edit_mode);
      JScrollPane scroll = new JScrollPane();
      scroll.getViewport().add(panel, null);
      // An empty icon path gives a tab without an icon.
      TabbedPanePanels.addTab(panel.getI18nName().toString(),
                              panel.getIconImagePath().length() > 0 ? new ImageIcon(panel.getIconImagePath()) : null, scroll);
    }
    IXMLElement x = XMLConfig.getFirstChildNamed("PASSWORD");
    XMLPassword = x != null ? x : new XMLElement("PASSWORD");
    x = XMLConfig.getFirstChildNamed("UPDATE");
    XMLUpdate = x != null ? x : new XMLElement("UPDATE");
  }

  public IXMLElement getConfig() {
    IXMLElement XMLConfig = new XMLElement("CONFIG");
    XMLConfig.addChild(CParameterType.getXmlList());
    XMLConfig.addChild(CParameter.getXmlList());
    IXMLElement XMLPanels = new XMLElement("PANELLIST");
    for (int i = 0; i < TabbedPanePanels.getTabCount(); i++) {
      // Panels are written in tab order.
      JScrollPane p = (JScrollPane)TabbedPanePanels.getComponentAt(i);
      XMLPanels.addChild(((CUiObjectPanel)p.getViewport().getComponent(0)).getXML());
    }
    XMLConfig.addChild(XMLPanels);
    XMLConfig.addChild(CXMLHelper.duplicateXML(XMLPassword));
    XMLConfig.addChild(CXMLHelper.duplicateXML(XMLUpdate));
    return XMLConfig;
  }

  /**
   * Empty string when the UPDATE element has no Url attribute.
   */
  public String getUpdateUrl() {
    return XMLUpdate.getAttribute("Url", "");
  }

  void saveConfig(boolean crypt) {
    try {
      // crypt chooses both the target file and the writer; errors are shown in a dialog but not
      // printed.
      if (crypt) CXMLHelper.saveXMLcrypt(new File(CMainClass.config_path_crypt), getConfig());
      else CXMLHelper.saveXML(new File(CMainClass.config_path), getConfig());
    }
    catch (Exception ex) {
      JOptionPane.showMessageDialog(this, ex.toString(), CMainClass.messages.getString("MsgError"), JOptionPane.ERROR_MESSAGE);
    }
  }

  /** Prueft ein eingegebenes Passwort gegen das verschluesselte im PASSWORD Element. */
  public boolean checkPassword(String password) {
    // An empty or missing Value accepts any input. Otherwise the input is encrypted with
    // CMainClass.sc and compared to the stored text, and any encryption error counts as a
    // mismatch.
    String stored = XMLPassword.getAttribute("Value", "");
    try {
      return stored.length() == 0 || CMainClass.sc.encrypt(password).equals(stored);
    }
    catch (Exception ex) {
      return false;
    }
  }

  /** Schaltet den Editiermodus, fragt beim Einschalten nach dem Passwort, wenn eines gesetzt ist. */
  boolean setEditMode(boolean on) {
    // The password is asked only when switching on and one is stored; switching off never asks.
    if (on && XMLPassword.getAttribute("Value", "").length() > 0) {
      JPasswordField field = new JPasswordField();
      // Cancelling or closing the dialog keeps the current mode.
      if (JOptionPane.showConfirmDialog(this, field, CMainClass.messages.getString("PasswordTitle"),
                                        JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) return edit_mode;
      if (!checkPassword(new String(field.getPassword()))) {
        JOptionPane.showMessageDialog(this, CMainClass.messages.getString("PasswordWrong"), CMainClass.messages.getString("MsgError"), JOptionPane.ERROR_MESSAGE);
        return edit_mode;
      }
    }
    edit_mode = on;
    // Starts at 1, so item 0, the edit mode checkbox itself, stays enabled while the panel,
    // parameter and password items follow the mode.
    for (int i = 1; i < MenuEdit.getItemCount(); i++) MenuEdit.getItem(i).setEnabled(on);
    // Passes the mode on to every loaded panel.
    for (int i = 0; i < TabbedPanePanels.getTabCount(); i++) {
      JScrollPane p = (JScrollPane)TabbedPanePanels.getComponentAt(i);
      ((CUiObjectPanel)p.getViewport().getComponent(0)).setEditMode(on);
    }
    return edit_mode;
  }

  /** Schreibt Id und Wert aller Parameter mit readOnSave. */
  public void saveParameters(File file) throws Exception {
    IXMLElement XMLValues = new XMLElement("VALUES");
    for (int i = 0; i < CParameter.allParameter.size(); i++) {
      CParameter p = (CParameter)CParameter.allParameter.get(i);
      // Only parameters flagged readOnSave are written, each as a VALUE element; for example, id 7
      // with value 300 gives Id 7 and Value 300.
      if (!p.readOnSave) continue;
      IXMLElement x = new XMLElement("VALUE");
      x.setAttribute("Id", "" + p.id);
      x.setAttribute("Value", "" + p.value);
      XMLValues.addChild(x);
    }
    CXMLHelper.saveXML(file, XMLValues);
  }

  /** Setzt die Werte der Parameter mit setOnLoad, deren Typ gewaehlt ist oder nicht in der Typliste steht. */
  public void loadParameters(File file) throws Exception {
    Vector v = CXMLHelper.loadXML(file).getChildrenNamed("VALUE");
    for (int i = 0; i < v.size(); i++) {
      IXMLElement x = (IXMLElement)v.get(i);
      // A missing Id reads as -1 and a missing Value as 0.
      CParameter p = CParameter.getParameterFromId(x.getAttribute("Id", -1));
      // Unknown ids and parameters without setOnLoad are skipped.
      if (p == null || !p.setOnLoad) continue;
      CParameterType t = CParameterType.getType(p.getType());
      // Parameters whose type is not in the type list are loaded as well. Values go through
      // adjustParameter, so they are clamped to the parameter's range and reported to every
      // listener except those registered under this frame's id.
      if (t == null || t.isToLoad()) CParameter.adjustParameter(new CAdjustment(mySourceId, p.id, x.getAttribute("Value", 0)));
    }
  }

  void MenuLoadParameter_actionPerformed(ActionEvent e) {
    JFileChooser chooser = new JFileChooser(".");
    // The type choice is asked only after a file has been picked, and a false isErgebnis stops
    // before the file is read.
    if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return;
    CLoadTypeDialog dlg = new CLoadTypeDialog(this);
    dlg.pack();
    dlg.setLocationRelativeTo(this);
    dlg.show();
    if (!dlg.isErgebnis()) return;
    try {
      loadParameters(chooser.getSelectedFile());
    }
    catch (Exception ex) {
      JOptionPane.showMessageDialog(this, ex.toString(), CMainClass.messages.getString("MsgError"), JOptionPane.ERROR_MESSAGE);
    }
  }

  void MenuSaveParameter_actionPerformed(ActionEvent e) {
    JFileChooser chooser = new JFileChooser(".");
    if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) return;
    try {
      saveParameters(chooser.getSelectedFile());
    }
    catch (Exception ex) {
      JOptionPane.showMessageDialog(this, ex.toString(), CMainClass.messages.getString("MsgError"), JOptionPane.ERROR_MESSAGE);
    }
  }

  void MenuUpload_actionPerformed(ActionEvent e) {
    // An open port is required, and this is checked before the file chooser appears.
    if (CSerialSubsystem.getPort() == null) {
      JOptionPane.showMessageDialog(this, CMainClass.messages.getString("MsgNoPort"), CMainClass.messages.getString("MsgError"), JOptionPane.ERROR_MESSAGE);
      return;
    }
    JFileChooser chooser = new JFileChooser(".");
    if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
      // The handler gets the port, the file and this frame and is not kept.
      new CUpdateHandler(CSerialSubsystem.getPort(), chooser.getSelectedFile(), this);
    }
  }

  public void stateChanged(final int state) {
    // CSerialSubsystem can call this from its timer thread, so the label is updated on the event
    // thread.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        // Every state other than STATE_PORT_OPENED is shown as closed.
        LabelPortState.setText(CMainClass.messages.getString(state == STATE_PORT_OPENED ? "StatusPortOpened" : "StatusPortClosed"));
      }
    });
  }

  public void stateActive(final int state) {
    // state indexes this array directly, so it must be 0 to 3, in the order active, not active,
    // timeout, checksum failure.
    final String[] keys = {"StatusActive", "StatusNotActive", "StatusTimeout", "StatusCsumFailure"};
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        LabelActiveState.setText(CMainClass.messages.getString(keys[state]));
      }
    });
  }
}
