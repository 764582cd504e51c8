package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ActorWalker extends StaticObject
{

    /**
     * Stage -1 until set elsewhere. Below 3, type 8 walkers draw a shadow and spawn an effect on
     * init.
     */
    public static int stage;
    public static short[][][] walkerFrames;
    public static short[][][] walkerModules;
    public static short[][][] walkerAnims;
    public static short[][][] walkerPlacements;
    public static short[] spawnData;
    public boolean moving;

    static {
        // The local 24-entry array is filled and then discarded; only spawnData and walkerPlacements get
        // values here.
        ActorWalker.stage = -1;
        ActorWalker.spawnData = new short[8];
        final short[] array = new short[24];
        array[0] = 26;
        array[1] = 43;
        array[2] = 30;
        array[3] = 37;
        array[4] = 30;
        array[5] = 37;
        array[6] = 60;
        array[7] = 60;
        array[8] = 44;
        array[9] = 64;
        array[10] = 30;
        array[11] = 80;
        array[12] = 24;
        array[13] = 46;
        array[14] = 20;
        array[15] = 20;
        array[16] = 30;
        array[17] = 60;
        array[18] = 40;
        array[19] = 40;
        array[20] = 20;
        array[21] = 20;
        array[22] = 80;
        array[23] = 160;
        ActorWalker.walkerPlacements = null;
    }
    
    public ActorWalker() {
        super();
        this.props[7] = -1;
    }

    public final void init(final short[] record, final short id) {
        try {
            // Copies fields out of the spawn record[0..8]. Type goes to both props[1] and
            // props[14], and record[7] goes to the shared spawnData[0].
            this.props[0] = id;
            this.props[1] = record[0];
            this.props[14] = record[0];
            this.props[3] = record[1];
            this.props[4] = record[2];
            this.props[5] = record[3];
            this.props[11] = record[4];
            this.props[12] = record[5];
            this.props[13] = record[6];
            // spawnData is static, so the last walker initialized sets the x threshold used by
            // updateState for every walker.
            ActorWalker.spawnData[0] = record[7];
            this.props[6] = record[8];
            this.props[9] = 40;
            this.props[10] = 20;
            this.props[8] = 1;
            this.props[7] = 0;
            this.setData(ActorWalker.walkerModules, ActorWalker.walkerFrames, ActorWalker.walkerAnims, GameCanvas.actorImages, 21);
            this.setAction(0);
            this.moving = false;
            if (this.props[14] == 8 && ActorWalker.stage < 3) {
                // The effect is placed 70 above the top bar offset props[10]. Init quits quietly
                // when no effect slot is free.
                final short[] spawn = { 24, this.props[3], (short)(this.props[4] - this.props[10] + 70), this.props[5], 3, -1 };
                final int slot = GameCanvas.findFreeSlot(StaticObject.gameRef.sprites);
                if (slot < 0) {
                    return;
                }
                StaticObject.gameRef.sprites[slot].setup(slot, spawn);
            }
        }
        catch (Exception ex) {
            System.out.println(new StringBuffer("ActorWalker init err : ").append(ex).toString());
            ex.printStackTrace();
        }
    }

    /**
     * Each walker type raises its prompt flag while moving and unlocked. The flags are static, so
     * walkers sharing a type overwrite one another's result.
     */
    public final void updateState() {
        switch (this.props[1]) {
            case 0:
            case 11: {
                if (this.moving && !GameCanvas.walker0Locked) {
                    GameCanvas.walker0Prompt = true;
                    return;
                }
                GameCanvas.walker0Prompt = false;
                return;
            }
            case 4:
            case 9: {
                if (this.moving && !GameCanvas.walker4Locked) {
                    GameCanvas.walker4Prompt = true;
                    return;
                }
                GameCanvas.walker4Prompt = false;
                return;
            }
            case 7:
            case 13: {
                if (this.moving && !GameCanvas.walker7Locked) {
                    GameCanvas.walker7Prompt = true;
                }
                else {
                    GameCanvas.walker7Prompt = false;
                }
                // Type 13 sets lastAnimType only in scene 9 at task 26, once the player's x has
                // reached spawnData[0].
                if (this.props[1] == 13 && GameCanvas.currentScene == 9 && TaskManager.getCurrentIndex() == 26 && GameCanvas.players[0].props[3] >= ActorWalker.spawnData[0]) {
                    GameCanvas.players[0].lastAnimType = (byte)this.props[1];
                    return;
                }
                break;
            }
            case 8:
            case 10: {
                if (this.moving && !GameCanvas.walker8Locked) {
                    GameCanvas.walker8Prompt = true;
                    return;
                }
                GameCanvas.walker8Prompt = false;
                return;
            }
            case 12: {
                if (this.moving) {
                    GameCanvas.walker12Prompt = true;
                    return;
                }
                GameCanvas.walker12Prompt = false;
                return;
            }
            case 15:
            case 16:
            case 17:
            case 18:
            case 19: {
                if (GameCanvas.players[0].props[3] >= ActorWalker.spawnData[0]) {
                    GameCanvas.players[0].lastAnimType = (byte)this.props[1];
                }
                break;
            }
            case 20: {
                if (this.moving) {
                    GameCanvas.walker20Prompt = true;
                    return;
                }
                GameCanvas.walker20Prompt = false;
                return;
            }
        }
    }

    public final void render(final Graphics graphics) {
        if (this.props[8] == 1) {
            if (this.props[1] == 0) {
                this.drawShadowEllipse(graphics, this.props[9], 3);
            }
            else if (this.props[1] != 8 && this.props[1] != 20) {
                this.drawShadowEllipse(graphics, this.props[9], 0);
            }
            switch (this.props[1]) {
                case 0: {
                    // The vertical position drifts each frame by the animation offset; types 0, 4
                    // and 5 use tables 11, 13 and 12.
                    this.props[4] += DrawUtil.nextAnimState(11, 10);
                    break;
                }
                case 4: {
                    this.props[4] += DrawUtil.nextAnimState(13, 10);
                    break;
                }
                case 5: {
                    this.props[4] += DrawUtil.nextAnimState(12, 10);
                    break;
                }
            }
            if (this.props[1] == 8 && ActorWalker.stage < 3) {
                this.drawShadow(graphics);
            }
            else {
                this.drawObject(graphics);
            }
            GameCanvas.drawOverlay(graphics, this.props[1]);
        }
    }

    public final void setAction(final int action) {
        this.animFrame = 0;
        this.props[2] = (short)action;
    }

    public final void reset() {
        this.props[7] = -1;
    }

    /**
     * The sign of props[11] follows facing: positive when props[6] is 3, negative otherwise,
     * whatever sign speedX has.
     */
    public final void setSpeed(final int speedX, final int speedY, final int speedZ) {
        if (this.props[6] == 3) {
            this.props[11] = (short)Math.abs(speedX);
        }
        else {
            this.props[11] = (short)-Math.abs(speedX);
        }
        this.props[12] = (short)speedY;
        this.props[13] = (short)speedZ;
    }

    /**
     * With keepFacing false the facing is flipped between 3 and 2. This also overwrites the static
     * spawnData[0] threshold.
     */
    public final void setDirection(final int facing, final boolean keepFacing) {
        ActorWalker.spawnData[0] = (short)facing;
        this.props[6] = (short)facing;
        if (!keepFacing) {
            if (this.props[6] == 3) {
                this.props[6] = 2;
            }
            else {
                this.props[6] = 3;
            }
        }
    }
}
