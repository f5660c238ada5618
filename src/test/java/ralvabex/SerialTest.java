package ralvabex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.FileOutputStream;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import galrefen.TestSupport;

class SerialTest {

  @AfterAll
  static void stop() {
    TestSupport.stopAll();
  }

  @Test
  void nativeLibraryWritesAndReadsBackOnAPseudoTerminal() throws Exception {
    TestSupport.ptyPair("/tmp/galrefen-nat-a", "/tmp/galrefen-nat-b");
    long a = SerialFunction.CreateFile("/tmp/galrefen-nat-a", SerialFunction.MODE_READ | SerialFunction.MODE_WRITE);
    long b = SerialFunction.CreateFile("/tmp/galrefen-nat-b", SerialFunction.MODE_READ | SerialFunction.MODE_WRITE);
    assertTrue(a > 0 && b > 0);
    assertEquals(0, SerialFunction.SerialSetup(a, 38400, 0));
    assertEquals(0, SerialFunction.SerialSetup(b, 38400, 1));
    assertEquals(5, SerialFunction.WriteFile(a, "hallo".getBytes(), 5));
    byte[] buf = new byte[100];
    StringBuilder got = new StringBuilder();
    for (int i = 0; i < 20 && got.length() < 5; i++) {
      int n = SerialFunction.ReadFile(b, buf, buf.length);
      if (n > 0) got.append(new String(buf, 0, n));
    }
    assertEquals("hallo", got.toString());
    // nichts da: der Lesevorgang kehrt nach etwa 100 ms leer zurueck
    long t = System.currentTimeMillis();
    assertEquals(0, SerialFunction.ReadFile(b, buf, buf.length));
    assertTrue(System.currentTimeMillis() - t < 1000);
    SerialFunction.CloseFile(a);
    SerialFunction.CloseFile(b);
  }

  @Test
  void missingDeviceAndInvalidHandlesFail() {
    SerialFunction.Init();
    assertTrue(SerialFunction.CreateFile("/dev/galrefen-missing", SerialFunction.MODE_READ) <= 0);
    assertNotEquals(0, SerialFunction.GetLastError());
    assertEquals(-1, SerialFunction.ReadFile(0, new byte[1], 1));
    assertEquals(-1, SerialFunction.WriteFile(0, new byte[1], 1));
    Port p = new Port("/dev/galrefen-missing");
    assertFalse(p.Open());
    p.testPort();
    assertFalse(p.isTested());
  }

  @Test
  void portListKeepsAddedPortsAndTheSelection() throws Exception {
    TestSupport.ptyPair("/tmp/galrefen-pl-a", "/tmp/galrefen-pl-b");
    PortSelectDialog d = new PortSelectDialog();
    JTextField name = (JTextField)((JPanel)d.jPanel1.getComponent(0)).getComponent(0);
    for (String port : new String[] {"/tmp/galrefen-pl-b", "/dev/galrefen-missing"}) {
      name.setText(port);
      d.ButtonAdd_actionPerformed(null);
    }
    int row = d.model.getRowCount() - 2;
    assertEquals("Erfolgreich", d.model.getValueAt(row, 2));
    assertEquals("Fehler", d.model.getValueAt(row + 1, 2));
    Vector chosen = new Vector();
    d.addActionListener(e -> chosen.add(e.getActionCommand()));
    d.TablePorts.setRowSelectionInterval(row, row);
    d.ButtonSelect_actionPerformed(null);
    assertEquals(java.util.List.of("/tmp/galrefen-pl-b"), chosen);

    Portlist read = new Portlist();
    assertEquals("/tmp/galrefen-pl-b", read.getSelectedPort());
    Vector ports = read.getPortlist();
    assertEquals("/tmp/galrefen-pl-b", ((Port)ports.get(row)).getName());
    assertTrue(((Port)ports.get(row)).isTested());
    assertFalse(((Port)ports.get(row + 1)).isTested());
  }

  @Test
  void readThreadSplitsWhatArrivesIntoLines() throws Exception {
    TestSupport.ptyPair("/tmp/galrefen-rt-a", "/tmp/galrefen-rt-b");
    Port p = new Port("/tmp/galrefen-rt-b");
    assertTrue(p.Open());
    p.Setup(38400, 0);
    Vector lines = new Vector();
    p.StartReadThread(lines::add);
    try (FileOutputStream out = new FileOutputStream("/tmp/galrefen-rt-a")) {
      out.write("eins\nzw".getBytes());
      out.flush();
      Thread.sleep(300);
      out.write("ei\r\u0000drei\nrest".getBytes());
      assertTrue(TestSupport.waitFor(() -> lines.size() >= 3, 3000));
      Thread.sleep(300);
      assertEquals(java.util.List.of("eins", "zwei", "drei"), lines);
    }
    // Mitschrift, nachtraeglich eingeschaltet
    p.setTrace_enabled(true);
    p.Write("x\n");
    p.Close();
    String trace = java.nio.file.Files.readString(new java.io.File("_tmp_galrefen_rt_blog.txt").toPath());
    assertTrue(trace.contains("write ->78 a "), trace);
  }
}
