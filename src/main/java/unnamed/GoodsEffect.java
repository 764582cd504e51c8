package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Pooled pickup or floating-text effect. Each type index selects a row in pictures, modules,
 * actions, hitBoxes and labels, so all five tables must keep the same length of 29 rows.
 */
public final class GoodsEffect extends StaticObject {

    // 各物品类型的图片切片
    public static final short[][][] pictures = {
        {{1, 1, 15, 14}},
        {{18, 2, 13, 13}},
        {{36, 3, 9, 12}},
        {},
        {},
        {{0, 17, 14, 14}},
        {},
        {},
        {{50, 19, 12, 11}},
        {{64, 18, 15, 13}},
        {{1, 34, 12, 12}},
        {},
        {},
        {},
        {},
        {},
        {},
        {},
        {},
        {},
        {},
        {},
        {},
        {},
        {},
        {{0, 0, 7, 12}, {7, 0, 11, 12}, {18, 0, 13, 12}, {31, 0, 11, 12}},
        {{0, 0, 16, 42}, {16, 20, 26, 22}},
        {{0, 0, 15, 13}},
        {{0, 0, 25, 24}}
    };
    // 各物品类型的帧组成数据
    public static final short[][][] modules = {
        {{6, 1, -7, -14}},
        {{6, 1, -6, -13}},
        {{6, 1, -5, -12}},
        {},
        {},
        {{6, 1, -7, -14}},
        {},
        {},
        {{6, 1, -6, -11}},
        {{6, 1, -7, -13}},
        {{6, 1, -6, -12}},
        {},
        {},
        {},
        {},
        {},
        {},
        {},
        {},
        {},
        {},
        {},
        {},
        {},
        {},
        {{0, 1, -3, -12}, {0, 2, -5, -12}, {0, 3, -6, -12}, {0, 4, -5, -12}},
        {{1, 1, -8, -42}, {1, 2, -13, -22}},
        {{2, 1, -7, -13}},
        {{3, 1, -12, -24}}
    };
    // 各物品类型的动作帧序列
    public static final short[][][] actions = {
        {{0}},
        {{0}},
        {{0}},
        {},
        {},
        {{0}},
        {},
        {{0}},
        {{0}},
        {{0}},
        {{0}},
        {},
        {},
        {},
        {},
        {},
        {},
        {},
        {},
        {},
        {},
        {},
        {},
        {},
        {},
        {{0, 1, 2, 3}, {0, 1, 2, 3}},
        {{0}, {1}},
        {{0}, {0}},
        {{0}, {0}}
    };
    /**
     * Per-type hit box as x offset, y offset, width and height, applied by getBounds relative to
     * position and height.
     */
    public static int[][] hitBoxes = {
        {-13, -24, 20, 24},
        {-13, -24, 23, 12},
        {-13, -24, 15, 12},
        {-13, -24, 16, 12},
        {-13, -24, 20, 24},
        {-13, -24, 23, 12},
        {-13, -24, 15, 12},
        {-13, -24, 16, 12},
        {-13, -24, 20, 24},
        {-13, -24, 23, 12},
        {-13, -24, 15, 12},
        {-13, -24, 16, 12},
        {-13, -24, 20, 24},
        {-13, -24, 23, 12},
        {-13, -24, 15, 12},
        {-13, -24, 16, 12},
        {-13, -24, 20, 24},
        {-13, -24, 23, 12},
        {-13, -24, 15, 12},
        {-13, -24, 16, 12},
        {-13, -24, 20, 24},
        {-13, -24, 23, 12},
        {-13, -24, 15, 12},
        {-13, -24, 16, 12},
        {-13, -24, 20, 24},
        {-13, -24, 20, 24},
        {-13, -24, 23, 12},
        {-13, -24, 15, 12},
        {-13, -24, 16, 12}
    };
    /**
     * Only types 25 to 28 use this, indexed by type % 25. For example, type 26 shows "金币+200" and
     * type 28 shows "生命值+30".
     */
    public static final int[] scoreValues = {100, 200, 15, 30};
    public static final String[] labels = {
        "铜", "脏羊毛", "狼牙", "", "", "亚麻布", "", "", "金", "绢", "钻石",
        "", "", "", "", "", "", "", "", "", "", "", "", "", "",
        "金币+", "金币+", "生命值+", "生命值+"
    };
    /**
     * Ticks left before the effect starts blinking out. It is set to 100 on spawn.
     */
    public int timer;
    public int speed;
    public boolean landed;
    /**
     * Current position in DrawUtil.animSequences[10]. It drives the idle bob once the effect has
     * landed.
     */
    public int bounceIndex;
    /**
     * Remaining blink toggles after timer expires. The object deactivates once this drops below
     * zero.
     */
    public int flashCount;
    /**
     * Set by computeBounce to twice the number of steps taken to reach the target height.
     */
    public int jumpSteps;
    /**
     * How far the label has risen. It grows 4 per tick, and the object deactivates at 50, which is
     * about 13 ticks.
     */
    public int fadeTick;
    public int frame;
    public boolean fadingOut;

