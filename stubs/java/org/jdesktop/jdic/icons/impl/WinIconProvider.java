/*
 * Stand-in for JDIC's Windows icon provider (not served by any registry here): the same code as
 * UnixIconProvider.
 */
package org.jdesktop.jdic.icons.impl;

public class WinIconProvider extends UnixIconProvider
{
}
