/*
 * Runs the online update on its own thread, which the constructor starts. It waits for the device
 * to report parameter 100 and reads the newest version number from the update URL. Only when that
 * number is higher does it download update.uu, unpack it, upload firmware.srec over the serial
 * port and reload the configuration on the Swing thread. Each step enables its label and writes to
 * the dialog log, and a cancel ends the run at the next step with "Cancelled". cancel and run
 * share the done and cancelled flags under the object lock, so the dialog is closed whether the
 * cancel comes before or after the end.
 */
package galrefen;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.Base64;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Ablauf des Online Updates: Geraeteversion lesen, neueste Version pruefen,
 * Update laden und entpacken, Firmware hochladen, neue Konfiguration laden.
 */
public class COnlineUpdateThread extends Thread implements ValueChangeListener {

  COnlineUpdate dialog;
  /**
   * Takes a fresh id from the shared counter, so this thread's parameter listener can be removed
   * without touching the listeners of other objects.
   */
  private int myId = ++CUiObjectParameter.id_count;
  /**
   * Set on the Swing thread by cancel and read by the update thread between steps and in the wait
   * loop.
   */
  private volatile boolean cancelled = false;
  private boolean done = false;
  /**
   * -1 means no answer yet; newValue writes it on the reporting thread and the wait loop reads it.
   */
  private volatile int deviceVersion = -1;

  public COnlineUpdateThread(COnlineUpdate dialog) {
    this.dialog = dialog;
    // dialog is assigned before the thread starts, so the update thread sees it.
    start();
  }

  /**
   * If run has already finished, the dialog closes here at once; otherwise run closes it when it
   * ends. The shared lock keeps either side from missing the other.
   */
  public synchronized void cancel() {
    cancelled = true;
    if (done) dialog.reallyClose();
  }

  /**
   * Receives changes of parameter 100 and keeps the reported value as the device version.
   */
  public void newValue(CAdjustment adjustment) {
    deviceVersion = adjustment.getValue();
  }

  /**
   * A cancel is noticed only here, at the start of a step, and not inside a running download or
   * upload.
   */
  private void step(JLabel label, String log) throws COnlineUpdateException {
    if (cancelled) throw new COnlineUpdateException("Cancelled");
    label.setEnabled(true);
    dialog.addLog(log);
  }

  public void run() {
    try {
      // A COnlineUpdateException is logged with its own message and any other exception with
      // "Error: ". Listener cleanup and the done flag follow in every case.
      update();
    }
    catch (COnlineUpdateException ex) {
      dialog.addLog(ex.getMessage());
    }
    catch (Exception ex) {
      dialog.addLog("Error: " + ex);
    }
    // Removes the version listener registered in update, also after an early end.
    CParameter.cleanupListenersForId(myId);
    synchronized (this) {
      done = true;
      if (cancelled) dialog.reallyClose();
    }
  }

  void update() throws Exception {
    // 1. Version des Geraetes (Parameter 100)
    step(dialog.LabelReadVersion, "Reading version of device ...");
    CParameter p = CParameter.getParameterFromId(100);
    if (p != null) p.addChangeListener(this, myId);
    // Polls at most 30 times at 100 ms, about three seconds, and stops early once a version
    // arrives or a cancel is set.
    for (int i = 0; i < 30 && deviceVersion < 0 && !cancelled; i++) Thread.sleep(100);
    if (deviceVersion < 0) throw new COnlineUpdateException("No answer from the device");
    dialog.addLog("Device version: " + deviceVersion);

    // 2. neueste Version
    String url = ((CMainFrame)dialog.parent).getUpdateUrl();
    step(dialog.LabelCheckUpdate, "Checking " + url + "version.txt ...");
    int newest;
    try (InputStream in = open(url + "version.txt")) {
      // The file must hold one integer, and surrounding white space is allowed: "311\n" gives 311.
      // Any other text throws NumberFormatException, which run logs.
      newest = Integer.parseInt(new String(in.readAllBytes(), "ISO-8859-1").trim());
    }
    dialog.addLog("Newest version: " + newest);
    // Equal versions count as up to date: with device 310, a newest version of 310 stops here and
    // 311 goes on.
    if (newest <= deviceVersion) {
      dialog.addLog("The device is up to date.");
      return;
    }

    // 3. Update laden und entpacken
    step(dialog.LabelDownloadUpdate, "Downloading update.uu ...");
    try (InputStream in = open(url + "update.uu"); OutputStream out = new FileOutputStream("update.uu")) {
      in.transferTo(out);
    }
    File srec = new File("firmware.srec");
    // Deleting the old file first means the check below sees only a firmware.srec that this
    // unpacking produced.
    srec.delete();
    new CUncompressFile(dialog);
    if (!srec.exists()) throw new COnlineUpdateException("firmware.srec missing in the update");

    // 4. Firmware hochladen
    step(dialog.LabelUploadDevice, "Uploading firmware.srec ...");
    if (CSerialSubsystem.getPort() == null) throw new COnlineUpdateException("No port open");
    CUpdateHandler handler = new CUpdateHandler(CSerialSubsystem.getPort(), srec, dialog.parent);
    // Waits for the upload thread to end before its error flag is read.
    handler.join();
    if (handler.error) throw new COnlineUpdateException("Upload failed, see upload.log");

    // 5. neue Konfiguration
    step(dialog.LabelInstallConfig, "Installing new configuration ...");
    // invokeAndWait blocks until loadConfig has run on the event thread, so "Update finished." is
    // logged only after the new configuration is loaded.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        ((CMainFrame)dialog.parent).loadConfig();
      }
    });
    dialog.addLog("Update finished.");
  }

  /** Oeffnet eine URL, ueber den Proxy des Dialogs wenn eingestellt. */
  InputStream open(String url) throws IOException, COnlineUpdateException {
    // Uses a direct connection unless the dialog asks for a proxy. The port text is trimmed and
    // must parse as an integer.
    Proxy proxy = Proxy.NO_PROXY;
    if (dialog.proxyUse) {
      proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(dialog.proxyHost, Integer.parseInt(dialog.proxyPort.trim())));
    }
    HttpURLConnection c = (HttpURLConnection)new URL(url).openConnection(proxy);
    if (dialog.proxyUse && dialog.proxyUseAuth) {
      // Basic credentials: user name and password joined by a colon, taken as UTF-8 bytes and
      // Base64 encoded.
      c.setRequestProperty("Proxy-Authorization", "Basic " +
        Base64.getEncoder().encodeToString((dialog.proxyUsername + ":" + dialog.proxyPassword).getBytes("UTF-8")));
    }
    c.setConnectTimeout(5000);
    c.setReadTimeout(10000);
    // Any status other than 200 ends the update with "Error <code> on <url>".
    if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
      throw new COnlineUpdateException("Error " + c.getResponseCode() + " on " + url);
    }
    return c.getInputStream();
  }
}
