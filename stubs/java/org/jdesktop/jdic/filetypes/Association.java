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

	/**
	 * Adds the action; like a registry verb or a desktop entry's Exec, a type holds one command
	 * per verb, so an action with a verb already held replaces it.
	 */
	public void addAction(Action action)
	{
		actions.removeIf(held -> held.getVerb().equals(action.getVerb()));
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
