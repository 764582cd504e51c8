package unnamed;

/**
 * Advances the sending gauge by 1 every 200 ms until it reaches 99.
 */
public final class SendGaugeRunner implements Runnable {
    private final OrderForm form;

    public SendGaugeRunner(OrderForm form) {
        this.form = form;
    }

    public final void run() {
        // The gauge is re-read each pass, so a gauge replaced by a later screen keeps being
        // filled.
        while (OrderForm.getGauge(this.form).getValue() < 99) {
            OrderForm.getGauge(this.form).setValue(OrderForm.getGauge(this.form).getValue() + 1);

            try {
                Thread.sleep(200L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }
}
