/*
 * Connects the application to Windows native code through JNI. initialize loads the
 * DesktopIndicator and NativeIdleTime libraries and turns the icon resource names into native
 * image ids. It then builds the localized tray menu labels, registers the main listener and shows
 * the main tray icon. Most public methods return early while bInitialized is false and otherwise
 * forward to synchronized native methods, catching any Throwable. The fire* methods pass events to
 * the registered NativeOSListener instances. File associations go through JDIC's
 * AssociationService or native registry calls, and window flashing runs on one static Swing Timer
 * shared with FlashWindowListener.
 */
package NativeLib.Win32;

import NativeLib.NativeOSInterface;
import NativeLib.NativeOSListener;

import com.uvc.h.aj;
import com.uvc.h.al;
import com.uvc.utils.LocaleUtils;
import com.uvc.utils.SystemUtils;
import com.uvc.utils.UVCLogger;
import com.uvc.utils.Utils;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Timer;

import org.jdesktop.jdic.desktop.Desktop;
import org.jdesktop.jdic.filetypes.Action;
import org.jdesktop.jdic.filetypes.Association;
import org.jdesktop.jdic.filetypes.AssociationService;
import org.jdesktop.jdic.icons.impl.WinIconProvider;

public class DesktopIndicator implements NativeOSInterface {
  private Frame parentFrame;
  private NativeOSListener mainlistener=null;
  private boolean bInitialized = false;
  /**
   * Native image ids for the seven status icons, indexed the same as ToolTipName; initialize fills
   * it and updateIcon reads it. Because it is static, every instance shares it, and a later
   * initialize overwrites it.
   */
  static int[] imageID = new int[7];
  /**
   * Resource names passed to loadImage; the _16 variants replace these on OS versions below 5.1.
   */
  private final static String[] IconFiles = new String[] { "UVICON1",
      "UVICON2", "UVICON3", "UVICON4", "UVICON5", "UVICON6", "UVICON7" };
  private final static String[] IconFiles_16 = new String[] { "UVICON1_16",
      "UVICON2_16", "UVICON3_16", "UVICON4_16", "UVICON5_16", "UVICON6_16", "UVICON7_16" };
  /**
   * Holds one id, so updateIcon(1, index) accepts only index 0.
   */
  static int[] newMailImageID = new int[1];
  private final static String[] NewMailIconFiles = new String[] { "NEWMAILICON1" };
  private final static String[] NewMailIconFiles_16 = new String[] { "NEWMAILICON1_16" };
  private final static String[] ToolTipName = new String[] {
      "UVC_Universal_Village", "UVC_Universal_Village_(Away)",
      "UVC_Universal_Village_(Busy)", "UVC_Universal_Village_(Invisible)",
      "UVC_Universal_Village_(Not_Signed_In)",
      "UVC_Universal_Village_(Disconnected)",
      "UVC_Universal_Village_(Waiting_for_data)" };
  /**
   * Set only by show; updateIcon type 0 and updateSystrayMenu do nothing until it is true.
   */
  private boolean bMainIconShowing = false;
  /**
   * One Timer shared by all instances and frames; flashWindow creates it lazily, and
   * FlashWindowListener stops it when its last action listener is removed.
   */
  static Timer loop;
  /**
   * Slot 0 is the main icon and slot 1 the new-mail icon, matching the type argument of update and
   * hide; any other type is outside these arrays.
   */
  private int[] trayimage = new int[2];
  private String[] tooltip = new String[2];
  /**
   * Fourteen localized labels; only show passes them to nativeEnable, so they are fixed once the
   * main icon is first shown.
   */
  private String[] menuStrList;
  private int instanceID = 0;
  /**
   * NativeOSListener instances notified by the fire* methods.
   */
  private Vector listeners = new Vector();

  private int handler = 0;

  private NativeIdleTime idletime = null;

  public DesktopIndicator(Frame parentFrame) {
    this.parentFrame = parentFrame;
  }

