package unnamed;

/**
 * A move is allowed unless its target point lies inside the ground rectangle {x, z, w, h} the
 * actor is touching; null means no rectangle is touched.
 */
public final class GroundCheck {

    public static final boolean checkX(int x, int z, int[] rect) {
        return rect == null || !(x > rect[0] && x < rect[0] + rect[2] && z > rect[1] && z < rect[1] + rect[3]);
    }

    public static final boolean checkY(int x, int z, int[] rect) {
        return checkX(x, z, rect);
    }
}
