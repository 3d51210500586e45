/*
 * Loads the NativeIdleTime JNI library and exposes the idle time through static getIdleTime, plus
 * enable and disable calls that DesktopIndicator makes in initialize and cleanup. On failure
 * getIdleTime returns 0, enable passes the error to UVCLogger.a, and disable ignores it.
 */
package NativeLib.Win32;

import com.uvc.utils.UVCLogger;

public class NativeIdleTime
{
     private int handler =0;
     /**
      * A null path loads by name from java.library.path; otherwise the DLL name is appended, so
      * the path must end with a separator.
      */
     public static boolean initialize(String libPath) {
         try {

     	   	if(libPath==null) System.loadLibrary("NativeIdleTime");
     		else System.load(libPath + "NativeIdleTime.dll");

           return true;
         }
         catch (Throwable t) {
           UVCLogger.a(t,"NativeIdleTime: "+t, false);
           return false;
         }
      }

    private synchronized native static int nativeGetIdleTime();
    static public int getIdleTime() {
        try {
            return nativeGetIdleTime();
        } catch( Throwable t) {
        }
        return 0;
    }
     private synchronized native void nativeEnable();
     public void enable() {
         try {
             nativeEnable();
         } catch( Throwable t) {
             UVCLogger.a(t,"NativeIdleTime: "+t, false);
         }

     }
     private synchronized native void nativeDisable();
     public void disable() {
         try {
             nativeDisable();
         } catch( Throwable t) {
         }

     }

}
