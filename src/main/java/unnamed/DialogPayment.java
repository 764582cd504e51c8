package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * SMS payment (channel 'D'): after the authenticity check it shows the fee notice of the short-code
 * product, sends its messages one by one and reports the amount sent. Without a short-code product
 * nothing is sent.
 */
public final class DialogPayment {
    private ActionCallback callback;
    private StageState stage;
    private String channels;
    private Display display;
    private Displayable previous;
    private OrderForm form;
    private ProductRecord record;
    private int sent;

    /**
     * With no short-code product the callback gets 0 at once and the screen does not change.
     * Otherwise the current screen is saved so closeForm can return to it.
     */
    public final void pay(final ActionCallback callback, final StageState stage, final String channels, final boolean entered, final Display display, final int index, final int amount) {
        this.callback = callback;
        this.stage = stage;
        this.channels = channels;
        this.display = display;
        this.record = GameContext.getInstance().shortCodeRecord;
        if (this.record == null) {
            callback.onResult(stage, channels, 0);
            return;
        }
        this.previous = display.getCurrent();
        this.form = new OrderForm("短信支付");
        this.form.callback = this;
        this.form.showAuthPrompt();
        display.setCurrent(this.form);
    }

    public final void answerAuth(final boolean accepted) {
        if (!accepted) {
            this.closeForm();
            return;
        }
        this.form.showConnecting();
        new BackgroundTaskStarter().startTask(this.record.appId, this.record.partnerId, this);
    }

    public final void onComplete() {
        this.form.showConfirm(this.record.feeType, this.record.displayName, this.record.serviceName, this.record.smsCount, this.record.price, this.record.supportPhone);
    }

    public final void sendSms() {
        this.form.showSending();
        if (!SmsSender.send(this.record.spCode, this.record.channelCode)) {
            this.closeForm();
        } else if (++this.sent < this.record.smsCount) {
            this.form.showSmsSent(this.sent, this.record.smsCount - this.sent, this.record.feeType, this.record.displayName, this.record.serviceName, this.record.price, this.record.supportPhone);
        } else {
            this.form.showPurchased(this.record.sendNumber);
        }
    }

    public final void confirmPurchase() {
        // The form closes whatever this send returns.
        SmsSender.send(this.record.sendNumber, this.record.appId);
        this.closeForm();
    }

    public final void cancelPurchase() {
        this.closeForm();
    }

    public final void closeForm() {
        this.display.setCurrent(this.previous);
        // The reported amount is messages sent times price. With price 2 and smsCount 3, a failure
        // on the third message reports 4.
        this.callback.onResult(this.stage, this.channels, this.sent * this.record.price);
    }
}
