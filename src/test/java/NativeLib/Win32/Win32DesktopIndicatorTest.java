/*
 * Tests the Windows indicator, whose native libraries write each call they receive as a line to
 * the file named by NATIVE_STANDIN_LOG; most checks wait for an expected line there. The cases
 * cover the tray icon and its menu, events fired to several listeners, idle time, mail, and the
 * password store with its file fallback. They also cover open and print, associations under faked
 * Windows versions, flashing on the shared Swing timer, and the native file dialog that initialize
 * installs as the aj factory. The sandbox puts back the changed system properties after each test.
 */
package NativeLib.Win32;

import static org.junit.Assert.*;

import NativeLib.Events;
import NativeLib.IndicatorCase;

import com.uvc.h.N;
import com.uvc.h.aj;

import g.a.y;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;

import org.jdesktop.jdic.filetypes.AssociationService;
import org.junit.Test;

/**
 * Runs the Windows class on the stand-in native libraries, whose lines land in NATIVE_STANDIN_LOG.
 */
public class Win32DesktopIndicatorTest extends IndicatorCase<DesktopIndicator>
{
	private static final String LOG = "NATIVE_STANDIN_LOG";

	protected DesktopIndicator create(JFrame frame)
	{
		return new DesktopIndicator(frame);
	}

	/**
	 * Joins the log's lines after waiting up to five seconds for a line that contains the awaited
	 * text.
	 */
	private static String log(String awaited) throws Exception
	{
		return String.join("\n", Events.lines(LOG, awaited));
	}

	@Test
	public void startShowsTheTrayIconWithItsMenuAndCleanupRemovesIt() throws Exception
	{
		assertTrue(indicator.isNativeEnabled());
		// IdleTime tracking on is awaited as the last startup line, so the image loads and the
		// tray line are expected to be written by then.
		String log = log("tracking on");
		assertTrue(log, log.contains("LoadImage UVICON7 -> "));
		assertTrue(log, log.contains("LoadImage NEWMAILICON1 -> "));
		// The (?s) flag lets .* span lines; the tray line lists the menu labels joined by " | "
		// and ends with a newline.
		assertTrue(log, log.matches("(?s).*Tray icon 0: image \\d+ \\(UVICON1\\), tooltip \"UVC Universal Village\", menu: "
				+ "Show UVC \\| New Contact \\| New Task \\| New Note \\| New Appointment \\| My Status \\| Sign In \\| "
				+ "Sign Out \\| Send Instant Message \\| Exit \\| Online \\| Away \\| Busy \\| Invisible\n.*"));
		assertTrue(log, log.contains("IdleTime: tracking on"));
		// Initialize is expected to set the native dialog factory, so aj.a yields an XFileDialog.
		assertTrue(aj.a(frame, tmp.getRoot().getPath()) instanceof XFileDialog);

		indicator.cleanup();
		assertFalse(indicator.isNativeEnabled());
		log = log("tracking off");
		// Cleanup removes tray icon 0 before idle tracking stops, and the two appear on
		// consecutive lines.
		assertTrue(log, log.contains("Tray icon 0 removed\nIdleTime: tracking off"));
	}

	@Test
	public void onlyWindowsBeforeXPGetsTheSmallIcons() throws Exception
	{
		// Of 10.0 and 5.0, only 5.0 is expected to load the UVICON1_16 image.
		for (String version : new String[] { "10.0", "5.0" })
		{
			Events.clear(LOG);
			System.setProperty("os.version", version);
			DesktopIndicator other = new DesktopIndicator(frame);
			other.initialize(events, 1);
			assertEquals(version, version.equals("5.0"), log("LoadImage UVICON1").contains("LoadImage UVICON1_16 -> "));
			other.cleanup();
		}
	}

