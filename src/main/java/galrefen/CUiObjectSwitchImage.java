/*
 * A label that shows one image from a list of items, chosen by an integer value passed to
 * newValue. Each item is an XML element: its Value attribute is compared with the value, and its
 * Name attribute is loaded as an image path. Like the slider, it draws an edit-mode frame and
 * handle, forwards mouse presses and drags to a CUiObjectPanel parent, and saves and restores its
 * position, color, border mode, items and CUiObjectParameter through nanoxml elements. getUiItems
 * and setUiItems hand the item Vector itself to and from the settings dialog.
 */
package galrefen;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.XMLElement;

public class CUiObjectSwitchImage extends JLabel implements UiObject,
IUiObjectEinstellungenItems, IUiObjectEinstellungenBorderMode {

  private boolean selected = false;
  private boolean edit_mode = false;
  private CUiObjectParameter parameter;
  private boolean disable_events = false;
  /**
   * 0 means no border, 1 a dark gray line and 2 a lowered bevel; the value is kept so getXML and
   * getBorderMode can report it.
   */
  private int border_mode=0;
  /**
   * XML elements with Value and Name attributes, read by newValue and written under ITEMS by
   * getXML.
   */
  private Vector items = new Vector();

  public CUiObjectSwitchImage() {
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

 /**
  * Paints the label and icon first, then in edit mode a frame (blue if selected, gray otherwise)
  * and a 30x15 handle in the bottom-right corner.
  */
 public void paint(Graphics g) {
// Call super method to paint the label
      super.paint(g);
// paint edit mode frame and handle
      if (edit_mode) {
        Dimension d = getSize();
        if (selected)
            g.setColor(Color.blue);
        else
            g.setColor(Color.gray);
        g.drawRect(0, 0, d.width-1, d.height-1);
        g.fillRect(d.width-30,d.height-15,30,15);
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
   // Unlike the slider, the label is not disabled in edit mode.
   this.edit_mode = edit_mode;
    repaint();
  }

public IXMLElement getXML() {
  IXMLElement		XMLPosition;
  IXMLElement		XMLColor;

// UI Object
  IXMLElement XMLUi = new XMLElement("UI_OBJECT");
  XMLUi.setAttribute( "Type", "SwitchImage");

// Position
  XMLPosition = new XMLElement("POSITION");
  XMLPosition.setAttribute("x", ""+getBounds().x);
  XMLPosition.setAttribute("y", ""+getBounds().y);
  XMLPosition.setAttribute("Width", ""+getBounds().width);
  XMLPosition.setAttribute("Height", ""+getBounds().height);
  XMLUi.addChild(XMLPosition);

//Colors
  XMLColor=new XMLElement("COLOR");
  // Drops the alpha byte from getRGB, so opaque white 0xFFFFFFFF is written as "#ffffff".
  XMLColor.setAttribute("rgb","#"+Integer.toHexString(getBackground().getRGB()).substring(2));
  XMLUi.addChild(XMLColor);


// Setings
      IXMLElement XMLSettings = new XMLElement("SETTINGS");
  XMLSettings.setAttribute("Border", ""+border_mode);
  XMLUi.addChild(XMLSettings);

 // Entrys
  IXMLElement XMLItems = new XMLElement("ITEMS");
  for (int i=0;i<items.size();i++) {
    // The stored item elements are added directly under ITEMS, in list order.
    XMLItems.addChild((IXMLElement)items.get(i));
  }
  XMLUi.addChild(XMLItems);

 // Childs
  Component[] s=getComponents();
  // Children that are not UiObject fail the cast and are skipped.
  for (int i=0;i<s.length;i++) {
    try {
      XMLUi.addChild(((UiObject)s[i]).getXML());
    } catch (Exception e) {}
  }

// Parameter
  XMLUi.addChild(parameter.getXML());

  return XMLUi;
}

public void setImage(String path) {
  }

  public void setXML(IXMLElement xml) {
        IXMLElement        XMLPosition;
        IXMLElement               XMLColor;

        try {
          XMLPosition=xml.getFirstChildNamed("POSITION");
          setBounds(        XMLPosition.getAttribute("x",0),
                                                          XMLPosition.getAttribute("y",0),
                                                          XMLPosition.getAttribute("Width",100),
                                                          XMLPosition.getAttribute("Height",100));
        } catch (Exception e) {}

        try {
                XMLColor=xml.getFirstChildNamed("COLOR");
                setBackground(Color.decode(XMLColor.getAttribute("rgb")));
    } catch (Exception e) {}

        // Entry description
    try {
      // The list is reset first, so a missing ITEMS element leaves the label with no items.
      items=new Vector();
            IXMLElement XMLItems=xml.getFirstChildNamed("ITEMS");
            if (XMLItems!=null)
                        for (int i=0; i<XMLItems.getChildrenCount(); i++) {
                          // Each child of ITEMS is kept whole, with all its attributes.
                          items.add(XMLItems.getChildAtIndex(i));
            }
    } catch (NumberFormatException e) {}

    // Parameter
    try {
      IXMLElement XMLParameter=xml.getFirstChildNamed("PARAMETER");
      // The old parameter's listeners are removed before it is replaced by one built from
      // PARAMETER.
      parameter.unregisterListeners();
      parameter=new CUiObjectParameter(this,XMLParameter);
    } catch (Exception e) {}

    // Settings
    try {
      IXMLElement XMLSettings=xml.getFirstChildNamed("SETTINGS");
      // A missing SETTINGS element throws, and the border is left as it was.
      setBorderMode(XMLSettings.getAttribute("Border", 0));
    } catch (Exception e) {}

        // Runs last, once the items and the parameter are in place.
        parameter.setInitialValue();
  }

  private void jbInit() throws Exception {
    addMouseListener(new MouseAdapter() {
                                 public void mousePressed(MouseEvent e) {
                                     // Pass pressed events to parent component
                                     Component c = (Component)e.getSource();
                                     // The parent is cast to CUiObjectPanel, so any other parent
                                     // type throws ClassCastException.
                                     CUiObjectPanel parent = (CUiObjectPanel)c.getParent();
                                     if (parent != null) {
                                         MouseListener[] l = parent.getMouseListeners();
                                         // Moves the event into the panel's coordinates before the
                                         // panel's own listeners see it.
                                         e.translatePoint(c.getX(),c.getY());
                                         for (int i=0;i<l.length; i++) {
                                             l[i].mousePressed(e);
                                         }
                                     }
                                 }
                             });

                   addMouseMotionListener(new MouseMotionAdapter() {
                         public void mouseDragged(MouseEvent e) {
                             // Pass dragged events to parent component
                             Component c = (Component)e.getSource();
                             CUiObjectPanel parent = (CUiObjectPanel)c.getParent();
                             if (parent != null) {
                                 MouseMotionListener[] l = parent.getMouseMotionListeners();
                                 e.translatePoint(c.getX(),c.getY());
                                 for (int i=0;i<l.length; i++) {
                                     l[i].mouseDragged(e);
                                 }
                             }
                         }
                     });


    // Opaque, so the background color restored by setXML is painted behind the icon.
    setOpaque(true);
    setEnabled(true);
    parameter=new CUiObjectParameter(this,99);
  }

 public void newValue(int value) {
   disable_events=true;
   // Checks every item; a missing Value counts as 0. For values 0 and 1 with Names off.png and
   // on.png, the value 1 loads on.png. With duplicate values the last match is shown, and with no
   // match the current icon stays.
   for (int i=0;i<items.size();i++)
     if (value==((IXMLElement)items.get(i)).getAttribute("Value",0)) {
       String path=((IXMLElement)items.get(i)).getAttribute("Name","");
       setIcon(new ImageIcon(path));
       repaint();
     }
     disable_events=false;
 }

 public void callParameterEditor() {
   // Requires the root pane's parent to be a JFrame; the dialog opens 100 pixels right of and 30
   // pixels above the label.
   CUiObjectParameterDialog dlg=new CUiObjectParameterDialog((JFrame)getRootPane().getParent(), parameter);
   Point p = getLocationOnScreen();
   dlg.setLocation(p.x + 100,p.y - 30);
   dlg.show();
 }

 public void willDeleteObject() {
   // Called before the object is removed, so the parameter's listeners are unregistered.
   parameter.unregisterListeners();
 }

 public void callUiEditor(){
   CUiObjectEinstellungenDialog dlg=new CUiObjectEinstellungenDialog((JFrame)getRootPane().getParent(), this);
   Point p = getLocationOnScreen();
    dlg.setLocation(p.x + 100,p.y - 30);
    dlg.show();
 }

  // IUiObjectEinstellungenItems interface
  public void setUiItems(int id, Vector items) {
    // The id is ignored, since there is only one list; the given Vector is stored and later used
    // by getXML and newValue.
    this.items=items;
  }

  public Vector getUiItems(int id) {
    // Returns the field itself, so changes the caller makes to it reach getXML and newValue.
    return items;
  }

  public int getUiItemsCount(){return 1;}

  public String getUiItemsName(int id) {return CMainClass.messages.getString("MsgValuelist");}

  public void setBorderMode( int border ) {
    border_mode=border;
    // For an id other than 0, 1 or 2, border_mode is still stored but the current border is kept.
    switch( border ) {
      case 0:
        setBorder(null);
        break;
      case 1:
        setBorder(BorderFactory.createLineBorder( Color.darkGray ));
        break;
      case 2:
        setBorder(BorderFactory.createLoweredBevelBorder());
        break;
    }
  }

  public int getBorderMode() {
    return border_mode;
  }


}
