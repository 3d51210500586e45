package NativeLib;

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
}
