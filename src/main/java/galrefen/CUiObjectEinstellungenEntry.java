/*
 * Base Swing panel for one labelled settings row. Subclasses supply a title, an editing component
 * and an optional selector, and jbInit places them as a fixed-width right-aligned label on the
 * west, the component in the center and the selector on the east. Only the one-argument
 * constructor runs jbInit, and it ignores its argument.
 */
package galrefen;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public abstract class CUiObjectEinstellungenEntry extends JPanel  {
  private JLabel LabelEntry = new JLabel();
  private JPanel PanelEntry = new JPanel();
   private Component LabelEntryCenter;
  private BorderLayout borderLayout1 = new BorderLayout();
  private CardLayout cardLayout1 = new CardLayout();
  public CUiObjectEinstellungenEntry() {
  }
  public CUiObjectEinstellungenEntry(Component c) {
    // The abstract getters run here, before the subclass's own field initializers, so overrides
    // must not depend on those fields.
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  public void jbInit() throws Exception{
    PanelEntry.setLayout(borderLayout1);
    LabelEntry.setText(getPropertyTitle());
    LabelEntry.setHorizontalAlignment(SwingConstants.RIGHT);
    LabelEntry.setPreferredSize(new Dimension(100, 14));
    LabelEntry.setMinimumSize(new Dimension(100, 14));
    LabelEntry.setMaximumSize(new Dimension(100, 14));
    LabelEntryCenter = getActiveComponent();
    Component selector = getSelectorComponent();
    if (selector != null) {
      PanelEntry.add(selector, BorderLayout.EAST);

    }
    borderLayout1.setHgap(3);
    borderLayout1.setVgap(3);
    // The CardLayout holds the single card "PanelEntry", so that panel fills this whole component.
    this.setLayout(cardLayout1);
    PanelEntry.add(LabelEntry, BorderLayout.WEST);
    PanelEntry.add(LabelEntryCenter, BorderLayout.CENTER);

    this.add(PanelEntry, "PanelEntry");
  }
  public abstract void setPropertyToComponent(Component c);
  public abstract String getPropertyTitle();
  public abstract Component getActiveComponent();
  public abstract Component getSelectorComponent();
}
