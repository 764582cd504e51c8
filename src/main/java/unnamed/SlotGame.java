package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SlotGame {
    public static Image[] sprites = new Image[8];

    public static Image[] reelFrames = new Image[7];

    private static int stripHeight;

    private static boolean resultPending;

    private static volatile boolean spinning = false;

    private static boolean[] reelRunning;

    private boolean allStopped;

    private static boolean[] reelStopped;

    private static int[] reelSymbols;

    private static int resultType;

    public static short betCount;

    private static boolean insufficientCoins;

    private static int symbolWidth;

    private static int symbolHeight;

    private static boolean[] reelFinished;

    private static int[] reelOffset;

    private static int[] reelSpinSteps;

    private static int[] reelTailSteps;

    private static int[] reelBounceSteps;

    private static final int[] reelSpeeds = new int[] { 8, 9, 7 };

    private static final int[] reelStrip = new int[] { 0, 1, 2, 3, 4, 5 };

    private static final int stripLength = reelStrip.length;

    public static boolean notEnoughCoins = false;

    private GameCanvas canvas;

    public static int reelIndex;

    public static boolean spinRequested = false;

    public SlotGame(GameCanvas canvas) {
        this.canvas = canvas;
    }

    public static final void initialize() {
        reelFinished = new boolean[3];
        reelOffset = new int[3];
        reelSpinSteps = new int[3];
        reelTailSteps = new int[3];
        reelBounceSteps = new int[3];
        reelStopped = new boolean[3];
        reelRunning = new boolean[3];
        reelSymbols = new int[3];
        resultPending = false;
        spinning = false;
        reelIndex = 0;
        // Each frame is cut as a 28x32 cell from sprites[0]. The strip order is set by the source
        // x offsets, not by the cell order in the sheet.
        reelFrames[0] = Image.createImage(sprites[0], 140, 0, 28, 32, 0);
        reelFrames[1] = Image.createImage(sprites[0], 0, 0, 28, 32, 0);
        reelFrames[2] = Image.createImage(sprites[0], 28, 0, 28, 32, 0);
        reelFrames[3] = Image.createImage(sprites[0], 84, 0, 28, 32, 0);
        reelFrames[4] = Image.createImage(sprites[0], 56, 0, 28, 32, 0);
        reelFrames[5] = Image.createImage(sprites[0], 112, 0, 28, 32, 0);
        symbolWidth = reelFrames[0].getWidth();
        symbolHeight = reelFrames[0].getHeight();
        // This is the pixel height of one full strip turn, the wrap length for every reel offset.
        // With 32-pixel frames it is 6 * 32 = 192.
        stripHeight = reelStrip.length * symbolHeight;
        insufficientCoins = false;
    }

    public final void handlePress() {
        if (GameCanvas.isKeyPressed(16)) {
            // Entering the slot machine needs at least 200 coins in stat 8, the same as the cost
            // of one spin.
            if (GameCanvas.players[0].stats[8] >= 200) {
                GameCanvas.changeScene(9);
                GameCanvas.inMiniGame = true;
            } else {
                notEnoughCoins = true;
            }
        }

        if (GameCanvas.isKeyPressed(8192)) {
            this.resetReels();
            GameCanvas.inMiniGame = false;
            DrawUtil.loadWorldImages(9, false);
            GameCanvas.changeScene(0);
        }

    }

    public final void update() {
        try {
            // Key 16 starts a spin or stops a reel. Key 8192 leaves the mini game and restores the
            // world images before returning to state 0.
            if (GameCanvas.isKeyPressed(16)) {
                spinRequested = true;
                if (!spinning) {
                    this.startSpin();
                } else if (reelIndex < 3 && !reelStopped[reelIndex]) {
                    this.stopReel(reelIndex);
                    ++reelIndex;
                }
            }

            if (!GameCanvas.isKeyPressed(8192)) {
                return;
            }

            this.resetReels();
            GameCanvas.inMiniGame = false;
            DrawUtil.loadWorldImages(9, false);
            GameCanvas.changeScene(0);
        } catch (Exception e) {
            System.out.println("input small game " + e);
        }

    }

    public final void startSpin() {
        // While a result is pending, the next press only clears it, so the banner must be
        // dismissed before another 200-coin spin.
        if (!resultPending) {
            // A spin costs 200 from stat 8. Too few coins sets the flag and resets betCount
            // instead of spinning.
            if (GameCanvas.players[0].getStat(8) < 200) {
                insufficientCoins = true;
                betCount = 0;
            }

            if (!insufficientCoins) {
                GameCanvas.players[0].addStat(8, -200);
                ++betCount;
                reelIndex = 0;
                spinning = true;

                for (int reel = 0; reel < reelStopped.length; ++reel) {
                    reelStopped[reel] = false;
                    reelRunning[reel] = true;
                }

                for (int reel = 0; reel < reelSymbols.length; ++reel) {
                    reelSymbols[reel] = 0;
                }
            }
        } else {
            resultPending = false;
        }

    }

    private void stopReel(int reel) {
        int symbol = 0;
        reelStopped[reel] = true;
        switch (reel) {
            case 0:
                symbol = DrawUtil.randomNonNegative(6);
                reelSymbols[0] = symbol;
                this.setReelZeroTarget(reel, symbol);
                break;
            case 1:
                // Reels 1 and 2 draw from a range that starts at the previous reel's symbol. This
                // makes the draw depend on the earlier reels.
                symbol = DrawUtil.randomInRange(reelSymbols[0], 5);
                reelSymbols[1] = symbol;
                this.setReelOneTarget(reel, symbol);
                break;
            case 2:
                symbol = DrawUtil.randomInRange(reelSymbols[1], 5);
                reelSymbols[2] = symbol;
                this.setReelTwoTarget(reel, symbol);
        }

        // The result is decided when the third reel is stopped, before the reels finish their
        // animation. Type 6 marks a mismatch. It is also the row used by the result banner.
        if (reelStopped[2]) {
            if (reelSymbols[0] == reelSymbols[1] && reelSymbols[1] == reelSymbols[2]) {
                resultType = reelSymbols[0];
                resultPending = true;
            } else {
                resultType = 6;
                resultPending = true;
            }
        }

    }

    private void setReelZeroTarget(int reel, int symbol) {
        this.planReel(0, symbol * symbolHeight);
        reelRunning[reel] = false;
    }

    private void setReelOneTarget(int reel, int symbol) {
        this.planReel(1, symbol * symbolHeight);
        reelRunning[reel] = false;
    }

    private void setReelTwoTarget(int reel, int symbol) {
        this.planReel(2, symbol * symbolHeight);
        reelRunning[reel] = false;
    }

    // Splits the distance to the target offset into full-speed, slower and slowing-down steps,
    // adding whole strip turns until the plan fits.
    private void planReel(int reel, int target) {
        // The bounce phase runs 4 steps at each speed from lastSpeed down to 1, so it covers 4 *
        // L(L+1)/2. For reel 0, L = 7, which gives 4 * 28 = 112 pixels in 28 steps.
        int bounceDistance = 0;
        int lastSpeed;
        if ((lastSpeed = reelSpeeds[reel] - 1) > 0) {
            bounceDistance = 4 * lastSpeed * (lastSpeed + 1) / 2;
        }

        // There are 4 steps per speed level. This must agree with the ceil(b / 4) speed used in
        // advanceReels.
        reelBounceSteps[reel] = (reelSpeeds[reel] - 1) * 4;

        while (true) {
            int remaining;
            if ((remaining = target - reelOffset[reel] - bounceDistance) >= 0) {
                // Full-speed steps plus tail steps must add up to exactly remaining. steps is the
                // ceiling of remaining / len. Each tail step is one pixel short, so tail =
                // steps*len - remaining, and spin*len + tail*(len-1) = remaining.
                int steps = (remaining + reelSpeeds[reel] - 1) / reelSpeeds[reel];
                reelTailSteps[reel] = steps * reelSpeeds[reel] - remaining;
                reelSpinSteps[reel] = steps - reelTailSteps[reel];
                // A negative spin count means the remaining distance is too short to split this
                // way, so a full strip turn is added. Example: len 8, symbolHeight 32, stripHeight
                // 192, target 64, offset 0. First 64 - 112 < 0. Then 256 - 112 = 144 gives 18
                // steps, 0 tail and 18 spin.
                if (reelSpinSteps[reel] >= 0) {
                    return;
                }
            }
            target += stripHeight;
        }
    }

    private void resetReels() {
        reelFinished[0] = false;
        reelFinished[1] = false;
        reelFinished[2] = false;
    }

    public final void tick() {
        if (spinning) {
            this.advanceReels();
        }

    }

    /**
     * Each tick, a reel in its plan takes one step from the first phase it still has: free
     * running, then spin, then tail, then bounce. allStopped stays true only if no reel moved this
     * tick.
     */
    private void advanceReels() {
        this.allStopped = true;

        for (int reel = 0; reel < 3; ++reel) {
            if (!reelFinished[reel]) {
                if (reelRunning[reel]) {
                    this.allStopped = false;
                    this.advanceReel(reel, reelSpeeds[reel]);
                } else if (reelSpinSteps[reel] > 0) {
                    this.allStopped = false;
                    this.advanceReel(reel, reelSpeeds[reel]);
                    --reelSpinSteps[reel];
                } else if (reelTailSteps[reel] > 0) {
                    this.allStopped = false;
                    this.advanceReel(reel, reelSpeeds[reel] - 1);
                    --reelTailSteps[reel];
                } else if (reelBounceSteps[reel] > 0) {
                    this.allStopped = false;
                    // (b + 3) / 4 is ceil(b / 4). It falls from lastSpeed to 1 as the bounce count
                    // runs down, ending with a slow settle.
                    this.advanceReel(reel, (reelBounceSteps[reel] + 4 - 1) / 4);
                    --reelBounceSteps[reel];
                }
            }
        }

        if (this.allStopped) {
            spinning = false;
            // The payout is applied once, when the reels come to rest. A non-matching result (type
            // 6) has no switch case. It gets only the 30-coin consolation below.
            if (resultPending) {
                switch (resultType) {
                    case 0:
                        GameCanvas.players[0].addStat(7, 1);
                        break;
                    case 1:
                        GameCanvas.players[0].addStat(8, 500);
                        break;
                    case 2:
                        GameCanvas.players[0].addStat(4, 2);
                        break;
                    case 3:
                        GameCanvas.players[0].addStat(5, 2);
                        break;
                    case 4:
                        GameCanvas.players[0].addStat(1, 10);
                        break;
                    case 5:
                        ++ActorFighter.skillBonuses[2];
                }

                if (reelSymbols[0] != reelSymbols[1] || reelSymbols[1] != reelSymbols[2]) {
                    GameCanvas.players[0].stats[8] += 30;
                }
            }
        }

    }

    public final void draw(Graphics graphics) {
        try {
            int frameX = (240 - sprites[1].getWidth() * 2) / 2;
            graphics.setClip(0, 0, 240, 320);
            int windowWidth = symbolWidth * 3 + 32;
            int maxWindowHeight = 236 - symbolHeight - 2;
            int windowHeight;
            // The reel window is capped so the box, the button row and the gaps still fit on the
            // 320-pixel screen.
            if ((windowHeight = symbolHeight * 3 + 36) > maxWindowHeight) {
                windowHeight = maxWindowHeight;
            }

            int boxWidth = windowWidth + 36 + 32;
            int boxHeight = windowHeight + 36 + 32;
            int boxX = (240 - boxWidth) / 2;
            int boxY = (320 - boxHeight - 16 - symbolHeight) / 2;
            int buttonY = boxY + boxHeight + 16;
            int windowX = boxX + 16 + 18;
            int windowY = boxY + 16 + 18;
            // This places the middle symbol so that half a symbol height is above the window's
            // vertical centre.
            int reelTop = windowY - (symbolHeight - windowHeight / 2);
            graphics.setClip(windowX, windowY, windowWidth, windowHeight);
            graphics.setColor(0, 0, 0);
            graphics.fillRect(windowX, windowY, windowWidth, windowHeight);

            for (int reel = 0; reel < 3; ++reel) {
                // Adding half a symbol height rounds the offset to the nearest symbol. The symbol
                // index and the sub-symbol scroll both come from this shifted value.
                int offset = reelOffset[reel] + symbolHeight / 2;
                int reelX = windowX + reel * (symbolWidth + 16);
                int symbol = offset / symbolHeight % stripLength;
                int symbolY = reelTop + offset % symbolHeight;
                graphics.drawImage(reelFrames[reelStrip[symbol]], reelX, symbolY, 20);
                int symbolAbove = (symbol + 1) % reelStrip.length;
                // The neighbouring symbols are drawn one symbol height plus an 18-pixel gap above
                // and below, wrapping around the strip.
                graphics.drawImage(reelFrames[reelStrip[symbolAbove]], reelX, symbolY - symbolHeight - 18, 20);
                int symbolBelow = (symbol + reelStrip.length - 1) % reelStrip.length;
                graphics.drawImage(reelFrames[reelStrip[symbolBelow]], reelX, symbolY + symbolHeight + 18, 20);
            }

            graphics.setClip(0, 0, 240, 320);
            graphics.drawImage(sprites[1], frameX, 40, 20);
            graphics.drawRegion(sprites[1], 0, 0, sprites[1].getWidth(), sprites[1].getHeight(), 2, frameX + sprites[1].getWidth(), 40, 20);
            // The button is shown whenever the machine is idle or waiting for a result to be
            // dismissed.
            if (resultPending || !spinning) {
                DrawUtil.drawImageTiles(graphics, 102, buttonY, DrawUtil.spriteWidth(sprites[3]) / 6, DrawUtil.spriteHeight(sprites[3]), DrawUtil.nextAnimState(1, 0), sprites[3]);
            }

            if (this.allStopped) {
                for (int light = 0; light < 3; ++light) {
                    DrawUtil.drawImageTiles(graphics, 58 + light * 44, 117, DrawUtil.spriteWidth(sprites[2]) / 5, DrawUtil.spriteHeight(sprites[2]), DrawUtil.nextAnimState(0, 3), sprites[2]);
                }
            }

            if (resultPending && this.allStopped) {
                this.drawResultBanner(graphics);
            }

            if (insufficientCoins) {
                DrawUtil.setFullClip(graphics);
                graphics.drawImage(sprites[4], 0, 27, 20);
                DrawUtil.drawRegionClipped(graphics, 0, 0, sprites[4].getWidth(), sprites[4].getHeight(), sprites[4].getWidth(), 27, 1, sprites[4]);
                DrawUtil.setFullClip(graphics);
                graphics.setColor(16777215);
                graphics.drawString("你的金币数量不够！", this.canvas.getWidth() / 2, this.canvas.getHeight() / 2 + 8, 17);
            }
        } catch (Exception e) {
            System.out.println("draw small game ============= " + e);
        }

    }

    public final void drawMessage(Graphics graphics) {
        DrawUtil.setFullClip(graphics);
        graphics.drawImage(sprites[4], 0, 27, 20);
        DrawUtil.drawRegionClipped(graphics, 0, 0, sprites[4].getWidth(), sprites[4].getHeight(), sprites[4].getWidth(), 27, 1, sprites[4]);
        DrawUtil.setFullClip(graphics);
        if (notEnoughCoins) {
            graphics.setColor(16777215);
            graphics.drawString("金币不足！", this.canvas.getWidth() / 2, this.canvas.getHeight() / 2, 17);
        } else {
            graphics.setColor(16777215);

            for (int line = 0; line < GameDataLoader.stringTable[3].length; ++line) {
                graphics.drawString(GameDataLoader.stringTable[3][line], 120, 70 + line * GameCanvas.font.getHeight(), 17);
            }
        }

    }

    private void drawResultBanner(Graphics graphics) {
        DrawUtil.setFullClip(graphics);
        graphics.drawImage(sprites[4], 0, 27, 20);
        DrawUtil.drawRegionClipped(graphics, 0, 0, sprites[4].getWidth(), sprites[4].getHeight(), sprites[4].getWidth(), 27, 1, sprites[4]);
        DrawUtil.setFullClip(graphics);
        // Each result type picks a banner row 25 pixels apart, starting at y = 34.
        graphics.drawImage(sprites[6], 0, resultType * 25 + 34, 20);
        DrawUtil.drawRegionClipped(graphics, 0, 0, sprites[6].getWidth(), sprites[6].getHeight(), sprites[6].getWidth(), resultType * 25 + 34, 1, sprites[6]);
        DrawUtil.setFullClip(graphics);
        graphics.drawImage(sprites[5], this.canvas.getWidth() / 2, this.canvas.getHeight() / 2 - 40, 3);
    }

    private void advanceReel(int reel, int distance) {
        // The modulo keeps the offset in [0, stripHeight), which the symbol lookup in draw relies
        // on.
        reelOffset[reel] = (reelOffset[reel] + distance) % stripHeight;
    }
}
