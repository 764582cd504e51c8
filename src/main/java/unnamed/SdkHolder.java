package unnamed;

/**
 * Lazily creates a single PaymentManager; the check is not synchronized.
 */
public final class SdkHolder {
    private static PaymentManager instance;

    public static final PaymentManager getInstance() {
        if (instance == null) {
            instance = new PaymentManager();
        }
        return instance;
    }
}
