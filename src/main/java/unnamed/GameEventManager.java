package unnamed;

public final class GameEventManager {

    public GameCanvas game;
    public GameScreens scene;
    // ring buffer of queued events: type, id, value
    private static short[][] eventQueue = new short[30][3];
    private static byte queueHead;
    private static byte queueTail;
    /**
     * Time advances by timeStep each flush while timers are enabled; timer deadlines are measured
     * against this value.
     */
    private static int timeTicks;
    private static int timeStep;
    // per timer: remaining repeats, start tick, interval
    private static int[][] timers = new int[5][3];
    private static boolean[] timerActive = new boolean[5];
    private static boolean timersEnabled;
    public byte direction = -1;
    public static boolean pendingSelect;
    public static int pendingValue;
    public static boolean sequenceActive;
    public static int sequenceValue;
    public static int savedViewOffset;
    public static boolean counterActive;
    public static int counterTicks;
    public static byte counterLimit;
    public static byte frameCount;
    public static byte counterStep;
    public static boolean phaseActive = false;
    public static int phaseLength;
    public static int phaseTarget;
    public static int phaseTicks;
    /**
     * Each generator row: [0] state (0 active, -1 free or finished), [1] mode, [2] remaining
     * spawns, [3] enemy index.
     */
    public static int[][] generators = new int[20][5];
    public static int[] generatorUsed;
    public static boolean bossFell = false;
    public static int achievementCount = 0;

    public GameEventManager(final GameCanvas game, final GameScreens scene) {
        super();
        this.game = game;
        this.scene = scene;
        this.reset();
    }

    /**
     * Restarts timer 3 with a 10*10 = 100 tick interval and zero repeats, so after its first
     * firing its repeat count never reaches zero and it keeps firing. The queue indices are also
     * cleared, which drops any queued events.
     */
    public final void reset() {
        setTimersEnabled(true);
        setTimeBase(0, 1);
        startTimer((byte) 3, 10, 0);
        queueTail = 0;
        queueHead = 0;
    }

    /**
     * Later key checks overwrite earlier ones, so with several directions held the last matching
     * key (2) wins. An action key then replaces the movement action.
     */
    public final void processKeys() {
        int action = -1;
        int newDir = 0;
        if (GameCanvas.isKeyHeld(8)) {
            action = 51;
            direction = 3;
            newDir = 1;
        }
        if (GameCanvas.isKeyHeld(4)) {
            action = 51;
            direction = 2;
            newDir = 2;
        }
        if (GameCanvas.isKeyHeld(1)) {
            action = 51;
            direction = 0;
            newDir = 3;
        }
        if (GameCanvas.isKeyHeld(2)) {
            action = 51;
            direction = 1;
            newDir = 4;
        }
        if (newDir == 0) {
            action = 50;
        }
        switch (GameCanvas.actionKey) {
            case 16: {
                action = 53;
                break;
            }
            case 32: {
                // Cases 32, 256 and 512 return early in scene 0, so no action code is sent that
                // frame.
                if (GameCanvas.currentScene == 0) {
                    return;
                }
                // Fires only when stat 2 has reached the threshold in stat 12; it then consumes
                // the whole amount by setting stat 2 to 0.
                if (GameCanvas.players[0].stats[2] >= GameCanvas.players[0].stats[12]) {
                    ActorFighter.setFollowState(10);
                    GameCanvas.players[0].stats[2] = 0;
                } else if (GameCanvas.players[0].actionState[0] == 0 && GameCanvas.hintDelay == 0) {
                    GameCanvas.showHint = true;
                }
                // Clearing actionKey keeps this press from triggering again on the next frame.
                GameCanvas.actionKey = 0;
                break;
            }
            case 64:
            case 128: {
                action = 52;
                // Key 64 maps to direction 2 and key 128 to direction 3.
                direction = GameCanvas.actionKey == 64 ? (byte) 2 : (byte) 3;
                break;
            }
            case 256: {
                if (GameCanvas.currentScene == 0) {
                    return;
                }
                action = 54;
                break;
            }
            case 512: {
                if (GameCanvas.currentScene == 0) {
                    return;
                }
                if (GameCanvas.players[0].stats[2] >= GameCanvas.players[0].stats[12]) {
                    if (GameCanvas.players[0].actionState[0] == 0) {
                        GameCanvas.players[0].changeAction((byte) 3, (byte) 1);
                        GameCanvas.players[0].stats[2] = 0;
                    }
                } else if (GameCanvas.players[0].actionState[0] == 0 && GameCanvas.hintDelay == 0) {
                    GameCanvas.showHint = true;
                }
                GameCanvas.actionKey = 0;
                break;
            }
            case 4096: {
                action = 100;
                break;
            }
            case 8192: {
                action = 101;
                break;
            }
            default: {
                break;
            }
        }
        if (action != -1) {
            GameCanvas.players[0].updateActionCode((byte) action, direction, newDir);
            return;
        }
    }

