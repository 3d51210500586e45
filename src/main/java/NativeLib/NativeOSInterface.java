/*
 * Declares the platform services the application can request: capability queries, tray icon and
 * menu control, idle time, mail, documents, file icons, opening and printing, stored password
 * bytes and file associations. Implementations report what they support through the isNative
 * methods and deliver tray events to the NativeOSListener given to initialize.
 */
package NativeLib;

import java.awt.Frame;
import java.awt.Image;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.util.List;

public interface NativeOSInterface
{
	final static String ASSOCIATION_APPNAME = "UVC";

	public void initialize(NativeOSListener mainlistener,int instanceid);

	public void cleanup();

	public boolean isNativeEnabled();



	public boolean isNativeMail();

	public boolean isNativeSystray();

	public boolean isNativeBrowser();

	public boolean isNativeCrypto();

	public boolean isNativeAutoStart();

	public boolean isNativeNotifyWindow();

	public boolean isNativeAlpha();

	public boolean isNativeAssociation();

	//Desktop Indicatoron methods
	public int getIdleTime();
	/**
	 * The type selects which indicator to change, and status selects its appearance.
	 */
	public void updateIcon(int type, int status);
	public void hideIcon(int type);

	//Browser methods
	public boolean showDocument(String url);

	//mail
	public boolean sendMail(List toList, List ccList, List bccList, String subject, String text,
					 List attachments, String originalAdress, boolean HTML);

	public void notifyMessage(String text,int event, int miliseconds);

	public void setWindowTransparent(Window window,int transparency);

	public boolean flashWindow(Frame frame);

	public void updateSystrayMenu(int type,int status);

	public void setAutoStart(String frameTitle);


	public boolean isAutoStart();

	public void savePwd(String name,byte[] data);

	public byte[] getPwd(String name);

	public Image getNativeFileIcon(File file,int iconsize);
	/**
	 * This is the only method in the interface declared to throw a checked exception.
	 */
	public void openNativeFile(File file) throws IOException;
	public void printNativeFile(File file);

	public void addAssociation(boolean isMimeType,String extension,String application);
	public void launchAssociationUI(String application);
	public boolean isCurrentAppDefaultAssociation(String Extension,String Action,boolean isMime);
	public void setAppAssociationAsDefaultAll(String extension);

}
