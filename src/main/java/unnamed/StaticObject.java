package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A pooled scene object whose state lives mostly in the shared properties array, so callers can
 * read and write fields by index.
 */
public class StaticObject {
    public int shadowRadius = 0;
    public int[] attrs = new int[5];
    // Shared object properties; index 7 holds -1 while the object is inactive.
    public short[] props = new short[19];
    private short[][][] frameParts;
    private short[][][] clipRects;
    private short[][][] actionFrames;
    private Image[] images;
    public static GameCanvas gameRef;
    public int animFrame = 0;
    public int frameIndex = 0;
    public short duration;
    public int variant;

    public StaticObject() {
        // A fresh object starts inactive until setup assigns it an id.
        props[7] = -1;
    }

    /**
     * Only the game reference is kept; the sound player argument is ignored.
     */
    public static final void setWorld(GameCanvas game, Object sound) {
        gameRef = game;
    }

    public final void setData(short[][][] parts, short[][][] clips, short[][][] frames, Image[] imageList, int value) {
        this.frameParts = parts;
        this.clipRects = clips;
        this.actionFrames = frames;
        this.images = imageList;
        this.variant = value;
    }

    /**
     * Activates the object from a six-entry record: type, x, y, the value stored at index 5, draw
     * mode and duration. Type also selects the animation data set through index 14, and the action
     * always restarts at 0.
     */
    public final void setup(int id, short[] data) {
        this.animFrame = 0;
        this.props[7] = 0;
        this.props[0] = (short) id;
        this.props[2] = 0;
        this.props[1] = data[0];
        this.props[14] = data[0];
        this.props[3] = data[1];
        this.props[4] = data[2];
        // Type 17 is placed 12 to the right and 3 lower than its record says, so its stored
        // position differs from the data it came from.
        if (data[0] == 17) {
            this.props[3] = (short) (this.props[3] + 12);
            this.props[4] = (short) (this.props[4] + 3);
        }

        this.props[5] = data[3];
        this.props[6] = data[4];
        // Index 17 is the play mode. Mode 0 loops the animation, and mode 1 holds on the last
        // frame.
        this.props[17] = 0;
        this.duration = data[5];
    }

    /**
     * Resolves frameIndex from the current action's frame list. It wraps or clamps frame first, so
     * an overrun never indexes past the list.
     */
    public final void updateFrame() {
        try {
            // For example, with a 4-entry list and frame 4, mode 1 clamps frame to 3 and mode 0
            // wraps it to 0.
            if (this.animFrame >= this.actionFrames[this.props[14]][this.props[2]].length) {
                if (this.props[17] == 1) {
                    this.animFrame = this.actionFrames[this.props[14]][this.props[2]].length - 1;
                } else {
                    this.animFrame = 0;
                }
            }

            this.frameIndex = this.actionFrames[this.props[14]][this.props[2]][this.animFrame];
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(new StringBuffer("StaticObject frameUpdate error = ").append(e).append("frameIndex= ").append(this.frameIndex).append(",type = ").append(this.props[1]).append(",action = ").append(this.props[2]).append(",frame= ").append(this.animFrame).append(",dataIndex ").append(this.props[14]).append(",testValue ").append(this.variant).append(",playMode = ").append(this.props[17]).append(",listLen = ").append(this.actionFrames[this.props[14]][this.props[2]].length).toString());
        }

    }

    /**
     * Returns true once frame has moved past the last entry of the current action. A lookup
     * failure counts as not finished.
     */
    public final boolean hasArrivedMaxFrame() {
        try {
            if (this.animFrame < this.actionFrames[this.props[14]][this.props[2]].length) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(new StringBuffer("arriveMaxFrame = ").append(e).append(" , data ").append(this.props[14]).append(" ,action ").append(this.props[2]).append(",Object_Share_Property[Property_Object_Type] ").append(this.props[1]).toString());
            return false;
        }

        return true;
    }

    public boolean isActive() {
        return this.props[7] != -1;
    }

