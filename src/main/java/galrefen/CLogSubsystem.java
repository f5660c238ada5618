/*
 * Background logger that records parameter changes in a timestamped text file. The constructor
 * subscribes to all parameter changes, starts the thread and opens logs/log<dd-MM-yyyy-HH-mm>.txt.
 * newValue queues each adjustment whose parameter has its log flag set, and run drains that queue
 * once a second. The queue is shared between listener callers and the thread and is touched only
 * through the synchronized addBuffer and getBuffer.
 */
package galrefen;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class CLogSubsystem extends Thread implements IDataInfoListener
  {

  private static CLogSubsystem myInstance;
  private Vector logBuffer;
  public FileOutputStream f = null;
  public Date LogStartTimestamp;

  public CLogSubsystem()
    {
    myInstance = this;
    logBuffer = new Vector();
    CParameter.addAllChangeListener(this);
    this.start();

    File f = new File("logs");
    f.mkdir();

    SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy-HH-mm");
    startLog(f.getName() + File.separator + "log" + df.format(new Date()) + ".txt");
    }

  public void run()
    {
    setPriority(Thread.MIN_PRIORITY);
    while (true)
      {
      try
        {
        Thread.sleep(1000);
        }
      catch (InterruptedException ex)
        {
        }
      // While no file is open (before startLog or after stopLog) nothing is drained, so queued
      // entries wait for the next opened file.
      if (f != null)
        {
        CAdjustment a;
        while ((a = getBuffer()) != null)
          {
          String s;
          try
            {
            s ="I" + a.getParameter() + "," + a.getValue() + "," + (a.getTimestamp().getTime() - LogStartTimestamp.getTime()) + "\r\n";
            f.write(s.getBytes());
            }
          catch (IOException ex)
            {
            ex.printStackTrace();
            }
          }
        try
          {
          f.flush();
          }
        catch (IOException ex)
          {
          ex.printStackTrace();
          }
        }
      }
    }

  public void startLog(String sFilename)
    {
    try
      {
      f = new FileOutputStream(sFilename);
      LogStartTimestamp = new Date();
      }
    catch (FileNotFoundException ex)
      {
      ex.printStackTrace();
      }
    }

  public void stopLog()
    {
    try
      {
      f.close();
      f = null;
      }
    catch (IOException ex)
      {
      ex.printStackTrace();
      }
    }

  public synchronized void addBuffer(CAdjustment a)
    {
    logBuffer.add(a);
    }

  /**
   * Removes entries in first-in, first-out order; returning null on an empty queue ends the drain
   * loop in run.
   */
  public synchronized CAdjustment getBuffer()
    {
    if (logBuffer.size() == 0)
      return null;
    CAdjustment a = (CAdjustment) logBuffer.get(0);
    logBuffer.remove(0);
    return a;
    }

  @Override
  public void newValue(CParameter p, CAdjustment a)
    {
    CParameter par = CParameter.getParameterFromId(a.getParameter());
    if (par.log)
      addBuffer(a);
    }
  }
