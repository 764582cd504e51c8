package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Cheat-code entry for the game canvas: typing # then a code from featureCodes then * selects a
 * feature, after which digits followed by * supply a value for it and # cancels.
 */
public final class FeatureKeyMenu {

	// 功能键
	private final String[] featureCodes = new String[] { "4357", "636", "377",
			"53835", "25663", "66639", "288225", "5433", "6837", "284",
			"77333" };

	private String inputText = "";

	private boolean entering;

	private int selectedIndex = -1;

    private StringBuffer buffer;

	private static GameCanvas canvas;

	public FeatureKeyMenu(GameCanvas canvas) {
		// 未使用的数组
		(new int[1][])[0] = new int[] { 1, 2, 3 };
		FeatureKeyMenu.canvas = canvas;
		buffer = new StringBuffer();
	}

	public final void onKey(int code) {
		if (code == Canvas.KEY_POUND) {
        	inputText = "";
            clearBuffer();
        	entering = false;
		}

		if (entering) {
			if (code == Canvas.KEY_STAR) {
                char[] digits = inputText.toCharArray();

                int value = 0;
                for (int i = 0; i < digits.length; i++){
                    // Digit chars minus 48 give their numeric value, so "305" yields 3*100 + 0*10
                    // + 5 = 305; no overflow check, so long input can wrap to a negative value.
                    value += (digits[i] - 48) * pow(10, digits.length - i - 1);
                }
                applyValue(value);

            	inputText = "";
                clearBuffer();
            	entering = false;
            	
            	return;
			}
            this.buffer.append((char)code);
            // The buffer is capped at 15 chars by discarding everything once it grows past that,
            // not by trimming the oldest char.
            if (this.buffer.length() > 15){
                clearBuffer();
            }
            inputText = this.buffer.toString();
            return;
		}
		matchFeature(code);
	}

	private void matchFeature(int keyChar) {
        buffer.append((char)keyChar);

        if (this.buffer.length() > 15){
            clearBuffer();
        }

        // A code only completes on *; any other key just accumulates and waits.
        if (keyChar == Canvas.KEY_STAR){
            if (buffer.length() == 0 || buffer.charAt(0) != '#'){
                // 不是功能键起始
                inputText = "";
                clearBuffer();
                return;
            }
            // Strips the leading # and trailing *, so "#636*" gives "636".
            inputText = (buffer.toString().substring(1, buffer.length() - 1));
        } else {
            return;
        }

		for (int i = 0; i < featureCodes.length; i++) {
			if (inputText.equals(featureCodes[i])) {
				// On a match, later keys go to value entry and paint shows a prompt after the
				// selected code.
				entering = true;
				selectedIndex = i;

				inputText = "\u8f93\u5165\u6570\u5b57\u6216\u6309#\u952e";
                clearBuffer();
				return;
			}
		}
        inputText = "";
        clearBuffer();
	}

    private void clearBuffer(){
        buffer.delete(0, this.buffer.length());
        buffer.ensureCapacity(0);
    }

	/**
	 * Returns 1 for y == 0 and x multiplied y times otherwise, e.g. pow(10, 3) = 1000; negative y
	 * returns x.
	 */
	private static int pow(int x, int y){
		int result = x;
		if (y == 0){
			return 1;
		}
		for (int i = 1; i < y; i++){
			result *= x;
		}
		return result;
	}

	private void applyValue(int value) {
		// Negative values are clamped to 0 before any stat is written.
		if (value < 0) {
			value = 0;
		}

		switch (selectedIndex) {
		case 0:
			break;
		case 3:
			break;
		case 4:
			GameCanvas.players[0].setStat(11, value);
			GameCanvas.players[0].setStat(1, value);
			break;
		case 5:
			GameCanvas.players[0].setStat(8, value);
			break;
		case 6:
			GameCanvas.players[0].setStat(4, value);
			break;
		case 7:
			GameCanvas.players[0].setStat(0, value);
			break;
		case 8:
			// Index 8 clears the selection, which also turns off its overlay in paint.
			selectedIndex = -1;
			break;
		}
	}

    public static int recTick;

    public static int gcCounter;

    public static long freeMemory;
    public static long totalMemory;

    public static final void sampleMemory() {
        // Samples memory and calls System.gc() only every 21st call, which keeps this cost off
        // most frames.
        if (gcCounter++ >= 20) {
            totalMemory = Runtime.getRuntime().totalMemory();
            freeMemory  = Runtime.getRuntime().freeMemory();
            gcCounter = 0;
            System.gc();
        }
    }

    public static final void drawMemory(Graphics g) {
        sampleMemory();

        g.setColor(0xff0000); // RED
        DrawUtil.resetClip(g);
        g.drawString("\u603b\u5185\u5b58 = " + totalMemory, 20, 20, Graphics.TOP | Graphics.LEFT);
        g.drawString("\u5269\u4f59\u5185\u5b58 =" + freeMemory,   20, 40, Graphics.TOP | Graphics.LEFT);
    }

	public final void paint(Graphics g) {

		switch (selectedIndex) {

		case 0:
			// 功能键列表

			// 黑色矩形边框
			g.setColor(0x000000);
			g.fillRect(3, 3, canvas.getWidth() - 6, canvas.getHeight() - 6);

			// 内含列表
			g.setColor(0xfff000);
			g.drawString("\u529f\u80fd\u952e\u5217\u8868", canvas.getWidth() >> 1, 20, Graphics.TOP | Graphics.HCENTER);
			for (int i = 0; i < featureCodes.length; i++) {
				g.drawString(featureCodes[i], 6, 30 + i * 20, Graphics.TOP | Graphics.LEFT);
			}
            break;

        case 1: {
            drawMemory(g);
            break;
        }

        case 9: {
            g.setColor(0xff0000);

            int x = GameCanvas.screenWidth - DrawUtil.stringPixelWidth("REC") - 8;
            int y = 40;

            g.drawString("REC ", x, y, Graphics.TOP | Graphics.LEFT);

            // Blinks the record dot on every fifth tick; recTick wraps to 0 only when it reaches
            // 100 on such a tick.
            if (recTick++ % 5 == 0) {
                g.fillArc(x - 8 - 5, 45, 8, 8, 0, 360);
                if (recTick >= 100) {
                    recTick = 0;
                }
            }
            break;
        }

        }



		// Drawn after the feature overlay so the input bar stays on top; the clip is reset to the
		// full canvas first.
		if (entering) {
			// 正在输入

            StringBuffer line = new StringBuffer();
            line.append("[").append(featureCodes[selectedIndex]).append("] ").append(inputText);

			g.setClip(0, 0, canvas.getWidth(), canvas.getHeight());

			g.setColor(0xffffff);
			g.fillRect(0, 0, canvas.getWidth(), GameCanvas.font.getHeight() + 5);

			g.setColor(0x000000);
			g.fillRect(1, 1, canvas.getWidth() - 2, GameCanvas.font.getHeight() + 5 - 2);

			g.setColor(0xfff000);
			g.drawString(line.toString(), 5, 5, Graphics.TOP | Graphics.LEFT);
		}
	}
}
