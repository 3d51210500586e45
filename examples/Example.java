/*
 * Picks one implementation of NativeOSInterface by platform name, starts it on a visible frame and
 * runs a sequence of its calls once, printing each result to standard output. The name comes from
 * the first argument, or else from os.name. The second argument names a file for the icon, open
 * and print calls, and the third names a mail recipient; each of these steps is skipped when its
 * argument is absent. A listener passed to initialize prints each event the layer reports. The
 * calls come after initialize and before cleanup, after which the frame is disposed and the JVM
 * exits.
 */
import NativeLib.NativeOSInterface;
import NativeLib.NativeOSListener;
import NativeLib.NativeOSStub;

import com.uvc.h.aj;

import java.awt.Image;
import java.io.File;
import java.util.Collections;
import java.util.List;

import javax.swing.JFrame;

/**
 * Does the calling program's part: picks the platform class by os.name, or by a first argument
 * (Linux, OSX, Win32 or Stub), starts it with a listener that prints each event, runs the calls on a
 * file and a mail address given as the next arguments, prints what comes back and stops it.
 */
public class Example
{
	public static void main(String[] args) throws Exception
	{
		String os = args.length > 0 ? args[0] : System.getProperty("os.name");
		File file = args.length > 1 ? new File(args[1]) : null;
		String address = args.length > 2 ? args[2] : null;

		JFrame frame = new JFrame("Example");
		frame.setSize(320, 200);
		frame.setVisible(true);

		NativeOSInterface nativeOS;
		// The checks are by prefix and by exact name: "Windows 10" and "Win32" choose Win32, "Mac
		// OS X" and "OSX" choose OSX, only the exact "Linux" chooses Linux, and any other name,
		// such as "Stub", gets NativeOSStub.
		if (os.startsWith("Win"))
			nativeOS = new NativeLib.Win32.DesktopIndicator(frame);
		else if (os.startsWith("Mac") || os.equals("OSX"))
			nativeOS = new NativeLib.OSX.DesktopIndicator(frame);
		else if (os.equals("Linux"))
			nativeOS = new NativeLib.Linux.DesktopIndicator(frame);
		else
			nativeOS = new NativeOSStub();
		System.out.println("class: " + nativeOS.getClass().getName());

		nativeOS.initialize(new NativeOSListener() {
			public void onDesktopIndicatorMenuCommand(NativeOSInterface source, int id) {
				System.out.println("event: menu command " + id);
			}
			public void onDesktopIndicatorClicked(NativeOSInterface source, int id) {
				System.out.println("event: clicked " + id);
			}
			public void onNotifyWindowClicked(NativeOSInterface source, int id) {
				System.out.println("event: notify window clicked " + id);
			}
			public void onSysColorChange(NativeOSInterface source) {
				System.out.println("event: system colours changed");
			}
		}, 0);
		System.out.println("isNativeEnabled " + nativeOS.isNativeEnabled() + ", systray " + nativeOS.isNativeSystray()
				+ ", mail " + nativeOS.isNativeMail() + ", association " + nativeOS.isNativeAssociation());

		// Only the Windows class has these fire methods; each sends one event to the listener
		// above, so the four event lines print here.
		if (nativeOS instanceof NativeLib.Win32.DesktopIndicator)
		{
			// On Windows the tray calls these; the stand-in has no user, so the example does.
			NativeLib.Win32.DesktopIndicator tray = (NativeLib.Win32.DesktopIndicator) nativeOS;
			tray.fireMenuCommand(1);
			tray.fireClicked(0);
			tray.fireNotifyWindowClicked(0);
			tray.fireSysColorChange();
		}

		nativeOS.updateSystrayMenu(0, 2);
		nativeOS.updateIcon(0, 1);
		nativeOS.updateIcon(1, 0);
		nativeOS.hideIcon(1);
		// Sleeping just over a second lets the idle time printed next reach at least one second if
		// the pointer has not moved.
		Thread.sleep(1100);
		System.out.println("idle time: " + nativeOS.getIdleTime() + " s");

		nativeOS.savePwd("example", "secret".getBytes());
		byte[] pwd = nativeOS.getPwd("example");
		System.out.println("password read back: " + (pwd == null ? null : new String(pwd)));

		if (file != null)
		{
			// Throwable is caught so that a failing file call still lets the mail, association and
			// dialog calls run.
			try
			{
				Image icon = nativeOS.getNativeFileIcon(file, 32);
				System.out.println("icon of " + file + ": " + (icon == null ? null : icon.getWidth(null) + "x" + icon.getHeight(null)));
				nativeOS.openNativeFile(file);
				System.out.println("opened " + file);
				nativeOS.printNativeFile(file);
				System.out.println("printed " + file);
			}
			catch (Throwable t)
			{
				System.out.println("file calls failed: " + t);
			}
		}
		if (address != null)
		{
			List to = Collections.singletonList(address);
			System.out.println("sendMail: " + nativeOS.sendMail(to, null, null, "Hello", "Sent by the example", null, null, false));
		}

		nativeOS.addAssociation(false, ".uvcexample", "uvc");
		System.out.println("default association: " + nativeOS.isCurrentAppDefaultAssociation(".uvcexample", "open", false));
		nativeOS.setAppAssociationAsDefaultAll(".uvcexample");
		nativeOS.launchAssociationUI(".uvcexample");
		System.out.println("flashWindow: " + nativeOS.flashWindow(frame));
		System.out.println("showDocument: " + nativeOS.showDocument(System.getProperty("user.dir")));
		nativeOS.notifyMessage("A new message", 0, 3000);
		nativeOS.setWindowTransparent(frame, 200);
		nativeOS.setAutoStart("uvc -autostart");
		System.out.println("isAutoStart: " + nativeOS.isAutoStart());

		// aj.a gives null unless a dialog factory was set, and the dialog part is then skipped.
		// The dialog returns at once and its pick arrives later at the listener, hence the short
		// sleep.
		aj dialog = aj.a(frame, System.getProperty("user.dir"));
		if (dialog != null)
		{
			dialog.addActionListener(e -> System.out.println("file dialog: " + e.getActionCommand() + " " + dialog.getSelectedFile()));
			dialog.showUVCOpenDialog(null);
			Thread.sleep(500);
		}

		// Cleanup comes before the frame is disposed; System.exit then ends the run even if
		// non-daemon threads remain.
		nativeOS.cleanup();
		frame.dispose();
		System.exit(0);
	}
}
