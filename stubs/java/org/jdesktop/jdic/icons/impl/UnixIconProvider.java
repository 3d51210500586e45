/*
 * Stand-in for JDIC's icon provider (not served by any registry here): reads an icon file and
 * scales it to the size asked.
 */
package org.jdesktop.jdic.icons.impl;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

public class UnixIconProvider
{
	/**
	 * The image in that file scaled to size x size, or null when there is none.
	 */
	public Image getIcon(String fileName, int size, Toolkit toolkit)
	{
		if (fileName == null)
			return null;
		BufferedImage source;
		try
		{
			source = ImageIO.read(new File(fileName));
		}
		catch (Exception e)
		{
			return null;
		}
		if (source == null)
			return null;
		BufferedImage icon = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = icon.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(source, 0, 0, size, size, null);
		g.dispose();
		return icon;
	}
}
