/*
 * Exercises the serial subsystem and the firmware upload end to end over pseudo-terminals. The
 * first test adds parameters to the shared static parameter list and connects a subsystem to one
 * end of a linked terminal pair. The test plays the device from the other end, writing checksummed
 * lines and capturing what comes back, while state events are logged as strings in arrival order.
 * The second test writes S-record files and runs the upload handler against a device process until
 * the handler's thread ends.
 */
package galrefen;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ralvabex.Port;

class SerialSubsystemTest {

  @BeforeAll
  static void init() throws Exception {
    TestSupport.init();
    CParameter.init(null);
  }

  @AfterAll
  static void stop() {
    TestSupport.stopAll();
  }

  /**
   * Creates a parameter with the given serial flags and appends it to the static list, so it stays
   * registered for any later test.
   */
  static CParameter add(int id, boolean send, boolean optimize, boolean recive) {
    CParameter p = new CParameter(new Ci18nString(""), id);
    p.sendSerial = send;
    p.sendSerialOptimize = optimize;
    p.reciveSerial = recive;
    CParameter.allParameter.add(p);
    return p;
  }

  /**
   * The static port settings are assigned before construction, and a null port also turns on
   * simulation mode.
   */
  static CSerialSubsystem subsystem(String port, Vector states) {
    CMainClass.overridePort = port;
    CMainClass.PortSimulationMode = port == null;
    CSerialSubsystem s = new CSerialSubsystem();
    // Each event is stored as "active" or "port" plus its number, in arrival order, so tests can
    // check the sequence.
    s.addStateListener(new ISerialStateListener() {
      public void stateActive(int state) {
        states.add("active" + state);
      }

      public void stateChanged(int state) {
        states.add("port" + state);
      }
    });
    return s;
  }

  /**
   * Closes the port by opening null and detaches the subsystem from parameter change
   * notifications.
   */
  static void close(CSerialSubsystem s) {
    s.openPort(null);
    CParameter.removeAllChangeListener(s);
  }

  @Test
  void outInfoCarriesTheSumOfTheCharacterCodes() {
    // The checksum is the low byte of the character codes of the prefix: for "I12,345" the codes
    // 73+49+50+44+51+52+53 add up to 372, and 372 mod 256 is 116.
    assertEquals("I12,345,116", CSerialSubsystem.genOutInfo(12, 345));
    assertEquals("I1,-5,8", CSerialSubsystem.genOutInfo(1, -5));
  }

  @Test
  void linesFromTheDeviceAndToIt() throws Exception {
    CParameter in = add(20, false, false, true);
    CParameter ignored = add(21, false, false, false);
    add(30, true, false, false);
    CParameter optimized = add(31, true, true, true);
    add(32, false, false, false);
    TestSupport.ptyPair("/tmp/galrefen-ss-a", "/tmp/galrefen-ss-b");
    Vector states = new Vector();
    CSerialSubsystem s = subsystem("/tmp/galrefen-ss-b", states);
    StringBuffer sent = new StringBuffer();
    try (FileOutputStream out = new FileOutputStream("/tmp/galrefen-ss-a");
         FileInputStream read = new FileInputStream("/tmp/galrefen-ss-a")) {
      Thread reader = new Thread(() -> {
        byte[] b = new byte[100];
        try {
          for (int n; (n = read.read(b)) > 0; ) sent.append(new String(b, 0, n));
        }
        catch (Exception ex) {
        }
      });
      reader.setDaemon(true);
      reader.start();
      // Only parameter 20 is marked for receiving, so 21 must keep 0, and the unparseable line
      // must not stop later lines.
      out.write((CSerialSubsystem.genOutInfo(20, 7) + "\n" + CSerialSubsystem.genOutInfo(21, 7) + "\nhallo\n").getBytes());
      assertTrue(TestSupport.waitFor(() -> in.value == 7, 2000));
      assertTrue(states.contains("active" + ISerialStateListener.STATE_Active));
      // The codes of "I20,8" add up to 271, giving a checksum of 15, so 0 is rejected and the
      // value stays 7.
      out.write("I20,8,0\n".getBytes());
      assertTrue(TestSupport.waitFor(() -> states.lastElement().equals("active" + ISerialStateListener.STATE_CsumFailure), 2000));
      assertEquals(7, in.value);
      assertEquals(0, ignored.value);

      // Every parameter gets 5 twice. Per the expected a+a+b, 30 sends both times, optimized 31
      // sends once because the value is unchanged, and 32 does not send.
      for (int id = 30; id <= 32; id++) {
        CParameter.adjustParameter(new CAdjustment(0, id, 5));
        CParameter.adjustParameter(new CAdjustment(0, id, 5));
      }
      // While upload_active is set, the adjustment to 6 must produce no output.
      CUpdateHandler.upload_active = true;
      CParameter.adjustParameter(new CAdjustment(0, 30, 6));
      CUpdateHandler.upload_active = false;
      String a = CSerialSubsystem.genOutInfo(30, 5) + "\n", b = CSerialSubsystem.genOutInfo(31, 5) + "\n";
      assertTrue(TestSupport.waitFor(() -> sent.length() >= (a + a + b).length(), 2000));
      // Waiting past the expected length lets any extra output show up in the equality check.
      Thread.sleep(200);
      assertEquals(a + a + b, sent.toString());
      // vom Geraet gemeldet: derselbe Wert des Benutzers geht wieder hinaus
      out.write((CSerialSubsystem.genOutInfo(31, 9) + "\n").getBytes());
      assertTrue(TestSupport.waitFor(() -> optimized.value == 9, 2000));
      CParameter.adjustParameter(new CAdjustment(0, 31, 5));
      assertTrue(TestSupport.waitFor(() -> sent.toString().equals(a + a + b + b), 2000), sent.toString());
      // ohne gute Zeile nach 2 s: Timeout
      assertTrue(TestSupport.waitFor(() -> states.lastElement().equals("active" + ISerialStateListener.STATE_Timeout), 4000));
    }
    finally {
      close(s);
    }
    // Closing emits the port-closed event and then one more event, so it sits second to last.
    assertEquals("port" + ISerialStateListener.STATE_PORT_CLOSED, states.get(states.size() - 2));

    Vector simulated = new Vector();
    close(subsystem(null, simulated));
    assertEquals("port" + ISerialStateListener.STATE_PORT_CLOSED, simulated.get(0));
    assertEquals("active" + ISerialStateListener.STATE_NotActive, simulated.get(1));
  }

