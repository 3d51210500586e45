package com.uvc.utils;

import m.f;

public class LocaleUtils
{
	/**
	 * The localized string of key in the named bundle.
	 */
	public static String a(String bundle, String key)
	{
		return f.a(bundle).getString(key);
	}
}