  /**
   * Every failed step returns early and leaves bInitialized false, so all guarded methods stay
   * no-ops. The idle-time library, the icons and the menu are only reached once the
   * DesktopIndicator library has loaded.
   */
  public void initialize(NativeOSListener mainlistener, int instanceID) {
     // load the native library
     this.mainlistener=mainlistener;
	 // A null path makes both libraries load by name from java.library.path; otherwise file names
	 // are appended directly, so the path must end with a separator.
	 String nativelibpath = System.getProperty("WebDev.NativeLibPath");

	 if (!initialize(nativelibpath)) {
       UVCLogger.a(UVCLogger.c, "Either you are not on Windows, or there is a problem with the DesktopIndicator library!");
       return;
     }
     if (!NativeIdleTime.initialize(nativelibpath)) {
       UVCLogger.a(UVCLogger.c,
            "Either you are not on Windows, or there is a problem with the NativeIdleTime library!");
       return;
     }
	 String[] tmp_iconfiles = IconFiles;
	 String[] tmp_newmailiconfiles = NewMailIconFiles;
	 String osverstr = System.getProperty("os.version");
	 // use the _16 icon set on OS versions below 5.1
	 if(osverstr!=null){
		 // Examples: os.version "5.0" has '5' then '0' at index 2 and picks the _16 sets; "5.1",
		 // "6.1" and "10.0" (a major version of two digits) keep the default sets.
		 if(osverstr.indexOf('.') == 1 && (osverstr.charAt(0) < '5' || (osverstr.charAt(0) == '5' && osverstr.charAt(2) == '0'))){
			 tmp_iconfiles = IconFiles_16;
			 tmp_newmailiconfiles = NewMailIconFiles_16;
		 }
	 }

	 // loadImage returns -1 on any native failure, which stops initialization before bInitialized
	 // is set.
	 for (int i = 0; i < imageID.length; i++) {
       imageID[i] = loadImage(tmp_iconfiles[i]);
       if (imageID[i] == -1) {
         UVCLogger.a(UVCLogger.c,"Could not load the image file " + tmp_iconfiles[i]);
         return;
       }
     }
     for (int i = 0; i < newMailImageID.length; i++) {
       newMailImageID[i] = loadImage(tmp_newmailiconfiles[i]);
       if (newMailImageID[i] == -1) {
         UVCLogger.a(UVCLogger.c, "Could not load the image file " + tmp_newmailiconfiles[i]);
         return;
       }
     }
     // The main icon starts with the first status image and the tooltip for ToolTipName[0].
     trayimage[0] = imageID[0];
     tooltip[0] = LocaleUtils.a("Resources/LocaleInfo", "UVC_Universal_Village");
     this.instanceID = instanceID;
     // nativeEnable receives this array exactly as built, so reordering it changes which label
     // sits at each index the native side gets.
     menuStrList = new String[14];
     menuStrList[0] = LocaleUtils.a("Resources/LocaleInfo", "Show_UVC");
     menuStrList[1] = LocaleUtils.a("Resources/LocaleInfo", "New_Contact");
     menuStrList[2] = LocaleUtils.a("Resources/LocaleInfo", "New_Task");
     menuStrList[3] = LocaleUtils.a("Resources/LocaleInfo", "New_Note");
     menuStrList[4] = LocaleUtils.a("Resources/LocaleInfo", "New_Appointment");
     menuStrList[5] = LocaleUtils.a("Resources/Messenger/LocaleInfo", "My_Status");
     menuStrList[6] = LocaleUtils.a("Resources/LocaleInfo", "Sign_In");
     menuStrList[7] = LocaleUtils.a("Resources/LocaleInfo", "Sign_Out");
     menuStrList[8] = LocaleUtils.a("Resources/LocaleInfo", "Send_Instant_Message");
     menuStrList[9] = LocaleUtils.a("Resources/LocaleInfo", "Exit");
     menuStrList[10] = LocaleUtils.a("Resources/Messenger/LocaleInfo", "Online");
     menuStrList[11] = LocaleUtils.a("Resources/Messenger/LocaleInfo", "Away");
     menuStrList[12] = LocaleUtils.a("Resources/Messenger/LocaleInfo", "Busy");
     menuStrList[13] = LocaleUtils.a("Resources/Messenger/LocaleInfo", "Invisible");

     // Must be set before show, because show returns immediately while bInitialized is false.
     bInitialized = true;
     addDesktopIndicatorListener(mainlistener);
     show();
     // Idle tracking is switched on only after everything above has succeeded; cleanup disables
     // it.
     idletime = new NativeIdleTime();
     idletime.enable();
     // use the native file dialog
     aj.setNativeProxyFactory(new al() {
         public aj getInstance(Component parent, String dir) {
           return new XFileDialog(parent, dir);
         }
       });

   }

   /**
    * Undoes initialize. bInitialized is cleared only after hide(0), because hide does nothing once
    * it is false. A second call returns at once.
    */
   public void cleanup() {
     if (!bInitialized)
       return;
     removeDesktopIndicatorListener(mainlistener);
     hide(0);
     bInitialized = false;

     if (idletime != null) {
       idletime.disable();
     }
     // delay to wait for disable icon
     SystemUtils.a(100L);
   }

