/*
 * Connects the application's native-OS interface to the macOS Dock and the JDIC desktop helpers.
 * initialize builds a Dock menu of fixed positions: sign-in items, four status checkboxes and four
 * "New" items, with separators between the groups. Menu clicks come back through actionPerformed
 * or itemStateChanged, are turned into integer command codes, and are passed by fireMenuCommand to
 * every registered NativeOSListener. updateMenuUI depends on those fixed positions to enable items
 * or tick a status. Almost every public operation returns early or returns a default until
 * bInitialized has been set by initialize.
 */
package NativeLib.OSX;

import NativeLib.NativeOSInterface;
import NativeLib.NativeOSListener;

import com.apple.eawt.Application;
import com.uvc.h.N;
import com.uvc.utils.LocaleUtils;
import com.uvc.utils.SystemUtils;
import com.uvc.utils.UVCLogger;
import com.uvc.utils.Utils;

import java.awt.CheckboxMenuItem;
import java.awt.Frame;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.PopupMenu;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import m.f;

import org.jdesktop.jdic.desktop.Desktop;
import org.jdesktop.jdic.desktop.Message;
import org.jdesktop.jdic.misc.Alerter;

public class DesktopIndicator implements NativeOSInterface, ActionListener, ItemListener
{
	/**
	 * Frame passed in at construction; none of the methods shown read it again.
	 */
	private Frame parentFrame;
	/**
	 * Listener given to initialize, kept so that cleanup can unregister that same object.
	 */
	private NativeOSListener mainlistener;

	/**
	 * Set at the end of initialize even when menu setup threw, so the guards in the other methods
	 * pass after any initialize call.
	 */
	private boolean bInitialized = false;
	private PopupMenu popupmenu;
	/**
	 * Listeners in registration order; duplicates are kept, and such a listener receives each
	 * event once per registration.
	 */
	private ArrayList listeners = new ArrayList();

	static ImageIcon quickImage;
	static ImageIcon awayImage;
	static ImageIcon signedoutImage;
	private ResourceBundle Bundle = f.a("Resources/LocaleInfo");
	private int instanceID = 0;

	/**
	 * lastIdleTime and lastLocation hold the pointer position seen by the previous getIdleTime
	 * call and the time it was first seen there.
	 */
	private long lastIdleTime = System.currentTimeMillis();
	private Point lastLocation = null;
	private int getIdleTimeCount = 0;

	public DesktopIndicator(Frame parentFrame)
	{
		this.parentFrame = parentFrame;
	}

