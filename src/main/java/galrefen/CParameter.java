/*
 * Keeps the static list of all parameters, which is built from PARAMETERLIST XML and written back
 * to it, and routes each value change. adjustParameter clamps and stores the value, then notifies
 * the per-parameter listeners, each tagged with an owner id, and finally every global
 * IDataInfoListener, such as the serial subsystem. Owner ids let a source skip its own echo and
 * let a removed UI object drop all its listeners at once.
 */
package galrefen;

import java.util.Vector;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.XMLElement;

/**
 * Parameterspeicher: alle Parameter des Geraetes mit ihren Flags und Zuhoerern.
 */
public class CParameter {

  /**
   * Searched linearly by id; init clears and refills it.
   */
  public static Vector allParameter = new Vector();
  private static Vector allChangeListener = new Vector();

  public Ci18nString Name;
  public int id;
  public int value = 0;
  public int type = CParameterType.TYPE_DEFAULT;
  public boolean setOnLoad = false;
  public boolean readOnSave = false;
  public boolean sendSerial = false;
  public boolean sendSerialOptimize = false;
  public boolean reciveSerial = false;
  public boolean log = false;
  public int minimum = -32768;
  public int maximum = 32767;

  // Eintraege {ValueChangeListener, Integer ownerId}
  private Vector listeners = new Vector();

  public CParameter(Ci18nString Name, int id) {
    this.Name = Name;
    this.id = id;
  }

  public int getType() {
    return type;
  }

  public static CParameter getParameterFromId(int id) {
    for (int i = 0; i < allParameter.size(); i++) {
      CParameter p = (CParameter)allParameter.get(i);
      // With duplicate ids the first one in list order wins; returns null when nothing matches.
      if (p.id == id) return p;
    }
    return null;
  }

  public static void addAllChangeListener(IDataInfoListener l) {
    allChangeListener.add(l);
  }

  public static void removeAllChangeListener(IDataInfoListener l) {
    allChangeListener.remove(l);
  }

  public void addChangeListener(ValueChangeListener l, int ownerId) {
    listeners.add(new Object[] {l, Integer.valueOf(ownerId)});
  }

  /** Entfernt alle Zuhoerer, die dem Objekt ownerId gehoeren, aus allen Parametern. */
  public static void cleanupListenersForId(int ownerId) {
    for (int i = 0; i < allParameter.size(); i++) {
      Vector l = ((CParameter)allParameter.get(i)).listeners;
      synchronized (l) {
        // Walks backwards so that removing an entry does not shift the next entry to be checked.
        for (int k = l.size() - 1; k >= 0; k--) {
          if (((Integer)((Object[])l.get(k))[1]).intValue() == ownerId) l.remove(k);
        }
      }
    }
  }

  /**
   * Setzt den Wert (begrenzt auf minimum..maximum) und benachrichtigt alle
   * Zuhoerer ausser dem Urheber der Aenderung.
   */
  public static void adjustParameter(CAdjustment adj) {
    CParameter p = getParameterFromId(adj.getParameter());
    if (p == null) return;
    // Clamping example: with minimum 0 and maximum 100, a requested 150 becomes 100, and a new
    // adjustment with the same source carries 100 to the listeners.
    int v = Math.max(p.minimum, Math.min(p.maximum, adj.getValue()));
    if (v != adj.getValue()) adj = new CAdjustment(adj.getSource(), adj.getParameter(), v);
    p.value = v;
    // Copies the listeners before calling them, so a listener may add or remove entries during
    // notification.
    Object[] l = p.listeners.toArray();
    for (int i = 0; i < l.length; i++) {
      Object[] e = (Object[])l[i];
      // Listeners owned by the source of the change are skipped, so an object does not get its own
      // update back.
      if (((Integer)e[1]).intValue() != adj.getSource()) ((ValueChangeListener)e[0]).newValue(adj);
    }
    // Global listeners get every change, including their own, and must filter by source
    // themselves, as CSerialSubsystem.newValue does.
    Object[] all = allChangeListener.toArray();
    for (int i = 0; i < all.length; i++) {
      ((IDataInfoListener)all[i]).newValue(p, adj);
    }
  }

  static public void init(IXMLElement XMLParameterList) {
    // Cleared first, so a null list leaves no parameters.
    allParameter.clear();
    if (XMLParameterList == null) return;
    Vector v = XMLParameterList.getChildrenNamed("PARAMETER");
    for (int i = 0; i < v.size(); i++) {
      IXMLElement x = (IXMLElement)v.get(i);
      CParameter p = new CParameter(new Ci18nString(x, x.getAttribute("Name", "")), x.getAttribute("Id", 0));
      p.value = x.getAttribute("Value", 0);
      p.type = x.getAttribute("Type", CParameterType.TYPE_DEFAULT);
      // A flag is true only for the exact text true; Min and Max default to the signed 16-bit
      // range.
      p.setOnLoad = x.getAttribute("Load", "false").equals("true");
      p.readOnSave = x.getAttribute("Save", "false").equals("true");
      p.sendSerial = x.getAttribute("Send", "false").equals("true");
      p.sendSerialOptimize = x.getAttribute("Optimize", "false").equals("true");
      p.reciveSerial = x.getAttribute("Recive", "false").equals("true");
      p.log = x.getAttribute("Log", "false").equals("true");
      p.minimum = x.getAttribute("Min", -32768);
      p.maximum = x.getAttribute("Max", 32767);
      allParameter.add(p);
    }
  }

  public static IXMLElement getXmlList() {
    IXMLElement XMLList = new XMLElement("PARAMETERLIST");
    for (int i = 0; i < allParameter.size(); i++) {
      XMLList.addChild(((CParameter)allParameter.get(i)).getXml());
    }
    return XMLList;
  }

  public IXMLElement getXml() {
    IXMLElement x = new XMLElement("PARAMETER");
    // Uses the same attribute names that init reads, so a saved list reloads with the same values
    // and flags.
    x.setAttribute("Id", "" + id);
    x.setAttribute("Name", Name.getDefaultString());
    Name.adaptXML(x);
    x.setAttribute("Value", "" + value);
    x.setAttribute("Type", "" + type);
    x.setAttribute("Load", "" + setOnLoad);
    x.setAttribute("Save", "" + readOnSave);
    x.setAttribute("Send", "" + sendSerial);
    x.setAttribute("Optimize", "" + sendSerialOptimize);
    x.setAttribute("Recive", "" + reciveSerial);
    x.setAttribute("Log", "" + log);
    x.setAttribute("Min", "" + minimum);
    x.setAttribute("Max", "" + maximum);
    return x;
  }
}
