package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import test.Emu;

/**
 * The jobs of playing a stage, run from a fresh start with key presses on the first stage of the
 * data: task 7, below the town on the world map, scene 3 (a spike trap at x 200, a turret at x
 * 460 on lane 300, a wave of two foes from the left once the camera passes 60, a door at x 440 to
 * scene 4). Placing the hero by hand stands in for walking there.
 */
public class StageJobsTest {

    /**
     * Set by enterStage to the hero of the loaded stage.
     */
    private static ActorFighter hero;

    private static void key(int code) {
        Emu.press(code);
        Emu.release(code);
    }

    /** Holds the key until the condition holds. */
    private static void hold(int code, java.util.function.BooleanSupplier done) {
        Emu.press(code);
        Emu.until(done);
        Emu.release(code);
    }

    /** New game (over a save too), then the stage. */
    private static void toStage() {
        Play.newGame();
        enterStage();
    }

    /** The world map as the town's map NPC opens it, down to task 7, select. */
    private static void enterStage() {
        // Opens the world map at node 0 directly, without walking to the map NPC.
        GameCanvas.mapPosition = 0;
        GameCanvas.changeScene(1);
        // One down press moves the map from node 0 to node 7.
        key(-2);
        Emu.until(() -> GameCanvas.mapPosition == 7);
        key(-5);
        Emu.until(() -> GameCanvas.gameState == 4 && GameCanvas.menuState == 0 && GameCanvas.currentMap == 3);
        hero = GameCanvas.players[0];
        Emu.until(() -> !hero.chasing);
    }

    private static void place(int x, int z) {
        // props holds shorts, so the coordinates are cast.
        hero.props[3] = (short) x;
        hero.props[5] = (short) z;
    }

    private static ActorFighter foe() {
        // Waits until the wave has spawned its foe in slot 0.
        Emu.until(() -> GameCanvas.actors[0].isActive());
        return GameCanvas.actors[0];
    }

    /** Stands left of the foe facing it and presses 5 again and again until its death has paid the hero experience. */
    private static void beat(ActorFighter foe) throws InterruptedException {
        // stats[6] is experience. At most 100 presses, 100 ms apart, about ten seconds.
        int exp = hero.stats[6];
        for (int i = 0; i < 100 && hero.stats[6] == exp; i++) {
            // The hero is re-placed only while the foe lives, so a dying foe is left alone.
            if (foe.stats[1] > 0) {
                place(foe.props[3] - 25, foe.props[5]);
                // Direction 3 faces right, toward the foe at +25. props[6] and directions[0] are
                // set together.
                hero.props[6] = hero.directions[0] = 3;
            }
            key(-5);
            Thread.sleep(100);
        }
        assertTrue(hero.stats[6] > exp);
    }

    /** True when a missile of this kind is flying. */
    private static boolean flying(int kind) {
        // Missiles live in the enemies array; props[1] holds their kind.
        for (int i = 0; i < GameCanvas.enemies.length; i++) {
            if (GameCanvas.enemies[i].isActive() && GameCanvas.enemies[i].props[1] == kind) {
                return true;
            }
        }
        return false;
    }

