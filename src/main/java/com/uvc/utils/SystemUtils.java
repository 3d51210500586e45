package com.uvc.utils;

/**
 * Facts about the running Java and operating system, in the forms the native layer compares.
 */
public class SystemUtils
{
	/**
	 * Feature, interim and update numbers of java.version; "1.6.0_17" gives 6, 0, 17 and
	 * "17.0.15" gives 17, 0, 15.
	 */
	private static int[] javaVersion()
	{
		String[] parts = System.getProperty("java.version", "").split("[._+-]");
		int first = parts[0].equals("1") ? 1 : 0;
		int[] version = new int[3];
		for (int i = 0; i < version.length && first + i < parts.length; i++)
		{
			try
			{
				version[i] = Integer.parseInt(parts[first + i]);
			}
			catch (NumberFormatException e)
			{
				break;
			}
		}
		return version;
	}

	/**
	 * The Java version as 100 + 10 * feature + interim: 1.6 gives 160, 1.7 gives 170, 17 gives 270.
	 */
	public static int b()
	{
		int[] version = javaVersion();
		return 100 + 10 * version[0] + version[1];
	}

	/**
	 * The update number of the Java version: 1.6.0_17 gives 17.
	 */
	public static int c()
	{
		return javaVersion()[2];
	}

	/**
	 * True on Windows Vista or later.
	 */
	public static boolean e()
	{
		String name = System.getProperty("os.name", "");
		String version = System.getProperty("os.version", "");
		if (!name.startsWith("Windows"))
			return false;
		try
		{
			return Integer.parseInt(version.split("\\.")[0]) >= 6;
		}
		catch (NumberFormatException e)
		{
			return false;
		}
	}

	/**
	 * Sleeps the given number of milliseconds.
	 */
	public static void a(long millis)
	{
		try
		{
			Thread.sleep(millis);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}
}
