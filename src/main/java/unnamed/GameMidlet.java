package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The game's MIDlet: shows the canvas and runs its loop; pause and resume stop and restart it.
 */
public final class GameMidlet extends MIDlet {

	private GameCanvas canvas;

	protected final void startApp() {
		if (canvas == null) {
			canvas = new GameCanvas(this);
			Display.getDisplay(this).setCurrent(canvas);
			canvas.start();
		} else {
			canvas.resume();
		}
	}

	protected final void pauseApp() {
		canvas.pause();
	}

	protected final void destroyApp(boolean unconditional) {
		canvas.stop();
		GameDataLoader.stopAllMusic();
	}

	public final void exit() {
		destroyApp(true);
		notifyDestroyed();
	}
}
