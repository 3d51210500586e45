/*
 * Flashes one frame for a limited time on DesktopIndicator's shared loop Timer. Each tick calls
 * nativeFlashWindow until the window is activated, closing or closed, or until MaxBlinkCount ticks
 * have passed. The listener then detaches itself from the frame and the Timer, and it stops the
 * Timer once no action listeners remain.
 */
package NativeLib.Win32;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

class FlashWindowListener
    implements ActionListener, WindowListener {
    Frame frame;
    private int blinkCount;
    private boolean bStopBlink;
    final DesktopIndicator indicator;
    public FlashWindowListener(DesktopIndicator indicator,Frame f) {
        this.indicator = indicator;
        blinkCount = 0;
        bStopBlink = false;
        this.frame = f;
        // Registers itself so that window events can set bStopBlink.
        f.addWindowListener(this);
    }

    /**
     * Example: ticks with blinkCount 0 to 9 flash, and the eleventh tick, about 16.5 s in at 1500
     * ms, removes the listener.
     */
    public void actionPerformed(ActionEvent e) {
        if(!bStopBlink && blinkCount < MaxBlinkCount)
            indicator.nativeFlashWindow(frame);
        else {
            frame.removeWindowListener(this);
            DesktopIndicator.loop.removeActionListener(this);
            if(DesktopIndicator.loop.getActionListeners().length == 0 && DesktopIndicator.loop.isRunning())
                DesktopIndicator.loop.stop();
        }
        blinkCount ++;
    }

    public void windowOpened(WindowEvent e) {
    }


    public void windowClosing(WindowEvent e) {
        bStopBlink = true;
    }

    public void windowClosed(WindowEvent e) {
        bStopBlink = true;
    }

    public void windowIconified(WindowEvent e) {
    }

    public void windowDeiconified(WindowEvent e) {
    }

    /**
     * Activating the window counts as seen, so flashing stops on the next tick.
     */
    public void windowActivated(WindowEvent e) {
        bStopBlink = true;
    }

    public void windowDeactivated(WindowEvent e) {
    }

    public static final int MaxBlinkCount = 10;
    public static final int FlashRate = 1500;

}
