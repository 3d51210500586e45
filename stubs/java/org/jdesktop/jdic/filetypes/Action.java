/*
 * Stand-in for JDIC's file type Action (not served by any registry here): a verb and the command
 * it runs.
 */
package org.jdesktop.jdic.filetypes;

public class Action
{
	private final String verb;
	private final String command;

	public Action(String verb, String command)
	{
		this.verb = verb;
		this.command = command;
	}

	public String getVerb()
	{
		return verb;
	}

	public String getCommand()
	{
		return command;
	}

	public String toString()
	{
		return verb + ": " + command;
	}
}
