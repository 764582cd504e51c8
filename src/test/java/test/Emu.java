package test;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.app.util.MIDletResourceLoader;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.device.ui.CommandUI;

/**
 * Runs one MIDlet at a time in MicroEmulator without a window, on a 240x320 device, and drives it
 * the way a player would. Waits give up after 60 seconds with an AssertionError, so a slow, shared machine does not fail them.
 */
public final class Emu {
    private static MIDlet midlet;

    /** Ends the MIDlet started before, boots a fresh emulator (memory RMS), runs the MIDlet's startApp and returns the MIDlet. */
    public static MIDlet start(Class<? extends MIDlet> type) {
        if (midlet != null && !ended()) {
            try {
                MIDletBridge.getMIDletAccess(midlet).destroyApp(true);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        EmulatorContext context = new EmulatorContext() {
            private DisplayComponent displayComponent = new NoUiDisplayComponent();
            private InputMethod inputMethod = new J2SEInputMethod();
            private DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            private FontManager fontManager = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() {
                return displayComponent;
            }

            public InputMethod getDeviceInputMethod() {
                return inputMethod;
            }

            public DeviceDisplay getDeviceDisplay() {
                return deviceDisplay;
            }

            public FontManager getDeviceFontManager() {
                return fontManager;
            }

            public InputStream getResourceAsStream(String name) {
                return type.getResourceAsStream(name);
            }

            public boolean platformRequest(String url) {
                return false;
            }
        };
        Common emulator = new Common(context);
        emulator.initParams(new ArrayList<Object>(Arrays.asList("--rms", "memory", "--usesystemclassloader",
                "--resizableDevice", "240", "320", type.getName())),
                new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false), J2SEDevice.class);
        MIDletResourceLoader.classLoader = Emu.class.getClassLoader();
        emulator.initMIDlet(true);
        MIDlet started = emulator.getLauncher().getCurrentMIDlet();
        if (!type.isInstance(started)) {
            throw new AssertionError(type.getName() + " did not start");
        }
        midlet = started;
        MIDletBridge.setCurrentMIDlet(midlet);
        return midlet;
    }

    /** The Displayable now shown, or null. */
    public static Displayable current() {
        return access().getCurrent();
    }

    /** Waits until the Displayable shown is of the given type and returns it. */
    public static <T extends Displayable> T waitFor(final Class<T> type) {
        until(() -> type.isInstance(current()));
        return type.cast(current());
    }

    /**
     * Waits until the current Displayable has a Command with this label, then fires it on its
     * CommandListener in the event thread, as a soft key would; what the listener throws is thrown here.
     */
    public static void command(final String label) {
        until(() -> find(label) != null);
        serially(() -> access().commandAction(find(label), current()));
    }

    /** Presses a key (a MIDP key code, e.g. Canvas.KEY_NUM5) and waits until it has been handled. */
    public static void press(int keyCode) {
        access().keyPressed(keyCode);
        serially(() -> { });
    }

    /** Releases a key and waits until it has been handled. */
    public static void release(int keyCode) {
        access().keyReleased(keyCode);
        serially(() -> { });
    }

    /** Paints the whole device screen, soft-button bar included, into a new image. */
    public static BufferedImage screen() {
        final J2SEDeviceDisplay display = (J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay();
        final BufferedImage image = new BufferedImage(display.getFullWidth(), display.getFullHeight(), BufferedImage.TYPE_INT_RGB);
        serially(() -> {
            Graphics g = image.getGraphics();
            if (!display.isFullScreenMode()) {
                display.paintControls(g);
            }
            display.paintDisplayable(g, 0, 0, image.getWidth(), image.getHeight());
            g.dispose();
        });
        return image;
    }

    /** True once the MIDlet has ended (notifyDestroyed). */
    public static boolean ended() {
        return MIDletBridge.getMIDletContext(midlet) == null;
    }

    /** Waits until the condition holds. */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static Command find(String label) {
        if (current() == null) {
            return null;
        }
        Vector commands = access().getCurrentUI().getCommandsUI();
        for (int i = 0; i < commands.size(); i++) {
            Command command = ((CommandUI) commands.elementAt(i)).getCommand();
            if (command.getLabel().equals(label)) {
                return command;
            }
        }
        return null;
    }

    private static DisplayAccess access() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    /** Runs the task on the MIDlet's event thread after all events queued before it, and waits. */
    private static void serially(final Runnable task) {
        final CountDownLatch done = new CountDownLatch(1);
        final Throwable[] thrown = new Throwable[1];
        Display.getDisplay(midlet).callSerially(() -> {
            try {
                task.run();
            } catch (Throwable t) {
                thrown[0] = t;
            } finally {
                done.countDown();
            }
        });
        try {
            if (!done.await(60, TimeUnit.SECONDS)) {
                throw new AssertionError("event thread did not answer");
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        if (thrown[0] instanceof RuntimeException) {
            throw (RuntimeException) thrown[0];
        }
        if (thrown[0] != null) {
            throw new AssertionError(thrown[0]);
        }
    }
}