  /** Ein S-Record, dessen Pruefsumme um delta falsch ist. */
  static String srec(String type, String addressAndData, int delta) {
    // The count byte covers the address, the data and the checksum. Example: "0000" gives body
    // "030000" with sum 3, and ~3 & 0xff gives FC, or FD with delta 1.
    String body = String.format("%02X", addressAndData.length() / 2 + 1) + addressAndData;
    int sum = 0;
    for (byte x : java.util.HexFormat.of().parseHex(body)) sum += x & 0xff;
    return type + body + String.format("%02X", (~sum + delta) & 0xff);
  }

  static File srecFile(int badLine) throws Exception {
    String[] data = {"S0", "000048454C4C4F", "S1", "1000AABBCCDD", "S1", "1004EEFF0011", "S1", "1008223344", "S9", "0000"};
    StringBuilder sb = new StringBuilder();
    // Index i/2 counts records, so 0 corrupts the S0 header and 2 corrupts the second S1 record.
    for (int i = 0; i < data.length; i += 2) sb.append(srec(data[i], data[i + 1], i / 2 == badLine ? 1 : 0)).append("\n");
    File f = File.createTempFile("firmware", ".srec");
    Files.writeString(f.toPath(), sb);
    return f;
  }

  static CUpdateHandler upload(File srec, JFrame frame) throws Exception {
    // A separate port on the device path is opened at 38400 baud, and its read thread discards
    // every line.
    Port p = new Port("/tmp/galrefen-up");
    assertTrue(p.Open());
    p.Setup(38400, 0);
    p.StartReadThread(line -> { });
    CUpdateHandler h = new CUpdateHandler(p, srec, frame);
    // Polls for at most 200 × 100 ms = 20 s while the handler thread runs. The disposal goes
    // through invokeLater so it runs on the Swing event thread.
    for (int i = 0; i < 200 && h.isAlive(); i++) {
      Thread.sleep(100);
      // Fehlermeldung des Handlers schliessen
      for (Window w : Window.getWindows()) {
        if (w instanceof javax.swing.JDialog && w.isVisible() && w.getOwner() != frame) SwingUtilities.invokeLater(w::dispose);
      }
    }
    p.Close();
    return h;
  }

  @Test
  void softwareUploadThroughTheBootLoader() throws Exception {
    TestSupport.device("/tmp/galrefen-up");
    JFrame frame = new JFrame();
    CUpdateHandler ok = upload(srecFile(0), frame);
    assertFalse(ok.isAlive());
    assertFalse(ok.error);
    assertFalse(CUpdateHandler.upload_active);
    // upload.log is read from the working directory after each run, and the second read must show
    // the failed upload's message.
    String log = Files.readString(new File("upload.log").toPath());
    assertTrue(log.contains("Fertig!"), log);

    CUpdateHandler bad = upload(srecFile(2), frame);
    assertFalse(bad.isAlive());
    assertTrue(bad.error);
    log = Files.readString(new File("upload.log").toPath());
    assertTrue(log.contains("Fehler beim programmieren!"), log);
    frame.dispose();
  }
}