  /**
   * Reads two registry values with bLM false. If either is missing, it runs InstallUVCMapi.exe
   * through cmd /c and waits for it to finish; any failure goes to UVCLogger.a and is otherwise
   * ignored. It then writes the UVC path under bLM true, only if that default value is absent.
   */
  private void updateAssociationRegistry() {
    byte[] strba = nativeGetRegistryValue(false,
        "SOFTWARE\\Clients\\Mail\\UVC\\Capabilities\\StartMenu", "Mail");

    if (strba == null
        || nativeGetRegistryValue(false, "SOFTWARE\\RegisteredApplications",
            "UVC") == null) {
      try {
        // The extra pair of quotes around the whole command line keeps cmd from stripping the
        // quotes around each path.
        Runtime.getRuntime().exec(
            new String[] {
                "cmd", "/c",
                "\"\"" + Utils.b() + "InstallUVCMapi.exe\" -uvcpath:\""
                    + Utils.d("UVC.exe") + "\" -mapipath:\"" + Utils.b() + "UVCMapi.dll\"\"" })
            .waitFor();
      } catch (Throwable ie) {
    	UVCLogger.a(ie, null, true);
      }
    }

    byte[] uvcpath = nativeGetRegistryValue(true, "SOFTWARE\\Universal Village Corporation\\UVC", "");
    if (uvcpath == null) {
      UVCLogger.a("Update registry with UVC path");
      nativeSetRegistryValue(true, "SOFTWARE\\Universal Village Corporation\\UVC", "", Utils.d("UVC.exe")
          .getBytes(), 2);
    }
  }

  /**
   * Does nothing when SystemUtils.e() is false. The registry is refreshed first, and native
   * failures are silently dropped.
   */
  public void launchAssociationUI(String ext) {
    if (!SystemUtils.e())
      return;
    // Update registry before resetting association
    updateAssociationRegistry();
    try {
      nativeLaunchAssociationUI(ext);
    } catch (Throwable e) {

    }
  }

  /**
   * Returns true when SystemUtils.e() is false, so callers treat the association as already the
   * default. Any native failure returns false.
   */
  public boolean isCurrentAppDefaultAssociation(String ext, String verb, boolean bMimeType) {
    if (!SystemUtils.e())
      return true;

    try {
      if (!nativeIsCurrentAppDefaultAssociation(ext, verb, bMimeType))
        return false;
      return true;
    } catch (Throwable e) {
      UVCLogger.a(e, null, true);
    }
    return false;
  }

  public void setAppAssociationAsDefaultAll(String ext) {
    if (!SystemUtils.e())
      return;
    // Update registry before resetting association
    updateAssociationRegistry();
    try {
      nativeSetAppAsDefaultAll(ext);
    } catch (Throwable e) {
      UVCLogger.a(e, null, true);
    }
  }

  /**
   * For an extension, it reuses any existing association and unregisters it first if it already
   * has actions. For a MIME type, it starts a fresh association holding only that type. Either way
   * it adds an "open" action before registering.
   */
  public void addAssociation(boolean bMimeType, String value, String application) {
    AssociationService assocService = new AssociationService();

    Association assoc = new Association();
    if (!bMimeType) {
      Association oldassoc = assocService.getFileExtensionAssociation(value);
      if (oldassoc == null) {
        assoc.addFileExtension(value);
      } else {
        assoc = oldassoc;
      }
      try {
        List actionList = assoc.getActionList();
        if (actionList != null && !actionList.isEmpty()) {
          Iterator iter = actionList.iterator();
          while (iter.hasNext()) {
            Action a = (Action) iter.next();
            UVCLogger.a("Old Association action: " + a.toString());
          }
          assocService.unregisterUserAssociation(assoc);
        }
      } catch (Throwable te) {
        UVCLogger.a(te, null, true);
      }
    } else {
      assoc.setMimeType(value);
    }

    // Example: application "C:\\Program Files\\UVC.exe" gives the command
    // "\"C:\\Program Files\\UVC.exe\" -open \"%1\"", and Windows replaces %1 with the opened file's
    // path; the quotes keep each path one argument.
    Action act = new Action("open", "\"" + application + "\" -open \"%1\"");
    assoc.addAction(act);
    try {
      assocService.registerUserAssociation(assoc);
    } catch (Throwable te) {
      UVCLogger.a(te, null, true);
    }
  }

