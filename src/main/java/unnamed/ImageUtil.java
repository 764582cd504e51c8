package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Image;

public final class ImageUtil {

    public static int[][] waves;
    public static Random random = new Random();

    public static final int[] toIntArray(Image img) {
        int size = img.getWidth() * img.getHeight();
        int[] colors = new int[size];
        img.getRGB(colors, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());
        return colors;
    }

    public static final Image createImage(int[] colors, int width, int height) {
        return Image.createRGBImage(colors, width, height, true);
    }

    public static final Image toGrayscale(Image image) {
        int width = image.getWidth();
        int height = image.getHeight();
        int colors[] = toIntArray(image);
        int alpha = 0;
        int red = 0;
        int green = 0;
        int blue = 0;
        int pixel = 0;
        int gray = 0;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                pixel = colors[i * width + j];
                // Signed shift sign-extends alpha, but shifting back by 24 restores the same top
                // byte, so alpha survives unchanged.
                alpha = (pixel & 0xFF000000) >> 24;
                red = (pixel & 0x00FF0000) >> 16;
                green = (pixel & 0x0000FF00) >> 8;
                blue = (pixel & 0x000000FF);
                gray = (int) (0.299 * red + 0.587 * green + 0.114 * blue);
                colors[i * width + j] = (alpha << 24) | (gray << 16) | (gray << 8) | gray;
            }
        }
        return createImage(colors, width, height);
    }

    public static final void randomizeWaves() {
        // One or two waves, each 120 to 139 points long.
        waves = new int[Math.abs(random.nextInt()) % 2 + 1][];
        for (int i = 0; i < waves.length; i++) {
            int iterations = Math.abs(random.nextInt()) % 20 + 120;
            waves[i] = new int[iterations];
            // Each wave starts in 0..239 and moves by exactly 2 per step, so it can drift outside
            // that range.
            waves[i][0] = Math.abs(random.nextInt()) % (240);
            for (int j = 1; j < waves[i].length; j++) {
                // Zero counts as a downward step.
                waves[i][j] = waves[i][j - 1] + ((random.nextInt() > 0) ? 2 : -2);
            }
        }
    }
}
