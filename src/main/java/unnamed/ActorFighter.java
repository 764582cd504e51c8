package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ActorFighter extends StaticObject {
    public static byte[][] dropIds;
    public short enemyId = -1;
    public static final short[] attackPowers = {10, 10, 10, 20, 30, 30, 10, 10, 20, 20, 70, 80, 100, 200, 300, 200};
    public static byte[] stepX = {3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3};
    public static byte[] stepY = {2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2};
    public static int[] skillGroups = {-1, -1, -1, -1, -1, -1, 3, 4, 5, 6, -1, -1, -1, -1, -1, -1, -1, -1, -1, -2, -1, -1,
            -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
    public static int[] projectileKinds = {-1, -1, 2, -1, -1, -1, -1, 7, 8, -1, 7, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
            -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 21};
    public static short[] hitBoxTable = {29, 44, 32, 44, 28, 44, 46, 50, 37, 50, 100, 88, 30, 44};
    public static final short[] statLimits;
    public static short[] timers;
    public StaticObject shadowSprite = new StaticObject();
    public boolean[] flags = new boolean[10];
    public short[] stats = new short[21];
    public byte[] actionState = new byte[2];
    public short[] counters = new short[15];
    public short[] directions = new short[8];
    public byte[] actionQueue = new byte[9];
    public int[] dataParams;
    public boolean flying;
    public boolean chasing;
    public boolean dead;
    private int patrolPhase;
    public short attackPower;
    public static boolean knockback;
    public int burstCount;
    public int burstTimer;
    public boolean isLocked;
    public static final int[] burstCounts;
    private int dashDistance;
    public int skillId = -1;
    public boolean isReady = true;
    public int skillCount;
    public int skillStep;
    public byte[] goodsCounts = new byte[29];
    public byte[] killsByType = new byte[20];
    public byte lastActionType = -1;
    public byte lastStateType = -1;
    public byte lastAnimType;
    public static byte[] aiProfiles;
    public static byte[][] attackTables;
    public static int[][] skillChoices;
    public static int[][] skillRepeats;
    public byte actionCode;
    public static byte followState;
    private static byte targetIndex;
    private static byte followTimer;
    private static byte followWindow;
    private static byte followRange;
    private static int[] followPos;
    private static int followPhase;
    private static int pendingX;
    private static int pendingY;
    private static int pendingZ;
    private static boolean followPaused;
    private byte attackPhase;
    public int comboTimer;
    public int comboWindow = 30;
    public int animTick = 0;
    public static byte[] skillBonuses;
    public int summonPhase;
    public int stageIndex;
    public int targetTopY = 0;
    public int targetY = 0;
    public int targetLeft = 0;
    public int targetRight = 0;
    public int targetPrevY = 0;
    public int targetPrevX;
    public static int rideTicks;
    public static int contactTicks;
    public static int attackVelX;
    public static int attackVelY;
    public byte areaIndex;
    public static boolean teleporting;
    public static int teleportTimer;
    public static boolean portalHit;
    public static int[] portalPoints;
    public static int[] portalBoxes;
    public static int portalIndex;
    public int damageValue;
    public int damageNumberTimer = 0;
    public int stepTicks;
    public static int bossX;
    public static int bossY;
    public static int targetX;
    public static int targetZ;
    public static int targetFacing;
    public int attackRangeLimit;
    public int attackChoice;
    public int chargeSteps;
    public boolean spawnEnabled;
    public static boolean hasBulletEffect;
    public static int effectFrame;
    public static int[][] effectOffsets;
    public static int effectIndex;
    public int damageX;
    public int damageY;
    public int dropSpeed;
    public int spikesDropped;
    public short attackOffset;
    public StageObject platform;

    static {
        statLimits = new short[21];
        statLimits[1] = 180;
        statLimits[4] = 5;
        statLimits[5] = 2;
        statLimits[7] = 1;
        statLimits[8] = 200;
        statLimits[9] = 99;
        statLimits[10] = 100;
        statLimits[11] = 180;
        statLimits[12] = 64;
        statLimits[13] = 54;
        statLimits[14] = 500;
        statLimits[15] = 100;
        statLimits[16] = 500;
        statLimits[17] = 99;
        statLimits[18] = 30000;
        statLimits[19] = 1000;
        timers = new short[]{10, 30, 50, 60, 10, 10, 5, 11, 4};
        burstCounts = new int[]{1, 2, 3};
        aiProfiles = new byte[16];
        aiProfiles[0] = -1;
        aiProfiles[2] = 1;
        aiProfiles[3] = 2;
        aiProfiles[5] = 1;
        aiProfiles[6] = 2;
        aiProfiles[10] = 5;
        aiProfiles[11] = 5;
        aiProfiles[12] = 5;
        aiProfiles[13] = 3;
        aiProfiles[14] = 3;
        aiProfiles[15] = 3;
        byte[] actionCodes = new byte[23];
        actionCodes[1] = 1;
        actionCodes[2] = 2;
        actionCodes[3] = 3;
        actionCodes[4] = 4;
        actionCodes[5] = 5;
        actionCodes[6] = 6;
        actionCodes[7] = 7;
        actionCodes[8] = 8;
        actionCodes[9] = 9;
        actionCodes[10] = 10;
        actionCodes[11] = 11;
        actionCodes[12] = 12;
        actionCodes[13] = 13;
        actionCodes[14] = 14;
        actionCodes[15] = 15;
        actionCodes[16] = 16;
        actionCodes[17] = 17;
        actionCodes[18] = 18;
        actionCodes[19] = 19;
        actionCodes[20] = 20;
        actionCodes[21] = 21;
        actionCodes[22] = 22;
        attackTables = new byte[16][];
        attackTables[0] = new byte[0];
        attackTables[1] = new byte[]{0, 1, 2};
        attackTables[2] = new byte[]{0, 1, 2};
        attackTables[3] = new byte[]{7, 0};
        attackTables[4] = new byte[]{2};
        attackTables[5] = new byte[]{2};
        attackTables[6] = new byte[]{2};
        attackTables[7] = new byte[]{0, 1, 2};
        attackTables[8] = new byte[]{0, 1, 2};
        attackTables[9] = new byte[]{0, 1, 2};
        attackTables[10] = new byte[1];
        attackTables[11] = new byte[]{2};
        attackTables[12] = new byte[]{0, 2};
        attackTables[13] = new byte[]{1};
        attackTables[14] = new byte[]{2};
        attackTables[15] = new byte[]{7, 0, 2, 3, 7, 7, 11};
        skillChoices = new int[][]{{2}, {2}, {1}, {2}, {2}, {2}, {2}};
        skillRepeats = new int[][]{{5, 2}, {5, 2}, {5}, {5, 2}, {5, 2}, {5, 2}, {5, 2}};
        targetIndex = -1;
        followWindow = 15;
        followRange = 80;
        followPos = new int[4];
        pendingX = -1;
        pendingY = -1;
        pendingZ = 1;
        skillBonuses = new byte[4];
        portalHit = false;
        portalPoints = new int[9];
        portalPoints[0] = 324;
        portalPoints[2] = 280;
        portalPoints[3] = 1045;
        portalPoints[5] = 290;
        portalPoints[6] = 1020;
        portalPoints[8] = 270;
        portalBoxes = new int[8];
        portalBoxes[1] = 100;
        portalBoxes[2] = 341;
        portalBoxes[3] = 100;
        portalBoxes[4] = 1034;
        portalBoxes[5] = 128;
        portalBoxes[6] = 480;
        portalBoxes[7] = 130;
        effectOffsets = new int[10][];
        effectOffsets[0] = new int[]{-26, -297, 62};
        effectOffsets[1] = new int[]{57, -187, -48};
        effectOffsets[2] = new int[]{-70, -251, 16};
        effectOffsets[3] = new int[]{-18, -217, -18};
        effectOffsets[4] = new int[]{83, -300, 65};
        effectOffsets[5] = new int[]{38, -266, 31};
        effectOffsets[6] = new int[]{-74, -177, -58};
        effectOffsets[7] = new int[]{102, -235, 0};
        effectOffsets[8] = new int[]{0, -145, -90};
        effectOffsets[9] = new int[]{98, -150, -85};
    }

    /**
     * Only enemyType 0 swaps in a fresh stats array with the default values and empty bonus, queue
     * and kill arrays. The local tables built above are not stored anywhere. props[7] = -1 keeps
     * the object inactive until one of the init methods fills it.
     */
    public ActorFighter(int enemyType) {
        byte[] flagRow = new byte[6];
        flagRow[3] = 1;
        flagRow[4] = 1;
        flagRow[5] = 1;
        byte[] offsetRow = new byte[6];
        offsetRow[3] = -5;
        offsetRow[4] = -5;
        offsetRow[5] = -5;
        attackRangeLimit = 0;
        spawnEnabled = false;
        int[] bonusRow = new int[41];
        bonusRow[0] = 1;
        bonusRow[1] = -10;
        bonusRow[2] = -10;
        bonusRow[3] = -15;
        bonusRow[4] = -15;
        bonusRow[5] = -20;
        bonusRow[6] = -20;
        bonusRow[7] = -25;
        bonusRow[8] = -25;
        bonusRow[9] = -30;
        bonusRow[10] = -30;
        bonusRow[11] = 10;
        bonusRow[12] = 20;
        bonusRow[13] = 40;
        bonusRow[14] = 60;
        bonusRow[15] = 70;
        bonusRow[18] = -10;
        bonusRow[19] = -20;
        bonusRow[20] = -30;
        bonusRow[21] = -40;
        bonusRow[22] = -50;
        bonusRow[23] = 50;
        bonusRow[24] = 40;
        bonusRow[25] = 30;
        bonusRow[26] = 20;
        bonusRow[27] = 10;
        bonusRow[30] = -10;
        bonusRow[31] = -20;
        bonusRow[32] = -30;
        bonusRow[33] = -40;
        bonusRow[34] = 40;
        bonusRow[35] = 30;
        bonusRow[36] = 20;
        bonusRow[37] = 10;
        bonusRow[40] = -1;
        int[] stepRow = {-5, -5, -10, -10, -15, -15, -20, -20, -25, -25, 5, 8, 11, 14, 17, 20, 23, 26, 29, 31, 33, 36,
                39, 42, 45, 48, 51, 54, 57, 60, 63, 66, 69, 72, 75};
        spikesDropped = 0;
        attackOffset = 0;
        platform = null;
        props[7] = -1;
        props[8] = 0;
        initSprites();
        setData(GameDataLoader.actorModules, GameDataLoader.actorFrames, GameDataLoader.actorAnims, GameCanvas.actorImages, 9);
        switch (enemyType) {
            case 0:
                {
                    short[] defaults = new short[21];
                    defaults[1] = 180;
                    defaults[4] = 5;
                    defaults[5] = 2;
                    defaults[7] = 1;
                    defaults[9] = 99;
                    defaults[10] = 100;
                    defaults[11] = 180;
                    defaults[12] = 64;
                    defaults[13] = 54;
                    defaults[14] = 500;
                    defaults[15] = 100;
                    defaults[16] = 500;
                    defaults[17] = 99;
                    defaults[18] = 30000;
                    defaults[19] = 1000;
                    stats = defaults;
                    goodsCounts = new byte[29];
                    actionQueue = new byte[9];
                    killsByType = new byte[20];
                    break;
                }
            default:
                break;
        }
    }

    /**
     * Builds every shared sprite slot in gameRef from the effect data. This replaces whatever
     * sprites were already there, so it must run before any sprite setup for this level.
     */
    private void initSprites() {
        shadowSprite.setData(GameDataLoader.effectModules, GameDataLoader.effectFrames, GameDataLoader.effectAnims, GameCanvas.effectImages, 10);
        for (int i = 0; i < gameRef.sprites.length; i++) {
            gameRef.sprites[i] = new StaticObject();
            gameRef.sprites[i].setData(GameDataLoader.effectModules, GameDataLoader.effectFrames, GameDataLoader.effectAnims, GameCanvas.effectImages, 20);
        }
    }

    /**
     * Sets up the player fighter from a map grid row. The first eight values are copied as given,
     * and the data set index (props[14]) is then looked up from the type, so record must hold at
     * least eight entries and props[1] must index typeDataSets. hitBoxTable stores width and height in
     * pairs, so data set d uses entries 2d and 2d + 1.
     */
    public final void initActor(short[] record, short[] mTypes) {
        try {
            for (int i = 0; i <= 7; i++) {
                props[i] = record[i];
            }
            props[14] = (short) GameDataLoader.typeDataSets[props[1]];
            props[9] = hitBoxTable[props[14] << 1];
            props[10] = hitBoxTable[(props[14] << 1) + 1];
            props[16] = 0;
            setData(GameDataLoader.actorModules, GameDataLoader.actorFrames, GameDataLoader.actorAnims, GameCanvas.actorImages, 11);
            props[8] = 1;
            counters[6] = timers[4];
            patrolPhase = 0;
            // Writes each queue entry back onto itself, so this loop leaves the queue as it was.
            for (int i = 0; i < actionQueue.length; i++) {
                setQueueEntry(getQueueEntry(i), i);
            }
            props[17] = 0;
            directions[5] = 6;
            // The start action comes from props[7], which the constructor set to -1 and the grid
            // copy above overwrote.
            props[2] = props[7];
            changeAction((byte) props[2], (byte) -1);
            followState = 1;
            setFollowState(1);
            attackPhase = 0;
            // Spawn record for the shadow sprite. Slot 1 is X and slot 2 is Z plus 3, so the
            // shadow is drawn just in front of the fighter.
            short[] spawn = new short[6];
            spawn[0] = 20;
            spawn[1] = props[3];
            spawn[2] = (short) (props[5] + 3);
            spawn[4] = 2;
            spawn[5] = -1;
            if (shadowSprite != null) {
                shadowSprite.setup(0, spawn);
            }
            platform = null;
            gameRef.resetLevel();
            targetIndex = -1;
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println(new StringBuffer("init error = ").append(ex).toString());
        }
    }

    /**
     * Sets up an enemy fighter. attackPower is read straight from attackPowers by type, so the
     * type must be below 16. health seeds both stats[1] and stats[11], which are read here as the
     * current and maximum health. Types 12 and 15 are marked as flying.
     */
    public final void initEnemy(short[] record, byte id, short health, short type) {
        try {
            for (int i = 0; i <= 7; i++) {
                props[i] = record[i];
            }
            props[14] = (short) GameDataLoader.typeDataSets[props[1]];
            props[9] = hitBoxTable[props[14] << 1];
            props[10] = hitBoxTable[(props[14] << 1) + 1];
            props[15] = id;
            props[8] = 1;
            props[17] = 0;
            enemyId = type;
            attackPower = attackPowers[props[1]];
            stats[11] = health;
            stats[1] = health;
            counters[6] = timers[4];
            flying = props[1] == 15 || props[1] == 12;
            setFacing(props[6], true);
            setData(GameDataLoader.actorModules, GameDataLoader.actorFrames, GameDataLoader.actorAnims, GameCanvas.actorImages, 12);
            changeAction((byte) props[2], (byte) -1);
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println(new StringBuffer("initEnemy = ").append(ex).toString());
        }
    }

    /**
     * Central action switch. It records the action and variant, clears the per-action flags 3 and
     * 6, sets the velocity and facing for the new action, and finally stores the animation id from
     * pickAction. Outside demo mode it also restarts the frame counter (animFrame), which is why
     * callers that depend on a frame number must call this only once per transition. Exceptions
     * are logged and swallowed, so a bad table index leaves the actor half switched.
     */
    public final void changeAction(byte actionType, byte direction) {
        try {
            actionState[0] = actionType;
            actionState[1] = direction;
            if (!GameCanvas.isDemoMode()) {
                // Demo mode keeps the running frame counter, so scripted sequences do not restart
                // their animation on each action change.
                animFrame = 0;
            }
            flags[6] = false;
            flags[3] = false;
            switch (actionState[0]) {
                case 0:
                    setVelocity(0, 0, 0);
                    props[17] = 0;
                    break;
                case 1:
                    switch (props[1]) {
                        case 0:
                            switch (directions[0]) {
                                case 0:
                                    setVelocity(0, 0, -6);
                                    break;
                                case 1:
                                    setVelocity(0, 0, 6);
                                    break;
                                case 2:
                                    if (!GameCanvas.isDemoMode()) {
                                        props[6] = 2;
                                    }
                                    setVelocity(-6, 0, 0);
                                    break;
                                case 3:
                                    if (!GameCanvas.isDemoMode()) {
                                        props[6] = 3;
                                    }
                                    setVelocity(6, 0, 0);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 2:
                    setUsingSkill(true);
                    if (props[1] != 0) {
                        switch (actionState[1]) {
                            case 4:
                                setGravity(3);
                                setVelocity(6, calcLaunchSpeed(getGravity(), 45), 0);
                                setUsingSkill(true);
                                props[17] = 1;
                                break;
                            case 7:
                                switch (props[6]) {
                                    case 3:
                                        setVelocity(8, 0, 0);
                                        break;
                                    case 2:
                                        setVelocity(-8, 0, 0);
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                    switch (actionState[1]) {
                        case 3:
                            switch (props[16]) {
                                case 0:
                                case 1:
                                    setGravity(5);
                                    directions[0] = props[6];
                                    setVelocity(4, calcLaunchSpeed(getGravity(), 60), 0);
                                    props[17] = 1;
                                    break;
                                default:
                                    break;
                            }
                            flags[9] = true;
                            break;
                        case 4:
                            props[17] = 1;
                            break;
                        case 5:
                            directions[6] = props[3];
                            directions[0] = props[6];
                            props[17] = 1;
                            counters[13] = 0;
                            setVelocity(10, 0, 0);
                            break;
                        case 10:
                            setGravity(3);
                            summonPhase = 0;
                            directions[0] = props[6];
                            setVelocity(3, calcLaunchSpeed(getGravity(), 9), 0);
                            props[17] = 1;
                            break;
                        case 11:
                            switch (props[16]) {
                                case 0:
                                case 1:
                                    setGravity(5);
                                    directions[0] = props[6];
                                    setVelocity(4, calcLaunchSpeed(getGravity(), 60), 0);
                                    props[17] = 1;
                                    break;
                                default:
                                    break;
                            }
                            flags[9] = true;
                            break;
                        default:
                            break;
                    }
                    break;
                case 3:
                    switch (props[1]) {
                        case 0:
                            switch (actionState[1]) {
                                case 0:
                                    props[17] = 0;
                                    directions[0] = props[6];
                                    setVelocity(0, 0, 0);
                                    GameCanvas.cutsceneActive = false;
                                    break;
                                case 1:
                                    spawnEnabled = true;
                                    directions[0] = props[6];
                                    GameCanvas.players[0].stats[2] = 0;
                                    props[17] = 1;
                                    setVelocity(0, 0, 0);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 16:
                            switch (actionState[1]) {
                                case 0:
                                    props[17] = 1;
                                    break;
                                default:
                                    break;
                            }
                            setVelocity(0, 0, 0);
                            break;
                        default:
                            break;
                    }
                    break;
                case 4:
                case 12:
                    directions[1] = 0;
                    resetSkill();
                    break;
                case 5:
                    setFacing(directions[0], true);
                    setGravity(4);
                    if (!isOnGround()) {
                        setFloorRangeAt(props[3]);
                    }
                    setVelocity(props[6] == 2 ? -8 : 8, calcLaunchSpeed(getGravity(), 80), 0);
                    props[17] = 1;
                    break;
                case 6:
                    switch (props[1]) {
                        case 0:
                            switch (directions[0]) {
                                case 0:
                                    setVelocity(0, 0, -10);
                                    break;
                                case 1:
                                    setVelocity(0, 0, 10);
                                    break;
                                case 2:
                                    if (!GameCanvas.isDemoMode()) {
                                        props[6] = 2;
                                    }
                                    setVelocity(-10, 0, 0);
                                    break;
                                case 3:
                                    if (!GameCanvas.isDemoMode()) {
                                        props[6] = 3;
                                    }
                                    setVelocity(10, 0, 0);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 7:
                    switch (props[1]) {
                        case 10:
                        case 11:
                        case 13:
                        case 14:
                            props[6] = (short) dataParams[3];
                            break;
                        default:
                            break;
                    }
                    // The death action works out its own animation first so that types 10, 11, 13
                    // and 14 take the facing stored in dataParams[3] before the shared pickAction
                    // call at the end runs.
                    props[2] = pickAction((byte) 7, (byte) -1);
                    props[17] = 1;
                    break;
                case 9:
                    switch (props[15]) {
                        case 2:
                            setGravity(2);
                            setVelocity(0, 4, 0);
                            props[17] = 1;
                            break;
                        case 11:
                            {
                                short[] spawn = {7, props[3], props[4], props[5], 3, -1};
                                int slot;
                                if ((slot = GameCanvas.findFreeSlot(gameRef.sprites)) >= 0) {
                                    gameRef.sprites[slot].setup(slot, spawn);
                                }
                                break;
                            }
                        default:
                            break;
                    }
                    break;
                case 11:
                    props[17] = 1;
                    break;
                case 13:
                case 17:
                    setVelocity(0, 0, 0);
                    break;
                case 15:
                    switch (props[1]) {
                        case 0:
                            {
                                // actionState[0] is always 15 inside this case, so speed always
                                // starts at 10. In demo mode it is replaced by GameCanvas.moveUnit
                                // for horizontal moves only.
                                int speed = actionState[0] == 1 ? 6 : 10;
                                switch (directions[0]) {
                                    case 0:
                                        setVelocity(0, 0, -speed);
                                        break;
                                    case 1:
                                        setVelocity(0, 0, speed);
                                        break;
                                    case 2:
                                        if (!GameCanvas.isDemoMode()) {
                                            props[6] = 2;
                                        } else {
                                            speed = GameCanvas.moveUnit;
                                        }
                                        setVelocity(-speed, 0, 0);
                                        break;
                                    case 3:
                                        if (!GameCanvas.isDemoMode()) {
                                            props[6] = 3;
                                        } else {
                                            speed = GameCanvas.moveUnit;
                                        }
                                        setVelocity(speed, 0, 0);
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            }
                        default:
                            setVelocity(0, -20, 0);
                            break;
                    }
                    break;
                case 16:
                    // Lifts the actor 60 units above the ground (negative Y is up here), without
                    // any velocity, for the action 16 pose.
                    props[4] -= 60;
                    break;
                case 18:
                    props[8] = 1;
                    // Saves the hero's X and Z so that updateFollowAi can teleport the companion
                    // there later. pendingY is set to 0 so that all three pending values become
                    // non-sentinel at once.
                    pendingX = GameCanvas.players[0].props[3];
                    pendingY = 0;
                    pendingZ = GameCanvas.players[0].props[5];
                    setVelocity(0, 0, 0);
                    break;
                case 19:
                    props[4] = 0;
                    break;
                case 20:
                    directions[6] = props[3];
                    directions[0] = props[6];
                    props[17] = 1;
                    counters[13] = 0;
                    setVelocity(16, 0, 0);
                    GameCanvas.players[0].stats[2] = 0;
                    break;
                case 21:
                    props[4] = 0;
                    break;
                default:
                    break;
            }
            props[2] = pickAction(actionState[0], actionState[1]);
        } catch (Exception ex) {
            System.out.println(new StringBuffer("change action ex  ").append(ex).toString());
        }
    }

    /**
     * Maps an action type to an animation id. The base comes from the per-data-set block table,
     * and a posture variant p picks the entry p + 1 after that base. Variant 11 always maps to
     * animation 6. For example, a base of 20 with posture 3 yields 24. The result is cast to byte,
     * so bases past 127 wrap to negative values.
     */
    public final short pickAction(byte actionType, byte posture) {
        byte result;
        if (posture != -1) {
            if (posture != 11) {
                result = (byte) (GameDataLoader.animBases[props[14]][actionType] + posture + 1);
            } else {
                result = 6;
            }
        } else {
            result = GameDataLoader.animBases[props[14]][actionType];
        }
        return result;
    }

    /**
     * Maps an input code (50 to 56) to a state change. The first branch handles a code that
     * repeats the previous one with the same direction, meaning a key being held. The second
     * branch handles a new press or a change of direction. The code is always remembered at the
     * end, so this must be called once per frame to tell presses apart from holds.
     */
    public final void updateActionCode(byte actionCode, byte direction, int counter) {
        if (this.actionCode == actionCode && directions[0] == direction) {
            switch (actionCode) {
                case 50:
                    switch (actionState[0]) {
                        case 1:
                        case 6:
                            changeAction((byte) 0, (byte) -1);
                            break;
                        case 3:
                            if (actionState[1] == 1) {
                                setVelocity(0, 0, 0);
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 51:
                    switch (actionState[0]) {
                        case 0:
                            changeAction((byte) 1, (byte) -1);
                            break;
                        case 1:
                        case 6:
                            switch (counter) {
                                case 1:
                                case 2:
                                    setVelocity(props[11], 0, 0);
                                    break;
                                default:
                                    break;
                            }
                            switch (direction) {
                                case 0:
                                    setVelocity(props[11], 0, -5);
                                    break;
                                case 1:
                                    setVelocity(props[11], 0, 5);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 53:
                    if (actionState[0] == 0) {
                        // Holding the attack key while idle counts up to timers[0] and wraps
                        // around. Nothing in this method reads the count.
                        counters[8]++;
                        if (counters[8] >= timers[0]) {
                            counters[8] = 0;
                        }
                    }
                    break;
                default:
                    break;
            }
        } else {
            switch (actionCode) {
                case 50:
                    if (actionState[0] != 1 && actionState[0] != 6) {
                        break;
                    }
                    changeAction((byte) 0, (byte) -1);
                    break;
                case 51:
                    switch (actionState[0]) {
                        case 0:
                            directions[0] = direction;
                            // Starts a double-tap window of timers[6] ticks on the first
                            // horizontal press. A second press while counters[11] is still
                            // positive turns a walk into a run (action 6). updateTimers clears
                            // counters[12] once the window runs out.
                            if (counters[12] == 0) {
                                counters[11] = timers[6];
                            }
                            counters[12]++;
                            // Vertical directions, or the first tap, always walk. Running needs a
                            // horizontal direction on the second tap within the window.
                            if (directions[0] != 2 && directions[0] != 3 || counters[12] < 2) {
                                changeAction((byte) 1, (byte) -1);
                                break;
                            }
                            if (counters[11] > 0) {
                                changeAction((byte) 6, (byte) -1);
                                counters[12] = 0;
                                break;
                            }
                            changeAction((byte) 1, (byte) -1);
                            break;
                        case 1:
                            switch (direction) {
                                case 0:
                                    setVelocity(props[11], 0, -5);
                                    break;
                                case 1:
                                    setVelocity(props[11], 0, 5);
                                    break;
                                default:
                                    changeAction((byte) 0, (byte) -1);
                                    break;
                            }
                            break;
                        case 3:
                            switch (actionState[1]) {
                                case 1:
                                    switch (direction) {
                                        case 0:
                                            setVelocity(0, 0, -3);
                                            break;
                                        case 1:
                                            setVelocity(0, 0, 3);
                                            break;
                                        case 2:
                                            directions[0] = 2;
                                            setVelocity(-3, 0, 0);
                                            break;
                                        case 3:
                                            directions[0] = 3;
                                            setVelocity(3, 0, 0);
                                            break;
                                        default:
                                            break;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 6:
                            switch (direction) {
                                case 0:
                                    setVelocity(props[11], 0, -5);
                                    break;
                                case 1:
                                    setVelocity(props[11], 0, 5);
                                    break;
                                default:
                                    changeAction((byte) 0, (byte) -1);
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 52:
                    switch (actionState[0]) {
                        case 0:
                        case 1:
                        case 6:
                            // On stage 0 a fighter linked to a platform cannot start this action.
                            if (GameCanvas.currentScene == 0 && hasLink()) {
                                return;
                            }
                            directions[0] = direction;
                            changeAction((byte) 5, (byte) -1);
                            break;
                        default:
                            break;
                    }
                    break;
                case 53:
                    switch (actionState[0]) {
                        case 0:
                            switch (directions[1]) {
                                case 0:
                                    changeAction((byte) 2, (byte) 0);
                                    break;
                                default:
                                    // While idle, a follow-up attack queued in directions[1] fires
                                    // only while the stun window is still open. With no follow-up
                                    // queued, the first attack always starts.
                                    if (counters[0] > 0) {
                                        changeAction((byte) 2, (byte) directions[1]);
                                    }
                                    break;
                            }
                            break;
                        case 1:
                            changeAction((byte) 2, (byte) (0 + directions[1]));
                            break;
                        case 2:
                            // Pressing attack during an attack only queues the chain. It refreshes
                            // both windows to 20 and sets flags[7], which updateAi reads when the
                            // current animation ends.
                            if (counters[0] > 0) {
                                counters[0] = 20;
                                counters[14] = 20;
                                flags[7] = true;
                            }
                            break;
                        case 5:
                            // An attack out of a slide is blocked while the global knockback boost
                            // is active.
                            if (!knockback) {
                                changeAction((byte) 2, (byte) 4);
                            }
                            break;
                        case 6:
                            changeAction((byte) 2, (byte) 5);
                            props[17] = 0;
                            break;
                        default:
                            break;
                    }
                    break;
                case 54:
                    switch (actionState[0]) {
                        case 0:
                            changeAction((byte) 3, (byte) 0);
                            break;
                        default:
                            break;
                    }
                    break;
                case 55:
                    switch (actionState[0]) {
                        case 0:
                            changeAction((byte) 3, (byte) 1);
                            break;
                        default:
                            break;
                    }
                    break;
                case 56:
                    switch (actionState[0]) {
                        case 0:
                            changeAction((byte) 3, (byte) 0);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
        this.actionCode = actionCode;
    }

    /**
     * Scripted movement mode (action 15). A held key re-clamps the actor to the screen and pushes
     * it back when clamped. A new press sets the direction and moves the actor only if it was
     * already inside the view.
     */
    public final void setFighterState(byte actionType, byte direction) {
        if (this.actionCode == actionType && directions[0] == direction) {
            actionState[0] = 15;
            if (!clampToBounds()) {
                moveBack();
            }
        } else {
            switch (actionType) {
                case 50:
                    changeAction((byte) 15, (byte) -1);
                    moveBack();
                    break;
                case 51:
                    directions[0] = direction;
                    changeAction((byte) 15, (byte) -1);
                    if (clampToBounds()) {
                        moveByState();
                    }
                    break;
                default:
                    break;
            }
        }
        this.actionCode = actionType;
    }

    /**
     * Keeps the actor's body inside the camera view. At most one edge is corrected per call, and
     * false means the position was changed. The body is props[9] wide and centred on X, and
     * props[10] tall above the base Z. On stage 6 the top test allows the full body height above
     * cameraY, and reaching it also switches to scene 4.
     */
    public final boolean clampToBounds() {
        if (props[3] + (props[9] >> 1) > GameCanvas.cameraX + GameCanvas.viewWidth) {
            props[3] = (short) (GameCanvas.cameraX + GameCanvas.viewWidth - (props[9] >> 1) - 1);
            return false;
        }
        if (props[3] - (props[9] >> 1) < GameCanvas.cameraX) {
            props[3] = (short) (GameCanvas.cameraX + (props[9] >> 1) + 1);
            return false;
        }
        if (props[5] - props[10] < (GameCanvas.currentScene == 6 ? GameCanvas.cameraY - props[10] : GameCanvas.cameraY)) {
            props[5] = (short) (GameCanvas.currentScene == 6 ? GameCanvas.cameraY : GameCanvas.cameraY + props[10] + 1);
            if (GameCanvas.currentScene == 6) {
                GameCanvas.changeScene(4);
            }
            return false;
        }
        if (props[5] > GameCanvas.cameraY + GameCanvas.viewHeight) {
            props[5] = (short) (GameCanvas.cameraY + GameCanvas.viewHeight - 1);
            return false;
        }
        return true;
    }

    /**
     * Only demo mode pushes the actor back, and only on stages 2 and 6. On stage 2 this is along
     * X, on stage 6 along Z, in both cases by the pivotX amount.
     */
    public final void moveBack() {
        if (GameCanvas.isDemoMode()) {
            switch (GameCanvas.currentScene) {
                case 2:
                    setVelocityRaw(GameCanvas.pivotX, 0, 0);
                    return;
                case 6:
                    setVelocityRaw(0, 0, GameCanvas.pivotX);
                    break;
                default:
                    break;
            }
        }
    }

    public final void moveByState() {
        switch (GameCanvas.currentScene) {
            case 2:
                moveByDirection();
                return;
            case 6:
                moveByDirectionZ();
                break;
            default:
                break;
        }
    }

    public final void moveByDirection() {
        switch (directions[0]) {
            case 0:
                setVelocityRaw(GameCanvas.pivotX, 0, -GameCanvas.moveUnit);
                return;
            case 1:
                setVelocityRaw(GameCanvas.pivotX, 0, GameCanvas.moveUnit);
                return;
            case 2:
                setVelocityRaw(-GameCanvas.moveUnit + GameCanvas.pivotX, 0, 0);
                return;
            case 3:
                // Rightward moves use a fixed +2 instead of pivotX, unlike the leftward cases.
                setVelocityRaw(GameCanvas.moveUnit + 2, 0, 0);
                return;
            case 5:
                setVelocityRaw(-GameCanvas.moveUnit + GameCanvas.pivotX, 0, -GameCanvas.moveUnit);
                return;
            case 6:
                setVelocityRaw(-GameCanvas.moveUnit + GameCanvas.pivotX, 0, GameCanvas.moveUnit);
                return;
            case 7:
                setVelocityRaw(GameCanvas.moveUnit + 2, 0, -GameCanvas.moveUnit);
                return;
            case 8:
                setVelocityRaw(GameCanvas.moveUnit + 2, 0, GameCanvas.moveUnit);
                break;
            default:
                break;
        }
    }

    /**
     * Every direction here advances Z by moveUnit, including direction 0. Directions 2, 5 and 6
     * also face left (2), and 3, 7 and 8 face right (3).
     */
    public final void moveByDirectionZ() {
        switch (directions[0]) {
            case 0:
                setVelocityRaw(0, 0, GameCanvas.moveUnit);
                return;
            case 1:
                setVelocityRaw(0, 0, GameCanvas.moveUnit);
                return;
            case 2:
                props[6] = 2;
                setVelocityRaw(-GameCanvas.moveUnit, 0, GameCanvas.moveUnit);
                return;
            case 3:
                props[6] = 3;
                setVelocityRaw(GameCanvas.moveUnit, 0, GameCanvas.moveUnit);
                return;
            case 5:
                props[6] = 2;
                setVelocityRaw(-GameCanvas.moveUnit, 0, GameCanvas.moveUnit);
                return;
            case 6:
                props[6] = 2;
                setVelocityRaw(-GameCanvas.moveUnit, 0, GameCanvas.moveUnit);
                return;
            case 7:
                props[6] = 3;
                setVelocityRaw(GameCanvas.moveUnit, 0, GameCanvas.moveUnit);
                return;
            case 8:
                props[6] = 3;
                setVelocityRaw(GameCanvas.moveUnit, 0, GameCanvas.moveUnit);
                break;
            default:
                break;
        }
    }

    /**
     * Returns false and clamps at zero once the stamina counter is spent. Otherwise it spends one
     * unit and also steps the animation frame (animFrame) back by one, holding it at or above 0, so
     * the current pose is frozen while stamina is being spent.
     */
    public final boolean consumeStamina() {
        if (counters[1] <= 0) {
            counters[1] = 0;
            return false;
        }
        counters[1]--;
        animFrame--;
        if (animFrame < 0) {
            animFrame = 0;
        }
        return true;
    }

    /**
     * Per-frame update for all fighter kinds. Each step returns early for the types it does not
     * handle. One exception aborts the rest of the frame's steps.
     */
    public final void updateActor() {
        try {
            updateTimers();
            updateAi();
            updateFollowAi();
            updateChase();
        } catch (Exception ex) {
            System.out.println(new StringBuffer("update actor = ").append(ex).append(",follow_state ").append(followState)
                    .toString());
        }
    }

    // State machine for the companion actor (type 16) that follows the hero.
    private void updateFollowAi() {
        try {
            // Only the companion (type 16) runs this. It pauses while chasing or during locked
            // input.
            if (this.props[1] != 16 || chasing || GameCanvas.lockInput) {
                return;
            }
            short heroX = GameCanvas.players[0].props[3];
            short selfX = this.props[3];
            short heroZ = GameCanvas.players[0].props[5];
            short selfZ = this.props[5];
            // The angle index appears to come from a 40-step circle: sinTable[a] gives the X part
            // and sinTable[(a + 10) % 40] the Z part, a quarter turn apart. Each is scaled by 5
            // and shifted right by 6, so a table value of 64 gives a speed of 5.
            int angle = DrawUtil.angleIndex(heroX - selfX, heroZ - selfZ);
            switch (followState) {
                case 1:
                    try {
                        // States 1 to 3 follow the hero. 1 waits while touching the hero (within
                        // 10 Z), 2 walks toward the hero, and 3 settles into idle facing the
                        // hero's way and returns to 1.
                        if (collidesWith(GameCanvas.players[0]) && Math.abs(heroZ - selfZ) <= 10) {
                            break;
                        }
                        followState = 2;
                        changeAction((byte) 1, (byte) -1);
                    } catch (Exception ex) {
                        System.out.println(new StringBuffer("updateFollowActor FOLLOW_STEP1 = ").append(ex).toString());
                    }
                    break;
                case 2:
                    {
                        if (collidesWith(GameCanvas.players[0]) && Math.abs(heroZ - selfZ) <= 10) {
                            followState = 3;
                            break;
                        }
                        int vx = 5 * DrawUtil.sinTable[angle] >> 6;
                        int vz = 5 * DrawUtil.sinTable[(angle + 10) % 40] >> 6;
                        int facing = heroX >= selfX ? 3 : 2;
                        this.props[6] = (short) facing;
                        this.directions[0] = (short) facing;
                        setVelocity(vx, 0, vz);
                        break;
                    }
                case 3:
                    if (this.props[2] != 0) {
                        this.props[6] = GameCanvas.players[0].props[6] == 3 ? (short) 3 : (short) 2;
                        changeAction((byte) 0, (byte) -1);
                        followState = 1;
                    }
                    break;
                case 4:
                    {
                        // States 4 to 9 fight. 4 looks for a target, 5 checks reach, 6 closes in,
                        // 7 waits before attacking, 8 picks between closing and flanking, and 9
                        // walks to a flanking spot near the screen edge.
                        GameCanvas.scanTargets();
                        int found;
                        if ((found = GameCanvas.findTarget()) != -1) {
                            targetIndex = (byte) found;
                            followState = 5;
                        }
                        break;
                    }
                case 5:
                    {
                        // targetIndex must be a valid actor index here. It is only set from
                        // findTarget, and states 4 and 1 reset the chain whenever the target is
                        // gone.
                        short foeX = GameCanvas.actors[targetIndex].props[3];
                        short foeZ = GameCanvas.actors[targetIndex].props[5];
                        if (GameCanvas.actors[targetIndex].isActive()) {
                            if (CollisionChecker.isOverlapping(GameCanvas.actors[targetIndex].getHitBox(false), buildHitBox())
                                    && Math.abs(foeZ - selfZ) <= 8) {
                                changeAction((byte) 0, (byte) -1);
                                faceTowards(foeX, selfX);
                                followState = 7;
                                break;
                            }
                            followState = 6;
                            changeAction((byte) 1, (byte) -1);
                            break;
                        }
                        followState = 4;
                        break;
                    }
                case 6:
                    {
                        short foeX = GameCanvas.actors[targetIndex].props[3];
                        short foeZ = GameCanvas.actors[targetIndex].props[5];
                        if (CollisionChecker.isOverlapping(GameCanvas.actors[targetIndex].getHitBox(false), buildHitBox())
                                && Math.abs(foeZ - selfZ) <= 10) {
                            followState = 5;
                            break;
                        }
                        // Within followRange (80) of the target on X, the companion flanks (state
                        // 8/9) instead of walking straight in.
                        if (Math.abs(foeX - selfX) < followRange) {
                            followState = 8;
                            break;
                        }
                        int dir = DrawUtil.angleIndex(foeX - selfX, foeZ - selfZ);
                        int vx = 5 * DrawUtil.sinTable[dir] >> 6;
                        int vz = 5 * DrawUtil.sinTable[(dir + 10) % 40] >> 6;
                        int facing = foeX >= selfX ? 3 : 2;
                        this.props[6] = (short) facing;
                        this.directions[0] = (short) facing;
                        // Near the target's lane the Z speed is fixed at 2 so that the companion
                        // lines up quickly instead of using the angle part.
                        if (Math.abs(this.props[5] - foeZ) <= 10) {
                            if (foeZ > selfZ) {
                                setVelocity(vx, 0, 2);
                                break;
                            }
                            setVelocity(vx, 0, -2);
                            break;
                        }
                        setVelocity(vx, 0, vz);
                        break;
                    }
                case 7:
                    {
                        followTimer++;
                        short foeX = GameCanvas.actors[targetIndex].props[3];
                        // Attacks once, when the timer reaches followWindow (15). After 10 more
                        // ticks it re-checks reach in state 5. followTimer is only reset on that
                        // exit.
                        if (followTimer == followWindow) {
                            faceTowards(foeX, selfX);
                            changeAction((byte) 2, (byte) 0);
                            break;
                        }
                        if (followTimer >= followWindow + 10) {
                            followState = 5;
                            followTimer = 0;
                        }
                        break;
                    }
                case 8:
                    {
                        short foeX = GameCanvas.actors[targetIndex].props[3];
                        short foeZ = GameCanvas.actors[targetIndex].props[5];
                        if (CollisionChecker.isOverlapping(GameCanvas.actors[targetIndex].getHitBox(false), buildHitBox())
                                && Math.abs(foeZ - selfZ) <= 10) {
                            followState = 5;
                            break;
                        }
                        if (Math.abs(foeX - selfX) > followRange) {
                            followState = 6;
                            break;
                        }
                        followState = 9;
                        break;
                    }
                case 9:
                    {
                        short foeX = GameCanvas.actors[targetIndex].props[3];
                        short foeZ = GameCanvas.actors[targetIndex].props[5];
                        short foeW = GameCanvas.actors[targetIndex].props[9];
                        short foeH = GameCanvas.actors[targetIndex].props[10];
                        // The flanking spot is 20 inside the left boundary, unless the target is
                        // within 120 of it, in which case it is 20 inside the right boundary.
                        followPos[0] = Math.abs(foeX - GameCanvas.getBoundary((byte) 2)) >= 120
                                ? GameCanvas.getBoundary((byte) 2) + 20 : GameCanvas.getBoundary((byte) 3) - 20;
                        followPos[1] = foeZ;
                        followPos[2] = foeW;
                        followPos[3] = foeH;
                        int dir = DrawUtil.angleIndex(followPos[0] - selfX, followPos[1] - selfZ);
                        int vx = 5 * DrawUtil.sinTable[dir] >> 6;
                        int vz = 5 * DrawUtil.sinTable[(dir + 10) % 40] >> 6;
                        int facing = vx > 0 ? 3 : 2;
                        this.props[6] = (short) facing;
                        this.directions[0] = (short) facing;
                        setVelocity(vx, 0, vz);
                        if (collidesWithRect(followPos)) {
                            faceTowards(foeX, selfX);
                            followState = 5;
                            changeAction((byte) 0, (byte) -1);
                        }
                        break;
                    }
                case 10:
                    // States 10 and 11 are scripted sequences timed by followPhase. 10 pauses
                    // following, attacks at phase 4 and ends at phase 20. 11 runs action 3 variant
                    // 1 until its animation ends.
                    switch (followPhase) {
                        case 0:
                            followPaused = true;
                            break;
                        case 4:
                            GameEventManager.startCounter(2, 10, 10, true);
                            changeAction((byte) 3, (byte) 0);
                            effectIndex = 0;
                            break;
                        case 20:
                            followPhase = 0;
                            followState = 1;
                            followPaused = false;
                            changeAction((byte) 0, (byte) -1);
                            break;
                        default:
                            break;
                    }
                    followPhase++;
                    break;
                case 11:
                    switch (followPhase) {
                        case 0:
                            changeAction((byte) 3, (byte) 1);
                            break;
                        default:
                            break;
                    }
                    followPhase++;
                    if (hasArrivedMaxFrame()) {
                        followPhase = 0;
                        followState = 1;
                        changeAction((byte) 0, (byte) -1);
                    }
                    break;
                default:
                    break;
            }
            // While paused the companion ignores target loss and battle state so that the scripted
            // sequences are not interrupted.
            if (!followPaused) {
                if (targetIndex != -1 && !GameCanvas.actors[targetIndex].isActive()) {
                    followState = 4;
                }
                switch (followState) {
                    case 1:
                    case 2:
                    case 3:
                        // Following ends as soon as a battle is running, and the companion
                        // switches to target search.
                        if (!GameCanvas.isBattleOver()) {
                            followState = 4;
                        }
                        checkFallenBehind(selfX, heroX, selfZ, heroZ);
                        break;
                    case 10:
                    case 11:
                        break;
                    default:
                        if (GameCanvas.isBattleOver()) {
                            targetIndex = -1;
                            followState = 1;
                        }
                        break;
                }
            }
            // A teleport requested in action 18 is applied here outside the scripted states. Z
            // gets +1, and all three values go back to the -1 sentinel so that the jump happens
            // only once.
            if (followState != 10 && followState != 11 && pendingX != -1 && pendingY != -1 && pendingZ != -1) {
                this.props[3] = (short) pendingX;
                this.props[4] = (short) pendingY;
                this.props[5] = (short) (pendingZ + 1);
                pendingZ = -1;
                pendingY = -1;
                pendingX = -1;
                followState = 1;
            }
            if (GameCanvas.currentScene != 0) {
                return;
            }
            // On stage 0, when both the player and the companion ride a platform, state 12 is
            // used, which no case above handles, so the companion stands still. It returns to
            // following once the player leaves the platform.
            if (GameCanvas.players[0].hasLink()) {
                if (hasLink()) {
                    followState = 12;
                }
            } else if (followState == 12) {
                followState = 1;
            }
            if (GameCanvas.stageObjects == null) {
                return;
            }
            if (0 < GameCanvas.stageObjects.length) {
                switch (GameCanvas.stageObjects[0].props[1]) {
                    case 6:
                    case 7:
                        {
                            int top = GameCanvas.stageObjects[0].props[5] - GameCanvas.stageObjects[0].props[10];
                            short bottom = GameCanvas.stageObjects[0].props[5];
                            int left = GameCanvas.stageObjects[0].props[3] - (GameCanvas.stageObjects[0].props[9] >> 1);
                            int right = GameCanvas.stageObjects[0].props[3] + (GameCanvas.stageObjects[0].props[9] >> 1);
                            // Boards platform 0 (kinds 6 and 7) once its body fits strictly inside
                            // the platform's X span and its Z is between the platform's top and
                            // bottom. It leaves when its height-adjusted Z or its body moves
                            // outside that rectangle.
                            if (!hasLink() && selfX - this.props[9] / 2 > left && selfZ < bottom && selfZ > top
                                    && selfX + this.props[9] / 2 < right) {
                                boardPlatformAsCompanion(GameCanvas.stageObjects[0]);
                            }
                            if (platform != null && (this.props[5] + this.props[4] > platform.props[5] + platform.props[4]
                                    || this.props[5] + this.props[4] < platform.props[5] + platform.props[4] - platform.props[10]
                                    || this.props[3] - this.props[9] / 2 > platform.props[3] + platform.props[9] / 2
                                    || this.props[3] + this.props[9] / 2 < platform.props[3] - platform.props[9] / 2)) {
                                leavePlatformAsCompanion();
                            }
                            break;
                        }
                    default:
                        break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println(new StringBuffer("updateFollowActor error  ").append(ex).append("follow  ").append(followState)
                    .toString());
        }
    }

    /**
     * Entering state 10 pauses following and entering state 1 resumes it. Other states keep the
     * current pause flag.
     */
    public static final void setFollowState(int state) {
        followState = (byte) state;
        if (followState == 10) {
            followPaused = true;
        }
        if (followState == 1) {
            followPaused = false;
        }
    }

    private void faceTowards(int foeX, int selfX) {
        props[6] = foeX < selfX ? (short) 2 : (short) 3;
    }

    /**
     * Sends the companion to the hero (action 17, then 18) when it falls 200 or more behind on X
     * or 100 on Z. This happens only while the hero is on the ground, not linked, and the
     * companion is not already teleporting.
     */
    private void checkFallenBehind(int heroX, int selfX, int heroZ, int selfZ) {
        if (!GameCanvas.players[0].hasLink() && GameCanvas.players[0].props[4] == 0 && actionState[0] != 17 && actionState[0] != 18
                && (Math.abs(heroX - selfX) >= 200 || Math.abs(heroZ - selfZ) >= 100)) {
            props[17] = 0;
            changeAction((byte) 17, (byte) -1);
        }
    }

    /**
     * A reach box 100 wider than the body, stretched toward the facing side: to the right when
     * facing 3, otherwise shifted 100 left.
     */
    private int[] buildHitBox() {
        int[] box = new int[5];
        int offset = props[6] == 3 ? 0 : -100;
        box[0] = props[3] - (props[9] >> 1) + offset;
        box[1] = props[5] + props[4] - props[10];
        box[2] = props[9] + 100;
        box[3] = props[10];
        box[4] = props[5];
        return box;
    }

    /**
     * Runs only when isDisabled is true. Phase 0 holds in contact, bobbing on Y. Phase 1 flies to
     * a point half the hero's width behind the hero, slowing to 3 when within 50 on X and Z and 40
     * on height. Phase 2 turns to face and goes back to phase 0.
     */
    private void updateChase() {
        if (isDisabled()) {
            int dx = GameCanvas.players[0].props[6] == 3 ? -GameCanvas.players[0].props[9] / 2 : GameCanvas.players[0].props[9] / 2;
            int aimX = GameCanvas.players[0].props[3] + dx;
            short heroX = GameCanvas.players[0].props[3];
            short heroY = GameCanvas.players[0].props[4];
            short heroZ = GameCanvas.players[0].props[5];
            short heroH = GameCanvas.players[0].props[10];
            short selfX = props[3];
            short selfY = props[4];
            short selfZ = props[5];
            int vx = 0;
            int vy = 0;
            int vz = 0;
            switch (attackPhase) {
                case 0:
                    if (CollisionChecker.isOverlapping(getHitBox(false), GameCanvas.players[0].getHitBox(false)) && Math.abs(heroZ - selfZ) < 8) {
                        vy = DrawUtil.nextAnimState(0, 6);
                    } else {
                        attackPhase = 1;
                    }
                    faceByMove(0, heroX, selfX);
                    break;
                case 1:
                    {
                        int dir = DrawUtil.angleIndex(aimX - selfX, heroZ - selfZ);
                        int speed = Math.abs(aimX - selfX) < 50 && Math.abs(heroZ - selfZ) < 50 && Math.abs(heroY - heroH - selfY) < 40 ? 3 : 10;
                        if (Math.abs(aimX - selfX) >= 10) {
                            vx = speed * DrawUtil.sinTable[dir] >> 6;
                        }
                        vz = speed * DrawUtil.sinTable[(dir + 10) % 40] >> 6;
                        // Keeps the chaser's height level with the hero's head (hero Y minus its
                        // height). Rising is faster (-6) than sinking (2).
                        if (Math.abs(heroY - heroH - selfY) >= 5) {
                            if (heroY - heroH < selfY) {
                                vy = -6;
                            } else {
                                vy = 2;
                            }
                        } else if (selfY <= heroY - heroH) {
                            vy = 1;
                        }
                        faceByMove(vx, heroX, selfX);
                        if (CollisionChecker.isOverlapping(getHitBox(false), GameCanvas.players[0].getHitBox(false)) && Math.abs(heroZ - selfZ) < 8) {
                            attackPhase = 2;
                        }
                        break;
                    }
                case 2:
                    faceByMove(0, heroX, selfX);
                    attackPhase = 0;
                    break;
                default:
                    break;
            }
            setVelocity(vx, vy, vz);
            advancePosition();
        }
    }

    /**
     * A moving actor faces its X direction. A still one faces the hero.
     */
    private void faceByMove(int dx, int heroX, int selfX) {
        if (dx > 0) {
            props[6] = 3;
            directions[0] = 3;
            return;
        }
        if (dx < 0) {
            props[6] = 2;
            directions[0] = 2;
            return;
        }
        props[6] = heroX > selfX ? (short) 3 : (short) 2;
    }

    /**
     * Order matters here. Stamina spending (counters[1]) takes priority, and while it lasts no new
     * hits, shakes or stun ticks are processed. Next comes the shake, and only when neither is
     * active are pending hits, special checks and the attack-landed flag handled. This is why
     * landing a hit sets counters[1] to 1: it buys exactly one skipped frame.
     */
    private void updateTimers() {
        if (!consumeStamina()) {
            if (!updateShake()) {
                if (isInvulnerable()) {
                    applyHit();
                    setInvulnerable(false);
                }
                if (isTouchingObject()) {
                    updateObjectContact();
                    setTouchingObject(false);
                }
                // This branch counts a landed hit. The combo count (counters[10]) grows by 1, or
                // by 2 when the current attack variant is 4. If the previous combo window had
                // already run out (counters[10] == 0), a fresh stun window of 10 ticks starts as
                // well.
                if (isHitFlag()) {
                    flags[3] = true;
                    if (counters[10] == 0) {
                        counters[0] = 10;
                        comboTimer = comboWindow;
                    } else if (comboTimer > 0) {
                        comboTimer = comboWindow;
                    }
                    counters[14] = 20;
                    counters[10]++;
                    if (actionState[1] == 4) {
                        counters[10]++;
                    }
                    updateMaxCombo();
                    setHitFlag(false);
                    counters[1] = 1;
                }
            }
            updateHitStun();
            if (counters[5] > 0) {
                counters[5]--;
                if (counters[5] <= 0) {
                    counters[5] = 0;
                }
            }
            if (counters[11] > 0) {
                counters[11]--;
                if (counters[11] <= 0) {
                    counters[11] = 0;
                    counters[12] = 0;
                }
            }
            // When the combo window runs out, a combo of 2 or more is announced (modulo 100, so
            // 104 shows as 4) before the count resets. The announcement is skipped for enemy
            // fighters that are attacking, as reported by isEnemyFighter.
            if (comboTimer > 0) {
                comboTimer--;
                if (comboTimer <= 0) {
                    if (counters[10] > 1 && !isEnemyFighter()) {
                        gameRef.showCombo(counters[10] % 100);
                    }
                    counters[10] = 0;
                    comboTimer = 0;
                }
            }
        }
    }

    /**
     * On expiry this also clears the queued follow-up attack (directions[1]) and the chain flags 5
     * and 7, so a late button press after the stun cannot continue the combo.
     */
    public final void updateHitStun() {
        if (counters[0] > 0) {
            counters[0]--;
            if (counters[0] <= 0) {
                counters[0] = 0;
                directions[1] = 0;
                flags[5] = false;
                flags[7] = false;
            }
        }
    }

    /**
     * A chance of 0 uses a range of 20 rather than 10 - chance. This needs randomNonNegative to be
     * able to return 2, so a non-zero chance of 8 or more leaves a range too small to hit 2 and
     * the roll never succeeds.
     */
    public final boolean rollChance(int chance) {
        if (chance != 0) {
            if (DrawUtil.randomNonNegative(10 - chance) == 2) {
                return true;
            }
        } else {
            // A chance of 0 becomes a 1-in-20 roll instead of the 1-in-10 that 10 - 0 would give.
            if (DrawUtil.randomNonNegative(20) == 2) {
                return true;
            }
        }
        return false;
    }

    /**
     * animTick cycles 0 to 15. The first switch handles animation ends, the second handles
     * per-frame movement for the current action.
     */
    private void updateAi() {
        if (animTick < 15) {
            animTick++;
        } else {
            animTick = 0;
        }
        try {
            if (hasArrivedMaxFrame()) {
                switch (actionState[0]) {
                    case 0:
                        switch (props[1]) {
                            case 0:
                            case 16:
                                break;
                            default:
                                if (!isDisabled()) {
                                    if (isOnGround()) {
                                        // Idle enemies on the ground pick their next move from
                                        // their type's AI profile in aiProfiles. Those in the
                                        // air fall back to walking.
                                        runAi(aiProfiles[props[1]]);
                                    } else {
                                        changeAction((byte) 1, (byte) -1);
                                    }
                                }
                                break;
                        }
                        break;
                    case 1:
                        switch (props[1]) {
                            case 0:
                                break;
                            case 16:
                                changeAction((byte) 1, (byte) -1);
                                break;
                            default:
                                if (isOnGround()) {
                                    if (props[17] != 2) {
                                        if (GameCanvas.lockInput) {
                                            changeAction((byte) 1, (byte) -1);
                                        } else {
                                            changeAction((byte) 0, (byte) -1);
                                        }
                                    }
                                    break;
                                }
                                switch (props[15]) {
                                    case 6:
                                        decideMove(GameCanvas.players[0].props[3] >= props[3] - 40);
                                        break;
                                    default:
                                        break;
                                }
                                break;
                        }
                        break;
                    case 2:
                        switch (actionState[1]) {
                            case 0:
                            case 1:
                            case 3:
                            case 9:
                                // flags[7] means the attack button was pressed during this attack,
                                // so the queued follow-up in directions[1] starts instead of going
                                // idle.
                                if (flags[7]) {
                                    changeAction((byte) 2, (byte) directions[1]);
                                    flags[7] = false;
                                    break;
                                }
                                changeAction((byte) 0, (byte) -1);
                                break;
                            case 2:
                                if (props[1] == 0) {
                                    // For the player, the end of attack variant 2 also starts the
                                    // cutscene timer from 0.
                                    GameCanvas.cutsceneActive = true;
                                    GameCanvas.cutsceneTick = 0;
                                }
                                if (flags[7]) {
                                    changeAction((byte) 2, (byte) directions[1]);
                                    flags[7] = false;
                                    break;
                                }
                                changeAction((byte) 0, (byte) -1);
                                break;
                            case 5:
                                props[17] = 0;
                                changeAction((byte) 0, (byte) -1);
                                break;
                            case 6:
                                changeAction((byte) 0, (byte) -1);
                                break;
                            case 7:
                                changeAction((byte) 0, (byte) -1);
                                props[17] = 0;
                                break;
                            case 10:
                                directions[1] = 0;
                                flags[5] = false;
                                props[17] = 0;
                                changeAction((byte) 10, (byte) -1);
                                summonPhase = 0;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 3:
                        switch (props[1]) {
                            case 0:
                                switch (actionState[1]) {
                                    case 0:
                                        changeAction((byte) 0, (byte) -1);
                                        spawnEnabled = false;
                                        break;
                                    case 1:
                                        props[17] = 0;
                                        changeAction((byte) 0, (byte) -1);
                                        spawnEnabled = false;
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case 7:
                        updateDeath();
                        break;
                    case 10:
                        changeAction((byte) 0, (byte) -1);
                        break;
                    case 12:
                        switch (props[1]) {
                            case 15:
                                changeAction((byte) 0, (byte) -1);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 16:
                        changeAction((byte) 0, (byte) -1);
                        break;
                    case 18:
                    case 19:
                    case 21:
                        changeAction((byte) 0, (byte) -1);
                        break;
                    default:
                        break;
                }
            }
            switch (actionState[0]) {
                case 1:
                case 6:
                    switch (props[1]) {
                        case 0:
                        case 16:
                            moveWithCollision();
                            break;
                        default:
                            switch (props[15]) {
                                case 0:
                                    if (props[3] < GameCanvas.cameraX) {
                                        directions[0] = 3;
                                        setVelocity(4, 0, 0);
                                    }
                                    break;
                                case 1:
                                    if (props[3] > GameCanvas.cameraX + GameCanvas.viewWidth) {
                                        directions[0] = 2;
                                        setVelocity(-4, 0, 0);
                                    }
                                    break;
                                default:
                                    break;
                            }
                            updateFromDoor();
                            break;
                    }
                    break;
                case 2:
                    switch (actionState[1]) {
                        case 0:
                            if (props[1] == 0) {
                                if (flags[3]) {
                                    flags[5] = true;
                                    directions[1] = 1;
                                    counters[0] = 10;
                                    counters[14] = 20;
                                    flags[3] = false;
                                }
                            } else if (props[1] == 16) {
                                int slot;
                                // Spawns fire on one animation frame (animFrame) so that each attack
                                // produces one projectile. The X offset follows the facing.
                                if (animFrame == 3 && (slot = GameCanvas.findFreeSlot(GameCanvas.enemies)) >= 0) {
                                    int offset = props[6] == 3 ? 30 : -30;
                                    GameCanvas.enemies[slot].initialize(slot, 11, props[3] + offset, props[4] - 21, props[5], 20, 0, 0,
                                            props[6], 0, 0, 2, true);
                                }
                            } else if (props[1] == 15) {
                                handleBehaviorCode(props[1], 0);
                            }
                            break;
                        case 1:
                            if (props[1] == 0 && flags[5]) {
                                directions[1] = 2;
                                counters[0] = 10;
                            }
                            break;
                        case 2:
                            switch (props[1]) {
                                case 0:
                                    if (flags[5]) {
                                        directions[1] = 3;
                                        counters[0] = 10;
                                    }
                                    break;
                                case 6:
                                    {
                                        int slot;
                                        if (animFrame == 2 && (slot = GameCanvas.findFreeSlot(GameCanvas.enemies)) >= 0) {
                                            int offset = props[6] == 3 ? 15 : -15;
                                            GameCanvas.enemies[slot].initialize(slot, 2, props[3] + offset, props[4] - 24, props[5], 10, 0,
                                                    0, props[6], 1, 0, 2, true);
                                        }
                                        break;
                                    }
                                case 7:
                                case 8:
                                case 9:
                                    {
                                        int slot;
                                        if (animFrame == 5 && (slot = GameCanvas.findFreeSlot(GameCanvas.enemies)) >= 0) {
                                            int offset = props[6] == 3 ? 30 : -30;
                                            GameCanvas.enemies[slot].initialize(slot, 1, props[3] - offset, props[4] - 48, props[5], 10, 5,
                                                    0, props[6], 1, 0, 2, true);
                                        }
                                        break;
                                    }
                                case 15:
                                    handleBehaviorCode(props[1], 0);
                                    break;
                                default:
                                    fireSkill();
                                    break;
                            }
                            break;
                        case 3:
                            switch (props[1]) {
                                case 0:
                                    {
                                        if (flags[5]) {
                                            directions[1] = 0;
                                            counters[0] = 10;
                                        }
                                        int slot;
                                        if (animFrame == 4 && (slot = GameCanvas.findFreeSlot(GameCanvas.enemies)) >= 0) {
                                            int offset = props[6] == 3 ? 30 : -30;
                                            GameCanvas.enemies[slot].initialize(slot, 0, props[3] + offset, props[4], props[5], 15, 0, 0,
                                                    props[6], 0, 0, 2, true);
                                        }
                                        break;
                                    }
                                case 15:
                                    handleBehaviorCode(props[1], 3);
                                    break;
                                default:
                                    if (hasArrivedMaxFrame()) {
                                        moveWithCollision();
                                        // The dash ends after travelling dashDistance units,
                                        // counted from the absolute X speed each frame.
                                        dashDistance -= Math.abs(props[11]);
                                        if (dashDistance <= 0) {
                                            dashDistance = 0;
                                            props[17] = 0;
                                        }
                                    }
                                    break;
                            }
                            break;
                        case 4:
                            updateAttackState();
                            break;
                        case 5:
                            moveWithCollision();
                            break;
                        case 7:
                            switch (props[1]) {
                                case 3:
                                    if (animFrame >= 7) {
                                        moveWithCollision();
                                        dashDistance -= Math.abs(props[11]);
                                        if (dashDistance <= 0) {
                                            dashDistance = 0;
                                            changeAction((byte) 0, (byte) -1);
                                            props[17] = 0;
                                        }
                                    }
                                    break;
                                default:
                                    moveWithCollision();
                                    dashDistance -= Math.abs(props[11]);
                                    if (dashDistance <= 0) {
                                        dashDistance = 0;
                                        changeAction((byte) 0, (byte) -1);
                                        props[17] = 0;
                                    }
                                    break;
                            }
                            break;
                        case 8:
                            setVelocity(props[11], props[12] + getGravity(), props[13]);
                            moveWithCollision();
                            if (props[4] >= 0) {
                                props[4] = 0;
                                props[12] = 0;
                                props[17] = 0;
                                changeAction((byte) 10, (byte) -1);
                            }
                            break;
                        case 9:
                            if (flags[5]) {
                                directions[1] = 10;
                                counters[0] = 10;
                            }
                            break;
                        case 10:
                            // Action 2 variant 10 moves by hand here and sets the velocity for the
                            // next frame. It stops on landing (props[4] back to 0 or more).
                            props[4] += props[12];
                            props[3] += props[11];
                            setVelocity(props[11], props[12] + getGravity(), props[13]);
                            updateSpawnEffects();
                            if (props[4] >= 0) {
                                props[4] = 0;
                                props[11] = 0;
                                props[12] = 0;
                            }
                            break;
                        case 11:
                            switch (props[1]) {
                                case 15:
                                    handleBehaviorCode(props[1], 11);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 3:
                    switch (props[1]) {
                        case 0:
                            switch (actionState[1]) {
                                case 0:
                                    updateSpecialLeap();
                                    break;
                                case 1:
                                    updateEffects();
                                    // Moves only between frames 14 and 49 of this animation.
                                    if (animFrame > 13 && animFrame < 50) {
                                        moveWithCollision();
                                    }
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 16:
                            switch (actionState[1]) {
                                case 0:
                                    spawnBullets();
                                    break;
                                case 1:
                                    spawnWave();
                                    break;
                                default:
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 4:
                    updateCountdown();
                    break;
                case 5:
                    updateSlide();
                    break;
                case 8:
                    updateEnter();
                    break;
                case 9:
                    updateAtHoldPoint();
                    break;
                case 11:
                    updateLocked();
                    break;
                case 12:
                    updateKnockdown();
                    break;
                case 13:
                    updateDown();
                    break;
                case 14:
                    setVelocity(props[11], props[12] + getGravity(), props[13]);
                    moveWithCollision();
                    // A wall hit on stage 1 drops the actor by 4 and keeps it in the fall until it
                    // lands.
                    if (checkWallCollision()) {
                        props[4] += 4;
                        break;
                    }
                    if (props[4] >= 0) {
                        props[4] = 0;
                        props[12] = 0;
                        directions[1] = 0;
                        props[17] = 0;
                        changeAction((byte) 10, (byte) -1);
                    }
                    break;
                case 15:
                    switch (props[1]) {
                        case 0:
                        case 16:
                            moveWithCollision();
                            break;
                        default:
                            updateFromDoor();
                            break;
                    }
                    break;
                case 16:
                    updateFlying();
                    break;
                case 17:
                    // The teleport starts after frame 4: the actor is hidden and the action
                    // switches to 18.
                    if (animFrame == 4) {
                        props[8] = 0;
                        changeAction((byte) 18, (byte) -1);
                    }
                    break;
                case 19:
                    if (animFrame >= 6) {
                        updateSpike();
                    }
                    break;
                case 20:
                    updateCharge();
                    break;
                case 21:
                    // Sparks spawn on frames 6, 14 and 22 only.
                    if (animFrame != 6 && animFrame != 14 && animFrame != 22) {
                        break;
                    }
                    spawnSparks();
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println(new StringBuffer("updateAction error ").append(ex)
                    .append(",Action_State[Action_Actor_Main] ").append(actionState[0]).append(",type ").append(props[1])
                    .append(",dataIndex = ").append(props[14]).append(",action =  ").append(props[2]).toString());
        }
    }

    private void spawnSparks() {
        // Two sparks, at Z offsets +40 and -40.
        for (int i = 0; i < 2; i++) {
            int slot;
            if ((slot = GameCanvas.findFreeSlot(GameCanvas.enemies)) >= 0) {
                GameCanvas.enemies[slot].initialize(slot, 21, props[3], props[4] - 20, props[5] - i * 80 + 40, 3, 0, 0, props[6], 1, 0, 1,
                        true);
            }
        }
    }

    /**
     * Blinks the body while counters[6] counts down. Once it reaches zero the fighter is removed
     * (props[7] = -1). A kill counts toward the current task only while the task matches the
     * stage, and tasks 13 and 28 add pending points instead. The player loses one life (props[0]),
     * and running out enqueues event 15.
     */
    private void updateDeath() {
        switch (props[1]) {
            case 15:
                GameCanvas.triggerFlash();
                break;
            default:
                break;
        }
        counters[6]--;
        props[8] = 1;
        if (counters[6] % 2 == 0) {
            props[8] = 0;
        }
        if (counters[6] <= 0) {
            counters[6] = 0;
            props[8] = 0;
            props[7] = -1;
            if (TaskManager.getCurrentIndex() == GameCanvas.currentTask) {
                if (TaskManager.getCurrentIndex() != 13 && TaskManager.getCurrentIndex() != 28) {
                    // killsByType has 20 slots, so enemy types must stay below 20.
                    GameCanvas.players[0].killsByType[props[1]]++;
                } else {
                    TaskManager.pendingTaskCount++;
                }
            }
            switch (props[1]) {
                case 0:
                    props[0]--;
                    if (props[0] < 0) {
                        props[0] = 0;
                        GameEventManager.enqueueEvent(15, 0, 0);
                    }
                    break;
                default:
                    GameEventManager.enqueueEvent(7, props[0], 0);
                    break;
            }
        }
    }

    /**
     * Boss summon effects by stageIndex, driven by the animation frame. Each step spawns once per
     * matching frame. The tables hold X, Z offset pairs, and the X offsets are mirrored when
     * facing left.
     */
    private void updateSpawnEffects() {
        switch (stageIndex) {
            case 0:
                if (animFrame == 1) {
                    short[] spawn = {21, props[3], (short) (props[4] - props[10]), props[5], 3, 1};
                    int slot;
                    if ((slot = GameCanvas.findFreeSlot(gameRef.sprites)) >= 0) {
                        gameRef.sprites[slot].setup(slot, spawn);
                    }
                }
                if (animFrame == 4) {
                    GameEventManager.beginSequence(2, 6);
                }
                if (animFrame >= 4 && animFrame <= 9) {
                    int row = animFrame - 4;
                    for (int i = 0; i < DrawUtil.anchorTable[row].length / 2; i++) {
                        int slot;
                        if ((slot = GameCanvas.findFreeSlot(GameCanvas.enemies)) >= 0) {
                            GameCanvas.enemies[slot].initialize(slot, 14,
                                    props[3] + (props[6] == 3 ? DrawUtil.anchorTable[row][i * 2] + 20
                                            : -(DrawUtil.anchorTable[row][i * 2] + 20)),
                                    props[4], props[5] + DrawUtil.anchorTable[row][i * 2 + 1], 10, 0, 0, props[6], 0, 0, 0, false);
                        }
                    }
                }
                break;
            case 1:
                if (animFrame == 1) {
                    short[] spawn = {22, props[3], (short) (props[4] - props[10]), props[5], 3, 1};
                    int slot;
                    if ((slot = GameCanvas.findFreeSlot(gameRef.sprites)) >= 0) {
                        gameRef.sprites[slot].setup(slot, spawn);
                    }
                }
                if (animFrame >= 4) {
                    // Summon rows 0 to 3 are spawned once each on the frames after frame 4. Row 3
                    // also adds four enemies.
                    if (summonPhase <= 3) {
                        if (summonPhase == 0) {
                            GameEventManager.startCounter(2, 4, 12, false);
                        }
                        for (int i = 0; i < DrawUtil.pivotTable[summonPhase].length / 2; i++) {
                            int slot = GameCanvas.findFreeSlot(gameRef.sprites);
                            short[] spawn = new short[6];
                            spawn[0] = 19;
                            spawn[1] = (short) (props[3] + (props[6] == 3 ? DrawUtil.pivotTable[summonPhase][i * 2]
                                    : -DrawUtil.pivotTable[summonPhase][i * 2]));
                            spawn[3] = (short) (props[5] + DrawUtil.pivotTable[summonPhase][i * 2 + 1]);
                            spawn[4] = props[6] == 3 ? (short) 3 : (short) 2;
                            spawn[5] = 1;
                            if (slot >= 0) {
                                gameRef.sprites[slot].setup(slot, spawn);
                            }
                        }
                        switch (summonPhase) {
                            case 3:
                                for (int i = 0; i < 4; i++) {
                                    int slot;
                                    if ((slot = GameCanvas.findFreeSlot(GameCanvas.enemies)) >= 0) {
                                        GameCanvas.enemies[slot].initialize(slot, 16,
                                                props[3] + (props[6] == 3 ? i * 10 + 50 : -(50 + i * 10)), props[4],
                                                props[5] - i * 15 + 30, 10, 0, 0, props[6], 0, 0, 0, false);
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                        summonPhase++;
                    }
                    switch (animFrame) {
                        case 8:
                        case 9:
                            DrawUtil.captureScreen(GameCanvas.screenWidth, GameCanvas.screenHeight, 872415231);
                            break;
                        default:
                            break;
                    }
                }
                GameEventManager.beginSequence(2, 6);
                break;
            case 2:
                if (animFrame == 1) {
                    short[] spawn = {23, props[3], (short) (props[4] - props[10]), props[5], 3, 1};
                    int slot;
                    if ((slot = GameCanvas.findFreeSlot(gameRef.sprites)) >= 0) {
                        gameRef.sprites[slot].setup(slot, spawn);
                    }
                }
                if (animFrame == 4) {
                    GameEventManager.beginSequence(2, 6);
                }
                if (animFrame >= 4 && animFrame <= 7) {
                    int row = animFrame - 4;
                    for (int i = 0; i < DrawUtil.shiftTable[row].length / 2; i++) {
                        int slot;
                        if ((slot = GameCanvas.findFreeSlot(GameCanvas.enemies)) >= 0) {
                            GameCanvas.enemies[slot].initialize(slot, 15,
                                    props[3] + (props[6] == 3 ? DrawUtil.shiftTable[row][i * 2] : -DrawUtil.shiftTable[row][i * 2]),
                                    props[4], props[5] + DrawUtil.shiftTable[row][i * 2 + 1], 10, 0, 0, props[6], 0, 0, 0, false);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Ends the charge on an enemy hit (switching to action 3 variant 0), after 120 units from its
     * start X, or after 5 frames without moving.
     */
    private void updateCharge() {
        short lastX = props[3];
        moveWithCollision();
        if (CollisionChecker.isCollidingWithEnemy()) {
            changeAction((byte) 3, (byte) 0);
        } else if (Math.abs(directions[6] - props[3]) >= 120) {
            changeAction((byte) 0, (byte) -1);
        }
        if (lastX == props[3]) {
            counters[13]++;
            if (counters[13] >= 5) {
                counters[13] = 0;
                changeAction((byte) 0, (byte) -1);
            }
        }
    }

    /**
     * On the ground means Z inside a non-empty floor range, or the actor belongs to one of the
     * listed grid kinds (props[15] 10, 8 or 13, or 2 while at height 0), or the stage is 1, where
     * everyone counts as grounded.
     */
    public final boolean isOnGround() {
        if (props[5] >= attrs[0] && props[5] <= attrs[1] && attrs[1] != attrs[0]) {
            return true;
        }
        if (props[15] == 2 && props[4] == 0) {
            return true;
        }
        if (props[15] == 10) {
            return true;
        }
        if (props[15] == 8) {
            return true;
        }
        if (props[15] == 13) {
            return true;
        }
        if (GameCanvas.currentScene == 1) {
            return true;
        }
        return false;
    }

    /**
     * Scripted player run. It lifts, moves and starts timed events on fixed animation frames, then
     * clamps Y so that it never goes below ground level (0).
     */
    private void updateSpecialLeap() {
        if (animFrame == 4) {
            props[4] = -20;
        } else if (animFrame >= 5 && animFrame < 11) {
            if (animFrame == 5) {
                GameEventManager.startTimedPhase(2, 2, 3);
            }
            if (props[6] == 3) {
                setVelocity(5, -5, 0);
                moveWithCollision();
            } else {
                setVelocity(-5, -5, 0);
                moveWithCollision();
            }
        } else if (animFrame == 11) {
            GameEventManager.startTimedPhase(0, 2, 1);
            props[4] = -70;
        } else if (animFrame == 13) {
            GameEventManager.startTimedPhase(4, 0, 3);
        } else if (animFrame == 18) {
            GameEventManager.startTimedPhase(0, 1, 0);
        } else if (animFrame == 20) {
            GameEventManager.startTimedPhase(2, 6, 7);
        } else if (animFrame >= 23 && animFrame <= 27) {
            GameEventManager.startCounter(2, 0, -1, false);
            if (props[6] == 3) {
                setVelocity(1, -1, 0);
                moveWithCollision();
            } else {
                setVelocity(-1, -1, 0);
                moveWithCollision();
            }
        } else if (animFrame > 27 && animFrame <= 30) {
            if (props[6] == 3) {
                setVelocity(10, 30, 0);
                moveWithCollision();
            } else {
                setVelocity(-10, 30, 0);
                moveWithCollision();
            }
        } else if (animFrame > 30 && animFrame < 36) {
            props[4] = 0;
            if (animFrame == 32) {
                GameEventManager.startTimedPhase(1, 2, 2);
                GameEventManager.beginSequence(4, 4);
            }
        }
        if (props[4] > 0) {
            props[4] = 0;
        }
    }

    /**
     * Player only. Handles contact with stage objects: riding platforms (kinds 6, 7 and 10),
     * breaking kind 8 with an attack, and bouncing off kind 9 while sliding.
     */
    public final void updateObjectContact() {
        if (props[1] != 0) {
            return;
        }
        if (GameCanvas.stageObjects != null) {
            for (int k = 0; k < GameCanvas.stageObjects.length; k++) {
                switch (GameCanvas.stageObjects[k].props[1]) {
                    case 6:
                    case 7:
                    case 10:
                        targetTopY = GameCanvas.stageObjects[k].props[5] - GameCanvas.stageObjects[k].props[10];
                        targetY = GameCanvas.stageObjects[k].props[5];
                        targetLeft = GameCanvas.stageObjects[k].props[3] - (GameCanvas.stageObjects[k].props[9] >> 1);
                        targetRight = GameCanvas.stageObjects[k].props[3] + (GameCanvas.stageObjects[k].props[9] >> 1);
                        targetPrevY = props[5];
                        targetPrevX = props[3];
                        if (CollisionChecker.isOverlapping(getBodyBox(true), GameCanvas.stageObjects[k].getHitBox(false))) {
                            if (GameCanvas.stageObjects[k].lane == 1) {
                                if (GameCanvas.currentScene == 0) {
                                    if (!hasLink()) {
                                        // On stage 0 a platform starts moving only after the
                                        // player stands fully inside it for 20 straight checks.
                                        // contactTicks is static, so it is shared by all fighters.
                                        if (targetPrevX - props[9] / 2 > targetLeft && targetPrevY < targetY && targetPrevY > targetTopY
                                                && targetPrevX + props[9] / 2 < targetRight) {
                                            if (contactTicks++ >= 20) {
                                                GameCanvas.stageObjects[k].moving = true;
                                                StageObject.reachedGoalA = false;
                                                StageObject.reachedGoalB = false;
                                                boardPlatform(GameCanvas.stageObjects[k]);
                                                contactTicks = 0;
                                            }
                                        } else {
                                            contactTicks = 0;
                                        }
                                    }
                                } else {
                                    // Elsewhere the player lands on a platform only while moving
                                    // down and above it.
                                    int descending = props[12] >= 0 ? 1 : 0;
                                    int isAbove = props[4] < GameCanvas.stageObjects[k].props[4] ? 1 : 0;
                                    if (descending != 0 && isAbove != 0) {
                                        boardPlatform(GameCanvas.stageObjects[k]);
                                        props[4] = 0;
                                        props[5] = (short) (GameCanvas.stageObjects[k].props[5] - Math.abs(targetY - targetPrevY));
                                        props[17] = 0;
                                    }
                                }
                            } else {
                                int descending = props[12] >= 0 ? 1 : 0;
                                int isAbove = props[4] < GameCanvas.stageObjects[k].props[4] ? 1 : 0;
                                if (descending != 0 && isAbove != 0) {
                                    boardPlatform(GameCanvas.stageObjects[k]);
                                    props[4] = GameCanvas.stageObjects[k].props[4];
                                    props[5] = (short) (GameCanvas.stageObjects[k].props[5] - Math.abs(targetY - targetPrevY));
                                    changeAction((byte) 0, (byte) -1);
                                    props[17] = 0;
                                }
                            }
                        }
                        if (platform != null) {
                            if (props[4] == platform.props[4]) {
                                // On stage 1 the demo hit point is raised after 4 checks at
                                // platform height on platform kinds 6 and 7.
                                if (GameCanvas.currentScene == 1 && GameCanvas.demoId == -1
                                        && (GameCanvas.stageObjects[k].props[1] == 7 || GameCanvas.stageObjects[k].props[1] == 6)
                                        && GameCanvas.stageObjects[k].lane == 1 && rideTicks++ >= 3) {
                                    rideTicks = 0;
                                    CollisionChecker.demoPointHit = true;
                                    CollisionChecker.demoPointX = 11;
                                    CollisionChecker.demoPointY = -1;
                                }
                            } else {
                                rideTicks = 0;
                            }
                            // Leaving the platform's rectangle drops the player into a fall
                            // (action 14) and unlinks it.
                            if (props[5] + props[4] <= platform.props[5] + platform.props[4]
                                    && props[5] + props[4] >= platform.props[5] + platform.props[4] - platform.props[10]
                                    && props[3] - props[9] / 2 <= platform.props[3] + platform.props[9] / 2
                                    && props[3] + props[9] / 2 >= platform.props[3] - platform.props[9] / 2) {
                                break;
                            }
                            setGravity(3);
                            changeAction((byte) 14, (byte) -1);
                            props[17] = 1;
                            leavePlatform();
                        }
                        break;
                    case 8:
                        if (CollisionChecker.isOverlapping(getAttackArea(), GameCanvas.stageObjects[k].getHitBox(false))
                                && GameCanvas.stageObjects[k].props[2] == 0) {
                            GameCanvas.stageObjects[k].setState((short) 1);
                        }
                        break;
                    case 9:
                        if (CollisionChecker.isOverlappingWithTolerance(GameCanvas.stageObjects[k].getHitBox(false), getHitBox(false), 8)
                                && actionState[0] == 5 && props[12] > 0 && GameCanvas.stageObjects[k].props[2] == 0) {
                            knockback = true;
                            GameCanvas.stageObjects[k].setState((short) 1);
                            changeAction((byte) 5, (byte) -1);
                            props[17] = 0;
                            setGravity(4);
                            if (GameCanvas.stageObjects[k].props[1] > 0) {
                                directions[0] = 3;
                            } else {
                                directions[0] = 2;
                            }
                            // The bounce direction follows the sign of the object's kind.
                            setVelocity(35, calcLaunchSpeed(getGravity(), 80), 0);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void updateFromDoor() {
        try {
            // Enemies entering from above the player's floor line walk left until they line up
            // (within 6) with a live NPC. Then they step down in Z until they are 30 below the
            // floor line and go idle, or kind 4 slides in. Once on the floor they move normally.
            if (props[5] < GameCanvas.players[0].attrs[0]) {
                if (TaskManager.getCurrentIndex() == -1 && Door.grid[GameCanvas.currentScene] != null) {
                    // The loop runs over the door grid's length but indexes npcs, so both must be
                    // at least as long.
                    for (int i = 0; i < Door.grid[GameCanvas.currentScene].length; i++) {
                        if (GameCanvas.npcs[i].isActive()) {
                            if (Math.abs(props[3] - GameCanvas.npcs[i].props[3]) <= 6) {
                                switch (props[15]) {
                                    case 4:
                                        changeAction((byte) 5, (byte) -1);
                                        return;
                                    default:
                                        setVelocity(0, 0, 4);
                                        props[5] += props[13];
                                        if (props[5] >= GameCanvas.players[0].attrs[0] + 30) {
                                            props[17] = 0;
                                            changeAction((byte) 0, (byte) -1);
                                        }
                                        return;
                                }
                            }
                            setVelocity(-3, 0, 0);
                            props[3] += props[11];
                            updateFloorBounds();
                        }
                    }
                }
                return;
            }
            moveWithCollision();
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println(new StringBuffer("updateFromDoor =========== ").append(ex).toString());
        }
    }

    private void updateLocked() {
        // Checks every 6 frames. Within 70 on X and 6 on Z of the player it turns and attacks with
        // variant 1; otherwise it takes a step and goes idle.
        if (stepTicks++ > 5) {
            props[17] = 0;
            stepTicks = 0;
            if (Math.abs(props[3] - GameCanvas.players[0].props[3]) <= 70
                    && Math.abs(props[5] - GameCanvas.players[0].props[5]) <= 6) {
                if (props[3] < GameCanvas.players[0].props[3]) {
                    setFacing(3, true);
                } else {
                    setFacing(2, true);
                }
                setVelocity(10, 0, 0);
                changeAction((byte) 2, (byte) 1);
                return;
            }
            moveWithCollision();
            changeAction((byte) 0, (byte) -1);
        }
    }

    /**
     * Rises by 4 per frame up to timers[1] (30).
     */
    private void updateEnter() {
        counters[9] += 4;
        if (counters[9] >= timers[1]) {
            counters[9] = timers[1];
        }
    }

    /**
     * A slide or knockback arc. While the knockback boost is active, X is moved without collision.
     * Some enemy kinds have their Z pulled back inside the floor range, staying 1 inside each
     * non-zero edge. The slide ends on landing.
     */
    private void updateSlide() {
        setVelocity(props[11], props[12] + getGravity(), props[13]);
        if (knockback) {
            moveByBoost();
        } else {
            moveWithCollision();
        }
        switch (props[15]) {
            case 4:
            case 6:
            case 12:
                if (attrs[0] != attrs[1]) {
                    props[5] = (short) DrawUtil.randomBetween(attrs[0], attrs[1]);
                } else {
                    // With an empty floor range, Z moves halfway toward the floor edge plus 1 each
                    // frame.
                    props[5] += (attrs[0] - props[5] >> 1) + 1;
                }
                if (props[5] >= attrs[1] && attrs[1] != 0) {
                    props[5] = (short) (attrs[1] - 1);
                    break;
                }
                if (props[5] <= attrs[0] && attrs[0] != 0) {
                    props[5] = (short) (attrs[0] + 1);
                }
                break;
            case 7:
                if (props[5] > attrs[1]) {
                    props[5] -= DrawUtil.randomBetween(props[5] - attrs[1], props[5] - attrs[0]);
                    if (props[5] <= attrs[0] && attrs[0] != 0) {
                        props[5] = (short) (attrs[0] + 1);
                    }
                    if (props[5] >= attrs[1] && attrs[1] != 0) {
                        props[5] = (short) (attrs[1] - 1);
                    }
                }
                break;
            case 11:
                if (isBossStage() && props[5] > attrs[1]) {
                    props[5] -= DrawUtil.randomBetween(props[5] - attrs[1], props[5] - attrs[0]);
                    if (props[5] <= attrs[0] && attrs[0] != 0) {
                        props[5] = (short) (attrs[0] + 1);
                    }
                    if (props[5] >= attrs[1] && attrs[1] != 0) {
                        props[5] = (short) (attrs[1] - 1);
                    }
                }
                break;
            default:
                break;
        }
        if (checkWallCollision()) {
            props[4] += 4;
            return;
        }
        if (props[4] >= 0) {
            props[4] = 0;
            props[12] = 0;
            directions[1] = 0;
            props[17] = 0;
            changeAction((byte) 10, (byte) -1);
        }
    }

    /**
     * A fixed 10-unit X push in the direction of travel, while Y gains 10 per frame from its
     * current value. Landing triggers sequence 2, 2 and returns the actor to idle.
     */
    private void updateAttackState() {
        attackVelX = props[11] > 0 ? 10 : -10;
        attackVelY = props[12];
        attackVelY += 10;
        setVelocity(attackVelX, attackVelY, props[13]);
        moveWithCollision();
        if (props[4] >= 0) {
            props[4] = 0;
            props[12] = 0;
            GameEventManager.beginSequence(2, 2);
            props[17] = 0;
            changeAction((byte) 0, (byte) -1);
        }
    }

    /**
     * Sets both the movement direction and the drawn facing. With keepFacing false the drawn facing
     * (props[6]) is flipped between 2 and 3 while directions[0] keeps the requested value, so the
     * actor moves one way while showing the other side. Knockback and the AI's back-step use this.
     * Any facing other than 3 becomes 3 when flipped.
     */
    public final void setFacing(int facing, boolean keepFacing) {
        directions[0] = (short) facing;
        props[6] = (short) facing;
        if (!keepFacing) {
            if (props[6] == 3) {
                props[6] = 2;
                return;
            }
            props[6] = 3;
        }
    }

    /**
     * Moves by the current velocity with no collision or bounds checks. Used for the chase
     * movement, which should pass over terrain.
     */
    public final void advancePosition() {
        props[3] += props[11];
        props[4] += props[12];
        props[5] += props[13];
    }

    /**
     * Y is always applied. X and Z are applied separately, each only if its own bounds, ground and
     * platform checks pass, so a blocked diagonal still slides along the free axis. Both checks
     * use the combined X and Z target because GroundCheck tests a point.
     */
    public final void moveWithCollision() {
        int[] groundRect = findGroundRect();
        props[4] += props[12];
        if (canMoveTo(props[3], props[11]) && GroundCheck.checkX(props[3] + props[11], props[5] + props[13], groundRect)
                && !hitsPlatform(0)) {
            props[3] += props[11];
        }
        if (isMovableZ(props[5] + props[13]) && GroundCheck.checkY(props[3] + props[11], props[5] + props[13], groundRect)
                && !hitsPlatform(1)) {
            props[5] += props[13];
        }
        checkWallCollision();
        checkPitFall();
        // Demo mode caps Z at 286 so that scripted actors stay above the bottom of the screen.
        if (GameCanvas.isDemoMode() && props[5] >= 286) {
            props[5] = 286;
        }
    }

    /**
     * Moves without checking whether X is allowed; the canMoveTo result is ignored, though the
     * call can still snap X to a platform edge through checkPlatformBounds. The boost ends, for
     * every fighter because knockback is static, as soon as this actor is exactly at ground
     * height.
     */
    public final void moveByBoost() {
        props[4] += props[12];
        props[3] += props[11];
        props[5] += props[13];
        canMoveTo(props[3], props[11]);
        checkWallCollision();
        checkPitFall();
        if (knockback && props[4] == 0) {
            knockback = false;
        }
    }

    /**
     * True for every enemy type except the companion, because isDisabled is always false.
     */
    public final boolean isEnemyFighter() {
        if (props[1] != 0 && props[1] != 16 && !isDisabled()) {
            return true;
        }
        return false;
    }

    public final boolean isDisabled() {
        return false;
    }

    /**
     * Finds every floor rectangle containing the actor and copies its Z range (attrs[0] and
     * attrs[1]), its height (attrs[2]) and its X limits (attrs[3] right, attrs[4] left, 0 meaning
     * none). The neighbouring rectangles before and after can widen the limits when the actor's Z
     * is also inside them. The method is skipped when the actor is not moving. Index floor - 1 or floor
     * + 1 can go past the array ends for some kinds, and the catch below absorbs that.
     */
    public final void updateFloorBounds() {
        try {
            if (SceneMap.currentObjects == null) {
                return;
            }
            if (props[11] == 0 && props[13] == 0) {
                return;
            }
            for (int floor = 0; floor < SceneMap.currentObjects.length; floor++) {
                if (props[3] > SceneMap.currentObjects[floor][0]
                        && props[3] < SceneMap.currentObjects[floor][0] + SceneMap.currentObjects[floor][2]
                        && props[5] > SceneMap.currentObjects[floor][1]
                        && props[5] < SceneMap.currentObjects[floor][1] + SceneMap.currentObjects[floor][3]) {
                    switch (SceneMap.currentObjects[floor][4]) {
                        case 0:
                            attrs[0] = SceneMap.currentObjects[floor][1];
                            attrs[1] = SceneMap.currentObjects[floor][1] + SceneMap.currentObjects[floor][3];
                            attrs[2] = SceneMap.currentObjects[floor][3];
                            if (floor == 0) {
                                attrs[4] = SceneMap.currentObjects[floor][0];
                                if (SceneMap.currentObjects.length != 1) {
                                    attrs[3] = SceneMap.currentObjects[floor][0] + SceneMap.currentObjects[floor][2];
                                    if (props[5] > SceneMap.currentObjects[floor + 1][1]
                                            && props[5] < SceneMap.currentObjects[floor + 1][1] + SceneMap.currentObjects[floor + 1][3]) {
                                        attrs[3] = SceneMap.currentObjects[floor + 1][0] + SceneMap.currentObjects[floor + 1][2];
                                    }
                                    break;
                                }
                                attrs[3] = 0;
                                break;
                            }
                            if (floor < SceneMap.currentObjects.length - 1) {
                                attrs[4] = SceneMap.currentObjects[floor][0];
                                if (props[5] > SceneMap.currentObjects[floor - 1][1]
                                        && props[5] < SceneMap.currentObjects[floor - 1][1] + SceneMap.currentObjects[floor - 1][3]) {
                                    attrs[4] = SceneMap.currentObjects[floor - 1][0];
                                }
                                attrs[3] = SceneMap.currentObjects[floor][0] + SceneMap.currentObjects[floor][2];
                                if (props[5] > SceneMap.currentObjects[floor + 1][1]
                                        && props[5] < SceneMap.currentObjects[floor + 1][1] + SceneMap.currentObjects[floor + 1][3]) {
                                    attrs[3] = SceneMap.currentObjects[floor + 1][0] + SceneMap.currentObjects[floor + 1][2];
                                }
                                break;
                            }
                            attrs[3] = 0;
                            attrs[4] = SceneMap.currentObjects[floor][0];
                            if (props[5] > SceneMap.currentObjects[floor - 1][1]
                                    && props[5] < SceneMap.currentObjects[floor - 1][1] + SceneMap.currentObjects[floor - 1][3]) {
                                attrs[4] = SceneMap.currentObjects[floor - 1][0];
                            }
                            break;
                        case 1:
                            // In the air (props[4] != 0) the right limit is pushed out to 1000 so
                            // that a jump can clear this edge.
                            if (props[4] != 0) {
                                attrs[3] = 1000;
                            } else {
                                attrs[3] = SceneMap.currentObjects[floor][0] + SceneMap.currentObjects[floor][2] - (props[9] >> 1);
                            }
                            attrs[0] = SceneMap.currentObjects[floor][1];
                            attrs[1] = SceneMap.currentObjects[floor][1] + SceneMap.currentObjects[floor][3];
                            attrs[2] = SceneMap.currentObjects[floor][3];
                            attrs[4] = 0;
                            break;
                        case 2:
                            if (props[1] != 0) {
                                attrs[4] = SceneMap.currentObjects[floor][0];
                            } else if (props[4] != 0 && floor != SceneMap.currentObjects.length - 1) {
                                attrs[4] = SceneMap.currentObjects[floor - 1][0];
                            } else {
                                attrs[4] = SceneMap.currentObjects[floor][0] + (props[9] >> 1);
                            }
                            attrs[0] = SceneMap.currentObjects[floor][1];
                            attrs[1] = SceneMap.currentObjects[floor][1] + SceneMap.currentObjects[floor][3];
                            attrs[2] = SceneMap.currentObjects[floor][3];
                            attrs[3] = 0;
                            break;
                        case 3:
                            attrs[0] = SceneMap.currentObjects[floor][1];
                            attrs[1] = SceneMap.currentObjects[floor][1] + SceneMap.currentObjects[floor][3];
                            attrs[2] = SceneMap.currentObjects[floor][3];
                            attrs[3] = SceneMap.currentObjects[floor][0] + SceneMap.currentObjects[floor][2];
                            attrs[4] = 0;
                            // attrs[3] is overwritten with 0 right after being set, so this kind
                            // of floor never has a right limit.
                            attrs[3] = 0;
                            break;
                        case 4:
                            attrs[4] = SceneMap.currentObjects[floor][0] + (props[9] >> 1);
                            attrs[3] = SceneMap.currentObjects[floor][0] + SceneMap.currentObjects[floor][2] - (props[9] >> 1);
                            if (floor > 0) {
                                if (props[3] - (props[9] >> 1) > SceneMap.currentObjects[floor + 1][0]
                                        && props[3] + props[11] + (props[9] >> 1) < SceneMap.currentObjects[floor - 1][0]
                                                + SceneMap.currentObjects[floor - 1][2]) {
                                    attrs[0] = SceneMap.currentObjects[floor - 1][1];
                                } else {
                                    attrs[0] = SceneMap.currentObjects[floor][1];
                                }
                            } else {
                                attrs[0] = SceneMap.currentObjects[floor][1];
                            }
                            if (floor == SceneMap.currentObjects.length - 2) {
                                attrs[1] = SceneMap.currentObjects[floor][1] + SceneMap.currentObjects[floor][3];
                                break;
                            }
                            if (props[3] - (props[9] >> 1) > SceneMap.currentObjects[floor + 1][0]
                                    && props[3] + (props[9] >> 1) < SceneMap.currentObjects[floor + 1][0]
                                            + SceneMap.currentObjects[floor + 1][2]) {
                                attrs[1] = SceneMap.currentObjects[floor + 1][1] + SceneMap.currentObjects[floor + 1][3];
                                break;
                            }
                            attrs[1] = SceneMap.currentObjects[floor][1] + SceneMap.currentObjects[floor][3];
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only stage 1 has wall areas, and only the player (type 0) is caught, while not linked.
     * Entering a wall area starts a fall (action 14) unless the actor is already in animation 14
     * or 5. portalHit is cleared for each area tested and stays set only when this call starts the
     * fall.
     */
    public final boolean checkWallCollision() {
        if (GameCanvas.currentScene != 1) {
            return false;
        }
        for (int i = 0; i < SceneMap.wallAreas.length; i++) {
            int left = SceneMap.wallAreas[i][0];
            int width = SceneMap.wallAreas[i][2];
            int top = SceneMap.wallAreas[i][1];
            int bottom = top + SceneMap.wallAreas[i][3];
            int right = left + width;
            portalHit = false;
            if (props[3] > left && props[3] < right && props[5] >= top && props[5] < bottom && !hasLink() && props[1] == 0) {
                if (props[2] != 14 && props[2] != 5) {
                    setGravity(3);
                    changeAction((byte) 14, (byte) -1);
                    portalHit = true;
                    props[17] = 1;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Stage 1 only, player only. Falling below the map floor, or entering either portal box,
     * teleports the player to the matching portal point, faces right, recentres the camera on it
     * and starts the 20-tick blink. portalPoints holds X, Y, Z triples: 0 to 2 for portal index 0
     * and 6 to 8 for index 1.
     */
    public final void checkPitFall() {
        if (GameCanvas.currentScene != 1) {
            return;
        }
        if (props[1] != 0) {
            return;
        }
        // The inPortal calls run only when the first test fails. They set portalIndex as a side
        // effect, so a pit fall keeps the previous portal index.
        if (props[2] != 7 && (props[5] + props[4] - props[10] >= SceneMap.getMapY() || inPortalA() || inPortalB())) {
            teleporting = true;
            teleportTimer = 20;
            if (portalIndex == 1) {
                props[3] = (short) portalPoints[6];
                props[4] = (short) portalPoints[7];
                props[5] = (short) portalPoints[8];
            } else {
                props[3] = (short) portalPoints[0];
                props[4] = (short) portalPoints[1];
                props[5] = (short) portalPoints[2];
            }
            props[6] = 3;
            GameCanvas.cameraX = props[3] - GameCanvas.viewWidth / 2;
            changeAction((byte) 0, (byte) -1);
            props[17] = 1;
        }
    }

    /**
     * portalBoxes holds two X, Z, width, height rectangles: 0 to 3 for B and 4 to 7 for A. A tests
     * the actor's height-adjusted Z (props[5] + props[4]), B tests the base Z.
     */
    public final boolean inPortalA() {
        if (props[3] > portalBoxes[4] && props[3] < portalBoxes[6] + portalBoxes[4] && props[5] + props[4] > portalBoxes[5]
                && props[5] + props[4] < portalBoxes[5] + portalBoxes[7]) {
            portalIndex = 1;
            return true;
        }
        return false;
    }

    public final boolean inPortalB() {
        if (props[3] > portalBoxes[0] && props[3] < portalBoxes[2] + portalBoxes[0] && props[5] > portalBoxes[1]
                && props[5] < portalBoxes[1] + portalBoxes[3]) {
            portalIndex = 0;
            return true;
        }
        return false;
    }

    public final boolean inScreenMiddle() {
        if (props[3] >= 344 && props[3] <= 552) {
            return true;
        }
        return false;
    }

    /**
     * Blocks X and Z moves alike when the body overlaps any back object and the next Z is within
     * its vertical span. The direction argument only allows 0 and 1.
     */
    public final boolean hitsPlatform(int direction) {
        if (SceneMap.currentBack == null) {
            return false;
        }
        switch (direction) {
            case 0:
            case 1:
                for (int i = 0; i < SceneMap.currentBack.length; i++) {
                    int top = SceneMap.currentBack[i][1];
                    int bottom = SceneMap.currentBack[i][1] + SceneMap.currentBack[i][3];
                    if (CollisionChecker.isOverlapping(getBodyBox(true), SceneMap.currentBack[i]) && props[5] + props[13] >= top
                            && props[5] + props[13] <= bottom) {
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Returns the first ground rectangle the actor touches, or null.
     */
    public final int[] findGroundRect() {
        if (SceneMap.currentGround == null) {
            return null;
        }
        for (int i = 0; i < SceneMap.currentGround.length; i++) {
            if (collidesWithRect(SceneMap.currentGround[i])) {
                return SceneMap.currentGround[i];
            }
        }
        return null;
    }

    /**
     * A zero limit in attrs[3] or attrs[4] means no limit on that side. The map edges always
     * apply. Even a move with moveX of 0 must still pass the platform bounds check.
     */
    public final boolean canMoveTo(int x, int moveX) {
        if (moveX > 0) {
            if (attrs[3] != 0 && x + moveX > attrs[3]) {
                return false;
            }
            if (x + moveX > GameCanvas.mapRight) {
                return false;
            }
        } else if (moveX < 0) {
            if (attrs[4] != 0 && x + moveX < attrs[4]) {
                return false;
            }
            if (x + moveX < GameCanvas.mapLeft) {
                return false;
            }
        }
        return checkPlatformBounds(0);
    }

    /**
     * Only applies while riding a platform at its exact height. Direction 0 keeps the body inside
     * the platform's X span until StageObject.reachedGoalB is set. Direction 1 keeps Z between the
     * platform's top edge + 5 and its bottom edge - 5, and the bottom limit is dropped once
     * reachedGoalA is set. Whenever a limit is hit, Z or X is snapped to it and the method returns
     * false.
     */
    public final boolean checkPlatformBounds(int direction) {
        if (hasLink() && props[4] == platform.props[4]) {
            switch (direction) {
                case 0:
                    {
                        int left = platform.props[3] - (platform.props[9] >> 1);
                        int right = platform.props[3] + (platform.props[9] >> 1);
                        int newLeft = props[3] - (props[9] >> 1) + props[11];
                        int newRight = props[3] + (props[9] >> 1) + props[11];
                        if (!StageObject.reachedGoalB) {
                            if (newLeft < left) {
                                props[3] = (short) (left + (props[9] >> 1));
                                return false;
                            }
                            if (newRight > right) {
                                props[3] = (short) (right - (props[9] >> 1));
                                return false;
                            }
                            break;
                        }
                        return true;
                    }
                case 1:
                    break;
                default:
                    return true;
            }
            int bottom = platform.props[5] - 5;
            int top = platform.props[5] - platform.props[10] + 5;
            int nextZ;
            if ((nextZ = props[5] + props[13]) < top) {
                props[5] = (short) top;
                return false;
            }
            if (StageObject.reachedGoalA) {
                return true;
            }
            if (nextZ > bottom) {
                props[5] = (short) bottom;
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the last area in map order that contains the actor, or -1 when none does. A null
     * currentObjects throws an exception.
     */
    public final int findCurrentArea() {
        int area = -1;
        for (int floor = 0; floor < SceneMap.currentObjects.length; floor++) {
            if (CollisionChecker.isOverlapping(getHitBox(false), SceneMap.currentObjects[floor])
                    && props[3] > SceneMap.currentObjects[floor][0]
                    && props[3] < SceneMap.currentObjects[floor][0] + SceneMap.currentObjects[floor][2]
                    && props[5] > SceneMap.currentObjects[floor][1]
                    && props[5] < SceneMap.currentObjects[floor][1] + SceneMap.currentObjects[floor][3]) {
                area = floor;
            }
        }
        return area;
    }

    /**
     * For the player this also records the current floor area. It then refreshes attrs[0..1] from
     * the floor map before testing. A linked actor is free of the floor range and checked only
     * against its platform.
     */
    public final boolean isMovableZ(int checkZ) {
        try {
            if (props[1] == 0) {
                GameCanvas.players[0].areaIndex = (byte) findCurrentArea();
            }
            updateFloorBounds();
            // checkZ must stay between attrs[0] and attrs[1], inclusive at both ends.
            if ((checkZ < attrs[0] || checkZ > attrs[1]) && !hasLink()) {
                return false;
            }
            return checkPlatformBounds(1);
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println(new StringBuffer("ActorFight isMovableZ error ").append(ex).toString());
            return false;
        }
    }

    /**
     * Only the size of speedX is used; its sign always comes from directions[0], positive when
     * facing 3 and negative otherwise. Callers that need a raw signed X speed use setVelocityRaw
     * instead, and anyone calling this must set the facing first or the move goes the wrong way.
     */
    public final void setVelocity(int speedX, int speedY, int speedZ) {
        if (directions[0] == 3) {
            props[11] = (short) Math.abs(speedX);
        } else {
            props[11] = (short) -Math.abs(speedX);
        }
        props[12] = (short) speedY;
        props[13] = (short) speedZ;
    }

    /**
     * Stores the three speeds exactly as given, without looking at the facing, unlike setVelocity.
     */
    public final void setVelocityRaw(int speedX, int speedY, int speedZ) {
        props[11] = (short) speedX;
        props[12] = (short) speedY;
        props[13] = (short) speedZ;
    }

    public final void drawActor(Graphics graphics) {
        try {
            if (props[8] == 1) {
                jitter();
                drawOwnShadow(graphics);
                drawObject(graphics);
            }
            updateBlink();
            drawDamageNumber(graphics);
        } catch (Exception ex) {
            System.out.println(new StringBuffer("ActorFighter -- >draw    ex :").append(ex).toString());
        }
    }

    /**
     * Player only. The blink shows the player on even teleportTimer values. When the timer reaches
     * 0 at the left end of stage 1, the demo flag is cleared and event 12 is raised.
     */
    public final void updateBlink() {
        if (props[1] == 0) {
            if (teleporting && --teleportTimer == 0) {
                teleporting = false;
                teleportTimer = 0;
                if (GameCanvas.currentScene == 1 && GameCanvas.cameraX + GameCanvas.viewWidth <= 500) {
                    DemoController.demoFlags[19] = 0;
                    GameEventManager.enqueueEvent(12, 19, -1);
                }
            }
            props[8] = teleportTimer % 2 == 0 ? (short) 1 : (short) 0;
        }
    }

    /**
     * The popup advances 5 per frame from 3 until it reaches 50, then resets to 0. The digit image
     * index is 12 plus timer/10, and drawing stops once the index passes 16. For example, at a
     * timer of 48 the index is 16 and the number is drawn 48 units higher. The final jump to 0
     * happens on the frame where the timer is at least 50, and the index for 53 would be 17, so
     * that frame is not drawn.
     */
    public final void drawDamageNumber(Graphics graphics) {
        if (props[1] != 0 && damageNumberTimer != 0) {
            int digitIndex = 12 + damageNumberTimer / 10;
            if (damageNumberTimer >= 50) {
                damageNumberTimer = 0;
            } else {
                damageNumberTimer += 5;
            }
            if (digitIndex <= 16) {
                // The digit strip is assumed to hold ten equal glyphs side by side, hence the
                // width divided by 10.
                DrawUtil.drawNumber(graphics, GameCanvas.statebarImages[digitIndex], damageX, damageY - damageNumberTimer,
                        GameCanvas.statebarImages[digitIndex].getWidth() / 10, GameCanvas.statebarImages[digitIndex].getHeight(),
                        damageValue * 13, 1);
            }
        }
    }

    public final void jitter() {
        if (GameCanvas.isDemoMode()) {
            props[5] += DrawUtil.nextAnimState(10, 10);
        }
    }

    /**
     * Player: draws shadowSprite at the player's X, on the ground unless linked, and 5 Z in
     * front. On stage 1 it is hidden in the X band 344 to 552 unless the player is linked. Other
     * types except 15 draw their shadow ellipse at body width.
     */
    public final void drawOwnShadow(Graphics graphics) {
        if (props[1] == 0) {
            shadowSprite.props[3] = props[3];
            if (hasLink()) {
                shadowSprite.props[4] = props[4];
            } else {
                shadowSprite.props[4] = 0;
            }
            shadowSprite.props[5] = (short) (props[5] + 5);
            if (GameCanvas.currentScene == 1) {
                if (!inScreenMiddle()) {
                    shadowSprite.drawObject(graphics);
                } else if (hasLink()) {
                    shadowSprite.drawObject(graphics);
                }
            } else if (!GameCanvas.isDemoMode()) {
                shadowSprite.drawObject(graphics);
            }
        } else if (props[1] != 15) {
            if (isDisabled()) {
                if (GameCanvas.players[0].hasLink()) {
                    shadowSprite.props[4] = props[4];
                    return;
                }
                shadowSprite.props[4] = 0;
                drawShadowEllipse(graphics, props[9], 0);
                return;
            }
            if (props[1] == 16) {
                drawShadowEllipse(graphics, props[9], 0);
                return;
            }
            drawShadowEllipse(graphics, props[9], 0);
        }
    }

    /**
     * While in action 3 variant 0 energy grows by 1; any other action 3 variant gains nothing, and
     * all other actions gain timers[8].
     */
    public final void regainEnergy() {
        switch (actionState[0]) {
            case 3:
                switch (actionState[1]) {
                    case 0:
                        addStat(2, 1);
                        return;
                    default:
                        return;
                }
            default:
                addStat(2, timers[8]);
                return;
        }
    }

    /**
     * Counts how many gravity steps an upward launch needs to rise at least height units and
     * returns the launch speed as a negative Y velocity. With gravity 3 and height 50 the speeds
     * run 3, 6, 9, 12, 15, 18 and the distances 3, 9, 18, 30, 45, 63, so the loop stops after six
     * steps and returns -18. As a side effect counters[3] is set to twice the step count (12 in
     * that example), which getAirtime exposes to callers that divide a distance by the airtime.
     */
    public final int calcLaunchSpeed(int gravity, int height) {
        int distance = 0;
        int speed = 0;
        counters[3] = 0;
        // With gravity zero or negative this loop never ends, so every caller must set a positive
        // gravity first; each caller in this class does so through setGravity just before the
        // call.
        while (distance < height) {
            speed += gravity;
            distance += speed;
            // Two per step because the rise and the fall take the same number of steps, so this
            // holds the full time in the air.
            counters[3] += 2;
        }
        return -speed;
    }

    /**
     * stats index map, from the defaults: 1 is health, 11 is the health cap (stat index + 10), 2
     * is the energy capped at 12, 6 is experience against the threshold at 16, and 7 is the level,
     * with a limit of 99.
     */
    public final int getStat(int stat) {
        return stats[stat];
    }

    /**
     * Only energy (2, capped by 12) and health (8, floored at 0) are clamped here. Other stats are
     * stored as given and narrowed to a short.
     */
    public final void setStat(int stat, int value) {
        stats[stat] = (short) value;
        switch (stat) {
            case 2:
                if (stats[2] >= stats[12]) {
                    stats[2] = stats[12];
                }
                break;
            case 8:
                if (stats[8] <= 0) {
                    stats[8] = 0;
                }
                break;
            default:
                break;
        }
    }

    public final void addHealth(int amount) {
        stats[8] += (short) amount;
        if (stats[8] <= 0) {
            stats[8] = 0;
        }
    }

    /**
     * Adds delta and clamps to the matching cap at index + 10, so stat must be at most 10.
     * Experience (index 6) is the exception: it levels up once per call when it reaches the
     * threshold in stats[16]. The level goes up by 1 (while below 99), the excess carries over and
     * the threshold grows by 150. For example, with a threshold of 500, gaining 520 leaves 20 and
     * moves the threshold to 650. A gain bigger than two thresholds still gives only one level per
     * call.
     */
    public final void addStat(int stat, int delta) {
        stats[stat] += delta;
        switch (stat) {
            case 6:
                if (stats[stat] >= stats[16] && stats[7] < 99) {
                    stats[7]++;
                    goodsCounts[24]++;
                    stats[stat] -= stats[16];
                    stats[16] = (short) (stats[16] + 150);
                    GameEventManager.enqueueEvent(13, 0, 0);
                }
                break;
            case 8:
                if (stats[8] <= 0) {
                    stats[8] = 0;
                }
                // Health (index 8) is also floored at 0 before the cap at index 18.
                if (stats[stat] >= stats[stat + 10]) {
                    stats[stat] = stats[stat + 10];
                }
                break;
            default:
                if (stats[stat] >= stats[stat + 10]) {
                    stats[stat] = stats[stat + 10];
                }
                break;
        }
        switch (stat) {
            case 1:
                GameEventManager.enqueueEvent(11, 0, 0);
                break;
            case 8:
                GameEventManager.enqueueEvent(10, 0, 0);
                return;
            default:
                break;
        }
    }

    public final boolean isStill() {
        if (props[11] == 0) {
            return true;
        }
        return false;
    }

    public final void playSfxByState() {
        Sound.playSound(actionState[0], actionState[1]);
    }

    /**
     * X may be up to margin beyond the view on either side, and Z must lie within the current
     * floor range.
     */
    public final boolean isNearCamera(int margin) {
        if (props[3] <= GameCanvas.cameraX + GameCanvas.viewWidth + margin && props[3] > GameCanvas.cameraX - margin
                && props[5] > attrs[0] && props[5] <= attrs[1]) {
            return true;
        }
        return false;
    }

    public final int getAirtime() {
        return counters[3];
    }

    /**
     * Sets the floor Z range from every area whose X span contains x. The last matching
     * area wins.
     */
    public final void setFloorRangeAt(short x) {
        if (SceneMap.currentObjects == null) {
            return;
        }
        for (int floor = 0; floor < SceneMap.currentObjects.length; floor++) {
            if (x >= SceneMap.currentObjects[floor][0]
                    && x <= SceneMap.currentObjects[floor][0] + SceneMap.currentObjects[floor][2]) {
                attrs[0] = SceneMap.currentObjects[floor][1];
                attrs[1] = SceneMap.currentObjects[floor][1] + SceneMap.currentObjects[floor][3];
            }
        }
    }

    /**
     * Per-kind reaction once a scripted enemy reaches its hold point. Most kinds switch straight
     * to walk or idle.
     */
    private void updateAtHoldPoint() {
        switch (props[15]) {
            case 0:
            case 1:
                changeAction((byte) 1, (byte) -1);
                return;
            case 2:
                setVelocity(props[11], props[12] + getGravity(), props[13]);
                moveWithCollision();
                if (props[4] >= 0) {
                    props[4] = 0;
                    props[12] = 0;
                    props[17] = 0;
                    changeAction((byte) 10, (byte) -1);
                    return;
                }
                break;
            case 3:
            case 5:
                props[17] = 0;
                setVelocity(-2, 0, -2);
                changeAction((byte) 1, (byte) -1);
                return;
            case 4:
                changeAction((byte) 1, (byte) -1);
                return;
            case 6:
                changeAction((byte) 1, (byte) -1);
                return;
            case 7:
                decideMove(GameCanvas.players[0].props[3] >= props[3] - 20);
                return;
            case 8:
                setVelocity(0, 0, 0);
                changeAction((byte) 0, (byte) -1);
                return;
            case 9:
                changeAction((byte) 1, (byte) -1);
                return;
            case 10:
                changeAction((byte) 0, (byte) -1);
                return;
            case 11:
                props[8] = 0;
                if (isBossStage()) {
                    decideMove(props[3] >= 380);
                    return;
                }
                decideMove(GameCanvas.players[0].props[3] >= props[3] - 20);
                break;
            case 12:
                if (GameCanvas.players[0].props[3] >= props[3] - 40) {
                    changeAction((byte) 5, (byte) -1);
                    return;
                }
                break;
            case 13:
                changeAction((byte) 0, (byte) -1);
                return;
            default:
                break;
        }
    }

    public final boolean isBossStage() {
        if (GameCanvas.currentScene == 4 && props[15] == 11) {
            return true;
        }
        return false;
    }

    /**
     * Only takes effect when not committed. Non-boss enemies step 3 left or right on 4 of the 17
     * possible rolls from 0 to 16. On the boss stage the enemy faces the player and walks right
     * after 4 tries while below the player's floor. When slideIn is true the enemy appears and
     * slides instead.
     */
    public final void decideMove(boolean slideIn) {
        int rand = DrawUtil.randomBetween(0, 16);
        if (!slideIn) {
            if (!isBossStage()) {
                switch (rand) {
                    case 1:
                    case 2:
                        props[6] = 3;
                        setVelocity(3, 0, 0);
                        props[3] += props[11];
                        return;
                    case 3:
                    case 4:
                        props[6] = 2;
                        setVelocity(-3, 0, 0);
                        props[3] += props[11];
                        break;
                    default:
                        break;
                }
                return;
            }
            updateFloorBounds();
            if (props[5] > GameCanvas.players[0].attrs[1]) {
                if (props[3] >= GameCanvas.players[0].props[3]) {
                    props[6] = 2;
                    stepTicks = 0;
                    return;
                }
                props[6] = 3;
                if (stepTicks++ > 3) {
                    directions[0] = 3;
                    setVelocity(6, 0, 0);
                    props[3] += props[11];
                }
            }
        } else {
            props[8] = 1;
            changeAction((byte) 5, (byte) -1);
        }
    }

    /**
     * Tests whether the boss point lies in a 34-by-60 box 90 units in front of the target,
     * depending on the facing phase.
     */
    public final boolean isBossPattern() {
        if (targetFacing == 3 && bossX >= targetX + 90 && bossY >= targetZ - 30 && bossX <= targetX + 90 + 34
                && bossY <= targetZ + 30) {
            return true;
        }
        if (targetFacing == 2 && bossX >= targetX - 90 - 34 && bossY >= targetZ - 30 && bossX <= targetX - 90
                && bossY <= targetZ + 30) {
            return true;
        }
        return false;
    }

    private void faceAndIdle(int heroX) {
        changeAction((byte) 1, (byte) -1);
        if (props[3] < heroX) {
            setFacing(3, true);
            setVelocity(1, 0, 0);
            return;
        }
        setFacing(2, true);
        setVelocity(-1, 0, 0);
    }

    /**
     * AI profiles by aiProfiles. Most walk at random while on screen (within 60 of the view)
     * and walk toward the hero otherwise. Attacks need the same Z lane as the hero, within 6
     * units. Some attack chances rise with the current task index (21 + index or 11 + index out of
     * 100).
     */
    private void runAi(int aiType) {
        short heroX = GameCanvas.players[0].props[3];
        short heroZ = GameCanvas.players[0].props[5];
        short heroW = GameCanvas.players[0].props[9];
        short selfX = props[3];
        short selfZ = props[5];
        short selfW = props[9];
        short selfFacing = props[6];
        if (GameCanvas.lockInput) {
            return;
        }
        switch (aiType) {
            case 0:
                attackRangeLimit = 60;
                if (isNearCamera(60)) {
                    int roll;
                    if ((roll = DrawUtil.randomIndex(100)) >= 50) {
                        changeAction((byte) 1, (byte) -1);
                        int facingRoll;
                        // Facing picks: 80% toward the hero, 10% away, and 10% toward with the
                        // drawn side flipped.
                        if ((facingRoll = DrawUtil.randomIndex(100)) >= 20) {
                            if (selfX < heroX) {
                                setFacing(3, true);
                            } else {
                                setFacing(2, true);
                            }
                        } else if (facingRoll >= 10) {
                            if (selfX < heroX) {
                                setFacing(2, true);
                            } else {
                                setFacing(3, true);
                            }
                        } else if (selfX < heroX) {
                            setFacing(2, false);
                        } else {
                            setFacing(3, false);
                        }
                        if (DrawUtil.randomIndex(100) >= 50) {
                            if (selfZ < heroZ) {
                                setVelocity(0, 0, 1);
                            } else {
                                setVelocity(0, 0, -1);
                            }
                        } else {
                            setVelocity(3, 0, 0);
                        }
                    } else if (roll < 21 + TaskManager.getCurrentIndex() && Math.abs(selfX - heroX) <= attackRangeLimit
                            && Math.abs(selfZ - heroZ) <= 6) {
                        if (selfX < heroX) {
                            setFacing(3, true);
                        } else {
                            setFacing(2, true);
                        }
                        changeAction((byte) 2, attackTables[props[1]][DrawUtil.randomIndex(attackTables[props[1]].length)]);
                    }
                } else {
                    faceTarget(heroX, heroZ);
                }
                break;
            case 1:
                if (!isNearCamera(60)) {
                    faceTarget(heroX, heroZ);
                } else {
                    int roll;
                    if ((roll = DrawUtil.randomIndex(100)) >= 50) {
                        changeAction((byte) 1, (byte) -1);
                        int facingRoll;
                        if ((facingRoll = DrawUtil.randomIndex(100)) >= 80) {
                            if (selfX < heroX) {
                                setFacing(3, true);
                            } else {
                                setFacing(2, true);
                            }
                        } else if (facingRoll >= 40) {
                            if (selfX < heroX) {
                                setFacing(2, true);
                            } else {
                                setFacing(3, true);
                            }
                        } else if (selfX < heroX) {
                            setFacing(2, false);
                        } else {
                            setFacing(3, false);
                        }
                        if (DrawUtil.randomIndex(100) >= 60) {
                            if (selfZ < heroZ) {
                                setVelocity(0, 0, 3);
                            } else {
                                setVelocity(0, 0, -3);
                            }
                        } else {
                            setVelocity(4, 0, 0);
                        }
                    } else if (roll >= 30 && Math.abs(selfZ - heroZ) <= 6 && Math.abs(selfX - heroX) >= attackRangeLimit) {
                        if (selfX < heroX) {
                            setFacing(3, true);
                        } else {
                            setFacing(2, true);
                        }
                        setVelocity(7, 0, 0);
                        // The dash lasts for the distance to the hero plus 40.
                        dashDistance = Math.abs(selfX - heroX) + 40;
                        changeAction((byte) 2, attackTables[props[1]][DrawUtil.randomIndex(attackTables[props[1]].length)]);
                    }
                }
                break;
            case 2:
                attackRangeLimit = GameCanvas.viewWidth - 160;
                if (!isNearCamera(60)) {
                    faceTarget(heroX, heroZ);
                } else {
                    int roll;
                    if ((roll = DrawUtil.randomIndex(100)) >= 60) {
                        changeAction((byte) 1, (byte) -1);
                        int facingRoll;
                        if ((facingRoll = DrawUtil.randomIndex(100)) >= 70) {
                            if (selfX < heroX) {
                                setFacing(3, true);
                            } else {
                                setFacing(2, true);
                            }
                        } else if (facingRoll >= 50) {
                            if (selfX < heroX) {
                                setFacing(2, true);
                            } else {
                                setFacing(3, true);
                            }
                        } else if (selfX < heroX) {
                            setFacing(2, false);
                        } else {
                            setFacing(3, false);
                        }
                        if (DrawUtil.randomIndex(100) >= 70) {
                            if (selfZ < heroZ) {
                                setVelocity(0, 0, 2);
                            } else {
                                setVelocity(0, 0, -2);
                            }
                        } else {
                            setVelocity(4, 0, 0);
                        }
                    } else if (roll < 11 + TaskManager.getCurrentIndex() && Math.abs(selfZ - heroZ) <= 6
                            && Math.abs(selfX - heroX) >= attackRangeLimit) {
                        if (selfX < heroX) {
                            setFacing(3, true);
                        } else {
                            setFacing(2, true);
                        }
                        changeAction((byte) 2, attackTables[props[1]][DrawUtil.randomIndex(attackTables[props[1]].length)]);
                    }
                }
                break;
            case 3:
                attackRangeLimit = 70;
                if (isNearCamera(60)) {
                    try {
                        if (props[3] < heroX) {
                            setFacing(3, true);
                        } else {
                            setFacing(2, true);
                        }
                        attackChoice = DrawUtil.randomIndex(attackTables[props[1]].length);
                        switch (attackTables[props[1]][attackChoice]) {
                            case 0:
                                switch (selfFacing) {
                                    case 2:
                                        // A close attack fires only when the hero's near edge is
                                        // within 15 units in front; otherwise the enemy steps.
                                        if (heroX + heroW / 2 >= selfX - selfW / 2 - 15 && heroX + heroW / 2 < selfX - selfW / 2) {
                                            changeAction((byte) 2, (byte) 0);
                                            break;
                                        }
                                        setVelocity(3, 0, 0);
                                        changeAction((byte) 1, (byte) -1);
                                        break;
                                    case 3:
                                        if (heroX - heroW / 2 <= selfX + selfW / 2 + 15 && heroX - heroW / 2 > selfX + selfW / 2) {
                                            changeAction((byte) 2, (byte) 0);
                                            break;
                                        }
                                        setVelocity(-3, 0, 0);
                                        changeAction((byte) 1, (byte) -1);
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 2:
                                targetX = props[3];
                                targetZ = props[5];
                                targetFacing = props[6];
                                if (isBossPattern()) {
                                    changeAction((byte) 2, attackTables[props[1]][attackChoice]);
                                    break;
                                }
                                changeAction((byte) 0, (byte) -1);
                                break;
                            case 3:
                                props[4] = 0;
                                spikesDropped = 0;
                                changeAction((byte) 2, attackTables[props[1]][attackChoice]);
                                break;
                            case 7:
                                if (Math.abs(props[5] - heroZ) <= 3) {
                                    setVelocity(15, 0, 0);
                                    dashDistance = Math.abs(props[3] - heroX) + 70;
                                    changeAction((byte) 2, (byte) 7);
                                    break;
                                }
                                moveToward(heroX, heroZ, selfX, selfZ, attackRangeLimit);
                                break;
                            case 11:
                                props[4] = 0;
                                spikesDropped = 0;
                                changeAction((byte) 2, attackTables[props[1]][attackChoice]);
                                break;
                            default:
                                break;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        System.out.println(new StringBuffer("BossAi1 err :").append(ex).append("   enemyType :").append(props[1])
                                .toString());
                    }
                } else {
                    faceAndIdle(heroX);
                }
                break;
            case 4:
                attackRangeLimit = 70;
                if (isNearCamera(60)) {
                    if (selfX < heroX) {
                        setFacing(3, true);
                    } else {
                        setFacing(2, true);
                    }
                    attackChoice = DrawUtil.randomIndex(attackTables[props[1]].length);
                    switch (attackTables[props[1]][attackChoice]) {
                        case 0:
                            changeAction((byte) 2, attackTables[props[1]][attackChoice]);
                            break;
                        case 2:
                            changeAction((byte) 15, (byte) -1);
                            break;
                        case 3:
                            changeAction((byte) 15, (byte) -1);
                            break;
                        case 7:
                            if (Math.abs(selfZ - heroZ) <= 6) {
                                setVelocity(15, 0, 0);
                                dashDistance = Math.abs(selfX - heroX) + 40;
                                changeAction((byte) 2, (byte) 7);
                                break;
                            }
                            moveToward(heroX, heroZ, selfX, selfZ, attackRangeLimit);
                            break;
                        default:
                            break;
                    }
                } else {
                    faceTarget(heroX, heroZ);
                }
                break;
            case 5:
                attackRangeLimit = 60;
                if (isNearCamera(60)) {
                    if (Math.abs(selfX - heroX) <= attackRangeLimit && Math.abs(selfZ - heroZ) <= 6) {
                        if (selfX < heroX) {
                            setFacing(3, true);
                        } else {
                            setFacing(2, true);
                        }
                        int pick = DrawUtil.randomIndex(2);
                        // Bursts: within each 11-frame window, up to 1 or 2 attacks (burstCounts
                        // picked by randomIndex(2)).
                        if (burstTimer++ > 10) {
                            burstCount = 0;
                            burstTimer = 0;
                        }
                        if (burstCount++ < burstCounts[pick]) {
                            changeAction((byte) 2, (byte) 0);
                        }
                    } else if (Math.abs(selfX - heroX) <= GameCanvas.viewWidth - 80 && Math.abs(selfZ - heroZ) <= 6) {
                        if (selfX < heroX) {
                            setFacing(3, true);
                        } else {
                            setFacing(2, true);
                        }
                        int pick = DrawUtil.randomIndex(2);
                        if (burstTimer++ > 10) {
                            burstCount = 0;
                            burstTimer = 0;
                        }
                        if (burstCount++ < burstCounts[pick] && DrawUtil.randomIndex(100) > 50) {
                            changeAction((byte) 2, (byte) 2);
                        }
                    } else {
                        moveToward(heroX, heroZ, selfX, selfZ, attackRangeLimit);
                    }
                } else {
                    faceTarget(heroX, heroZ);
                }
                break;
            case 6:
                props[17] = 1;
                changeAction((byte) 2, attackTables[props[1]][DrawUtil.randomIndex(attackTables[props[1]].length)]);
                break;
            case 7:
                attackRangeLimit = 40;
                if (isNearCamera(60)) {
                    if (selfX < heroX) {
                        setFacing(3, true);
                    } else {
                        setFacing(2, true);
                    }
                } else {
                    faceTarget(heroX, heroZ);
                }
                break;
            case 8:
                props[17] = 1;
                changeAction((byte) 2, attackTables[props[1]][DrawUtil.randomIndex(attackTables[props[1]].length)]);
                break;
            case 9:
                attackRangeLimit = 70;
                if (!isReady) {
                    runSkill(skillId);
                    break;
                }
                if (isNearCamera(60)) {
                    if (Math.abs(selfX - heroX) <= 70 && Math.abs(selfZ - heroZ) <= 6) {
                        if (selfX < heroX) {
                            setFacing(3, true);
                        } else {
                            setFacing(2, true);
                        }
                        DrawUtil.randomIndex(100);
                        if (isLocked) {
                            changeAction((byte) 11, (byte) -1);
                            break;
                        }
                        if (props[17] == 0) {
                            int pick = DrawUtil.randomIndex(2);
                            if (burstTimer++ > 10) {
                                burstCount = 0;
                                burstTimer = 0;
                            }
                            if (burstCount++ < burstCounts[pick]) {
                                if (DrawUtil.randomIndex(100) > 50) {
                                    setVelocity(10, 0, 0);
                                    changeAction((byte) 2, (byte) 1);
                                    break;
                                }
                                setGravity(3);
                                setVelocity(0, calcLaunchSpeed(getGravity(), 50), 0);
                                props[17] = 1;
                                changeAction((byte) 2, (byte) 0);
                            }
                        }
                        break;
                    }
                    // About 2% of the time a skill chain is started instead of closing in.
                    // skillGroups maps the type to a skillChoices/skillRepeats group, and the type must
                    // have a non-negative entry there.
                    if (DrawUtil.randomIndex(100) >= 2) {
                        moveToward(heroX, heroZ, selfX, selfZ, attackRangeLimit);
                        break;
                    }
                    int group = skillGroups[props[1]];
                    int pick = DrawUtil.randomIndex(skillChoices[group].length);
                    skillId = skillChoices[group][pick];
                    skillCount = skillRepeats[group][pick];
                    skillStep = 0;
                    isReady = false;
                    break;
                }
                faceTarget(heroX, heroZ);
                break;
            default:
                break;
        }
    }

    /**
     * Steps toward range units from the hero using per-type step sizes. The facing is forced
     * toward the hero when far away, and picked at random when near.
     */
    public final void moveToward(int heroX, int heroZ, int selfX, int selfZ, int range) {
        if (selfZ <= heroZ + 6 && selfZ >= heroZ - 6) {
            if (selfX < heroX - range) {
                setVelocity(stepX[props[1]], 0, 0);
            } else {
                setVelocity(-stepX[props[1]], 0, 0);
            }
        } else if (selfZ < heroZ - 6) {
            if (selfX < heroX - range) {
                setVelocity(stepX[props[1]], 0, stepY[props[1]]);
            } else if (selfX < heroX) {
                setVelocity(0, 0, stepY[props[1]]);
            } else {
                setVelocity(-stepX[props[1]], 0, stepY[props[1]]);
            }
        } else if (selfX < heroX - range) {
            setVelocity(stepX[props[1]], 0, -stepY[props[1]]);
        } else if (selfX < heroX) {
            setVelocity(0, 0, -stepY[props[1]]);
        } else {
            setVelocity(-stepX[props[1]], 0, -stepY[props[1]]);
        }
        if (Math.abs(props[3] - heroX) > range) {
            if (props[3] < heroX) {
                setFacing(3, true);
            } else {
                setFacing(2, true);
            }
        }
        if (Math.abs(props[3] - heroX) < range) {
            if (DrawUtil.randomIndex(100) > 50) {
                if (props[3] < heroX) {
                    setFacing(2, false);
                } else {
                    setFacing(3, false);
                }
            } else if (props[3] < heroX) {
                setFacing(3, true);
            } else {
                setFacing(2, true);
            }
        }
        changeAction((byte) 1, (byte) -1);
    }

    /**
     * Walks toward the hero on X and Z at once.
     */
    public final void faceTarget(int heroX, int heroZ) {
        if (props[3] < heroX) {
            setFacing(3, true);
            setVelocity(3, 0, 0);
            changeAction((byte) 1, (byte) -1);
        } else {
            setFacing(2, true);
            setVelocity(-3, 0, 0);
            changeAction((byte) 1, (byte) -1);
        }
        if (props[5] < heroZ) {
            setVelocity(3, 0, 3);
            changeAction((byte) 1, (byte) -1);
            return;
        }
        setVelocity(3, 0, -3);
        changeAction((byte) 1, (byte) -1);
    }

    /**
     * Skill chains. Skill 0 alternates a jump (odd steps) with a shot (even steps) until
     * skillCount runs out. Skill 1 repeats a shot. Skill 2 leaps toward the far screen edge.
     * isReady goes back to true when the count reaches 0.
     */
    private void runSkill(int skill) {
        short heroX = GameCanvas.players[0].props[3];
        short heroZ = GameCanvas.players[0].props[5];
        switch (skill) {
            case 0:
                if (skillStep == 0) {
                    changeAction((byte) 5, (byte) -1);
                    if (props[3] < heroX) {
                        setFacing(3, true);
                    } else {
                        setFacing(2, true);
                    }
                    setGravity(3);
                    int vy = calcLaunchSpeed(getGravity(), 50);
                    props[17] = 1;
                    setVelocity(0, vy, 8);
                } else if (skillStep % 2 == 0) {
                    skillCount--;
                    if (skillCount <= 0) {
                        skillCount = 0;
                        isReady = true;
                        return;
                    }
                    changeAction((byte) 5, (byte) -1);
                    setGravity(6);
                    int vy = calcLaunchSpeed(getGravity(), 20);
                    props[17] = 1;
                    setVelocity(0, vy, -3);
                } else {
                    changeAction((byte) 2, (byte) 2);
                }
                skillStep++;
                return;
            case 1:
                skillCount--;
                if (skillCount <= 0) {
                    skillCount = 0;
                    isReady = true;
                }
                changeAction((byte) 2, (byte) 2);
                if (skillStep == 0) {
                    if (props[3] < heroX) {
                        setFacing(3, true);
                    } else {
                        setFacing(2, true);
                    }
                }
                skillStep++;
                return;
            case 2:
                {
                    changeAction((byte) 5, (byte) -1);
                    if (props[3] < heroX) {
                        setFacing(3, true);
                    } else {
                        setFacing(2, true);
                    }
                    setGravity(3);
                    int vy = calcLaunchSpeed(getGravity(), 50);
                    int vx;
                    if (props[6] == 3) {
                        // getAirtime here is the airtime counted by the calcLaunchSpeed call just
                        // above, so the leap covers the distance to the screen edge in about that
                        // many ticks. The order matters: calling calcLaunchSpeed afterwards would
                        // leave a stale counter, and a counter of zero would divide by zero.
                        vx = (GameCanvas.getBoundary((byte) 3) - props[3]) / getAirtime();
                    } else {
                        vx = (props[3] - GameCanvas.getBoundary((byte) 2)) / getAirtime();
                    }
                    int vz;
                    if (props[5] < heroZ) {
                        vz = 2;
                    } else {
                        vz = -2;
                    }
                    props[17] = 1;
                    setVelocity(vx, vy, vz);
                    skillCount--;
                    if (skillCount <= 0) {
                        skillCount = 0;
                        isReady = true;
                    }
                    break;
                }
            default:
                break;
        }
    }

    // Applies the hit described by dataParams: damage, facing and the knockback reaction.
    public final void applyHit() {
        int hitX = dataParams[0];
        int hitSide = dataParams[3];
        int damage = dataParams[4];
        int reaction = dataParams[5];
        short effect = (short) dataParams[6];
        if (GameCanvas.isDemoMode()) {
            reaction = 7;
        }
        int knockType = dataParams[7];
        // The target turns toward the attacker, with its drawn facing flipped (keepFacing false),
        // except on stage 2 and for type 15.
        if (GameCanvas.currentScene != 2 && props[1] != 15) {
            if (props[3] >= hitX && hitSide != 2) {
                if (props[3] > hitX || hitSide == 3) {
                    setFacing(3, false);
                }
            } else {
                setFacing(2, false);
            }
        }
        short facing = props[6];
        counters[2] = 2;
        if (props[1] == 0) {
            counters[5] = 4;
        }
        if (props[1] == 0) {
            takeDamage(damage);
        } else {
            switch (actionState[0]) {
                case 3:
                    switch (actionState[1]) {
                        case 0:
                            // Enemies hit in action 3 take extra damage from stats[4] and
                            // skillBonuses, by variant.
                            takeDamage(damage + stats[4] + skillBonuses[1]);
                            break;
                        case 1:
                            takeDamage(damage + stats[4] + skillBonuses[2]);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    {
                        int bonus = 0;
                        // A lucky roll adds 10 damage and spawns two effect sprites.
                        if (rollChance(skillBonuses[0])) {
                            bonus = 10;
                            short[] spawn = {6, props[3], -300, (short) (props[5] - 70 + 300), 3, 1};
                            int slot;
                            if ((slot = GameCanvas.findFreeSlot(gameRef.sprites)) >= 0) {
                                gameRef.sprites[slot].setup(slot, spawn);
                            }
                            short[] hitSpawn = {15, props[3], props[4], (short) (props[5] + 3), facing, 1};
                            int hitSlot;
                            if ((hitSlot = GameCanvas.findFreeSlot(gameRef.sprites)) >= 0) {
                                gameRef.sprites[hitSlot].setup(hitSlot, hitSpawn);
                            }
                        }
                        takeDamage(damage + stats[4] + bonus);
                        break;
                    }
            }
        }
        if (props[1] != 15) {
            int fallAction = knockType == 0 ? 12 : 4;
            if (GameCanvas.players[0].flags[0]) {
                DrawUtil.fadeActive = true;
            }
            if (actionState[0] != 11 && props[14] != 7) {
                switch (reaction) {
                    case 0:
                        // Reaction 0 knocks the target down at zero health, or stuns it for 5
                        // frames. Any hit in the air becomes a stronger launch.
                        if (stats[1] <= 0) {
                            changeAction((byte) fallAction, (byte) -1);
                            setGravity(1);
                            setVelocity(2, calcLaunchSpeed(getGravity(), 5), 0);
                            props[17] = 1;
                        } else {
                            changeAction((byte) 4, (byte) -1);
                            counters[4] = 5;
                            props[17] = 1;
                        }
                        if (props[4] < 0) {
                            changeAction((byte) fallAction, (byte) -1);
                            setGravity(2);
                            setVelocity(10, calcLaunchSpeed(getGravity(), 5), 0);
                            props[17] = 1;
                        }
                        break;
                    case 1:
                        changeAction((byte) fallAction, (byte) -1);
                        setGravity(2);
                        setVelocity(3, calcLaunchSpeed(getGravity(), 10), 0);
                        props[17] = 1;
                        break;
                    case 2:
                        changeAction((byte) fallAction, (byte) -1);
                        setGravity(2);
                        if (!GameCanvas.isDemoMode()) {
                            setVelocity(1, calcLaunchSpeed(getGravity(), 40), 0);
                        }
                        props[17] = 1;
                        break;
                    case 3:
                        changeAction((byte) fallAction, (byte) -1);
                        facing = 2;
                        if (DrawUtil.randomIndex(100) < 50) {
                            facing = 3;
                        }
                        if (props[4] < 0) {
                            setGravity(1);
                            setVelocity(1, calcLaunchSpeed(getGravity(), 40), 0);
                        } else {
                            setGravity(2);
                            if (GameCanvas.currentScene == 1 && GameCanvas.lockInput) {
                                setVelocity(7, calcLaunchSpeed(getGravity(), 60), 0);
                            } else {
                                setVelocity(0, calcLaunchSpeed(getGravity(), 60), 0);
                            }
                        }
                        props[17] = 1;
                        break;
                    case 4:
                        if (GameCanvas.isOnScreen(props[3], props[4], props[5], props[9], props[10])) {
                            setGravity(2);
                            changeAction((byte) fallAction, (byte) -1);
                            setVelocity(40, calcLaunchSpeed(getGravity(), 5), 0);
                            break;
                        }
                        // Reactions 4 and 6 launch only inside the play area. Otherwise they fall
                        // back to reaction 1 for the landing logic.
                        dataParams[5] = 1;
                        break;
                    case 5:
                        changeAction((byte) fallAction, (byte) -1);
                        setVelocity(15, 15, 0);
                        props[17] = 1;
                        break;
                    case 6:
                        if (GameCanvas.isOnScreen(props[3], props[4], props[5], props[9], props[10])) {
                            setGravity(2);
                            changeAction((byte) fallAction, (byte) -1);
                            setVelocity(20, calcLaunchSpeed(getGravity(), 20), 0);
                            props[17] = 1;
                            break;
                        }
                        dataParams[5] = 1;
                        break;
                    case 7:
                        if (stats[1] <= 0) {
                            GameCanvas.changeScene(4);
                            break;
                        }
                        animFrame = 83;
                        break;
                    case 8:
                        changeAction((byte) fallAction, (byte) -1);
                        props[17] = 1;
                        break;
                    case 9:
                        changeAction((byte) fallAction, (byte) -1);
                        props[4] += dropSpeed;
                        break;
                    case 10:
                        changeAction((byte) fallAction, (byte) -1);
                        setGravity(1);
                        if (GameCanvas.players[0].animFrame >= 12 && GameCanvas.players[0].animFrame <= 14) {
                            setVelocity(1, calcLaunchSpeed(getGravity(), 2), 0);
                        } else if (GameCanvas.players[0].animFrame > 14) {
                            setVelocity(1, 0, 0);
                        } else {
                            setVelocity(2, calcLaunchSpeed(getGravity(), 2), 0);
                        }
                        props[17] = 1;
                        break;
                    case 11:
                        changeAction((byte) fallAction, (byte) -1);
                        facing = 2;
                        if (DrawUtil.randomIndex(100) < 50) {
                            facing = 3;
                        }
                        if (props[4] < 0) {
                            setGravity(1);
                            setVelocity(1, calcLaunchSpeed(getGravity(), 60), 0);
                        } else {
                            setGravity(2);
                            setVelocity(0, calcLaunchSpeed(getGravity(), 50), 0);
                        }
                        props[17] = 1;
                        break;
                    case 12:
                        changeAction((byte) fallAction, (byte) -1);
                        setGravity(2);
                        setVelocity(1, calcLaunchSpeed(getGravity(), 8), 0);
                        props[17] = 1;
                        break;
                    case 13:
                        changeAction((byte) fallAction, (byte) -1);
                        facing = 2;
                        if (DrawUtil.randomIndex(100) < 50) {
                            facing = 3;
                        }
                        if (props[4] < 0) {
                            setGravity(1);
                            setVelocity(1, calcLaunchSpeed(getGravity(), 40), 0);
                        } else {
                            setGravity(2);
                            if (GameCanvas.currentScene == 1 && GameCanvas.lockInput) {
                                setVelocity(7, calcLaunchSpeed(getGravity(), 60), 0);
                            } else {
                                int distance;
                                if ((distance = Math.abs(props[3] - hitX)) < 20) {
                                    setVelocity(2, calcLaunchSpeed(getGravity(), 60), 0);
                                } else if (distance < 30) {
                                    setVelocity(1, calcLaunchSpeed(getGravity(), 60), 0);
                                } else {
                                    setVelocity(0, calcLaunchSpeed(getGravity(), 60), 0);
                                }
                            }
                        }
                        props[17] = 1;
                        break;
                    default:
                        break;
                }
            }
        }
        // The hit effect spawns at the target with its final facing. Reaction 9 spawns none.
        short[] spawn = {effect, props[3], props[4], (short) (props[5] + 3), facing, 1};
        int slot;
        if (reaction != 9 && (slot = GameCanvas.findFreeSlot(gameRef.sprites)) >= 0) {
            gameRef.sprites[slot].setup(slot, spawn);
        }
    }

    public final void setHitFlag(boolean attacking) {
        flags[1] = attacking;
        if (flags[1]) {
            flags[6] = flags[1];
        }
    }

    public final boolean isUsingSkill() {
        return flags[2];
    }

    public final void setUsingSkill(boolean flag) {
        flags[2] = flag;
    }

    public final void setInvulnerable(boolean flag) {
        flags[0] = flag;
    }

    public final boolean isInvulnerable() {
        return flags[0];
    }

    public final boolean isHitFlag() {
        return flags[1];
    }

    public final void setTouchingObject(boolean flag) {
        flags[8] = flag;
    }

    public final boolean isTouchingObject() {
        return flags[8];
    }

    public final boolean canAct() {
        if (counters[5] == 0 && actionState[0] != 13 && actionState[0] != 7) {
            return true;
        }
        return false;
    }

    public final boolean canActFull() {
        if (counters[5] == 0 && actionState[0] != 13 && actionState[0] != 4 && actionState[0] != 12 && actionState[0] != 7
                && actionState[0] != 3 && actionState[0] != 20) {
            return true;
        }
        return false;
    }

    /**
     * Knocked-down movement. When the reaction in dataParams[5] ends (on landing) the fighter
     * enters the down state (13). Reactions 4 and 6 bounce off the screen boundaries. Reaction 9
     * runs three fixed steps and then becomes reaction 8.
     */
    private void updateKnockdown() {
        if (props[1] == 15) {
            if (props[4] < 0) {
                props[4] = 0;
            }
            setVelocity(props[11], 0, 0);
            moveWithCollision();
        } else {
            moveWithCollision();
            if (props[14] != 7) {
                if (props[4] < 0) {
                    props[12] += getGravity();
                }
                setVelocity(props[11], props[12], props[13]);
            } else {
                setVelocity(props[11], 0, 0);
            }
        }
        if (flying && stats[1] <= 0) {
            if (props[3] > GameCanvas.cameraX + GameCanvas.viewWidth) {
                setFacing(2, false);
                setVelocity(7, props[12], props[13]);
                props[3] = (short) (GameCanvas.cameraX + GameCanvas.viewWidth);
            } else if (props[3] < GameCanvas.cameraX) {
                setFacing(3, false);
                setVelocity(7, props[12], props[13]);
                props[3] = (short) GameCanvas.cameraX;
            }
        }
        switch (dataParams[5]) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 10:
            case 11:
            case 12:
            case 13:
                switch (props[1]) {
                    case 15:
                        break;
                    default:
                        if (props[4] >= 0) {
                            props[4] = 0;
                            changeAction((byte) 13, (byte) -1);
                        }
                        break;
                }
                break;
            case 4:
            case 6:
                switch (props[1]) {
                    case 15:
                        break;
                    default:
                        if (props[3] > GameCanvas.getBoundary((byte) 3)) {
                            setGravity(1);
                            setFacing(2, false);
                            setVelocity(-2, calcLaunchSpeed(getGravity(), 5), 0);
                            props[3] = (short) GameCanvas.getBoundary((byte) 3);
                            dataParams[5] = 1;
                        } else if (props[3] < GameCanvas.getBoundary((byte) 2)) {
                            setGravity(1);
                            setFacing(3, false);
                            setVelocity(2, calcLaunchSpeed(getGravity(), 5), 0);
                            props[3] = (short) GameCanvas.getBoundary((byte) 2);
                            dataParams[5] = 1;
                        }
                        if (props[4] >= 0) {
                            props[4] = 0;
                            changeAction((byte) 13, (byte) -1);
                        }
                        break;
                }
                break;
            case 5:
                switch (props[1]) {
                    case 15:
                        break;
                    default:
                        if (props[4] >= 0) {
                            props[4] = 0;
                            GameEventManager.beginSequence(2, 6);
                            changeAction((byte) 13, (byte) -1);
                        }
                        break;
                }
                break;
            case 8:
                chargeSteps++;
                if (chargeSteps == 1) {
                    if (props[1] == 0) {
                        setGravity(1);
                        setVelocity(3, calcLaunchSpeed(getGravity(), 15), 0);
                    } else {
                        setGravity(1);
                        setVelocity((props[3] - GameCanvas.players[0].props[3]) / 5, calcLaunchSpeed(getGravity(), 15),
                                (props[5] - GameCanvas.players[0].props[5]) / 5);
                    }
                }
                if (props[4] >= 0) {
                    props[4] = 0;
                    changeAction((byte) 13, (byte) -1);
                    chargeSteps = 0;
                }
                break;
            case 9:
                {
                    byte[] stepY = new byte[3];
                    stepY[0] = -30;
                    stepY[2] = -15;
                    byte[] stepX = new byte[3];
                    stepX[0] = 37;
                    stepX[2] = 10;
                    if (chargeSteps < 3) {
                        chargeSteps++;
                        props[3] += stepX[chargeSteps - 1];
                        props[4] += stepY[chargeSteps - 1];
                        return;
                    }
                    dataParams[5] = 8;
                    chargeSteps = 0;
                    break;
                }
            default:
                break;
        }
    }

    /**
     * The attack box for the current animation and frame, mirrored for facing left. It returns
     * null when the animation has no attack box or a lookup fails.
     */
    public final int[] getAttackArea() {
        try {
            if (GameDataLoader.attackGroups[props[14]].length < 1) {
                return null;
            }
            int index;
            if ((index = GameDataLoader.attackGroups[props[14]][props[2]]) < 0) {
                return null;
            }
            int frame;
            if ((frame = getAttackFrameIndex(index)) < 0) {
                return null;
            }
            int[] box = GameDataLoader.attackBoxes[props[14]][frame];
            if (props[6] == 3) {
                return new int[]{props[3] + box[0], props[5] + props[4] + box[1], box[2], box[3], props[5]};
            }
            return new int[]{props[3] - box[2] - box[0], props[5] + props[4] + box[1], box[2], box[3], props[5]};
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println(new StringBuffer("ActorFighter getAttackArea  = ").append(ex).append(",type ").append(props[1])
                    .append(",action ").append(props[2]).toString());
            return null;
        }
    }

    public final int[] getReachBox(boolean velBased) {
        int[] box = new int[5];
        short speedX = velBased ? props[11] : (short) 0;
        short speedY = velBased ? props[12] : (short) 0;
        int offset = props[6] == 3 ? 0 : 20;
        box[0] = props[3] - (props[9] >> 1) + speedX - offset;
        box[1] = props[5] + props[4] - props[10] + speedY;
        box[2] = props[9] + 20;
        box[3] = props[10];
        box[4] = props[5];
        return box;
    }

    /**
     * Returns 0 on a bad index, which callers cannot tell apart from frame 0.
     */
    public final int getAttackFrameIndex(int index) {
        try {
            return GameDataLoader.attackFrames[props[14]][index][animFrame];
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println(new StringBuffer("getAttackFrameIndex error = ").append(ex).append(" type = ").append(props[1])
                    .append(" skill = ").append(index).append(" frame = ").append(animFrame).append(" action,")
                    .append(props[2]).append(" ,").append(actionState[0]).toString());
            return 0;
        }
    }

    /**
     * Returns X, Y, Z, facing, damage, reaction, effect and knock type, the layout that applyHit
     * reads. Non-attacking fighters deal 5 less damage.
     */
    public final int[] getAttackProperty() {
        try {
            int[] prop = new int[8];
            int data = GameDataLoader.attackGroups[props[14]][props[2]];
            prop[0] = props[3];
            prop[1] = props[4];
            prop[2] = props[5];
            prop[3] = props[6];
            int idx = getAttackFrameIndex(data);
            if (data < 0) {
                prop[4] = 0;
            } else if (isEnemyFighter()) {
                prop[4] = GameDataLoader.attackValues[props[14]][idx][0] + stats[4];
            } else {
                prop[4] = GameDataLoader.attackValues[props[14]][idx][0] - 5 + stats[4];
            }
            prop[5] = GameDataLoader.attackValues[props[14]][idx][1];
            prop[6] = GameDataLoader.attackValues[props[14]][idx][2];
            prop[7] = GameDataLoader.attackValues[props[14]][idx][3];
            return prop;
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println(new StringBuffer("getAttackProperty error =  ").append(ex).toString());
            return null;
        }
    }

    public final void resetSkill() {
        skillId = -1;
        isReady = true;
        skillCount = 0;
        skillStep = 0;
    }

    private void updateCountdown() {
        counters[4]--;
        if (counters[4] <= 0) {
            counters[4] = 0;
            props[17] = 0;
            changeAction((byte) 0, (byte) -1);
        }
    }

    /**
     * While counters[2] is positive the actor is shaken by one unit left and right on alternate
     * ticks, and this returns true so that updateTimers skips the new-hit handling that frame.
     * applyHit sets counters[2] to 2, which gives a two-tick shake: +1 then -1 for facing 2, or -1
     * then +1 for facing 3, so the actor ends where it started.
     */
    public final boolean updateShake() {
        if (counters[2] <= 0) {
            counters[2] = 0;
            return false;
        }
        int shake = 0;
        switch (props[6]) {
            case 2:
                if (counters[2] % 2 == 0) {
                    shake = 1;
                    break;
                }
                shake = -1;
                break;
            case 3:
                if (counters[2] % 2 == 0) {
                    shake = -1;
                    break;
                }
                shake = 1;
                break;
            default:
                break;
        }
        props[3] += shake;
        counters[2]--;
        return true;
    }

    /**
     * Rises back to Y 0 one unit per frame. At zero health it dies. Otherwise it waits on
     * counters[6], then goes back to idle with directions[5] frames of recovery (counters[5]).
     */
    private void updateDown() {
        props[4]++;
        if (props[4] >= 0) {
            if (stats[1] <= 0) {
                changeAction((byte) 7, (byte) -1);
            } else if (counters[6]-- < 0) {
                counters[5] = directions[5];
                props[17] = 0;
                changeAction((byte) 0, (byte) -1);
                counters[6] = 10;
            }
            props[4] = 0;
        }
    }

    /**
     * Player special: effects on fixed frames. A sprite is used only when spawnEnabled is set.
     * Every live sprite of kind 2 follows the player.
     */
    private void updateEffects() {
        if (animFrame == 0) {
            short[] spawn = {4, (short) (props[3] - 12), props[4], (short) (props[5] - 18), props[6], 1};
            int slot;
            if ((slot = GameCanvas.findFreeSlot(gameRef.sprites)) >= 0 && spawnEnabled) {
                gameRef.sprites[slot].setup(slot, spawn);
            }
        } else if (animFrame > 0 && animFrame < 13) {
            if (animFrame < 12) {
                effectFrame = animFrame;
            }
            hasBulletEffect = true;
            GameEventManager.startCounter(2, 0, -1, false);
            if (animFrame == 1) {
                short[] spawn = new short[6];
                spawn[0] = 3;
                spawn[1] = 120;
                spawn[3] = 174;
                spawn[4] = props[6];
                spawn[5] = 1;
                int slot;
                if ((slot = GameCanvas.findFreeSlot(gameRef.sprites)) >= 0 && spawnEnabled) {
                    gameRef.sprites[slot].setup(slot, spawn);
                }
            }
        } else if (animFrame == 13) {
            effectFrame = 0;
            GameCanvas.effectTimer = 0;
            hasBulletEffect = false;
            short[] spawn = {1, (short) (props[3] + 34), props[4], (short) (props[5] + 5), props[6], 1};
            int slot;
            if ((slot = GameCanvas.findFreeSlot(gameRef.sprites)) >= 0 && spawnEnabled) {
                gameRef.sprites[slot].setup(slot, spawn);
            }
            short[] followSpawn = {2, props[3], props[4], props[5], props[6], 1};
            int followSlot;
            if ((followSlot = GameCanvas.findFreeSlot(gameRef.sprites)) >= 0 && spawnEnabled) {
                gameRef.sprites[followSlot].setup(followSlot, followSpawn);
            }
        } else if (animFrame == 19) {
            short[] spawn = {1, (short) (props[3] - 48), props[4], (short) (props[5] - 10), props[6], 1};
            int slot;
            if ((slot = GameCanvas.findFreeSlot(gameRef.sprites)) >= 0 && spawnEnabled) {
                gameRef.sprites[slot].setup(slot, spawn);
            }
        } else if (animFrame == 25) {
            short[] spawn = {1, (short) (props[3] - 30), props[4], (short) (props[5] + 70), props[6], 1};
            int slot;
            if ((slot = GameCanvas.findFreeSlot(gameRef.sprites)) >= 0 && spawnEnabled) {
                gameRef.sprites[slot].setup(slot, spawn);
            }
        } else if (animFrame == 31) {
            short[] spawn = {1, (short) (props[3] + 72), props[4], (short) (props[5] + 50), props[6], 1};
            int slot;
            if ((slot = GameCanvas.findFreeSlot(gameRef.sprites)) >= 0 && spawnEnabled) {
                gameRef.sprites[slot].setup(slot, spawn);
            }
        } else if (animFrame == 37) {
            short[] spawn = {1, (short) (props[3] - 68), props[4], (short) (props[5] + 30), props[6], 1};
            int slot;
            if ((slot = GameCanvas.findFreeSlot(gameRef.sprites)) >= 0 && spawnEnabled) {
                gameRef.sprites[slot].setup(slot, spawn);
            }
        } else if (animFrame == 43) {
            short[] spawn = {1, (short) (props[3] + 66), props[4], props[5], props[6], 1};
            int slot;
            if ((slot = GameCanvas.findFreeSlot(gameRef.sprites)) >= 0 && spawnEnabled) {
                gameRef.sprites[slot].setup(slot, spawn);
            }
        }
        for (int i = 0; i < gameRef.sprites.length; i++) {
            if (gameRef.sprites[i].props[7] != -1 && gameRef.sprites[i].props[1] == 2) {
                gameRef.sprites[i].props[3] = props[3];
                gameRef.sprites[i].props[5] = props[5];
            }
        }
    }

    /**
     * Spawns one bullet per frame from effectOffsets between phases 4 and 19 (followPhase is
     * static). The list wraps after its last entry.
     */
    private void spawnBullets() {
        if (followPhase >= 4 && followPhase < 20) {
            if (effectIndex < effectOffsets.length) {
                int slot;
                if ((slot = GameCanvas.findFreeSlot(GameCanvas.enemies)) >= 0) {
                    GameCanvas.enemies[slot].initialize(slot, 5, GameCanvas.cameraX + 120 + effectOffsets[effectIndex][0],
                            props[4] + effectOffsets[effectIndex][1], 235 + effectOffsets[effectIndex][2], 0, 25, 0, props[6],
                            0, 0, 2, true);
                    effectIndex++;
                }
            } else {
                effectIndex = 0;
            }
        }
    }

    private void spawnWave() {
        // Five wave shots on animation step 14 only.
        if (animFrame == 14) {
            for (int i = 0; i < 5; i++) {
                int slot;
                if ((slot = GameCanvas.findFreeSlot(GameCanvas.enemies)) >= 0) {
                    int offset = props[6] == 3 ? 15 : -15;
                    GameCanvas.enemies[slot].initialize(slot, 11, props[3] + offset, props[4] - 10, props[5], 10, 0, 0,
                            props[6], 0, Enemy.kindSequence[i], 1, true);
                }
            }
        }
    }

    /**
     * Health loss is damage minus stats[5], but never less than 1 per hit. For example damage 12
     * against 5 takes 7, while damage 3 against 5 still takes 1.
     */
    public final void takeDamage(int damage) {
        short defense = stats[5];
        this.damageValue = damage;
        // Starting the timer at 3 rather than 0 makes drawDamageNumber treat the number as active
        // at once, since that method only draws while the timer is non-zero.
        damageNumberTimer = 3;
        // Screen-space position of the popup: 25 units behind the actor's facing side, at the top
        // of its body, minus the camera offset.
        damageX = props[3] - GameCanvas.cameraX + (props[6] == 3 ? -25 : 25);
        damageY = props[4] + props[5] - props[10] - GameCanvas.cameraY;
        int loss;
        if (damage > stats[5]) {
            loss = damage - defense;
        } else {
            loss = 1;
        }
        stats[1] -= loss;
        // Health is clamped at 0. Only type 15 switches to the death action here; other types are
        // sent there later by the fall and wait logic once stats[1] reaches 0.
        if (stats[1] <= 0) {
            stats[1] = 0;
            if (props[1] == 15) {
                changeAction((byte) 7, (byte) -1);
            }
        }
    }

    /**
     * Only type 15 has behaviours. Code 3 drifts 1 unit per frame back across the screen and
     * switches to action 19 at the edge or when airborne.
     */
    private void handleBehaviorCode(int enemyType, int behavior) {
        short x = props[3];
        switch (enemyType) {
            case 15:
                switch (behavior) {
                    case 0:
                        return;
                    case 2:
                        if (animFrame < 4) {
                            return;
                        }
                        return;
                    case 3:
                        if (props[6] == 2) {
                            if (x <= GameCanvas.cameraX + GameCanvas.viewWidth && props[4] == 0) {
                                props[3]++;
                                return;
                            }
                            changeAction((byte) 19, (byte) -1);
                            return;
                        }
                        if (props[6] == 3) {
                            if (x >= GameCanvas.cameraX && props[4] == 0) {
                                props[3]--;
                                return;
                            }
                            changeAction((byte) 19, (byte) -1);
                            return;
                        }
                        return;
                    case 11:
                        changeAction((byte) 21, (byte) -1);
                        return;
                    default:
                        return;
                }
            default:
                break;
        }
    }

    /**
     * Drops one spike while near the screen (within 60). Off screen it moves 30 toward its facing
     * until the spike has been dropped.
     */
    private void updateSpike() {
        short x;
        if ((x = props[3]) > GameCanvas.cameraX - 60 && x < GameCanvas.cameraX + GameCanvas.viewWidth + 60) {
            if (spikesDropped == 0) {
                spikesDropped++;
                switch (props[6]) {
                    case 2:
                        attackOffset = -26;
                        break;
                    case 3:
                        attackOffset = 19;
                        break;
                    default:
                        break;
                }
                int slot;
                if ((slot = GameCanvas.findFreeSlot(GameCanvas.enemies)) >= 0) {
                    GameCanvas.enemies[slot].initialize(slot, 17, props[3] + attackOffset, props[4], props[5] + 6, 5, 0, 0,
                            props[6], 1, 0, 2, false);
                }
            }
        } else if (spikesDropped == 0) {
            if (props[6] == 3) {
                props[3] += 30;
                return;
            }
            if (props[6] == 2) {
                props[3] -= 30;
            }
        }
    }

    /**
     * Flies in from the screen edges at 15 per frame, lands 5 per frame once inside, and spawns
     * its effect on frame 18.
     */
    private void updateFlying() {
        short x = props[3];
        short y = props[4];
        if (x > GameCanvas.cameraX + 20 && x < GameCanvas.cameraX + GameCanvas.viewWidth - 20) {
            if (y < 0) {
                props[4] += 5;
                return;
            }
            if (animFrame == 18) {
                props[4] = 0;
                if (props[4] == 0) {
                    short[] spawn = {8, props[3], -30, (short) (props[5] + 40), props[6] == 3 ? (short) 2 : (short) 3, 1};
                    int slot;
                    if ((slot = GameCanvas.findFreeSlot(gameRef.sprites)) >= 0) {
                        gameRef.sprites[slot].setup(slot, spawn);
                    }
                }
            }
        } else {
            if (x <= GameCanvas.cameraX + 20) {
                props[3] += 15;
                return;
            }
            if (x > GameCanvas.cameraX + GameCanvas.viewWidth - 20) {
                props[3] -= 15;
            }
        }
    }

    /**
     * The projectile kind comes from projectileKinds by type. Some fire at the animation end and others
     * on a set frame.
     */
    private void fireSkill() {
        if (props[1] != 0) {
            switch (projectileKinds[props[1]]) {
                case 1:
                    {
                        int slot;
                        if (hasArrivedMaxFrame() && (slot = GameCanvas.findFreeSlot(GameCanvas.enemies)) >= 0) {
                            GameCanvas.enemies[slot].initialize(slot, 1, props[3], props[4], props[5], 5, 0, 0, props[6], 1, 0, 2,
                                    true);
                        }
                        break;
                    }
                case 2:
                    {
                        int slot;
                        if (animFrame == 3 && (slot = GameCanvas.findFreeSlot(GameCanvas.enemies)) >= 0) {
                            GameCanvas.enemies[slot].initialize(slot, 2, props[3], props[4], props[5], 50, 0, 0, props[6], 1, 0, 2,
                                    true);
                        }
                        break;
                    }
                case 3:
                    {
                        int slot;
                        if (hasArrivedMaxFrame() && (slot = GameCanvas.findFreeSlot(GameCanvas.enemies)) >= 0) {
                            GameCanvas.enemies[slot].initialize(slot, 3, props[3], props[4], props[5], 4, 2, 0, props[6], 1, 0, 2,
                                    true);
                        }
                        break;
                    }
                case 7:
                    {
                        int slot;
                        if (hasArrivedMaxFrame() && (slot = GameCanvas.findFreeSlot(GameCanvas.enemies)) >= 0) {
                            int offset = props[6] == 3 ? 15 : -15;
                            GameCanvas.enemies[slot].initialize(slot, 7, props[3] + offset, props[4], props[5], 10, 0, 0, props[6],
                                    1, 0, 2, true);
                        }
                        break;
                    }
                case 8:
                    {
                        int slot;
                        if (animFrame == 10 && (slot = GameCanvas.findFreeSlot(GameCanvas.enemies)) >= 0) {
                            GameCanvas.enemies[slot].initialize(slot, 8, props[3], props[4] - 40, props[5], 10, 0, 0, props[6], 1,
                                    0, 2, true);
                        }
                        break;
                    }
                default:
                    break;
            }
        }
    }

    /**
     * Scripted entry by camera state: walk right or left until 30 inside the map edge, or step
     * down 30 past the floor.
     */
    public final void updateScriptedWalk() {
        switch (GameCanvas.cameraState) {
            case 0:
                setFacing(3, true);
                setVelocity(4, 0, 0);
                if (actionState[0] != 1) {
                    changeAction((byte) 1, (byte) -1);
                }
                if (props[3] > GameCanvas.mapLeft + 30) {
                    chasing = false;
                    changeAction((byte) 0, (byte) -1);
                }
                break;
            case 1:
                setFacing(2, true);
                setVelocity(-4, 0, 0);
                if (props[3] < GameCanvas.mapRight - 30) {
                    chasing = false;
                }
                break;
            case 2:
                setFacing(3, true);
                props[5] += 4;
                if (props[5] > attrs[0] + 30) {
                    chasing = false;
                    GameCanvas.cameraState = 0;
                }
                break;
            default:
                break;
        }
        moveWithCollision();
    }

    /**
     * Walks to the lane Z first (within 10 units), then exits to the right at 6 per frame.
     */
    public final void updateScriptedExit() {
        int facing = 3;
        int vx = 0;
        int vz = 0;
        int centerX = GameCanvas.getBoundary((byte) 3) - (GameCanvas.viewWidth >> 1);
        int laneZ = SceneMap.getSceneWidth() + (SceneMap.getSceneHeight() >> 1);
        if (patrolPhase == 0) {
            if (Math.abs(props[5] - laneZ) > 10) {
                facing = props[3] - centerX > 0 ? 2 : 3;
                vx = 2;
                vz = props[5] - laneZ > 0 ? -2 : 2;
            } else {
                patrolPhase++;
            }
        } else if (patrolPhase == 1) {
            facing = 3;
            vx = 6;
            vz = 0;
        }
        setFacing(facing, true);
        setVelocity(vx, 0, vz);
    }

    public final void setHp(int value) {
        stats[1] = (short) value;
    }

    public final void setQueueEntry(byte value, int index) {
        actionQueue[index] = value;
    }

    public final byte getQueueEntry(int index) {
        return actionQueue[index];
    }

    public final void setGravity(int value) {
        directions[2] = (short) value;
    }

    public final int getGravity() {
        return directions[2];
    }

    public final void setMaxCombo(int combo) {
        directions[4] = (short) combo;
    }

    public final void updateMaxCombo() {
        if (counters[10] > directions[4]) {
            directions[4] = counters[10];
        }
    }

    /**
     * axis 0 moves Y, any other value moves Z. X always moves by dx.
     */
    public final void moveBy(int dx, int delta, int axis) {
        props[3] += dx;
        if (axis == 0) {
            props[4] += delta;
            return;
        }
        props[5] += delta;
    }

    /**
     * platform and the object's rider or companion field are set together. Unlinking clears both
     * sides, and calling it while unlinked throws a NullPointerException.
     */
    public final void boardPlatform(StageObject obj) {
        this.platform = obj;
        obj.rider = this;
    }

    public final boolean hasLink() {
        if (platform != null) {
            return true;
        }
        return false;
    }

    public final void leavePlatform() {
        platform.rider = null;
        platform = null;
    }

    public final void boardPlatformAsCompanion(StageObject obj) {
        this.platform = obj;
        obj.companionRider = this;
    }

    public final void leavePlatformAsCompanion() {
        platform.companionRider = null;
        platform = null;
    }
}