  /**
   * Static, so it does not depend on bInitialized; NativeIdleTime returns 0 when the native call
   * fails.
   */
  public int getIdleTime() {
    return NativeIdleTime.getIdleTime();
  }

  public boolean isNativeEnabled() {
    return this.bInitialized;
  }

  public void hideIcon(int index) {
    if (!this.bInitialized)
      return;
    hide(index);
  }

  /**
   * Type 0 takes index 0..6 into imageID and ToolTipName, but only once the main icon is showing.
   * Type 1 always uses the new-mail icon. Any other type is ignored.
   */
  public void updateIcon(int type, int index) {
    if (!this.bInitialized)
      return;
    if (type == 0 && this.bMainIconShowing) {
      update(0, imageID[index], LocaleUtils.a("Resources/LocaleInfo", ToolTipName[index]));
    } else if (type == 1) {
      update(1, newMailImageID[index], LocaleUtils.a("Resources/Messenger/LocaleInfo", "New_Message(s)"));
    }
  }

  /**
   * A jawt.dll load failure is only passed to UVCLogger.a, so the result depends on
   * DesktopIndicator alone; with a null path jawt is not loaded here at all.
   */
  public static boolean initialize(String libPath) {
    if (libPath != null) {
      try {
        System.load(libPath + "jawt.dll");
      } catch (Throwable t) {
        UVCLogger.a(t, "jawt: " + t, false);
      }
    }
    try {
      if (libPath == null)
        System.loadLibrary("DesktopIndicator");
      else
        System.load(libPath + "DesktopIndicator.dll");

      return true;
    } catch (Throwable t) {
      UVCLogger.a(t, "DesktopIndicator: " + t, false);
      return false;
    }
  }

  private synchronized static native int nativeLoadImage(String lpszResID);

  /**
   * Turns a resource name into a native image id, returning -1 if the native call throws.
   */
  public static int loadImage(String lpszResID) {
    try {
      return nativeLoadImage(lpszResID);
    } catch (Throwable t) {
      UVCLogger.a(t, "DesktopIndicator: " + t, false);
      return -1;
    }
  }

  private synchronized static native void nativeFreeImage(int id);

  public static void freeImage(int id) {
    try {
      nativeFreeImage(id);
    } catch (Throwable t) {
    }
  }

  /**
   * The only place the menu strings reach native code; bMainIconShowing is set only if
   * nativeEnable returns without throwing.
   */
  public void show() {
    if (!this.bInitialized)
      return;
    try {
      nativeEnable(0, trayimage[0], menuStrList, tooltip[0]);
      this.bMainIconShowing = true;
    } catch (Throwable t) {
    	UVCLogger.a(t, null, true);
    }
  }

  /**
   * Records the image and tip before the native call, so trayimage and tooltip keep the new values
   * even if it fails. A null menu is passed so the native side keeps the existing menu.
   */
  public void update(int type, int resID, String tip) {
    if (!bInitialized)
      return;
    trayimage[type] = resID;
    tooltip[type] = tip;
    try {
      nativeEnable(type, resID, null, tip);
    } catch (Throwable t) {
    	UVCLogger.a(t, null, true);
    }
  }

  public void hide(int type) {
    if (!bInitialized)
      return;
    try {
      nativeDisable(type);
    } catch (Throwable t) {
    }
  }

  public void notifyMessage(String msg, int title, int showtime) {
    if (!bInitialized)
      return;
    try {
      nativeNotifyMessage(msg, title, showtime);
    } catch (Throwable t) {
    }
  }

  /**
   * Instance natives lock this object and static natives lock the class, so calls of each kind run
   * one at a time.
   */
  private synchronized native void nativeEnable(int type, int resID, Object[] menStr, String tooltip);

  private synchronized native void nativeDisable(int type);

  private synchronized native void nativeNotifyMessage(String msg, int title, int showtime);

  private synchronized native boolean nativeSendMail(Object[] to, Object[] cc, Object[] bcc, String subject, String body,
                                                     Object[] attachment, String messageSourceFile, boolean bMAPIDialog);

  private synchronized native boolean nativeShowDocument(String fileName);

  private synchronized native void nativeWindowAlpha(Window w, int transparency);

  /**
   * Package-private because FlashWindowListener calls it on every timer tick.
   */
  final synchronized native void nativeFlashWindow(Frame f);

  private synchronized native void nativeUpdateStatus(int type, int status);

  private synchronized native void nativeSetAutoStart(String propname);

