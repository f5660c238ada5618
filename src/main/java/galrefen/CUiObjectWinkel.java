/*
 * Swing label that draws an angle gauge: a grey crosshair with a red needle turned by the current
 * value, plus a frame and corner handle while editing. The value arrives through newValue, and
 * each change triggers a repaint. Bounds, colours and the parameter object are written to and read
 * back from an XML element. The parameter object is built for this component and is swapped when
 * XML is loaded, with its listeners released first.
 */
package galrefen;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.XMLElement;

/**
 * Title:  CUiObjectWinkel <br>
 * Description: Ui Object um den Winkel darzustellen <br>
 */

public class CUiObjectWinkel extends JLabel
     implements UiObject {

  private boolean selected = false;
  private boolean edit_mode = false;
  private String  path = "";

  private CUiObjectParameter parameter;
  /**
   * Needle angle in tenths of a degree; 0 points straight up and down.
   */
  private int wert = 0;

  public CUiObjectWinkel() {

    setOpaque(true);

    setBounds(10, 10, 100, 100);
    setBackground(Color.white);
    setDoubleBuffered(true);

    // Holds registered listeners, which willDeleteObject and setXML release.
    parameter = new CUiObjectParameter(this);
    
  }

  public void paint(Graphics g) {
    super.paint(g);

    Dimension d = getSize();    

    g.setColor(Color.white);
    g.fillRect(0,0,d.width, d.height);

    g.setColor(Color.lightGray);
    g.drawLine( 0, d.height/2, d.width-1, d.height/2 );
    g.drawLine( d.width/2,   0, d.width/2, d.height-1 );    

    g.setColor(Color.red);
    // wert in Zehntelgrad, 0 zeigt senkrecht
    double al = ((wert*Math.PI)/1800 + Math.PI/2);
    int dist = d.width*1/3;
    // Ends lie at the centre plus or minus dist times (cos, sin). With a 100-wide square, dist is
    // 33, and wert 900 gives al = π, so the line runs from (83,50) to (17,50).
    g.drawLine( (int)(d.width/2-dist*Math.cos(al)), (int)(d.height/2-dist*Math.sin(al)), (int)(d.width/2+dist*Math.cos(al)), (int)(d.height/2+dist*Math.sin(al)));
    // Ten-pixel dot on the first end of the needle; for wert 0 it sits at the top, (50,17).
    g.fillArc( (int)(d.width/2-dist*Math.cos(al))-5, (int)(d.height/2-dist*Math.sin(al))-5, 10, 10, 0, 360);
    
    g.setColor(Color.darkGray); 
    g.drawRect(0, 0, d.width - 1, d.height - 1);    
    
    // In edit mode the border is redrawn over the dark one, blue when selected and grey otherwise,
    // and a 30×15 handle is filled at the bottom right.
    if (edit_mode) {

      if (selected) g.setColor(Color.blue);
      else g.setColor(Color.gray);

      g.drawRect(0, 0, d.width - 1, d.height - 1);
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
    XMLUi.setAttribute("Type", "Winkel");

    IXMLElement XMLPosition = new XMLElement("POSITION");
    XMLPosition.setAttribute("x", ""+getBounds().x);
    XMLPosition.setAttribute("y", ""+getBounds().y);
    XMLPosition.setAttribute("Width", ""+getBounds().width);
    XMLPosition.setAttribute("Height", ""+getBounds().height);

    IXMLElement XMLColor = new XMLElement("COLOR");
    // getRGB packs alpha in the top byte, so an opaque colour gives eight hex digits; dropping the
    // first two leaves #rrggbb, which Color.decode reads back in setXML.
    XMLColor.setAttribute("rgb", "#"+Integer.toHexString(getBackground().getRGB()).substring(2));
    XMLColor.setAttribute("f_rgb", "#"+Integer.toHexString(getForeground().getRGB()).substring(2));

    XMLUi.addChild(XMLColor);
    // setXML finds children by name, so the order of the children does not matter.
    XMLUi.addChild(parameter.getXML());

    IXMLElement XMLSettings = new XMLElement("SETTINGS");
    XMLUi.addChild(XMLSettings);

    XMLUi.addChild(XMLPosition);

    return XMLUi;
  }

  public void setXML(IXMLElement xml) {
    // Each section has its own try, so a missing or broken section leaves that property unchanged
    // while the rest still load.
    try {
      IXMLElement XMLPosition = xml.getFirstChildNamed("POSITION");
      setBounds(XMLPosition.getAttribute("x", 0),
                XMLPosition.getAttribute("y", 0),
                XMLPosition.getAttribute("Width", 100),
                XMLPosition.getAttribute("Height", 100));
    } catch (Exception ex) { }

    try {
      IXMLElement XMLColor = xml.getFirstChildNamed("COLOR");
      if (XMLColor.hasAttribute("rgb")) setBackground(Color.decode(XMLColor.getAttribute("rgb")));
      if (XMLColor.hasAttribute("f_rgb")) setForeground(Color.decode(XMLColor.getAttribute("f_rgb")));
    } catch (Exception ex) { }

    try {
      IXMLElement XMLSettings = xml.getFirstChildNamed("SETTINGS");
    } catch (Exception ex) { }

    try {
      IXMLElement XMLParameter = xml.getFirstChildNamed("PARAMETER");
      // The old parameter's listeners are released before it is replaced, so they do not stay
      // registered.
      parameter.unregisterListeners();
      parameter = new CUiObjectParameter(this, XMLParameter);
    } catch (Exception ex) {
    }
    
  }

  public void newValue(int value) {
    wert = value;
    repaint();
  }

  public void callParameterEditor() {

    // Assumes the root pane sits in a JFrame; the dialog opens 100 px right of and 30 px above
    // this component.
    CUiObjectParameterDialog dlg = new CUiObjectParameterDialog( (JFrame)getRootPane().getParent(), parameter );
    Point p = getLocationOnScreen();
    dlg.setLocation( p.x+100, p.y-30);
    dlg.show();

  }

  /**
   * Called before removal so the parameter stops listening.
   */
  public void willDeleteObject() {
    parameter.unregisterListeners();
  }
  
  public void callUiEditor() {
    CUiObjectEinstellungenDialog dlg = new CUiObjectEinstellungenDialog( (JFrame)getRootPane().getParent(), this );
    Point p = getLocationOnScreen();
    dlg.setLocation( p.x+100, p.y-30);
    dlg.show();
  }

  public String getUiImage() {
    return path;
  }

  public void setUiImage(String path) {
    // The stored path is what getUiImage returns.
    this.path = path;
    setIcon( new ImageIcon(path) );
    repaint();
  }

  
}
