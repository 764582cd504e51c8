package unnamed;

/**
 * No sound-effect resource is loaded anywhere (only the two music tracks), so effects play nothing.
 */
public final class Sound {

    public static final void playSound(int id, int arg) {
    }
}
