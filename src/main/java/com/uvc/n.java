/*
 * A Thread subclass whose only constructor passes its target to Thread.
 */
package com.uvc;

public class n extends Thread
{
	public n(Runnable target)
	{
		super(target);
	}
}
