/*
 * Tests the Linux indicator through the shared IndicatorCase setup, which initializes it on a
 * frame before each test and cleans it up after. Its menu is a Swing popup read by reflection, and
 * clicks on its items are checked to reach the Events listener as menu ids or a click. Mail, open
 * and print are checked through the lines that the desktop handlers write to RECORD_FILE, and
 * passwords through UVCData.dat under the sandboxed home. Associations are checked through the
 * JDIC AssociationService, and calls that only Windows supports are expected to answer false.
 */
package NativeLib.Linux;

import static org.junit.Assert.*;

import NativeLib.Events;
import NativeLib.IndicatorCase;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;

import org.jdesktop.jdic.filetypes.Association;
import org.jdesktop.jdic.filetypes.AssociationService;
import org.junit.Test;

public class LinuxDesktopIndicatorTest extends IndicatorCase<DesktopIndicator>
{
	protected DesktopIndicator create(JFrame frame)
	{
		return new DesktopIndicator(frame);
	}

	/**
	 * The menu is held in the private popupmenu field, so it is read by reflection.
	 */
	private JPopupMenu menu() throws Exception
	{
		Field field = DesktopIndicator.class.getDeclaredField("popupmenu");
		field.setAccessible(true);
		return (JPopupMenu) field.get(indicator);
	}

	private String label(int index) throws Exception
	{
		return ((JMenuItem) menu().getComponent(index)).getText();
	}

	@Test
	public void startBuildsThePopupMenuButNoTrayIcon() throws Exception
	{
		assertTrue(indicator.isNativeEnabled());
		assertFalse(indicator.isNativeSystray());
		// Seven components, with labelled items at 0, 2, 3, 4 and 6; indexes 1 and 5 are not
		// checked.
		assertEquals(7, menu().getComponentCount());
		assertEquals("Show UVC", label(0));
		assertEquals("Sign In", label(2));
		assertEquals("Sign Out", label(3));
		assertEquals("Send Instant Message", label(4));
		assertEquals("Exit", label(6));
		// Java 1.6 and later: no tray icon, so the icon calls are inert.
		indicator.updateIcon(0, 3);
		indicator.hideIcon(0);
		assertFalse(indicator.isNativeSystray());

		// After cleanup, clicking Sign In must add nothing to events.seen.
		indicator.cleanup();
		((JMenuItem) menu().getComponent(2)).doClick();
		assertTrue(events.seen.isEmpty());
	}

	@Test
	public void menuCommandsReachTheListener() throws Exception
	{
		// Indexes map to events in this order: 2 to menu 1, 3 to menu 2, 4 to menu 3, 6 to menu 4,
		// and 0 (Show UVC) to click 0.
		for (int index : new int[] { 2, 3, 4, 6, 0 })
			((JMenuItem) menu().getComponent(index)).doClick();
		assertEquals(List.of("menu 1", "menu 2", "menu 3", "menu 4", "click 0"), events.seen);
	}

	@Test
	public void theMenuFollowsTheSignInStatus() throws Exception
	{
		// Status 2 disables Sign In and enables Show UVC, Sign Out and Send Instant Message.
		// Status 0, set below, enables Sign In and disables the last two.
		indicator.updateSystrayMenu(0, 2);
		// The enabled states are expected to be applied when the popup is about to show, so the
		// test calls popupMenuWillBecomeVisible itself before reading them.
		indicator.popupMenuWillBecomeVisible(new PopupMenuEvent(menu()));
		assertFalse(menu().getComponent(2).isEnabled());
		assertTrue(menu().getComponent(0).isEnabled());
		assertTrue(menu().getComponent(3).isEnabled());
		assertTrue(menu().getComponent(4).isEnabled());

		indicator.updateSystrayMenu(0, 0);
		// Only type 0 is the tray menu; other types leave the status alone.
		indicator.updateSystrayMenu(1, 2);
		indicator.popupMenuWillBecomeVisible(new PopupMenuEvent(menu()));
		assertTrue(menu().getComponent(2).isEnabled());
		assertFalse(menu().getComponent(3).isEnabled());
		assertFalse(menu().getComponent(4).isEnabled());
	}

