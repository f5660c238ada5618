/*
 * Gives indexed access to a UI object's item lists, with a count and a name for each index.
 */
package galrefen;

import java.util.Vector;

public interface IUiObjectEinstellungenItems {
    public void setUiItems(int num,Vector value);
    public Vector getUiItems(int num);
    public int getUiItemsCount();
    public String getUiItemsName(int num);
}
