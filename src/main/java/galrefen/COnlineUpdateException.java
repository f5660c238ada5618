/*
 * Checked exception that holds only a message string, with no cause attached.
 */
package galrefen;

public class COnlineUpdateException extends Exception {
	public COnlineUpdateException(String msg){
		super(msg);
	}
}
