/*
 * Makes a check box that sits on an object panel and mirrors a CUiObjectParameter. Ticking it
 * sends 1.0 and unticking it sends 0.0, optionally after confirmation, while newValue pushes
 * incoming values back into the box. In edit mode it is disabled, framed, and passes mouse presses
 * and drags on to the panel. getXML and setXML save and restore bounds, color, text, the
 * confirmation flag and the parameter, and setXML ends by asking the parameter for its initial
 * value. The fields check_state and disable_events keep user clicks, programmatic updates and
 * reverted changes from feeding back into each other.
 */
package galrefen;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.XMLElement;

public class CUiObjectCheck extends JCheckBox implements UiObject, IUiObjectEinstellungenText, IUiObjectEinstellungenValue {

  /**
   * Editor selection; isSelected is overridden to return it, so the tick mark itself is read
   * through super.isSelected.
   */
  private boolean selected = false;
  private boolean edit_mode = false;
  private CUiObjectParameter parameter;
  /**
   * Set while the box changes its own tick, so this_stateChanged ignores the ChangeEvents that
   * those changes fire.
   */
  private boolean disable_events = false;
  /**
   * Last accepted tick state; a ChangeEvent counts as a user change only when the box differs from
   * it.
   */
  private boolean check_state = false;
  boolean nachfrage = false;
  Ci18nString i18nString = new Ci18nString();

  public CUiObjectCheck() {
    // Made opaque so that the white background, and any color loaded later, is painted.
    setOpaque(true);
    setBounds(30,30,30,30);
    setBackground(Color.white);
    // Created before jbInit adds listeners; setXML replaces it after unregistering its listeners.
    parameter = new CUiObjectParameter(this);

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
    setEnabled(!edit_mode);
    repaint();
  }


  public IXMLElement getXML() {
    IXMLElement XMLUi = new XMLElement("UI_OBJECT");
    XMLUi.setAttribute("Type","Check");
    // Position und Größe im XML ablegen
    IXMLElement XMLPosition = new XMLElement("POSITION");
    XMLPosition.setAttribute("x",""+getBounds().x);
    XMLPosition.setAttribute("y",""+getBounds().y);
    XMLPosition.setAttribute("Width",""+getBounds().width);
    XMLPosition.setAttribute("Height",""+getBounds().height);

    // Hintergrundfarbe im XML port
    IXMLElement XMLColor = new XMLElement("COLOR");
    // Alpha-Anteil abschneiden
    XMLColor.setAttribute("rgb","#"+Integer.toHexString(getBackground().getRGB()).substring(2));
    // rgb drops the alpha byte of the ARGB hex string, so opaque white 0xFFFFFFFF is stored as
    // #ffffff.
    XMLUi.addChild(XMLColor);
    XMLUi.addChild(parameter.getXML());

    // Buttontext im XML port
    IXMLElement XMLText = new XMLElement("TEXT");
    XMLText.setAttribute("Value",getText());
    i18nString.adaptXML(XMLText);
    XMLUi.addChild(XMLText);
    // MessageSettings
    IXMLElement XMLSettings = new XMLElement("SETTINGS");
    XMLSettings.setAttribute("Nachfrage",""+nachfrage);
    XMLUi.addChild(XMLSettings);

    // POSITION is appended last here; setXML looks children up by name, so their order does not
    // matter.
    XMLUi.addChild(XMLPosition);
    return XMLUi;
  }

  public void setXML(IXMLElement xml) {
    // As in the button, each section has its own try block, so one failing section leaves the
    // others to load.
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
      //Hintergrundfarbe setzen
      IXMLElement XMLColor = xml.getFirstChildNamed("COLOR");
      setBackground(Color.decode(XMLColor.getAttribute("rgb")));
    } catch (Exception ex) {}

    try {
      // Text setzen
      IXMLElement XMLText = xml.getFirstChildNamed("TEXT");
      i18nString = new Ci18nString(XMLText,XMLText.getAttribute("Value","Label"));
      setText(i18nString.getString());

    } catch (Exception ex) {}

    try {
      //Nachfragesettings lesen
      IXMLElement XMLSettings = xml.getFirstChildNamed("SETTINGS");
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
    // This call is outside the try blocks, so the parameter is asked for its initial value even
    // when parts of the load failed.
    parameter.setInitialValue();
  }

  /**
   * A check box shows no image, so the path is dropped and getXML writes no IMAGE element.
   */
  public void setImage(String path) {
    //ignore this
  }

  public void newValue(int value) {

    // The flag is raised around super.setSelected so the ChangeEvent it fires is not treated as a
    // click and sent back to the parameter. check_state is updated as well, so later clicks are
    // compared with the new value. Zero unticks the box and any other value ticks it.
    disable_events = true;

    if (value==0) {
      super.setSelected(false);
      check_state = false;
    } else {
      super.setSelected(true);
      check_state = true;
    }

    disable_events = false;
  }

  public void callParameterEditor() {
    CUiObjectParameterDialog dlg =
        new CUiObjectParameterDialog((JFrame)getRootPane().getParent(),parameter);
    Point p = getLocationOnScreen();
    dlg.setLocation(p.x+100,p.y-30);
    dlg.show();
  }

  public void willDeleteObject() {
    parameter.unregisterListeners();
  }

  public void callUiEditor() {
    CUiObjectEinstellungenDialog dlg =
        new CUiObjectEinstellungenDialog((JFrame)getRootPane().getParent(),this);
    Point p = getLocationOnScreen();
    dlg.setLocation(p.x+100,p.y-30);
    dlg.show();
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
    addChangeListener(new javax.swing.event.ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        this_stateChanged(e);
      }
    });
  }

  void this_stateChanged(ChangeEvent e) {
    // Guards against re-entry, because the revert below fires another ChangeEvent while the flag
    // is set.
    if (disable_events!=true) {
      disable_events = true;
      // Swing also fires ChangeEvents for other model changes such as pressing or hovering, so
      // only a real difference from check_state counts as a change.
      if (super.isSelected()!=check_state) {
        boolean do_it = true;
        if (nachfrage) {
          do_it =  (JOptionPane.showConfirmDialog(this,CMainClass.messages.getString("CheckChange")+"  :" + getText(),
                                                                                     CMainClass.messages.getString("MsgWarning"),JOptionPane.OK_CANCEL_OPTION)==JOptionPane.OK_OPTION);
        }
        // On OK the new state is kept and sent as 1.0 or 0.0; on cancel the tick is put back to
        // check_state.
        if (do_it) {
          check_state = super.isSelected();
          if (super.isSelected()) parameter.setValue(1.0);
          else parameter.setValue(0.0);
        } else super.setSelected(check_state);
      }
      disable_events = false;
    }
  }

  public Ci18nString geti18nString() {
    return i18nString;
  }

  public void seti18nString(Ci18nString i18nString) {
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