    /**
     * The shadow always comes from data set 8 and scene image 8, using the first frame of the
     * current stage's action. It is anchored at the object's y plus index 5.
     */
    public final void drawShadow(Graphics graphics) {
        this.frameIndex = this.actionFrames[8][ActorWalker.stage][0];
        short[] part = this.frameParts[8][this.frameIndex];
        short[] clip = this.clipRects[8][Math.abs(part[1]) - 1];
        int x = this.props[3] + part[2] - GameCanvas.cameraX;
        int y = this.props[4] + this.props[5] + part[3] - GameCanvas.cameraY;
        // The clip is cleared so an earlier sprite's clip cannot cut off the shadow.
        DrawUtil.resetClip(graphics);
        // Anchor 20 is TOP|LEFT, so x and y give the region's top-left corner.
        graphics.drawRegion(GameCanvas.sceneImages[8], clip[0], clip[1], clip[2], clip[3], 0, x, y, 20);
    }

    /**
     * Draws one animation step, then advances frame. When the action ends, a timed object counts
     * down one unit of its duration.
     */
    public final void drawObject(Graphics graphics) {
        try {
            this.updateFrame();
            short[] parts = this.frameParts[this.props[14]][this.frameIndex];

            // Each frame part takes four entries: image id, clip id, x offset, y offset.
            for (int part = 0; part < parts.length >> 2; ++part) {
                int offset = part << 2;
                short[] clip = this.clipRects[this.props[14]][Math.abs(parts[offset + 1]) - 1];
                // Negative ids in the image or clip slot carry the transform; their absolute
                // values are the real indices.
                byte transform = getQuadrant(parts[offset], parts[offset + 1]);
                int picId = Math.abs(parts[offset]);
                Image image;
                if ((image = this.images[picId]) == null) {
                    System.out.println(new StringBuffer("PIC NOT EXIST picId = ").append(picId).append(" SP = ").append(GameCanvas.currentTask).append(" pic  ").append(this.props[14]).append(", testValue").append(this.variant).toString());
                } else if (image != null) {
                    // Draw mode 2 mirrors the part around the object's x by subtracting the offset
                    // and the clip width. Mode 3 draws the part unmirrored, and any other mode
                    // draws nothing.
                    switch (this.props[6]) {
                        case 2:
                            DrawUtil.drawSpriteFlipped(graphics, clip, this.props[3] - GameCanvas.cameraX - parts[part * 4 + 2] - clip[2], this.props[5] + this.props[4] - GameCanvas.cameraY + parts[part * 4 + 3], transform, image);
                            break;
                        case 3:
                            DrawUtil.drawSprite(graphics, clip, this.props[3] + parts[offset + 2] - GameCanvas.cameraX, this.props[4] + this.props[5] + parts[offset + 3] - GameCanvas.cameraY, transform, image);
                    }
                }
            }

            ++this.animFrame;
            if (this.hasArrivedMaxFrame()) {
                this.tickDuration();
            }

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(new StringBuffer("StaticObject objectDraw() error =  ").append(e).append(",type ").append(this.props[14]).append(",testImageIndex= ").append(this.frameIndex).append(",ACTION = ").append(this.props[2]).toString());
        }
    }

    /**
     * A duration of 0 or less means the object lives until something else clears it. Otherwise it
     * deactivates on the tick that brings the count to 0.
     */
    public final void tickDuration() {
        if (this.duration > 0) {
            --this.duration;
            if (this.duration <= 0) {
                this.props[7] = -1;
            }
        }

    }

