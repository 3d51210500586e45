/*
 * A JOptionPane subclass that declares no members of its own.
 */
package com.uvc.h;

import javax.swing.JOptionPane;

public class aP extends JOptionPane
{
}
