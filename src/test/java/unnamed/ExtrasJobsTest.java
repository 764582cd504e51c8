package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.util.Random;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Test;

import test.Emu;

/** The CG cutscene, the slot mini-game, the story demos and the feature keys, run through the real canvas. */
public class ExtrasJobsTest {

    @After
    public void realDice() {
        DrawUtil.randomInstance = new Random();
    }

    private static void key(int code) {
        Emu.press(code);
        Emu.release(code);
    }

    private static void keys(String typed) {
        for (int i = 0; i < typed.length(); i++) {
            key(typed.charAt(i));
        }
    }

    /** The boss falls (bossFell, as triggerActor sets it): the CG loads, its EnemyAi actor moves, 160 ticks later the main menu. */
    @Test
    public void cgPlaysWhenTheBossFallsThenTheMainMenu() {
        Play.newGame();
        GameEventManager.bossFell = true;
        Emu.until(() -> GameCanvas.gameState == 2 && GameStage.loaded && GameStage.frame > 10);
        assertTrue(GameStage.actors[0].isActive() && GameStage.actors[0].props[3] > 100);
        Emu.until(() -> GameStage.frame > 80 || GameCanvas.gameState == 3);
        Emu.until(() -> GameStage.frame > 150 || GameCanvas.gameState == 3);
        Emu.until(() -> GameCanvas.gameState == 3 && GameStage.actors[0] == null);
        assertFalse(GameEventManager.bossFell);
    }

    /** Too few coins: refused with its message; enough: a spin takes 200, three reels stop, the win is paid, right soft key back to play. */
    @Test
    public void slotGameRefusesTooFewCoinsThenSpinsAndPays() {
        ActorFighter hero = Play.newGame();
        hero.stats[8] = 100;
        GameCanvas.changeScene(8);
        key(Canvas.KEY_NUM5);
        Emu.until(() -> SlotGame.notEnoughCoins);
        assertEquals(8, GameCanvas.menuState);
        key(-7);
        Emu.until(() -> GameCanvas.menuState == 0);
        hero.stats[8] = 1000;
        DrawUtil.randomInstance = fixed(15);
        GameCanvas.changeScene(8);
        key(Canvas.KEY_NUM5);
        Emu.until(() -> GameCanvas.menuState == 9);
        spin(hero, 800);
        Emu.until(() -> hero.stats[8] == 1300);
        key(-7);
        Emu.until(() -> GameCanvas.menuState == 0 && !GameCanvas.inMiniGame);
    }

    /** Three different symbols pay only the 30-coin consolation. */
    @Test
    public void slotMismatchPaysThirty() {
        ActorFighter hero = Play.newGame();
        hero.stats[8] = 200;
        DrawUtil.randomInstance = fixed(1);
        GameCanvas.changeScene(9);
        spin(hero, 0);
        Emu.until(() -> hero.stats[8] == 30);
    }

    /** Key 5 starts a spin (coins drop to left), then key 5 stops each of the three reels in turn. */
    private static void spin(ActorFighter hero, int left) {
        key(Canvas.KEY_NUM5);
        Emu.until(() -> hero.stats[8] == left);
        for (int reel = 1; reel <= 3; reel++) {
            final int stopped = reel;
            key(Canvas.KEY_NUM5);
            Emu.until(() -> SlotGame.reelIndex == stopped);
        }
    }

    /** A Random whose every nextInt is n: 15 stops all reels on symbol 1 (500 coins), 1 on 0, 1, 2. */
    private static Random fixed(final int n) {
        return new Random() {
            public int nextInt() {
                return n;
            }
        };
    }

    /**
     * #66639* selects gold, 1000* sets it; a code not starting with # is dropped, and so is one whose * is the 16th key; # during
     * a value cancels it; HP; 5433 leaves the level.
     */
    @Test
    public void featureKeysSetGoldAndIgnoreBadInput() {
        ActorFighter hero = Play.newGame();
        keys("#12345678901234*");
        keys("#66639*1000*");
        assertEquals(1000, hero.stats[8]);
        keys("66639*5*");
        assertEquals(1000, hero.stats[8]);
        keys("#288225*9#*");
        assertEquals(5, hero.stats[4]);
        keys("#25663*250*");
        assertEquals(250, hero.stats[1]);
        assertEquals(250, hero.stats[11]);
        int level = hero.stats[7];
        keys("#5433*12*");
        assertEquals(12, hero.stats[0]);
        assertEquals(level, hero.stats[7]);
    }

    /** #4357* then * paints the code list over the game; #6837* then * takes it away. */
    @Test
    public void featureKeyListOverlayShowsAndClears() {
        Play.newGame();
        keys("#4357**");
        Emu.until(() -> yellowOnScreen());
        keys("#6837**");
        Emu.until(() -> !yellowOnScreen());
    }

