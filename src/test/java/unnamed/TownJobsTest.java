package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import test.Emu;

/** The town jobs (NPCs, shop, tasks, world map, game menu, saving), run from a fresh start with key presses. */
public class TownJobsTest {

    private static void key(int code) {
        Emu.press(code);
        Emu.release(code);
    }

    /** Start-up, no music, New game (over a save too), until play in the town. */
    private static void toTown() {
        Play.newGame();
        // These statics keep their values between tests, so the menus open on their first entries.
        GameCanvas.menuTab = GameCanvas.menuIndex = GameCanvas.weaponIndex = 0;
        GameScreens.selectedSkill = GameScreens.selectedItem = GameScreens.shopTab = 0;
    }

    private static void step(int code, java.util.function.BooleanSupplier done) {
        key(code);
        Emu.until(done);
    }

    /** The task board reads a key only while it is down: holds it until the screen changes. */
    private static void hold(int code, java.util.function.BooleanSupplier done) {
        Emu.press(code);
        Emu.until(done);
        Emu.release(code);
    }

    /** Walks with the arrow key held until the NPC's offer is up. */
    private static void walkTo(int arrow, int offer) {
        Emu.press(arrow);
        Emu.until(() -> offer(offer));
        Emu.release(arrow);
    }

    private static boolean offer(int offer) {
        // Offer 0 to 5 map to the prompts of walkers 0, 4, 7, 8, 12 and 20 in this order.
        return new boolean[] { GameCanvas.walker0Prompt, GameCanvas.walker4Prompt, GameCanvas.walker7Prompt,
                GameCanvas.walker8Prompt, GameCanvas.walker12Prompt, GameCanvas.walker20Prompt }[offer];
    }

    /** Talks to the task board beside the hero's spawn and accepts the first task. */
    private static void takeFirstTask() {
        take(0);
    }

    /** Talks to the task board beside the hero's spawn and accepts the task at this index. */
    static void take(int index) {
        // Offer 3 is the prompt of walker 8, the task board.
        walkTo(-4, 3);
        key(-5);
        // Once task 4 is done, the board's selection opens at 5 or later, so the wait covers that
        // too.
        Emu.until(() -> GameCanvas.menuState == 15 && (TaskManager.taskStatus[4] != 2 || TaskManager.selectedIndex >= 5));
        // Moves down only; the selection is never moved back to a lower index.
        while (TaskManager.selectedIndex < index) {
            int next = TaskManager.selectedIndex + 1;
            hold(-2, () -> TaskManager.selectedIndex == next);
        }
        // Each step waits for its own state: 16, then 22, then back to play (0).
        hold(-5, () -> GameCanvas.menuState == 16);
        hold(-5, () -> GameCanvas.menuState == 22);
        key(-5);
        Emu.until(() -> GameCanvas.menuState == 0);
    }

    /** Opens the game menu on its skills page (tab 1). */
    private static void openSkills() {
        key(-6);
        Emu.until(() -> GameCanvas.menuState == 2);
        // The game menu remembers its tab, so the step is made only when needed.
        if (GameCanvas.menuTab != 1) {
            step(-4, () -> GameCanvas.menuTab == 1);
        }
        step(-5, () -> GameScreens.subState == 10);
    }

    /** Back to town through the game menu's system page. */
    private static void backToTown() {
        key(-6);
        Emu.until(() -> GameCanvas.menuState == 2);
        // The system page is tab 4.
        while (GameCanvas.menuTab < 4) {
            int next = GameCanvas.menuTab + 1;
            step(-4, () -> GameCanvas.menuTab == next);
        }
        step(-5, () -> GameScreens.subState == 8);
        while (GameCanvas.menuIndex != 1) {
            // Steps toward row 1 from either side: down (-2) from above, up (-1) from below.
            int next = GameCanvas.menuIndex + (GameCanvas.menuIndex < 1 ? 1 : -1);
            step(GameCanvas.menuIndex < 1 ? -2 : -1, () -> GameCanvas.menuIndex == next);
        }
        key(-5);
        // Back in the town, the hero walks in with chasing set.
        Emu.until(() -> GameCanvas.currentMap == 0 && GameCanvas.players[0].chasing);
        Emu.until(() -> GameCanvas.gameState == 4 && !GameCanvas.players[0].chasing);
    }

    /** Until the task-complete pop-up, then closes it. */
    private static void finished(int task) {
        Emu.until(() -> GameCanvas.menuState == 28);
        // Status 2 means the task is done.
        assertEquals(2, TaskManager.taskStatus[task]);
        step(-5, () -> GameCanvas.menuState == 0);
    }

