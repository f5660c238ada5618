/*
 * Tests the parameter model and the UI objects bound to it. They cover range limits and change
 * notification, check boxes that read and write single bits through formulas, and filling a combo
 * without side effects. They also cover the parameter list dialog, the bit formulas and the
 * logger. A CAdjustment here is built from source id, parameter id and value, and a listener
 * registered under the source id is not told of that change.
 */
package galrefen;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.XMLElement;

class ParameterTest {

  @BeforeAll
  static void init() throws Exception {
    TestSupport.init();
  }

  @BeforeEach
  void parameters() {
    // Runs before every test, which then adds its own parameters with add.
    CParameter.init(null);
  }

  static CParameter add(int id) {
    CParameter p = new CParameter(new Ci18nString("P" + id), id);
    CParameter.allParameter.add(p);
    return p;
  }

  @Test
  void adjustLimitsTheValueAndTellsAllButTheSource() {
    CParameter p = add(5);
    p.minimum = 0;
    p.maximum = 100;
    Vector a = new Vector(), b = new Vector(), all = new Vector();
    p.addChangeListener(adj -> a.add(adj.getValue()), 1);
    p.addChangeListener(adj -> b.add(adj.getValue()), 2);
    IDataInfoListener info = (par, adj) -> all.add(par.id + "=" + adj.getValue());
    CParameter.addAllChangeListener(info);
    // 150 is limited to 100 and -3 to 0; both come from source 1, so only listener 2 hears them.
    // Id 77 matches no parameter and nobody is told. After listener 2 is removed, 50 from source 3
    // reaches listener 1. The all-listener sees every change of parameter 5.
    CParameter.adjustParameter(new CAdjustment(1, 5, 150));
    CParameter.adjustParameter(new CAdjustment(1, 5, -3));
    CParameter.adjustParameter(new CAdjustment(1, 77, 1));
    CParameter.cleanupListenersForId(2);
    CParameter.adjustParameter(new CAdjustment(3, 5, 50));
    CParameter.removeAllChangeListener(info);
    assertEquals(50, p.value);
    assertEquals(java.util.List.of(50), a);
    assertEquals(java.util.List.of(100, 0), b);
    assertEquals(java.util.List.of("5=100", "5=0", "5=50"), all);
  }

  /**
   * Builds a UI_OBJECT with a color and a PARAMETER element that binds the given id and display
   * formula.
   */
  static IXMLElement object(int id, String formel) {
    IXMLElement xml = new XMLElement("UI_OBJECT");
    IXMLElement color = new XMLElement("COLOR");
    color.setAttribute("rgb", "#ffffff");
    xml.addChild(color);
    IXMLElement par = new XMLElement("PARAMETER");
    par.setAttribute("Id", "" + id);
    par.setAttribute("Formel", formel);
    xml.addChild(par);
    return xml;
  }

  @Test
  void checkBoxShowsAndWritesOneBitAndOtherObjectsFollow() throws Exception {
    CParameter p = add(12);
    p.value = 17;
    IXMLElement xml = object(12, "isBitSet(x,3)");
    // The FORMEL child writes back to P12 with bit 3 set to the object's value.
    xml.getFirstChildNamed("PARAMETER").addChild(new Formel(12, "setBitValue(P12,3,x)").getXML());
    CUiObjectCheck check = new CUiObjectCheck();
    check.setXML(xml);
    CUiObjectLabel label = new CUiObjectLabel();
    label.setXML(object(12, ""));
    assertFalse(check.getModel().isSelected());

    check.getModel().setSelected(true);
    // 17 with bit 3 set is 25 (17 + 8), and clearing it gives 17 again; the label bound to the
    // same parameter follows.
    assertEquals(25, p.value);
    assertEquals("25", label.getText());
    check.getModel().setSelected(false);
    assertEquals(17, p.value);

    // PARAMETER Element geschrieben und wieder gelesen: die Kopie zeigt dasselbe Bit
    CUiObjectCheck copy = new CUiObjectCheck();
    copy.setXML(check.getXML());
    // 8 has bit 3 set, so the copy rebuilt from XML shows as checked.
    CParameter.adjustParameter(new CAdjustment(0, 12, 8));
    assertTrue(copy.getModel().isSelected());
    IXMLElement written = copy.getXML().getFirstChildNamed("PARAMETER");
    assertEquals("isBitSet(x,3)", written.getAttribute("Formel", ""));
    assertEquals("setBitValue(P12,3,x)", written.getFirstChildNamed("FORMEL").getAttribute("Berechnung", ""));

    // ein geloeschtes Objekt hoert nicht mehr zu
    copy.willDeleteObject();
    CParameter.adjustParameter(new CAdjustment(0, 12, 0));
    assertTrue(copy.getModel().isSelected());
    assertFalse(check.getModel().isSelected());
  }