	@Test
	public void idleTimeCountsFromTheLastPointerMove() throws Exception
	{
		Events.assertIdleFollowsThePointer(indicator);
	}

	@Test
	public void mailGoesToTheDesktopMailer() throws Exception
	{
		assertTrue(indicator.sendMail(List.of("a@b.c"), List.of("c@d.e"), null, "Hi there", "Body", null, null, false));
		// Waits up to five seconds for the recorded mailto line, whose query carries the
		// percent-encoded subject and the cc.
		String line = Events.lines("RECORD_FILE", "mailto:").get(0);
		assertTrue(line, line.startsWith("record mailto:a@b.c?"));
		assertTrue(line, line.contains("subject=Hi%20there"));
		assertTrue(line, line.contains("cc=c@d.e"));

		// A second indicator that was never initialized is expected to refuse to send, and
		// likewise below to read no password.
		assertFalse(new DesktopIndicator(frame).sendMail(List.of("a@b.c"), null, null, "s", "b", null, null, false));
	}

	@Test
	public void passwordIsKeptInTheDataFolder() throws Exception
	{
		assertNull(indicator.getPwd("account"));
		indicator.savePwd("account", "secret".getBytes());
		assertArrayEquals("secret".getBytes(), indicator.getPwd("account"));
		assertTrue(new File(System.getProperty("user.home"), "UVC/UVCData.dat").exists());
		assertNull(new DesktopIndicator(frame).getPwd("account"));
	}

	@Test
	public void filesOpenAndPrintThroughTheDesktop() throws Exception
	{
		File file = tmp.newFile("note.txt");
		Files.writeString(file.toPath(), "hello");
		indicator.openNativeFile(file);
		indicator.printNativeFile(file);
		// Open is recorded before print, and waiting for the lp line ensures that both lines have
		// been written.
		assertEquals(List.of("record " + file.getPath(), "lp " + file.getPath()), Events.lines("RECORD_FILE", "lp "));

		try
		{
			indicator.openNativeFile(new File(tmp.getRoot(), "missing.txt"));
			fail("opening a missing file must fail");
		}
		catch (IllegalStateException expected)
		{
		}
	}

	@Test
	public void fileIconIsChosenByContentAndScaled() throws Exception
	{
		// The .dat name does not say HTML, so the 24-pixel HTML icon has to come from the file's
		// content.
		assertIconChosenByContent("page.dat", 24);
	}

	@Test
	public void associationRegistersOpenAndReplacesTheOldOne()
	{
		AssociationService service = new AssociationService();
		Association old = service.getFileExtensionAssociation(".uvclinux");
		// Removes any association left from an earlier run so that the first registration starts
		// clean.
		if (old != null)
			service.unregisterUserAssociation(old);

		indicator.addAssociation(false, ".uvclinux", "/opt/uvc/uvc");
		List actions = service.getFileExtensionAssociation(".uvclinux").getActionList();
		assertEquals("open: \"/opt/uvc/uvc\" -open \"%1\"", actions.get(0).toString());

		// Registering again with a path that contains a space must replace the old action, leaving
		// one, with the program path quoted.
		indicator.addAssociation(false, ".uvclinux", "/opt/uvc 2/uvc");
		actions = service.getFileExtensionAssociation(".uvclinux").getActionList();
		assertEquals(1, actions.size());
		assertEquals("open: \"/opt/uvc 2/uvc\" -open \"%1\"", actions.get(0).toString());
	}

	@Test
	public void windowsOnlyCallsAnswerFalse()
	{
		assertFalse(indicator.flashWindow(frame));
		assertFalse(indicator.showDocument("/tmp"));
		indicator.setAutoStart("uvc");
		assertFalse(indicator.isAutoStart());
		assertFalse(indicator.isCurrentAppDefaultAssociation(".uvc", "open", false));
	}
}
