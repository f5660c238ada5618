/*
 * Shows a settings dialog for one UI component. It picks setting entries from the component's type
 * and the settings interfaces it implements, then stacks them in a scrolling grid. On OK it asks
 * every entry to write its value into the component. The settings vector is the one list used both
 * to fill the panel and to apply the values, so entries are shown and applied in the same order.
 * Cancel and the window's close button just dispose the dialog.
 */
package galrefen;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public class CUiObjectEinstellungenDialog extends JDialog {
  JScrollPane ScrollPaneMain = new JScrollPane();
  JPanel PanelList = new JPanel();
  GridLayout gridLayout1 = new GridLayout();
  JPanel PanelButtonbar = new JPanel();
  JButton ButtonOk = new JButton();
  /**
   * The component being edited. Entries are built from it and, on OK, write back into it.
   */
  Component edit_component;
  private Border border1;
  private Border border2;
  private Border border3;
  /**
   * Must hold only CUiObjectEinstellungenEntry objects, since both the panel loop and the OK loop
   * cast each element to that type.
   */
  Vector settings = new Vector();
  private JButton ButtonAbbruch = new JButton();

  public CUiObjectEinstellungenDialog(JFrame parent,
                                      Component edit_component) throws
      HeadlessException {
    super(parent);
    this.edit_component = edit_component;
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    border1 = BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.white, Color.white,
                                              new Color(103, 101, 98),
                                              new Color(148, 145, 140));
    border2 = BorderFactory.createCompoundBorder(BorderFactory.
                                                 createLineBorder(SystemColor.
        controlText, 1),
                                                 BorderFactory.
                                                 createEmptyBorder(2, 2, 2, 2));
    border3 = BorderFactory.createEmptyBorder(2, 2, 2, 2);
    PanelList.setLayout(gridLayout1);
    gridLayout1.setHgap(3);
    // With 20 rows and no fixed column count, GridLayout adds columns as needed. Up to 20 entries
    // fill one column, and a 21st starts a second.
    gridLayout1.setRows(20);
    gridLayout1.setVgap(3);
    ButtonOk.setText(CMainClass.messages.getString("ButtonOk"));
    ButtonOk.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        ButtonOk_actionPerformed(e);
      }
    });
    // Closing the window disposes it without calling the OK handler, so nothing is applied.
    this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    this.setResizable(true);
    this.setTitle(CMainClass.messages.getString("TitleObjectSettings"));
    PanelList.setBorder(border2);
    ButtonAbbruch.setText(CMainClass.messages.getString("ButtonCancel"));
    ButtonAbbruch.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        ButtonAbbruch_actionPerformed(e);
      }
    });
    getContentPane().add(ScrollPaneMain, BorderLayout.CENTER);
    getContentPane().add(PanelButtonbar, BorderLayout.SOUTH);
    PanelButtonbar.add(ButtonAbbruch, null);
    PanelButtonbar.add(ButtonOk, null);
    ScrollPaneMain.getViewport().add(PanelList, null);
    this.setSize(400, 250);

    // Only the first matching branch runs, so a component that would pass several tests gets only
    // the entries of the earliest one. The project's own classes are therefore tested before the
    // general Swing types. Colour entries are added with false for background and true for
    // foreground.
    if (CUiObjectLine.class.isInstance(edit_component)) {
      settings.add(new CUiObjectEinstellungenEntryColor(edit_component, false));
      settings.add(new CUiObjectEinstellungenEntryColor(edit_component, true));
      settings.add(new CUiObjectEinstellungenEntryCombo(edit_component, CUiObjectEinstellungenEntryCombo.LINE_MODE));
    }
    else if (CUiObjectKurve.class.isInstance(edit_component) ||
             CUiObjectXY.class.isInstance(edit_component)) {
      // keine Farbeinstellungen für Kurve und XY
    }
    else if (CUiObjectBar.class.isInstance(edit_component)) {
      settings.add(new CUiObjectEinstellungenEntryColor(edit_component, false));
      settings.add(new CUiObjectEinstellungenEntryColor(edit_component, true));
    }
    else if (CUiObjectGraph.class.isInstance(edit_component)) {
      settings.add(new CUiObjectEinstellungenEntryColor(edit_component, false));
      settings.add(new CUiObjectEinstellungenEntryColor(edit_component, true));
    }
    else if (CUiObjectWinkel.class.isInstance(edit_component)) {
      settings.add(new CUiObjectEinstellungenEntryColor(edit_component, false));
      settings.add(new CUiObjectEinstellungenEntryColor(edit_component, true));
    }
    else if (javax.swing.JLabel.class.isInstance(edit_component)) {
      settings.add(new CUiObjectEinstellungenEntryColor(edit_component, false));
      settings.add(new CUiObjectEinstellungenEntryColor(edit_component, true));
      // A label gets the text entry only when it also implements IUiObjectEinstellungenText,
      // whereas buttons and check boxes below get one unconditionally.
      if (IUiObjectEinstellungenText.class.isInstance(edit_component)) {
        settings.add(new CUiObjectEinstellungenEntryText(this, edit_component));
      }
      settings.add(new CUiObjectEinstellungenEntryCombo(edit_component, CUiObjectEinstellungenEntryCombo.BORDER_MODE));
    }
    else if (JPanel.class.isInstance(edit_component)) {
      settings.add(new CUiObjectEinstellungenEntryColor(edit_component, false));
      settings.add(new CUiObjectEinstellungenEntryCombo(edit_component, CUiObjectEinstellungenEntryCombo.BORDER_MODE));
    }
    else if (javax.swing.JSlider.class.isInstance(edit_component)) {
      settings.add(new CUiObjectEinstellungenEntryColor(edit_component, false));
      settings.add(new CUiObjectEinstellungenEntryCombo(edit_component, CUiObjectEinstellungenEntryCombo.SLIDER_ORIENTATION));
    }
    else if (JButton.class.isInstance(edit_component)) {
      settings.add(new CUiObjectEinstellungenEntryColor(edit_component, false));
      settings.add(new CUiObjectEinstellungenEntryText(this, edit_component));
    }
    else if (javax.swing.JCheckBox.class.isInstance(edit_component)) {
      settings.add(new CUiObjectEinstellungenEntryColor(edit_component, false));
      settings.add(new CUiObjectEinstellungenEntryText(this, edit_component));
    }
    else if (javax.swing.JComboBox.class.isInstance(edit_component)) {
      settings.add(new CUiObjectEinstellungenEntryColor(edit_component, false));
    }
    else if (javax.swing.JTextField.class.isInstance(edit_component)) {
      settings.add(new CUiObjectEinstellungenEntryColor(edit_component, false));
    }

    // These interface checks run after the chain whatever its outcome, so their entries are
    // appended to whatever the type branch added.
    if (IUiObjectEinstellungenImage.class.isInstance(edit_component)) {
      settings.add(new CUiObjectEinstellungenEntryImage(edit_component));
    }
    if (IUiObjectEinstellungenValue.class.isInstance(edit_component)) {
      IUiObjectEinstellungenValue v = (IUiObjectEinstellungenValue)
          edit_component;
      // Adds one value entry per index from 0 to getUiValueCount() - 1. A count of 0 adds none.
      for (int i = 0; i < v.getUiValueCount(); i++) {
        settings.add(new CUiObjectEinstellungenEntryValue(edit_component, i));
      }
    }

    if (IUiObjectEinstellungenItems.class.isInstance(edit_component)) {
      IUiObjectEinstellungenItems v = (IUiObjectEinstellungenItems)
          edit_component;
      // Adds one item-list entry per list. CUiObjectCombo reports one list, so it gets a single
      // entry for id 0.
      for (int i = 0; i < v.getUiItemsCount(); i++) {
        settings.add(new CUiObjectEinstellungenEntryItems(this, edit_component, i));
      }
    }

    // Panel order follows settings order, which is also the order OK applies them in.
    for (int i = 0; i < settings.size(); i++) {
      CUiObjectEinstellungenEntry x = (CUiObjectEinstellungenEntry) settings.get(i);
      PanelList.add(x);
    }

  }

  void ButtonOk_actionPerformed(ActionEvent e) {
    // Entries write back in list order, then the dialog closes. Colour entries change the
    // component only here, so Cancel leaves colours as they were.
    for (int i = 0; i < settings.size(); i++) {
      CUiObjectEinstellungenEntry x = (CUiObjectEinstellungenEntry) settings.get(i);
      x.setPropertyToComponent(edit_component);
    }
    this.dispose();
  }

  void ButtonAbbruch_actionPerformed(ActionEvent e) {
    // Nothing is written back to edit_component.
    this.dispose();
  }
}