    /**
     * A new object starts inactive, so findFreeSlot can hand it out.
     */
    public GoodsEffect() {
        deactivate();
    }

    /**
     * id must be this object's own slot index in GameCanvas.goodsEffects. ext is not used.
     */
    public final void spawn(final int id, final int typeId, final int ext, final int posX, final int posY, final int posZ) {
        props[0] = (short) id;
        props[1] = (short) typeId;
        props[2] = 0;
        props[7] = 0;
        props[14] = props[1];
        props[6] = 3;
        props[8] = 1;
        props[3] = (short) posX;
        // Clamp x into the visible horizontal range so the item never spawns off-screen.
        if (props[3] > GameCanvas.cameraX + GameCanvas.viewWidth) {
            props[3] = (short) (GameCanvas.cameraX + GameCanvas.viewWidth);
        } else if (props[3] < GameCanvas.cameraX) {
            props[3] = (short) GameCanvas.cameraX;
        }
        props[4] = (short) posY;
        props[5] = (short) posZ;
        timer = 100;
        speed = 4;
        this.fadingOut = false;
        frame = 0;
        fadeTick = 0;
        bounceIndex = 0;
        this.landed = false;
        // Random sideways drift, with an upward launch sized to reach a height of 50 plus a random
        // spread.
        setSpeed(DrawUtil.randomSigned(3), this.computeBounce(this.speed, 50 + DrawUtil.randomSigned(11)), DrawUtil.randomSigned(2));
        setData(modules, pictures, actions, GameCanvas.goodsImages, 22);
        // Visibility flag props[8] starts at 1 and is toggled by the blink phase in update.
        props[17] = 0;
        flashCount = 20;
    }

    public static final void playSparkles(final int posX, final int posY, final int posZ) {
        // The list repeats the four sparkle types, so each has an equal chance. Eight spawns are
        // attempted. When the pool is full, the extra spawns are silently dropped.
        final int[] types = {25, 26, 27, 28, 25, 26, 27, 28, 25, 26, 27, 28, 25, 26, 27, 28};
        if (GameCanvas.goodsEffects != null) {
            for (int i = 0; i < 8; ++i) {
                int freeSlot;
                if ((freeSlot = GameCanvas.findFreeSlot(GameCanvas.goodsEffects)) != -1) {
                    GameCanvas.goodsEffects[freeSlot].spawn(freeSlot, types[DrawUtil.randomIndex(types.length)], 0, posX, posY, posZ);
                }
            }
        }
    }

    public static final void playCoinBurst(final int posX, final int posY, final int posZ) {
        // Only coin types 25 and 26 appear here, with each making up half of the list.
        final int[] types = {25, 25, 26, 26, 26, 25};
        if (GameCanvas.goodsEffects != null) {
            for (int i = 0; i < types.length; ++i) {
                int freeSlot;
                if ((freeSlot = GameCanvas.findFreeSlot(GameCanvas.goodsEffects)) != -1) {
                    GameCanvas.goodsEffects[freeSlot].spawn(freeSlot, types[DrawUtil.randomIndex(types.length)], 0, posX, posY, posZ);
                }
            }
        }
    }

    public final void setAction(int act) {
        try {
            animFrame = 0;
            props[2] = (short) act;
        } catch (Exception ex) {
            System.out.println("changeAction  goods" + ex);
        }
    }

    public final void setSpeed(int speedX, int speedY, int speedZ) {
        props[11] = (short) speedX;
        props[12] = (short) speedY;
        props[13] = (short) speedZ;
    }

    // 计算达到目标高度所需的初始上抛速度
    public final int computeBounce(int initialSpeed, int targetHeight) {
        jumpSteps = 0;
        int curSpeed;
        int curHeight = curSpeed = 0;
        while (curHeight < targetHeight) {
            curSpeed += initialSpeed;
            curHeight += curSpeed;
            jumpSteps += 2;
        }
        return -curSpeed;
    }

