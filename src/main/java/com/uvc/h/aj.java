package com.uvc.h;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JRootPane;
import javax.swing.filechooser.FileFilter;

/**
 * A file dialog run by native code. The dialog returns at once; a pick reaches the action listener.
 */
public abstract class aj
{
	private static al factory;

	public static void setNativeProxyFactory(al proxyFactory)
	{
		factory = proxyFactory;
	}

	/**
	 * The native dialog for parent, opening in dir, or null when no native dialog is set.
	 */
	public static aj a(Component parent, String dir)
	{
		al current = factory;
		return current == null ? null : current.getInstance(parent, dir);
	}

	public abstract File getSelectedFile();

	public abstract File[] getSelectedFiles();

	public abstract void setSelectedFile(File file);

	public abstract void setSelectedFiles(File[] files);

	public abstract void setDialogTitle(String title);

	public abstract void setMultiSelectionEnabled(boolean enable);

	public abstract int getDialogType();

	public abstract void showUVCDialog(String title, JRootPane pane);

	public abstract void showUVCOpenDialog(JRootPane pane);

	public abstract void showUVCSaveDialog(JRootPane pane, boolean autoname);

	public abstract void addChoosableFileFilter(FileFilter filter);

	public abstract void setFileFilter(FileFilter filter);

	public abstract void addActionListener(ActionListener listener);
}
