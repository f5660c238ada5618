/*
 * Lets a UI object's settings read and set an integer border mode.
 */
package galrefen;

public interface IUiObjectEinstellungenBorderMode{
    void setBorderMode(int mode);
    int getBorderMode();
}
