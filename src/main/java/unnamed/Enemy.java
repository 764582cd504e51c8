package unnamed;

import javax.microedition.lcdui.Graphics;

// props[]: 1 type, 3 x, 4 height, 5 depth, 6 facing, 7 sub state, 11-13 velocities
public final class Enemy extends StaticObject {

    public int targetSide = -1;
    public static int sideMode = 0;

    /**
     * Indexed by stateIndex in initialize; signed entries pick the branch in applyOffset (below
     * -30, -30 to -1, 0 to 29, 30 and up) and so which Offsets entry is read and which axes are
     * negated.
     */
    public static final byte[] kindTable = new byte[]{-59, 26, 21, 17, 11, 6, 0,
    59, -26, -21, -17, -11, -6,
    53, 48, 43, 38, 33, 30,
    -53, -48, -43, -38, -33, 30
    };
    public static final byte[] kindSequence = new byte[]{19, 0, 1, 2, 3};

    static {
        // these tables are built but not kept
        int[][] offsetPatterns = new int[][]{
            new int[]{60, -200, 0, 100, -200, 0, -60, -200, 0, -100, -200, 0},
            new int[]{60, -200, 0, 0, -200, -30, -60, -200, 0, 0, -200, 30},
            new int[]{60, -200, -30, 60, -200, 0, 60, -200, 30},
            new int[]{-60, -200, -30, -60, -200, 0, -60, -200, 30}
        };
        byte[][] altKindTable = new byte[][]{
            new byte[]{19, 0, 1},
            new byte[]{20, 2},
            new byte[]{21, 3},
            new byte[]{22, 4},
            new byte[]{23, 5},
            new byte[]{24, 6},
            new byte[]{17, 12},
            new byte[]{16, 11},
            new byte[]{15, 10},
            new byte[]{14, 9},
            new byte[]{13, 8},
            new byte[]{7},
            new byte[]{7, 8, 14},
            new byte[]{9, 15},
            new byte[]{10, 16},
            new byte[]{11, 17},
            new byte[]{12, 18},
            new byte[]{24, 6},
            new byte[]{23, 5},
            new byte[]{22, 4},
            new byte[]{21, 3},
            new byte[]{20, 2},
            new byte[]{19, 1},
            new byte[]{0}
        };
    }

    public int kind;
    public int offsetX;
    public int offsetY;
    public int offsetH;
    public boolean animated;
    private int stateIndex;
    private int phase;
    public static short bulletFrames[][][];
    public static short bulletModules[][][];
    public static short bulletAnims[][][];
    public static int[][] hitBoxes;
    public static int[][] attackProps;
    public static int[][] spawnOffsets;
    public boolean hit;
    public short startX;
    public short startY;
    public short startZ;
    public int counter;
    public int phaseTimer;

    public Enemy() {
        clearSubState();
        setData(bulletModules, bulletFrames, bulletAnims, GameCanvas.bulletImages, 13);
    }

    public final void initialize(int index, int type, int x, int y, int z, int speed, int dy, int dz, int facing, int targetSide, int state, int phase, boolean anim) {

        try {
            this.startX = (short) x;
            this.startY = (short) y;
            this.startZ = (short) z;

            this.props[0] = (short) index;
            this.props[1] = (short) type;

            // Width and height of the hit box are cached from the type's row, so hitBoxes must
            // have a row for every type used.
            this.props[9] = (short) hitBoxes[this.props[1]][2];
            this.props[10] = (short) hitBoxes[this.props[1]][3];

            this.props[14] = (short) type;
            this.props[7] = 0;
            this.props[6] = (short) facing;

            // Facing 2 places the object on the left of x and makes the horizontal speed negative,
            // whatever the sign of speed; any other facing goes right.
            if (this.props[6] == 2) {
                this.props[3] = (short) (x - spawnOffsets[type][0]);
                this.props[11] = (short) -Math.abs(speed);
            } else {
                this.props[3] = (short) (x + spawnOffsets[type][0]);
                this.props[11] = (short) Math.abs(speed);
            }

            this.props[12] = (short) dy;
            this.props[13] = (short) dz;

            this.props[4] = (short) (y + spawnOffsets[type][1]);
            this.props[5] = (short) z;

            this.targetSide = targetSide;

            this.props[17] = 0;
            stateIndex = state;
            this.phase = phase;

            // stateIndex must lie within kindTable, or the catch below swallows the exception and
            // leaves the object half set up.
            kind = kindTable[stateIndex];

            this.phaseTimer = 0;
            this.animated = anim;
            setFrame(stateIndex);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("nullet init error  " + e);

        }
    }

    public final void setFrame(int frame) {
        this.animFrame = 0;
        this.props[2] = (short) frame;
    }