    /**
     * Diagonals are checked before single keys, so a held pair yields directions 5 to 8. Scenes
     * other than 2 and 6 leave comboAction at -1 unless an action key is pressed.
     */
    public final void processCombo() {
        int comboAction = -1;
        switch (GameCanvas.currentScene) {
            case 2: {
                if (GameCanvas.isKeyHeld(8) && GameCanvas.isKeyHeld(2)) {
                    comboAction = 51;
                    direction = 8;
                    break;
                }
                if (GameCanvas.isKeyHeld(8) && GameCanvas.isKeyHeld(1)) {
                    comboAction = 51;
                    direction = 7;
                    break;
                }
                if (GameCanvas.isKeyHeld(4) && GameCanvas.isKeyHeld(2)) {
                    comboAction = 51;
                    direction = 6;
                    break;
                }
                if (GameCanvas.isKeyHeld(4) && GameCanvas.isKeyHeld(1)) {
                    comboAction = 51;
                    direction = 5;
                    break;
                }
                if (GameCanvas.isKeyHeld(1)) {
                    comboAction = 51;
                    direction = 0;
                    break;
                }
                if (GameCanvas.isKeyHeld(2)) {
                    comboAction = 51;
                    direction = 1;
                    break;
                }
                if (GameCanvas.isKeyHeld(4)) {
                    comboAction = 51;
                    direction = 2;
                    break;
                }
                if (GameCanvas.isKeyHeld(8)) {
                    comboAction = 51;
                    direction = 3;
                    break;
                }
                comboAction = 50;
                break;
            }
            case 6: {
                if (GameCanvas.isKeyHeld(8) && GameCanvas.isKeyHeld(2)) {
                    comboAction = 51;
                    direction = 8;
                    break;
                }
                // In scene 6, key 1 must be newly pressed rather than held, and each press also
                // calls onUpPressed.
                if (GameCanvas.isKeyHeld(8) && GameCanvas.isKeyPressed(1)) {
                    this.game.onUpPressed();
                    comboAction = 51;
                    direction = 7;
                    break;
                }
                if (GameCanvas.isKeyHeld(4) && GameCanvas.isKeyHeld(2)) {
                    comboAction = 51;
                    direction = 6;
                    break;
                }
                if (GameCanvas.isKeyHeld(4) && GameCanvas.isKeyPressed(1)) {
                    this.game.onUpPressed();
                    comboAction = 51;
                    direction = 5;
                    break;
                }
                if (GameCanvas.isKeyPressed(1)) {
                    this.game.onUpPressed();
                    comboAction = 51;
                    direction = 0;
                    break;
                }
                if (GameCanvas.isKeyHeld(2)) {
                    comboAction = 51;
                    direction = 1;
                    break;
                }
                if (GameCanvas.isKeyHeld(4)) {
                    comboAction = 51;
                    direction = 2;
                    break;
                }
                if (GameCanvas.isKeyHeld(8)) {
                    comboAction = 51;
                    direction = 3;
                    break;
                }
                comboAction = 50;
                break;
            }
        }
        switch (GameCanvas.actionKey) {
            case 16: {
                comboAction = 53;
                break;
            }
            case 64:
            case 128: {
                comboAction = 52;
                // Key 64 maps to direction 2 and key 128 to direction 3.
                direction = GameCanvas.actionKey == 64 ? (byte) 2 : (byte) 3;
                break;
            }
            case 256: {
                comboAction = 54;
                break;
            }
            case 512: {
                comboAction = 55;
                break;
            }
            case 4096: {
                comboAction = 100;
                break;
            }
            case 8192: {
                comboAction = 101;
                break;
            }
            default: {
                break;
            }
        }
        if (comboAction != -1) {
            GameCanvas.players[0].setFighterState((byte) comboAction, direction);
            return;
        }
    }

