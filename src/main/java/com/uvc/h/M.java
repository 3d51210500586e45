package com.uvc.h;

import javax.swing.SwingUtilities;

public class M
{
	/**
	 * Runs the update's runSwingUpdate on the Swing event thread.
	 */
	public static void a(final L update)
	{
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				update.runSwingUpdate();
			}
		});
	}
}
