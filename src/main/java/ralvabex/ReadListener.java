/*
 * Callback interface that receives text lines, one String per StringRecive call.
 */
package ralvabex;

public interface ReadListener
{
  public void StringRecive(String line);
}
