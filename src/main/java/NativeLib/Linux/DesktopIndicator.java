/*
 * Provides the Linux desktop integration behind NativeOSInterface, using JDIC for the tray icon,
 * mail, file opening, printing, file icons and file associations. initialize must run first: it
 * registers the main listener, builds the tray popup menu and, when the tray reports a usable
 * screen position, enables tray updates; many other methods return early or give a default until
 * then. Tray and menu events come back through actionPerformed, which turns them into numbered
 * commands or clicks for each registered NativeOSListener. updateSystrayMenu stores a status that
 * popupMenuWillBecomeVisible later reads to enable or disable menu items.
 */
package NativeLib.Linux;

import NativeLib.NativeOSInterface;
import NativeLib.NativeOSListener;

import com.uvc.utils.SystemUtils;
import com.uvc.utils.UVCLogger;
import com.uvc.utils.Utils;

import java.awt.Frame;
import java.awt.Image;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.UIManager;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import m.f;

import org.jdesktop.jdic.desktop.Desktop;
import org.jdesktop.jdic.desktop.Message;
import org.jdesktop.jdic.filetypes.Action;
import org.jdesktop.jdic.filetypes.Association;
import org.jdesktop.jdic.filetypes.AssociationService;
import org.jdesktop.jdic.icons.impl.UnixIconProvider;
import org.jdesktop.jdic.tray.SystemTray;
import org.jdesktop.jdic.tray.TrayIcon;

/**
 * Acts as its own ActionListener for the menu items and tray icon, and as the popup's
 * PopupMenuListener.
 */
public class DesktopIndicator implements NativeOSInterface,ActionListener,PopupMenuListener
{
	//Icons for the system tray
	static ImageIcon quickImage;
	/**
	 * These image fields are static, so each instance's initialize reassigns them and the last
	 * load sets the images that every instance shows.
	 */
	static ImageIcon awayImage;
	static ImageIcon busyImage;
	static ImageIcon signedoutImage;

	private Frame parentFrame;
	private NativeOSListener mainlistener;
	private TrayIcon trayIcon;
	private JPopupMenu popupmenu;
	/**
	 * Set only after initialize registers the listener; it guards most public methods and cleanup.
	 */
	private boolean bInitialized = false;
	/**
	 * True only when the tray icon was added and reported a location other than null or (1, 1);
	 * updateIcon does nothing while this is false.
	 */
	private boolean bSystrayEnabled = false;

	/**
	 * Raw list of NativeOSListener; duplicates are allowed, so a listener added twice gets each
	 * event twice, and remove drops one occurrence.
	 */
	private ArrayList listeners = new ArrayList();

	/**
	 * Last status from updateSystrayMenu; 0 enables Sign In, and 2 enables the show, sign-out and
	 * message items when the popup opens.
	 */
	private int Status = 0;

	/**
	 * Look-and-feel name at the popup's last update, so a theme change can be applied before the
	 * menu is shown again.
	 */
	private String CurrentUI;

	private ResourceBundle Bundle = f.a("Resources/LocaleInfo");
	private int instanceID = 0;

	//Idle time measurement data
	private long lastIdleTime = System.currentTimeMillis();
	/**
	 * Together with lastIdleTime, holds the pointer position and time at the last observed
	 * movement; both are sampled only when getIdleTime is called.
	 */
	private Point lastLocation = null;

	public DesktopIndicator(Frame parentFrame)
	{
		this.parentFrame = parentFrame;


	}

