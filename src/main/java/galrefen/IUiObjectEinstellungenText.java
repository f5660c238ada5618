/*
 * Lets a UI object's settings get and replace its multilingual text.
 */
package galrefen;

public interface IUiObjectEinstellungenText {
    public Ci18nString geti18nString();
    public void seti18nString(Ci18nString i18n);
}
