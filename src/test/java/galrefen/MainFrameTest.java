/*
 * Tests the main window with real Swing components and with configuration files in the working
 * directory. They cover saving and reloading the configuration plain and encrypted, and reading an
 * encrypted file from a FIFO that arrives in two writes. Further tests cover mouse forwarding from
 * a combo to its panel, relative image paths, text editors, panel XML round trips, selective
 * parameter loading, the panel list and the password dialog. frame points both configuration paths
 * at a per-test name before building the window. Calls that block on a modal dialog run on a
 * helper thread while the test polls the open windows.
 */
package galrefen;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.XMLWriter;

class MainFrameTest {

  @BeforeAll
  static void init() throws Exception {
    TestSupport.init();
    // Port simulation is switched on once, before any frame is built.
    CMainClass.PortSimulationMode = true;
  }

  /**
   * Renders XML as text, so two configurations can be compared in one string assertion.
   */
  static String text(IXMLElement xml) throws Exception {
    StringWriter w = new StringWriter();
    new XMLWriter(w).write(xml, true);
    return w.toString();
  }

  static CMainFrame frame(String name) throws Exception {
    // The paths are static and are set before the constructor, so the new frame uses these files.
    CMainClass.config_path = name + ".xml";
    CMainClass.config_path_crypt = name + ".sec";
    return new CMainFrame();
  }

