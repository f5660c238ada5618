/*
 * Static bindings to native code for opening, configuring, reading, writing and closing a device;
 * CreateFile returns a long handle that the other handle-taking methods receive.
 */
package ralvabex;

public class SerialFunction
{
  public final static int MODE_READ=1,MODE_WRITE=2;

  public static  native void Init();
  public static  native long CreateFile ( String deviceName , int access);
  public static  native int SerialSetup (long handle, int baud, int handshake);
  public static  native int WriteFile( long handle ,byte [] buffer,int length);
  public static  native int ReadFile( long handle ,byte [] buffer,int length);
  public static  native void CloseFile (long handle );
  public static  native int GetLastError();
  public static native void SetLastError(int error);
  public static  native boolean isWindows();
  static
  {
    // Runs once at class initialization; if the SerialFunction native library is missing from
    // java.library.path, this throws UnsatisfiedLinkError.
    System.loadLibrary("SerialFunction");
  }
}