	public void initialize(NativeOSListener mainlistener,int instanceid)
  {
    // Stored before the guard so that cleanup can later remove this same listener.
    this.mainlistener = mainlistener;

    // The static initialize always returns true, so execution always continues to the listener and
    // menu setup.
    if (!initialize())
    {
      System.err.println("DisktopIndicator initialize failed!");
      return;
    }
    bInitialized = true;
    addDesktopIndicatorListener(mainlistener);

    // Recorded so that popupMenuWillBecomeVisible can detect a later look-and-feel change.
    CurrentUI = UIManager.getLookAndFeel().getName();

    // The order of the adds fixes component indices 0 to 6 (Show, separator, Sign In, Sign Out,
    // Send Instant Message, separator, Exit), and popupMenuWillBecomeVisible relies on them;
    // inserting an item shifts every later index.
    popupmenu = new JPopupMenu();

    popupmenu.addPopupMenuListener(this);
    JMenuItem item = new JMenuItem(Bundle.getString("Show_UVC"));
    // Action commands are matched as strings in actionPerformed; "ShowUVC" has no branch there and
    // is handled as a click.
    item.setActionCommand("ShowUVC");
    item.addActionListener(this);
    popupmenu.add(item);
    popupmenu.add(new JSeparator());

    item = new JMenuItem(Bundle.getString("Sign_In"));
    item.setActionCommand("SignIn");
    item.addActionListener(this);
    popupmenu.add(item);

    item = new JMenuItem(Bundle.getString("Sign_Out"));
    item.setActionCommand("SignOut");
    item.addActionListener(this);
    popupmenu.add(item);

    item = new JMenuItem(Bundle.getString("Send_Instant_Message"));
    item.setActionCommand("SendInstantMessage");
    item.addActionListener(this);
    popupmenu.add(item);


    popupmenu.add(new JSeparator());

    item = new JMenuItem(Bundle.getString("Exit"));
    item.setActionCommand("Exit");
    item.addActionListener(this);
    popupmenu.add(item);

    // When SystemUtils.b() is 160 or more, the tray is not set up: trayIcon stays null and
    // bSystrayEnabled stays false, so updateIcon and hide do nothing, though the menu is still
    // built.
    if (SystemUtils.b() >= 160)
    {
      return;
    }

    try
    {
      // Any failure from here to the end of the block, such as a missing image or an unavailable
      // tray, is logged and leaves bSystrayEnabled false.
      quickImage = new ImageIcon(getClass().getResource("/Icons/Basic/UVBalls30.png"));
      awayImage = new ImageIcon(getClass().getResource("/Icons/Basic/UVBallsAway.png"));
      busyImage = new ImageIcon(getClass().getResource("/Icons/Basic/UVBallsBusy.png"));
      signedoutImage = new ImageIcon(getClass().getResource(
					"/Icons/Basic/UVBallsOffline.png"));


      SystemTray systray = SystemTray.getDefaultSystemTray ();
      trayIcon = new TrayIcon (quickImage, "UVC Universal Village", popupmenu);
      systray.addTrayIcon (trayIcon);
     trayIcon.setIconAutoSize(true);
    	System.out.println("Systray Location: " + trayIcon.getLocationOnScreen ());

      trayIcon.addActionListener(this);
      // instanceID is assigned only when tray setup gets this far.
      instanceID = instanceid;

      // The tray counts as usable only if it reports a screen location other than null and (1, 1).
      if (trayIcon.getLocationOnScreen() != null &&
        !trayIcon.getLocationOnScreen().equals(new Point(1, 1)))
      {
        bSystrayEnabled = true;
      }
    }
    catch (Throwable tb)
    {
			UVCLogger.a(tb, null, true);
    }
  }

  public void cleanup()
  {
    // Without a successful initialize there is no listener or icon to release; hide(0) also
    // returns early when no tray icon was made.
    if (bInitialized)
    {
      removeDesktopIndicatorListener(mainlistener);
      hide(0);
    }
  }

  /**
   * Returns whole seconds since the pointer was last seen to move, measured only across calls. The
   * first call, or any call after movement, records the position and time and returns 0. For
   * example, an unchanged position 90,500 ms after the recorded time gives 90.
   */
  public int getIdleTime()
  {
    PointerInfo PI = MouseInfo.getPointerInfo();
    // getPointerInfo can return null when no mouse is present; that case is reported as not idle.
    if (PI == null)
    {
      return 0;
    }

    Point p = PI.getLocation();

    if (lastLocation != null && p.equals(lastLocation))
    {
      return (int)(System.currentTimeMillis() - lastIdleTime)/1000;
    }
    lastLocation = p;
    lastIdleTime = System.currentTimeMillis();
    return 0;
  }

