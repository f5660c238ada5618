/*
 * Tests the online update against a local HTTP server and a simulated serial device that reports
 * version 310. The server answers each path from the files map with 200, or with 404 when the path
 * is absent, and records any Proxy-Authorization header. Each test publishes files, starts the
 * update as the dialog's OK button does and then reads the log. All tests share one frame loaded
 * from online.xml, whose configuration names parameter 100 and points the update URL at the
 * server.
 */
package galrefen;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

class OnlineUpdateTest {

  static HttpServer server;
  /**
   * Response bodies by request path. The map is concurrent because the server threads read it
   * while the tests change it.
   */
  static Map<String, byte[]> files = new ConcurrentHashMap<>();
  static Map<String, String> auth = new ConcurrentHashMap<>();
  static CSerialSubsystem serial;
  static CMainFrame frame;

  /**
   * The panel name varies, so a reloaded configuration shows up in the first tab title.
   */
  static String config(String panel) {
    return "<CONFIG><PARAMETERLIST><PARAMETER Id=\"100\" Name=\"Version\" Recive=\"true\"/></PARAMETERLIST>"
      + "<PANELLIST><PANEL Name=\"" + panel + "\"/></PANELLIST>"
      + "<UPDATE Url=\"http://127.0.0.1:" + server.getAddress().getPort() + "/\"/></CONFIG>";
  }

  /**
   * Zips alternating name and content arguments and encodes the archive with the MIME Base64
   * encoder, the form in which update.uu is served.
   */
  static byte[] zip(String... nameAndContent) throws Exception {
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    try (ZipOutputStream z = new ZipOutputStream(b)) {
      for (int i = 0; i < nameAndContent.length; i += 2) {
        z.putNextEntry(new ZipEntry(nameAndContent[i]));
        z.write(nameAndContent[i + 1].getBytes());
      }
    }
    return Base64.getMimeEncoder().encode(b.toByteArray());
  }

  @BeforeAll
  static void start() throws Exception {
    TestSupport.init();
    // Port 0 lets the system pick a free port, which is read back through getAddress.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", x -> {
      String auth_header = x.getRequestHeaders().getFirst("Proxy-Authorization");
      if (auth_header != null) auth.put("proxy", auth_header);
      byte[] body = files.get(x.getRequestURI().getPath());
      x.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
      if (body != null) x.getResponseBody().write(body);
      x.close();
    });
    server.start();
    // Starts the simulated device at the path that overridePort later hands to the serial
    // subsystem.
    TestSupport.device("/tmp/galrefen-ou", "--version", "310");
    Files.writeString(new File("online.xml").toPath(), config("Alt"));
    CMainClass.config_path = "online.xml";
    frame = new CMainFrame();
    CMainClass.overridePort = "/tmp/galrefen-ou";
    // Set after the frame is built and before the serial subsystem is created, so the subsystem
    // opens the simulated device.
    CMainClass.PortSimulationMode = false;
    serial = new CSerialSubsystem();
  }

  @AfterAll
  static void stop() {
    serial.openPort(null);
    CParameter.removeAllChangeListener(serial);
    server.stop(0);
    TestSupport.stopAll();
  }

  /**
   * Waits up to 30 s; the assertion fails if the update thread is still alive.
   */
  static COnlineUpdate run() throws Exception {
    COnlineUpdate dlg = new COnlineUpdate(frame);
    dlg.ButtonOk_actionPerformed(null);
    dlg.update_thread.join(30000);
    assertFalse(dlg.update_thread.isAlive());
    return dlg;
  }

  @Test
  void wholeUpdateUploadsTheFirmwareAndReloadsTheConfiguration() throws Exception {
    // 311 is newer than the device's 310, so every step runs.
    files.put("/version.txt", "311\n".getBytes());
    String srec = Files.readString(SerialSubsystemTest.srecFile(-1).toPath());
    files.put("/update.uu", zip("firmware.srec", srec, "online.xml", config("Neu")));
    COnlineUpdate dlg = run();
    String log = dlg.TextAreaLog.getText();
    assertTrue(log.contains("Device version: 310") && log.contains("Update finished."), log);
    assertTrue(dlg.LabelInstallConfig.isEnabled());
    assertEquals("Neu", frame.TabbedPanePanels.getTitleAt(0));
    // The upload log must end with the handler's finishing line.
    assertTrue(Files.readString(new File("upload.log").toPath()).contains("Fertig!"));
    // ein Update ohne Firmware laedt nicht die des vorigen
    files.put("/update.uu", zip("online.xml", config("Neu")));
    log = run().TextAreaLog.getText();
    assertTrue(log.contains("firmware.srec missing"), log);
  }

  @Test
  void upToDateStopsAndTheProxySettingsAreUsed() throws Exception {
    // Same version as the device, so the run stops after the check.
    files.put("/version.txt", "310".getBytes());
    COnlineUpdate dlg = new COnlineUpdate(frame);
    dlg.proxyUse = dlg.proxyUseAuth = true;
    dlg.proxyHost = "127.0.0.1";
    // The test server also acts as proxy; it answers by the path of the request, which is enough
    // to check the header.
    dlg.proxyPort = "" + server.getAddress().getPort();
    dlg.proxyUsername = "user";
    dlg.proxyPassword = "pw";
    dlg.ButtonOk_actionPerformed(null);
    dlg.update_thread.join(30000);
    assertTrue(dlg.TextAreaLog.getText().contains("up to date"), dlg.TextAreaLog.getText());
    // The download label stays disabled because the run ended before that step.
    assertFalse(dlg.LabelDownloadUpdate.isEnabled());
    assertEquals("Basic " + Base64.getEncoder().encodeToString("user:pw".getBytes()), auth.get("proxy"));
  }

  @Test
  void serverErrorEndsTheRunWithTheErrorInTheLog() throws Exception {
    // Without version.txt the server answers 404.
    files.remove("/version.txt");
    String log = run().TextAreaLog.getText();
    assertTrue(log.contains("Error 404"), log);
  }

  @Test
  void uncompressRefusesAnEntryOutsideItsFolder() throws Exception {
    // An entry whose name leads out of the folder must be refused with a message containing
    // "outside" and must not be written.
    Files.write(new File("update.uu").toPath(), zip("../galrefen-evil.txt", "x"));
    COnlineUpdate dlg = new COnlineUpdate(frame);
    new CUncompressFile(dlg);
    assertTrue(dlg.TextAreaLog.getText().contains("outside"));
    assertFalse(new File("../galrefen-evil.txt").exists());
    // update.uu fehlt: ein altes update.zip wird nicht entpackt
    Files.write(new File("update.zip").toPath(), Base64.getMimeDecoder().decode(zip("galrefen-stale.txt", "x")));
    new File("update.uu").delete();
    new File("galrefen-stale.txt").delete();
    new CUncompressFile(dlg);
    assertTrue(dlg.TextAreaLog.getText().contains("update.uu"), dlg.TextAreaLog.getText());
    assertFalse(new File("galrefen-stale.txt").exists());
  }
}
