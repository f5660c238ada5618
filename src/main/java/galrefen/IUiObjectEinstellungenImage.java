/*
 * Lets a UI object's settings read and replace its image as a string.
 */
package galrefen;

public interface IUiObjectEinstellungenImage {
    String getUiImage();
    public void setUiImage(String image);
}
