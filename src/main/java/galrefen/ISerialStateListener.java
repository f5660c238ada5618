package galrefen;

public interface ISerialStateListener {

	public int STATE_NONE=0;
	public int STATE_IDLE=1;
	public int STATE_Running=2;
	public int STATE_PORT_OPENED=3;
	public int STATE_PORT_CLOSED=4;

	public int STATE_Active=0;
	public int STATE_NotActive=1;	
	public int STATE_Timeout=2;
	public int STATE_CsumFailure=3;
	
	/**
	 * Gibt das Ergebnis der Kommunikation mit dem uP wieder
	 * @param state
	 */
	public void stateActive(int state);
	
	/**
	 * Gibt Die Verbindungshistory wieder
	 * @param state
	 */
	public void stateChanged(int state);
}
