package com.uvc.h;

import java.awt.Component;

/**
 * Makes the native file dialog proxy that replaces the Swing one.
 */
public interface al
{
	public aj getInstance(Component parent, String dir);
}