    @Test
    public void worldMapMovesAlongTheLinksAndEntersTheChosenPlace() {
        toTown();
        // Offer 5 is the map walker; without a task it only shows a message (state 6).
        walkTo(-3, 5);
        key(-5);
        Emu.until(() -> GameCanvas.menuState == 6);
        step(-5, () -> GameCanvas.menuState == 0);
        takeFirstTask();
        walkTo(-3, 5);
        key(-5);
        // With a task taken, the same walker opens the world map (state 1) at node 0.
        Emu.until(() -> GameCanvas.menuState == 1 && GameCanvas.mapPosition == 0);
        key(-2);
        // Down goes from 0 to 7, then left from 7 to 13.
        Emu.until(() -> GameCanvas.mapPosition == 7);
        key(-3);
        Emu.until(() -> GameCanvas.mapPosition == 13);
        key(-5);
        Emu.until(() -> GameCanvas.gameState == 4 && GameCanvas.menuState == 0);
        assertEquals(13, GameCanvas.currentTask);
        // The map entered is the first scene of task 13.
        assertEquals(TaskManager.taskScenes[13][0], GameCanvas.currentMap);
    }

    /** Task 0 taken, node 0 of the world map is its stage (scene 0 with foe block 0): beating the foe ends the task. */
    @Test
    public void taskZeroIsFinishedByBeatingTheFoeAtNodeZero() throws InterruptedException {
        toTown();
        takeFirstTask();
        walkTo(-3, 5);
        step(-5, () -> GameCanvas.menuState == 1);
        key(-5);
        Emu.until(() -> GameCanvas.gameState == 4 && GameCanvas.menuState == 0 && GameCanvas.currentTask == 0);
        ActorFighter hero = GameCanvas.players[0], foe = GameCanvas.actors[0];
        Emu.until(() -> foe.isActive());
        // The loop ends once the task-complete pop-up leaves menuState 0, or after 100 presses.
        for (int i = 0; i < 100 && GameCanvas.menuState == 0; i++) {
            hero.props[3] = (short) (foe.props[3] - 25);
            hero.props[5] = foe.props[5];
            hero.props[6] = hero.directions[0] = 3;
            key(-5);
            Thread.sleep(100);
        }
        finished(0);
    }

    /**
     * Tasks 1 to 4 in turn: owning item 0, upgrading skill 0 with the point task 2 gives, passing
     * the walker of scene 2 (behind the town door), passing the walker of scene 1 (behind the door
     * of scene 2); then the board opens task 5.
     */
    @Test
    public void normalTasksAreFinishedInTurnAndThenTaskFiveOpens() {
        toTown();
        ActorFighter hero = GameCanvas.players[0];
        // Task 0 is marked done so that task 1 is next on the board.
        TaskManager.taskStatus[0] = 2;
        take(1);
        hero.goodsCounts[0] = 1;
        finished(1);
        take(2);
        // Taking task 2 gives a skill point (goods 24), which is spent on skill 0 below.
        assertEquals(1, hero.goodsCounts[24]);
        openSkills();
        step(-5, () -> GameScreens.subState == 12);
        step(-5, () -> GameScreens.subState == 10);
        step(-7, () -> GameScreens.subState == 0);
        key(-7);
        finished(2);
        take(3);
        DemoController.demoFlags[2] = 1;
        Play.throughDoor(2);
        placeAt(320);
        finished(3);
        backToTown();
        take(4);
        Play.throughDoor(2);
        Play.throughDoor(1);
        placeAt(150);
        finished(4);
        // Finishing task 4 raises maxTasks to 6, so task 5 can be taken.
        assertEquals(6, TaskManager.maxTasks);
        backToTown();
        take(5);
        assertEquals(5, TaskManager.getCurrentIndex());
    }

    /** Places the hero at x, standing in for the walk there. */
    private static void placeAt(int x) {
        GameCanvas.players[0].props[3] = (short) x;
    }

    /** Task 5, the timed kind, counts only on its own stage (node 5 of the world map) and ends there on the result screen. */
    @Test
    public void timedTaskFiveCountsOnItsStageAndEndsOnTheResultScreen() {
        toTown();
        for (int i = 0; i < 5; i++) {
            TaskManager.taskStatus[i] = 2;
        }
        TaskManager.maxTasks = 6;
        take(5);
        // Taking task 5 plays demo 7; its timer must not run in the town.
        Emu.until(() -> DemoController.demoFlags[7] == 1 && !GameCanvas.demoActive);
        assertEquals(0, TaskManager.tickCounter);
        walkTo(-3, 5);
        step(-5, () -> GameCanvas.menuState == 1);
        step(-3, () -> GameCanvas.mapPosition == 5);
        key(-5);
        // The timer starts only on task 5's stage.
        Emu.until(() -> GameCanvas.currentTask == 5 && GameCanvas.gameState == 4 && TaskManager.tickCounter > 0);
        // Jumped near its end so that the time runs out quickly.
        TaskManager.tickCounter = 990;
        Emu.until(() -> GameCanvas.menuState == 11);
        assertEquals(2, TaskManager.taskStatus[5]);
    }

