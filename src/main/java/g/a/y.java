package g.a;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.filechooser.FileFilter;

/**
 * Accepts folders and the files ending with one of its extensions, given with their leading dot.
 */
public class y extends FileFilter
{
	private final String description;
	private final List<String> extensions;

	public y(String description, String... extensions)
	{
		this.description = description;
		this.extensions = Arrays.asList(extensions);
	}

	public boolean accept(File file)
	{
		if (file.isDirectory())
			return true;
		String name = file.getName().toLowerCase();
		for (String extension : extensions)
		{
			if (name.endsWith(extension.toLowerCase()))
				return true;
		}
		return false;
	}

	public String getDescription()
	{
		return description;
	}

	public List<String> a()
	{
		return extensions;
	}
}
