package m;

import java.util.ResourceBundle;

public class f
{
	/**
	 * The resource bundle of that name, e.g. "Resources/LocaleInfo".
	 */
	public static ResourceBundle a(String name)
	{
		return ResourceBundle.getBundle(name);
	}
}
