/*
 * Implements NativeOSInterface with no platform support: every capability query returns false,
 * getIdleTime reports 0, lookups return null and all other methods do nothing. It holds no state,
 * so any method can be called in any order, including before initialize or after cleanup.
 */
package NativeLib;

import java.awt.Frame;
import java.awt.Image;
import java.awt.Window;
import java.io.File;
import java.util.List;

public class NativeOSStub implements NativeOSInterface
{
	public NativeOSStub()
	{
	}

	public void initialize(NativeOSListener mainlistener,int instanceid)
	{

	}

	public void cleanup()
	{
	}

	/**
	 * Returns false even after initialize, unlike the Linux version, which reports true once
	 * initialized.
	 */
	public boolean isNativeEnabled()
	{
		return false;
	}



	public boolean isNativeMail()
	{
		return false;
	}

	public boolean isNativeSystray()
	{
		return false;
	}

	public boolean isNativeBrowser()
	{
		return false;
	}

	public boolean isNativeCrypto()
	{
		return false;
	}

	public boolean isNativeAutoStart()
	{
		return false;
	}

	public boolean isNativeNotifyWindow()
	{
		return false;
	}

	public boolean isNativeAlpha()
	{
		return false;
	}

	public boolean isNativeAssociation()
	{
		return false;
	}

	/**
	 * Always 0, so a caller measuring idle time sees the user as never idle.
	 */
	public int getIdleTime()
	{
		return 0;
	}

	public void updateIcon(int position, int Status)
	{
	}

	public void hideIcon(int position)
	{
	}

	public boolean showDocument(String URL)
	{
		return false;
	}

	//Mail methods
	public boolean sendMail(List toList, List ccList, List bccList, String subject, String text,
					 List attachments, String originalAdress, boolean HTML)
	{
		return false;
	}

	public void notifyMessage(String text, int event, int miliseconds)
	{

	}

	public void setWindowTransparent(Window window,int transparency)
	{

	}

	public boolean flashWindow(Frame frame)
	{
		return false;
	}

	public void updateSystrayMenu(int id, int status)
	{

	}

	public void setAutoStart(String FrameTitle)
	{
	}

	public boolean isAutoStart()
	{
		return false;
	}

	public void savePwd(String name,byte[] data)
	{
	}

	/**
	 * Null, the same value the Linux version returns on failure, so callers can treat both cases
	 * alike.
	 */
	public byte[] getPwd(String name)
	{
		return null;
	}

  public Image getNativeFileIcon(File file, int iconsize)
  {
    return null;
  }

  public void openNativeFile(File file)
  {
  }

  public void printNativeFile(File file)
  {
  }

  public void addAssociation(boolean isMimeType, String extension,String application)
  {
  }

  public void launchAssociationUI(String application)
  {

  }

  public boolean isCurrentAppDefaultAssociation(String Extension,String Action,boolean isMime)
  {
    return false;
  }

  public void setAppAssociationAsDefaultAll(String extension)
  {

  }

}
