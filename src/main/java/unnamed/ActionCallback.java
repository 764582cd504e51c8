package unnamed;

/**
 * Receives a stage state, message text and numeric code.
 */
public interface ActionCallback {
    void onResult(StageState result, String message, int code);
}