    @Test
    public void npcPromptRisesNearItAndTalkingOpensWhatItOffers() {
        toTown();
        Emu.until(() -> GameCanvas.walker8Prompt);
        walkTo(-4, 0);
        key(-5);
        Emu.until(() -> GameCanvas.menuState == 6);
        key(-5);
        Emu.until(() -> GameCanvas.menuState == 0);
        walkTo(-4, 4);
        key(-5);
        Emu.until(() -> GameCanvas.menuState == 8);
    }

    @Test
    public void shopTakesGoldAndGivesTheWeaponButNotWithoutEnoughGold() {
        toTown();
        takeFirstTask();
        // Taking the first task leaves the hero with 200 gold.
        assertEquals(200, GameCanvas.players[0].stats[8]);
        walkTo(-4, 0);
        key(-5);
        Emu.until(() -> GameCanvas.menuState == 5);
        step(-2, () -> GameCanvas.weaponIndex == 1);
        key(-5);
        Emu.until(() -> GameCanvas.menuState == 6);
        assertEquals(26, GameCanvas.messageType);
        // The weapon costs all 200. Attack swaps weapon 0's bonus for weapon 1's on a base of 5.
        assertEquals(0, GameCanvas.players[0].stats[8]);
        assertEquals(1, GameCanvas.equipIds[0]);
        assertEquals(5 - GameCanvas.weaponAttack[0] + GameCanvas.weaponAttack[1], GameCanvas.players[0].stats[4]);
        key(-5);
        Emu.until(() -> GameCanvas.menuState == 5);
        key(-5);
        Emu.until(() -> GameCanvas.menuState == 6);
        // A second purchase is refused (message 27) and the gold stays 0.
        assertEquals(27, GameCanvas.messageType);
        assertEquals(0, GameCanvas.players[0].stats[8]);
    }

    @Test
    public void taskIsAcceptedCountedInPlayAndRewarded() {
        toTown();
        take(1);
        assertEquals(200, GameCanvas.players[0].stats[8]);
        walkTo(-4, 2);
        key(-5);
        Emu.until(() -> GameCanvas.menuState == 5);
        key(-5);
        Emu.until(() -> GameCanvas.menuState == 6);
        step(-7, () -> GameCanvas.menuState == 5);
        step(-7, () -> GameCanvas.menuState == 28);
        assertEquals(2, TaskManager.taskStatus[1]);
        assertEquals(0, GameCanvas.players[0].goodsCounts[0]);
        // The bought item 0 is taken by the task; the gold loses its price and gains task 1's
        // reward.
        assertEquals(200 - GameCanvas.itemPrices[0] + TaskManager.t_awardExpAndGold[1][0], GameCanvas.players[0].stats[8]);
        step(-5, () -> GameCanvas.menuState == 0);
    }

    @Test
    public void gameMenuUpgradesASkillAndCraftsAWeaponFromMaterials() {
        toTown();
        ActorFighter hero = GameCanvas.players[0];
        // One skill point and four of item 0, the materials for weapon 1.
        hero.goodsCounts[24] = 1;
        hero.goodsCounts[0] = 4;
        openSkills();
        key(-5);
        Emu.until(() -> GameScreens.subState == 12);
        assertEquals(1, GameScreens.skillLevels[0]);
        assertEquals(0, hero.goodsCounts[24]);
        // Skill 0 at level 1 raises max HP from 180 to 190.
        assertEquals(180 + 10, hero.stats[11]);
        step(-5, () -> GameScreens.subState == 10);
        step(-7, () -> GameScreens.subState == 0);
        step(-4, () -> GameCanvas.menuTab == 2);
        step(-5, () -> GameScreens.subState == 11);
        step(-2, () -> GameScreens.selectedItem == 1);
        key(-5);
        Emu.until(() -> GameCanvas.equipIds[0] == 1);
        // Crafting uses up all four materials.
        assertEquals(0, hero.goodsCounts[0]);
    }

