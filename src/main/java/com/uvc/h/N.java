package com.uvc.h;

import java.awt.KeyboardFocusManager;
import java.awt.Window;

public class N
{
	/** The folder of the last pick in a file dialog. */
	public static String a;

	/**
	 * The active window, or null when none of the program's windows is active.
	 */
	public static Window a()
	{
		return KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
	}
}
