/*
 * A Swing slider that can be placed on a CUiObjectPanel in an edit mode, saved to and restored
 * from nanoxml elements, and linked to a CUiObjectParameter. When the user moves the knob,
 * stateChanged passes the new value to the parameter. Values set through newValue, setXML or
 * jbInit are applied while disable_events is raised, so they are not passed back. In edit mode the
 * slider is disabled and drawn with a frame and a corner handle, and mouse presses and drags are
 * forwarded to the parent panel's listeners. setXML restores position, settings, color and
 * parameter, and then calls setInitialValue on the parameter.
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

import javax.swing.JFrame;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.XMLElement;

public class CUiObjectSlider extends JSlider implements UiObject, ChangeListener,
IUiObjectEinstellungenValue {

    private boolean selected = false;
    private boolean edit_mode = false;
    private CUiObjectParameter parameter;
    /**
     * While true, stateChanged does not pass the slider value to the parameter; it is raised
     * around every programmatic change of the value.
     */
    private boolean disable_events = false;
    /**
     * Step between the numbered labels built by createStandardLabels, kept here so getXML and
     * getUiValue can report it.
     */
    private int label_increment = 20;

    public CUiObjectSlider() {
        try {
            jbInit();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }


   /**
    * Paints the normal slider first, then in edit mode a one-pixel frame (blue if selected, gray
    * otherwise) and a filled 30x15 handle in the bottom-right corner.
    */
   public void paint(Graphics g) {
  // Call super method to paint the slider
        super.paint(g);
  // paint edit mode frame and handle
        if (edit_mode) {
          Dimension d = getSize();
          if (selected) 
              g.setColor(Color.blue);
          else
              g.setColor(Color.gray);
          // Subtracting 1 keeps the right and bottom edges of the frame inside the component.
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
        this.edit_mode = edit_mode;
      setEnabled(!edit_mode);
        repaint();
    }

  public IXMLElement getXML() {
    IXMLElement		XMLPosition;
    IXMLElement		XMLColor;

  // UI Object
    IXMLElement XMLUi = new XMLElement("UI_OBJECT");
    XMLUi.setAttribute( "Type", "Slider");

  // Position
    XMLPosition = new XMLElement("POSITION");
    XMLPosition.setAttribute("x", ""+getBounds().x);
    XMLPosition.setAttribute("y", ""+getBounds().y);
    XMLPosition.setAttribute("Width", ""+getBounds().width);
    XMLPosition.setAttribute("Height", ""+getBounds().height);
    XMLUi.addChild(XMLPosition);

  //Colors
    XMLColor=new XMLElement("COLOR");
    // getRGB puts alpha in the top byte, and substring(2) drops those two hex digits; an opaque
    // gray 0xFF808080 becomes "ff808080" and then "#808080".
    XMLColor.setAttribute("rgb","#"+Integer.toHexString(getBackground().getRGB()).substring(2));
    XMLUi.addChild(XMLColor);


  // Variablen
	IXMLElement XMLSettings = new XMLElement("SETTINGS");
  XMLSettings.setAttribute("Orientation", ""+getOrientation());
  XMLSettings.setAttribute("Minimum", ""+getMinimum());
  XMLSettings.setAttribute("Maximum", ""+getMaximum());
  XMLSettings.setAttribute("MinorTick", ""+getMinorTickSpacing());
  XMLSettings.setAttribute("MajorTick", ""+getMajorTickSpacing());
  XMLSettings.setAttribute("LabelIncrement", ""+label_increment);
	XMLUi.addChild(XMLSettings);
    
  // Childs
  Component[] s=getComponents();
  // Children that are not UiObject fail the cast and are skipped by the empty catch.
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
    IXMLElement		XMLPosition;
    IXMLElement		XMLColor;
    IXMLElement		XMLImage;
    IXMLElement		XMLSettings;

    // Events stay suppressed for the whole restore, because setMinimum and setMaximum can change
    // the current value and fire stateChanged.
    disable_events=true;

    try {
      XMLPosition=xml.getFirstChildNamed("POSITION");
      // Missing attributes fall back to 0, 0, 100 and 100; if POSITION is missing, the exception
      // leaves the bounds unchanged.
      setBounds(	XMLPosition.getAttribute("x",0),
								XMLPosition.getAttribute("y",0),
								XMLPosition.getAttribute("Width",100),
								XMLPosition.getAttribute("Height",100));
    } catch (Exception e) {}

    try {
      XMLSettings=xml.getFirstChildNamed("SETTINGS");
      setOrientation(	XMLSettings.getAttribute("Orientation",0));
      setMinimum(	XMLSettings.getAttribute("Minimum",0));
      setMaximum(	XMLSettings.getAttribute("Maximum",100));
      setMinorTickSpacing(	XMLSettings.getAttribute("MinorTick",5));
      setMajorTickSpacing(	XMLSettings.getAttribute("MajorTick",20));
      label_increment=XMLSettings.getAttribute("LabelIncrement",20);
      // createStandardLabels starts at the minimum, so with minimum 0, maximum 100 and increment
      // 20 the labels sit at 0, 20, 40, 60, 80 and 100.
      setLabelTable(createStandardLabels(label_increment));

    } catch (Exception e) {}

	try {
		XMLColor=xml.getFirstChildNamed("COLOR");
		// Color.decode reads the "#rrggbb" form written by getXML; a missing or malformed value
		// throws, and the current background is kept.
		setBackground(Color.decode(XMLColor.getAttribute("rgb")));
    } catch (Exception e) {}

    try {
      XMLImage=xml.getFirstChildNamed("IMAGE");
      // setImage has an empty body here, so an IMAGE element has no effect.
      setImage(XMLImage.getAttribute("Path",""));
    } catch (Exception e) {}

  // Parameter
    try {
      IXMLElement XMLParameter=xml.getFirstChildNamed("PARAMETER");
      // The old parameter's listeners are removed before it is replaced by one built from the
      // PARAMETER element.
      parameter.unregisterListeners();
      parameter=new CUiObjectParameter(this,XMLParameter);
    } catch (Exception e) {}

    setPaintLabels(true); 
    setPaintTicks(true);

    // Runs after the parameter may have been replaced and while events are still suppressed.
    parameter.setInitialValue();

    disable_events=false;
  }

   /**
    * Sets defaults that match the fallbacks used in setXML and creates the initial parameter.
    */
   private void jbInit() throws Exception {
     disable_events=true;
     addMouseListener(new MouseAdapter() {
              public void mousePressed(MouseEvent e) {
                  // Pass pressed events to parent component
                  Component c = (Component)e.getSource();
                  // The parent is cast to CUiObjectPanel, so any other parent type throws
                  // ClassCastException.
                  CUiObjectPanel parent = (CUiObjectPanel)c.getParent();
                  if (parent != null) {
                      MouseListener[] l = parent.getMouseListeners();
                      // Shifts the event by the slider's position so the panel's listeners get
                      // panel coordinates; a press at (5,5) on a slider at (40,60) arrives as
                      // (45,65).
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

    setOrientation(JSlider.HORIZONTAL);
    setMajorTickSpacing(20);
    setMinimum(0);
    setMaximum(100);
    setMinorTickSpacing(5);
    setEnabled(true);

    // The listener is registered before the parameter exists; disable_events keeps stateChanged
    // from using the null parameter until the end of jbInit.
    addChangeListener(this);
    parameter=new CUiObjectParameter(this,99);
     
    disable_events=false;
  }

  public void stateChanged(ChangeEvent e) {
    // Every change of the value that happens while events are enabled reaches the parameter,
    // including each step during a drag.
    if (!disable_events) parameter.setValue(getValue());
  }


  public void newValue(int value) {
    disable_events=true;
    // Raising disable_events keeps this change from going back to the parameter through
    // stateChanged.
    setValue(value);
    disable_events=false;
  }

  public void callParameterEditor() {
    // Requires the root pane's parent to be a JFrame; the dialog opens 100 pixels right of and 30
    // pixels above the slider.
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

  // IUiObjectEinstellungenValue interface
  public void setUiValue(int id, int value) {
		// Ids 0 to 4 stand for minimum, maximum, minor spacing, major spacing and label increment,
		// in the same order as getUiValue and getUiValueName; other ids are ignored.
		switch (id) {
			case 0:
				setMinimum(value);
				break;
			case 1:
				setMaximum(value);
				break;
      case 2:
				setMinorTickSpacing(value);
				break;
  		case 3:
        setMajorTickSpacing(value);
			  break;
  		case 4:
        label_increment=value;
        // The label table is rebuilt at once so the new increment shows on the next paint.
        setLabelTable(createStandardLabels(label_increment));       
			  break;
		}
	}

	public int getUiValue(int id) {
		switch (id) {
			case 0:
				return getMinimum();
			case 1:
				return getMaximum();
      case 2:
				return getMinorTickSpacing();
  		case 3:
        return getMajorTickSpacing();
  		case 4:
        return label_increment;
		}
		// Ids outside 0 to 4 read as 0.
		return 0;
	}

	public int getUiValueCount() {
    // Matches the five ids handled by setUiValue, getUiValue and getUiValueName.
    return 5;
  }

	public String getUiValueName(int id) {
		switch (id) {
			case 0:
				return CMainClass.messages.getString("MsgMinimum");
			case 1:
				return CMainClass.messages.getString("MsgMaximum");
			case 2:
				return CMainClass.messages.getString("MsgMinorTics");
			case 3:
				return CMainClass.messages.getString("MsgMayorTics");
      case 4:
				return CMainClass.messages.getString("MsgLabelTics");
		}
		// Ids outside 0 to 4 get an empty name.
		return "";
	}

}
