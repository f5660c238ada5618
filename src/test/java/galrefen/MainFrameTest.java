package galrefen;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.XMLWriter;

class MainFrameTest {

  @BeforeAll
  static void init() throws Exception {
    TestSupport.init();
    CMainClass.PortSimulationMode = true;
  }

  static String text(IXMLElement xml) throws Exception {
    StringWriter w = new StringWriter();
    new XMLWriter(w).write(xml, true);
    return w.toString();
  }

  static CMainFrame frame(String name) throws Exception {
    CMainClass.config_path = name + ".xml";
    CMainClass.config_path_crypt = name + ".sec";
    return new CMainFrame();
  }

  @Test
  void configurationSurvivesSavingPlainAndEncrypted() throws Exception {
    new File("round.sec").delete();
    Files.copy(new File(System.getProperty("basedir"), "config.xml").toPath(), new File("round.xml").toPath(),
               java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    CMainFrame f = frame("round");
    assertEquals(1, f.TabbedPanePanels.getTabCount());
    assertEquals("GalreFen " + CVersion.sVersion, f.getTitle());
    CParameter.adjustParameter(new CAdjustment(0, 99, 321));
    f.XMLPassword.setAttribute("Value", CMainClass.sc.encrypt("geheim"));
    CUiObjectPanel panel = (CUiObjectPanel)((javax.swing.JScrollPane)f.TabbedPanePanels.getComponentAt(0)).getViewport().getComponent(0);
    panel.addNewObject("Bar", new Point(5, 6));
    String expected = text(f.getConfig());
    f.saveConfig(false);
    f.saveConfig(true);
    f.dispose();

    CMainFrame plain = frame("round");
    assertEquals(expected, text(plain.getConfig()));
    assertTrue(plain.checkPassword("geheim"));
    assertFalse(plain.checkPassword("falsch"));
    plain.dispose();

    new File("round.xml").delete();
    assertFalse(Files.readString(new File("round.sec").toPath()).contains("CONFIG"));
    CMainFrame crypt = frame("round");
    assertEquals(expected, text(crypt.getConfig()));
    crypt.dispose();
  }

  @Test
  void panelXmlCreatesEveryObjectType() throws Exception {
    CUiObjectPanel a = new CUiObjectPanel();
    for (String type : CUiObjectPanel.TYPES) a.addNewObject(type, new Point(1, 2));
    CUiObjectPanel b = new CUiObjectPanel();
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
    model.setValueAt(Boolean.TRUE, 0, 0);
    for (Object o : CParameter.allParameter) ((CParameter)o).value = 0;
    f.loadParameters(file);
    assertArrayEquals(new int[] {10, 0, 0, 40, 0}, values());
    model.selectAll();
    f.loadParameters(file);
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
    assertFalse(f.MenuEdit.getItem(3).isEnabled());
    assertTrue(f.setEditMode(true));
    assertTrue(f.MenuEdit.getItem(3).isEnabled());
    CNewPasswordDialog dlg = new CNewPasswordDialog(f, f.XMLPassword);
    ((JPasswordField)dlg.jPanel1.getComponent(1)).setText("geheim");
    ((JPasswordField)dlg.jPanel1.getComponent(3)).setText("anders");
    Thread ok = new Thread(() -> dlg.ButtonOK_actionPerformed(null));
    ok.start();
    assertTrue(TestSupport.waitFor(() -> java.util.Arrays.stream(Window.getWindows()).anyMatch(w -> w.getOwner() == dlg && w.isVisible()), 3000));
    for (Window w : Window.getWindows()) if (w.getOwner() == dlg) SwingUtilities.invokeLater(w::dispose);
    ok.join(3000);
    assertEquals("", f.XMLPassword.getAttribute("Value", ""));

    ((JPasswordField)dlg.jPanel1.getComponent(3)).setText("geheim");
    dlg.ButtonOK_actionPerformed(null);
    assertNotEquals("geheim", f.XMLPassword.getAttribute("Value", ""));
    assertTrue(f.checkPassword("geheim"));
    assertFalse(f.checkPassword("anders"));
    f.dispose();
  }

  static int[] values() {
    return CParameter.allParameter.stream().mapToInt(o -> ((CParameter)o).value).toArray();
  }
}