  public boolean isNativeEnabled()
  {
    return bInitialized;
  }

  public void hideIcon(int type)
  {
    // Delegates to hide, which only acts for type 0.
    if (!bInitialized)
    {
      return;
    }
    hide(type);
  }

  /**
   * Only type 0 is handled. Status 3 shows the offline image, 2 busy, 1 away, and any other value
   * the default, each with a matching localized tooltip; for example, status 2 sets busyImage and
   * the "(Busy)" text.
   */
  public void updateIcon(int type, int status)
  {
    if (!bInitialized || !bSystrayEnabled)
    {
      return;
    }

    if (type == 0)
    {
      if (status == 3)
      {
        trayIcon.setIcon(signedoutImage);
        trayIcon.setToolTip(Bundle.getString("UVC_Universal_Village_(Not_Signed_In)"));
      }
      else
      {
        if (status == 2)
        {
          trayIcon.setIcon(busyImage);
          trayIcon.setToolTip(Bundle.getString(
						"UVC_Universal_Village_(Busy)"));
        }
        else
        {
          if (status == 1)
          {
            trayIcon.setIcon(awayImage);
            trayIcon.setToolTip(Bundle.getString(
							"UVC_Universal_Village_(Away)"));
          }
          else
          {

            trayIcon.setIcon(quickImage);
            trayIcon.setToolTip(Bundle.getString("UVC_Universal_Village"));
          }
        }
      }
    }
  }

  /**
   * Always true; the instance initialize uses it as its success check.
   */
  static public boolean initialize()
  {
    return true;
  }

  /**
   * Removes the tray icon only for type 0 and only when one was created; failures from the tray
   * are logged, not thrown.
   */
  public void hide(int type)
  {
    if (!bInitialized)
    {
      return;
    }
    if (trayIcon == null)
    {
      return;
    }

    if (type != 0)
    {
      return;
    }
    try
    {
      SystemTray systray = SystemTray.getDefaultSystemTray ();
      systray.removeTrayIcon(trayIcon);
    }
    catch (Throwable e)
    {
     UVCLogger.a(e, "DesktopIndicator: " + e, false);
    }
  }

  public void notifyMessage(String Message, int type, int miliseconds)
  {
  }

  /**
   * For type 0 this only records the status; the menu items change the next time the popup opens.
   */
  public void updateSystrayMenu(int type, int status)
  {
    if (!bInitialized)
    {
      return;
    }
    if (type != 0)
    {
      return;
    }

    this.Status = status;
  }

  /**
   * Returns false whether or not initialize ran; the same holds for isAutoStart and showDocument,
   * and setAutoStart does nothing in either case.
   */
  public boolean flashWindow(Frame frame)
  {
    if (!bInitialized)
    {
      return false;
    }
    return false;
  }

  public void setAutoStart(String FrameTitle)
  {
    if (!bInitialized)
    {
      return;
    }
    return;
  }
  public boolean isAutoStart()
  {
    if (!bInitialized)
    {
      return false;
    }
    return false;
  }

  /**
   * Writes data to UVCData.dat under the directory string from Utils.a(), replacing any earlier
   * contents; the name argument plays no part in the path, and errors are logged.
   */
  public void savePwd(String name, byte[] data)
  {
    if (!bInitialized)
    {
      return;
    }
    try
    {
      File f = new File(Utils.a() + "UVCData.dat");
      try (FileOutputStream fos = new FileOutputStream(f))
      {
        fos.write(data);
      }
    }
    catch (Throwable o)
    {
      UVCLogger.a(o, "DesktopIndicator: " + o, false);
    }
  }

