/*
 * Plain stand-in for the macOS Dock (com.apple.eawt exists only on a Mac): one shared instance
 * keeps what the Dock would show, prints one line for each change, and lets a caller read it back.
 */
package com.apple.eawt;

import java.awt.PopupMenu;

public class Application
{
	private static final Application APPLICATION = new Application();

	private PopupMenu dockMenu;
	private String dockIconBadge;

	public static Application getApplication()
	{
		return APPLICATION;
	}

	public void setDockMenu(PopupMenu menu)
	{
		dockMenu = menu;
		System.out.println("Dock: menu set");
	}

	public PopupMenu getDockMenu()
	{
		return dockMenu;
	}

	public void setDockIconBadge(String badge)
	{
		dockIconBadge = badge;
		System.out.println("Dock: badge \"" + badge + "\"");
	}

	public String getDockIconBadge()
	{
		return dockIconBadge;
	}

	public void requestUserAttention(boolean critical)
	{
		System.out.println("Dock: requesting the user's attention" + (critical ? " (critical)" : ""));
	}
}
