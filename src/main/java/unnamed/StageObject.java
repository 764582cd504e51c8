package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * StageObject -- Interactive stage obstacles and environmental objects.
 */
public final class StageObject extends StaticObject {
    public StaticObject subObject = new StaticObject();
    public ActorFighter rider;
    public ActorFighter companionRider;
    private short angleIndex = 0;
    private short fromPoint;
    private short toPoint;
    private int[] startPos = new int[2];
    private int[] endPos = new int[2];
    public int legPause = 0;
    public int speed;
    public int moveProgress;
    public boolean moving;
    public static boolean reachedGoalA;
    public static boolean reachedGoalB;
    public int restTicks = 0;
    public int reloadTicks = 0;
    /**
     * Each path is a flat list of x,y pairs, with point k at indices 2k and 2k+1; the second value
     * is applied to y or z depending on lane.
     */
    public static short[][] paths = new short[][]{{250, 510, 250, 234}, new short[]{432, 320, 432, 60}, new short[]{1260, -128, 1260, -128}, new short[]{112, -16, 112, -16}, new short[]{128, 112, 128, 30}, new short[]{714, 290, 1000, 290}};
    public int lane;
    public int pathIndex;
    public static int mode;
    public int triggerX;
    public int limitA;
    public int limitB;
    public int groupStart;
    public int groupEnd;
    public static short[][][] trapFrames;
    public static short[][][] trapModules;
    public static short[][][] trapAnims;
    public static short[][][] trapPlacements;
    public int animCounter = 0;
    public boolean activated;
    public int activeSpeed;
    public boolean movingRight;
    public boolean movingLeft;
    public static int[][] attackProps;
    public static int[] activeFrames;
    /**
     * There is one depth tolerance per type index 0..22; getDepthTolerance indexes this array by props[1], so a
     * type beyond 22 throws.
     */
    public byte[] depthTolerances = new byte[]{10, 5, 5, 5, 5, 10, 5, 5, 10, 10, 10, 10, 5, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    public static int[][] hitBoxes;
    public static final short[] boxSizes;

    static {
        // These tables are sized 23 and filled sparsely; types without an entry stay null, and
        // getHitBox and getAttackProperty return null for them.
        attackProps = new int[23][];
        attackProps[0] = new int[]{35, 2, 0, 0};
        attackProps[1] = new int[]{35, 1, 0, 0};
        attackProps[2] = new int[]{30, 0, 0, 0};
        attackProps[3] = new int[]{10, 0, 0, 0};
        attackProps[4] = new int[]{10, 0, 0, 0};
        attackProps[5] = new int[]{20, 2, 0, 0};
        attackProps[12] = new int[]{20, 0, 0, 0};
        attackProps[13] = new int[]{20, 0, 0, 0};
        attackProps[14] = new int[]{20, 0, 0, 0};
        attackProps[15] = new int[]{20, 0, 0, 0};
        attackProps[16] = new int[]{30, 1, 0, 0};
        attackProps[17] = new int[]{20, 1, 0, 0};
        attackProps[18] = new int[]{30, 0, 0, 0};
        attackProps[19] = new int[]{30, 0, 0, 0};
        attackProps[20] = new int[]{30, 0, 0, 0};
        // Entries not set here default to 0, so canAct's default branch passes for those types
        // only on frame 0.
        activeFrames = new int[23];
        activeFrames[0] = 5;
        activeFrames[1] = 1;
        activeFrames[2] = -1;
        activeFrames[3] = 8;
        activeFrames[4] = -1;
        activeFrames[6] = -1;
        activeFrames[7] = -1;
        activeFrames[8] = -1;
        activeFrames[9] = -1;
        activeFrames[10] = -1;
        activeFrames[11] = -1;
        activeFrames[12] = 3;
        activeFrames[13] = 3;
        activeFrames[14] = 4;
        activeFrames[15] = 4;
        activeFrames[16] = 5;
        activeFrames[17] = 5;
        activeFrames[22] = -1;
        hitBoxes = new int[23][];
        hitBoxes[0] = new int[]{-32, -27, 64, 27};
        hitBoxes[1] = new int[]{-24, -32, 48, 32};
        hitBoxes[2] = new int[]{-13, -20, 20, 20};
        hitBoxes[3] = new int[]{-10, -70, 24, 70};
        hitBoxes[4] = new int[]{-24, -87, 48, 87};
        hitBoxes[5] = new int[]{-32, -27, 64, 27};
        hitBoxes[12] = new int[]{-13, -48, 26, 48};
        hitBoxes[13] = new int[]{-54, -72, 108, 72};
        hitBoxes[14] = new int[]{-103, -120, 206, 120};
        hitBoxes[15] = new int[]{-103, -120, 206, 120};
        hitBoxes[16] = new int[]{-57, -24, 114, 24};
        hitBoxes[17] = new int[]{-57, -24, 114, 24};
        hitBoxes[18] = new int[]{-12, -16, 24, 16};
        hitBoxes[19] = new int[]{-12, -16, 24, 16};
        hitBoxes[20] = new int[]{-10, -70, 24, 70};
        boxSizes = new short[]{
                // width, height per object type
                30, 30, 30, 30, 30, 30, 60, 60, 60, 60,
                46, 96, 125, 40, 81, 36, 96, 35, 76, 35,
                464, 96, 36, 42, 13, 48, 54, 72, 103, 120,
                103, 120, 144, 24, 144, 24, 24, 16, 24, 16,
                60, 60, 662, 222, 32, 26
        };
    }

    public StageObject() {
        deactivate();
    }

    /**
     * Writes into props through a try/catch, so an args array that is too short for the type only
     * logs the error and leaves the object partly set up.
     */
    public final void init(short[] args, short id) {
        try {
            props[0] = id;
            props[3] = args[0];
            props[4] = args[1];
            props[5] = args[2];
            // The type goes into both props[1] and props[14]; all later dispatch reads props[1].
            props[14] = props[1] = args[3];
            // Type 21 is a moving platform; it reads ten args, and its x speed goes in props[11]
            // instead of props[12].
            if (props[1] == 21) {
                props[11] = args[4];
                triggerX = args[5];
                limitA = args[6];
                limitB = args[7];
                groupStart = args[8];
                groupEnd = args[9];
            } else {
                props[12] = args[4];
            }
            if (props[1] == 8) {
                // mode is static, so the last type-8 object to init sets it for every instance.
                mode = args[4];
                switch (mode) {
                    case 0:
                        props[6] = 3;
                        break;
                    case 1:
                        props[6] = 2;
                }
            } else {
                props[6] = 3;
            }
            // boxSizes holds a width/height pair per type, so type t reads entries 2t and 2t+1;
            // type 21 reads entries 42 and 43, which gives 662 by 222.
            props[9] = boxSizes[props[1] << 1];
            props[10] = boxSizes[(props[1] << 1) + 1];
            props[8] = 1;
            props[7] = 0;
            // setData has to run before setState, because setState for type 2 may spawn effects at
            // the current position.
            setData(trapModules, trapFrames, trapAnims, GameCanvas.trapImages, 30);
            subObject.setData(GameDataLoader.effectModules, GameDataLoader.effectFrames, GameDataLoader.effectAnims, GameCanvas.effectImages, 40);
            // Runs after the props are filled, because path setup for types 6, 7 and 10 reads
            // args[4..7].
            initPath(props[1], args);
            setState((short) 0);
            activeSpeed = 0;
            activated = false;
        } catch (Exception ex) {
            System.out.println("init trap  ex  " + ex);
        }
    }

    public final int getPosAxis(int axis) {
        switch (axis) {
            case 0:
                return props[4];
            case 1:
                return props[5];
        }
        return -1;
    }

    public final void initPath(int type, short[] params) {
        try {
            switch (type) {
                case 6:
                case 7:
                case 10:
                    lane = params[4];
                    pathIndex = params[5];
                    speed = params[6];
                    fromPoint = 0;
                    toPoint = (short) (fromPoint + 1);
                    // The angle is taken from the delta between consecutive path points; for path
                    // 0 the step from (250,510) to (250,234) is dx 0, dy -276.
                    angleIndex = (short) DrawUtil.angleIndex(paths[pathIndex][toPoint << 1] - paths[pathIndex][fromPoint << 1], paths[pathIndex][(toPoint << 1) + 1] - paths[pathIndex][(fromPoint << 1) + 1]);
                    startPos[0] = paths[pathIndex][fromPoint << 1];
                    startPos[1] = paths[pathIndex][(fromPoint << 1) + 1];
                    endPos[0] = paths[pathIndex][toPoint << 1];
                    endPos[1] = paths[pathIndex][(toPoint << 1) + 1];
                    moveProgress = 0;
                    // An args[7] of -1 leaves the object parked at the start of its path.
                    moving = params[7] != -1;
                    break;
            }
        } catch (Exception ex) {
            System.out.println("  initObject_Share_Tran ================= " + ex + "  lazerIndex ========= " + lane);
        }
    }

    public final void setState(short state) {
        animFrame = 0;
        props[2] = state;
        switch (props[1]) {
            case 2:
                // Type 2 drops a random pickup on entering a state only after spawnDebris has set
                // props[7] to -1; the 0 entries appear twice in the choice array, so they are
                // twice as likely.
                if (props[7] == -1 && GameCanvas.goodsEffects != null) {
                    int[] effects = new int[]{0, 1, 0, 4};
                    int index;
                    if ((index = GameCanvas.findFreeSlot(GameCanvas.goodsEffects)) != -1) {
                        GameCanvas.goodsEffects[index].spawn(index, effects[DrawUtil.randomIndex(effects.length)], 0, props[3], props[4], props[5]);
                    }
                }
                break;
            default:
                break;
        }
    }

    public final void advance() {
        // Adds the step for each axis: props[12] to y, props[11] to x, props[13] to z.
        props[4] = (short) (props[4] + props[12]);
        props[3] = (short) (props[3] + props[11]);
        props[5] = (short) (props[5] + props[13]);
    }

    public final void update() {
        try {
            // Deactivated objects, with props[8] == 0, skip all logic.
            if (props[8] == 0) {
                return;
            }
            // The x and lane-axis values from before the move are kept, so the attached sprites
            // can be shifted by the same delta.
            short prevX = props[3];
            int pos = getPosAxis(lane);
            switch (props[1]) {
                case 0:
                case 4:
                    switch (props[2]) {
                        case 0:
                            if (GameCanvas.players[0].props[3] > props[3] - 150) {
                                setState((short) 1);
                            }
                            return;
                        case 1:
                            if (moveTowards(GameCanvas.players[0].props[3], GameCanvas.players[0].props[5])) {
                                setState((short) 2);
                            }
                            return;
                        case 2:
                            if (props[1] == 0) {
                                if (hasArrivedMaxFrame()) {
                                    short[] trans = new short[]{6, props[3], props[4], props[5], 3, 1};
                                    if (subObject != null) {
                                        subObject.setup(0, trans);
                                    }
                                    deactivate();
                                }
                            } else {
                                if ((animFrame == 3 || animFrame == 8) && GameCanvas.findFreeSlot(GameCanvas.enemies) >= 0) {
                                    int index = GameCanvas.findFreeSlot(GameCanvas.enemies);
                                    GameCanvas.enemies[index].initialize(index, 19, props[3], 50, props[5], 5, 4, 0, 3, 0, 0, 2, false);
                                }
                                if (hasArrivedMaxFrame()) {
                                    deactivate();
                                }
                            }
                            return;
                    }
                    return;
                case 1:
                case 2:
                    switch (props[2]) {
                        case 0:
                            if (inRange(GameCanvas.players[0].props[3], GameCanvas.players[0].props[5], props[3], props[5], 50, 30)) {
                                setState((short) 1);
                            }
                            return;
                        case 1:
                            // In state 1 props[12] is added here and again inside advance, so the
                            // object falls by twice its step each frame until y reaches 0.
                            props[4] = (short) (props[4] + props[12]);
                            advance();
                            if (props[4] >= 0) {
                                props[4] = 0;
                                setState((short) 2);
                                GameEventManager.beginSequence(2, 6);
                            }
                            return;
                        case 2:
                            if (hasArrivedMaxFrame()) {
                                deactivate();
                            }
                            return;
                    }
                    return;
                case 3:
                    return;
                case 5:
                    short[] frames;
                    if (GameCanvas.isStageActive()) {
                        if (props[0] % 2 == 0) {
                            if (props[4] >= -28) {
                                props[12]--;
                            } else if (props[4] < -120) {
                                props[12]++;
                            }
                        } else if (animCounter++ > 9) {
                            if (props[4] >= -28) {
                                props[12]--;
                            } else if (props[4] < -120) {
                                props[12]++;
                            }
                        } else {
                            // For odd ids during the first ten frames, y is pinned to the frame
                            // table; after that it bobs between -120 and -28 like the other
                            // branches.
                            frames = trapPlacements[GameCanvas.currentScene][props[0]];
                            props[4] = frames[1];
                        }
                    } else if (props[4] >= -28) {
                        props[12]--;
                    } else if (props[4] < -120) {
                        props[12]++;
                    }
                    advance();
                    return;
                case 6:
                case 7:
                case 10:
                    if (!moving) {
                        return;
                    }
                    moveProgress += speed;
                    // The position is start plus progress times a table value shifted right by 6;
                    // the sine table is treated as fixed point scaled by 64, with 40 angle steps,
                    // so an offset of 10 gives the cosine.
                    props[3] = (short) (startPos[0] + ((moveProgress * DrawUtil.sinTable[angleIndex]) >> 6));
                    if (lane == 0) {
                        props[4] = (short) (startPos[1] + ((moveProgress * DrawUtil.sinTable[(angleIndex + 10) % 40]) >> 6));
                    } else {
                        props[5] = (short) (startPos[1] + ((moveProgress * DrawUtil.sinTable[(angleIndex + 10) % 40]) >> 6));
                    }
                    // 终点判断
                    if (isBeyondPath(angleIndex)) {
                        // After the endpoint is passed the object is clamped there for nine
                        // frames, which makes a pause before the next leg.
                        if (++legPause < 10) {
                            props[3] = (short) endPos[0];
                            if (lane == 0) {
                                props[4] = (short) endPos[1];
                            } else {
                                props[5] = (short) endPos[1];
                            }
                            return;
                        }
                        legPause = 0;

                        if (GameCanvas.currentScene == 0) {
                            // legPause was just reset to 0, so this always holds; in scene 0
                            // each leg end toggles moving, and the stop points flag the goals.
                            if (legPause == 0) {
                                moving = !moving;
                                if (!moving) {
                                    if (props[5] == 530) {
                                        reachedGoalA = true;
                                    } else if (props[5] == 214) {
                                        reachedGoalB = true;
                                    }
                                }
                            }
                        }
                        props[3] = (short) endPos[0];
                        if (lane == 0) {
                            props[4] = (short) endPos[1];
                        } else {
                            props[5] = (short) endPos[1];
                        }
                        fromPoint = toPoint;
                        // Wraps back to the first point after the last pair, so paths loop.
                        toPoint = (short) (toPoint >= paths[pathIndex].length / 2 - 1 ? 0 : toPoint + 1);
                        angleIndex = (short) (DrawUtil.angleIndex(paths[pathIndex][toPoint << 1] - paths[pathIndex][fromPoint << 1], paths[pathIndex][(toPoint << 1) + 1] - paths[pathIndex][(fromPoint << 1) + 1]));
                        startPos[0] = endPos[0];
                        startPos[1] = endPos[1];
                        endPos[0] = paths[pathIndex][toPoint << 1];
                        endPos[1] = paths[pathIndex][(toPoint << 1) + 1];
                        moveProgress = 0;
                    }
                    // In scene 1, path 1 retargets its y endpoint to the player's area every
                    // frame, overriding the path table.
                    if (GameCanvas.currentScene == 1 && pathIndex == 1) {
                        if (GameCanvas.players[0].areaIndex == 0 || GameCanvas.players[0].areaIndex == 1) {
                            endPos[0] = paths[pathIndex][toPoint << 1];
                            endPos[1] = 320;
                        } else if (GameCanvas.players[0].areaIndex == 2) {
                            endPos[0] = paths[pathIndex][toPoint << 1];
                            endPos[1] = 60;
                        } else {
                            endPos[0] = paths[pathIndex][toPoint << 1];
                            endPos[1] = paths[pathIndex][(toPoint << 1) + 1];
                        }
                    }
                    if (rider != null) {
                        if (lane == 0) {
                            // Attached sprites are moved by the same x and lane-axis delta as this
                            // frame, so they ride the object.
                            rider.moveBy(props[3] - prevX, props[4] - pos, lane);
                        } else {
                            rider.moveBy(props[3] - prevX, props[5] - pos, lane);
                        }
                    }
                    if (companionRider != null) {
                        if (lane == 0) {
                            companionRider.moveBy(props[3] - prevX, props[4] - pos, lane);
                            return;
                        } else {
                            companionRider.moveBy(props[3] - prevX, props[5] - pos, lane);
                        }
                        return;
                    }
                    return;
                case 8:
                case 9:
                    if (props[2] == 1) {
                        if (props[1] == 8) {
                            if (animFrame == 2 && GameCanvas.findFreeSlot(GameCanvas.enemies) >= 0) {
                                int index = GameCanvas.findFreeSlot(GameCanvas.enemies);
                                // The spawn on frame 2 uses props[6], which init derives from
                                // mode.
                                GameCanvas.enemies[index].initialize(index, 10, props[3], props[4] - 30, props[5], 5, 4, 0, props[6], 0, 0, 2, true);
                            }
                        }
                        if (hasArrivedMaxFrame()) {
                            setState((short) 2);
                        }
                    }
                    if (props[2] == 2) {
                        restTicks++;
                        if (restTicks >= 30) {
                            restTicks = 0;
                            setState((short) 0);
                        }
                    }
                    return;
                case 11:
                    if (activated) {
                        // With activeSpeed set by a type-21 leader, this follower moves in step
                        // with it.
                        props[3] += activeSpeed;
                    }
                    switch (props[2]) {
                        case 0:
                            short heroX = GameCanvas.players[0].props[3];
                            short selfX = props[3];
                            if (heroX > selfX - 150 && heroX < selfX + 100) {
                                setState((short) 1);
                            }
                            break;
                        case 1:
                            if (animFrame == 1 && GameCanvas.findFreeSlot(GameCanvas.enemies) >= 0) {
                                int index = GameCanvas.findFreeSlot(GameCanvas.enemies);
                                if (GameCanvas.players[0].props[3] >= props[3]) {
                                    Enemy.sideMode = 3;
                                    // The enemy spawns on the side the player is on, with a
                                    // matching sideMode and facing.
                                    GameCanvas.enemies[index].initialize(index, 9, props[3] + 40, props[4] - 58, props[5], 3, 4, 0, 2, 1, 0, 2, true);
                                } else {
                                    Enemy.sideMode = 2;
                                    GameCanvas.enemies[index].initialize(index, 9, props[3] - 92, props[4] - 58, props[5], 3, 4, 0, 3, 1, 0, 2, true);
                                }
                            }
                            if (hasArrivedMaxFrame()) {
                                setState((short) 2);
                                break;
                            }
                            break;
                        case 2:
                            reloadTicks++;
                            if (reloadTicks >= 20) {
                                reloadTicks = 0;
                                setState((short) 0);
                                break;
                            }
                    }
                    return;
                case 18:
                    if (animFrame == 10 && GameCanvas.isOnScreen(props[3], props[4], props[5], props[9], props[10]) && GameCanvas.findFreeSlot(GameCanvas.enemies) >= 0) {
                        int index = GameCanvas.findFreeSlot(GameCanvas.enemies);
                        GameCanvas.enemies[index].initialize(index, 12, props[3], props[4], props[5], 8, 0, 0, 3, 1, 0, 2, true);
                    }
                    return;
                case 19:
                    if (animFrame == 10 && GameCanvas.isOnScreen(props[3], props[4], props[5], props[9], props[10]) && GameCanvas.findFreeSlot(GameCanvas.enemies) >= 0) {
                        int index = GameCanvas.findFreeSlot(GameCanvas.enemies);
                        GameCanvas.enemies[index].initialize(index, 13, props[3], props[4], props[5], 8, 0, 0, 2, 1, 0, 2, true);
                    }
                    return;
                case 21:
                    // Activates once, when the camera reaches triggerX, and pushes its speed to
                    // the group of stage objects [groupStart, groupEnd).
                    if (!activated && GameCanvas.cameraX + GameCanvas.scrollOffset >= triggerX) {
                        activated = true;
                        movingRight = true;
                        activeSpeed = props[11];
                        if (groupStart != -1) {
                            int i = groupStart;
                            while (i < groupEnd) {
                                GameCanvas.stageObjects[i].activeSpeed = activeSpeed;
                                GameCanvas.stageObjects[i].activated = true;
                                i++;
                            }
                        }
                    }
                    // A limit of -1 disables that bound; on a reversal the negated speed is copied
                    // to the group.
                    if (limitA != -1 && movingRight && props[3] <= limitA) {
                        props[11] = (short) (props[11] * -1);
                        if (groupStart != -1) {
                            int i = groupStart;
                            while (i < groupEnd) {
                                GameCanvas.stageObjects[i].activeSpeed = props[11];
                                i++;
                            }
                        }
                        movingLeft = true;
                        movingRight = false;
                    }
                    if (limitB != -1 && movingLeft && props[3] >= limitB) {
                        props[11] = (short) (props[11] * -1);
                        if (groupStart != -1) {
                            int i = groupStart;
                            while (i < groupEnd) {
                                GameCanvas.stageObjects[i].activeSpeed = props[11];
                                i++;
                            }
                        }
                        movingRight = true;
                        movingLeft = false;
                    }
                    if (activated) {
                        props[3] = (short) (props[3] + props[11]);
                    }
                    return;
            }
        } catch (Exception ex) {
            System.out.println("update error = " + ex);
        }
    }


    public final void spawnDebris() {
        if (props[2] == 2) {
            props[7] = -1;
            int[] effects = new int[]{25, 26, 27, 28, 25, 26, 27, 28};
            int random = DrawUtil.randomNonNegative(4);
            if (GameCanvas.goodsEffects != null) {
                // 掉落物品
                int i = 0;
                // Spawns between 5 and 8 drops, depending on the result of randomNonNegative(4).
                while (i < effects.length - random) {
                    int index;
                    if ((index = GameCanvas.findFreeSlot(GameCanvas.goodsEffects)) != -1) {
                        GameCanvas.goodsEffects[index].spawn(index, effects[DrawUtil.randomIndex(effects.length)], 0, props[3], props[4], props[5]);
                    }
                    i++;
                }
            }
        }

    }

    public final boolean moveTowards(int x, int z) {
        int i;
        // x always falls by 15 each call; the result is true once the object is at or left of x.
        props[3] = (short) (props[3] - 15);
        if (props[5] - z > 0) {
            // Moves z one step closer to the target, by a difference of minus or plus one; i
            // reaches 0 only once z equals the target.
            i = props[5] - z != 0 ? props[5] - z - 1 : 0;
        } else {
            i = props[5] - z != 0 ? props[5] - z + 1 : 0;
        }
        if (props[1] == 0) {
            props[5] = (short) (props[5] - i);
        }
        if (i == 0) {
            props[5] = GameCanvas.players[0].props[5];
        }
        return x >= props[3];
    }

    private final boolean isBeyondPath(int direction) {
        boolean ret = false;

        // The direction quadrant selects which overshoot test applies: angles 0..9 end when x
        // passes to the right or the lane axis passes below the endpoint, and so on by quadrant.
        if (direction >= 0 && direction < 10) {
            ret = (props[3] > endPos[0]) || (getPosAxis(lane) < endPos[1]);
        } else if (direction >= 10 && direction < 20) {
            ret = (props[3] < endPos[0]) || (getPosAxis(lane) < endPos[1]);
        } else if (direction >= 20 && direction < 30) {
            ret = (props[3] < endPos[0]) || (getPosAxis(lane) > endPos[1]);
        } else if (direction >= 30 && direction < 40) {
            ret = (props[3] > endPos[0]) || (getPosAxis(lane) > endPos[1]);
        }

        return ret;
    }

    public final boolean inRange(int x1, int y1, int x2, int y2, int tolX, int tolY) {
        if (Math.abs(x1 - x2) <= tolX && Math.abs(y1 - y2) <= tolY) {
            return true;
        }
        return false;
    }

    public final void render(Graphics graphics) {
        if (props[8] == 1 && props[1] != 10) {
            drawGroundShadow(graphics);
            drawObject(graphics);
        }
        if (subObject.isActive()) {
            subObject.drawObject(graphics);
        }

        if (props[1] == 6 && GameCanvas.currentScene == 1) {
            resetClip(graphics);
            if (DrawUtil.nextAnimState(9, 9) == 1) {
                graphics.drawImage(GameCanvas.tipImages[7], props[3] - 81 - GameCanvas.cameraX, props[5] - 32 - GameCanvas.cameraY, 20);
            }
        }
    }

    /**
     * The state argument is ignored; only the type selects the value.
     */
    public static final int getActiveFrame(int state, int type) {
        return activeFrames[type];
    }


    public final int getDepthTolerance() {
        return depthTolerances[props[1]];
    }

    public final boolean canAct() {
        switch (props[1]) {
            case 0:
            case 1:
                if (props[7] == 1 && hasArrivedMaxFrame()) {
                    return true;
                }
                break;
            case 2:
                if (props[7] == 1 && props[4] >= -24) {
                    return true;
                }
                break;
            case 3:
                if (frameIndex >= 3 && frameIndex <= getActiveFrame(frameIndex, props[1])) {
                    return true;
                }
                break;
            case 5:
                if (!GameCanvas.isStageActive()) {
                    if (props[4] >= -20) {
                        return true;
                    }
                    break;
                } else {
                    return true;
                }
            default:
                // For types where activeFrames is -1, this never matches, so they never act.
                if (frameIndex == getActiveFrame(frameIndex, props[1])) {
                    return true;
                }
                break;
        }
        return false;
    }

    public final void drawGroundShadow(Graphics g) {
        if ((props[1] == 7 || props[1] == 6) && lane == 0) {
            resetClip(g);
            g.setColor(0);

            int diff = Math.abs(props[4]) / 20;
            int[] x = new int[4];
            int[] y = new int[4];
            x[0] = props[3] - GameCanvas.cameraX - (props[9] >> 1) + 20 - 10 + diff;
            y[0] = props[5] - props[10] - GameCanvas.cameraY + diff;
            x[1] = x[0] + (props[9] - 20 - (diff << 1));
            y[1] = y[0];
            x[2] = x[1] + 0;
            y[2] = y[0] + (props[10] - (diff << 1));
            x[3] = x[2] - (props[9] - 20 - (diff << 1));
            y[3] = y[2];

            // A flat 0x55000000 ARGB buffer gives a translucent black shadow that shrinks as
            // height grows; a large |y| can make the size negative and throw.
            int[] pixels = new int[(x[1] - x[0]) * (y[3] - y[0])];
            for (int i = 0; i < pixels.length; i++) {
                pixels[i] = 0x55000000;
            }

            g.drawRGB(pixels, 0, x[1] - x[0], x[0], y[0], x[1] - x[0], y[3] - y[0], true);
        }
        if (props[1] == 5 && !GameCanvas.isStageActive()) {
            g.setColor(0);

            int diff = Math.abs(props[4]) / 20;
            int x = props[3] - GameCanvas.cameraX - (props[9] >> 1) + diff;
            int y = props[5] - GameCanvas.cameraY + (diff >> 2);
            int width = props[9] - (diff << 1);
            int height = 6 - (diff >> 1);

            g.setClip(x, y, width, height);
            g.fillArc(x, y, width, height, 0, 360);
        }

    }

    public final int[] getHitBox() {
        if (hitBoxes[props[1]] == null) return null;
        int[] box = hitBoxes[props[1]];
        // Returns x, y-on-screen (z plus height plus offset), width, height, and z for depth
        // comparison.
        return new int[]{
                props[3] + box[0], props[5] + props[4] + box[1], box[2], box[3], props[5]};
    }

    public final int[] getAttackProperty() {
        if (attackProps[props[1]] == null) return null;
        int[] data = new int[8];
        data[0] = props[3];
        data[1] = props[4];
        data[2] = props[5];
        data[3] = props[6];
        data[4] = attackProps[props[1]][0];
        data[5] = attackProps[props[1]][1];
        data[6] = attackProps[props[1]][2];
        data[7] = attackProps[props[1]][3];
        return data;
    }

    public final void deactivate() {
        props[8] = 0;
    }

    public final boolean isActive() {
        // Counts as active until props[7] is set to -1, which spawnDebris does; this is separate
        // from props[8] visibility.
        if (props[7] != -1) return true;
        return false;
    }

    public final int[] getBodyBox(boolean movingObject) {
        int[] box = new int[5];
        // With movingObject set, the box is offset by one step of velocity, which predicts next
        // frame's position.
        short dx = movingObject ? props[11] : 0;
        short dy = movingObject ? props[12] : 0;
        box[0] = props[3] - (props[9] >> 1) + dx;
        box[1] = props[5] + props[4] - props[10] + dy;
        box[2] = props[9];
        box[3] = props[10];
        box[4] = props[5];
        return box;
    }
}