  private synchronized native boolean nativeIsAutoStart();

  private synchronized native boolean nativeSavePwd(String strToHash, byte[] strToSave);

  private synchronized native byte[] nativeGetPwd(String strToHash);

  // Association
  private synchronized native void nativeLaunchAssociationUI(String ext);

  private synchronized native boolean nativeIsCurrentAppDefaultAssociation(String ext, String verb, boolean bMimeType);

  private synchronized native void nativeSetAppAsDefaultAll(String ext);

  private synchronized native byte[] nativeGetRegistryValue(boolean bLM, String szSubKey, String lpcszValueName);

  private synchronized native boolean nativeSetRegistryValue(boolean bLM, String szSubkey, 
		  String lpcszValueName,byte[] Value, int valueType);

  /**
   * Converts each List to an array and passes null lists on as null. Returns false when not
   * initialized or when the native call throws.
   */
  public boolean sendMail(List to, List cc, List bcc, String subject, String body, List attachment, String messageSourceFile,
                          boolean bMAPIDialog) {
    if (!bInitialized)
      return false;
    boolean retvalue = false;
    try {
      retvalue = nativeSendMail(to == null ? null: to.toArray(), cc == null ? null: cc.toArray(), bcc == null ? null: bcc.toArray(),
                                subject, body, attachment == null ? null: attachment.toArray(), messageSourceFile, bMAPIDialog);
    } catch (Throwable t) {
    }
    return retvalue;
  }

  public boolean showDocument(String fileName) {
    if (!bInitialized)
      return false;
    boolean retvalue = false;
    try {
      retvalue = nativeShowDocument(fileName);
    } catch (Throwable t) {
    }
    return retvalue;
  }

  /**
   * Iterates over a clone, so a listener that adds or removes listeners during dispatch does not
   * change who receives this event.
   */
  public void fireMenuCommand(int cmd) {
    Vector tmplist = (Vector) listeners.clone();
    Enumeration e = tmplist.elements();
    while (e.hasMoreElements()) {
      NativeOSListener l = (NativeOSListener) e.nextElement();
      l.onDesktopIndicatorMenuCommand(this, cmd);
    }
  }

  public void fireClicked(int cmd) {
    Vector tmplist = (Vector) listeners.clone();
    Enumeration e = tmplist.elements();
    while (e.hasMoreElements()) {
      NativeOSListener l = (NativeOSListener) e.nextElement();
      l.onDesktopIndicatorClicked(this, cmd);
    }
  }

  public void fireNotifyWindowClicked(int cmd) {
    Vector tmplist = (Vector) listeners.clone();
    Enumeration e = tmplist.elements();
    while (e.hasMoreElements()) {
      NativeOSListener l = (NativeOSListener) e.nextElement();
      l.onNotifyWindowClicked(this, cmd);
    }
  }

  public void fireSysColorChange() {
    Vector tmplist = (Vector) listeners.clone();
    Enumeration e = tmplist.elements();
    while (e.hasMoreElements()) {
      NativeOSListener l = (NativeOSListener) e.nextElement();
      l.onSysColorChange(this);
    }
    UVCLogger.a("SystemColor Change");
  }

  /**
   * Duplicates are kept and notified once per copy; removeDesktopIndicatorListener removes only
   * the first copy.
   */
  public void addDesktopIndicatorListener(NativeOSListener l) {
    listeners.addElement(l);
  }

  public void removeDesktopIndicatorListener(NativeOSListener l) {
    listeners.removeElement(l);
  }

  /**
   * This class and the ones below report every native capability as always available.
   */
  public boolean isNativeMail() {
    return true;
  }

  public boolean isNativeSystray() {
    return true;
  }

  public boolean isNativeBrowser() {
    return true;
  }

  public boolean isNativeCrypto() {
    return true;
  }

  public boolean isNativeAutoStart() {
    return true;
  }

  public boolean isNativeNotifyWindow() {
    return true;
  }

  public boolean isNativeAlpha() {
    return true;
  }

  public boolean isNativeAssociation() {
    return true;
  }

