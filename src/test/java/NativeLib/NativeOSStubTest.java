/*
 * Checks that NativeOSStub reports each feature off and answers each call with zero, false or
 * null, so that callers take their own path. The stub is initialized with an Events listener and
 * cleaned up in the same way as the platform classes.
 */
package NativeLib;

import static org.junit.Assert.*;

import java.io.File;
import java.util.List;

import javax.swing.JFrame;

import org.junit.Test;

public class NativeOSStubTest
{
	@Test
	public void everyFeatureIsOffSoCallersFallBack() throws Exception
	{
		NativeOSInterface nativeOS = new NativeOSStub();
		Events events = new Events();
		nativeOS.initialize(events, 0);
		assertFalse(nativeOS.isNativeEnabled());
		assertFalse(nativeOS.isNativeMail() || nativeOS.isNativeSystray() || nativeOS.isNativeBrowser()
				|| nativeOS.isNativeCrypto() || nativeOS.isNativeAutoStart() || nativeOS.isNativeNotifyWindow()
				|| nativeOS.isNativeAlpha() || nativeOS.isNativeAssociation());
		assertEquals(0, nativeOS.getIdleTime());
		assertFalse(nativeOS.sendMail(List.of("a@b.c"), null, null, "s", "b", null, null, false));
		// Saving a password must not make it readable afterwards.
		nativeOS.savePwd("account", "secret".getBytes());
		assertNull(nativeOS.getPwd("account"));
		assertNull(nativeOS.getNativeFileIcon(new File("/tmp"), 16));
		assertFalse(nativeOS.showDocument("/tmp"));
		JFrame frame = new JFrame();
		assertFalse(nativeOS.flashWindow(frame));
		frame.dispose();
		nativeOS.setAutoStart("uvc");
		assertFalse(nativeOS.isAutoStart());
		assertFalse(nativeOS.isCurrentAppDefaultAssociation(".uvc", "open", false));
		nativeOS.cleanup();
		// Neither initialize, the calls nor cleanup may send any event to the listener.
		assertTrue(events.seen.isEmpty());
	}
}
