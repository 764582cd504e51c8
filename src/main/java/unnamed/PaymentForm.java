package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * 支付表单
 */
public final class PaymentForm extends Form implements CommandListener {
    private Command backCommand;
    private StageState pendingBill;
    private PaymentManager owner;
    /**
     * 0 means the failure screen, where going back queues the pending bill. 1 means the pause
     * screen.
     */
    private int mode;

    public PaymentForm(final PaymentManager paymentManager) {
        super("支付提示");
        this.owner = paymentManager;
    }

    public final void showPaused() {
        this.mode = 1;
        this.deleteAll();
        this.removeCommand(this.backCommand);
        this.backCommand = new Command("返回游戏", Command.CANCEL, 1);
        this.addCommand(this.backCommand);
        this.setCommandListener(this);
        this.append("游戏暂停");
    }

    public final void showFailure(final StageState stageState) {
        this.mode = 0;
        this.pendingBill = stageState;
        this.deleteAll();
        // The old command is replaced, so only one back command is ever attached.
        this.removeCommand(this.backCommand);
        this.backCommand = new Command("返回游戏", Command.CANCEL, 1);
        this.addCommand(this.backCommand);
        this.setCommandListener(this);
        this.append("支付失败，请退出游戏后再进入游戏支付，如需联网请务必选择CMWAP接入点！");
    }

    public final void commandAction(final Command command, final Displayable displayable) {
        if (command == this.backCommand) {
            if (this.mode == 0) {
                // Going back from a failure defers the charge to the pending-bill queue and
                // removes the command, so it cannot be queued twice.
                PaymentManager.queueBill(this.pendingBill);
                this.removeCommand(this.backCommand);
            } else if (this.mode == 1) {
                this.owner.clearPending();
            }
        }
    }
}
