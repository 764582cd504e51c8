package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import test.TestMidlet;

/**
 * Pay starts a PaymentTask thread; exit hands the midlet to the payment manager.
 */
public final class PayFormListener implements CommandListener {
    private final MIDlet midlet;
    private final Command exitCommand;
    private final Command payCommand;
    private final Form form;
    private final TextField amountField;
    private final StringItem resultItem;
    /**
     * The TestMidlet argument is not stored.
     */
    public PayFormListener(TestMidlet testMidlet, Command payCommand, MIDlet midlet, Form form,
            TextField amountField, StringItem resultItem, Command exitCommand) {
        this.payCommand = payCommand;
        this.midlet = midlet;
        this.form = form;
        this.amountField = amountField;
        this.resultItem = resultItem;
        this.exitCommand = exitCommand;
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == payCommand) {
            PaymentTask task = new PaymentTask(this);
            new Thread(task).start();
        } else if (command == exitCommand) {
            SdkHolder.getInstance().startExitFlow(midlet);
        }
    }

    /**
     * Static accessors let PaymentTask read the private fields.
     */
    public static final MIDlet getMidlet(PayFormListener listener) {
        return listener.midlet;
    }

    public static final Form getForm(PayFormListener listener) {
        return listener.form;
    }

    public static final TextField getAmountField(PayFormListener listener) {
        return listener.amountField;
    }

    public static final StringItem getResultItem(PayFormListener listener) {
        return listener.resultItem;
    }
}