    /**
     * The per-frame steps run first and may enqueue events, for example cancelSequence. Those
     * events are dispatched in the same loop.
     */
    public final void flushEvents() {
        cancelSequence();
        tickCounter();
        advanceTurn();
        updatePhase();
        while (queueTail != queueHead) {
            this.dispatchEvent(eventQueue[queueHead][0], eventQueue[queueHead][1], eventQueue[queueHead][2]);
            ++queueHead;
            queueHead %= 30;
        }
        // Both indices are reset once the queue is drained. updateTimers then enqueues into a
        // fresh queue, and those events are dispatched on the next flush.
        queueHead = (byte) (queueTail = 0);
        this.advanceTime();
        this.updateTimers();
    }

    /**
     * No overflow check: a 31st pending event wraps tail onto head, which makes the queue look
     * empty and loses its contents.
     */
    public static final void enqueueEvent(final int type, final int id, final int value) {
        eventQueue[queueTail][0] = (short) type;
        eventQueue[queueTail][1] = (short) id;
        eventQueue[queueTail][2] = (short) value;
        queueTail++;
        queueTail %= 30;
    }

    /**
     * Types 8, 10, 11 and any unlisted type are ignored. Exceptions are caught and logged so one
     * bad event does not stop the flush.
     */
    public final void dispatchEvent(final int type, final int id, final int value) {
        try {
            switch (type) {
                case 1: {
                    GameCanvas.setGameState(3);
                    break;
                }
                case 12: {
                    this.activateDemo(id, value);
                    break;
                }
                case 3: {
                    this.enterNextScene(id);
                    break;
                }
                case 13: {
                    this.selectItem(id);
                    break;
                }
                case 14: {
                    this.handleMenuEvent(id, value);
                    break;
                }
                case 7: {
                    this.triggerActor(id);
                    break;
                }
                case 8:
                case 10:
                case 11: {
                    break;
                }
                case 2: {
                    this.checkAchievement(id, value);
                    break;
                }
                case 5: {
                    updateGenerators(id);
                    break;
                }
                case 6: {
                    this.updateGenerator(id);
                    break;
                }
                case 4: {
                    this.toggleDirection();
                    break;
                }
                case 15: {
                    GameCanvas.changeScene(4);
                    break;
                }
            }
        }
        catch (Exception ex) {
            System.out.println(new StringBuffer("checkEvent error ex   ").append(ex).append(", type ").append(type).append("   id  == ").append(id).toString());
        }
    }

    /**
     * timerId is the timer index passed from updateTimers.
     */
    public final void handleMenuEvent(final int timerId, final int repeats) {
        switch (timerId) {
            case 0: {
                GameCanvas.setGameState(7);
                break;
            }
            case 2: {
                this.resetCounter();
                break;
            }
            case 1: {
                endSequence();
                break;
            }
            case 4: {
                this.openMenu();
                break;
            }
            // Timer 3 is restarted from the current tick instead of keeping its original start.
            case 3: {
                resumeTimer((byte) 3);
                frameCount = 0;
                break;
            }
        }
    }

    /**
     * interval is given in tenths, so interval=10 becomes 100 ticks. repeats is the repeat count; 0
     * means repeat indefinitely.
     */
    public static final void startTimer(final byte timer, final int interval, final int repeats) {
        timerActive[timer] = true;
        timers[timer][0] = repeats;
        timers[timer][1] = timeTicks;
        timers[timer][2] = interval * 10;
    }

