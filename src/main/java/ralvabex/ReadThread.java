package ralvabex;

import java.util.Vector;

/**
 * Background thread that polls a native handle with ReadFile into a 1000-byte buffer, builds lines
 * that end at CR or LF, and passes each line to every registered ReadListener. Zero bytes are
 * skipped, and bytes beyond 1000 in one line are dropped. When no data arrives it sleeps 10 ms, a
 * pause that Port.Write or stopRead can cut short by interrupting.
 */
public class ReadThread
    extends Thread
{
  long handle;
  /**
   * Volatile so that stopRead, called from another thread, is seen by the read loop.
   */
  volatile boolean running = true;
  Vector Listener = new Vector();
  Port port;
  public ReadThread(long handle, Port port)
  {
    this.port = port;
    // With handle 0 the thread is never started, yet isRunning still reports true.
    if (handle == 0)
    {
      return;
    }
    this.handle = handle;
    start();
  }

  public void run()
  {
    byte[] linebuffer = new byte[1000];
    int linebuffer_pos = 0;
    byte[] buffer = new byte[1000];
    while (running)
    {
      // A result of zero or less counts as no data and leads to the idle sleep below.
      int erg = SerialFunction.ReadFile(handle, buffer, buffer.length);

      if (port.trace_enabled)
      {
        for (int i=0;i<erg;i++)
        {
          port.pw_log.print(Integer.toHexString(buffer[i] & 0xff)+" " );
        }
        port.pw_log.print("  anz="+erg);
        port.pw_log.println("  Error="+(SerialFunction.GetLastError()));
        port.pw_log.flush();
      }

      if (erg > 0)
      {
      for (int i=0;i<erg;i++)
      {
        byte z = buffer[i];
        if (z == 0)
        {
          continue;
        }
        else
        if (z == '\r' || z == '\n')
        {
          // Bytes are decoded with the platform default charset; with CR LF the second byte ends
          // an empty line, so "ab\r\n" delivers "ab" and then "".
          String line = new String(linebuffer, 0, linebuffer_pos);
          Thread.interrupted(); // Weckruf von Port.Write nicht an die Zuhoerer (Swing) weitergeben
          for (int k = 0; k < Listener.size(); k++)
          {
            // Exceptions from a listener are swallowed, so one failing listener neither skips the
            // rest nor ends the thread.
            try
            {
              ReadListener l = (ReadListener) Listener.get(k);
              l.StringRecive(line);
            }
            catch (Exception ex1)
            {
            }
          }
          linebuffer_pos = 0;
        }
        else
        if (linebuffer_pos < linebuffer.length)
        {
          linebuffer[linebuffer_pos++] = z;
        }
      }
      }
      else
      {
        try
        {
          // An interrupt ends the sleep early; the exception is ignored and the loop checks
          // running again.
          sleep(10);
        }
        catch (InterruptedException ex)
        {
        }
      }
    }
  }

  public void stopRead()
  {
    running = false;
    interrupt();
  }

  public boolean isRunning()
  {
    return running;
  }

  public void addReadListener(ReadListener read_listener)
  {
    Listener.add(read_listener);
  }

  public void removeReadListener(ReadListener read_listener)
  {
    Listener.remove(read_listener);
  }

}