    public final void update() {

        // Non-animated objects do not move; they are released the first time hasArrivedMaxFrame reports
        // true.
        if (!animated) {
            if (hasArrivedMaxFrame()) {
                this.clearSubState();
                targetSide = -1;
                hit = false;
                return;
            }

        } else {

            // Paused frames skip movement and the out-of-view check.
            if (GameCanvas.paused || GameCanvas.collisionsPaused) {
                return;
            }

            switch (this.props[1]) {
                case 0:
                    // Speeds up by one unit per frame in whichever direction it already moves; a
                    // velocity of exactly zero counts as negative and starts drifting left.
                    this.props[11] += (this.props[11] > 0) ? 1 : -1;
                    this.move();
                    break;

                case 1:
                    if (this.props[4] >= 0) {
                        this.clearSubState();
                        targetSide = -1;
                        hit = false;
                    }

                    this.move();
                    break;

                case 2:
                    if (this.props[3] < GameCanvas.cameraX || this.props[3] > GameCanvas.cameraX + GameCanvas.viewWidth || hit) {
                        this.clearSubState();
                        targetSide = -1;
                        hit = false;
                    }
                    this.move();
                    break;
                case 3:
                    switch (this.props[7]) {
                        case 0:
                            if (this.props[4] >= 0) {
                                if (this.hit) {
                                    this.props[4] = 0;
                                    this.clearSubState();
                                    targetSide = -1;
                                    hit = false;
                                } else {
                                    setFrame(1);
                                    this.props[7] = 1;
                                }
                            } else {
                                this.move();
                            }
                            break;
                        case 1:
                            if (hasArrivedMaxFrame()) {
                                this.props[4] = 0;
                                this.clearSubState();
                                targetSide = -1;
                                hit = false;
                            }
                            break;
                    }
                    break;
                case 4:
                    this.props[12]++;
                    this.move();
                    if (this.props[4] >= 0) {
                        // Bounce on landing: vertical speed is negated and quartered, so 12
                        // becomes -3, then 0 on the next landing; once it reaches zero the sound
                        // plays and the sub state is cleared.
                        this.props[12] = (short) (-this.props[12] >> 2);
                        if (this.props[12] == 0) {
                            Sound.playSound(2, 6);
                            this.clearSubState();
                            this.hit = false;
                        }
                    }
                    break;

                case 5:

                    this.move();
                    if (this.props[4] >= 0) {
                        Sound.playSound(2, 6);
                        this.clearSubState();
                        int slot;
                        if ((slot = GameCanvas.findFreeSlot(GameCanvas.enemies)) >= 0) {
                            // Landing spawns a type 22 object on the ground (height 0) at this
                            // position and facing; if no slot is free, nothing is spawned.
                            GameCanvas.enemies[slot].initialize(slot, 22, this.props[3], 0, this.props[5], 10, 0, 0, this.props[6], 0, 0, 0, false);
                        }
                        this.hit = false;
                    }
                    break;

                case 6:
                    this.props[11] += (this.props[11] > 0) ? 20 : -20;
                    this.move();
                    break;

                case 7:
                    this.props[11] += (this.props[11] > 0) ? 1 : -1;
                    this.move();
                    break;
                case 8:
                    this.props[11] += (this.props[11] > 0) ? 1 : -1;
                    this.move();
                    break;
                case 9:
                    // sideMode, shared by all enemies, mirrors the horizontal wobble; depth always
                    // grows by 9 per frame.
                    if (sideMode == 2) {
                        this.props[3] += -MathUtil.arcStepX(3, phaseTimer, 100, 5);
                    } else {
                        this.props[3] += MathUtil.arcStepX(3, phaseTimer, 100, 5);

                    }
                    this.props[4] += -MathUtil.arcStepY(3, phaseTimer, 90, 10);
                    this.props[5] += 9;
                    checkTimeout(9);
                    break;
                case 10:

                    if (this.props[6] == 2) {
                        // The constant 2 is removed from the wobble so the path slants slightly
                        // against its facing.
                        this.props[3] -= MathUtil.arcStepX(5, phaseTimer, 80, 8) - 2;
                    } else {
                        this.props[3] += MathUtil.arcStepX(5, phaseTimer, 80, 8) - 2;
                    }
                    this.props[4] += -MathUtil.arcStepY(5, phaseTimer, 80, 8);
                    checkTimeout(12);
                    break;

                case 11:
                    switch (phase) {
                        case 2:
                            this.props[11] += (this.props[11] > 0) ? 1 : -1;
                            this.move();
                            break;
                        default:
                            // Phases other than 2 follow a fixed offset path from kind, not
                            // velocity; vertical speed is zeroed each frame.
                            this.applyOffset(kind);
                            this.props[12] = 0;
                            break;
                    }
                    break;
                case 12:
                case 13:
                    this.props[3] += this.props[11];
                    // Keeps flying only while unhit and GameCanvas.isOnScreen reports true for the current
                    // box; otherwise it is released at once.
                    if (!hit && GameCanvas.isOnScreen(this.props[3], this.props[4], this.props[5], this.props[9], this.props[10])) {
                        break;
                    }
                    this.clearSubState();
                    targetSide = -1;
                    hit = false;
                    break;
                case 18:
                    this.props[11] += (this.props[11] > 0) ? 1 : -1;
                    this.move();
                    break;
                case 21:
                    if (this.props[6] == 3) {
                        this.props[11] = 8;
                    } else {
                        this.props[11] = -8;
                    }
                    this.move();
                    break;
                default:
                    break;
            }

            // Any object that leaves the view is released, except type 5, which must stay alive to
            // reach the ground and spawn its follow-up.
            if (!GameCanvas.isInView(getHitBox(true)) && this.props[1] != 5) {
                this.clearSubState();
                targetSide = -1;
                hit = false;
            }

        }
    }

