/*
 * Holds one shared list of known ports and the selected port name, saved as portlist.xml in the
 * working directory. The single instance is built when the class is first used; its constructor
 * reads that file and, if reading fails, generates candidate names instead: COM0 to COM19 on
 * Windows, or ttyS0 to ttyS9 and ttyUSB0 to ttyUSB9 otherwise. Every port that is loaded or
 * generated is tested by a brief open and close. getPortlist returns the live vector, which the
 * dialog edits directly before calling save.
 */
package ralvabex;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Vector;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.IXMLParser;
import net.n3.nanoxml.IXMLReader;
import net.n3.nanoxml.StdXMLReader;
import net.n3.nanoxml.XMLElement;
import net.n3.nanoxml.XMLParserFactory;
import net.n3.nanoxml.XMLWriter;

public class Portlist
{
  /**
   * Built during class initialization, so the file is read on the first call to getInstance.
   */
  private static Portlist myPortlist = new Portlist();
  private Vector portlist = new Vector();
  private String SelectedPort = "";

  public Portlist()
  {
    readPortlistfromFile(new File("portlist.xml"));
  }

  public void createPortNames()
  {
    if (SerialFunction.isWindows())
    {
      for (int i = 0; i < 20; i++)
      {
        // Produces "COM0:" to "COM19:", which Port turns into device paths such as \\.\COM7.
        String sName = "COM" + i + ":";
        Port p = new Port(sName);
        portlist.add(p);
        p.testPort();
      }

    }
    else
    {
      for (int i = 0; i < 10; i++)
      {
        String sName = "/dev/ttyS" + i;
        Port p = new Port(sName);
        portlist.add(p);
        p.testPort();
      }
      for (int i = 0; i < 10; i++)
      {
        String sName = "/dev/ttyUSB" + i;
        Port p = new Port(sName);
        portlist.add(p);
        p.testPort();
      }
    }
  }

  public IXMLElement getXML()
  {
    IXMLElement XMLPortlist = new XMLElement("PORTLIST");
    for (int i = 0; i < portlist.size(); i++)
    {
      XMLPortlist.addChild( ( (Port) portlist.get(i)).getXML());
    }
    // The selected name is stored as an attribute of the root element next to the PORT children.
    XMLPortlist.setAttribute("Selected", SelectedPort);
    return XMLPortlist;
  }

  public void setXML(IXMLElement XMLPortlist)
  {
    // Every child element is read as a port regardless of its tag, and ports are appended to the
    // list without clearing it first.
    for (int i = 0; i < XMLPortlist.getChildrenCount(); i++)
    {
      Port p = new Port(XMLPortlist.getChildAtIndex(i));
      p.testPort();
      portlist.add(p);
    }
    // A missing Selected attribute gives "", which matches no port name in the dialog.
    SelectedPort = XMLPortlist.getAttribute("Selected", "");
  }

  public void readPortlistfromFile(File file)
  {
    FileReader fr = null;
    IXMLReader reader = null;
    IXMLParser parser = null;
    try
    {
      parser = XMLParserFactory.createDefaultXMLParser();

      fr = new FileReader(file);
      reader = new StdXMLReader(fr);
      parser.setReader(reader);

      IXMLElement XMLData = (IXMLElement) parser.parse();
      fr.close();
      setXML(XMLData);
    }
    catch (Exception x)
    {
      // A missing or unreadable file, or any parse error, falls back to generated names; nothing
      // is written until save is called.
      createPortNames();
    }
    finally
    {
      try
      {
        // The reader may already have been closed above; an error from this second close is
        // ignored.
        if (fr != null) fr.close();
      }
      catch (Exception x)
      {
      }
    }
  }

  public void writePortlisttoFile(File file)
  {
    FileWriter fw = null;
    PrintWriter storeWriter = null;
    try
    {
      fw = new FileWriter(file);
      storeWriter = new PrintWriter(fw);

      // The XML header is written by hand before XMLWriter adds the element tree; the true flag
      // asks for indented output.
      storeWriter.println("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");

      XMLWriter writer = new XMLWriter(storeWriter);
      writer.write(getXML(), true);

      storeWriter.close();
      fw.close();
    }
    catch (Exception x)
    {
      // Write failures are only printed, and the caller is not told.
      x.printStackTrace();
    }
  }

  public Vector getPortlist()
  {
    return portlist;
  }

  public static Portlist getInstance()
  {
    return myPortlist;
  }

  public void save()
  {
    writePortlisttoFile(new File("portlist.xml"));

  }

  public String getSelectedPort()
  {
    return SelectedPort;
  }

  public void setSelectedPort(String SelectedPort)
  {
    this.SelectedPort = SelectedPort;
  }

}
