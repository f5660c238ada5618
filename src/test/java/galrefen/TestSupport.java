package galrefen;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

/** Gemeinsames fuer die Tests: Texte, Krypter, Pseudo-Terminals. */
public class TestSupport {

  static List<Process> processes = new ArrayList<>();

  public static void init() throws Exception {
    CMainClass.messages = ResourceBundle.getBundle("galrefen.VStabiMessages");
    CMainClass.sc = new CStringKrypter("DES", "CONFIG_KEY_PLACEHOLDER");
  }

  /** Startet einen Prozess und wartet, bis die genannten Links stehen. */
  public static Process start(String[] links, String... command) throws Exception {
    // Stale links from an earlier run would end the wait below too early.
    for (String l : links) new File(l).delete();
    Process p = new ProcessBuilder(command).redirectErrorStream(true)
      .redirectOutput(new File(links[0] + ".log")).start();
    processes.add(p);
    // Waits at most 100 × 50 ms = 5 s for all links.
    for (int i = 0; i < 100; i++) {
      boolean all = true;
      for (String l : links) all &= new File(l).exists();
      if (all) return p;
      Thread.sleep(50);
    }
    throw new IllegalStateException("no pty for " + String.join(" ", command));
  }

  /** Der Geraete-Stand-in auf einem Pseudo-Terminal unter path. */
  public static Process device(String path, String... args) throws Exception {
    // Without the basedir property, the path is resolved from the working directory.
    List<String> cmd = new ArrayList<>(List.of("python3", new File(System.getProperty("basedir", "."), "stubs/vbar_device.py").getAbsolutePath(), path));
    cmd.addAll(List.of(args));
    return start(new String[] {path}, cmd.toArray(new String[0]));
  }

  /** Zwei verbundene Pseudo-Terminals a und b (socat). */
  public static Process ptyPair(String a, String b) throws Exception {
    // "-d -d" makes socat log the message waited for below.
    Process p = start(new String[] {a, b}, "socat", "-d", "-d", "pty,raw,echo=0,link=" + a, "pty,raw,echo=0,link=" + b);
    // die Links stehen, bevor socat die Terminals einstellt: sonst ueberschreibt es ein Setup des Tests
    File log = new File(a + ".log");
    // The result is not checked: after 5 s the test goes on regardless.
    waitFor(() -> {
      try {
        return java.nio.file.Files.readString(log.toPath()).contains("starting data transfer loop");
      }
      catch (java.io.IOException ex) {
        return false;
      }
    }, 5000);
    return p;
  }

  public static void stopAll() {
    // destroy does not wait for the processes to end.
    for (Process p : processes) p.destroy();
    processes.clear();
  }

  /** Wartet bis cond wahr ist, hoechstens ms Millisekunden. */
  public static boolean waitFor(java.util.function.BooleanSupplier cond, long ms) throws InterruptedException {
    long end = System.currentTimeMillis() + ms;
    // The condition is checked first, so it returns true even with ms = 0 if the condition already
    // holds.
    while (!cond.getAsBoolean()) {
      if (System.currentTimeMillis() > end) return false;
      Thread.sleep(20);
    }
    return true;
  }
}
