/*
 * Makes a push button that sits on an object panel and has two roles. In edit mode it is disabled,
 * drawn with a frame and a corner tab, and it passes mouse presses and drags on to the panel.
 * Otherwise a click sets its CUiObjectParameter to 1.0, after an optional confirmation. getXML and
 * setXML save and restore bounds, color, text, the confirmation flag, the image path and the
 * parameter as one UI_OBJECT element. The parameter is created in jbInit and replaced in setXML,
 * which unregisters the old parameter's listeners first, as willDeleteObject does on removal.
 */
package galrefen;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.XMLElement;

public class CUiObjectButton extends JButton implements UiObject, IUiObjectEinstellungenImage, IUiObjectEinstellungenText, IUiObjectEinstellungenValue
{

  /**
   * Editor selection, kept apart from the button's pressed state; isSelected is overridden to
   * return it, and it only changes the frame color drawn in edit mode.
   */
  private boolean selected = false;
  private boolean edit_mode = false;
  private CUiObjectParameter parameter;
  private String path = ""; // Pfad zum Bild auf dem Button
  Ci18nString i18nString = new Ci18nString();
  /**
   * When true, a click asks the user to confirm before the parameter is set; it is saved as the
   * SETTINGS Nachfrage attribute and exposed as the single UI value.
   */
  boolean nachfrage = false;

