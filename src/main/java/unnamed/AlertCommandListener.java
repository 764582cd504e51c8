package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * Dismisses the alert and wakes one thread waiting on this listener, so callers must wait on the
 * same instance.
 */
public final class AlertCommandListener implements CommandListener {
    private Display display;

    public AlertCommandListener(Display display) {
        this.display = display;
    }

    public final void commandAction(Command command, Displayable displayable) {
        synchronized(this) {
            command.getCommandType();
            // Passing null to setCurrent leaves the display unchanged per MIDP, so the notify is
            // what ends the wait.
            this.display.setCurrent(null);
            this.notify();
        }
    }
}