    /**
     * Skill 2 stays locked until task 1 is finished in play; then skill 2 raises the hero's attack
     * and skill 3 the companion's max HP by the step the page shows.
     */
    @Test
    public void finishingATaskUnlocksSkillsThatRaiseTheirStats() {
        toTown();
        ActorFighter hero = GameCanvas.players[0];
        hero.goodsCounts[24] = 2;
        int attack = hero.stats[4], companionHp = GameCanvas.players[1].stats[11];
        openSkills();
        step(-4, () -> GameScreens.selectedSkill == 1);
        step(-4, () -> GameScreens.selectedSkill == 2);
        // Skill 2 is still locked, so select leaves its level at 0.
        key(-5);
        step(-7, () -> GameScreens.subState == 0);
        step(-7, () -> GameCanvas.menuState == 0);
        assertEquals(0, GameScreens.skillLevels[2]);
        // Task 1 is set as taken, with its item owned, so it finishes in play.
        TaskManager.currentIndex = 1;
        TaskManager.taskStatus[1] = 1;
        hero.goodsCounts[0] = 1;
        finished(1);
        openSkills();
        step(-5, () -> GameScreens.subState == 12);
        assertEquals(attack + 2, hero.stats[4]);
        step(-5, () -> GameScreens.subState == 10);
        step(-4, () -> GameScreens.selectedSkill == 3);
        step(-5, () -> GameScreens.subState == 12);
        assertEquals(companionHp + 10, GameCanvas.players[1].stats[11]);
    }

    @Test
    public void savedGameComesBackOnContinue() {
        toTown();
        takeFirstTask();
        ActorFighter hero = GameCanvas.players[0];
        hero.goodsCounts[5] = 3;
        hero.stats[7] = 4;
        GameCanvas.equipIds[1] = 2;
        GameScreens.skillLevels[4] = 1;
        key(-6);
        Emu.until(() -> GameCanvas.menuState == 2);
        for (int i = 1; i <= 4; i++) {
            int tab = i;
            step(-4, () -> GameCanvas.menuTab == tab);
        }
        step(-5, () -> GameScreens.subState == 8);
        for (int i = 1; i <= 4; i++) {
            int row = i;
            // Four down presses reach row 4 of the system page; its select leads to the
            // confirmation (subState 13).
            step(-2, () -> GameCanvas.menuIndex == row);
        }
        key(-5);
        Emu.until(() -> GameScreens.subState == 13);
        key(-5);
        Emu.until(() -> GameCanvas.gameState == 3);
        // One step right from New game lands on Continue.
        key(-4);
        Emu.until(() -> GameCanvas.mainMenuIndex == 1 && !GameScreens.scrollLeft);
        key(-5);
        Emu.until(() -> GameCanvas.gameState == 4 && GameCanvas.menuState == 0);
        assertEquals(200, GameCanvas.players[0].stats[8]);
        assertEquals(3, GameCanvas.players[0].goodsCounts[5]);
        assertEquals(4, GameCanvas.players[0].stats[7]);
        assertEquals(2, GameCanvas.equipIds[1]);
        assertEquals(1, GameScreens.skillLevels[4]);
        assertEquals(0, TaskManager.getCurrentIndex());
        assertEquals(1, TaskManager.taskStatus[0]);
    }

    @Test
    public void rankFollowsHealthLeftAndBestCombo() {
        ActorFighter hero = bootHero();
        hero.directions[4] = 80;
        // Full health with a best combo of 80 gives rank 2; 100 HP drops it to 1; a combo of 50
        // drops it to 0.
        assertEquals(2, TaskManager.computeRank());
        hero.stats[1] = 100;
        assertEquals(1, TaskManager.computeRank());
        hero.directions[4] = 50;
        assertEquals(0, TaskManager.computeRank());
    }

    private static ActorFighter bootHero() {
        Emu.start(GameMidlet.class);
        Emu.until(() -> GameCanvas.gameState == 1);
        // A fresh hero straight after start-up, with no play state.
        return GameCanvas.players[0] = new ActorFighter(0);
    }

    @Test
    public void itemGoalIsMetOnlyWithEnoughItemsAndTakesThem() {
        ActorFighter hero = bootHero();
        TaskManager.currentIndex = 1;
        TaskManager.taskStatus[1] = 1;
        hero.goodsCounts[0] = 1;
        // The goal needs 2 of item 0: holding 1 leaves it taken, while holding 3 meets it and
        // leaves 1.
        new TaskManager().handleTask(new byte[] { 1, 0, 2 });
        assertEquals(1, TaskManager.taskStatus[1]);
        hero.goodsCounts[0] = 3;
        new TaskManager().handleTask(new byte[] { 1, 0, 2 });
        assertEquals(2, TaskManager.taskStatus[1]);
        assertEquals(1, hero.goodsCounts[0]);
    }

    @Test
    public void nextTaskUnlocksOnlyWhenAllBelowAreDone() {
        TaskManager.currentIndex = 0;
        TaskManager.maxTasks = 4;
        // Only tasks 0 to 2 are done, so task 3 blocks the unlock.
        for (int i = 0; i < 30; i++) {
            TaskManager.taskStatus[i] = (byte) (i < 3 ? 2 : 0);
        }
        assertTrue(!TaskManager.unlockNext());
        TaskManager.taskStatus[3] = 2;
        assertTrue(TaskManager.unlockNext());
        // With task 3 done, unlockNext raises maxTasks from 4 to 5.
        assertEquals(5, TaskManager.maxTasks);
    }
}