	@Test
	public void withoutTheLibraryNothingStarts() throws Exception
	{
		// Pointing the library path at an empty temporary folder makes loading fail, so the
		// indicator stays disabled.
		System.setProperty("WebDev.NativeLibPath", tmp.getRoot().getPath() + File.separator);
		DesktopIndicator failed = new DesktopIndicator(frame);
		failed.initialize(events, 1);
		assertFalse(failed.isNativeEnabled());
		failed.updateIcon(0, 1);
		failed.updateSystrayMenu(0, 2);
		assertFalse(failed.sendMail(List.of("a@b.c"), null, null, "s", "b", null, null, false));
		assertNull(failed.getPwd("k"));
		// The status update must not reach the native side of a failed indicator.
		assertFalse(log("").contains("status 2"));
	}

	@Test
	public void nativeEventsReachTheListeners()
	{
		Events other = new Events();
		// A second listener gets the same four events in the same order.
		indicator.addDesktopIndicatorListener(other);
		indicator.fireMenuCommand(3);
		indicator.fireClicked(2);
		indicator.fireNotifyWindowClicked(0);
		indicator.fireSysColorChange();
		assertEquals(List.of("menu 3", "click 2", "notify 0", "colors"), events.seen);
		assertEquals(events.seen, other.seen);
	}

	@Test
	public void statusAndIconsGoToTheTray() throws Exception
	{
		indicator.updateSystrayMenu(0, 2);
		indicator.updateIcon(0, 1);
		// Type 0 with value 1 shows UVICON2 with the (Away) tooltip, and value 6 shows UVICON7
		// with (Waiting for data). Type 1 with value 0 shows NEWMAILICON1 with New Message(s).
		indicator.updateIcon(0, 6);
		indicator.updateIcon(1, 0);
		indicator.hideIcon(1);
		// The removal of icon 1 is the last expected line, so waiting for it covers the lines
		// written before it.
		String log = log("Tray icon 1 removed");
		assertTrue(log, log.contains("Tray menu 0: status 2"));
		assertTrue(log, log.matches("(?s).*Tray icon 0: image \\d+ \\(UVICON2\\), tooltip \"UVC Universal Village \\(Away\\)\"\n.*"));
		assertTrue(log, log.contains("(UVICON7), tooltip \"UVC Universal Village (Waiting for data)\""));
		assertTrue(log, log.contains("(NEWMAILICON1), tooltip \"New Message(s)\""));
	}

	@Test
	public void idleTimeComesFromNativeIdleTime() throws Exception
	{
		Thread.sleep(1100);
		assertTrue(indicator.getIdleTime() >= 1);
		indicator.cleanup();
		assertEquals(0, indicator.getIdleTime());
	}

	@Test
	public void mailGoesToTheNativeMailer() throws Exception
	{
		// Both recipients, the cc and the attachment path reach the native mailer, and the null
		// bcc is logged as an empty list.
		assertTrue(indicator.sendMail(List.of("a@b.c", "d@e.f"), List.of("c@d.e"), null, "Subject", "Body",
				List.of("C:\\report.txt"), null, false));
		assertTrue(log("SendMail").contains(
				"SendMail to [a@b.c, d@e.f] cc [c@d.e] bcc [] subject \"Subject\" attachments [C:\\report.txt]"));
	}

	@Test
	public void passwordUsesTheNativeStoreWithTheFileAsFallback() throws Exception
	{
		File data = new File(System.getProperty("user.home"), "UVC/UVCData.dat");
		// When neither the native store nor UVCData.dat holds the password, it reads null; once
		// the file exists, its bytes are returned. Saving moves the password into the native store
		// and deletes the file.
		assertNull(indicator.getPwd("win-account"));
		data.getParentFile().mkdirs();
		Files.write(data.toPath(), "old".getBytes());
		assertArrayEquals("old".getBytes(), indicator.getPwd("win-account"));

		indicator.savePwd("win-account", "new".getBytes());
		assertFalse(data.exists());
		assertArrayEquals("new".getBytes(), indicator.getPwd("win-account"));
	}

