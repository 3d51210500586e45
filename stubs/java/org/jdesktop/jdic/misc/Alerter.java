/*
 * Stand-in for JDIC's Alerter (not served by any registry here): asks java.awt.Taskbar for the
 * user's attention where supported, else raises the frame.
 */
package org.jdesktop.jdic.misc;

import java.awt.Frame;
import java.awt.Taskbar;

public class Alerter
{
	public static Alerter newInstance()
	{
		return new Alerter();
	}

	public void alert(Frame frame)
	{
		if (Taskbar.isTaskbarSupported()
				&& Taskbar.getTaskbar().isSupported(Taskbar.Feature.USER_ATTENTION_WINDOW))
			Taskbar.getTaskbar().requestWindowUserAttention(frame);
		else
			frame.toFront();
	}
}