    /** True when the screen shows the colour somewhere in the rectangle. */
    private static boolean shows(int rgb, int x, int y, int w, int h) {
        BufferedImage screen = Emu.screen();
        for (int i = x; i < x + w; i++) {
            for (int j = y; j < y + h; j++) {
                // The alpha byte is masked off before the colour is compared.
                if ((screen.getRGB(i, j) & 0xFFFFFF) == rgb) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void theStageLoadsAndTheHeroWalksInWithTheCameraOnHim() {
        toStage();
        assertEquals(3, GameCanvas.currentScene);
        assertTrue(GameCanvas.stageObjects[0].isActive() && GameCanvas.doors[0].isActive());
        // The hero must have walked more than 30 past the left edge of the map.
        assertTrue(hero.props[3] > GameCanvas.mapLeft + 30);
        assertEquals(0, GameCanvas.cameraX);
    }

    @Test
    public void heroWalksRunsJumpsAndChainsAttacksIntoTheComboCount() throws InterruptedException {
        toStage();
        int x = hero.props[3];
        // Each new hold of right must reach the next action: moving 30, then action 1, then action
        // 6.
        hold(-4, () -> hero.props[3] > x + 30);
        Emu.until(() -> hero.actionState[0] == 0);
        hold(-4, () -> hero.actionState[0] == 1);
        Emu.until(() -> hero.actionState[0] == 0);
        hold(-4, () -> hero.actionState[0] == 6);
        // props[4] is negative while airborne and returns to 0 on landing.
        hold(Canvas.KEY_NUM3, () -> hero.props[4] < 0);
        Emu.until(() -> hero.props[4] == 0);
        place(200, 300);
        beat(foe());
        // Hits must have filled some of the gauge (stats[2]).
        assertTrue(hero.stats[2] > 0);
        Emu.until(() -> shows(0xFFFF00, 150, 40, 90, 20));
        // counters[10] is the combo count; each setHitFlag call must raise it by one, and the flag
        // clears itself.
        Emu.until(() -> hero.counters[10] == 0);
        hero.setHitFlag(true);
        Emu.until(() -> hero.counters[10] == 1);
        hero.setHitFlag(true);
        Emu.until(() -> !hero.isHitFlag());
        assertEquals(2, hero.counters[10]);
    }

    @Test
    public void ultimateNeedsAFullGaugeAndTheCompanionSpecialFiresMissiles() {
        toStage();
        // With an empty gauge, 9 only shows a hint and the action stays 0.
        key(Canvas.KEY_NUM9);
        Emu.until(() -> GameCanvas.hintDelay > 0);
        assertEquals(0, hero.actionState[0]);
        // stats[12] is the gauge maximum; the ultimate spends all of it.
        hero.stats[2] = hero.stats[12];
        key(Canvas.KEY_NUM9);
        Emu.until(() -> hero.actionState[0] == 3 && hero.actionState[1] == 1);
        assertEquals(0, hero.stats[2]);
        hero.stats[2] = hero.stats[12];
        // The 0 key's companion special needs a full gauge too and fires missiles of kind 5.
        key(Canvas.KEY_NUM0);
        Emu.until(() -> flying(5));
    }

    @Test
    public void foesOfTheWaveDieIntoExperienceAndACoinDropThatIsPickedUp() throws InterruptedException {
        toStage();
        place(200, 300);
        ActorFighter foe = foe();
        beat(foe);
        // The experience paid equals the beaten foe's attackPower.
        assertEquals(foe.attackPower, hero.stats[6]);
        GoodsEffect coin = GameCanvas.goodsEffects[0];
        assertTrue(coin.isActive() && coin.props[1] == 26);
        Emu.until(() -> {
            // The hero is put on the coin at every poll until he holds 200 gold (stats[8]).
            place(coin.props[3], coin.props[5]);
            return hero.stats[8] == 200;
        });
        assertTrue(coin.fadingOut);
        beat(foe());
        Emu.until(() -> GameCanvas.isBattleOver());
    }

    /**
     * Task 7 taken (tasks 0-6 done): its stage's two foes beaten end it on the result screen, with
     * the time, gold, a goods item per rank step and the armour shop's level; its grayscale scene keeps white white.
     */
    @Test
    public void taskSevenEndsOnTheResultScreenWithItsRewards() throws InterruptedException {
        Play.newGame();
        for (int i = 0; i < 7; i++) {
            // Tasks 0 to 6 are marked done and maxTasks is raised to 8, so the board offers task
            // 7.
            TaskManager.taskStatus[i] = 2;
        }
        TaskManager.maxTasks = 8;
        TownJobsTest.take(7);
        enterStage();
        place(200, 300);
        beat(foe());
        GoodsEffect coin = GameCanvas.goodsEffects[0];
        Emu.until(() -> {
            place(coin.props[3], coin.props[5]);
            return hero.stats[8] == 200;
        });
        beat(foe());
        // Waits until the result clock shows the whole stage time.
        Emu.until(() -> GameCanvas.menuState == 11 && GameCanvas.timeMinutes * 60 + GameCanvas.timeSeconds == GameCanvas.stageTime);
        int rank = TaskManager.rewardRank;
        // 200 from the coin, plus 100, plus the rank's rewardsC entry.
        assertEquals(200 + 100 + new TaskManager().rewardsC[rank], hero.stats[8]);
        assertEquals(rank, hero.goodsCounts[0] + hero.goodsCounts[1] + hero.goodsCounts[2]);
        assertEquals(1, GameCanvas.armorShopLevel);
        // Experience past 100 becomes one level, which leaves 50 + rewardsB[rank] - 100.
        assertEquals(50 + new TaskManager().rewardsB[rank] - 100, GameCanvas.armorShopExp);
        // A new mutable image is white, and its grayscale must stay 0xFFFFFFFF.
        assertEquals(0xFFFFFFFF, ImageUtil.toIntArray(ImageUtil.toGrayscale(Image.createImage(1, 1)))[0]);
        key(-5);
        Emu.until(() -> GameScreens.taskState == 2);
        key(-5);
        Emu.until(() -> GameCanvas.menuState == 0);
    }

    /**
     * faceTarget, the off-screen foe's approach, steps on both axes; knocked up after a throw, a foe flies off at a fifth of his distance to the hero;
     * the boss's pattern attack reaches as far in front of him facing left as facing right.
     */
    @Test
    public void foesCloseInAndAreKnockedAwayByTheirDistance() {
        toStage();
        place(200, 300);
        ActorFighter foe = foe();
        place(440, 300);
        // Pausing keeps the loop from moving the foe while it is set up by hand.
        GameCanvas.paused = true;
        foe.faceTarget(440, 300);
        assertEquals(3, foe.props[11]);
        foe.props[3] = 340;
        foe.props[4] = -20;
        foe.chargeSteps = 0;
        foe.dataParams = new int[] { 440, 0, 300, 3, 0, 9, 0, 0 };
        foe.changeAction((byte) 12, (byte) -1);
        GameCanvas.paused = false;
        Emu.until(() -> foe.chargeSteps == 1 && foe.dataParams[5] == 8);
        // Hero at 440 and foe at 340 are 100 apart; a fifth is 20, so the fly speed stays below
        // 20.
        assertTrue(Math.abs(foe.props[11]) < 20);
        // Hero at 300: a boss 100 to the right (facing 3) and 100 to the left (facing 2) must both
        // be in pattern range.
        ActorFighter.targetX = 300;
        ActorFighter.targetZ = 260;
        ActorFighter.bossY = 260;
        ActorFighter.targetFacing = 3;
        ActorFighter.bossX = 400;
        assertTrue(foe.isBossPattern());
        ActorFighter.targetFacing = 2;
        ActorFighter.bossX = 200;
        assertTrue(foe.isBossPattern());
    }

    /** A stone that lands unhit plays its landing and goes; a drop drifts in depth by its own speed once a frame. */
    @Test
    public void aLandedStoneGoesAndADropDriftsByItsSpeed() {
        toStage();
        // Paused so that no other spawn takes the free slot before initialize.
        GameCanvas.paused = true;
        int slot = GameCanvas.findFreeSlot(GameCanvas.enemies);
        Enemy stone = GameCanvas.enemies[slot];
        stone.initialize(slot, 3, 100, -30, 300, 0, 2, 0, 3, -1, 0, 0, true);
        GameCanvas.paused = false;
        // props[7] == 1 is the landing, after which the stone must disappear.
        Emu.until(() -> stone.props[7] == 1);
        Emu.until(() -> !stone.isActive());
        GoodsEffect drop = GameCanvas.goodsEffects[0];
        drop.props[5] = 280;
        // A depth speed of 2 moves 280 to 282 in one updatePhysics call.
        drop.setSpeed(0, 0, 2);
        drop.updatePhysics();
        assertEquals(282, drop.props[5]);
    }

    @Test
    public void theSpikeTrapHurtsTheHeroAndTheHudShowsTheRedBorder() {
        toStage();
        // x 200 on lane 260 is on the spike trap.
        place(200, 260);
        Emu.until(() -> hero.stats[1] < hero.stats[11] && DrawUtil.fadeActive);
    }

    @Test
    public void theTurretsMissileFliesAtTheHeroAndHitsHim() {
        toStage();
        // x 392 brings the turret at 460 to fire.
        place(392, 300);
        Emu.until(() -> flying(13));
        Emu.until(() -> hero.stats[1] < hero.stats[11]);
    }

    @Test
    public void theDoorStaysShutWhileFoesStandAndThenLeadsToTheSecondScene() throws InterruptedException {
        toStage();
        place(200, 300);
        ActorFighter foe = foe();
        // Standing in the door on lane 260 while foes live: the camera scrolls to 240 but the map
        // stays 3.
        place(440, 260);
        Emu.until(() -> GameCanvas.cameraX == 240);
        assertEquals(3, GameCanvas.currentMap);
        beat(foe);
        beat(foe());
        Emu.until(() -> {
            // Placed again on every poll until the door has led on.
            place(440, 260);
            return GameCanvas.currentMap == 4;
        });
        Emu.until(() -> GameCanvas.gameState == 4 && GameCanvas.currentScene == 4);
    }

    @Test
    public void theSpecialShakesTheScreen() {
        toStage();
        key(Canvas.KEY_NUM7);
        Emu.until(() -> GameCanvas.viewOffset != 0);
    }

    @Test
    public void losingAllHealthEndsInGameOverWhereRetryReloadsAndQuitLeaves() {
        toStage();
        // One HP left, then onto the spikes, for the game-over screen (menuState 4).
        hero.stats[1] = 1;
        place(200, 260);
        Emu.until(() -> GameCanvas.menuState == 4);
        key(-5);
        // Retry reloads the stage with full health, 180.
        Emu.until(() -> GameCanvas.gameState == 4 && GameCanvas.menuState == 0 && GameCanvas.players[0].stats[1] == 180);
        hero.stats[1] = 1;
        place(200, 260);
        Emu.until(() -> GameCanvas.menuState == 4);
        // Down selects Quit (choice 1).
        key(-2);
        Emu.until(() -> GameCanvas.gameOverChoice == 1);
        key(-5);
        Emu.until(() -> GameCanvas.gameState == 3);
    }

    @Test
    public void overlapNeedsMoreThanTouchingEdges() {
        // First four values x, y, w, h: the box at 0 with width 10 ends at 10 where the other
        // starts, which only touches; at 9 they share one pixel.
        assertFalse(CollisionChecker.isOverlapping(new int[] { 0, 0, 10, 10, 0 }, new int[] { 10, 0, 10, 10, 0 }));
        assertTrue(CollisionChecker.isOverlapping(new int[] { 0, 0, 10, 10, 0 }, new int[] { 9, 9, 10, 10, 0 }));
    }

    @Test
    public void taskGoodsCountOnlyOnTheStageOfTheTaskTaken() {
        toStage();
        GoodsEffect goods = GameCanvas.goodsEffects[0];
        // With no task taken (-1), the goods fade out without counting.
        TaskManager.currentIndex = -1;
        goods.spawn(0, 3, 0, hero.props[3], 0, hero.props[5]);
        Emu.until(() -> goods.fadingOut);
        assertEquals(0, hero.goodsCounts[3]);
        Emu.until(() -> !goods.isActive());
        TaskManager.currentIndex = 7;
        goods.spawn(0, 3, 0, hero.props[3], 0, hero.props[5]);
        Emu.until(() -> hero.goodsCounts[3] == 1);
        // Reset because the static would leak into later tests.
        TaskManager.currentIndex = -1;
    }

    @Test
    public void aTapShorterThanAFrameStillActsAndTheSpecialKeysRestInTown() {
        toStage();
        // Press and release both happen before a frame, yet the jump must still start.
        key(Canvas.KEY_NUM3);
        Emu.until(() -> hero.props[4] < 0);
        // Scene 0 is the town, where 9 and 7 must do nothing and the gauge stays full.
        GameCanvas.currentScene = 0;
        hero.stats[2] = hero.stats[12];
        key(Canvas.KEY_NUM9);
        key(Canvas.KEY_NUM7);
        Emu.until(() -> hero.props[4] == 0 && hero.actionState[0] == 0);
        assertEquals(hero.stats[12], hero.stats[2]);
    }
}
