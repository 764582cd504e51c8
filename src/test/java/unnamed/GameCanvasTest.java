package unnamed;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import test.Emu;

public class GameCanvasTest {

    /** Start-up as a player sees it: logo, the music prompt (right soft key: no music), main menu, key 6 slides to the next entry. */
    @Test
    public void startsIntoTheMainMenuAndKeysMoveThroughIt() {
        Emu.start(GameMidlet.class);
        Emu.until(() -> GameCanvas.gameState == 1);
        Emu.press(-7);
        Emu.release(-7);
        Emu.until(() -> GameCanvas.gameState == 3 && GameScreens.screenState == 0);
        Emu.press(Canvas.KEY_NUM6);
        Emu.release(Canvas.KEY_NUM6);
        Emu.until(() -> GameScreens.scrollLeft || GameCanvas.mainMenuIndex == 1);
    }
}