	/*
		Public methods in NativeOSInterface
	*/
	public void initialize(NativeOSListener listener, int instanceID)
	{
		// Stored before anything can fail so that cleanup can remove the same listener later.
		this.mainlistener = listener;
		if(!initialize())
		{
			System.err.println("DisktopIndicator initialize failed!");
			return;
		}
		try
		{
			// The Dock menu is built only when SystemUtils.b() is at least 170, or exactly 160
			// with SystemUtils.c() at least 17; otherwise popupmenu stays null and updateMenuUI
			// returns without doing anything.
			if(SystemUtils.b() >= 170 || (SystemUtils.b() == 160 && SystemUtils.c() >= 17))
			{
				Application app = Application.getApplication();
				popupmenu = new PopupMenu();
				app.setDockMenu(popupmenu);
				MenuItem menuitem = new MenuItem(Bundle.getString("Sign_In"));
				menuitem.setActionCommand("SignIn");
				menuitem.addActionListener(this);
				popupmenu.add(menuitem);
				menuitem = new MenuItem(Bundle.getString("Sign_Out"));
				menuitem.setActionCommand("SignOut");
				menuitem.addActionListener(this);
				popupmenu.add(menuitem);
				menuitem = new MenuItem(Bundle.getString("Send_Instant_Message"));
				menuitem.setActionCommand("SendInstantMessage");
				menuitem.addActionListener(this);
				popupmenu.add(menuitem);
				popupmenu.addSeparator();

				// Status checkboxes sit at menu positions 4 to 7 (position 3 is a separator);
				// itemStateChanged and updateMenuUI both depend on this layout.
				CheckboxMenuItem checkboxmenuitem = new CheckboxMenuItem(LocaleUtils.a("Resources/Messenger/LocaleInfo", "Online"));
				checkboxmenuitem.setActionCommand("MyStatus0");
				checkboxmenuitem.addItemListener(this);
				popupmenu.add(checkboxmenuitem);
				checkboxmenuitem = new CheckboxMenuItem(LocaleUtils.a("Resources/Messenger/LocaleInfo", "Away"));
				checkboxmenuitem.setActionCommand("MyStatus1");
				checkboxmenuitem.addItemListener(this);
				popupmenu.add(checkboxmenuitem);
				checkboxmenuitem = new CheckboxMenuItem(LocaleUtils.a("Resources/Messenger/LocaleInfo", "Busy"));
				checkboxmenuitem.setActionCommand("MyStatus2");
				checkboxmenuitem.addItemListener(this);
				popupmenu.add(checkboxmenuitem);
				checkboxmenuitem = new CheckboxMenuItem(LocaleUtils.a("Resources/Messenger/LocaleInfo", "Invisible"));
				checkboxmenuitem.setActionCommand("MyStatus3");
				checkboxmenuitem.addItemListener(this);
				popupmenu.add(checkboxmenuitem);
				popupmenu.addSeparator();

				// The "New" items take positions 9 to 12, after the second separator at 8.
				menuitem = new MenuItem(Bundle.getString("New_Contact"));
				menuitem.setActionCommand("NewContact");
				menuitem.addActionListener(this);
				popupmenu.add(menuitem);
				menuitem = new MenuItem(Bundle.getString("New_Task"));
				menuitem.setActionCommand("NewTask");
				menuitem.addActionListener(this);
				popupmenu.add(menuitem);
				menuitem = new MenuItem(Bundle.getString("New_Note"));
				menuitem.setActionCommand("NewNote");
				menuitem.addActionListener(this);
				popupmenu.add(menuitem);
				menuitem = new MenuItem(Bundle.getString("New_Appointment"));
				menuitem.setActionCommand("NewAppointment");
				menuitem.addActionListener(this);
				popupmenu.add(menuitem);
				// Starts in the signed-out state: only Sign In (position 0) is enabled.
				updateMenuUI(0, 0);
			}
			this.instanceID = instanceID;
			// Registered inside the try, so a Throwable thrown earlier leaves the main listener
			// unregistered while bInitialized still becomes true.
			this.addDesktopIndicatorListener(listener);
		}
		catch(Throwable t)
		{
			UVCLogger.a(t, null, true);
		}

		this.bInitialized = true;
	}
	public void cleanup()
	{
		if(bInitialized)
		{
			this.removeDesktopIndicatorListener(mainlistener);
			hide(0);
		}
	}
	/**
	 * Counts only pointer movement between calls. The first call, or a call after the pointer
	 * moved, records the position and the time and returns 0. Otherwise it returns whole seconds
	 * since that moment: a pointer that has not moved for 90500 ms gives 90.
	 */
	public int getIdleTime()
	{
		PointerInfo info = MouseInfo.getPointerInfo();
		if(info == null)
			return 0;

		Point loc = info.getLocation();
		if(lastLocation == null || !loc.equals(lastLocation))
		{
			lastLocation = loc;
			lastIdleTime = System.currentTimeMillis();
			return 0;
		}
		return (int)(System.currentTimeMillis() - lastIdleTime) / 1000;
	}
	public boolean isNativeEnabled()
	{
		return bInitialized;
	}
	public void hideIcon(int iconid)
	{
		if(!bInitialized)
			return;
		// Icon 1 is shown as a Dock badge when SystemUtils.b() is at least 160; clearing the badge
		// text removes it, and all other ids go to hide.
		if(iconid == 1 && SystemUtils.b() >= 160)
		{
			Application app = Application.getApplication();
			app.setDockIconBadge("");
			return;
		}
		hide(iconid);
	}
	public void updateIcon(int iconid, int msgCount)
	{
		if(!bInitialized)
			return;
		if(iconid == 1 && SystemUtils.b() >= 160)
		{
			Application app = Application.getApplication();
			// The badge text is always "New"; msgCount does not change it.
			app.setDockIconBadge("New");
		}
	}
	public void notifyMessage(String message, int event, int miliseconds)
	{		
	}
	public void updateSystrayMenu(int menuType, int value)
	{
		if(!bInitialized)
			return;
		updateMenuUI(menuType, value);
	}
	public static boolean initialize()
	{
		return true;
	}
	public void hide(int iconid)
	{
		if(!bInitialized)
			return;
	}
	/**
	 * With menuType 0, value 0 enables only Sign In, value 2 enables every item except Sign In,
	 * and any other value disables all of them. Any other menuType ticks the status checkbox whose
	 * index matches value: value 2 ticks Busy at position 6 and unticks 4, 5 and 7.
	 */
	public void updateMenuUI(int menuType, int value)
	{
		if(popupmenu == null || popupmenu.getItemCount() == 0)
			return;

		MenuItem menuitem;
		if(menuType == 0)
		{
			menuitem = popupmenu.getItem(0);
			menuitem.setEnabled(value == 0);
			menuitem = popupmenu.getItem(1);
			menuitem.setEnabled(value == 2);
			menuitem = popupmenu.getItem(2);
			menuitem.setEnabled(value == 2);
			menuitem = popupmenu.getItem(4);
			menuitem.setEnabled(value == 2);
			menuitem = popupmenu.getItem(5);
			menuitem.setEnabled(value == 2);
			menuitem = popupmenu.getItem(6);
			menuitem.setEnabled(value == 2);
			menuitem = popupmenu.getItem(7);
			menuitem.setEnabled(value == 2);
			menuitem = popupmenu.getItem(9);
			menuitem.setEnabled(value == 2);
			menuitem = popupmenu.getItem(10);
			menuitem.setEnabled(value == 2);
			menuitem = popupmenu.getItem(11);
			menuitem.setEnabled(value == 2);
			menuitem = popupmenu.getItem(12);
			menuitem.setEnabled(value == 2);
		} 
		else
		{
			CheckboxMenuItem checkboxmenuitem;
			// The casts rely on positions 4 to 7 holding CheckboxMenuItem objects, as initialize
			// adds them.
			checkboxmenuitem = (CheckboxMenuItem)popupmenu.getItem(4);
			checkboxmenuitem.setState(value == 0);
			checkboxmenuitem = (CheckboxMenuItem)popupmenu.getItem(5);
			checkboxmenuitem.setState(value == 1);
			checkboxmenuitem = (CheckboxMenuItem)popupmenu.getItem(6);
			checkboxmenuitem.setState(value == 2);
			checkboxmenuitem = (CheckboxMenuItem)popupmenu.getItem(7);
			checkboxmenuitem.setState(value == 3);
		}
		
	}