    /**
     * Same as startTimer, but interval is used directly as a tick interval.
     */
    public static final void startTimerRaw(final byte timer, final int interval, final int repeats) {
        timerActive[timer] = true;
        timers[timer][0] = repeats;
        timers[timer][1] = timeTicks;
        timers[timer][2] = interval;
    }

    public static final void stopTimer(final byte timer) {
        timerActive[timer] = false;
    }

    /**
     * Keeps the stored interval and repeats. The start tick is reset, so the full interval elapses
     * again.
     */
    public static final void resumeTimer(final byte timer) {
        timerActive[timer] = true;
        timers[timer][1] = timeTicks;
    }

    public static final void setTimeBase(final int timeTicks, final int timeStep) {
        GameEventManager.timeStep = timeStep;
        GameEventManager.timeTicks = timeTicks;
    }

    public static final void setTimersEnabled(final boolean timersEnabled) {
        GameEventManager.timersEnabled = timersEnabled;
    }

    public static final void advanceTime() {
        if (timersEnabled) {
            timeTicks += timeStep;
        }
    }

    public static final void updateTimers() {
        if (timersEnabled) {
            for (byte timer = 0; timer < 5; ++timer) {
                // A timer fires once timeTicks is at least start + interval. The start is not
                // advanced, so a repeating timer fires on every later update until it stops.
                if (timerActive[timer] && timeTicks >= timers[timer][1] + timers[timer][2]) {
                    enqueueEvent(14, timer, timers[timer][0]);
                    // A count of 2 fires twice: it becomes 1, then 0, and the timer stops. A count
                    // of 0 never changes, so that timer never stops by itself.
                    if (timers[timer][0] > 0) {
                        timers[timer][0]--;
                        if (timers[timer][0] == 0) {
                            stopTimer(timer);
                        }
                    }
                }
            }
        }
    }

    private void activateDemo(final int demoId, final int value) {
        try {
            // Each demo plays only once; its flag stays 1 afterwards.
            if (DemoController.demoFlags[demoId] == 1) {
                return;
            }
            GameCanvas.demoId = demoId;
            GameCanvas.demoActive = true;
            DemoController.demoFlags[demoId] = 1;
            DemoController.initDemo();
        }
        catch (Exception ex) {
            System.out.println(new StringBuffer("activationDemo  ").append(ex).toString());
        }
    }

    private void enterNextScene(final int doorIndex) {
        try {
            // A negative id encodes a scene directly: -1 selects scene 0, and -3 selects scene 2.
            if (doorIndex < 0) {
                GameCanvas.currentScene = Math.abs(doorIndex) - 1;
                GameCanvas.entryPoint = 0;
                GameCanvas.changeScene(0);
                return;
            }
            GameCanvas.currentScene = GameCanvas.doors[doorIndex].offsetX;
            GameCanvas.entryPoint = GameCanvas.doors[doorIndex].offsetY;
            switch (GameCanvas.currentScene) {
                // Target scene -1 leads to changeScene(2) and records a resume point at the
                // checkpoint scene.
                case -1: {
                    GameCanvas.changeScene(2);
                    GameCanvas.currentScene = 0;
                    GameCanvas.resetPending = true;
                    GameCanvas.resumeScene = GameCanvas.checkpointScene;
                    break;
                }
                default: {
                    GameCanvas.changeScene(0);
                    break;
                }
            }
            GameCanvas.doors[doorIndex].reset();
        }
        catch (Exception ex) {
            System.out.println(new StringBuffer(" enterNextScene ======== ").append(ex).toString());
        }
    }

    private void selectItem(final int id) {
        GameEventManager.pendingSelect = true;
        GameCanvas.players[0].setStat(1, GameCanvas.players[0].stats[11]);
    }

