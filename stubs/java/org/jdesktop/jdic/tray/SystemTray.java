/*
 * Stand-in for JDIC's SystemTray (not served by any registry here): hands on to java.awt.SystemTray.
 */
package org.jdesktop.jdic.tray;

import java.awt.AWTException;

public class SystemTray
{
	private static final SystemTray DEFAULT = new SystemTray();

	public static SystemTray getDefaultSystemTray()
	{
		return DEFAULT;
	}

	public void addTrayIcon(TrayIcon icon) throws AWTException
	{
		java.awt.SystemTray.getSystemTray().add(icon.icon);
	}

	public void removeTrayIcon(TrayIcon icon)
	{
		java.awt.SystemTray.getSystemTray().remove(icon.icon);
	}
}
