/*
 * Static helpers that write nanoxml element trees to files and read them back. Trees are stored
 * either as plain XML or as the whole text passed through encrypt and decrypt on CMainClass.sc.
 * There is also a deep copy and a walk up to the root of a tree. Saving prints an ISO-8859-1 XML
 * declaration followed by the indented tree; loading parses either the full file or the decrypted
 * text.
 */
package galrefen;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Vector;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.IXMLParser;
import net.n3.nanoxml.IXMLReader;
import net.n3.nanoxml.StdXMLReader;
import net.n3.nanoxml.XMLElement;
import net.n3.nanoxml.XMLParserFactory;
import net.n3.nanoxml.XMLWriter;

public class CXMLHelper {
  /**
   * Speichert eine XML Struktur unverschlüsselt in eine Datei
   * @param file File
   * @param XMLTag XML Structure was sollte Gespeichert werden
   */
  public static void saveXML(File file, IXMLElement XMLTag) throws IOException {
    PrintWriter store_writer=new PrintWriter(new FileWriter(file));
    store_writer.println("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
    XMLWriter writer=new XMLWriter(store_writer);
    writer.write(XMLTag,true);
    store_writer.close();
  }

  public static IXMLElement loadXML(File file) throws Exception{
    IXMLParser parser;
    IXMLElement XMLData;
    parser=XMLParserFactory.createDefaultXMLParser();
    FileReader fr=new FileReader(file);
    IXMLReader reader;
    reader=new StdXMLReader(fr);
    parser.setReader(reader);
    // The finally closes the file reader even when parsing throws.
    try {
      XMLData=(IXMLElement)parser.parse();
    } finally {
      fr.close();
    }
    return(XMLData);
  }

   /**
    * Get a duplicate of a XMLStruktur, it means also XML atributte and   contents (text) will be duplicated
    * @param xmlElement  Orginal
    * @return IXMLElement duplicate
    */
  public static IXMLElement duplicateXML(IXMLElement xmlElement) {
    // Copies the name, every attribute (read with "" as fallback), the content when non-null and,
    // by recursion, every child in order, so no element is shared with the input.
    IXMLElement new_xmlElement = new XMLElement(xmlElement.getName());
    Enumeration attributes = xmlElement.enumerateAttributeNames();
    while (attributes.hasMoreElements()){
      String key = (String)attributes.nextElement();
      new_xmlElement.setAttribute(key,xmlElement.getAttribute(key,""));
    }
    if (xmlElement.getContent()!=null){
      new_xmlElement.setContent(xmlElement.getContent());
    }
    Vector children=xmlElement.getChildren();
    for (int i=0;i<children.size();i++){
      IXMLElement child = (IXMLElement)children.elementAt(i);
      IXMLElement dup_child = duplicateXML(child);
      new_xmlElement.addChild(dup_child);
    }
    return(new_xmlElement);
  }

  /**
   * Sucht von einem beliebigen Element nach oben zum Rootelement
   * @param ele IXMLElement
   * @return IXMLElement
   */
  public static IXMLElement findRoot(IXMLElement ele){
    // Follows getParent until it returns null; an element without a parent is returned itself.
    IXMLElement root=ele;
    while (root.getParent()!=null) root=root.getParent();
    return(root);
  }

  public static void saveXMLcrypt(File file, IXMLElement XMLTag) throws Exception{
      // Serializes into memory first, so the complete text is encrypted in one call before the
      // file is opened for writing.
      StringWriter sw=new StringWriter(10000);
      PrintWriter store_writer=new PrintWriter(sw);

      store_writer.println("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
      XMLWriter writer=new XMLWriter(store_writer);
      writer.write(XMLTag,true);
      store_writer.close();

      String res=CMainClass.sc.encrypt(sw.getBuffer().toString());
      FileWriter fw=new FileWriter(file);
      fw.write(res);
      fw.close();

  }

  public static IXMLElement loadXMLcrypt(File file) throws Exception{
      char[] buffer=new char[1000];
      StringBuffer sb=new StringBuffer();
      FileReader fr=new FileReader(file);
      int erg;
      // Reads 1000-character chunks until read returns -1 at end of file, appending only the erg
      // characters actually read.
      while((erg=fr.read(buffer))>0){
          sb.append(buffer, 0, erg);
      }
      fr.close();
     String s1=CMainClass.sc.decrypt(sb.toString());

     IXMLParser parser=XMLParserFactory.createDefaultXMLParser();
     StringReader sr=new StringReader(s1);
     IXMLReader reader=new StdXMLReader(sr);
     parser.setReader(reader);
     IXMLElement XMLData=(IXMLElement)parser.parse();
     return(XMLData);
  }

}
