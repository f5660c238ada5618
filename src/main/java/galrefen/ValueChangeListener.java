/*
 * Callback that is told when an adjustment has a new value.
 */
package galrefen;

public interface ValueChangeListener {

  void newValue(CAdjustment adjustment);
}
