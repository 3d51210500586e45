/*
 * Stand-in for JDIC's mail Message (not served by any registry here): keeps what Desktop.mail
 * hands to the mail composer.
 */
package org.jdesktop.jdic.desktop;

import java.util.List;

public class Message
{
	String subject;
	String body;
	List toAddrs;
	List ccAddrs;
	List bccAddrs;
	List attachments;

	public void setSubject(String subject)
	{
		this.subject = subject;
	}

	public void setBody(String body)
	{
		this.body = body;
	}

	public void setToAddrs(List addrs)
	{
		toAddrs = addrs;
	}

	public void setCcAddrs(List addrs)
	{
		ccAddrs = addrs;
	}

	public void setBccAddrs(List addrs)
	{
		bccAddrs = addrs;
	}

	public void setAttachments(List files)
	{
		attachments = files;
	}
}