    private static boolean yellowOnScreen() {
        BufferedImage screen = Emu.screen();
        for (int y = 0; y < screen.getHeight(); y++) {
            for (int x = 0; x < screen.getWidth(); x++) {
                if ((screen.getRGB(x, y) & 0xFFFFFF) == 0xFFF000) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Scene 2 (behind the town door) has the demo point at x 150: walking in starts demo 2; the
     * script brings in its foe, who walks to x 420 and stands there (no AI while the demo runs),
     * walks the hero to x 240, waits for key 5 with dialogue 0 drawn in the box, pans the camera to
     * 200, then the letterbox slides out and keys move the hero again. A second New game plays it
     * again. setScene stands in for the door.
     */
    @Test
    public void demoPointPlaysTheScriptedDemoThenGivesControlBackOnEveryNewGame() {
        for (int game = 0; game < 2; game++) {
            ActorFighter hero = Play.newGame();
            hero.props[3] = 300;
            GameCanvas.setScene(2, 0);
            Emu.until(() -> GameCanvas.gameState == 4 && GameCanvas.currentMap == 2 && hero.props[3] < 100);
            Emu.press(-4);
            Emu.until(() -> GameCanvas.demoActive);
            Emu.release(-4);
            Emu.until(() -> DemoController.waitingOnGame && DemoController.slideOffset == 42);
            ActorFighter foe = GameCanvas.actors[0];
            assertTrue(hero.props[3] >= 240 && foe.isActive());
            Emu.until(() -> foe.props[3] <= 420);
            Emu.until(() -> (Emu.screen().getRGB(120, 320 - 42 - 20) & 0xFFFFFF) == 0xFFFFFF);
            int standing = foe.props[3];
            assertTrue(standing > 400);
            key(Canvas.KEY_NUM5);
            Emu.until(() -> GameCanvas.cameraX == 200);
            assertEquals(standing, foe.props[3]);
            Emu.until(() -> !GameCanvas.demoActive && GameCanvas.demoId == -1);
            leftMoves(hero);
        }
    }

    /** Task 5 taken (tasks 0-4 done): demo 7 plays in town, then play goes on with the town's NPCs back (the board's prompt falls and rises). */
    @Test
    public void takingTaskFivePlaysDemoSevenThenTheTownGoesOn() {
        Play.newGame();
        for (int i = 0; i < 5; i++) {
            TaskManager.taskStatus[i] = 2;
        }
        TaskManager.maxTasks = 6;
        TownJobsTest.take(5);
        Emu.until(() -> GameCanvas.demoActive && GameCanvas.demoId == 7);
        Emu.until(() -> !GameCanvas.demoActive);
        Emu.press(-3);
        Emu.until(() -> !GameCanvas.walker8Prompt);
        Emu.release(-3);
        Emu.press(-4);
        Emu.until(() -> GameCanvas.walker8Prompt);
        Emu.release(-4);
    }

    /**
     * Scene 1, behind the door of scene 2: walking into its pit teleports the hero back to the
     * portal point, where demo 19 plays; then landing on its platform plays demo 11; after it, keys
     * move the hero.
     */
    @Test
    public void sceneOnePlatformAndPitPlayTheirDemos() {
        ActorFighter hero = Play.newGame();
        DemoController.demoFlags[2] = 1;
        Play.throughDoor(2);
        Play.throughDoor(1);
        Emu.press(-4);
        Emu.until(() -> ActorFighter.teleporting);
        Emu.release(-4);
        Emu.until(() -> GameCanvas.demoActive && GameCanvas.demoId == 19);
        Emu.until(() -> !GameCanvas.demoActive);
        key(Canvas.KEY_NUM1);
        Emu.until(() -> GameCanvas.demoActive && GameCanvas.demoId == 11);
        Emu.until(() -> !GameCanvas.demoActive);
        leftMoves(hero);
    }

    /** Play goes on: the left key moves the hero. */
    private static void leftMoves(ActorFighter hero) {
        int x = hero.props[3];
        Emu.press(-3);
        Emu.until(() -> hero.props[3] < x);
        Emu.release(-3);
    }

    /** A demo in which the hero has no script still moves him on. */
    @Test
    public void aRoleWithNoScriptKeepsMovingThroughTheDemo() {
        ActorFighter hero = Play.newGame();
        DemoController.roleActions[0][7] = null;
        GameEventManager.enqueueEvent(12, 7, -1);
        Emu.until(() -> GameCanvas.demoActive && GameCanvas.demoId == 7);
        int tick = hero.animTick;
        Emu.until(() -> hero.animTick != tick);
        DemoController.slideDirection = 1;
        Emu.until(() -> !GameCanvas.demoActive);
    }

    /**
     * Walk steps end on the x or z bound their type names (3 at least x, 2 at most x, 1/0 z); a 101 step of duration 5 ends on its
     * sixth check, one of duration 0 on its second.
     */
    @Test
    public void demoStepConditions() {
        ActorFighter hero = Play.newGame();
        GameCanvas.paused = true;
        hero.props[3] = 100;
        hero.props[5] = 250;
        assertTrue(DemoController.isRoleConditionMet(100, 0, 3, 0));
        assertFalse(DemoController.isRoleConditionMet(101, 0, 3, 0));
        assertTrue(DemoController.isRoleConditionMet(100, 0, 2, 0));
        assertFalse(DemoController.isRoleConditionMet(99, 0, 2, 0));
        assertTrue(DemoController.isRoleConditionMet(0, 250, 1, 0));
        assertFalse(DemoController.isRoleConditionMet(0, 249, 0, 0));
        assertFalse(DemoController.isRoleConditionMet(0, 0, 4, 0));
        DemoController.roleDurations = new int[][] { { 5 }, { 5 } };
        DemoController.roleStep = new int[2];
        DemoController.roleWait = new int[2];
        int[] wait = { 101, 0, 2, 0, 0, 5 };
        for (int i = 0; i < 5; i++) {
            assertFalse(DemoController.isRoleActionDone(wait, 0));
        }
        assertTrue(DemoController.isRoleActionDone(wait, 0));
        DemoController.roleDurations = new int[][] { { 0 }, { 0 } };
        int[] finish = { 101, 0, 2, 0, 0, 0 };
        assertFalse(DemoController.isRoleActionDone(finish, 0));
        assertTrue(DemoController.isRoleActionDone(finish, 0));
        GameCanvas.paused = false;
    }
}
