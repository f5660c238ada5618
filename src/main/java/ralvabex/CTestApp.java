/*
 * Lists the serial ports known to Portlist, opens a port and shows the port selection dialog, then
 * writes numbered blocks of test text without pause while a read thread prints each received line.
 * Choosing a different port in the dialog closes the static port, opens the new one at 9600 baud
 * and starts a new read thread; startup uses 38400 baud. The dialog callback and the write loop
 * lock on the class object, so the port is never swapped in the middle of a write.
 */
package ralvabex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.UIManager;

public class CTestApp implements ReadListener
{

  public static Port p;
  public static void main(String[] args)
  {


    try
    {
	UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }

    // Init runs before the first Portlist access, because creating the Portlist instance already
    // tests ports through SerialFunction.
    SerialFunction.Init();
    Vector l = Portlist.getInstance().getPortlist();
    for (int i = 0; i < l.size(); i++)
    {
      System.out.println("Port found:"+((Port)l.get(i)));
    }
    p = new Port("COM5:");
    PortSelectDialog dlg = new PortSelectDialog();
    dlg.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // nicht waehrend die Schreibschleife den Port benutzt
        synchronized (CTestApp.class)
        {
          // The port is replaced only when a different name is chosen, compared ignoring case;
          // picking the current port keeps it open.
          if (!p.getName().equalsIgnoreCase(e.getActionCommand()))
          {
            p.Close();
            p = new Port(e.getActionCommand());
            p.Open();
            p.Setup(9600,0);
            p.StartReadThread(new CTestApp());
          }
        }
      }
    });
    dlg.pack();
    dlg.setLocation(100,150);
    dlg.setVisible(true);

    p.Open();
    p.Setup(38400,0);
    p.StartReadThread(new CTestApp());
    // k prefixes each block, so the receiver can tell blocks apart; after Integer.MAX_VALUE it
    // wraps to negative numbers.
    int k=0;
    while (true)
    {
      synchronized (CTestApp.class)
      {
        p.Write(k++ + "abcdefghijklmnopqrstuvwxyz0123456789" +
                "abcdefghijklmnopqrstuvwxyz0123456789\n"+
                "2.abcdefghijklmnopqrstuvwxyz0123456789" +
                "abcdefghijklmnopqrstuvwxyz0123456789\n");
      }
    }
  }

  public void StringRecive(String line)
  {
    System.out.println("String gelesen:" + line);
  }
}