    /**
     * Has no effect in scene 0. If a sequence is already running, only savedViewOffset is reset to 0.
     */
    public static final void beginSequence(final int sequenceValue, final int duration) {
        if (GameCanvas.currentScene == 0) {
            return;
        }
        savedViewOffset = 0;
        if (!sequenceActive) {
            // Restores the previous offset before the new value is saved below.
            endSequence();
            GameEventManager.sequenceValue = sequenceValue;
            // Timer 1 fires once after duration ticks, and the resulting menu event 1 ends the sequence.
            startTimerRaw((byte) 1, duration, 1);
            sequenceActive = true;
            if (GameCanvas.currentScene == 1) {
                // The offset is 52 when props[5] + props[4] exceeds 180, otherwise -107.
                GameCanvas.viewOffset = GameCanvas.players[0].props[5] + GameCanvas.players[0].props[4] - 180 > 0 ? 52 : -107;
            }
            savedViewOffset = GameCanvas.viewOffset;
        }
    }

    /**
     * While a sequence is active this queues a type 4 event every flush, so the direction flips
     * each frame.
     */
    public static final void cancelSequence() {
        if (sequenceActive) {
            enqueueEvent(4, 0, 0);
        }
    }

    public static final void endSequence() {
        sequenceActive = false;
        GameCanvas.viewOffset = savedViewOffset;
    }

    private void toggleDirection() {
        if (GameCanvas.currentScene == 1) {
            GameCanvas.viewOffset = (GameCanvas.players[0].props[5] + GameCanvas.players[0].props[4] - 180 > 0 ? 52 : -107);
            GameCanvas.viewOffset += sequenceValue;
        }
        else {
            GameCanvas.viewOffset += sequenceValue;
        }
        // Negating the value makes the next call shift the offset the opposite way.
        sequenceValue = -sequenceValue;
    }

    public static final void startCounter(final int limit, final int duration, final int step, final boolean ignored) {
        counterActive = true;
        GameEventManager.counterLimit = (byte) limit;
        counterTicks = 0;
        GameEventManager.counterStep = (byte) step;
        // Timer 2 fires once after duration ticks, and the resulting menu event 2 resets the counter.
        startTimerRaw((byte) 2, duration, 1);
    }

    public static final void tickCounter() {
        if (counterActive) {
            ++counterTicks;
        }
    }

    private void resetCounter() {
        counterTicks = 0;
        counterLimit = 0;
        counterActive = false;
    }

    private void advanceTurn() {
        ++frameCount;
    }

    public static final void startTimedPhase(final int phaseLength, final int ignored, final int phaseTarget) {
        phaseActive = true;
        GameEventManager.phaseLength = phaseLength;
        GameEventManager.phaseTarget = phaseTarget;
    }

    public static final void updatePhase() {
        if (phaseActive) {
            // phaseTicks is never reset when a phase starts, only after one ends.
            if (phaseTicks < phaseTarget) {
                ++phaseTicks;
                return;
            }
            phaseActive = false;
            phaseTicks = 0;
        }
    }

    public final void openMenu() {
        DrawUtil.releaseImages();
        if (!GameDataLoader.musicPlaying[0] && !this.scene.musicOff) {
            GameDataLoader.playMusic(0);
        }
        if (GameDataLoader.musicPlaying[1]) {
            GameDataLoader.stopMusic(1, true);
        }
        this.scene.changeState(0);
        GameCanvas.setGameState(3);
    }

    /**
     * Only acts on generator rows whose state is -1, the finished marker. Mode 1 spawns while the
     * count stays positive.
     */
    public final void updateGenerator(final int row) {
        if (generators[row][0] != -1) {
            return;
        }
        switch (generators[row][1]) {
            case 0: {
                return;
            }
            case 1: {
                if (generators[row][2] > 0) {
                    GameCanvas.spawnEnemy(generators[row][3], generators[row][3]);
                    --generators[row][2];
                    return;
                }
                generators[row][0] = -1;
                return;
            }
            case 2: {
                GameCanvas.spawnEnemy(generators[row][3], generators[row][3]);
                break;
            }
        }
    }

