package unnamed;

/**
 * Receives a stage state, the channel list and the amount paid.
 */
public interface ActionCallback {
    void onResult(StageState stage, String channels, int amount);
}
