/*
 * Holds a text with per-language variants, stored as Ci18nStringElement entries, plus a default
 * string, read from and written back to I18N children of an XML element. getString picks the
 * variant for the default locale's language and falls back to the default.
 */
package galrefen;

import java.util.Locale;
import java.util.Vector;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.XMLElement;

public class Ci18nString {
    Vector Elements=new Vector();
    String defaultString="";


    public Ci18nString(IXMLElement XMLTextElement, String defaultString) {
        this.defaultString = defaultString;
          Elements=new Vector();
          Vector Vchild= XMLTextElement.getChildrenNamed("I18N");
          for (int i=0;i<Vchild.size();i++){
                IXMLElement XMLEntry=(IXMLElement)Vchild.get(i);
                // Each I18N child becomes one entry; a missing Language or String attribute
                // becomes "".
                Elements.add(new Ci18nStringElement(XMLEntry.getAttribute("Language",""),
                                                    XMLEntry.getAttribute("String","")));


        }
    }
public Ci18nString(String defaultString) {
    this.defaultString = defaultString;
    Elements=new Vector();
  }
  public Ci18nString() {
    this.defaultString = "";
    Elements=new Vector();
  }

    public String getString(){
        // Returns the first match, compared case-insensitively: with locale language "de", an
        // entry with Language "DE" is chosen.
        for(int i=0;i<Elements.size();i++){
            Ci18nStringElement e=(Ci18nStringElement)Elements.get(i);
            if (e.getLanguage().equalsIgnoreCase(Locale.getDefault().getLanguage()))
                return(e.getStr());
        }
        return(defaultString);
    }

    public String toString(){
        return(getString());
    }



    public void adaptXML(IXMLElement XMLTextElement){
        while(XMLTextElement.getFirstChildNamed("I18N")!=null) XMLTextElement.removeChild(XMLTextElement.getFirstChildNamed("I18N"));
        for (int i=0;i<Elements.size();i++){
            Ci18nStringElement ele=(Ci18nStringElement)Elements.get(i);

            IXMLElement XMLEle=new XMLElement("I18N");
            XMLEle.setAttribute("Language",ele.getLanguage());
            XMLEle.setAttribute("String",ele.getStr());
            XMLTextElement.addChild(XMLEle);

        }
    }

    /**
     * Returns the live vector, so a caller's changes alter this object.
     */
    public Vector getElements() {
        return Elements;
    }

    public String getDefaultString() {
        return defaultString;
    }

    public void setDefaultString(String defaultString) {
        this.defaultString = defaultString;
    }


}
