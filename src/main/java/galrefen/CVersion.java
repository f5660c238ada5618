/*
 * Holds the program's version text as a single public constant.
 */
package galrefen;

public class CVersion {

  public final static String sVersion="3.10 29.07.2007";
}
