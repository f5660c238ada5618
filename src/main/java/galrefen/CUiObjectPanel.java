/*
 * Holds UI objects at absolute positions in a panel with no layout manager and lets the user edit
 * them while edit mode is on. A mouse press selects the object under the pointer, records the
 * press point and the object's bounds, and decides between moving and resizing; each drag then
 * applies the offset from those saved values. A right click opens a popup to add objects of any
 * listed type, open their settings or parameter editor, or delete them, or to open the panel's own
 * settings. getXML writes the panel's name, size, icon, colour, border and every child object, and
 * setXML rebuilds them, creating each child from its type name by reflection.
 */
package galrefen;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.XMLElement;

/**
 * Ein Register des Hauptfensters: haelt die UI Objekte (ohne Layout).
 * Im Editiermodus werden Objekte ausgewaehlt, verschoben, in der Groesse
 * geaendert (Griff unten rechts), angelegt, eingestellt und geloescht.
 */
public class CUiObjectPanel extends JPanel implements IUiObjectEinstellungenBorderMode {

  /**
   * Each name maps to the class galrefen.CUiObject plus the name, except GraphXY, which maps to
   * CUiObjectXY.
   */
  public static final String[] TYPES = {"Label", "Line", "Slider", "Field", "Check", "Combo", "Button",
    "SwitchImage", "Graph", "GraphXY", "Winkel", "TsView", "Bar", "Kurve"};

  private Ci18nString i18nName = new Ci18nString("Neu");
  private String iconImagePath = "";
  private boolean edit_mode = false;
  private int border_mode = 0;
  /**
   * Set by a press and read by the following drags; getBounds returns a new Rectangle, so
   * dragBounds keeps the bounds from the moment of the press.
   */
  private Component dragObject = null;
  private boolean resize = false;
  private Point dragStart;
  private Rectangle dragBounds;

  public CUiObjectPanel() {
    // Without a layout manager the children keep the bounds set by setBounds, setLocation and
    // setSize.
    setLayout(null);
    MouseInputAdapter mouse = new MouseInputAdapter() {
      public void mousePressed(MouseEvent e) {
        this_mousePressed(e);
      }

      public void mouseDragged(MouseEvent e) {
        this_mouseDragged(e);
      }
    };
    addMouseListener(mouse);
    addMouseMotionListener(mouse);
  }

  /** Erzeugt ein UI Objekt aus seinem Typnamen. */
  public static UiObject createUiObject(String type) throws Exception {
    // "Kurve" loads galrefen.CUiObjectKurve through its no-argument constructor; an unknown name
    // throws ClassNotFoundException and a class that is not a UiObject throws ClassCastException.
    return (UiObject)Class.forName("galrefen.CUiObject" + (type.equals("GraphXY") ? "XY" : type)).newInstance();
  }

  private Component objectAt(Point p) {
    Component[] c = getComponents();
    for (int i = 0; i < c.length; i++) {
      // Only components that implement UiObject are hit; with overlapping objects the first in
      // component order wins.
      if (c[i] instanceof UiObject && c[i].getBounds().contains(p)) return c[i];
    }
    return null;
  }

  void this_mousePressed(MouseEvent e) {
    // Outside edit mode presses are ignored here and only reach the objects themselves.
    if (!edit_mode) return;
    dragObject = objectAt(e.getPoint());
    Component[] c = getComponents();
    for (int i = 0; i < c.length; i++) {
      // Exactly the pressed object becomes selected and all others are cleared; a press on empty
      // space clears every selection.
      if (c[i] instanceof UiObject) ((UiObject)c[i]).setSelected(c[i] == dragObject);
    }
    if (dragObject != null) {
      dragStart = e.getPoint();
      dragBounds = dragObject.getBounds();
      // Resizing is chosen when the press falls in the 30x15 bottom-right corner; for bounds x=10,
      // y=10, 100x100 that means x >= 80 and y >= 95.
      resize = e.getX() >= dragBounds.x + dragBounds.width - 30 && e.getY() >= dragBounds.y + dragBounds.height - 15;
    }
    // The popup opens after selection, so it receives the pressed object or null for empty space.
    if (SwingUtilities.isRightMouseButton(e)) showPopup(e.getPoint(), dragObject);
  }

  void this_mouseDragged(MouseEvent e) {
    // Right-button drags are skipped so the press that opens the popup does not also move the
    // object.
    if (!edit_mode || dragObject == null || SwingUtilities.isRightMouseButton(e)) return;
    int dx = e.getX() - dragStart.x;
    int dy = e.getY() - dragStart.y;
    // The offset is applied to the bounds saved at the press, not added up step by step; a width
    // of 100 dragged by dx = -120 is held at the minimum of 10.
    if (resize) dragObject.setSize(Math.max(10, dragBounds.width + dx), Math.max(10, dragBounds.height + dy));
    else dragObject.setLocation(dragBounds.x + dx, dragBounds.y + dy);
    repaint();
  }

  private JMenuItem item(JPopupMenu menu, String key, ActionListener l) {
    // The item text comes from the message bundle under the given key.
    JMenuItem i = new JMenuItem(CMainClass.messages.getString(key));
    i.addActionListener(l);
    menu.add(i);
    return i;
  }