    public final void triggerActor(final int actorIndex) {
        try {
            if (!GameCanvas.actors[actorIndex].flying) {
                if (GameCanvas.goodsEffects != null) {
                    // A drop spawns only when a free slot exists and no demo is active. The
                    // enemy's own id is preferred; otherwise a random frame is taken from its
                    // sprite table.
                    final int slot = GameCanvas.findFreeSlot(GameCanvas.goodsEffects);
                    if (slot != -1 && !GameCanvas.demoActive) {
                        short dropId = 0;
                        if (GameCanvas.actors[actorIndex].enemyId != -1) {
                            dropId = GameCanvas.actors[actorIndex].enemyId;
                        }
                        else {
                            dropId = ActorFighter.dropIds[GameCanvas.actors[actorIndex].props[1]][DrawUtil.randomIndex(ActorFighter.dropIds[GameCanvas.actors[actorIndex].props[1]].length - 1)];
                        }
                        if (GameCanvas.currentScene == 1) {
                            if (GameCanvas.actors[actorIndex].props[14] == 3) {
                                GoodsEffect.playCoinBurst(GameCanvas.actors[actorIndex].props[3], GameCanvas.actors[actorIndex].props[4], GameCanvas.actors[actorIndex].props[5]);
                            }
                            else if (dropId != -1) {
                                GameCanvas.goodsEffects[slot].spawn(slot, dropId, 0, GameCanvas.actors[actorIndex].props[3], GameCanvas.actors[actorIndex].props[4], GameCanvas.actors[actorIndex].props[5]);
                            }
                        }
                        else if (dropId != -1) {
                            GameCanvas.goodsEffects[slot].spawn(slot, dropId, 0, GameCanvas.actors[actorIndex].props[3], GameCanvas.actors[actorIndex].props[4], GameCanvas.actors[actorIndex].props[5]);
                        }
                    }
                }
                // Only the first active generator bound to this enemy is advanced.
                for (int i = 0; i < GameEventManager.generators.length; ++i) {
                    if (GameEventManager.generators[i][0] == 0 && actorIndex == GameEventManager.generators[i][3]) {
                        switch (GameEventManager.generators[i][1]) {
                            case 1: {
                                if (GameEventManager.generators[i][2] > 0) {
                                    GameCanvas.spawnEnemy(actorIndex, GameEventManager.generators[i][3]);
                                    --GameEventManager.generators[i][2];
                                    break;
                                }
                                GameEventManager.generators[i][0] = -1;
                                break;
                            }
                            case 2: {
                                GameCanvas.spawnEnemy(actorIndex, GameEventManager.generators[i][3]);
                                break;
                            }
                        }
                        break;
                    }
                }
            }
            else {
                // This branch is for flying enemies. Other enemies are cleared through refreshAll,
                // and generators are freed.
                GameEventManager.bossFell = true;
                refreshAll(true);
                GoodsEffect.playSparkles(GameCanvas.actors[actorIndex].props[3], GameCanvas.actors[actorIndex].props[4], GameCanvas.actors[actorIndex].props[5]);
            }
            GameCanvas.players[0].addStat(6, GameCanvas.actors[actorIndex].attackPower);
        }
        catch (RuntimeException ex) {
            ex.printStackTrace();
        }
    }

    public static final boolean hasActiveGenerator() {
        for (int i = 0; i < GameEventManager.generators.length; ++i) {
            if (GameEventManager.generators[i][0] == 0) {
                return true;
            }
        }
        return false;
    }

