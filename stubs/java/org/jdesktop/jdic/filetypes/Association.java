/*
 * Stand-in for JDIC's file type Association (not served by any registry here): extensions or a
 * MIME type, the actions on them and the type's icon file.
 */
package org.jdesktop.jdic.filetypes;

import java.util.ArrayList;
import java.util.List;

public class Association
{
	List<String> extensions = new ArrayList<String>();
	String mimeType;
	String iconFileName;
	private List<Action> actions = new ArrayList<Action>();

	public void addFileExtension(String extension)
	{
		extensions.add(extension);
	}

	public void setMimeType(String mimeType)
	{
		this.mimeType = mimeType;
	}

	public void addAction(Action action)
	{
		actions.add(action);
	}

	public List getActionList()
	{
		return actions;
	}

	public String getIconFileName()
	{
		return iconFileName;
	}
}