  public CUiObjectButton()
  {
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  public void paint(Graphics g)
  {
    super.paint(g); // allow default background paint-job

    if (edit_mode==true) {
      // Marks the object for the editor with a one-pixel frame and a filled 30x15 tab in the
      // bottom-right corner, blue when selected and gray otherwise.
      Dimension d = getSize();
      if (selected)
        g.setColor(Color.blue);
      else
        g.setColor(Color.gray);
      g.drawRect(0,0,d.width-1,d.height-1);
      g.fillRect(d.width-30,d.height-15,30,15);
    }
  }

  public boolean isSelected()
  {
    return selected;
  }

  public void setSelected(boolean selected)
  {
    this.selected = selected;
    repaint();
  }

  public void setEditMode(boolean edit_mode)
  {
    this.edit_mode = edit_mode;
    // Disabling the button in edit mode keeps clicks from reaching the action listener, so
    // arranging objects does not change a parameter.
    setEnabled(!edit_mode);
    repaint();
  }

  public IXMLElement getXML() {
    IXMLElement XMLUi = new XMLElement("UI_OBJECT");
    XMLUi.setAttribute("Type","Button");

    // Position und Größe im XML ablegen
    IXMLElement XMLPosition = new XMLElement("POSITION");
    XMLPosition.setAttribute("x",""+getBounds().x);
    XMLPosition.setAttribute("y",""+getBounds().y);
    XMLPosition.setAttribute("Width",""+getBounds().width);
    XMLPosition.setAttribute("Height",""+getBounds().height);
    XMLUi.addChild(XMLPosition);

    // Hintergrundfarbe im XML port
    IXMLElement XMLColor = new XMLElement("COLOR");
    // Alpha-Anteil abschneiden
    XMLColor.setAttribute("rgb","#"+Integer.toHexString(getBackground().getRGB()).substring(2));
    // The rgb attribute comes from the ARGB int: opaque red gives 0xFFFF0000, toHexString gives
    // ffff0000, and dropping two characters leaves #ff0000, which Color.decode reads back in
    // setXML.
    XMLUi.addChild(XMLColor);

    // Buttontext im XML port
    IXMLElement XMLText = new XMLElement("TEXT");
    XMLText.setAttribute("Value",getText());
    // The i18n string adds its own data to the TEXT element, so setXML can rebuild it from that
    // same element.
    i18nString.adaptXML(XMLText);
    XMLUi.addChild(XMLText);
    // MessageSettings
    IXMLElement XMLSettings = new XMLElement("SETTINGS");
    XMLSettings.setAttribute("Nachfrage",""+nachfrage);
    XMLUi.addChild(XMLSettings);
    /// nun den Pfad zum Bild auf dem Button
    if (path.length()>0) {
      IXMLElement XMLImage = new XMLElement("IMAGE");
      XMLImage.setAttribute("Path",path);
      XMLUi.addChild(XMLImage);
    }
    XMLUi.addChild(parameter.getXML());
    return XMLUi;
  }

  /**
   * Same effect as setUiImage: stores the path for getXML and loads the icon from it.
   */
  public void setImage(String path) {
    this.path = path;
    setIcon(new ImageIcon(path));
    repaint();
  }

  // get the path of the actual image
  public String getUiImage() {
    return path;
  }

  // set the path of the actual image
  public void setUiImage(String path) {
    this.path = path;
    setIcon(new ImageIcon(path));
    repaint();
  }

  public void setXML(IXMLElement xml) {
    // Each section is read in its own try block, so an exception in one leaves that property as it
    // was while the others still load; missing position attributes fall back to 0,0 and 100x100.
    try {
      // Position und Größe setzen
      IXMLElement XMLPosition = xml.getFirstChildNamed("POSITION");
      setBounds(
        XMLPosition.getAttribute("x",0),
        XMLPosition.getAttribute("y",0),
        XMLPosition.getAttribute("Width",100),
        XMLPosition.getAttribute("Height",100)
      );
    } catch (Exception ex) {}

    try {
      // Text setzen
      IXMLElement XMLText = xml.getFirstChildNamed("TEXT");
      i18nString = new Ci18nString(XMLText,XMLText.getAttribute("Value","Label"));
      setText(i18nString.getString());

    } catch (Exception ex) {}
    
    try {
      //Hintergrundfarbe setzen
      IXMLElement XMLColor = xml.getFirstChildNamed("COLOR");
      setBackground(Color.decode(XMLColor.getAttribute("rgb")));
    } catch (Exception ex) {}

    try {
      //Hintergrundbild setzen
      IXMLElement XMLImage = xml.getFirstChildNamed("IMAGE");
      setUiImage(XMLImage.getAttribute("Path",""));
    } catch (Exception ex) {}

    try {
      //Nachfragesettings lesen
      IXMLElement XMLSettings = xml.getFirstChildNamed("SETTINGS");
      // Only the text true, in any letter case, turns confirmation on; any other value turns it
      // off.
      if (XMLSettings.getAttribute("Nachfrage","false").equalsIgnoreCase("true"))
        nachfrage=true;
      else nachfrage = false;
    } catch (Exception ex) {}

    try {
      // Parameterkram setzen
      IXMLElement XMLParameter = xml.getFirstChildNamed("PARAMETER");
      // The old parameter's listeners are unregistered before it is replaced, so it stops reacting
      // to events.
      parameter.unregisterListeners();
      parameter = new CUiObjectParameter(this,XMLParameter);
    } catch (Exception ex) {}
  }

  private void jbInit() throws Exception
  {
    // Redirect mouse actions
    addMouseListener(new java.awt.event.MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        Component c = (Component)e.getSource();
        CUiObjectPanel parent = (CUiObjectPanel)c.getParent();
        if (parent!=null) {
          MouseListener l[] = parent.getMouseListeners();
          e.translatePoint(c.getX(),c.getY());
          for (int i=0;i<l.length;i++) {
            l[i].mousePressed(e);
          }
        }
      }
    });
    addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
      public void mouseDragged(MouseEvent e) {
        Component c = (Component)e.getSource();
        CUiObjectPanel parent = (CUiObjectPanel)c.getParent();
        if (parent!=null) {
          MouseMotionListener l[] = parent.getMouseMotionListeners();
          e.translatePoint(c.getX(),c.getY());
          for (int i=0;i<l.length;i++) {
            l[i].mouseDragged(e);
          }
        }
      }
    });
    // Default bounds, which setXML replaces when a saved object is loaded.
    setBounds(50, 50, 100, 100);

    addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        this_actionPerformed(e);
      }
    });

    // Every method that uses parameter relies on this instance until setXML replaces it.
    parameter = new CUiObjectParameter(this);

  }

  public void this_actionPerformed(ActionEvent e) {
    boolean do_it =true;
    // With confirmation on, the parameter is set only if the user chooses OK; cancelling skips it.
    if (nachfrage) {
      do_it =  (JOptionPane.showConfirmDialog(this,CMainClass.messages.getString("ButtonChange")+"  :" + getText(),
                                                                                 CMainClass.messages.getString("MsgWarning"),JOptionPane.OK_CANCEL_OPTION)==JOptionPane.OK_OPTION);
    }

    // A button holds no state, so each accepted click sends the same value, 1.0.
    if (do_it)  parameter.setValue(1.0);

  }

  public void newValue(int value) {
    //buttons don't know any status, so do nothing
  }

  public void callParameterEditor() {
    //let the user configure the parameter of this object
    CUiObjectParameterDialog dlg =
        new CUiObjectParameterDialog((JFrame)getRootPane().getParent(),parameter);
    // The dialog opens 100 pixels right of and 30 pixels above the button's screen position; the
    // root pane's parent must be a JFrame.
    Point p = getLocationOnScreen();
    dlg.setLocation(p.x+100,p.y-30);
    dlg.show();
  }

  public void willDeleteObject() {
    //we have to unregister all events
    parameter.unregisterListeners();
  }

  public void callUiEditor() {
    CUiObjectEinstellungenDialog dlg =
        new CUiObjectEinstellungenDialog((JFrame)getRootPane().getParent(),this);
    Point p = getLocationOnScreen();
    dlg.setLocation(p.x+100,p.y-30);
    dlg.show();
  }

  public Ci18nString geti18nString() {
    return i18nString;
  }

  public void seti18nString(Ci18nString i18nString) {
    // Replacing the string also updates the visible text, as setXML does when loading.
    this.i18nString = i18nString;
    setText(i18nString.getString());
  }

  /**
   * The id is ignored because there is only one value; zero turns confirmation off and any other
   * number turns it on.
   */
  public void setUiValue(int id, int value) {
    if (value == 0) nachfrage = false;
    else nachfrage = true;
  }

  public int getUiValue(int id) {
    if (nachfrage) return 1;
    return 0;
  }

  public int getUiValueCount() {
    return 1;
  }

  public String getUiValueName(int id) {
    return "Nachfrage?";
  }

}
