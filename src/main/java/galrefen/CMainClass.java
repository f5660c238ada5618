/*
 * Application entry point: main parses command-line options into static fields, loads the
 * localized message bundle and creates the string crypter. It then shows a splash screen while the
 * serial subsystem and, with -g, the logger start, and finally builds and centers the main frame.
 * The static fields are shared settings that other classes read, such as messages for all button
 * and title texts. Order matters here: -l must set the default locale before the bundle is loaded,
 * and messages must exist before any splash label or dialog text is fetched.
 */
package galrefen;

import gnu.getopt.Getopt;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.UIManager;

import ralvabex.SerialFunction;

/**
 * Hauptklasse
 * bettet ComPort Kommunikationsverwaltung ein und startet das MainUI.
 *
 */
public class CMainClass
  {

  /**
   * False means the frame keeps its preset size and is only validated instead of packed.
   */
  boolean packFrame = false;
  static public CStringKrypter sc;
  static public String config_path = "config.xml";
  static public String config_path_crypt = "config.sec";
  static public ResourceBundle messages;
  static public String overridePort = null;
  static public boolean PortSimulationMode = false;
  static public boolean RunLogger = false;

  //Construct the application
  public CMainClass()
    {
    CMainFrame frame = new CMainFrame();
    //Validate frames that have preset sizes
    //Pack frames that have useful preferred size info,
    //e.g. from their layout
    if (packFrame)
      {
      frame.pack();
      }
    else
      {
      frame.validate();
      }
    //Center the window
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension frameSize = frame.getSize();
    // Clamping keeps the centering offsets from going negative; e.g. an 800x600 frame on a
    // 1280x1024 screen is placed at (240, 212).
    if (frameSize.height > screenSize.height)
      {
      frameSize.height = screenSize.height;
      }
    if (frameSize.width > screenSize.width)
      {
      frameSize.width = screenSize.width;
      }
    frame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
    frame.setVisible(true);
    }

  //Main method
  public static void main(String[] args)
    {

    try
      {
      // Options c, l and p take an argument; s and g are plain switches.
      Getopt g = new Getopt("GalreFen", args, "sgc:l:p:?");
      int c;
      while ((c = g.getopt()) != -1)
        {
        switch (c)
          {
          case 'p':
            overridePort = g.getOptarg();
            break;
          case 'l':
            Locale.setDefault(new Locale(g.getOptarg()));
            break;
          case 'c':
            // Both paths share the base name, so -c myconf gives myconf.xml and myconf.sec.
            config_path = g.getOptarg() + ".xml";
            config_path_crypt = g.getOptarg() + ".sec";
            break;
          case 'g':
            RunLogger=true;
            break;
          // Getopt also returns '?' for an unrecognised option, so bad input prints the usage and
          // exits.
          case '?':
            System.out.println("Usage: java -jar GalreFen.jar <Options>");
            System.out.println("     -c <config> use this Config File. ");
            System.out.println("     -l <language> Use Language i.e. de en fr etc");
            System.out.println("     -p <port> Override stored Port setting at startup");
            System.out.println("     -s Simulation Mode, do not use serial Port");
            System.out.println("     -g Start Logger");
            System.exit(0);
            break;
          case 's':
            PortSimulationMode = true;
            break;

          default:
            break;
          }
        }
      }
    catch (Exception ex)
      {
      ex.printStackTrace();
      System.out.println("Cannot evaluate Command line options");
      System.exit(0);
      }

    // UI Oberflaeche i.e. Programm Design an Windows anpassen
    try
      {
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      }
    catch (Exception e)
      {
      e.printStackTrace();
      }


    messages = ResourceBundle.getBundle("galrefen.VStabiMessages", Locale.getDefault());

    try
      {
      // If construction fails, sc stays null and start-up continues.
      sc = new CStringKrypter("DES", "CONFIG_KEY_PLACEHOLDER");
      }
    catch (Exception ex)
      {
      // Kryptoobjekt konnte nicht per default moduS erstellt werden
      }

    CParameterType.init(null);

    CSplashScreen frame = new CSplashScreen();
    frame.setSize(260, 290);
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension frameSize = frame.getSize();
    if (frameSize.height > screenSize.height)
      {
      frameSize.height = screenSize.height;
      }
    if (frameSize.width > screenSize.width)
      {
      frameSize.width = screenSize.width;
      }
    frame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
    frame.show();

    frame.setLoadLabel(messages.getString("SplashInitSerial"));
    SerialFunction.Init();

     new CSerialSubsystem();

    // Runs only with -g; otherwise no logs directory or log file is created.
    if( RunLogger )
      {
      frame.setLoadLabel(messages.getString("SplashStartLogger"));
      new CLogSubsystem();
      }

    frame.setLoadLabel(messages.getString("SplashStartUi"));
    new CMainClass();
    // The splash is removed only after the main frame is visible.
    frame.hide();
    frame.dispose();
    }
  }
