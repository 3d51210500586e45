package NativeLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Image;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JFrame;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;

/**
 * What the platform tests share: the sandbox, and a frame whose indicator is initialized before
 * each test and cleaned up after it. The frame's title is the test class's name.
 */
public abstract class IndicatorCase<T extends NativeOSInterface>
{
	@Rule
	public Events.Sandbox tmp = new Events.Sandbox();

	protected JFrame frame;
	protected T indicator;
	protected Events events = new Events();

	/**
	 * The platform's indicator for the frame.
	 */
	protected abstract T create(JFrame frame);

	@Before
	public void start() throws Exception
	{
		frame = new JFrame(getClass().getSimpleName());
		indicator = create(frame);
		indicator.initialize(events, 0);
	}

	@After
	public void stop()
	{
		indicator.cleanup();
		frame.dispose();
	}

	/**
	 * An HTML page under that name gets its type's icon at that size, chosen by its content; a
	 * binary file of no known type gets none.
	 */
	protected void assertIconChosenByContent(String pageName, int size) throws Exception
	{
		File page = tmp.newFile(pageName);
		Files.writeString(page.toPath(), "<html><body>hi</body></html>");
		Image icon = indicator.getNativeFileIcon(page, size);
		assertEquals(size, icon.getWidth(null));
		assertEquals(size, icon.getHeight(null));
		File blob = tmp.newFile("blob");
		Files.write(blob.toPath(), new byte[] { 0, 1, 2, 3 });
		assertNull(indicator.getNativeFileIcon(blob, size));
	}
}
