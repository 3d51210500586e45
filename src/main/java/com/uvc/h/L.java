package com.uvc.h;

/**
 * Work run on a background thread whose result is shown by runSwingUpdate on the Swing thread.
 */
public interface L extends Runnable
{
	public void runSwingUpdate();
}