  @Test
  void configurationSurvivesSavingPlainAndEncrypted() throws Exception {
    // Removes an encrypted file left by an earlier run, so the first frame loads the freshly
    // copied plain file.
    new File("round.sec").delete();
    Files.copy(new File(System.getProperty("basedir"), "config.xml").toPath(), new File("round.xml").toPath(),
               java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    CMainFrame f = frame("round");
    assertEquals(1, f.TabbedPanePanels.getTabCount());
    assertEquals("GalreFen " + CVersion.sVersion, f.getTitle());
    // Sets parameter 99 to 321 through the normal adjust path, with source id 0.
    CParameter.adjustParameter(new CAdjustment(0, 99, 321));
    f.XMLPassword.setAttribute("Value", CMainClass.sc.encrypt("geheim"));
    CUiObjectPanel panel = (CUiObjectPanel)((javax.swing.JScrollPane)f.TabbedPanePanels.getComponentAt(0)).getViewport().getComponent(0);
    panel.addNewObject("Bar", new Point(5, 6));
    // The expected text is taken before saving, so both saved forms must reproduce the in-memory
    // state, including the new Bar object and the encrypted password.
    String expected = text(f.getConfig());
    // Writes both files. The next frame reads them while round.xml still exists, and the last
    // frame reads them after it is deleted.
    f.saveConfig(false);
    f.saveConfig(true);
    f.dispose();

    CMainFrame plain = frame("round");
    assertEquals(expected, text(plain.getConfig()));
    assertTrue(plain.checkPassword("geheim"));
    assertFalse(plain.checkPassword("falsch"));
    plain.dispose();

    new File("round.xml").delete();
    // The encrypted file must not show the CONFIG tag as text.
    assertFalse(Files.readString(new File("round.sec").toPath()).contains("CONFIG"));
    CMainFrame crypt = frame("round");
    assertEquals(expected, text(crypt.getConfig()));
    crypt.dispose();
  }

  @Test
  void encryptedConfigurationArrivingInPiecesLoads() throws Exception {
    File fifo = new File("pieces.sec");
    fifo.delete();
    // Creates a named pipe with the mkfifo command, so the reader gets data only as the writer
    // thread sends it.
    new ProcessBuilder("mkfifo", fifo.getPath()).start().waitFor();
    String text = CMainClass.sc.encrypt("<CONFIG><PASSWORD Value=\"" + "x".repeat(1000) + "\"/></CONFIG>");
    new Thread(() -> {
      try (FileWriter w = new FileWriter(fifo)) {
        // Sends the first 1010 characters, pauses 300 ms and then sends the rest, so the loader
        // receives the text in more than one read.
        w.write(text, 0, 1010);
        w.flush();
        Thread.sleep(300);
        w.write(text.substring(1010));
      }
      catch (Exception ex) {
      }
    }).start();
    // The 1000-character attribute comes back whole only if every piece was joined before
    // decrypting.
    assertEquals("x".repeat(1000), CXMLHelper.loadXMLcrypt(fifo).getFirstChildNamed("PASSWORD").getAttribute("Value", ""));
  }

  @Test
  void comboHandsPressAndDragToEveryPanelListenerAtThePanelPoint() throws Exception {
    CUiObjectPanel panel = new CUiObjectPanel();
    panel.addNewObject("Combo", new Point(40, 30));
    Vector points = new Vector();
    MouseInputAdapter record = new MouseInputAdapter() {
      public void mousePressed(MouseEvent e) {
        points.add(e.getPoint());
      }

      public void mouseDragged(MouseEvent e) {
        points.add(e.getPoint());
      }
    };
    panel.addMouseListener(record);
    panel.addMouseMotionListener(record);
    Component combo = panel.getComponent(0);
    for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_DRAGGED}) {
      // Right-button press and drag at (5,6) in the coordinates of the combo, which was placed at
      // (40,30).
      combo.dispatchEvent(new MouseEvent(combo, id, 0, InputEvent.BUTTON3_DOWN_MASK, 5, 6, 1, false, MouseEvent.BUTTON3));
    }
    // Both events reach the panel's listeners shifted by the combo's location: (5,6) plus (40,30)
    // gives (45,36).
    assertEquals(java.util.List.of(new Point(45, 36), new Point(45, 36)), points);
  }

  /**
   * Depth-first search that looks inside each child before moving on to the next one; it returns
   * null when no component of the type exists.
   */
  static Component find(Container c, Class type) {
    for (Component x : c.getComponents()) {
      if (type.isInstance(x)) return x;
      Component in = x instanceof Container ? find((Container)x, type) : null;
      if (in != null) return in;
    }
    return null;
  }

  @Test
  void imageChosenBelowTheImageFolderIsStoredRelativeWithItsSubfolder() throws Exception {
    CUiObjectEinstellungenEntryImage entry = new CUiObjectEinstellungenEntryImage(new CUiObjectLabel());
    // Each case pairs the file to choose with the expected field text. A file below images keeps
    // its subfolder as a relative path. images2 only shares the name prefix, so its file is stored
    // with its absolute path.
    String[][] cases = {{"images/heli/rotor.gif", "images/heli/rotor.gif"}, {"images2/rotor.gif", new File("images2/rotor.gif").getAbsolutePath()}};
    for (String[] c : cases) {
      File f = new File(c[0]).getAbsoluteFile();
      f.getParentFile().mkdirs();
      f.createNewFile();
      // The chooser is modal, so the action runs on a helper thread while the test finds the
      // dialog and approves the file on the Swing thread.
      Thread select = new Thread(() -> entry.SelectButton_actionPerformed(null));
      select.start();
      JFileChooser[] chooser = new JFileChooser[1];
      assertTrue(TestSupport.waitFor(() -> {
        for (Window w : Window.getWindows()) if (w.isVisible() && w instanceof JDialog) chooser[0] = (JFileChooser)find(w, JFileChooser.class);
        return chooser[0] != null;
      }, 5000));
      SwingUtilities.invokeAndWait(() -> {
        chooser[0].setSelectedFile(f);
        chooser[0].approveSelection();
      });
      // Waits up to 3 s for the action to return before the field is read.
      select.join(3000);
      assertEquals(c[1], entry.FilenameField.getText());
    }
  }

  @Test
  void textEditorsKeepTheDefaultTextAndAnEditNotYetConfirmed() throws Exception {
    Ci18nString s = new Ci18nString("Rotor");
    // Adds a text for the default locale's language, so toString shows that text while
    // getDefaultString keeps "Rotor".
    s.getElements().add(new Ci18nStringElement(java.util.Locale.getDefault().getLanguage(), "Lokal"));
    JDialog owner = new JDialog();
    owner.setVisible(true);
    Ci18nStringTableCellEditor editor = new Ci18nStringTableCellEditor(owner);
    editor.getTableCellEditorComponent(null, s, false, 0, 0);
    // The editor returns the same object it was given and leaves its default text unchanged.
    assertSame(s, editor.getCellEditorValue());
    assertEquals("Rotor", s.getDefaultString());
    assertEquals("Lokal", s.toString());

    CUiObjectLanguageDialog dlg = new CUiObjectLanguageDialog(owner, s);
    // Starts an edit and types into the editor without committing it; OK must still take over the
    // typed text.
    dlg.TableOutputs.editCellAt(0, 1);
    ((JTextField)dlg.TableOutputs.getEditorComponent()).setText("Lokal neu");
    dlg.ButtonOK_actionPerformed(null);
    assertEquals("Lokal neu", s.toString());
    owner.dispose();
  }

  @Test
  void panelXmlCreatesEveryObjectType() throws Exception {
    CUiObjectPanel a = new CUiObjectPanel();
    for (String type : CUiObjectPanel.TYPES) a.addNewObject(type, new Point(1, 2));
    CUiObjectPanel b = new CUiObjectPanel();
    // Round trip through XML into an empty panel; every type must come back in the order it was
    // added.
    b.setXML(a.getXML());
    Component[] c = b.getComponents();
    assertEquals(CUiObjectPanel.TYPES.length, c.length);
    for (int i = 0; i < c.length; i++) {
      assertEquals(CUiObjectPanel.TYPES[i], ((UiObject)c[i]).getXML().getAttribute("Type", ""));
    }
  }

  @Test
  void loadingParametersHonoursTheLoadFlagAndTheChosenTypes() throws Exception {
    Files.writeString(new File("empty.xml").toPath(), "<CONFIG/>");
    CMainFrame f = frame("empty");
    CParameterType.TypeList.add(new CParameterType(0, "a", new Ci18nString("A")));
    CParameterType.TypeList.add(new CParameterType(1, "b", new Ci18nString("B")));
    // readOnSave is set for every id but 5, and each value is ten times the id.
    int[][] p = {{1, 0, 1}, {2, 1, 1}, {3, 0, 0}, {4, 7, 1}, {5, 0, 1}}; // id, type, setOnLoad
    for (int[] x : p) {
      CParameter par = new CParameter(new Ci18nString(""), x[0]);
      par.type = x[1];
      par.setOnLoad = x[2] == 1;
      par.readOnSave = x[0] != 5;
      par.value = 10 * x[0];
      CParameter.allParameter.add(par);
    }
    File file = File.createTempFile("values", ".xml");
    f.saveParameters(file);
    CLoadTypeListModel model = new CLoadTypeListModel();
    // Selects only row 0 of the type list, which is type 0, for the next load.
    model.setValueAt(Boolean.TRUE, 0, 0);
    // Values are cleared after saving, so every nonzero value below comes from the file.
    for (Object o : CParameter.allParameter) ((CParameter)o).value = 0;
    f.loadParameters(file);
    // Ids 1 and 4 are loaded. Id 2 has the unselected type 1, id 3 has setOnLoad off and id 5 has
    // readOnSave off. Id 4's type 7 is not in the list, yet it is still loaded.
    assertArrayEquals(new int[] {10, 0, 0, 40, 0}, values());
    model.selectAll();
    f.loadParameters(file);
    // With every type selected, id 2 is loaded as well.
    assertArrayEquals(new int[] {10, 20, 0, 40, 0}, values());
    f.dispose();
  }

  @Test
  void panelListChangesTheTabsAndTheConfiguration() throws Exception {
    Files.writeString(new File("panels.xml").toPath(), "<CONFIG/>");
    CMainFrame f = frame("panels");
    CMainFramePanelList list = new CMainFramePanelList(f, f.TabbedPanePanels);
    for (int i = 0; i < 3; i++) list.ButtonNeu_actionPerformed(null);
    JTable table = (JTable)((JScrollPane)list.getContentPane().getComponent(0)).getViewport().getView();
    table.getModel().setValueAt(new Ci18nString("Haupt"), 1, 0);
    table.setRowSelectionInterval(0, 0);
    // Three new panels less the deleted row 0 leave two tabs, with the row renamed "Haupt" now
    // first. Tab titles and the PANELLIST in the configuration must agree.
    list.ButtonDel_actionPerformed(null);
    assertEquals(2, f.TabbedPanePanels.getTabCount());
    assertEquals("Haupt", f.TabbedPanePanels.getTitleAt(0));
    Vector panels = f.getConfig().getFirstChildNamed("PANELLIST").getChildrenNamed("PANEL");
    assertEquals("Haupt", ((IXMLElement)panels.get(0)).getAttribute("Name", ""));
    assertEquals("Neu", f.TabbedPanePanels.getTitleAt(1));
    assertEquals("Neu", ((IXMLElement)panels.get(1)).getAttribute("Name", ""));
    f.dispose();
  }

  @Test
  void passwordDialogStoresOnlyAConfirmedPasswordEncrypted() throws Exception {
    Files.writeString(new File("password.xml").toPath(), "<CONFIG/>");
    CMainFrame f = frame("password");
    // Edit menu item 3 stays disabled until edit mode is on.
    assertFalse(f.MenuEdit.getItem(3).isEnabled());
    assertTrue(f.setEditMode(true));
    assertTrue(f.MenuEdit.getItem(3).isEnabled());
    CNewPasswordDialog dlg = new CNewPasswordDialog(f, f.XMLPassword);
    ((JPasswordField)dlg.jPanel1.getComponent(1)).setText("geheim");
    ((JPasswordField)dlg.jPanel1.getComponent(3)).setText("anders");
    // A mismatched pair opens a message window owned by the password dialog, so OK runs on a
    // helper thread and the test disposes that window.
    Thread ok = new Thread(() -> dlg.ButtonOK_actionPerformed(null));
    ok.start();
    assertTrue(TestSupport.waitFor(() -> java.util.Arrays.stream(Window.getWindows()).anyMatch(w -> w.getOwner() == dlg && w.isVisible()), 3000));
    for (Window w : Window.getWindows()) if (w.getOwner() == dlg) SwingUtilities.invokeLater(w::dispose);
    ok.join(3000);
    // After the mismatch the stored value stays empty.
    assertEquals("", f.XMLPassword.getAttribute("Value", ""));

    ((JPasswordField)dlg.jPanel1.getComponent(3)).setText("geheim");
    dlg.ButtonOK_actionPerformed(null);
    // The confirmed password is not stored as plain text, yet checkPassword accepts it and rejects
    // the other word.
    assertNotEquals("geheim", f.XMLPassword.getAttribute("Value", ""));
    assertTrue(f.checkPassword("geheim"));
    assertFalse(f.checkPassword("anders"));
    f.dispose();
  }

  static int[] values() {
    // Values of all parameters in list order, for comparison with expected arrays.
    return CParameter.allParameter.stream().mapToInt(o -> ((CParameter)o).value).toArray();
  }
}
