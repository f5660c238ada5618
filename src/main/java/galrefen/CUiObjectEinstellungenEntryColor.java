/*
 * Provides a settings row that edits either the foreground or the background colour of a
 * component. It shows the colour as an opaque label swatch and changes it through a colour
 * chooser. The chosen colour reaches the component only when setPropertyToComponent is called.
 */
package galrefen;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;

public class CUiObjectEinstellungenEntryColor
    extends CUiObjectEinstellungenEntry {

  JLabel ColorLabel;
  JButton SelectButton;
  boolean foreground=false;

  public CUiObjectEinstellungenEntryColor(Component c, boolean foreground) {
    super();
      // Set before super.jbInit so any of this class's methods called during it already know which
      // colour is edited.
      this.foreground=foreground;
  try {
      super.jbInit();
    }
    catch (Exception ex) {
    }
    // ColorLabel is assigned only in getActiveComponent, so that method has to have run by now.
    // Opaque is needed for the label's background, which serves as the swatch, to be painted.
    ColorLabel.setOpaque(true);
if (foreground) {
    ColorLabel.setBackground(c.getForeground());
} else {
    ColorLabel.setBackground(c.getBackground());

}
  }
  public void setPropertyToComponent(Component c) {
  if (foreground) {
      c.setForeground(ColorLabel.getBackground());
  } else {
    c.setBackground(ColorLabel.getBackground());
  }
  }
  public java.lang.String getPropertyTitle() {
    if (foreground) {
        return CMainClass.messages.getString("MsgForegroundColor");

    } else {
         return CMainClass.messages.getString("MsgBackgroundColor");
    }
  }
  public Component getActiveComponent() {
    // Each call makes a new label and repoints ColorLabel, so the swatch read later is the last
    // one created.
    ColorLabel = new JLabel("      ");
    return ColorLabel;
  }
  public Component getSelectorComponent() {
    SelectButton = new JButton(CMainClass.messages.getString("ButtonSelect"));
    SelectButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        SelectButton_actionPerformed(e);
      }
    });
    return SelectButton;
  }
  public void SelectButton_actionPerformed(ActionEvent e) {
    Color c= JColorChooser.showDialog(ColorLabel, CMainClass.messages.getString("ButtonSelect")+" "+CMainClass.messages.getString("MsgBackgroundColor"), ColorLabel.getBackground());
    // A cancelled chooser returns null, leaving the swatch unchanged.
    if (c!=null) {
      ColorLabel.setBackground(c);
      }
  }
}
