package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

import test.Emu;

/** The jobs of the start-up and the main menu, run from a fresh start with key presses. */
public class MenuJobsTest {

    /**
     * Kept static so the pause test can reach the running MIDlet through MIDletBridge.
     */
    private static MIDlet midlet;

    /**
     * A press followed at once by its release, so the handlers see one tap.
     */
    private static void key(int code) {
        Emu.press(code);
        Emu.release(code);
    }

    /** Start-up up to the main menu; the left soft key answers the music prompt with yes. */
    private static void toMenu(boolean music) {
        midlet = Emu.start(GameMidlet.class);
        // The answer key is sent only once the music prompt (state 1) is up.
        Emu.until(() -> GameCanvas.gameState == 1);
        // -6 answers yes and -7 answers no.
        key(music ? -6 : -7);
        // The carousel must also be at rest; otherwise choose() would read an index that is still
        // changing.
        Emu.until(() -> GameCanvas.gameState == 3 && GameScreens.screenState == 0 && !GameScreens.scrollLeft
                && !GameScreens.scrollRight);
    }

    /** Slides the carousel right to entry index, then picks it with select. */
    private static void choose(int index) {
        while (GameCanvas.mainMenuIndex != index) {
            // One step right, wrapping after the last entry; with 6 entries, index 5 goes to 0.
            int next = (GameCanvas.mainMenuIndex + 1) % GameDataLoader.stringTable[0].length;
            key(-4);
            // Each press waits for its own slide to finish, so every pass of the loop is exactly
            // one step.
            Emu.until(() -> GameCanvas.mainMenuIndex == next && !GameScreens.scrollLeft);
        }
        key(-5);
    }

    /** Waits three painted frames of the menu screens (each paints blinkTimer anew). */
    private static void frames() {
        for (int i = 0; i < 3; i++) {
            // Copied into a local on each pass because the lambda needs an effectively final
            // value.
            int t = GameScreens.blinkTimer;
            Emu.until(() -> GameScreens.blinkTimer != t);
        }
    }

    /**
     * Reads the screens field by reflection; get(null) works only because that field is static.
     */
    private static int listOffset() {
        try {
            Field screens = GameCanvas.class.getDeclaredField("screens");
            screens.setAccessible(true);
            return ((GameScreens) screens.get(null)).listOffset;
        } catch (ReflectiveOperationException e) {
            // A reflection failure fails the test instead of surfacing as a checked exception.
            throw new AssertionError(e);
        }
    }

    private static void save(int gold) {
        // Gold is set only for the save and then zeroed, so a later load that shows this value
        // must have come from the save.
        GameCanvas.gold = gold;
        assertTrue(GameDataLoader.saveGame(new ActorFighter(0)));
        GameCanvas.gold = 0;
    }

    @Test
    public void startUpShowsTheLogoThenTheMusicPromptAndYesPlaysTheMenuTrack() {
        // Static fields keep their values between tests in one JVM, so the logo timer is reset
        // first.
        GameScreens.logoTimer = 0;
        midlet = Emu.start(GameMidlet.class);
        assertEquals(0, GameCanvas.gameState);
        Emu.until(() -> GameCanvas.gameState == 1);
        // Before the prompt is answered, the menu track must not be playing.
        assertFalse(GameDataLoader.musicPlaying[0]);
        key(-6);
        Emu.until(() -> GameCanvas.gameState == 3);
        assertTrue(GameDataLoader.musicPlaying[0]);
    }

    @Test
    public void mainMenuSlidesBothWaysAndShowsTheActivationNoticeWhileUnpaid() {
        toMenu(false);
        int n = GameDataLoader.stringTable[0].length, first = GameCanvas.mainMenuIndex;
        key(-3);
        // One step left with wrap-around; with n = 6 and first = 0, this waits for 5.
        Emu.until(() -> GameCanvas.mainMenuIndex == (first + n - 1) % n && !GameScreens.scrollRight);
        key(-4);
        Emu.until(() -> GameCanvas.mainMenuIndex == first && !GameScreens.scrollLeft);
        assertFalse(GameCanvas.payPaid);
        BufferedImage screen = Emu.screen();
        boolean text = false;
        // Looks for any pure white pixel on row 106 for x 40 to 199, with the alpha byte masked
        // off.
        for (int x = 40; x < 200; x++) {
            text |= (screen.getRGB(x, 106) & 0xFFFFFF) == 0xFFFFFF;
        }
        assertTrue(text);
    }

    @Test
    public void newGameWithoutASaveLoadsTheTown() {
        toMenu(false);
        choose(0);
        // New game passes through state 7 before play (state 4).
        Emu.until(() -> GameCanvas.gameState == 7);
        Emu.until(() -> GameCanvas.gameState == 4 && GameCanvas.menuState == 0);
        assertEquals(0, GameCanvas.currentMap);
        assertEquals(30, GameCanvas.currentTask);
    }

    @Test
    public void newGameOverASaveAsksFirstAndCancelKeepsTheMenu() {
        toMenu(false);
        // With a save present, New game asks for confirmation first (screenState 7).
        save(1);
        choose(0);
        Emu.until(() -> GameScreens.screenState == 7);
        key(-7);
        Emu.until(() -> GameScreens.screenState == 0);
        // The carousel still rests on New game, so select alone brings the question back.
        key(-5);
        Emu.until(() -> GameScreens.screenState == 7);
        key(-6);
        Emu.until(() -> GameCanvas.gameState == 4 && GameCanvas.menuState == 0);
    }

