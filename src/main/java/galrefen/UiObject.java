package galrefen;

import net.n3.nanoxml.IXMLElement;

public interface UiObject {


  public boolean isSelected();
  public void setSelected(boolean isSelected);

  /**
   * Signalisiert das Edit mode an und aus ist. Beim aktivaieren
   * werden vorher alle Zeiger auf die Parameter gesetzt.
   * @param EditMode ist true wenn der Editormode aktiv ist
   */
  public void setEditMode(boolean EditMode);
  public IXMLElement getXML();
  public void setXML(IXMLElement XMLTag);
  public void newValue(int val);
  public void willDeleteObject();
  public void callParameterEditor();
  public void callUiEditor();
}
