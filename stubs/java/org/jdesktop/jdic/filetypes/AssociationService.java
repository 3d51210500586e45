/*
 * Stand-in for JDIC's AssociationService (not served by any registry here). The user's
 * associations (extension or MIME type to actions) are kept in the java.util.prefs user
 * preferences, so later calls and runs see them; types by content come from URLConnection (or
 * text, for content without NUL bytes) and their icons from the Adwaita desktop theme.
 */
package org.jdesktop.jdic.filetypes;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

public class AssociationService
{
	private static final String ICONS = "/usr/share/icons/Adwaita/48x48/mimetypes/";

	private final Preferences store = Preferences.userRoot().node("org/jdesktop/jdic/filetypes");

	private static List<String> keys(Association assoc)
	{
		List<String> keys = new ArrayList<String>();
		for (String extension : assoc.extensions)
			keys.add("ext:" + extension);
		if (assoc.mimeType != null)
			keys.add("mime:" + assoc.mimeType);
		return keys;
	}

	/**
	 * Stores the association's actions under each of its extensions and its MIME type.
	 */
	public void registerUserAssociation(Association assoc)
	{
		StringBuilder actions = new StringBuilder();
		for (Object o : assoc.getActionList())
		{
			Action action = (Action) o;
			actions.append(action.getVerb()).append('\t').append(action.getCommand()).append('\n');
		}
		for (String key : keys(assoc))
			store.put(key, actions.toString());
		flush();
	}

	public void unregisterUserAssociation(Association assoc)
	{
		for (String key : keys(assoc))
			store.remove(key);
		flush();
	}

	/**
	 * The user's association of that extension, or null when there is none.
	 */
	public Association getFileExtensionAssociation(String extension)
	{
		String actions = store.get("ext:" + extension, null);
		if (actions == null)
			return null;
		Association assoc = new Association();
		assoc.addFileExtension(extension);
		for (String line : actions.split("\n"))
		{
			int tab = line.indexOf('\t');
			if (tab >= 0)
				assoc.addAction(new Action(line.substring(0, tab), line.substring(tab + 1)));
		}
		return assoc;
	}

	/**
	 * The association of the content's MIME type, with the type's icon in the desktop theme, or
	 * null when neither the content nor the name gives a type.
	 */
	public Association getAssociationByContent(URL url) throws IOException
	{
		String type;
		byte[] head;
		try (InputStream in = new BufferedInputStream(url.openStream()))
		{
			type = URLConnection.guessContentTypeFromStream(in);
			head = in.readNBytes(512);
		}
		if (type == null)
			type = URLConnection.guessContentTypeFromName(url.getFile());
		// Content without a NUL byte in its head is text, as file(1) takes it.
		if (type == null && new String(head, StandardCharsets.ISO_8859_1).indexOf('\0') < 0)
			type = "text/plain";
		if (type == null)
			return null;
		Association assoc = new Association();
		assoc.setMimeType(type);
		String icon = "application-x-generic.png";
		String generic = type.split("/")[0] + "-x-generic.png";
		if ("text/html".equals(type))
			icon = "text-html.png";
		else if (new File(ICONS + generic).exists())
			icon = generic;
		assoc.iconFileName = ICONS + icon;
		return assoc;
	}

	private void flush()
	{
		try
		{
			store.flush();
		}
		catch (Exception e)
		{
			throw new IllegalStateException("could not store the association: " + e, e);
		}
	}
}