	public boolean flashWindow(Frame f)
	{
		if(!bInitialized)
			return false;
		// Takes the Frame that owns f, so callers can pass any component inside a window.
		Frame frame = JOptionPane.getFrameForComponent(f);
		try
		{
			if(SystemUtils.b() >= 170 || (SystemUtils.b() == 160 && SystemUtils.c() >= 17))
			{
				Application app = Application.getApplication();
				// Passing true asks for critical attention, which keeps the Dock icon bouncing
				// until the user activates the application.
				app.requestUserAttention(true);
				if(frame != null)
				{
					// If the frame already matches N.a(), the method stops here. If some other
					// window matches, the frame is raised while it is briefly marked
					// non-focusable, so it comes to the front without taking focus from that
					// window.
					Window w = N.a();
					if(w == frame)
						return true;
					if(w != null)
					{
						frame.setFocusableWindowState(false);
						frame.toFront();
						frame.setFocusableWindowState(true);
						return true;
					}
					frame.toFront();
				}
				return true;
			}
			// On the other branch the JDIC Alerter performs the alert instead; the method returns
			// false only when not initialized or when a Throwable is caught.
			if(frame != null)
			{
				Alerter.newInstance().alert(frame);
			}
		}
		catch(Throwable t)
		{
			UVCLogger.a(t, null, true);
			if(frame != null)
				frame.toFront();
			return false;
		}
		return true;
	}
	public void setAutoStart(String frameTitle)
	{
		if(!bInitialized)
			return;

	}
	public boolean isAutoStart()
	{
		if(!bInitialized)
			return false;

		return false;
		
	}
	public void savePwd(String account, byte pwd[])
	{
		if(!bInitialized)
			return;

		try
		{
			// One file for all accounts: the account argument is not used, so each save replaces
			// the previous bytes, and getPwd returns whatever was saved last.
			File f1 = new File(Utils.a() + "UVCData.dat");
			try (FileOutputStream fos = new FileOutputStream(f1))
			{
				fos.write(pwd);
			}
		} 
		catch(Throwable t)
		{
			UVCLogger.a(t, "DesktopIndicator: " + t, false);
		}
	}

	public byte[] getPwd(String account)
	{
		if(!bInitialized)
			return null;

		try
		{
			File f1 = new File(Utils.a() + "UVCData.dat");
			try (FileInputStream fis = new FileInputStream(f1))
			{
				// The buffer is sized from available() and filled with a single read; a missing
				// file throws, is logged, and gives null.
				byte s[] = new byte[fis.available()];
				fis.read(s);
				return s;
			}
		}
		catch(Throwable t)
		{
			UVCLogger.a(t, "DesktopIndicator: " + t, false);
		}
		return null;
	}
	public boolean showDocument(String uri)
	{
		if(!bInitialized)
			return false;

		return false;
		
	}
	public boolean sendMail(List toUsers, List ccUsers, List bccUsers, String subject, String body, List attachments, String originalAdress, boolean HTML)
	{
		if(!bInitialized)
			return false;

		try
		{
			// Only subject, recipients, body and attachments go into the JDIC Message. The method
			// returns true once Desktop.mail returns without throwing.
			Message message = new Message();
			message.setSubject(subject);
			message.setToAddrs(toUsers);
			message.setCcAddrs(ccUsers);
			message.setBccAddrs(bccUsers);
			message.setBody(body);
			message.setAttachments(attachments);
			Desktop.mail(message);
			return true;
		}
		catch(Throwable t)
		{
			UVCLogger.a(t, null, true);
		}
		return false;
	}
	
