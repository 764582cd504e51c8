package unnamed;

/**
 * Per-frame steps of a lobbed shot launched at angle degrees with the given speed. The rise slows
 * to the top of the arc at frame apex and turns into a fall after it.
 */
public final class MathUtil {

    public static final int arcStepX(int apex, int frame, int angle, int speed) {
        return speed * DrawUtil.sinTable[angle / 9 % 40] >> 6;
    }

    public static final int arcStepY(int apex, int frame, int angle, int speed) {
        return (speed * DrawUtil.sinTable[(angle / 9 + 30) % 40] >> 6) * (apex - frame) / apex;
    }
}
