package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * 支付管理类
 */
public final class PaymentManager implements ActionCallback {
    private PaymentForm form;
    private Display display;
    private PaymentHandler handler;
    private ActionCallback callback;
    private boolean paying;
    private boolean settled;
    public static MIDlet midlet;

    static {
        PaymentManager.midlet = null;
    }

    public PaymentManager() {
        this.handler = new PaymentHandler();
        this.form = new PaymentForm(this);
    }

    /**
     * The bill is unlocked partially first. It is queued and saved only once the stage has been
     * entered.
     */
    public static final void queueBill(final StageState stageState) {
        stageState.enableFirstOnly();
        if (stageState.entered) {
            GameContext.getInstance().pendingBills.addElement(stageState);
            GameContext.getInstance().saveState();
        }
    }

    public final void clearPending() {
        this.paying = false;
    }

    public final void setPaymentTag(final String tag) {
        WapPayment.tag = tag;
    }

    public final boolean canPay(final MIDlet midlet, final Displayable displayable, final int code, final String text, final int amount) {
        return true;
    }

    /**
     * Checking the balance first means no channel is contacted when stored credit already covers
     * the price.
     */
    public final void startPayment(final ActionCallback actionCallback, final StageState stageState) {
        this.settled = true;
        System.out.println("余额为:" + GameContext.getInstance().balance + "元");
        if (GameContext.getInstance().balance >= stageState.x) {
            GameContext.getInstance().setBalance(GameContext.getInstance().balance - stageState.x);
            stageState.enableBoth();
            return;
        }
        // Outside channel 1, only the 'D' dialog is offered. Once the stage has been entered, the
        // bill is queued instead.
        if (GameContext.getInstance().config.channel != 1) {
            if (!stageState.entered) {
                (new DialogPayment()).pay(actionCallback, stageState, String.valueOf((char) 68), false, this.display, stageState.y, stageState.x - GameContext.getInstance().balance);
            } else {
                queueBill(stageState);
            }
            return;
        }
        final StringBuffer sb = new StringBuffer(GameContext.getInstance().priorityCode);
        final String string = "优先码：" + sb.toString();
        System.out.println(string);
        final String string2 = "是否支持联网支付：" + GameContext.getInstance().supportsOnlinePay();
        System.out.println(string2);
        final String string3 = "是否支持短代支付：" + (GameContext.getInstance().shortCodeRecord != null);
        System.out.println(string3);
        // Without online support, the network channels 'B' and 'G' are removed from the priority
        // string.
        if (!GameContext.getInstance().supportsOnlinePay()) {
            final int index;
            if ((index = sb.toString().indexOf(66)) != -1) {
                sb.deleteCharAt(index);
            }
            final int index2;
            if ((index2 = sb.toString().indexOf(71)) != -1) {
                sb.deleteCharAt(index2);
            }
        }
        if (sb.toString().indexOf(68) != -1) {
            final ProductRecord shortCodeRecord;
            // 'D' is dropped when there is no short-code record, or when the stage has been
            // entered and the record's totalSms is not 3.
            if ((shortCodeRecord = GameContext.getInstance().shortCodeRecord) == null || (shortCodeRecord.totalSms != 3 && stageState.entered)) {
                final int index3;
                if ((index3 = sb.toString().indexOf(68)) != -1) {
                    sb.deleteCharAt(index3);
                }
            } else if (shortCodeRecord.totalSms == 3) {
                stageState.enterSubway();
            }
        }
        // Whatever channels are left are tried in priority order. An empty list defers the bill.
        if (sb.length() > 0) {
            if (sb.toString().indexOf(68) == -1 && !stageState.entered) {
                stageState.enterSubway();
            }
            this.dispatchPayment(actionCallback, stageState, sb.toString());
        } else {
            queueBill(stageState);
        }
    }

    public final void dispatchPayment(final ActionCallback actionCallback, final StageState stageState, final String channels) {
        // Only the first character picks the channel. Unknown characters do nothing, so the
        // callback never fires.
        System.out.println(channels.charAt(0) + "开始支付" + (stageState.x - GameContext.getInstance().balance) + "元");
        System.out.println("display=" + this.display);
        if (channels.charAt(0) == 'D') {
            (new DialogPayment()).pay(actionCallback, stageState, String.valueOf((char) 68), stageState.entered, this.display, stageState.y, stageState.x - GameContext.getInstance().balance);
        } else if (channels.charAt(0) == 'B') {
            (new WapPayment()).pay(actionCallback, stageState, stageState.x - GameContext.getInstance().balance, channels, this.display);
        } else if (channels.charAt(0) == 'G') {
            (new WapPayment()).pay(actionCallback, stageState, stageState.x - GameContext.getInstance().balance, channels, this.display);
        }
    }

    public final void startExitFlow(final MIDlet app) {
        this.handler.start(app);
    }

    public final void setMidlet(final MIDlet app) {
        PaymentManager.midlet = app;
        this.display = Display.getDisplay(app);
    }

    @Override
    public final void onResult(final StageState stageState, final String s, final int amount) {
        System.out.println(s.charAt(0) + " 成功支付 " + amount);
        final StringBuffer sb;
        (sb = new StringBuffer(s)).deleteCharAt(0);
        GameContext.getInstance().setBalance(GameContext.getInstance().balance + amount);
        if (GameContext.getInstance().balance >= stageState.x) {
            GameContext.getInstance().setBalance(GameContext.getInstance().balance - stageState.x);
            stageState.enableBoth();
        } else if (sb.length() == 0) {
            if (!stageState.entered) {
                if (this.display.getCurrent() != this.form) {
                    this.display.setCurrent(this.form);
                }
                this.form.showFailure(stageState);
            } else {
                queueBill(stageState);
            }
        } else {
            this.dispatchPayment(this, stageState, sb.toString());
        }
    }

    /**
     * Runs at most once, because the callback is created only on the first call. It then charges
     * the first pending bill.
     */
    public final void startSubwayCharge() {
        System.out.println("已经支付了 开始地铁计费了");
        if (this.callback == null) {
            this.callback = new PaymentCallback(this);
            final StageState pendingBill;
            if ((pendingBill = findPendingBill()) != null) {
                System.out.println("需补扣" + pendingBill.x + "元");
                this.startPayment(this.callback, pendingBill);
            }
        }
    }

    private static StageState findPendingBill() {
        for (int i = 0; i < GameContext.getInstance().pendingBills.size(); ++i) {
            final StageState pendingBill;
            // Bills whose flagA is set are skipped as already handled.
            if (!(pendingBill = (StageState) GameContext.getInstance().pendingBills.elementAt(i)).flagA) {
                return pendingBill;
            }
        }
        return null;
    }

    public static final StageState pendingBillOf(final PaymentManager paymentManager) {
        return findPendingBill();
    }

    public static final ActionCallback callbackOf(final PaymentManager paymentManager) {
        return paymentManager.callback;
    }
}
