package unnamed;

public final class PaymentTask implements Runnable {
    private final PayFormListener listener;

    public PaymentTask(PayFormListener listener) {
        this.listener = listener;
    }

    /**
     * Runs off the UI thread so the payment call does not block command handling; a non-numeric
     * amount ends in the catch with no result text.
     */
    public final void run() {
        try {
            if (SdkHolder.getInstance().canPay(PayFormListener.getMidlet(listener), PayFormListener.getForm(listener),
                    Integer.parseInt(PayFormListener.getAmountField(listener).getString()), "", 0)) {
                PayFormListener.getResultItem(listener).setText("支付成功");
            } else {
                PayFormListener.getResultItem(listener).setText("支付失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
