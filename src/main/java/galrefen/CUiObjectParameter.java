/*
 * Connects one UI object to parameters in both directions. A parameter change arrives at newValue,
 * and display passes it on to the UI object, through formula with x as the value when formula is
 * not blank. User input goes through setValue: with no Formel entries it sets parameterId
 * directly; otherwise each Formel computes a value for its own register. Only the constructors
 * that take a parameter id or XML register the listener; unregisterListeners removes it again
 * through myId.
 */
package galrefen;

import java.util.Vector;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.XMLElement;

import org.nfunk.jep.JEP;

/**
 * Bindet ein UiObject an einen Parameter.
 * Anzeige: Parameterwert -> optionale Formel (x = Wert) -> uiObject.newValue().
 * Eingabe: ohne Formeln wird der Parameter direkt gesetzt, sonst je Formel
 * Register := Berechnung (x = Eingabewert, P<id> = aktueller Wert von Parameter id).
 */
public class CUiObjectParameter implements ValueChangeListener {

  /**
   * Shared with CUiObjectKurve; the first id handed out is 1.
   */
  public static int id_count = 0;

  public int myId;
  public int parameterId = -1;
  public String formula = "";
  public Vector formeln = new Vector();
  UiObject uiObject;

  /**
   * Registers no listener, unlike the other two constructors.
   */
  public CUiObjectParameter(UiObject uiObject) {
    this.uiObject = uiObject;
    myId = ++id_count;
  }

  public CUiObjectParameter(UiObject uiObject, int parameterId) {
    this(uiObject);
    this.parameterId = parameterId;
    registerListeners();
  }

  public CUiObjectParameter(UiObject uiObject, IXMLElement xml) {
    this(uiObject);
    // A missing Id leaves -1, and registerListeners then subscribes only if getParameterFromId
    // returns a parameter for it.
    parameterId = xml.getAttribute("Id", -1);
    formula = xml.getAttribute("Formel", "");
    Vector v = xml.getChildrenNamed("FORMEL");
    for (int i = 0; i < v.size(); i++) {
      formeln.add(new Formel((IXMLElement)v.get(i)));
    }
    registerListeners();
  }

  public IXMLElement getXML() {
    IXMLElement xml = new XMLElement("PARAMETER");
    xml.setAttribute("Id", "" + parameterId);
    xml.setAttribute("Formel", formula);
    for (int i = 0; i < formeln.size(); i++) {
      xml.addChild(((Formel)formeln.get(i)).getXML());
    }
    return xml;
  }

  public void registerListeners() {
    CParameter p = CParameter.getParameterFromId(parameterId);
    if (p != null) p.addChangeListener(this, myId);
  }

  public void unregisterListeners() {
    CParameter.cleanupListenersForId(myId);
  }

  /**
   * The current value is shown on request rather than at construction.
   */
  public void setInitialValue() {
    CParameter p = CParameter.getParameterFromId(parameterId);
    if (p != null) display(p.value);
  }

  public void newValue(CAdjustment adjustment) {
    display(adjustment.getValue());
  }

  void display(int value) {
    // A blank or whitespace-only formula passes the raw value; with "x/10" the value 537 becomes
    // 53.7, which is shown as 54.
    if (formula.trim().length() == 0) uiObject.newValue(value);
    else uiObject.newValue((int)Math.round(evaluate(formula, value)));
  }

  public void setValue(double x) {
    if (formeln.size() == 0) {
      // Without formulas the input is rounded and written to the bound parameter; Math.round turns
      // 12.5 into 13.
      CParameter.adjustParameter(new CAdjustment(myId, parameterId, (int)Math.round(x)));
      return;
    }
    // Every Formel receives the same input x and is applied in list order.
    for (int i = 0; i < formeln.size(); i++) {
      Formel f = (Formel)formeln.get(i);
      double v = evaluate(f.getBerechnung(), x);
      CParameter.adjustParameter(new CAdjustment(myId, f.getRegister(), (int)Math.round(v)));
    }
  }

  /** Wertet eine Formel mit x und allen Parametern P<id> aus. */
  public static double evaluate(String expression, double x) {
    // A new parser for each call makes every P variable hold the parameter values current at that
    // moment.
    JEP jep = new JEP();
    jep.addStandardFunctions();
    jep.addStandardConstants();
    jep.addFunction("setBit", new CMathFunctionSetBit());
    jep.addFunction("clearBit", new CMathFunctionClearBit());
    jep.addFunction("isBitSet", new CMathFunctionIsBitSet());
    jep.addFunction("setBitValue", new CMathFunctionSetBitValue());
    jep.addVariable("x", x);
    for (int i = 0; i < CParameter.allParameter.size(); i++) {
      CParameter p = (CParameter)CParameter.allParameter.get(i);
      // A parameter with id 40 and value 700 is visible to the expression as P40 = 700.
      jep.addVariable("P" + p.id, p.value);
    }
    jep.parseExpression(expression);
    if (jep.hasError()) {
      System.out.println("Formel '" + expression + "': " + jep.getErrorInfo());
      // On a parse error the input is returned unchanged, so display shows the raw value and
      // setValue writes the rounded input.
      return x;
    }
    return jep.getValue();
  }
}
