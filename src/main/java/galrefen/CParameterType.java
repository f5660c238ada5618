package galrefen;

import java.util.Vector;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.XMLElement;

public class CParameterType {

  public static Vector TypeList = new Vector();
  public static final int TYPE_DEFAULT = 0;
  int Id;
  String Name;
  Ci18nString Descr;
  boolean toLoad = false;

  public CParameterType(int Id, String Name, Ci18nString Descr) {

    this.Id = Id;
    this.Name = Name;
    this.Descr = Descr;

  }

  static public void init(IXMLElement XMLTypeList) {

    TypeList.clear();

    if (XMLTypeList == null) {

      return;

    }

    Vector VTypes = XMLTypeList.getChildrenNamed("TYPE");

    for (int i = 0; i < VTypes.size(); i++) {

      IXMLElement XMLType = (IXMLElement)VTypes.get(i);
      TypeList.add(new CParameterType(XMLType.getAttribute("Id", 0), XMLType.getAttribute("Name", "Unknown"), new Ci18nString(XMLType, XMLType.getAttribute("Descr", "Unknown"))));

    }

  }

  public static IXMLElement getXmlList() {

    IXMLElement XMLTypeList = new XMLElement("TYPELIST");

    for (int i = 0; i < TypeList.size(); i++) {

      CParameterType p = (CParameterType)TypeList.get(i);
      XMLTypeList.addChild(p.getXml());

    }

    return XMLTypeList;

  }

  public IXMLElement getXml() {

    IXMLElement XMLType = new XMLElement("TYPE");

    XMLType.setAttribute("Id", "" + Id);
    XMLType.setAttribute("Name", Name);
    XMLType.setAttribute("Descr", Descr.getDefaultString());
    Descr.adaptXML(XMLType);

    return XMLType;

  }

  public static CParameterType getType(int Id) {

    for (int i = 0; i < TypeList.size(); i++) {

      CParameterType t = (CParameterType)TypeList.get(i);

      if (t.getId() == Id) {

        return t;

      }

    }

    return null;

  }

  /**
   * Getter for property Descr.
   * @return Value of property Descr.
   */
  public java.lang.String getDescr() {

    return Descr.getString();

  }

  /**
   * Getter for property Id.
   * @return Value of property Id.
   */
  public int getId() {

    return Id;

  }

  /**
   * Getter for property Name.
   * @return Value of property Name.
   */
  public java.lang.String getName() {

    return Name;

  }

  /**
   * Getter for property toLoad.
   * @return Value of property toLoad.
   */
  public boolean isToLoad() {

    return toLoad;

  }

  /**
   * Setter for property toLoad.
   * @param toLoad New value of property toLoad.
   */
  public void setToLoad(boolean toLoad) {

    this.toLoad = toLoad;

  }

}
