/*
 * Tests the macOS indicator, whose menu is the Dock menu of the com.apple.eawt Application. Items
 * are picked by calling their listeners as the Dock would, and each pick is checked to reach the
 * Events listener with its command id. Sign-in status, the new-mail badge, idle time, mail,
 * password storage, open, print and flashing are covered. The older Java path, which has no Dock
 * menu, is tested by changing java.version.
 */
package NativeLib.OSX;

import static org.junit.Assert.*;

import NativeLib.Events;
import NativeLib.IndicatorCase;

import com.apple.eawt.Application;

import java.awt.CheckboxMenuItem;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.List;

import javax.swing.JFrame;

import org.junit.Test;

public class OSXDesktopIndicatorTest extends IndicatorCase<DesktopIndicator>
{
	protected DesktopIndicator create(JFrame frame)
	{
		return new DesktopIndicator(frame);
	}

	/**
	 * The Dock menu is read afresh on each use, because the flash test clears it and a new
	 * indicator builds it again.
	 */
	private static PopupMenu dock()
	{
		return Application.getApplication().getDockMenu();
	}

	/** What the Dock does when the user picks an item. */
	private static void pick(MenuItem item)
	{
		// Checkbox items report through their item listeners with a SELECTED ItemEvent; other
		// items report through action listeners with their action command.
		if (item instanceof CheckboxMenuItem)
			for (ItemListener l : ((CheckboxMenuItem) item).getItemListeners())
				l.itemStateChanged(new ItemEvent((CheckboxMenuItem) item, ItemEvent.ITEM_STATE_CHANGED, item, ItemEvent.SELECTED));
		else
			for (ActionListener l : item.getActionListeners())
				l.actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getActionCommand()));
	}

	@Test
	public void startBuildsTheDockMenuSignedOut()
	{
		assertTrue(indicator.isNativeEnabled());
		// Thirteen items run from Sign In at 0 to New Appointment at 12, with Online at 4; while
		// signed out, Sign In is the only one of the checked items that is enabled.
		assertEquals(13, dock().getItemCount());
		assertEquals("Sign In", dock().getItem(0).getLabel());
		assertEquals("Online", dock().getItem(4).getLabel());
		assertEquals("New Appointment", dock().getItem(12).getLabel());
		assertTrue(dock().getItem(0).isEnabled());
		assertFalse(dock().getItem(1).isEnabled());
		assertFalse(dock().getItem(12).isEnabled());
	}

	@Test
	public void dockCommandsReachTheListener()
	{
		// Items 0 to 2 give menu 1 to 3, items 4 to 7 give menu 20 to 23, and items 9 to 12 give
		// menu 50 to 53; indexes 3 and 8 are not picked. An Exit command gives menu 4, and any
		// other command gives click 0.
		for (int index : new int[] { 0, 1, 2, 4, 5, 6, 7, 9, 10, 11, 12 })
			pick(dock().getItem(index));
		indicator.actionPerformed(new ActionEvent(this, 0, "Exit"));
		indicator.actionPerformed(new ActionEvent(this, 0, "Other"));
		assertEquals(List.of("menu 1", "menu 2", "menu 3", "menu 20", "menu 21", "menu 22", "menu 23",
				"menu 50", "menu 51", "menu 52", "menu 53", "menu 4", "click 0"), events.seen);
	}

	@Test
	public void theDockMenuFollowsTheSignInStatus()
	{
		indicator.updateSystrayMenu(0, 2);
		assertFalse(dock().getItem(0).isEnabled());
		for (int index : new int[] { 1, 2, 4, 5, 6, 7, 9, 10, 11, 12 })
			assertTrue("item " + index, dock().getItem(index).isEnabled());

		// Type 1 sets the status checkboxes: value 1 checks item 5 alone among items 4 to 7.
		indicator.updateSystrayMenu(1, 1);
		for (int index = 4; index <= 7; index++)
			assertEquals("item " + index, index == 5, ((CheckboxMenuItem) dock().getItem(index)).getState());

		// Status 3 disables Sign In and also items 1, 2, 4 and 9.
		indicator.updateSystrayMenu(0, 3);
		for (int index : new int[] { 0, 1, 2, 4, 9 })
			assertFalse("item " + index, dock().getItem(index).isEnabled());
	}

	@Test
	public void newMailShowsAndClearsTheDockBadge()
	{
		// Type 1 is the mail icon: value 3 shows the New badge, hiding the icon clears the badge,
		// and a type 0 update leaves it empty.
		indicator.updateIcon(1, 3);
		assertEquals("New", Application.getApplication().getDockIconBadge());
		indicator.hideIcon(1);
		assertEquals("", Application.getApplication().getDockIconBadge());
		indicator.updateIcon(0, 1);
		assertEquals("", Application.getApplication().getDockIconBadge());
	}

	@Test
	public void idleTimeCountsFromTheLastPointerMove() throws Exception
	{
		Events.assertIdleFollowsThePointer(indicator);
	}

	@Test
	public void mailGoesToTheDesktopMailer() throws Exception
	{
		// Here the only extra recipient is a bcc, and the mailto query is expected to carry it as
		// bcc.
		assertTrue(indicator.sendMail(List.of("x@y.z"), null, List.of("b@c.d"), "Report", "Text", null, null, false));
		String line = Events.lines("RECORD_FILE", "mailto:").get(0);
		assertTrue(line, line.startsWith("record mailto:x@y.z?"));
		assertTrue(line, line.contains("bcc=b@c.d"));
	}

	@Test
	public void passwordIsKeptInTheDataFolder()
	{
		assertNull(indicator.getPwd("account"));
		indicator.savePwd("account", new byte[] { 1, 2, 3 });
		assertArrayEquals(new byte[] { 1, 2, 3 }, indicator.getPwd("account"));
		assertTrue(new File(System.getProperty("user.home"), "UVC/UVCData.dat").exists());
	}

	@Test
	public void filesOpenWithTheOpenCommandAndPrint() throws Exception
	{
		File file = tmp.newFile("doc.txt");
		indicator.openNativeFile(file);
		indicator.printNativeFile(file);
		List<String> lines = Events.lines("RECORD_FILE", "open ");
		assertTrue(lines.toString(), lines.contains("open " + file.getAbsolutePath()));
		assertTrue(lines.toString(), lines.contains("lp " + file.getPath()));
	}

	@Test
	public void flashAsksTheDockForAttentionAndRaisesTheFrame()
	{
		// Standard output is captured to read what the Dock prints, and it is restored in the
		// finally block.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try
		{
			frame.setVisible(true);
			assertTrue(indicator.flashWindow(frame));
			assertTrue(printed.toString().contains("Dock: requesting the user's attention"));

			// Before 1.6.0_17 there is no Dock menu, and the attention goes through the Alerter.
			System.setProperty("java.version", "1.6.0_16");
			printed.reset();
			// Clearing the Dock menu first lets assertNull show that the older indicator built
			// none.
			Application.getApplication().setDockMenu(null);
			DesktopIndicator older = new DesktopIndicator(frame);
			older.initialize(events, 0);
			assertNull(dock());
			assertTrue(older.flashWindow(frame));
			assertFalse(printed.toString().contains("attention"));
			older.updateSystrayMenu(0, 2);

			// At update 17, a fresh indicator builds the 13-item Dock menu again; the sandbox puts
			// java.version back after the test.
			System.setProperty("java.version", "1.6.0_17");
			new DesktopIndicator(frame).initialize(events, 0);
			assertEquals(13, dock().getItemCount());
		}
		finally
		{
			System.setOut(out);
		}
	}

	@Test
	public void otherFeaturesAreOff()
	{
		assertFalse(indicator.isNativeSystray());
		assertFalse(indicator.isNativeAssociation());
		assertNull(indicator.getNativeFileIcon(new File("/tmp"), 16));
		assertFalse(indicator.showDocument("/tmp"));
		indicator.setAutoStart("uvc");
		assertFalse(indicator.isAutoStart());
		assertFalse(indicator.isCurrentAppDefaultAssociation(".uvc", "open", false));
	}
}
