package com.uvc.utils;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The program's log, written through java.util.logging.
 */
public class UVCLogger
{
	/** Severity of errors. */
	public static final Level c = Level.SEVERE;

	private static final Logger logger = Logger.getLogger("com.uvc");

	public static void a(Level level, String msg)
	{
		logger.log(level, msg);
	}

	public static void a(String msg)
	{
		logger.info(msg);
	}

	/**
	 * Logs msg, or the throwable's text when msg is null, with the stack trace when trace is true.
	 */
	public static void a(Throwable t, String msg, boolean trace)
	{
		String text = msg != null ? msg : String.valueOf(t);
		if (trace)
			logger.log(c, text, t);
		else
			logger.log(c, text);
	}
}
