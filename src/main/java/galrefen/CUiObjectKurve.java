/*
 * Draws the values of a run of consecutive parameters, starting at first_param, as a red polyline
 * across the label, mapping 0..1000 from the bottom edge to the top. The constructor and any
 * change of FirstParam or Count (through setXML or setUiValue) call subscribe_parameters, which
 * drops this object's listeners, rebuilds werte and subscribes to each existing parameter.
 * newValue(CAdjustment) then updates one slot and repaints. The settings are stored as SETTINGS
 * and POSITION children and edited through the shared settings dialog as value 0 (FirstParam) and
 * value 1 (Count).
 */
package galrefen;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;

import javax.swing.JFrame;
import javax.swing.JLabel;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.XMLElement;

/**
 * Title:  CUiObjectKurve <br>
 * Description: Ui Object um die Werte (0..1000) von Count Parametern ab FirstParam als Kurve darzustellen <br>
 */

public class CUiObjectKurve extends JLabel
     implements UiObject, ValueChangeListener, IUiObjectEinstellungenValue {

  private boolean selected = false;
  private boolean edit_mode = false;
  private int myId;
  int first_param = 40;
  int count = 5;
  /**
   * Slot i holds the value of parameter first_param + i; a slot whose parameter does not exist
   * stays 0.
   */
  private int[] werte = new int[count];

  public CUiObjectKurve() {

    setOpaque(true);

    setBounds(10, 10, 100, 100);
    setBackground(Color.white);
    setDoubleBuffered(true);

    // Takes its listener id from the counter shared with CUiObjectParameter, so its registrations
    // do not collide with ids handed out there.
    myId = ++CUiObjectParameter.id_count;
    subscribe_parameters();
  }

  public void subscribe_parameters() {
    // Removing the old registrations first keeps parameters from the previous range from writing
    // into the rebuilt array.
    CParameter.cleanupListenersForId( myId );
    werte = new int[count];
    for (int i = 0; i < count; i++) {
      CParameter p = CParameter.getParameterFromId( first_param + i );
      if ( p != null ) {
        p.addChangeListener( this, myId );
        // The current value is copied in at once so the curve is right before the first change
        // arrives.
        werte[i] = p.value;
      }
    }
    repaint();
  }

  public void paint(Graphics g) {
    super.paint(g);

    Dimension d = getSize();

    g.setColor(Color.lightGray);
    g.drawLine( 0, d.height/2, d.width-1, d.height/2 );

    g.setColor(Color.red);
    // The field is read once, so the loop works on one array even if subscribe_parameters swaps it
    // in between.
    int[] w = werte;
    for (int i = 1; i < w.length; i++) {
      // Point i sits at x = i*(width-1)/(n-1) and y = height-1 - value*(height-1)/1000; on a
      // 101x101 label with 5 values, value 500 at i=2 gives (50, 50). With fewer than two values
      // the loop never runs, so n-1 is never zero as a divisor.
      g.drawLine( (i-1)*(d.width-1)/(w.length-1), d.height-1 - w[i-1]*(d.height-1)/1000,
                  i*(d.width-1)/(w.length-1), d.height-1 - w[i]*(d.height-1)/1000 );
    }

    g.setColor(Color.darkGray);
    g.drawRect(0, 0, d.width - 1, d.height - 1);

    if (edit_mode) {

      if (selected) g.setColor(Color.blue);
      else g.setColor(Color.gray);

      g.drawRect(0, 0, d.width - 1, d.height - 1);
      // The filled 30x15 box in the bottom-right corner marks the resize handle; CUiObjectPanel
      // uses the same area to choose resizing over moving.
      g.fillRect(d.width - 30, d.height - 15, 30, 15);
    }
  }

  public boolean isSelected() {
    return selected;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
    repaint();
  }

  public void setEditMode(boolean edit_mode) {
    this.edit_mode = edit_mode;
    repaint();
  }

  public IXMLElement getXML() {
    IXMLElement XMLUi = new XMLElement("UI_OBJECT");
    XMLUi.setAttribute("Type", "Kurve");

    IXMLElement XMLPosition = new XMLElement("POSITION");
    XMLPosition.setAttribute("x", ""+getBounds().x);
    XMLPosition.setAttribute("y", ""+getBounds().y);
    XMLPosition.setAttribute("Width", ""+getBounds().width);
    XMLPosition.setAttribute("Height", ""+getBounds().height);

    IXMLElement XMLSettings = new XMLElement("SETTINGS");
    XMLSettings.setAttribute("FirstParam", ""+first_param);
    XMLSettings.setAttribute("Count", ""+count);
    XMLUi.addChild(XMLSettings);

    XMLUi.addChild(XMLPosition);

    return XMLUi;
  }

  public void setXML(IXMLElement xml) {
    try {
      IXMLElement XMLPosition = xml.getFirstChildNamed("POSITION");
      // Each block has its own try, so an exception in one, such as from an absent element, leaves
      // its current values and still lets the other block and the resubscription run.
      setBounds(XMLPosition.getAttribute("x", 0),
                XMLPosition.getAttribute("y", 0),
                XMLPosition.getAttribute("Width", 100),
                XMLPosition.getAttribute("Height", 100));
    } catch (Exception ex) { }

    try {
      IXMLElement XMLSettings = xml.getFirstChildNamed("SETTINGS");
      first_param = XMLSettings.getAttribute("FirstParam", 40);
      // At least two values are kept so the curve always has one segment.
      count = Math.max(2, XMLSettings.getAttribute("Count", 5));
    } catch (Exception ex) { }
    subscribe_parameters();
  }

  public void newValue(int value) {
  }

  public void newValue(CAdjustment adjustment) {
    // Maps the parameter id to its slot; ids outside the subscribed range are ignored, but the
    // label still repaints.
    int i = adjustment.getParameter() - first_param;
    if ( i >= 0 && i < werte.length ) werte[i] = adjustment.getValue();
    repaint();
  }

  public void callParameterEditor() {
  }

  public void willDeleteObject() {
    CParameter.cleanupListenersForId( myId );
  }

  public void callUiEditor() {
    CUiObjectEinstellungenDialog dlg = new CUiObjectEinstellungenDialog( (JFrame)getRootPane().getParent(), this );
    Point p = getLocationOnScreen();
    dlg.setLocation( p.x+100, p.y-30);
    dlg.show();
  }

  /**
   * Id 0 sets FirstParam and id 1 sets Count (minimum 2); any other id changes nothing but still
   * resubscribes.
   */
  public void setUiValue(int id, int value) {
    switch (id) {
      case 0: first_param = value; break;
      case 1: count = Math.max(2, value); break;
    }
    subscribe_parameters();
  }

  public int getUiValue(int id) {
    // Any id other than 0 reads Count.
    return id == 0 ? first_param : count;
  }

  public int getUiValueCount() {
    return 2;
  }

  public String getUiValueName(int id) {
    return id == 0 ? "FirstParam" : "Count";
  }
}
