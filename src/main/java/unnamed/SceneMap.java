package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SceneMap {
    private static Image[] objectImages = new Image[30];

    private static Image[] groundImages = new Image[10];

    private static Image[] backImages = new Image[10];

    public static int[] layerWidth;

    public static int[] layerHeight;

    public static int[] layerX;

    public static int[] layerY;

    public static byte[] scrollSpeed;

    public static int[] layerOffsets;

    public static byte[] layerAuto;

    public static short[] layerTiled;

    public static int timer = 0;

    private static int mapX;

    private static int mapY;

    private static int sceneIndex;

    public static int[][][] objectData;

    public static int[][][] groundData;

    public static int[][][] backData;

    public static int[][] currentObjects;

    public static int[][] currentGround;

    public static int[][] currentBack;

    public static short[][] rollData;

    // Background mode per scene: -1 scrolls the back layers, 0 draws them fixed
    public static byte[] modes = {0, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};

    private static byte mode = -1;

    public int posX;

    public int posY;

    public int direction;

    public int drawFlag;

    public int cartoonIndex;

    public int picIndex;

    public int width;

    public int height;

    public int heightOffset;

    public static final int[][] wallAreas = {{352, 0, 176, 400}, {0, 144, 352, 48}, {528, 0, 496, 208}};

    public static byte entryStride = 6;

    public static byte lightStride = 5;

    public static short[][][] cartoonParts;

    public static short[][][] cartoonFrames;

    public static byte[][] cartoonSequences;

    public static int[] cartoonFrameIndex = new int[50];

    public static int currentCartoonFrame;

    private int currentFrame;

    private int sequenceIndex;

    public static int pendingFlag;

    private static int tick;

    public SceneMap(int entry) {
        try {
            // Record layout in mapObjects, six shorts per entry (entryStride): picture id (negative
            // means mirrored), x, height offset, y, draw flag, animation number (1-based, -1 for
            // none).
            direction = GameDataLoader.mapObjects[sceneIndex][entry * entryStride + 0];
            posX = GameDataLoader.mapObjects[sceneIndex][entry * entryStride + 1];
            heightOffset = GameDataLoader.mapObjects[sceneIndex][entry * entryStride + 2];
            posY = GameDataLoader.mapObjects[sceneIndex][entry * entryStride + 3];
            // The picture id is stored signed, so the lookup uses its absolute value; findIndex
            // returns -1 for an id missing from mapObjectPicIds, and the image access that follows then
            // throws into the catch below.
            picIndex = findIndex(GameDataLoader.mapObjectPicIds[sceneIndex], Math.abs(GameDataLoader.mapObjects[sceneIndex][entry * entryStride]));
            width = objectImages[picIndex].getWidth();
            height = objectImages[picIndex].getHeight();
            drawFlag = GameDataLoader.mapObjects[sceneIndex][entry * entryStride + 4];
            cartoonIndex = GameDataLoader.mapObjects[sceneIndex][entry * entryStride + 5];
            if (cartoonIndex != -1) {
                // Stored animation numbers are 1-based; -1 is kept as the "no animation" marker,
                // so a stored 3 becomes index 2.
                cartoonIndex = GameDataLoader.mapObjects[sceneIndex][entry * entryStride + 5] - 1;
            }
            // Direction keeps the signed id; drawObject mirrors the picture when it is negative.
            direction = GameDataLoader.mapObjects[sceneIndex][entry * entryStride];
        } catch (Exception e) {
            // A bad entry only logs, leaving the remaining fields at whatever was assigned before
            // the failure.
            System.out.println("init map error  " + e + " pic == " + picIndex + " sceneIndex == " + sceneIndex);
        }
    }

    public static final void releaseSceneImages() {
        try {
            if (objectImages != null) {
                for (int i = 0; i < objectImages.length; i++) {
                    objectImages[i] = null;
                }
            }
            if (groundImages != null) {
                for (int i = 0; i < groundImages.length; i++) {
                    groundImages[i] = null;
                }
            }
            if (backImages != null) {
                for (int i = 0; i < backImages.length; i++) {
                    backImages[i] = null;
                }
            }
            mapY = 0;
            mapX = 0;
            objectImages = null;
            backImages = null;
            groundImages = null;
        } catch (Exception e) {
            System.out.println("clearMap" + e);
            e.printStackTrace();
        }
        System.gc();
    }

    /**
     * Order matters: the base map data must be loaded before the old images are released and the
     * new ones loaded, and the mode and sizes read after.
     */
    public static final void loadScene(int sceneIdx) throws Exception {
        sceneIndex = sceneIdx;
        GameDataLoader.loadMapBase();
        releaseSceneImages();
        loadSceneImages();
        mode = modes[sceneIndex];
        // mapIndexList holds two values per scene, e.g. scene 3 reads entries 6 and 7.
        mapX = GameDataLoader.mapIndexList[sceneIndex << 1];
        mapY = GameDataLoader.mapIndexList[(sceneIndex << 1) + 1];
        if (objectData[sceneIndex] != null) {
            currentObjects = objectData[sceneIndex];
        } else {
            currentObjects = null;
        }
        if (groundData[sceneIndex] != null) {
            currentGround = groundData[sceneIndex];
        } else {
            currentGround = null;
        }
        if (backData[sceneIndex] != null) {
            currentBack = backData[sceneIndex];
        } else {
            currentBack = null;
        }
    }

    /**
     * Scenes 0 and 1 take object pictures from /res/city, all others from /res/map. When a layer
     * table is null for a scene, that image array stays null from releaseSceneImages.
     */
    private static void loadSceneImages() throws Exception {
        try {
            if (GameDataLoader.mapObjectPicIds[sceneIndex] != null) {
                objectImages = new Image[GameDataLoader.mapObjectPicIds[sceneIndex].length];

                for (int i = 0; i < GameDataLoader.mapObjectPicIds[sceneIndex].length; i++) {
                    if (sceneIndex == 0 || sceneIndex == 1) {
                        objectImages[i] = DrawUtil.loadImage("/res/city/" + GameDataLoader.mapObjectPicIds[sceneIndex][i] + ".png");
                        continue;
                    }
                    objectImages[i] = DrawUtil.loadImage("/res/map/" + GameDataLoader.mapObjectPicIds[sceneIndex][i] + ".png");
                }
            }
            if (GameDataLoader.mapGroundIds[sceneIndex] != null) {
                groundImages = new Image[GameDataLoader.mapGroundIds[sceneIndex].length];
                for (int i = 0; i < GameDataLoader.mapGroundIds[sceneIndex].length; i++) {
                    groundImages[i] = DrawUtil.loadImage("/res/map/ground" + GameDataLoader.mapGroundIds[sceneIndex][i] + ".png");
                }
            }
            if (GameDataLoader.mapLayerData[sceneIndex] != null) {
                // The last entry is the roll configuration index, not an image
                backImages = new Image[GameDataLoader.mapLayerData[sceneIndex].length - 1];
                layerWidth = new int[backImages.length];
                layerHeight = new int[backImages.length];
                layerX = new int[backImages.length];
                layerY = new int[backImages.length];
                scrollSpeed = new byte[backImages.length];
                layerOffsets = new int[backImages.length];
                layerAuto = new byte[backImages.length];
                layerTiled = new short[backImages.length];
                for (int i = 0; i < backImages.length; i++) {
                    backImages[i] = DrawUtil.loadImage("/res/map/back" + GameDataLoader.mapLayerData[sceneIndex][i] + ".png");
                }

                // The trailing entry of mapLayerData selects the rollData row for this scene's back
                // layers.
                initRollMap(GameDataLoader.mapLayerData[sceneIndex][backImages.length]);
            }
            System.gc();
        } catch (Exception e) {
            System.out.println("loadMap1 = " + e);
        }
    }

    /**
     * rollData row layout, five slots per field: 0-4 y, 5-9 scroll speed, 10-14 x, 15-19 tiled
     * flag, 20-24 auto-scroll flag. So at most five back layers are supported.
     */
    public static final void initRollMap(int cfgIdx) {
        try {
            for (int i = 0; i < backImages.length; i++) {
                scrollSpeed[i] = (byte) rollData[cfgIdx][i + 5];
                if (GameCanvas.gameMode == 2) {
                    // In game mode 2 the scroll offset starts at the configured x as well.
                    layerOffsets[i] = layerX[i] = rollData[cfgIdx][i + 10];
                } else {
                    layerX[i] = rollData[cfgIdx][i + 10];
                }
                layerTiled[i] = rollData[cfgIdx][i + 15];
                layerAuto[i] = (byte) rollData[cfgIdx][i + 20];
                layerY[i] = rollData[cfgIdx][i];
                if (layerTiled[i] == 0) {
                    layerWidth[i] = (short) backImages[i].getWidth();
                } else {
                    // A tiled layer is given an extra 240 pixels of repeat width, e.g. a 200-wide
                    // image repeats every 440 pixels.
                    layerWidth[i] = (short) backImages[i].getWidth() + 240;
                }
                layerHeight[i] = (short) backImages[i].getHeight();
            }
        } catch (Exception e) {
            System.out.println("initRollMap error  " + e);
        }
    }

    /**
     * A draw flag of -1 hides the object. Anchor 20 is TOP|LEFT, and the picture is centred on
     * posX with its bottom at posY + heightOffset; transform 2 mirrors it horizontally.
     */
    public final void drawObject(Graphics drawCtx) {
        if (drawFlag != -1) {
            if (cartoonIndex == -1) {
                DrawUtil.resetClip(drawCtx);
                if (direction >= 0) {
                    drawCtx.drawImage(objectImages[picIndex], posX - GameCanvas.cameraX
                                    - width / 2, posY + heightOffset - GameCanvas.cameraY - height
                            , 20);
                } else {
                    drawCtx.drawRegion(objectImages[picIndex], 0, 0, width, height
                            , 2, posX - GameCanvas.cameraX - width / 2, posY + heightOffset
                                    - GameCanvas.cameraY - height, 20);
                }
            } else {
                drawAnimation(drawCtx, cartoonIndex, picIndex, posX, posY, heightOffset);
            }
        }
    }

    /**
     * The tick wraps back to 0 after passing 1000.
     */
    private static void advanceTick() {
        tick++;
        if (tick > 1000) {
            tick = 0;
        }
    }

    public static final void tick() {
        advanceTick();
    }

    public static final void drawMap(Graphics g) {
        try {
            drawBackLayers(g);
            drawGround(g);
        } catch (RuntimeException e) {
            System.out.println("draw map error e:" + e);
            e.printStackTrace();
        }
    }

    /**
     * Auto layers advance by scrollSpeed each frame and wrap at layerWidth. Other layers follow
     * the camera as a parallax shift: a speed of 2 moves a layer at a quarter of the camera's
     * speed.
     */
    public static final void updateRollMap() {

        if (backImages != null) {
            for (int i = 0; i < backImages.length; i++) {
                if (layerAuto[i] != 0) {
                    layerOffsets[i] += scrollSpeed[i];
                    if (layerOffsets[i] >= layerWidth[i]) {
                        layerOffsets[i] = 0;
                    }
                } else {
                    layerOffsets[i] = (short) (GameCanvas.cameraX >> scrollSpeed[i]);
                }
            }
        }
    }

    public static final void drawBackLayers(Graphics g) {
        switch (mode) {
            case 0:
                // Mode 0 draws each back layer once at the screen origin, with no null check on
                // backImages.
                for (int i = 0; i < backImages.length; i++) {
                    g.drawImage(backImages[i], 0, 0, Graphics.TOP | Graphics.LEFT);
                }
                break;

            case -1:
                if (backImages != null) {
                    updateRollMap();
                    DrawUtil.resetClip(g);
                    for (int i = 0; i < backImages.length; i++) {
                        // The start x is the negative remainder of the offset, so the copies begin
                        // at or left of the screen edge. The loop then repeats the layer until it
                        // passes viewWidth; layerWidth must be positive or the remainder fails and
                        // the loop never ends.
                        layerX[i] = (short) -(layerOffsets[i] % layerWidth[i]);
                        while (layerX[i] < GameCanvas.viewWidth) {
                            // A tiled value of -1 pins every copy at x 0 instead of stepping it.
                            if (layerTiled[i] == -1) {
                                g.drawImage(backImages[i], 0, layerY[i], Graphics.TOP | Graphics.LEFT);
                            } else {
                                g.drawImage(backImages[i], layerX[i], layerY[i], Graphics.TOP | Graphics.LEFT);
                            }
                            layerX[i] += layerWidth[i];
                        }
                    }
                }
                break;
        }
    }

    /**
     * Light records in mapLights are five shorts each (lightStride): signed picture id, x, height
     * offset, y, 1-based animation number or -1. A negative id draws mirrored through flags 1.
     * Nothing is drawn while the event counter is active.
     */
    public static final void drawLights(Graphics g) {
        try {
            if (GameEventManager.counterActive) {
                return;
            }
            int picIdx = 0;
            int picHeight = 0;
            int picWidth = 0;
            int posHeight = 0;
            int posY = 0;
            int posX = 0;
            int flags = 0;
            int animIdx = 0;
            int k = 0;
            if (objectImages != null) {
                StaticObject.resetClip(g);
                if (GameDataLoader.mapLights[sceneIndex] != null) {
                    for (int j = 0; j < GameDataLoader.mapLights[sceneIndex].length / lightStride; j++) {
                        k = j * lightStride;
                        posX = GameDataLoader.mapLights[sceneIndex][k + 1];
                        posHeight = GameDataLoader.mapLights[sceneIndex][k + 2];
                        posY = GameDataLoader.mapLights[sceneIndex][k + 3];
                        if (GameDataLoader.mapLights[sceneIndex][k + 4] != -1) {
                            animIdx = GameDataLoader.mapLights[sceneIndex][k + 4] - 1;
                        } else {
                            animIdx = GameDataLoader.mapLights[sceneIndex][k + 4];
                        }
                        if (GameDataLoader.mapLights[sceneIndex][k] < 0) {
                            flags = 1;
                        } else {
                            flags = 0;
                        }
                        picIdx = findIndex(GameDataLoader.mapObjectPicIds[sceneIndex], Math.abs(GameDataLoader.mapLights[sceneIndex][k]));
                        picWidth = objectImages[picIdx].getWidth();
                        picHeight = objectImages[picIdx].getHeight();
                        if (animIdx != -1) {
                            if (isVisible(posX - picWidth / 2, posY + posHeight - picHeight, picWidth, picHeight)) {
                                // The index j selects this light's own frame counter in
                                // cartoonFrameIndex, so the scene holds at most 50 animated
                                // lights.
                                drawCartoon(g, animIdx, picIdx, posX, posY, posHeight, j);
                            }
                        } else if (isVisible(posX, posY + posHeight, picWidth, picHeight)) {
                            DrawUtil.drawRegionClipped(g, 0, 0, picWidth, picHeight
                                    , posX - GameCanvas.cameraX, posY + posHeight
                                            - GameCanvas.cameraY, flags, objectImages[picIdx]);
                        }
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("draw light  error = " + e);
        }
    }

    public static final void drawGround(Graphics g) {
        int subIdx = 0;
        int posY = 0;
        int posX = 0;
        int picWidth = 0;
        int picHeight = 0;
        int pic = 0;
        switch (mode) {
            case -1:
                if (groundImages != null) {
                    StaticObject.resetClip(g);
                    if (groundImages.length >= 1) {
                        // mapBaseData holds ground pieces as three shorts each: signed picture id,
                        // x, y. A negative id draws the piece mirrored.
                        short[] pieces = GameDataLoader.mapBaseData[sceneIndex];
                        short[] indices = new short[GameDataLoader.mapGroundIds[sceneIndex].length];
                        System.arraycopy(GameDataLoader.mapGroundIds[sceneIndex], 0, indices, 0, GameDataLoader.mapGroundIds[sceneIndex].length);
                        for (int i = 0; i < pieces.length / 3; i++) {
                            subIdx = i * 3;
                            posX = pieces[subIdx + 1];
                            posY = pieces[subIdx + 2];
                            pic = findIndex(indices, Math.abs(pieces[subIdx]));
                            picWidth = groundImages[pic].getWidth();
                            picHeight = groundImages[pic].getHeight();
                            if (isVisible(posX, posY, picWidth, picHeight)) {
                                if (pieces[subIdx] >= 0) {
                                    g.drawImage(groundImages[pic], posX - GameCanvas.cameraX
                                            , posY - GameCanvas.cameraY, Graphics.TOP | Graphics.LEFT);
                                } else {
                                    g.drawRegion(groundImages[pic], 0, 0, picWidth, picHeight
                                            , 2, posX - GameCanvas.cameraX, posY - GameCanvas.cameraY
                                            , Graphics.TOP | Graphics.LEFT);
                                }
                            }
                        }
                    } else {
                        // This branch only runs for an empty ground image array, where
                        // groundImages[0] throws.
                        picWidth = groundImages[0].getWidth();
                        int ratio = mapX / picWidth + 1;
                        if (ratio * picWidth - mapX < picWidth) {
                            ratio++;
                        }
                        int frac = GameCanvas.cameraX % picWidth;
                        for (int i = ratio - 1; i >= 0; i--) {
                            g.drawImage(groundImages[0], i * picWidth - frac
                                    , GameCanvas.viewHeight - 16 - groundImages[0].getHeight()
                                            - GameCanvas.cameraY, Graphics.TOP | Graphics.LEFT);
                        }
                    }
                }
                break;

            default:
                if (groundImages != null) {
                    StaticObject.resetClip(g);
                    // Modes other than -1 draw a single ground image centred at half of mapX, near
                    // the bottom of the view.
                    g.drawImage(groundImages[0], mapX >> 1, GameCanvas.viewHeight - groundImages[0].getHeight() - 53 + 30
                            , Graphics.TOP | Graphics.HCENTER);
                }
                break;
        }
    }

    /**
     * Redraws only the ground pieces whose y is at least 172, so they can appear above the objects
     * drawn in between.
     */
    public static final void drawAboveGround(Graphics g) {
        if (groundImages != null) {
            int j = 0;
            int posY = 0;
            int posX = 0;
            int scrWidth = 0;
            int scrHeight = 0;
            StaticObject.resetClip(g);
            if (groundImages.length >= 1) {
                short[] pieces = GameDataLoader.mapBaseData[sceneIndex];
                short[] indices = new short[GameDataLoader.mapGroundIds[sceneIndex].length];
                System.arraycopy(GameDataLoader.mapGroundIds[sceneIndex], 0, indices, 0, GameDataLoader.mapGroundIds[sceneIndex].length);
                for (int i = 0; i < pieces.length / 3; i++) {
                    j = i * 3;
                    posX = pieces[j + 1];
                    posY = pieces[j + 2];
                    int index = findIndex(indices, Math.abs(pieces[j]));
                    scrWidth = groundImages[index].getWidth();
                    scrHeight = groundImages[index].getHeight();
                    if (!isVisible(posX, posY, scrWidth, scrHeight) || posY < 172) {
                        continue;
                    }
                    if (pieces[j] >= 0) {
                        g.drawImage(groundImages[index], posX - GameCanvas.cameraX
                                , posY - GameCanvas.cameraY, Graphics.TOP | Graphics.LEFT);
                    } else {
                        g.drawRegion(groundImages[index], 0, 0, scrWidth, scrHeight
                                , 2, posX - GameCanvas.cameraX, posY - GameCanvas.cameraY, Graphics.TOP | Graphics.LEFT);
                    }
                }
            }
        }
    }

    // Binary search over a sorted id table; -1 when the id is absent
    public static final int findIndex(short[] ids, int id) {
        int low = 0;
        int high = ids.length - 1;
        int mid = 0;

        while (low <= high) {
            mid = (low + high) / 2;
            if (ids[mid] > id) {
                high = mid - 1;
            } else if (ids[mid] < id) {
                low = mid + 1;
            } else {
                return mid;
            }
        }
        return -1;
    }

    /**
     * Quadrant codes used by drawSprite: 0 for both coordinates non-negative, 1 for y negative
     * only, 2 for x negative only, 3 for both negative.
     */
    public static final byte getQuadrant(int x, int y) {
        if (x >= 0 && y >= 0) {
            return 0;
        } else if (x >= 0 && y < 0) {
            return 1;
        } else if (x < 0 && y >= 0) {
            return 2;
        } else {
            return 3;
        }
    }

    /**
     * Each frame entry holds four shorts: two signed values giving the quadrant, where the
     * absolute value of the second is a 1-based part index, then x and y offsets. The sequence
     * position belongs to this object and advances one step per call, wrapping at the sequence's
     * end.
     */
    public final void drawAnimation(Graphics g, int animIdx, int pic, int x, int y, int height) {
        if (animIdx == -1) {
            return;
        }
        if (sequenceIndex > cartoonSequences[animIdx].length - 1) {
            sequenceIndex = 0;
        }
        currentFrame = cartoonSequences[animIdx][sequenceIndex];
        short[] frameData = cartoonFrames[animIdx][currentFrame];
        Image img = null;
        for (int n = 0; n < frameData.length / 4; n++) {
            short[] part = cartoonParts[animIdx][Math.abs(frameData[(n << 2) + 1]) - 1];
            byte quadrant = getQuadrant(frameData[n << 2], frameData[(n << 2) + 1]);
            if ((img = objectImages[pic]) != null) {
                DrawUtil.drawSprite(g, part, x - GameCanvas.cameraX + frameData[n * 4 + 2]
                        , y + height - GameCanvas.cameraY + frameData[n * 4 + 3], quadrant, img);
            }
        }
        sequenceIndex++;
    }

    /**
     * Same as drawAnimation, but the sequence position is kept per light, at index slot of
     * cartoonFrameIndex, since this method is static.
     */
    public static final void drawCartoon(Graphics g, int animIdx, int pic, int x, int y, int height, int slot) {
        try {
            if (cartoonFrameIndex[slot] > cartoonSequences[animIdx].length - 1) {
                cartoonFrameIndex[slot] = 0;
            }
            currentCartoonFrame = cartoonSequences[animIdx][cartoonFrameIndex[slot]];
            short[] frameData = cartoonFrames[animIdx][currentCartoonFrame];
            Image img = null;
            for (int j = 0; j < frameData.length / 4; j++) {
                short[] frame = cartoonParts[animIdx][Math.abs(frameData[(j << 2) + 1]) - 1];
                byte quadrant = getQuadrant(frameData[j << 2], frameData[(j << 2) + 1]);
                if ((img = objectImages[pic]) != null) {
                    DrawUtil.drawSprite(g, frame, x - GameCanvas.cameraX + frameData[j * 4 + 2]
                            , y + height - GameCanvas.cameraY + frameData[j * 4 + 3], quadrant, img);
                }
            }
            cartoonFrameIndex[slot]++;
        } catch (Exception e) {
            System.out.println("draw cartoon error = " + e);
        }
    }

    public static final int getMapX() {
        return mapX;
    }

    public static final int getMapY() {
        return mapY;
    }

    public static final int getSceneWidth() {
        // mapValueList holds the scene width and height as a pair per scene.
        return GameDataLoader.mapValueList[sceneIndex * 2];
    }

    public static final int getSceneHeight() {
        return GameDataLoader.mapValueList[sceneIndex * 2 + 1];
    }

    /**
     * Takes world coordinates; a rectangle that only touches the view edge still counts as
     * visible.
     */
    public static final boolean isVisible(int x, int y, int w, int h) {
        if (x + w < GameCanvas.cameraX || y + h < GameCanvas.cameraY
                || x > GameCanvas.cameraX + GameCanvas.viewWidth || y > GameCanvas.cameraY + GameCanvas.viewHeight) {
            return false;
        } else {
            return true;
        }
    }
}