    @Test
    public void continueWithoutASaveStaysOnTheMenu() {
        toMenu(false);
        ActorFighter hero = GameCanvas.players[0];
        choose(1);
        // Continue replaces the hero even when there is no save; waiting for that shows the choice
        // was handled.
        Emu.until(() -> GameCanvas.players[0] != hero);
        // Gives the game three frames to leave the menu if it were going to.
        frames();
        assertEquals(3, GameCanvas.gameState);
        assertEquals(0, GameScreens.screenState);
    }

    @Test
    public void continueLoadsTheSaveAndEntersTheTown() {
        toMenu(false);
        save(1234);
        choose(1);
        Emu.until(() -> GameCanvas.gameState == 4 && GameCanvas.menuState == 0);
        assertEquals(1234, GameCanvas.gold);
        assertEquals(0, GameCanvas.currentMap);
    }

    @Test
    public void optionsSwitchTheMenuTrackOffAndOnAndBackLeaves() {
        // Music is on, so the options page has a playing track to switch off.
        toMenu(true);
        choose(2);
        Emu.until(() -> GameScreens.screenState == 3);
        key(-4);
        Emu.until(() -> !GameDataLoader.musicPlaying[0] && GameScreens.selectedOption == 1);
        key(-3);
        Emu.until(() -> GameDataLoader.musicPlaying[0] && GameScreens.selectedOption == 0);
        key(-7);
        Emu.until(() -> GameScreens.screenState == 0);
    }

    @Test
    public void helpScrollsToItsLastPageOnlyAndBackLeavesHelpAboutAndTheTitlePage() {
        toMenu(false);
        // Help text of 13 lines gives a known length; the offset must stop at 2.
        GameDataLoader.stringTable[1][0] = "1\n2\n3\n4\n5\n6\n7\n8\n9\n10\n11\n12\n13";
        choose(3);
        Emu.until(() -> GameScreens.screenState == 4);
        assertEquals(13, GameScreens.helpLines.length);
        key(-2);
        Emu.until(() -> listOffset() == 1);
        key(-2);
        Emu.until(() -> listOffset() == 2);
        // A third down press must leave the offset at 2.
        key(-2);
        frames();
        assertEquals(2, listOffset());
        key(-7);
        Emu.until(() -> GameScreens.screenState == 0);
        choose(4);
        Emu.until(() -> GameScreens.screenState == 5);
        key(-7);
        Emu.until(() -> GameScreens.screenState == 0);
        choose(5);
        Emu.until(() -> GameScreens.screenState == 2);
        key(-7);
        Emu.until(() -> GameScreens.screenState == 0);
    }

    @Test
    public void exitAsksFirstThenThanksStopsTheMusicAndAKeyEndsTheMidlet() {
        toMenu(true);
        choose(GameDataLoader.stringTable[0].length - 1);
        Emu.until(() -> GameScreens.screenState == 6);
        key(-7);
        Emu.until(() -> GameScreens.screenState == 0);
        key(-5);
        Emu.until(() -> GameScreens.screenState == 6);
        key(-6);
        Emu.until(() -> GameCanvas.gameState == 8);
        assertFalse(GameDataLoader.musicPlaying[0]);
        // 53 is the 5 key; any key on the thanks screen ends the MIDlet.
        key(53);
        Emu.until(Emu::ended);
    }

    @Test
    public void pauseHoldsTheLoopAndTheMusicAndResumeGoesOnWhereItWas() throws Exception {
        toMenu(true);
        choose(0);
        Emu.until(() -> GameCanvas.gameState == 4 && GameCanvas.menuState == 0);
        assertTrue(GameDataLoader.musicPlaying[1]);
        // pauseApp is called as the platform would; the town track must stop at once.
        MIDletBridge.getMIDletAccess(midlet).pauseApp();
        assertFalse(GameDataLoader.musicPlaying[1]);
        // A key pressed during the pause; 300 ms gives the loop time to act, so menuState still 0
        // shows it was held.
        key(-6);
        Thread.sleep(300);
        assertEquals(0, GameCanvas.menuState);
        // On resume, the key pressed during the pause opens the game menu (state 2).
        MIDletBridge.getMIDletAccess(midlet).startApp();
        Emu.until(() -> GameCanvas.menuState == 2);
        assertTrue(GameDataLoader.musicPlaying[1]);
        assertEquals(4, GameCanvas.gameState);
    }

    /** Raw codes of MicroEmulator's keys and the masks the canvas gives them, tried on the about page. */
    @Test
    public void eachKeyGivesItsMask() {
        toMenu(false);
        choose(4);
        Emu.until(() -> GameScreens.screenState == 5);
        // Pairs of raw code and expected mask: an arrow and its digit share a mask, while 0, 1, 3,
        // 7, 9 and both soft keys each get their own bit.
        int[] keys = { -1, 1, 50, 1, -2, 2, 56, 2, -3, 4, 52, 4, -4, 8, 54, 8, -5, 16, 53, 16, 48, 32, 49, 64, 51, 128,
                55, 256, 57, 512, -6, 4096, -7, 8192 };
        for (int i = 0; i < keys.length; i += 2) {
            Emu.press(keys[i]);
            // The mask is read while the key is still down.
            assertEquals(keys[i + 1], GameCanvas.actionKey);
            Emu.release(keys[i]);
        }
        // The presses also leave the about page.
        Emu.until(() -> GameScreens.screenState == 0);
    }
}