    private void applyOffset(int kind) {
        if (kind < 0) {
            if (kind <= -30) {
                // Offsets entries are scaled up by 8 (<<3) then down by 512 (>>9), a net divide by
                // 64: an entry of 640 moves 10 units.
                this.offsetX = (DrawUtil.fineCosTable[-(kind + 30)] << 3);
                this.offsetY = (DrawUtil.fineSinTable[-(kind + 30)] << 3);
                this.offsetH = (DrawUtil.fineSinTable[-(kind + 30)] << 3);
            } else {
                this.offsetX = (-DrawUtil.fineCosTable[-kind] << 3);
                this.offsetY = (-DrawUtil.fineSinTable[-kind] << 3);
                this.offsetH = (-DrawUtil.fineSinTable[-kind] << 3);
            }
        } else {
            if (kind >= 30) {
                this.offsetX = (-DrawUtil.fineCosTable[kind - 30] << 3);
                this.offsetY = (DrawUtil.fineSinTable[kind - 30] << 3);
                this.offsetH = (DrawUtil.fineSinTable[kind - 30] << 3);
            } else {
                this.offsetX = (DrawUtil.fineCosTable[kind] << 3);
                this.offsetY = (-DrawUtil.fineSinTable[kind] << 3);
                this.offsetH = (-DrawUtil.fineSinTable[kind] << 3);
            }
        }
        this.offsetX >>= 9;
        this.offsetY >>= 9;
        this.offsetH >>= 9;
        // Facing 3 adds the X step; any other facing subtracts it.
        this.props[3] += this.props[6] == 3 ? offsetX : -offsetX;
        // Phase 0 applies the step to depth, phase 1 to height; other phases change only x.
        switch (phase) {
            case 0:
                this.props[5] += this.offsetY;
                break;
            case 1:
                this.props[4] += this.offsetH;
                break;
        }
    }

    /**
     * counter is reset straight after incrementing, so only phaseTimer counts; at max the object
     * is released and a type 20 object is spawned at its ground position.
     */
    private void checkTimeout(int max) {
        this.counter++;
        this.phaseTimer++;
        this.counter = 0;
        if (this.phaseTimer >= max) {
            this.clearSubState();
            int slot;
            if ((slot = GameCanvas.findFreeSlot(GameCanvas.enemies)) >= 0) {
                GameCanvas.enemies[slot].initialize(slot, 20, this.props[3], 0, this.props[5], 10, 0, 0, this.props[6], 2, 0, 0, false);
            }
        }
    }

    /**
     * Index 12 drives height, 11 x and 13 depth; height increases toward 0, which is treated as
     * ground.
     */
    public final void move() {
        this.props[4] += this.props[12];
        this.props[3] += this.props[11];
        this.props[5] += this.props[13];

    }

    public final void render(Graphics g) {
        drawGroundShadow(g);
        drawObject(g);
    }

    public final void drawGroundShadow(Graphics g) {

        if (this.props[1] != 12 && this.props[1] != 13 && this.props[1] != 17) {
            g.setClip(0, 0, GameCanvas.viewWidth, GameCanvas.viewHeight);
            //fill in shadow
            g.setColor(0x000000);
            // Shadow is a 20x6 ellipse centred at x and depth, ignoring height, so it stays on the
            // ground while the object rises.
            g.fillArc(this.props[3] - 10 - GameCanvas.cameraX, this.props[5] - 3 - GameCanvas.cameraY, 20, 6, 0, 360);
        }
    }

    public final int[] getHitBox() {
        // This row is the shared table entry, so the type 17 adjustment below writes into hitBoxes
        // and stays for every later call.
        int[] hb = hitBoxes[this.props[1]];
        if (this.props[1] == 17) {
            if (this.props[6] == 2) {
                hb[0] = -260;
            } else {
                hb[0] = 150;
            }
        }

        if (isActive()) {
            // Returns x, top y (depth plus height plus offset), width, height and depth; null when
            // inactive.
            return new int[]{this.props[3] + hb[0], this.props[5] + this.props[4] + hb[1], hb[2], hb[3], this.props[5]};
        }
        return null;
    }

    /**
     * Start position as stored at spawn, truncated to short, plus facing and the type's frame
     * rectangle.
     */
    public final int[] getAttackProperty() {
        int[] stats = new int[8];
        stats[0] = startX;
        stats[1] = startY;
        stats[2] = startZ;
        stats[3] = this.props[6];
        stats[4] = attackProps[this.props[1]][0];
        stats[5] = attackProps[this.props[1]][1];
        stats[6] = attackProps[this.props[1]][2];
        stats[7] = attackProps[this.props[1]][3];
        return stats;
    }

    /**
     * -1 in props[7] marks the object as no longer in a sub state, which is how every branch
     * releases it.
     */
    public final void clearSubState() {
        this.props[7] = -1;
    }
}