	@Test
	public void foldersOpenThroughShowDocumentAndFilesThroughTheDesktop() throws Exception
	{
		File file = tmp.newFile("win.txt");
		// A folder goes to ShowDocument with its absolute path, while a file is opened and printed
		// through the desktop handlers that write RECORD_FILE.
		indicator.openNativeFile(tmp.getRoot());
		indicator.openNativeFile(file);
		indicator.printNativeFile(file);
		assertTrue(log("ShowDocument").contains("ShowDocument " + tmp.getRoot().getAbsolutePath()));
		assertEquals(List.of("record " + file.getPath(), "lp " + file.getPath()), Events.lines("RECORD_FILE", "lp "));
	}

	@Test
	public void fileIconIsChosenByContentAndScaled() throws Exception
	{
		assertIconChosenByContent("page.htm", 16);
	}

	/**
	 * Makes SystemUtils see that Windows version. A process is started first, since the JDK picks
	 * its process launcher by os.name once, on the first start.
	 */
	private static void windows(String name, String version) throws Exception
	{
		new ProcessBuilder("true").start().waitFor();
		System.setProperty("os.name", name);
		System.setProperty("os.version", version);
	}

	@Test
	public void associationsOnVistaAndLater() throws Exception
	{
		indicator.addAssociation(false, ".uvcwin", "C:\\Program Files\\UVC.exe");
		List actions = new AssociationService().getFileExtensionAssociation(".uvcwin").getActionList();
		assertEquals("open: \"C:\\Program Files\\UVC.exe\" -open \"%1\"", actions.get(actions.size() - 1).toString());

		// Version 6.1 counts as Vista or later for SystemUtils.e, so the default starts unset. It
		// becomes set after setAppAssociationAsDefaultAll, which writes under HKLM.
		windows("Windows 7", "6.1");
		assertFalse(indicator.isCurrentAppDefaultAssociation(".uvcwin", "open", false));
		indicator.setAppAssociationAsDefaultAll(".uvcwin");
		assertTrue(indicator.isCurrentAppDefaultAssociation(".uvcwin", "open", false));
		indicator.launchAssociationUI(".uvcwin");
		String log = log("Association UI");
		assertTrue(log, log.contains("Registry write HKLM\\SOFTWARE\\Universal Village Corporation\\UVC\\ (type 2"));
		assertTrue(log, log.contains("Association UI for .uvcwin"));
	}

	@Test
	public void associationsBeforeVistaAreLeftAlone() throws Exception
	{
		// Version 5.1 is before Vista: the check answers true, and neither call writes anything
		// naming the extension to the log.
		windows("Windows XP", "5.1");
		assertTrue(indicator.isCurrentAppDefaultAssociation(".uvcxp", "open", false));
		indicator.setAppAssociationAsDefaultAll(".uvcxp");
		indicator.launchAssociationUI(".uvcxp");
		assertFalse(log("").contains("uvcxp"));
	}

	/**
	 * Collects the FlashWindowListener instances registered on the shared static timer loop.
	 */
	private static List<FlashWindowListener> flashing()
	{
		List<FlashWindowListener> found = new ArrayList<FlashWindowListener>();
		for (ActionListener l : DesktopIndicator.loop.getActionListeners())
			if (l instanceof FlashWindowListener)
				found.add((FlashWindowListener) l);
		return found;
	}

	@Test
	public void flashRunsOnTheSharedTimerUntilSeen() throws Exception
	{
		// Clearing loop lets the first flash create the timer.
		DesktopIndicator.loop = null;
		assertTrue(indicator.flashWindow(frame));
		// Stopping the timer keeps it from ticking during the test, and flashing the same frame
		// again adds no second listener.
		DesktopIndicator.loop.stop();
		assertTrue(indicator.flashWindow(frame));
		assertEquals(1, flashing().size());
		assertTrue(log("FlashWindow").contains("FlashWindow \"Win32DesktopIndicatorTest\""));

		JFrame second = new JFrame("Second");
		// A second frame restarts the timer and adds its own listener.
		assertTrue(indicator.flashWindow(second));
		assertTrue(DesktopIndicator.loop.isRunning());
		DesktopIndicator.loop.stop();
		assertEquals(2, flashing().size());

		// Once its window has been activated, a listener removes itself on the next tick.
		flashing().get(0).windowActivated(null);
		flashing().get(0).actionPerformed(null);
		assertEquals(1, flashing().size());
		FlashWindowListener last = flashing().get(0);
		// The remaining listener survives MaxBlinkCount ticks and is removed on the tick after
		// them.
		for (int tick = 0; tick < FlashWindowListener.MaxBlinkCount; tick++)
			last.actionPerformed(null);
		assertEquals(1, flashing().size());
		last.actionPerformed(null);
		assertEquals(0, flashing().size());
		second.dispose();
	}

