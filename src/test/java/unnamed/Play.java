package unnamed;

import test.Emu;

/** What the game's job tests start from: a new game as a player starts one, up to play in the town. */
final class Play {

    private static void key(int code) {
        Emu.press(code);
        Emu.release(code);
    }

    /** Start-up, no music, New game (over a save too), until play in the town with the hero walked in; returns the hero. */
    static ActorFighter newGame() {
        Emu.start(GameMidlet.class);
        Emu.until(() -> GameCanvas.gameState == 1);
        // -7 answers the music prompt with no.
        key(-7);
        Emu.until(() -> GameCanvas.gameState == 3 && GameScreens.screenState == 0);
        // Steps left until index 0; wrapping reaches it from any start.
        while (GameCanvas.mainMenuIndex != 0) {
            int index = GameCanvas.mainMenuIndex;
            key(-3);
            Emu.until(() -> GameCanvas.mainMenuIndex != index && !GameScreens.scrollRight);
        }
        key(-5);
        // With a save, the confirmation screen (7) comes up; without one, state 3 is left
        // directly, and only the first case needs the yes key.
        Emu.until(() -> GameCanvas.gameState != 3 || GameScreens.screenState == 7);
        if (GameCanvas.gameState == 3) {
            key(-6);
        }
        // Waits for the intro demo to end as well.
        Emu.until(() -> GameCanvas.gameState == 4 && GameCanvas.menuState == 0 && !GameCanvas.demoActive);
        // The hero walks in on his own while chasing is set.
        Emu.until(() -> !GameCanvas.players[0].chasing);
        return GameCanvas.players[0];
    }

    /** Stands the hero in the door at x 440 until it has led to scene, then waits until he has walked in there. */
    static void throughDoor(int scene) {
        ActorFighter hero = GameCanvas.players[0];
        Emu.until(() -> {
            // Placed again on every poll, because the game moves him between polls.
            hero.props[3] = 440;
            return GameCanvas.currentMap == scene;
        });
        Emu.until(() -> hero.chasing);
        Emu.until(() -> GameCanvas.gameState == 4 && !hero.chasing);
    }
}
