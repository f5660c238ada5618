/*
 * Link to the device over a serial port at 38400 baud. Incoming checksummed lines update
 * parameters flagged reciveSerial, and changes to parameters flagged sendSerial are written out as
 * such lines. It registers as a global parameter listener and uses its own source id so received
 * values are not echoed back. It tracks a port state and a link state for ISerialStateListener
 * objects, and a daemon timer checks every 500 ms whether a good line arrived within the last 2000
 * ms. Traffic in both directions is suspended while CUpdateHandler.upload_active is set.
 */
package galrefen;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import ralvabex.Port;
import ralvabex.Portlist;
import ralvabex.ReadListener;

/**
 * Verbindung zum Geraet: Zeilen "I<id>,<value>,<sum>" in beide Richtungen
 * (sum = Summe der Zeichencodes von "I<id>,<value>" modulo 256).
 */
public class CSerialSubsystem implements ReadListener, IDataInfoListener {

  private static CSerialSubsystem myInstance;
  private Port port = null;
  private int mySourceId;
  private Vector stateListeners = new Vector();
  private int portState = ISerialStateListener.STATE_PORT_CLOSED;
  private int activeState = ISerialStateListener.STATE_NotActive;
  private long lastGoodLine = 0;
  private HashMap lastSent = new HashMap();

  public CSerialSubsystem() {
    // The most recently constructed instance is the one getInstance and getPort return.
    myInstance = this;
    mySourceId = ++CUiObjectParameter.id_count;
    CParameter.addAllChangeListener(this);
    if (!CMainClass.PortSimulationMode) {
      openPort(CMainClass.overridePort != null ? CMainClass.overridePort : Portlist.getInstance().getSelectedPort());
    }
    Timer t = new Timer(true);
    t.schedule(new TimerTask() {
      public void run() {
        checkTimeout();
      }
    }, 500, 500);
  }

  public static CSerialSubsystem getInstance() {
    return myInstance;
  }

  public static Port getPort() {
    return myInstance == null ? null : myInstance.port;
  }

  public static String genOutInfo(int id, int value) {
    String s = "I" + id + "," + value;
    // Example: id 1 and value 5 give I1,5, whose character codes 73+49+44+53 sum to 219, so the
    // line is I1,5,219.
    return s + "," + checksum(s);
  }

  static int checksum(String s) {
    int sum = 0;
    for (int i = 0; i < s.length(); i++) sum += s.charAt(i);
    return sum % 256;
  }

  public synchronized void openPort(String name) {
    if (port != null) port.Close();
    port = null;
    // Forgetting the sent values makes the first change after reopening always go out, even with
    // optimize set.
    lastSent.clear();
    if (name != null && name.length() > 0) {
      Port p = new Port(name);
      if (p.Open()) {
        p.Setup(38400, 0);
        p.StartReadThread(this);
        port = p;
        // Starting the clock now keeps checkTimeout from reporting a timeout right after opening.
        lastGoodLine = System.currentTimeMillis();
      }
    }
    setPortState(port != null ? ISerialStateListener.STATE_PORT_OPENED : ISerialStateListener.STATE_PORT_CLOSED);
    setActiveState(ISerialStateListener.STATE_NotActive);
  }

  public void addStateListener(ISerialStateListener l) {
    stateListeners.add(l);
    // New listeners get the current states at once.
    l.stateChanged(portState);
    l.stateActive(activeState);
  }

  private void setPortState(int s) {
    portState = s;
    Object[] l = stateListeners.toArray();
    for (int i = 0; i < l.length; i++) ((ISerialStateListener)l[i]).stateChanged(s);
  }

  private void setActiveState(int s) {
    if (s == activeState) return;
    activeState = s;
    Object[] l = stateListeners.toArray();
    for (int i = 0; i < l.length; i++) ((ISerialStateListener)l[i]).stateActive(s);
  }

  void checkTimeout() {
    if (port == null) setActiveState(ISerialStateListener.STATE_NotActive);
    else if (System.currentTimeMillis() - lastGoodLine > 2000) setActiveState(ISerialStateListener.STATE_Timeout);
  }

  public void StringRecive(String line) {
    if (CUpdateHandler.upload_active || !line.startsWith("I")) return;
    String[] f = line.trim().split(",");
    if (f.length != 3) return;
    try {
      int id = Integer.parseInt(f[0].substring(1));
      int value = Integer.parseInt(f[1]);
      // A bad checksum reports CsumFailure but does not refresh lastGoodLine, so repeated failures
      // end in Timeout after 2000 ms.
      if (Integer.parseInt(f[2]) != checksum(f[0] + "," + f[1])) {
        setActiveState(ISerialStateListener.STATE_CsumFailure);
        return;
      }
      lastGoodLine = System.currentTimeMillis();
      setActiveState(ISerialStateListener.STATE_Active);
      CParameter p = CParameter.getParameterFromId(id);
      if (p != null && p.reciveSerial) {
        // Recording the received value means that, with optimize set, a later local change to this
        // same value is not sent.
        lastSent.put(Integer.valueOf(id), Integer.valueOf(value));
        CParameter.adjustParameter(new CAdjustment(mySourceId, id, value));
      }
    }
    catch (NumberFormatException ex) {
    }
  }

  public void newValue(CParameter param, CAdjustment adj) {
    if (adj.getSource() == mySourceId || !param.sendSerial || CUpdateHandler.upload_active || port == null) return;
    Integer last = (Integer)lastSent.get(Integer.valueOf(param.id));
    // With optimize set, a value equal to the last one sent or received for this id is not written
    // again.
    if (param.sendSerialOptimize && last != null && last.intValue() == adj.getValue()) return;
    lastSent.put(Integer.valueOf(param.id), Integer.valueOf(adj.getValue()));
    port.Write(genOutInfo(param.id, adj.getValue()) + "\n");
  }
}