	private static LinkedBlockingQueue<ActionEvent> listen(aj dialog)
	{
		LinkedBlockingQueue<ActionEvent> picks = new LinkedBlockingQueue<ActionEvent>();
		// The queue gathers pick events that arrive after the show call has returned, so the test
		// can wait for them with poll.
		dialog.addActionListener(picks::add);
		return picks;
	}

	@Test
	public void nativeFileDialogPicksAndKeepsTheFolder() throws Exception
	{
		File folder = tmp.newFolder("pick");
		new File(folder, "b.txt").createNewFile();
		new File(folder, "a.txt").createNewFile();
		new File(folder, "sub").mkdir();

		aj dialog = aj.a(frame, folder.getPath());
		// The filter reaches the native dialog as its description followed by its patterns, with
		// each extension written as *.ext and the patterns joined by semicolons.
		dialog.addChoosableFileFilter(new y("Text files", ".txt", ".log"));
		LinkedBlockingQueue<ActionEvent> picks = listen(dialog);
		dialog.showUVCOpenDialog(null);
		ActionEvent pick = picks.poll(5, TimeUnit.SECONDS);
		assertEquals("ApproveSelection", pick.getActionCommand());
		// The pick is expected to be a.txt, and it sets N.a to the folder of the last pick.
		assertEquals(new File(folder, "a.txt"), dialog.getSelectedFile());
		assertEquals(folder.getPath(), N.a);
		assertTrue(log("FileDialog picked").contains("FileDialog open \"Open\" in " + folder.getPath()
				+ ", filters Text files|*.txt;*.log|"));

		dialog.setMultiSelectionEnabled(true);
		dialog.showUVCOpenDialog(null);
		picks.poll(5, TimeUnit.SECONDS);
		assertEquals(2, dialog.getSelectedFiles().length);
	}

	@Test
	public void saveDialogTakesThePreselectedFileAndAnEmptyFolderFiresNothing() throws Exception
	{
		File folder = tmp.newFolder("save");
		aj dialog = aj.a(frame, folder.getPath());
		LinkedBlockingQueue<ActionEvent> picks = listen(dialog);
		dialog.showUVCSaveDialog(null, false);
		// With an empty folder and no preselected file, no event comes within a second and no file
		// is selected.
		assertNull(picks.poll(1, TimeUnit.SECONDS));
		assertEquals(0, dialog.getSelectedFiles().length);

		File target = new File(tmp.newFolder("docs"), "new.txt");
		// A preselected file comes back as the pick, and its parent folder becomes N.a.
		dialog.setSelectedFile(target);
		dialog.showUVCSaveDialog(null, false);
		assertNotNull(picks.poll(5, TimeUnit.SECONDS));
		assertEquals(target, dialog.getSelectedFile());
		assertEquals(target.getParent(), N.a);
		assertTrue(log("FileDialog save").contains("FileDialog save"));
	}

	@Test
	public void shellCalls() throws Exception
	{
		assertTrue(indicator.showDocument("http://localhost/"));
		indicator.notifyMessage("New mail", 1, 3000);
		indicator.setWindowTransparent(frame, 180);
		indicator.setAutoStart("C:\\UVC.exe -autostart");
		assertTrue(indicator.isAutoStart());
		indicator.setAutoStart("");
		assertFalse(indicator.isAutoStart());
		String log = log("AutoStart off");
		assertTrue(log, log.contains("ShowDocument http://localhost/"));
		assertTrue(log, log.contains("Notify window: \"New mail\" (title 1, 3000 ms)"));
		assertTrue(log, log.contains("Window transparency 180"));
	}
}
