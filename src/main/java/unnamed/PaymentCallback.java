package unnamed;

/**
 * 支付回调类
 */
public final class PaymentCallback implements ActionCallback {
    private final PaymentManager owner;

    public PaymentCallback(final PaymentManager owner) {
        this.owner = owner;
    }

    /**
     * s lists the payment channels still left to try. Its first character is the channel that just
     * reported, so dropping it leaves the fallbacks.
     */
    @Override
    public final void onResult(final StageState stageState, final String s, final int amount) {
        final StringBuffer sb;
        (sb = new StringBuffer(s)).deleteCharAt(0);
        // Payments add up in the balance until they cover the stage price x. Any excess stays in
        // the balance.
        GameContext.getInstance().setBalance(GameContext.getInstance().balance + amount);
        System.out.println("还需要支付：" + GameContext.getInstance().balance);
        if (GameContext.getInstance().balance >= stageState.x) {
            GameContext.getInstance().setBalance(GameContext.getInstance().balance - stageState.x);
            stageState.enableBoth();
            GameContext.getInstance().pendingBills.removeElement(stageState);
            GameContext.getInstance().saveState();
            // After settling one bill, the next queued bill is charged through the same callback.
            final StageState stageState2 = PaymentManager.pendingBillOf(this.owner);
            if (stageState2 != null) {
                this.owner.startPayment(PaymentManager.callbackOf(this.owner), stageState2);
            }
        } else if (sb.length() == 0) {
            stageState.enableFirstOnly();
            final StageState stageState3 = PaymentManager.pendingBillOf(this.owner);
            if (stageState3 != null) {
                this.owner.startPayment(PaymentManager.callbackOf(this.owner), stageState3);
            }
        } else {
            this.owner.dispatchPayment(PaymentManager.callbackOf(this.owner), stageState, sb.toString());
        }
    }
}
