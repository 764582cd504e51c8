// Stand-in for the WAP/HTTP billing server: it charges nothing, so every online payment stays unpaid.
package unnamed;

public final class BillingServer {
    public static final int charge(final String tag, final int amount) {
        return 0;
    }
}
