/*
 * Stand-in for JDIC's Desktop (not served by any registry here): hands files and mail to the
 * freedesktop tools, xdg-open and xdg-email, and printing to CUPS's lp.
 */
package org.jdesktop.jdic.desktop;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class Desktop
{
	/**
	 * Opens the file with the desktop's application for its type.
	 */
	public static void open(File file)
	{
		run("xdg-open", file.getPath());
	}

	/**
	 * Prints the file on the default printer.
	 */
	public static void print(File file)
	{
		run("lp", file.getPath());
	}

	/**
	 * Opens the desktop's mail composer with the message filled in.
	 */
	public static void mail(Message message)
	{
		List<String> command = new ArrayList<String>();
		command.add("xdg-email");
		if (message.subject != null)
		{
			command.add("--subject");
			command.add(message.subject);
		}
		if (message.body != null)
		{
			command.add("--body");
			command.add(message.body);
		}
		addEach(command, "--cc", message.ccAddrs);
		addEach(command, "--bcc", message.bccAddrs);
		addEach(command, "--attach", message.attachments);
		addEach(command, null, message.toAddrs);
		run(command.toArray(new String[0]));
	}

	private static void addEach(List<String> command, String option, List items)
	{
		if (items == null)
			return;
		for (Object item : items)
		{
			if (option != null)
				command.add(option);
			command.add(String.valueOf(item));
		}
	}

	/**
	 * Runs the command and waits for it a few seconds; throws when it cannot run or exits non-zero
	 * in that time, with the last line it printed. A command still running then has started the
	 * application (xdg-open runs a terminal handler in the foreground), so it is left running.
	 */
	private static void run(String... command)
	{
		String last = "";
		int exit;
		try
		{
			// Output goes to a file, not a pipe, so an application the command starts cannot hold
			// this call open.
			File output = File.createTempFile("desktop", ".out");
			output.deleteOnExit();
			Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(output).start();
			if (!process.waitFor(5, TimeUnit.SECONDS))
				return;
			exit = process.exitValue();
			for (String line : Files.readAllLines(output.toPath(), StandardCharsets.ISO_8859_1))
				last = line;
			output.delete();
		}
		catch (Exception e)
		{
			throw new IllegalStateException(command[0] + " could not run: " + e, e);
		}
		if (exit != 0)
			throw new IllegalStateException(command[0] + " exited with " + exit + ": " + last);
	}
}