  void showPopup(final Point p, final Component object) {
    JPopupMenu menu = new JPopupMenu();
    JMenu menuNew = new JMenu(CMainClass.messages.getString("MenuNewObject"));
    // The submenu shows the raw type names; each item creates its object at the point of the right
    // click.
    for (int i = 0; i < TYPES.length; i++) {
      final String type = TYPES[i];
      JMenuItem t = new JMenuItem(type);
      t.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          addNewObject(type, p);
        }
      });
      menuNew.add(t);
    }
    menu.add(menuNew);
    // On empty space only the panel's own settings are offered; on an object its settings,
    // parameter editor and delete.
    if (object == null) {
      item(menu, "MenuSettings", new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          CUiObjectEinstellungenDialog dlg = new CUiObjectEinstellungenDialog((JFrame)getRootPane().getParent(), CUiObjectPanel.this);
          dlg.setLocationRelativeTo(CUiObjectPanel.this);
          dlg.show();
        }
      });
    }
    else {
      final UiObject o = (UiObject)object;
      item(menu, "MenuSettings", new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          o.callUiEditor();
        }
      });
      item(menu, "MenuParameter", new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          o.callParameterEditor();
        }
      });
      item(menu, "MenuDelete", new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // The object drops its parameter listeners before it leaves the panel.
          o.willDeleteObject();
          remove(object);
          repaint();
        }
      });
    }
    menu.show(this, p.x, p.y);
  }

  public void addNewObject(String type, Point p) {
    try {
      UiObject o = createUiObject(type);
      Component c = (Component)o;
      c.setLocation(p);
      // Objekte ohne eigene Groesse bekommen ihre bevorzugte, mindestens 100x30
      if (c.getWidth() == 0) c.setSize(Math.max(100, c.getPreferredSize().width), Math.max(30, c.getPreferredSize().height));
      add(c);
      // A new object starts in the panel's current mode.
      o.setEditMode(edit_mode);
      repaint();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public void setEditMode(boolean edit_mode) {
    this.edit_mode = edit_mode;
    Component[] c = getComponents();
    for (int i = 0; i < c.length; i++) {
      // Children follow the panel's mode so they draw their edit frames and handles.
      if (c[i] instanceof UiObject) ((UiObject)c[i]).setEditMode(edit_mode);
    }
    repaint();
  }

  public Ci18nString getI18nName() {
    return i18nName;
  }

  public void setI18nName(Ci18nString i18nName) {
    this.i18nName = i18nName;
  }

  public String getIconImagePath() {
    return iconImagePath;
  }

  public void setIconImagePath(String iconImagePath) {
    this.iconImagePath = iconImagePath;
  }

  public void setBorderMode(int border) {
    border_mode = border;
    // 0 removes the border, 1 draws a dark grey line and 2 a lowered bevel; other values are
    // stored but leave the border unchanged.
    switch (border) {
      case 0: setBorder(null); break;
      case 1: setBorder(BorderFactory.createLineBorder(Color.darkGray)); break;
      case 2: setBorder(BorderFactory.createLoweredBevelBorder()); break;
    }
  }

  public int getBorderMode() {
    return border_mode;
  }

  public IXMLElement getXML() {
    IXMLElement XMLPanel = new XMLElement("PANEL");
    XMLPanel.setAttribute("Name", i18nName.getDefaultString());
    i18nName.adaptXML(XMLPanel);
    XMLPanel.setAttribute("Width", "" + getPreferredSize().width);
    XMLPanel.setAttribute("Height", "" + getPreferredSize().height);
    XMLPanel.setAttribute("Icon", iconImagePath);
    // getRGB puts alpha in the top byte; for an opaque colour the hex string has eight digits and
    // substring(2) drops alpha, so white becomes "#ffffff".
    XMLPanel.setAttribute("rgb", "#" + Integer.toHexString(getBackground().getRGB()).substring(2));
    XMLPanel.setAttribute("Border", "" + border_mode);
    Component[] c = getComponents();
    for (int i = 0; i < c.length; i++) {
      if (c[i] instanceof UiObject) XMLPanel.addChild(((UiObject)c[i]).getXML());
    }
    return XMLPanel;
  }

  public void setXML(IXMLElement XMLPanel) {
    i18nName = new Ci18nString(XMLPanel, XMLPanel.getAttribute("Name", "Panel"));
    // Missing sizes default to 1000x1000; setting both preferred and current size lets an
    // enclosing scroll pane and the panel agree at once.
    Dimension d = new Dimension(XMLPanel.getAttribute("Width", 1000), XMLPanel.getAttribute("Height", 1000));
    setPreferredSize(d);
    setSize(d);
    iconImagePath = XMLPanel.getAttribute("Icon", "");
    // Color.decode reads the "#rrggbb" form that getXML writes.
    if (XMLPanel.hasAttribute("rgb")) setBackground(Color.decode(XMLPanel.getAttribute("rgb", "")));
    setBorderMode(XMLPanel.getAttribute("Border", 0));
    Vector v = XMLPanel.getChildrenNamed("UI_OBJECT");
    for (int i = 0; i < v.size(); i++) {
      IXMLElement x = (IXMLElement)v.get(i);
      try {
        UiObject o = createUiObject(x.getAttribute("Type", ""));
        o.setXML(x);
        add((Component)o);
      }
      catch (Exception ex) {
        // A child that fails to create or load is logged and skipped, and the remaining children
        // still load.
        System.out.println("UI_OBJECT " + x.getAttribute("Type", "") + ": " + ex);
      }
    }
  }
}