  /**
   * Reads back the whole of UVCData.dat, sizing the array from available(); returns null before
   * initialize or when opening or reading fails.
   */
  public byte[] getPwd(String name)
  {
    if (!bInitialized)
    {
      return null;
    }
    try
    {
      File f = new File(Utils.a() + "UVCData.dat");
      try (FileInputStream fis = new FileInputStream(f))
      {
        byte[] data = new byte[fis.available()];
        fis.read(data);
        return data;
      }
    }
    catch (Throwable o)
    {
      UVCLogger.a(o, "DesktopIndicator: " + o, false);
    }
    return null;
  }

  public boolean showDocument(String URL)
  {
    if (!bInitialized)
    {
      return false;
    }
		return false;
  }

  /**
   * Fills a JDIC Message from the subject, recipient lists, body and attachments and hands it to
   * Desktop.mail. Returns true once that call returns, or false on any throwable, which is logged.
   */
  public boolean sendMail(List toList, List ccList, List bccList, String subject,
		String text, List attachments, String originalAdress,
			boolean UseUVCBackpage)
  {
    if (!bInitialized)
    {
      return false;
    }

    try
    {
			Message msg = new Message ();

			msg.setSubject (subject);
			msg.setToAddrs (toList);
			msg.setCcAddrs(ccList);
			msg.setBccAddrs(bccList);
			msg.setBody(text);
			msg.setAttachments(attachments);

			Desktop.mail(msg);
			return true;
    }
    catch (Throwable tb)
    {
      UVCLogger.a(tb, null, true);
      return false;
    }
  }



  /**
   * Passes id to every listener in registration order: 1 is Sign In, 2 Sign Out, 3 Send Instant
   * Message and 4 Exit, as set by actionPerformed.
   */
  public void fireMenuCommand(int id)
  {
    Iterator it = listeners.iterator();
    while (it.hasNext())
    {
      NativeOSListener listener = (NativeOSListener) it.next();
      listener.onDesktopIndicatorMenuCommand(this, id);
    }
  }

  /**
   * Reports a click with id 0 to every listener.
   */
  public void fireClicked()
  {
    Iterator it = listeners.iterator();
    while (it.hasNext())
    {
      NativeOSListener listener = (NativeOSListener) it.next();
      listener.onDesktopIndicatorClicked(this, 0);
    }
  }

  public void addDesktopIndicatorListener(NativeOSListener desktopIndicatorListener)
  {
    listeners.add(desktopIndicatorListener);

  }

  public void removeDesktopIndicatorListener(NativeOSListener desktopIndicatorListener)
  {
    listeners.remove(desktopIndicatorListener);
  }

  /**
   * Removes the tray icon if the object is collected while it is still registered.
   */
  protected void finalize()
  {
    hide(0);
  }

  /**
   * Any command other than the four menu commands, including "ShowUVC" and events from the tray
   * icon itself, is treated as a click.
   */
  public void actionPerformed(ActionEvent e)
  {
    String id = e.getActionCommand();
    if (id.equals("SignIn"))
    {
      fireMenuCommand(1);
    }
    else
    {
      if (id.equals("SignOut"))
      {
        fireMenuCommand(2);
      }
      else
      {
        if (id.equals("SendInstantMessage"))
        {
          fireMenuCommand(3);
        }
        else
        {
          if (id.equals("Exit"))
          {
            fireMenuCommand(4);
          }
          else
          {
            fireClicked();
          }
        }
      }
    }
  }

  public void popupMenuCanceled(PopupMenuEvent e)
  {
  }

  public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
  {
  }

  /**
   * Refreshes the menu's look and feel if the name changed since the last showing, then enables
   * items from Status using their fixed indices.
   */
  public void popupMenuWillBecomeVisible(PopupMenuEvent e)
  {
    if (UIManager.getLookAndFeel().getName() != CurrentUI)
    {
      javax.swing.SwingUtilities.updateComponentTreeUI(popupmenu);

      CurrentUI = UIManager.getLookAndFeel().getName();
    }

    // Index 2 is Sign In, usable only when Status is 0; indices 0, 3 and 4 are Show, Sign Out and
    // Send Instant Message, usable only when Status is 2. Any other status disables all four,
    // while Exit stays enabled.
    popupmenu.getComponent(2).setEnabled(Status == 0);
    popupmenu.getComponent(0).setEnabled(Status == 2);
    popupmenu.getComponent(3).setEnabled(Status == 2);
    popupmenu.getComponent(4).setEnabled(Status == 2);
  }

