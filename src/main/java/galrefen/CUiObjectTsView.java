/*
 * Draws up to four points K1 to K4 around a centre, each from a pair of parameter values (20/21,
 * 22/23, 24/25, 26/27). The constructor registers this label as a change listener on those eight
 * parameters under its own id. newValue keeps each raw value and rebuilds the angle and distance
 * of the affected point from its x/y pair, then repaints. paintComponent draws the points and
 * paint adds the edit-mode frame on top. getXML and setXML save and restore only position and
 * background colour, and willDeleteObject must be called to drop the listeners registered under
 * myId.
 */
package galrefen;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.XMLElement;

/**
 * Description: Ui Object um Winkel und Entfernung von K1 bis K4 darzustellen <br>
 */

public class CUiObjectTsView extends JLabel
     implements UiObject, ValueChangeListener {

  /**
   * selected and edit_mode only change the frame that paint draws over the view.
   */
  private boolean selected = false;
  private boolean edit_mode = false;
  private int myId;
  // 20-21 K1
  // 22-23 K2
  // 24-25 K3
  // 26-27 K4
  private int[] regs = new int[] { 20,21,22,23,24,25,26,27 };
  /**
   * winkel is in degrees, counter-clockwise from the positive x axis; entfernung uses the units of
   * the raw values, and a value of 0 hides the point.
   */
  int[] winkel = new int[4];
  int[] entfernung = new int[4];
  /**
   * Indexed directly by parameter number, so when one half of an x/y pair changes, the other
   * half's last value is still here to recombine.
   */
  private int[] store= new int[100];

  public CUiObjectTsView() {

    setOpaque(true);
    setBounds(10, 10, 100, 100);
    setBackground(Color.white);

    // The shared counter gives each UI object its own id, and willDeleteObject removes the
    // listeners under that id.
    myId = ++CUiObjectParameter.id_count;
    for(int i=0;i<regs.length;i++) {
        // Parameters that cannot be found are skipped, so the view may receive fewer than eight of
        // them.
        CParameter p = CParameter.getParameterFromId( regs[i] );
        if ( p != null ) p.addChangeListener( this, myId );
    }
    
    // Initial layout shows K1, K2 and K3 at distance 100 and 30, 150 and 270 degrees; K4 stays
    // hidden because its distance is 0.
    winkel[0] = 30;
    entfernung[0] = 100;

    winkel[1] = 150;
    entfernung[1] = 100;

    winkel[2] = 270;
    entfernung[2] = 100;

    winkel[3] = 0;
    entfernung[3] = 0;
    

  }


   public void paintComponent(Graphics g) {
     Graphics2D g2=(Graphics2D)g;
     int w = getBounds().width;
     int h = getBounds().height;
     int cx = w/2;
     int cy = h/2;
     int i;
     // Distance 130 reaches the edge of the shorter side: for a 200x300 label, x=200 and
     // scale=100/130≈0.77, so the grey circle for distance 100 has radius 76 pixels.
     int x = w<h?w:h;
     if(x<2)x=100;
     double scale = (double)(x/2)/130;
     
     g2.setColor(Color.white);
     g2.fillRect(0,0,w,h);
     g2.setColor(Color.lightGray);
     g2.fillOval( cx - (int)( 100.0 * scale ), cy - (int)( 100.0 * scale ), (int)(200.0*scale), (int)(200.0*scale) );
     g2.setColor(Color.yellow);
     g2.drawLine(  0, cy, w, cy );
     g2.drawLine( cx, 0, cx, h );

     for(i=0;i<4;i++) {
       // Zero distances are skipped, which also covers a pair whose x and y are both 0.
       if ( entfernung[i] > 0 ) {
       g2.setColor( Color.red );
       // Screen y grows downwards, so the sine term is subtracted and positive angles point up;
       // the 0.5 rounds the line end to the nearest pixel.
       g2.drawLine( cx, cy, (int)(0.5+cx + entfernung[i]*scale * Math.cos(Math.toRadians(winkel[i]))), (int)(0.5+cy - entfernung[i]*scale * Math.sin(Math.toRadians(winkel[i]))));
       g2.fillOval((int)(cx + entfernung[i]*scale * Math.cos(Math.toRadians(winkel[i])) - 5), (int)(cy - entfernung[i]*scale * Math.sin(Math.toRadians(winkel[i])) - 5 ), 10,10 );
       g2.setColor( Color.black);
       // The name goes 10 pixels above the point, and the angle ("gr") and distance ("%") go 15
       // and 27 pixels below it.
       g2.drawString("K"+(i+1), (int)(cx + entfernung[i]*scale * Math.cos(Math.toRadians(winkel[i])))    ,   -10+(int)(cy - entfernung[i]*scale * Math.sin(Math.toRadians(winkel[i]))));
       g2.drawString(""+winkel[i]+"gr", -20+(int)(cx + entfernung[i]*scale * Math.cos(Math.toRadians(winkel[i])))    ,   15+(int)(cy - entfernung[i]*scale * Math.sin(Math.toRadians(winkel[i]))));
       g2.drawString(""+entfernung[i]+"%",  -20+(int)(cx + entfernung[i]*scale * Math.cos(Math.toRadians(winkel[i])))    ,   27+(int)(cy - entfernung[i]*scale * Math.sin(Math.toRadians(winkel[i]))));
}
     }         
     
  }


  public void paint(Graphics g) {
    // super.paint runs paintComponent first, so the edit frame and the 30x15 corner block are
    // drawn over the finished view.
    super.paint(g);

    if (edit_mode) {

      Dimension d = getSize();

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
    
  /**
   * Moves a value half a unit away from zero, so 3 becomes 3.5, -1 becomes -1.5 and 0 stays 0.0.
   */
  double double_round(int v) {
    if ( v > 0 ) return ((double)v)+0.5;
    if ( v < 0 ) return ((double)v)-0.5;
    return 0.0;
  }

  // Winkel = atan(y/x)
  // Abstand = sqrt(x^2+y^2)

  // Parameter 20/21 K1
  // Parameter 22/23 K2
  // Parameter 24/25 K3
  // Parameter 26/27 K4
  
  public void newValue(CAdjustment adjustment) {
    int parno = adjustment.getParameter();
    
    store[parno] = adjustment.getValue();

    // Even numbers are x and odd numbers are y; for x=3, y=4: atan2(4.5,3.5)≈52.1° gives
    // (52+360)%360=52, and sqrt(3.5²+4.5²)≈5.70 plus 0.2 truncates to 5.
    switch(parno) {
       case 20: 
       case 21: 
         winkel[0] = (int)Math.round(Math.toDegrees( Math.atan2(double_round(store[21]), double_round(store[20]))) + 360 ) % 360;
         entfernung[0] = (int)(Math.sqrt( Math.pow(double_round(store[20]),2) + Math.pow(double_round(store[21]),2) )+0.2);
         break;
       case 22: 
       case 23: 
         winkel[1] = (int)Math.round(Math.toDegrees( Math.atan2(double_round(store[23]), double_round(store[22]))) + 360 ) % 360;
         entfernung[1] = (int)(Math.sqrt( Math.pow(double_round(store[22]),2) + Math.pow(double_round(store[23]),2) )+0.2);
         break;
       case 24: 
       case 25: 
         winkel[2] = (int)Math.round(Math.toDegrees( Math.atan2(double_round(store[25]), double_round(store[24]))) + 360 ) % 360;
         entfernung[2] = (int)(Math.sqrt( Math.pow(double_round(store[24]),2) + Math.pow(double_round(store[25]),2) )+0.2);
         break;
       case 26: 
       case 27: 
         winkel[3] = (int)Math.round(Math.toDegrees( Math.atan2(double_round(store[27]), double_round(store[26]))) + 360 ) % 360;
         entfernung[3] = (int)(Math.sqrt( Math.pow(double_round(store[26]),2) + Math.pow(double_round(store[27]),2) )+0.2);
         break;
    }


    repaint();
  }


  public IXMLElement getXML() {
    IXMLElement XMLUi = new XMLElement("UI_OBJECT");
    XMLUi.setAttribute("Type", "TsView");

    IXMLElement XMLPosition = new XMLElement("POSITION");
    XMLPosition.setAttribute("x", ""+getBounds().x);
    XMLPosition.setAttribute("y", ""+getBounds().y);
    XMLPosition.setAttribute("Width", ""+getBounds().width);
    XMLPosition.setAttribute("Height", ""+getBounds().height);

    IXMLElement XMLColor = new XMLElement("COLOR");
    // getRGB packs alpha into the top byte, so for an opaque colour substring(2) drops "ff" and
    // leaves six hex digits for Color.decode.
    XMLColor.setAttribute("rgb", "#"+Integer.toHexString(getBackground().getRGB()).substring(2));

    XMLUi.addChild(XMLColor);
    XMLUi.addChild(XMLPosition);

    return XMLUi;
  }

  public void setXML(IXMLElement xml) {
    try {
      // Each section has its own try, so a failure reading the position still lets the colour be
      // applied.
      IXMLElement XMLPosition = xml.getFirstChildNamed("POSITION");
      setBounds(XMLPosition.getAttribute("x", 0),
                XMLPosition.getAttribute("y", 0),
                XMLPosition.getAttribute("Width", 100),
                XMLPosition.getAttribute("Height", 100));
    } catch (Exception ex) { }

    try {
      IXMLElement XMLColor = xml.getFirstChildNamed("COLOR");
      setBackground(Color.decode(XMLColor.getAttribute("rgb")));
    } catch (Exception ex) {
    }

  }

  public void setImage(String path) {
  }

  public void newValue(int value) {
    // Only prints the value; the display is not changed.
    System.out.println("xxxxxx="+value);
  }

  public void callParameterEditor() {
  }

  public void willDeleteObject() {
    CParameter.cleanupListenersForId( myId );
  }

  public void callUiEditor() {
  }
  
}