  /**
   * Finds the association for the file's URL and loads its icon file at the requested size through
   * WinIconProvider; null when no association matches. Any Throwable goes to the caller unchanged.
   */
  public Image getNativeFileIcon(File f, int iconSize) {
    try {
      Association assoc = (new AssociationService()).getAssociationByContent(f.toURI().toURL());
      if (assoc == null)
        return null;
      WinIconProvider WP = new WinIconProvider();
      return WP.getIcon(assoc.getIconFileName(), iconSize, Toolkit.getDefaultToolkit());
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  // Rethrows the original throwable unchanged, without wrapping it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T) t;
  }

  /**
   * Directories go through showDocument and so need bInitialized; files go straight to JDIC
   * Desktop.open with no guard or catch.
   */
  public void openNativeFile(File f) {
    if (f.isDirectory())
      showDocument(f.getAbsolutePath());
    else
      Desktop.open(f);
  }

  public void printNativeFile(File f) {
    Desktop.print(f);
  }

  public void setWindowTransparent(Window w, int transparency) {
    if (!bInitialized)
      return;
    try {
      nativeWindowAlpha(w, transparency);
    } catch (Throwable t) {
    	UVCLogger.a(t, null, true);
    }
  }

  /**
   * Example: the first call creates the Timer at FlashRate 1500 ms for frame A and starts it. A
   * repeat call for A finds its listener and returns true without flashing again. A call for frame
   * B adds a second listener and restarts the Timer if it had stopped. Each newly added frame is
   * also flashed once right away, before the first tick.
   */
  public boolean flashWindow(Frame f) {
    if (!bInitialized)
      return false;
    try {
      if (loop == null) {
        loop = new Timer(FlashWindowListener.FlashRate, new FlashWindowListener(this, f));
        loop.start();
      } else {
        ActionListener[] loopListeners = loop.getActionListeners();
        for (int i = 0; i < loopListeners.length; i++) {
          if (loopListeners[i] instanceof FlashWindowListener) {
            if ( ( (FlashWindowListener) loopListeners[i]).frame.equals(f)) {
              // already flashing this frame
              return true;
            }
          }
        }
        loop.addActionListener(new FlashWindowListener(this, f));
        if (!loop.isRunning()) {
          loop.start();
        }
      }
      nativeFlashWindow(f);
    } catch (Throwable t) {
    	UVCLogger.a(t, null, true);
      return false;
    }
    return true;
  }

  public void setAutoStart(String cmdLine) {
    if (!bInitialized)
      return;
    try {
      nativeSetAutoStart(cmdLine);
    } catch (Throwable t) {
    	UVCLogger.a(t, null, true);
    }
  }

  public boolean isAutoStart() {
    if (!bInitialized)
      return false;
    try {
      return nativeIsAutoStart();
    } catch (Throwable t) {
    	UVCLogger.a(t, null, true);
    }
    return false;
  }

  /**
   * Needs both initialization and a shown main icon; otherwise the status change is dropped.
   */
  public void updateSystrayMenu(int type, int status) {
    if (!bInitialized)
      return;
    if (!this.bMainIconShowing)
      return;
    try {
      nativeUpdateStatus(type, status);
    } catch (Throwable t) {
    	UVCLogger.a(t, null, true);
    }
  }

  /**
   * When the native store succeeds, the UVCData.dat file under Utils.a() is deleted. On failure
   * the file is kept and a message goes to UVCLogger.a.
   */
  public void savePwd(String pwdkey, byte[] pwdinfo) {
    if (!bInitialized)
      return;

    try {
      if (nativeSavePwd(pwdkey, pwdinfo)) {
        File f = new File(Utils.a()+"UVCData.dat");
        if (f.exists())
          f.delete();
      } else {
        UVCLogger.a("DesktopIndicator.savePwd: password data was not stored");
      }
    } catch (Throwable e) {
      UVCLogger.a(e, "DesktopIndicator.savePwd: " + e, false);
    }

    }

  /**
   * Native storage is tried first. If it yields null, the contents of UVCData.dat under Utils.a()
   * are returned, and null if that file is absent or reading it throws.
   */
  public byte[] getPwd(String pwdkey) {
    if (!bInitialized)
      return null;
    try {
      byte[] storedPwd = nativeGetPwd(pwdkey);
      if (storedPwd != null)
        return storedPwd;
      File f = new File(Utils.a()+"UVCData.dat");
      if (!f.exists())
        return null;
      try (FileInputStream fis = new FileInputStream(f)) {
        byte[] pwdArray = new byte[fis.available()];
        fis.read(pwdArray);
        return pwdArray;
      }
    } catch (Throwable e) {
      UVCLogger.a(e, "DesktopIndicator.getPwd: " + e, false);
    }
    return null;
  }

  /**
   * Removes the main tray icon when the object is collected; hide does nothing if cleanup already
   * ran.
   */
  protected void finalize() {
    hide(0);
  }

}
