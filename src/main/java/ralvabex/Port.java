/*
 * Wraps one serial device: it derives an operating-system device name from the user-facing name,
 * opens it through SerialFunction to get a native handle, configures it, writes strings and hands
 * the handle to a ReadThread that delivers received lines. A handle of zero means not open, and
 * only a positive handle counts as success. Open must come before Setup and StartReadThread, since
 * both use the stored handle. Writes can be traced as hex bytes into a per-port log file, and the
 * port saves itself to XML as its name and test result.
 */
package ralvabex;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.XMLElement;

public class Port
{
  /**
   * User-facing name as listed and saved, e.g. "COM5:" or "/dev/ttyS0".
   */
  String Name = "";
  /**
   * Name actually passed to SerialFunction.CreateFile.
   */
  String DeviceName = "";
  boolean tested = false;
  /**
   * Zero until Open succeeds; Close does not reset it.
   */
  long handle = 0;
  ReadThread read_thread = null;
  boolean trace_enabled = false;
  PrintWriter pw_log;

  public Port(String Name)
  {
    if (trace_enabled)
    {
      try
      {
        // The log file name replaces every punctuation character in Name with an underscore, so
        // "COM5:" gives "COM5_log.txt".
        pw_log = new PrintWriter(new FileWriter(new File(
            Name.replaceAll("\\p{Punct}", "_") + "log.txt")));
      }
      catch (IOException ex)
      {
        ex.printStackTrace();
      }
    }
    this.Name = Name;
    tested = false;
    // On Windows the number after COM becomes a device path: " com12: " is trimmed and upper-cased
    // to "COM12:", group 1 is "12", and DeviceName becomes \\.\COM12.
    if (SerialFunction.isWindows())
    {
      try
      {
        Pattern p = Pattern.compile("COM([0-9]+)");
        Matcher m = p.matcher(Name.toUpperCase().trim());
        // If no COM number is present, find returns false and group throws, so the catch falls
        // back to the plain name, as for "/dev/ttyS0".
        m.find();
        String sPortNo = m.group(1);
        DeviceName = "\\\\.\\COM"+sPortNo;
      }
      catch (Exception ex)
      {
        DeviceName = Name;
      }
    }
    else
    {
      DeviceName = Name;
    }
  }

  public Port(IXMLElement xml)
  {
    // A missing Name attribute gives "???"; the Tested attribute is not read, so tested starts
    // false until testPort runs.
    Name = xml.getAttribute("Name", "???");
    if (trace_enabled)
    {
      try
      {
        pw_log = new PrintWriter(new FileWriter(new File(
            Name.replaceAll("\\p{Punct}", "_") + "log.txt")));
      }
      catch (IOException ex)
      {
        ex.printStackTrace();
      }
    }
    tested = false;
    if (SerialFunction.isWindows())
    {
      try
      {
        Pattern p = Pattern.compile("COM([0-9]+)");
        Matcher m = p.matcher(Name.toUpperCase().trim());
        m.find();
        String sPortNo = m.group(1);
        DeviceName = "\\\\.\\COM"+sPortNo;
      }
      catch (Exception ex)
      {
        DeviceName = Name;
      }
    }
    else
    {
      DeviceName = Name;
    }
  }

  /**
   * Opens and immediately closes the device only to set tested; the handle field used by Open is
   * left untouched.
   */
  public void testPort()
  {
    long h = SerialFunction.CreateFile(DeviceName, SerialFunction.MODE_READ |
                                       SerialFunction.MODE_WRITE);
    if (h > 0)
    {
      SerialFunction.CloseFile(h);
      tested = true;
    }
    else
    {
      tested = false;
    }
  }

  public String getName()
  {
    return Name;
  }

  public long getHandle()
  {
    return handle;
  }

  public boolean isTested()
  {
    return tested;
  }

  public String toString()
  {
    // No space precedes "tested", so this reads like "Port COM5:tested=true".
    return "Port " + Name + "tested=" + tested;
  }

  public IXMLElement getXML()
  {
    IXMLElement xml = new XMLElement("PORT");
    xml.setAttribute("Name", Name);
    xml.setAttribute("Tested", "" + tested);
    return xml;
  }

  public boolean Open()
  {
    // Returns true only for a positive handle; zero or negative means the open failed.
    handle = SerialFunction.CreateFile(DeviceName, SerialFunction.MODE_READ |
                                       SerialFunction.MODE_WRITE);
    if (handle > 0)
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  public void Setup(int baud, int handshake)
  {
    SerialFunction.SerialSetup(handle, baud, handshake);
  }

  public void Close()
  {
    SerialFunction.CloseFile(handle);
    if (read_thread!=null)
    {
      read_thread.stopRead();
    }
  }

  /**
   * ReadThread starts itself in its constructor only when the handle is nonzero, so this must
   * follow a successful Open.
   */
  public void StartReadThread(ReadListener read_listener)
  {
    read_thread = new ReadThread(handle, this);
    read_thread.addReadListener(read_listener);
  }

  /**
   * Synchronized on this Port so concurrent writers do not interleave; the string is encoded with
   * the platform default charset and the byte count reported by WriteFile is returned.
   */
  public synchronized int Write(String data)
  {
    byte[] buffer = data.getBytes();
    if (trace_enabled)
    {
      pw_log.print("write ->");

      for (int i = 0; i < buffer.length; i++)
      {
        // Masking with 0xff turns negative bytes into two hex digits, e.g. byte -1 prints "ff".
        pw_log.print(Integer.toHexString(buffer[i] & 0xff) + " ");
      }
    }
    int erg = SerialFunction.WriteFile(handle, buffer, buffer.length);
    if (trace_enabled)
    {
      pw_log.println("  ok");
      pw_log.print("  anz=" + erg);
      pw_log.println("  Error=" + (SerialFunction.GetLastError()));
      pw_log.flush();
    }
    // Interrupting the reader cuts its 10 ms idle sleep short, so a reply to this write is read
    // sooner; the reader clears the flag before calling its listeners.
    if (read_thread != null)
    {
      if (read_thread.isRunning())
      {
        read_thread.interrupt();
        Thread.yield();
      }
    }
    return erg;
  }

  public ReadThread getRead_thread()
  {
    return read_thread;
  }

  public boolean isTrace_enabled()
  {
    return trace_enabled;
  }

  public void setTrace_enabled(boolean trace_enabled)
  {
    // die Konstruktoren legen die Mitschrift nur an, wenn schon eingeschaltet
    if (trace_enabled && pw_log == null)
    {
      try
      {
        pw_log = new PrintWriter(new FileWriter(new File(
            Name.replaceAll("\\p{Punct}", "_") + "log.txt")));
      }
      catch (IOException ex)
      {
        ex.printStackTrace();
        // If the log file cannot be created, the method returns with trace left off.
        return;
      }
    }
    this.trace_enabled = trace_enabled;
  }

}
