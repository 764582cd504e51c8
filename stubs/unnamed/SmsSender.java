// Stand-in for sending SMS (JSR-120 javax.wireless.messaging), which MicroEmulator lacks: no message
// is ever sent.
package unnamed;

public final class SmsSender {
    public static final boolean send(final String number, final String text) {
        return false;
    }
}
