/*
 * Stand-in for JDIC's TrayIcon (not served by any registry here): hands on to java.awt.TrayIcon
 * and shows the Swing popup menu on the popup trigger.
 */
package org.jdesktop.jdic.tray;

import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;

public class TrayIcon
{
	final java.awt.TrayIcon icon;

	public TrayIcon(ImageIcon image, String tooltip, final JPopupMenu menu)
	{
		icon = new java.awt.TrayIcon(image.getImage(), tooltip);
		icon.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger())
					menu.show(null, e.getX(), e.getY());
			}
		});
	}

	public void setIcon(Icon image)
	{
		icon.setImage(((ImageIcon) image).getImage());
	}

	public void setToolTip(String tooltip)
	{
		icon.setToolTip(tooltip);
	}

	public void setIconAutoSize(boolean autoSize)
	{
		icon.setImageAutoSize(autoSize);
	}

	public void addActionListener(ActionListener listener)
	{
		icon.addActionListener(listener);
	}

	/**
	 * Null: java.awt.TrayIcon does not tell where the tray shows it.
	 */
	public Point getLocationOnScreen()
	{
		return null;
	}
}