    /**
     * Draws a black ellipse under the object. While y is negative, the ellipse's radius grows by 1
     * per call, up to half of width, if index 12 is positive. Otherwise it shrinks by 1 per call,
     * down to 10.
     */
    public final void drawShadowEllipse(Graphics graphics, int width, int offset) {
        graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        graphics.setColor(0);
        if (this.props[4] < 0) {
            if (this.props[12] > 0) {
                ++this.shadowRadius;
                if (this.shadowRadius > width >> 1) {
                    this.shadowRadius = width >> 1;
                }
            } else {
                --this.shadowRadius;
                if (this.shadowRadius < 10) {
                    this.shadowRadius = 10;
                }
            }

            graphics.fillArc(this.props[3] - GameCanvas.cameraX - this.shadowRadius - offset, this.props[5] - 3 - GameCanvas.cameraY - offset, this.shadowRadius * 2, 4, 0, 360);
        } else {
            // Grounded objects get a fixed ellipse of full width and height 6, centred on x.
            graphics.fillArc(this.props[3] - width / 2 - GameCanvas.cameraX - offset, this.props[5] - 3 - GameCanvas.cameraY + offset, width, 6, 0, 360);
        }

    }

    public static final void resetClip(Graphics graphics) {
        graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    // Maps the signs of the two values to a transform index from 0 to 3.
    public static final byte getQuadrant(int first, int second) {
        if (first < 0 || second < 0) {
            if (first >= 0 && second < 0) {
                return 1;
            }

            if (first < 0 && second >= 0) {
                return 2;
            }

            if (first < 0 && second < 0) {
                return 3;
            }
        }

        return 0;
    }

    /**
     * An axis-aligned overlap test using x and y as the top-left corner and indices 9 and 10 as
     * width and height. Touching edges do not count as overlap.
     */
    public final boolean collidesWith(StaticObject other) {
        return this.props[3] < other.props[3] + other.props[9] && this.props[3] + this.props[9] > other.props[3] && this.props[4] < other.props[4] + other.props[10] && this.props[4] + this.props[10] > other.props[4];
    }

    public final boolean collidesWithRect(int[] rect) {
        // On stage 0, the first object of type 20 decides the result, with this box shifted up and
        // left by 20. Otherwise the plain box below is used.
        if (GameCanvas.currentTask == 0) {
            for (int index = 0; index < GameCanvas.triggers.length; ++index) {
                if (GameCanvas.triggers[index].props[1] == 20) {
                    if (this.props[3] - 20 < rect[0] + rect[2] && this.props[3] - 20 + this.props[9] > rect[0] && this.props[5] - 20 + this.props[4] < rect[1] + rect[3] && this.props[5] - 20 + this.props[4] + this.props[10] > rect[1]) {
                        return true;
                    }

                    return false;
                }
            }
        }

        return this.props[3] < rect[0] + rect[2] && this.props[3] + this.props[9] > rect[0] && this.props[5] + this.props[4] < rect[1] + rect[3] && this.props[5] + this.props[4] + this.props[10] > rect[1];
    }

    /**
     * The box is centred on x and ends at the feet (index 5 plus y). Entry 4 repeats index 5 as a
     * depth value for the caller.
     */
    public final int[] getHitBox(boolean withOffset) {
        int[] box = new int[5];
        short offsetX = withOffset ? this.props[11] : 0;
        short offsetY = withOffset ? this.props[12] : 0;
        box[0] = this.props[3] - (this.props[9] >> 1) + offsetX;
        box[1] = this.props[5] + this.props[4] - this.props[10] + offsetY;
        box[2] = this.props[9];
        box[3] = this.props[10];
        box[4] = this.props[5];
        return box;
    }

    /**
     * Unlike getHitBox, this box ignores y and uses index 13 as its vertical offset, which also
     * shifts the depth in entry 4.
     */
    public int[] getBodyBox(boolean withOffset) {
        int[] box = new int[6];
        short offsetX = withOffset ? this.props[11] : 0;
        short offsetY = withOffset ? this.props[13] : 0;
        box[0] = this.props[3] - (this.props[9] >> 1) + offsetX;
        box[1] = this.props[5] - this.props[10] + offsetY;
        box[2] = this.props[9];
        box[3] = this.props[10];
        box[4] = this.props[5] + offsetY;
        return box;
    }
}
