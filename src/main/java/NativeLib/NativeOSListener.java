/*
 * Callback interface through which a NativeOSInterface reports tray menu commands, clicks,
 * notification-window clicks and system color changes.
 */
package NativeLib;

public interface NativeOSListener
{

	public void onDesktopIndicatorMenuCommand(NativeOSInterface source, int id);
	public void onDesktopIndicatorClicked(NativeOSInterface source, int id);
	public void onNotifyWindowClicked(NativeOSInterface source, int id);

	public void onSysColorChange(NativeOSInterface source);
}
