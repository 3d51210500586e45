package NativeLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Robot;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.rules.TemporaryFolder;

/**
 * Records what the desktop layer tells its listener, and reads what the test handlers recorded:
 * RECORD_FILE (xdg handler, lp and open) and NATIVE_STANDIN_LOG (the Windows stand-in).
 */
public class Events implements NativeOSListener
{
	public final List<String> seen = Collections.synchronizedList(new ArrayList<String>());

	public void onDesktopIndicatorMenuCommand(NativeOSInterface source, int id)
	{
		seen.add("menu " + id);
	}

	public void onDesktopIndicatorClicked(NativeOSInterface source, int id)
	{
		seen.add("click " + id);
	}

	public void onNotifyWindowClicked(NativeOSInterface source, int id)
	{
		seen.add("notify " + id);
	}

	public void onSysColorChange(NativeOSInterface source)
	{
		seen.add("colors");
	}

	public static File file(String variable)
	{
		return new File(System.getenv(variable));
	}

	public static void clear(String variable)
	{
		file(variable).delete();
	}

	/**
	 * The lines of the file, waiting up to five seconds for one that contains the text.
	 */
	public static List<String> lines(String variable, String awaited) throws IOException, InterruptedException
	{
		List<String> lines = Collections.emptyList();
		for (int i = 0; i < 50; i++)
		{
			if (file(variable).exists())
				lines = Files.readAllLines(file(variable).toPath());
			if (String.join("\n", lines).contains(awaited))
				break;
			Thread.sleep(100);
		}
		return lines;
	}

	/**
	 * Idle time from the pointer: 0 when it moved, whole seconds since it last moved.
	 */
	public static void assertIdleFollowsThePointer(NativeOSInterface nativeOS) throws Exception
	{
		Robot robot = new Robot();
		robot.mouseMove(10, 10);
		robot.waitForIdle();
		assertEquals(0, nativeOS.getIdleTime());
		Thread.sleep(1100);
		assertTrue(nativeOS.getIdleTime() >= 1);
		robot.mouseMove(40, 40);
		robot.waitForIdle();
		assertEquals(0, nativeOS.getIdleTime());
	}

	/**
	 * A temporary folder that is user.home while a test runs. It clears the recordings first and
	 * afterwards puts back the system properties that the tests change.
	 */
	public static class Sandbox extends TemporaryFolder
	{
		private static final String[] KEPT = { "user.home", "java.version", "os.name", "os.version",
				"WebDev.NativeLibPath" };
		private final Map<String, String> saved = new HashMap<String, String>();

		protected void before() throws Throwable
		{
			super.before();
			for (String key : KEPT)
				saved.put(key, System.getProperty(key));
			System.setProperty("user.home", newFolder("home").getPath());
			clear("RECORD_FILE");
			clear("NATIVE_STANDIN_LOG");
		}

		protected void after()
		{
			for (String key : KEPT)
			{
				if (saved.get(key) == null)
					System.clearProperty(key);
				else
					System.setProperty(key, saved.get(key));
			}
			super.after();
		}
	}
}
