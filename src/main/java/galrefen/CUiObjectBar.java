/*
 * Panel object that draws its parameter's value as a bar filling from the bottom, where 1000 means
 * full height. It saves and restores its position, colors and parameter link as UI_OBJECT XML.
 * Values arrive through newValue from the CUiObjectParameter it owns. In edit mode it draws a
 * border and a corner handle, and its editor methods open dialogs for the parameter and for the
 * look.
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
 * Title:  CUiObjectBar <br>
 * Description: Ui Object um einen Wert (0..1000) als Balken darzustellen <br>
 */

public class CUiObjectBar extends JLabel
     implements UiObject {

  private boolean selected = false;
  private boolean edit_mode = false;

  private CUiObjectParameter parameter;
  private int wert = 0;

  public CUiObjectBar() {

    setOpaque(true);

    // Same size as the Width and Height defaults in setXML.
    setBounds(10, 10, 30, 100);
    setBackground(Color.white);
    setForeground(Color.blue);
    setDoubleBuffered(true);

    parameter = new CUiObjectParameter(this);

  }

  public void paint(Graphics g) {
    super.paint(g);

    // Example: a height of 100 and a value of 250 give h = 25, so the fill runs from y 75 to the
    // bottom; values below 0 or above 1000 give an empty or a full bar.
    Dimension d = getSize();

    // Balken von unten, 1000 = volle Hoehe
    int h = Math.max(0, Math.min(1000, wert)) * d.height / 1000;
    g.setColor(getForeground());
    g.fillRect(0, d.height - h, d.width, h);

    g.setColor(Color.darkGray);
    g.drawRect(0, 0, d.width - 1, d.height - 1);

    if (edit_mode) {

      if (selected) g.setColor(Color.blue);
      else g.setColor(Color.gray);

      g.drawRect(0, 0, d.width - 1, d.height - 1);
      // Corner handle of 30 by 15 pixels at the bottom right, blue when selected and gray
      // otherwise.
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
    XMLUi.setAttribute("Type", "Bar");

    IXMLElement XMLPosition = new XMLElement("POSITION");
    XMLPosition.setAttribute("x", ""+getBounds().x);
    XMLPosition.setAttribute("y", ""+getBounds().y);
    XMLPosition.setAttribute("Width", ""+getBounds().width);
    XMLPosition.setAttribute("Height", ""+getBounds().height);

    IXMLElement XMLColor = new XMLElement("COLOR");
    // Written as # plus hex without the alpha byte: an opaque blue gives ff0000ff from toHexString
    // and #0000ff after cutting two characters.
    XMLColor.setAttribute("rgb", "#"+Integer.toHexString(getBackground().getRGB()).substring(2));
    XMLColor.setAttribute("f_rgb", "#"+Integer.toHexString(getForeground().getRGB()).substring(2));

    XMLUi.addChild(XMLColor);
    XMLUi.addChild(parameter.getXML());
    XMLUi.addChild(XMLPosition);

    return XMLUi;
  }

  public void setXML(IXMLElement xml) {
    try {
      IXMLElement XMLPosition = xml.getFirstChildNamed("POSITION");
      // Each section has its own try, so a missing or broken POSITION or COLOR keeps the current
      // bounds or colors.
      setBounds(XMLPosition.getAttribute("x", 0),
                XMLPosition.getAttribute("y", 0),
                XMLPosition.getAttribute("Width", 30),
                XMLPosition.getAttribute("Height", 100));
    } catch (Exception ex) { }

    try {
      IXMLElement XMLColor = xml.getFirstChildNamed("COLOR");
      if (XMLColor.hasAttribute("rgb")) setBackground(Color.decode(XMLColor.getAttribute("rgb")));
      if (XMLColor.hasAttribute("f_rgb")) setForeground(Color.decode(XMLColor.getAttribute("f_rgb")));
    } catch (Exception ex) { }

    try {
      IXMLElement XMLParameter = xml.getFirstChildNamed("PARAMETER");
      // The old listeners are removed before the new parameter link is built, so the bar stops
      // getting the old parameter's values.
      parameter.unregisterListeners();
      parameter = new CUiObjectParameter(this, XMLParameter);
    } catch (Exception ex) {
    }
    // Called in every case, after the parameter link has been set up.
    parameter.setInitialValue();
  }

  public void newValue(int value) {
    wert = value;
    repaint();
  }

  public void callParameterEditor() {
    // The root pane's parent is cast to JFrame; the dialog opens 100 pixels to the right of and 30
    // pixels above the bar.
    CUiObjectParameterDialog dlg = new CUiObjectParameterDialog( (JFrame)getRootPane().getParent(), parameter );
    Point p = getLocationOnScreen();
    dlg.setLocation( p.x+100, p.y-30);
    dlg.show();
  }

  public void willDeleteObject() {
    // Must be called before the bar is removed, so parameter changes no longer reach it.
    parameter.unregisterListeners();
  }

  public void callUiEditor() {
    CUiObjectEinstellungenDialog dlg = new CUiObjectEinstellungenDialog( (JFrame)getRootPane().getParent(), this );
    Point p = getLocationOnScreen();
    dlg.setLocation( p.x+100, p.y-30);
    dlg.show();
  }
}