    public final void updatePhysics() {
        props[4] += props[12];
        if (GameCanvas.canMove(props[3], props[11])) {
            props[3] += props[11];
        }
        if (GameCanvas.isInsideWorld(props[5] + props[13])) {
            props[5] += props[13];
        }
        // Keep depth within the range stored in players[0].attrs, where attrs[0] is the
        // minimum and attrs[1] is the maximum.
        if (props[5] >= GameCanvas.players[0].attrs[1]) {
            props[5] = (short) GameCanvas.players[0].attrs[1];
        }
        if (props[5] <= GameCanvas.players[0].attrs[0]) {
            props[5] = (short) GameCanvas.players[0].attrs[0];
        }
    }

    public final void render(final Graphics g) {
        try {
            if (props[8] == 1) {
                drawGroundShadow(g);
                drawObject(g);
            }
            // The label is drawn only during the fade-out phase.
            if (!this.fadingOut) {
                return;
            }
            drawLabel(g);
        } catch (Exception ex) {
            System.out.println(" goods draw" + ex);
        }
    }

    public final void drawLabel(final Graphics g) {
        g.setClip(0, 0, GameCanvas.viewWidth, GameCanvas.viewHeight);
        // The label alternates between red (0xFF0000) and white each frame.
        if (frame % 2 == 0) {
            g.setColor(16711680);
        } else {
            g.setColor(16777215);
        }
        // Reward types add a score number after the label. Item types show "得到" followed by the
        // name instead.
        if (props[1] >= 25) {
            g.drawString(labels[props[1]] + scoreValues[props[1] % 25], props[3] - GameCanvas.cameraX, props[4] + props[5] - 30 - fadeTick - GameCanvas.cameraY, 17);
        } else {
            g.drawString("得到" + labels[props[1]], props[3] - GameCanvas.cameraX, props[4] + props[5] - 30 - fadeTick - GameCanvas.cameraY, 17);
        }
    }

    /**
     * 每帧更新：运动、落地弹跳、文字上浮与闪烁消失
     */
    public final void update() {
        try {
            updatePhysics();
            // A landed item bobs in a loop by adding each entry of the bob sequence to its height.
            if (this.landed) {
                if (bounceIndex < DrawUtil.animSequences[10].length - 1) {
                    ++bounceIndex;
                } else {
                    bounceIndex = 0;
                }
                props[4] += DrawUtil.animSequences[10][bounceIndex];
            } else if (props[2] == 0) {
                // Gravity: downward speed grows by `speed` every tick.
                setSpeed(props[11], props[12] + speed, props[13]);
                // Reaching the ground at height 0 or below pins the item at -10 and stops all
                // motion. Types with a second action switch to it.
                if (props[4] >= 0) {
                    props[4] = -10;
                    this.landed = true;
                    props[11] = 0;
                    props[13] = 0;
                    props[12] = 0;
                    if (actions[props[1]].length > 1) {
                        setAction(1);
                    }
                }
            } else {
                // Objects in a non-zero action skip falling and land straight away.
                if (props[4] > 0) {
                    props[4] = -10;
                }
                props[12] = 0;
                this.landed = true;
            }
            if (this.fadingOut) {
                ++frame;
                fadeTick += 4;
                if (fadeTick >= 50) {
                    this.deactivate();
                    fadeTick = 0;
                    this.fadingOut = false;
                }
            }
            // While paused or fading, the expiry countdown is frozen.
            if (GameCanvas.paused || this.fadingOut) {
                return;
            }
            --timer;
            if (timer <= 0) {
                // Each tick flips visibility. With 20 toggles, this gives about 21 ticks of
                // blinking before removal.
                if (flashCount-- % 2 == 0) {
                    props[8] = 0;
                } else {
                    props[8] = 1;
                }
                if (flashCount < 0) {
                    timer = 0;
                    this.deactivate();
                }
            }
        } catch (Exception ex) {
            System.out.println("goods " + ex);
        }
    }

    public final void drawGroundShadow(final Graphics g) {
        g.setClip(0, 0, GameCanvas.viewWidth, GameCanvas.viewHeight);
        g.setColor(0);
        g.fillArc(props[3] - 10 - GameCanvas.cameraX, props[5] - 10 - GameCanvas.cameraY, 20, 6, 0, 360);
    }

    public final int[] getBounds() {
        final int[] source = hitBoxes[props[1]];
        // The fifth element is the depth, so callers can compare depth for overlap.
        return new int[]{props[3] + source[0], props[5] + props[4] + source[1], source[2], source[3], props[5]};
    }

    public final void deactivate() {
        // props[7] == -1 marks the slot as free.
        props[7] = -1;
    }
}