	public void fireMenuCommand(int menuValue)
	{
		// Every registered listener gets the command in the order it was added.
		for(Iterator iterator = listeners.iterator(); iterator.hasNext();)
		{
			NativeOSListener listener = (NativeOSListener)iterator.next();
			listener.onDesktopIndicatorMenuCommand(this, menuValue);
		}
	}
	/**
	 * Sends each listener a click with the value 0.
	 */
	public void fireClicked()
	{
		for(Iterator iterator = listeners.iterator(); iterator.hasNext();)
		{
			NativeOSListener listener = (NativeOSListener)iterator.next();
			listener.onDesktopIndicatorClicked(this, 0);
		}
	}
	public void addDesktopIndicatorListener(NativeOSListener listener)
	{
		listeners.add(listener);
	}
	public void removeDesktopIndicatorListener(NativeOSListener listener)
	{
		listeners.remove(listener);
	}
	/**
	 * Runs hide(0) if the object is garbage-collected.
	 */
	protected void finalize()
	{
		hide(0);
	}

	/**
	 * Converts Dock menu commands to codes: 1 to 3 for sign-in and messaging, 4 for "Exit", 50 to
	 * 53 for the New items. Any command not in the list is treated as a click on the indicator.
	 */
	public void actionPerformed(ActionEvent actionevent)
	{
		String command = actionevent.getActionCommand();
		if(command.equals("SignIn"))
			fireMenuCommand(1);
		else
		if(command.equals("SignOut"))
			fireMenuCommand(2);
		else
		if(command.equals("SendInstantMessage"))
			fireMenuCommand(3);
		else
		if(command.equals("Exit"))
			fireMenuCommand(4);
		else
		if(command.equals("NewContact"))
			fireMenuCommand(50);
		else
		if(command.equals("NewTask"))
			fireMenuCommand(51);
		else
		if(command.equals("NewNote"))
			fireMenuCommand(52);
		else
		if(command.equals("NewAppointment"))
			fireMenuCommand(53);
		else
			fireClicked();
	}

	/**
	 * Fires on both tick and untick, because the state change is not checked. Status checkbox n
	 * produces code 20 + n, so Away (MyStatus1) sends 21.
	 */
	public void itemStateChanged(ItemEvent itemevent)
	{
		CheckboxMenuItem checkboxmenuitem = (CheckboxMenuItem)itemevent.getSource();
		String command = checkboxmenuitem.getActionCommand();
		if(command.equals("MyStatus0"))
			fireMenuCommand(20);
		else
		if(command.equals("MyStatus1"))
			fireMenuCommand(21);
		else
		if(command.equals("MyStatus2"))
			fireMenuCommand(22);
		else
		if(command.equals("MyStatus3"))
			fireMenuCommand(23);
	}

	/**
	 * Of these capability flags, only mail is reported as handled natively.
	 */
	public boolean isNativeMail(){return true;}
	public boolean isNativeSystray(){return false;}
	public boolean isNativeBrowser(){return false;}
	public boolean isNativeCrypto(){return false;}
	public boolean isNativeAutoStart(){return false;}
	public boolean isNativeNotifyWindow(){return false;}
	public boolean isNativeAlpha(){return false;}
	public boolean isNativeAssociation(){return false;}

	public void setWindowTransparent(Window window, int transparent){}
	public Image getNativeFileIcon(File f, int size){return null;}
	/**
	 * Passes the absolute path to the macOS "open" command and returns without waiting for it to
	 * finish.
	 */
	public void openNativeFile(File f)throws IOException{Runtime.getRuntime().exec(new String[] {"open", f.getAbsolutePath()});}
	public void printNativeFile(File file){Desktop.print(file);}

	public void addAssociation(boolean isMimeType, String extension, String application){}
	public void launchAssociationUI(String application){}
	public boolean isCurrentAppDefaultAssociation(String extension, String action, boolean isMime){return false;}
	public void setAppAssociationAsDefaultAll(String extension){}
}
