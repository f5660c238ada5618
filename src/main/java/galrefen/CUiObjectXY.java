/*
 * Plots the last ten points built from two parameters, an X parameter and a Y parameter, 114 and
 * 115 by default. The constructor registers no listeners; subscribe_parameters does, and setXML
 * calls it after reading SETTINGS. Each X value is remembered, and each value from any other
 * parameter pairs with the last X to form a new point. paint draws the points from oldest to
 * newest with connecting lines. The settings dialog reads and changes the two parameter numbers
 * through the getUiValue and setUiValue methods.
 */
package galrefen;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.XMLElement;

/**
 * Title:  CUiObjectXY <br>
 * Description: Ui Object um die letzten XY-Werte zweier Parameter darzustellen <br>
 */

public class CUiObjectXY extends JLabel
     implements UiObject, ValueChangeListener, IUiObjectEinstellungenValue {

  private boolean selected = false;
  private boolean edit_mode = false;
  private String  path = "";
  private int myId;
  /**
   * Holds xy_wert points, oldest first, never more than ten.
   */
  private Vector werte = new Vector();
  private int pos = 0;
  /**
   * Last value of the X parameter; it starts at 0 until one arrives.
   */
  int store_x;
  int parameter_1=114;
  int parameter_2=115;
  CParameter p1;
  CParameter p2;
  
  private class xy_wert {
    public int x;
    public int y;
    public xy_wert(int x,int y) {
      this.x=x;
      this.y=y;
    }
  }

  public CUiObjectXY() {

    setOpaque(true);

    setBounds(10, 10, 100, 100);
    setBackground(Color.white);
    setDoubleBuffered(true);

    // No listeners are registered here; until setXML reads SETTINGS, the object receives no
    // values.
    myId = ++CUiObjectParameter.id_count;
    
  }

  /**
   * Looks up the current parameter numbers and registers under myId; parameters that cannot be
   * found are skipped.
   */
  public void subscribe_parameters() {
    p1 = CParameter.getParameterFromId( parameter_1 );
    if ( p1 != null ) p1.addChangeListener( this, myId );
    p2 = CParameter.getParameterFromId( parameter_2 );
    if ( p2 != null ) p2.addChangeListener( this, myId );
  }
    
  public void paint(Graphics g) {
    super.paint(g);

    Dimension d = getSize();    
    int x,y,old_y,old_x,i;

    g.setColor(getForeground());

    g.setColor(Color.GREEN.brighter());
    // Marks the origin with a circle whose size is a tenth of the width and height.
    g.drawArc( d.width/2 - d.width/20, d.height/2 - d.height/20, d.width/10, d.height/10, 0, 360);
    old_x = old_y = 0;
    for(i=0;i<werte.size();i++) {
      // Older points are paler: i=0 gives (255,250,250) and i=9 gives (255,25,25); with at most
      // ten points the channel stays within 25..250.
      g.setColor(new Color(255,(10-i)*25,(10-i)*25));
      xy_wert wi = (xy_wert)werte.get(i);
      
      // A value of ±15000 maps to the edges: with height 200, y=15000 gives 200. Positive y is
      // drawn below the centre.
      y = wi.y*d.height/30000+d.height/2;
      x = wi.x*d.width/30000+d.width/2;

      // Each point after the first is joined to the one before, so the line traces the order of
      // arrival.
      if ( i > 0 )
        g.drawLine( old_x, old_y, x, y );
      
      g.fillArc( x-4, y-4, 8, 8, 0, 360);
      old_x = x;
      old_y = y;
    }

    // The axes and border are drawn after the points, so they stay visible on top of them.
    g.setColor(Color.lightGray);
    g.drawLine( 0, d.height/2, d.width-1, d.height/2 );
    g.drawLine( d.width/2,   0, d.width/2, d.height-1 );    

    g.setColor(Color.darkGray);    
    g.drawRect(0, 0, d.width - 1, d.height - 1);    
    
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
    XMLUi.setAttribute("Type", "GraphXY");

    IXMLElement XMLPosition = new XMLElement("POSITION");
    XMLPosition.setAttribute("x", ""+getBounds().x);
    XMLPosition.setAttribute("y", ""+getBounds().y);
    XMLPosition.setAttribute("Width", ""+getBounds().width);
    XMLPosition.setAttribute("Height", ""+getBounds().height);

    IXMLElement XMLColor = new XMLElement("COLOR");
    XMLColor.setAttribute("rgb", "#"+Integer.toHexString(getBackground().getRGB()).substring(2));
    XMLColor.setAttribute("f_rgb", "#"+Integer.toHexString(getForeground().getRGB()).substring(2));

    XMLUi.addChild(XMLColor);

    // Stores the two parameter numbers so setXML can subscribe to the same pair again.
    IXMLElement XMLSettings = new XMLElement("SETTINGS");
    XMLSettings.setAttribute("ParamX", ""+parameter_1);
    XMLSettings.setAttribute("ParamY", ""+parameter_2);
    XMLUi.addChild(XMLSettings);

    XMLUi.addChild(XMLPosition);

    return XMLUi;
  }

  public void setXML(IXMLElement xml) {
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

    // If reading SETTINGS throws, subscribe_parameters is not reached and the object gets no
    // updates.
    try {
      IXMLElement XMLSettings = xml.getFirstChildNamed("SETTINGS");
      parameter_1 = XMLSettings.getAttribute("ParamX", 114);
      parameter_2 = XMLSettings.getAttribute("ParamY", 115);
	  subscribe_parameters();
    } catch (Exception ex) { }

  }

  public void newValue(int value) {
    werte.add( new Integer(value));
    while ( werte.size() > 10 ) {
      werte.remove(0);
    }
    repaint();
  }

  public void newValue(CAdjustment adjustment) {
    int parno = adjustment.getParameter();

    // X wird gemerkt, mit dem Y-Wert entsteht ein neuer Punkt
    if ( parno == parameter_1 ) store_x = adjustment.getValue();
    else {
      // Any parameter other than parameter_1 completes a point with the remembered X.
      werte.add( new xy_wert(store_x, adjustment.getValue()) );
      // Keeps only the newest ten points by dropping from the front.
      while ( werte.size() > 10 ) {
        werte.remove(0);
      }
    }

    repaint();
    
  }

  public void callParameterEditor() {
  }

  public void willDeleteObject() {
    CParameter.cleanupListenersForId( myId );
  }

  
  public void callUiEditor() {
    // Requires the root pane to sit directly in a JFrame; the dialog opens 100 pixels right of and
    // 30 above this component.
    CUiObjectEinstellungenDialog dlg = new CUiObjectEinstellungenDialog( (JFrame)getRootPane().getParent(), this );
    Point p = getLocationOnScreen();
    dlg.setLocation( p.x+100, p.y-30);
    dlg.show();
  }

  public String getUiImage() {
    return path;
  }

  public void setUiImage(String path) {
    this.path = path;
    // The icon is drawn by super.paint beneath the points and axes.
    setIcon( new ImageIcon(path) );
    repaint();
  }

  public void setUiValue(int id, int value) {
    // Id 0 is X and id 1 is Y, matching getUiValueName and the count of 2; other ids are ignored.
    switch (id) {
      case 0: parameter_1 = value; break;
      case 1: parameter_2 = value; break;
    }
  }

  public int getUiValue(int id) {
    switch (id) {
      case 0: return parameter_1;
      case 1: return parameter_2;
    }
    return 0;
  }

  public int getUiValueCount() {
    return 2;
  }

  public String getUiValueName(int id) {
    switch (id) {
      case 0: return "X Parameter";
      case 1: return "Y Parameter";
    }
    return "";
  }
  
}
