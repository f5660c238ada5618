/*
 * Holds one parameter change: the id of the object that made it, the parameter id and the new
 * value. CParameter.adjustParameter uses the source id to skip the originator.
 */
package galrefen;

import java.util.Date;

/**
 * Eine Wertaenderung eines Parameters: wer (source), welcher Parameter, welcher Wert, wann.
 */
public class CAdjustment {

  private int source;
  private int parameter;
  private int value;
  /**
   * Set when the object is built, so the clamped copy made in adjustParameter gets its own time.
   */
  private Date timestamp = new Date();

  public CAdjustment(int source, int parameter, int value) {
    this.source = source;
    this.parameter = parameter;
    this.value = value;
  }

  public int getSource() {
    return source;
  }

  public int getParameter() {
    return parameter;
  }

  public int getValue() {
    return value;
  }

  public Date getTimestamp() {
    return timestamp;
  }
}
