/*
 * A Swing label painted as a horizontal or vertical bar in the foreground colour, with arrowheads
 * depending on line_mode. getXML saves line_mode as the SETTINGS LineMode attribute, and setXML
 * reads it back. Like the text label, setXML reads each XML child in its own try block. It has no
 * parameter, image or text: newValue, setImage, callParameterEditor and willDeleteObject do
 * nothing, and callUiEditor opens only the settings dialog.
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

public class CUiObjectLine extends JLabel implements UiObject {
  private boolean selected = false;
  private boolean edit_mode = false;
  /**
   * Modes 0 to 3 are horizontal: plain, left arrow, right arrow, both. Modes 4 to 7 are vertical:
   * plain, down arrow, up arrow, both. Any other value draws no line, but the edit frame still
   * appears.
   */
  private int line_mode;

  public CUiObjectLine() {
    // The component is opaque, so the background colour fills the whole rectangle behind the line.
    this.setOpaque(true);
    this.setBounds(10,10,100,100);
    this.setBackground(Color.white);
  }

  public void paint(Graphics g) {
    super.paint(g);
    Dimension d = this.getSize();
    g.setColor(this.getForeground());
    switch (line_mode) {
      case 0:
        // The bar is a quarter of the height thick, at least 2 pixels, and centred vertically; at
        // height 20, b is 5 and the bar runs from y 8 to 12.
        int b = d.height/4;
        if (b<2) b=2;
        g.fillRect(0, d.height/2-b/2, d.width-1, b);
        break;
      case 1:
        b = d.height/4;
        if (b<2) b=2;
        g.fillRect(b, d.height/2-b/2, d.width-1-b, b);
        // The triangle spans the full height, with its tip at x 0 and its base at x equal to the
        // height; the bar starts at b so it runs under the head.
        int x1[] = {d.height, 0, d.height};
        int y1[] = {0, d.height / 2, d.height};
        g.fillPolygon(x1, y1, 3);
        break;
      case 2:
        b = d.height/4;
        if (b<2) b=2;
        g.fillRect(0, d.height/2-b/2, d.width-1-b, b);
        // This is the mirrored head: its base is at width minus height and its tip at the right
        // edge.
        int x2[] = {d.width-d.height, d.width-1, d.width-d.height};
        int y2[] = {0, d.height / 2, d.height};
        g.fillPolygon(x2, y2, 3);
        break;
      case 3:
        b = d.height/4;
        if (b<2) b=2;
        g.fillRect(b, d.height/2-b/2, d.width-1-b*2, b);
        int x3[] = {d.width-d.height, d.width-1, d.width-d.height};
        int y3[] = {0, d.height / 2, d.height};
        g.fillPolygon(x3, y3, 3);
        int x4[] = {d.height, 0, d.height};
        int y4[] = {0, d.height / 2, d.height};
        g.fillPolygon(x4, y4, 3);
        break;
      case 4:
        // Vertical modes take thickness and arrow size from the width; at width 12, b is 3 and the
        // bar starts at x 5.
        b = d.width/4;
         if (b<2) b=2;
        g.fillRect(d.width/2-b/2, 0, b, d.height-1);
        break;
      case 5:
        b = d.width/4;
         if (b<2) b=2;
        g.fillRect(d.width/2-b/2, 0, b, d.height-1-b*2);
        int x6[] = {0, d.width/2, d.width};
        // The head spans the full width, from y height-width down to its tip on the bottom edge.
        int y6[] = {d.height-d.width, d.height-1, d.height-d.width};
        g.fillPolygon(x6, y6, 3);
        break;
      case 6:
        b = d.width/4;
         if (b<2) b=2;
        g.fillRect(d.width/2-b/2, b, b, d.height-1-b);
        int x7[] = {0, d.width/2, d.width};
        int y7[] = {d.width, 0, d.width};
        g.fillPolygon(x7, y7, 3);
        break;
      case 7:
        b = d.width/4;
         if (b<2) b=2;
        g.fillRect(d.width/2-b/2, b, b, d.height-1-b*2);
        int x8[] = {0, d.width/2, d.width};
        int y8[] = {d.height-d.width, d.height-1, d.height-d.width};
        g.fillPolygon(x8, y8, 3);
        int x9[] = {0, d.width/2, d.width};
        int y9[] = {d.width, 0, d.width};
        g.fillPolygon(x9, y9, 3);
        break;
    }
    // The edit frame is drawn after the line so it stays visible on top.
    if (edit_mode == true) {
      if (selected == true) g.setColor(Color.blue);
      else g.setColor(Color.gray);
      g.drawRect(0,0, d.width-1, d.height-1);
      g.fillRect(d.width-30, d.height-15, 30,15);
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
    XMLUi.setAttribute("Type", "Line");
    IXMLElement XMLPosition = new XMLElement("POSITION");
    XMLPosition.setAttribute("x", ""+getBounds().x);
    XMLPosition.setAttribute("y", ""+getBounds().y);
    XMLPosition.setAttribute("Width", ""+getBounds().width);
    XMLPosition.setAttribute("Height", ""+getBounds().height);
    IXMLElement XMLColor = new XMLElement("COLOR");
    XMLColor.setAttribute("rgb", "#"+Integer.toHexString(getBackground().getRGB()).substring(2));
    XMLColor.setAttribute("f_rgb", "#"+Integer.toHexString(getForeground().getRGB()).substring(2));
    XMLUi.addChild(XMLColor);
    IXMLElement XMLSettings = new XMLElement("SETTINGS");
    XMLSettings.setAttribute("LineMode", ""+line_mode);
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
    } catch (Exception e) {}
    try {
      IXMLElement XMLColor = xml.getFirstChildNamed("COLOR");
      if (XMLColor.hasAttribute("rgb")) setBackground(Color.decode(XMLColor.getAttribute("rgb")));
      if (XMLColor.hasAttribute("f_rgb")) setForeground(Color.decode(XMLColor.getAttribute("f_rgb")));
    } catch (Exception e) {}
    try {
      IXMLElement XMLSettings = xml.getFirstChildNamed("SETTINGS");
      // The default is 0, a plain horizontal bar; line_mode is set directly here rather than
      // through setLineMode, so repaint is called explicitly.
      line_mode = XMLSettings.getAttribute("LineMode", 0);
      repaint();
    } catch (Exception e) {}
  }

  public void setImage(String path) {
  }

  public void newValue(int value) {
  }

  public void callParameterEditor() {
  }

  public void willDeleteObject() {
  }

  public void callUiEditor() {
    CUiObjectEinstellungenDialog dlg = new CUiObjectEinstellungenDialog((JFrame)getRootPane().getParent(), this);
    // Position des Dialogfeldes setzen
    Point p = getLocationOnScreen();
    dlg.setLocation(p.x+100, p.y-30);
    // Dialogfeld ausgeben
    dlg.show();
  }

  public int getLineMode() {
    return line_mode;
  }

  public void setLineMode(int line_mode) {
    this.line_mode = line_mode;
    repaint();
  }
}
