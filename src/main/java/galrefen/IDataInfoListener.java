/*
 * Callback that receives a new value for a parameter along with its adjustment.
 */
package galrefen;

public interface IDataInfoListener {
  void newValue(CParameter param, CAdjustment adj);
}
