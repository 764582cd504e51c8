package unnamed;

import java.util.Vector;

/**
 * Payment state of this run: credit, channel settings, the short-code product and the bills still
 * to charge. It is kept in memory only.
 */
public final class GameContext {
    private static GameContext instance;
    public int balance;
    public Config config = new Config();
    public String priorityCode = "";
    public ProductRecord shortCodeRecord;
    public Vector pendingBills = new Vector();

    public static final class Config {
        public int channel;
        public int channelType;
    }

    public static final GameContext getInstance() {
        if (instance == null) {
            instance = new GameContext();
        }
        return instance;
    }

    public final void setBalance(final int balance) {
        this.balance = balance;
    }

    public final void saveState() {
    }

    /**
     * Online channels need the tag set by PaymentManager.setPaymentTag.
     */
    public final boolean supportsOnlinePay() {
        return WapPayment.tag != null;
    }
}