  @Test
  void fillingAComboLeavesParametersAndTheDeviceAlone() throws Exception {
    add(99).value = 3;
    CParameter p = add(13);
    p.value = 2;
    Vector sent = new Vector();
    IDataInfoListener info = (par, adj) -> sent.add(par.id + "=" + adj.getValue());
    CParameter.addAllChangeListener(info);
    IXMLElement xml = object(13, "");
    IXMLElement items = new XMLElement("ITEMS");
    for (int v : new int[] {5, 2}) {
      IXMLElement item = new XMLElement("ITEM");
      item.setAttribute("Name", "v" + v);
      item.setAttribute("Value", "" + v);
      items.addChild(item);
    }
    xml.addChild(items);
    CUiObjectCombo combo = new CUiObjectCombo();
    combo.setXML(xml);
    // The combo selects the item whose value equals the parameter's current value, 2.
    assertEquals("v2", combo.getSelectedItem());
    // Reordering the items must neither send a value nor change parameter 99 or 13.
    combo.setUiItems(0, new Vector(java.util.List.of(items.getChildAtIndex(1), items.getChildAtIndex(0))));
    assertEquals(java.util.List.of(), sent);
    assertEquals(3, CParameter.getParameterFromId(99).value);
    assertEquals(2, p.value);
    // Only a selection sends a value: index 1 of the reordered list is the item with value 5, sent
    // as 13=5.
    combo.setSelectedIndex(1);
    CParameter.removeAllChangeListener(info);
    assertEquals(java.util.List.of("13=5"), sent);
  }

  @Test
  void parameterListValueIsLimitedAndShown() throws Exception {
    CParameter p = add(9);
    p.maximum = 100;
    CUiObjectLabel label = new CUiObjectLabel();
    label.setXML(object(9, ""));
    javax.swing.JFrame frame = new javax.swing.JFrame();
    CParameterListDialog dlg = new CParameterListDialog(frame);
    // 500 typed into the value column is limited to the maximum of 100 and reaches the bound
    // label.
    dlg.model.setValueAt("500", 0, 2);
    assertEquals(100, p.value);
    assertEquals("100", label.getText());
    assertEquals("100", dlg.model.getValueAt(0, 2));
    // die Typ-Spalte zeigt und nimmt die Beschreibung des Typs
    CParameterType.TypeList.add(new CParameterType(2, "servo", new Ci18nString("Servo")));
    // The type column takes a description and stores the matching type number, here 2.
    dlg.model.setValueAt("Servo", 0, 3);
    CParameterType.TypeList.clear();
    assertEquals(2, p.type);
    dlg.dispose();
    frame.dispose();
  }

  @Test
  void formulasSetAndClearBits() {
    add(4).value = 6;
    // 6 is binary 110. Setting bit 3 gives 14 and clearing bit 1 gives 4. Bit 0 of 6 is not set,
    // so the result is 0, and setting bit 2 to 0 gives 2.
    assertEquals(14, CUiObjectParameter.evaluate("setBit(P4,3)", 0));
    assertEquals(4, CUiObjectParameter.evaluate("clearBit(P4,1)", 0));
    assertEquals(0, CUiObjectParameter.evaluate("isBitSet(x,0)", 6));
    assertEquals(2, CUiObjectParameter.evaluate("setBitValue(x,2,0)", 6));
  }

  @Test
  void loggerWritesTheLinesOfLoggedParameters() throws Exception {
    add(7).log = true;
    add(8);
    File f = File.createTempFile("galrefen", ".log");
    CLogSubsystem log = new CLogSubsystem();
    log.startLog(f.getPath());
    // Only parameter 7 is logged, so the change of parameter 8 writes nothing.
    CParameter.adjustParameter(new CAdjustment(0, 8, 1));
    CParameter.adjustParameter(new CAdjustment(0, 7, 42));
    CParameter.removeAllChangeListener(log);
    assertTrue(TestSupport.waitFor(() -> f.length() > 0, 3000));
    String s = Files.readString(f.toPath());
    // Expects exactly one line: I, the id, the value and a number, ended by CR LF.
    assertTrue(s.matches("I7,42,\\d+\r\n"), s);
  }
}