  public boolean isNativeMail()
  {
    return true;
  }

  /**
   * Reflects the tray location check in initialize, not just whether an icon was added.
   */
  public boolean isNativeSystray()
  {
    return bSystrayEnabled;
  }

  public boolean isNativeBrowser()
  {
    return false;
  }

  public boolean isNativeCrypto()
  {
    return false;
  }

  public boolean isNativeAutoStart()
  {
    return false;
  }

  public boolean isNativeNotifyWindow()
  {
    return false;
  }

  public boolean isNativeAlpha()
  {
    return false;
  }

  public boolean isNativeAssociation()
  {
    return false;
  }

  public void setWindowTransparent(Window window,int transparency)
  {
  }

  /**
   * Finds the association for the file's contents, then asks UnixIconProvider for its icon at
   * iconsize. Returns null when there is no association or no icon, and rethrows any failure
   * unchecked.
   */
  public Image getNativeFileIcon(File file, int iconsize)
  {
		try
		{
			UnixIconProvider iconProv = new UnixIconProvider ();

			Association ass = new AssociationService ().getAssociationByContent(file.toURI().toURL());
			if (ass == null)
			{
				return null;
			}

			Image i = iconProv.getIcon(ass.getIconFileName(),iconsize,Toolkit.getDefaultToolkit());

			if (i != null)
			{
				return i;
			}
		}
		catch (Throwable tb)
		{
			// rethrow spares this method from declaring checked exceptions, and the throw
			// statement satisfies the compiler's need for a return.
			throw rethrow(tb);
		}

		return null;
  }

  public void openNativeFile(File file)
  {
		Desktop.open(file);
  }

  public void printNativeFile(File file)
  {
		Desktop.print(file);
  }

  /**
   * For an extension, reuses its existing association or starts a new one for that extension; if
   * the existing one has actions, they are logged and it is unregistered first. For a MIME type, a
   * fresh association carries only the type. In both cases the open action is added and
   * registration failures are logged, not thrown.
   */
  public void addAssociation(boolean isMimeType, String extension,String application)
  {
		AssociationService as = new AssociationService ();
		Association ass = new Association();

    if (!isMimeType)
    {
			Association oldassociation = as.getFileExtensionAssociation (extension);
			if (oldassociation == null)
			{
		 		ass.addFileExtension (extension);
			}
			else
			{
				ass = oldassociation;
			}

      try
      {
				List l = ass.getActionList ();

        if (l != null && !l.isEmpty())
        {
          Iterator iter = l.iterator();
          while (iter.hasNext())
          {
						Action elem = (Action) iter.next();

						UVCLogger.a("Old Association action: " + elem.toString ());
          }
					as.unregisterUserAssociation(ass);
        }
      }
			catch (Throwable tb)
			{
        UVCLogger.a(tb, null, true);
			}
		}
		else
		{
			ass.setMimeType(extension);
		}

		// The registered command runs the application with "-open" followed by the file path, each
		// quoted so a path with spaces stays one argument.
		Action openAction = new Action("open","\"" + application + "\" -open \"%1\"");
		ass.addAction(openAction);
		try
		{
			as.registerUserAssociation(ass);
		}
		catch (Throwable tb)
		{
      UVCLogger.a(tb, null, true);
		}

	}

  public void launchAssociationUI(String application)
  {

  }

  public boolean isCurrentAppDefaultAssociation(String Extension,String Action,boolean isMime)
  {
    return false;
  }

  public void setAppAssociationAsDefaultAll(String extension)
  {
  }

  // Passes any throwable on without declaring checked exceptions
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    // The cast is unchecked and not verified at runtime, so the original throwable propagates
    // unchanged; the method never returns normally.
    throw (T) thrown;
  }

}
