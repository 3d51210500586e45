package com.uvc.utils;

import java.io.File;

/**
 * Folders of the program and of the user's data.
 */
public class Utils
{
	/**
	 * The user's data folder, created when missing, ending with the separator.
	 */
	public static String a()
	{
		File dir = new File(System.getProperty("user.home"), "UVC");
		dir.mkdirs();
		return dir.getPath() + File.separator;
	}

	/**
	 * The program's folder, ending with the separator.
	 */
	public static String b()
	{
		return System.getProperty("user.dir") + File.separator;
	}

	/**
	 * A file in the program's folder.
	 */
	public static String d(String name)
	{
		return b() + name;
	}
}
