package unnamed;

import javax.microedition.lcdui.Display;

/**
 * Online payment (channels 'B' and 'G'): the billing server charges the amount due under the
 * game's tag, and what it charged is reported.
 */
public final class WapPayment {
    public static String tag;

    public final void pay(final ActionCallback callback, final StageState stage, final int amount, final String channels, final Display display) {
        callback.onResult(stage, channels, BillingServer.charge(tag, amount));
    }
}
