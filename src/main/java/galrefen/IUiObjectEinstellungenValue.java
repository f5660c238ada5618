/*
 * Gives indexed access to a UI object's integer values, with a count and a name for each index.
 */
package galrefen;

public interface IUiObjectEinstellungenValue {

    void setUiValue(int num,int value);
    int getUiValue(int num);
    int getUiValueCount();
    String getUiValueName(int num);
}