    public static final void updateGenerators(final int id) {
        try {
            switch (id) {
                case 3: {
                    // enemyInfo is a flat table with ActorFighter.timers[7] entries per enemy.
                    // Entry 9 is the progress needed; entries 2 and 3 are the mode and spawn
                    // count.
                    for (int enemy = 0; enemy < GameDataLoader.enemyInfo.length / ActorFighter.timers[7]; ++enemy) {
                        final short required = GameDataLoader.enemyInfo[enemy * ActorFighter.timers[7] + 9];
                        if (GameCanvas.getProgress((byte) 4) >= required && GameEventManager.generatorUsed[enemy] == 0) {
                            GameEventManager.initGenerator(enemy);
                        }
                    }
                }
            }
            for (int i = 0; i < GameEventManager.generators.length; ++i) {
                if (GameEventManager.generators[i][0] == 0) {
                    GameEventManager.updateGeneratorStep(i);
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            System.out.println(new StringBuffer("handleGenerator error = ").append(ex).toString());
        }
    }

    public static final int initGenerator(final int enemy) {
        try {
            for (int i = 0; i < GameEventManager.generators.length; ++i) {
                final int rowEnemy = GameEventManager.generators[i][3];
                // Takes the first free row, except a free row that last held this same enemy
                // index.
                if (GameEventManager.generators[i][0] == -1 && rowEnemy != enemy) {
                    // generatorUsed marks the enemy so the scan in updateGenerators does not
                    // create it twice.
                    GameEventManager.generatorUsed[enemy] = 1;
                    GameEventManager.generators[i][3] = enemy;
                    GameEventManager.generators[i][1] = GameDataLoader.enemyInfo[enemy * ActorFighter.timers[7] + 2];
                    GameEventManager.generators[i][2] = GameDataLoader.enemyInfo[enemy * ActorFighter.timers[7] + 3];
                    GameEventManager.generators[i][0] = 0;
                    // The queued type 6 event is dispatched to updateGenerator, which acts only on
                    // rows in state -1.
                    enqueueEvent(6, i, 0);
                    return i;
                }
            }
        }
        catch (Exception ex) {
            System.out.println(new StringBuffer("generatorInit error ").append(ex).toString());
        }
        return -1;
    }

    public static final void updateGeneratorStep(final int row) throws Exception {
        try {
            switch (GameEventManager.generators[row][1]) {
                case 1: {
                    // Mode 1 spawns again only after its enemy is inactive, and frees the row once
                    // the count reaches 0.
                    if (GameEventManager.generators[row][2] <= 0) {
                        GameEventManager.generators[row][0] = -1;
                        return;
                    }
                    if (!GameCanvas.actors[GameEventManager.generators[row][3]].isActive()) {
                        GameCanvas.spawnEnemy(GameEventManager.generators[row][3], GameEventManager.generators[row][3]);
                        --GameEventManager.generators[row][2];
                        return;
                    }
                    break;
                }
                case 0: {
                    return;
                }
                case 2: {
                    if (GameCanvas.actors[GameEventManager.generators[row][3]].isActive()) {
                        break;
                    }
                    GameCanvas.spawnEnemy(GameEventManager.generators[row][3], GameEventManager.generators[row][3]);
                }
            }
        }
        catch (Exception ex) {
            System.out.println(new StringBuffer("generatorUpdate error ").append(ex).toString());
        }
    }

    public static final void clearGenerators() {
        for (int i = 0; i < GameEventManager.generators.length; ++i) {
            // Marks every row -1. Enemy indices are kept, and generatorUsed is left unchanged.
            if (GameEventManager.generators[i][0] >= 0) {
                GameEventManager.generators[i][0] = -1;
            }
        }
    }

    public final void checkAchievement(final int id, final int value) {
        for (int i = 0; i < GameCanvas.countedScenes.length; ++i) {
            if (GameCanvas.currentScene == GameCanvas.countedScenes[i]) {
                // The count rises once for each entry in countedScenes that matches the current
                // scene. State 11 is set on every counted call after the count has gone past 150.
                if (GameEventManager.achievementCount++ > 150) {
                    GameCanvas.changeScene(11);
                }
            }
        }
    }

    public static final void refreshAll(final boolean kill) {
        for (int i = 0; i < GameCanvas.actors.length; ++i) {
            // Actors of type 4 and 5 are skipped. When kill is true the others are set to 0 hp, and
            // all affected actors are made invulnerable and aim at the player's position.
            if (GameCanvas.actors[i].isActive() && GameCanvas.actors[i].props[1] != 4 && GameCanvas.actors[i].props[1] != 5) {
                if (kill) {
                    GameCanvas.actors[i].setHp(0);
                }
                GameCanvas.actors[i].dataParams = new int[] { GameCanvas.players[0].props[3], GameCanvas.players[0].props[4], GameCanvas.players[0].props[5], GameCanvas.players[0].props[6], GameCanvas.players[0].getStat(4), 1, 0, 0 };
                GameCanvas.actors[i].setInvulnerable(true);
                GameCanvas.actors[i].changeAction((byte) 12, (byte) (-1));
            }
        }
        clearGenerators();
    }
}
