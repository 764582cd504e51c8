package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;

/**
 * A billing dialog whose meaning for the two commands depends on state. State -1 (progress gauge
 * shown) has no commands, so no input is acted on.
 */
public final class OrderForm extends Form implements CommandListener {
    private Command confirmCommand;
    private Command backCommand;
    private int state;
    public DialogPayment callback;
    private Gauge gauge = new Gauge("联网中，请稍候....", false, 100, 0);

    public OrderForm(String title) {
        super(title);
        this.setCommandListener(this);
    }

    public final void commandAction(Command command, Displayable displayable) {
        // States 1 and 7 share handling: back closes the form and confirm sends the next message.
        if (this.state == 1 || this.state == 7) {
            if (command == this.backCommand) {
                this.callback.closeForm();
            } else if (command == this.confirmCommand) {
                this.callback.sendSms();
            }
        } else if (this.state == 2) {
            if (command == this.confirmCommand) {
                this.callback.confirmPurchase();
            } else if (command == this.backCommand) {
                this.callback.cancelPurchase();
            }
        } else if (this.state == 4) {
            if (command == this.confirmCommand) {
                this.callback.answerAuth(true);
            } else if (command == this.backCommand) {
                this.callback.answerAuth(false);
            }
        } else if (this.state == 6 && command == this.backCommand) {
            this.callback.closeForm();
        }

    }

    public final void showConfirm(int feeType, String company, String service, int smsCount, int price, String phone) {
        // Every show method clears items and old commands first, so commands from the previous
        // screen cannot linger.
        this.deleteAll();
        if (this.confirmCommand != null) {
            this.removeCommand(this.confirmCommand);
        }

        if (this.backCommand != null) {
            this.removeCommand(this.backCommand);
        }

        this.confirmCommand = new Command("确认", Command.OK, 1);
        if (GameContext.getInstance().config.channelType == 1) {
            this.backCommand = new Command("返回", Command.CANCEL, 1);
        } else {
            this.backCommand = new Command("返回", Command.CANCEL, 1);
        }

        this.addCommand(this.confirmCommand);
        this.addCommand(this.backCommand);
        this.append(new StringBuffer().append("您将选择").append(company).append("提供的").append(service).append("业务").toString());
        // Fee per message and message count are shown before any sending, and back leaves without
        // charge.
        this.append(new StringBuffer().append("，信息费").append(price).append("元/条（不含通信费），共需发送短信").append(smsCount).append("条").toString());
        if (feeType == 1) {
            this.append("(由中国移动代收)");
        }

        this.append(new StringBuffer().append("，继续点播开始享受服务，返回则不扣费。客服电话：").append(phone).toString());
        this.state = 1;
    }

    public final void showSending() {
        this.deleteAll();
        if (this.confirmCommand != null) {
            this.removeCommand(this.confirmCommand);
        }

        if (this.backCommand != null) {
            this.removeCommand(this.backCommand);
        }

        this.gauge = new Gauge("短信发送中，请稍候....", false, 100, 0);
        this.append(this.gauge);
        // The runner fills this gauge over about 20 seconds (99 steps of 200 ms). It does not stop
        // when the state changes.
        new Thread(new SendGaugeRunner(this)).start();
        this.state = -1;
    }

    public final void showSmsSent(int sent, int remaining, int feeType, String company, String service, int price, String phone) {
        this.deleteAll();
        if (this.confirmCommand != null) {
            this.removeCommand(this.confirmCommand);
        }

        if (this.backCommand != null) {
            this.removeCommand(this.backCommand);
        }

        this.confirmCommand = new Command("确认", Command.OK, 1);
        this.backCommand = new Command("其他", Command.CANCEL, 1);
        this.addCommand(this.confirmCommand);
        this.addCommand(this.backCommand);
        if (feeType == 1) {
            // The total shown is sent plus remaining. For example, 1 sent and 2 remaining displays
            // 3.
            this.append(new StringBuffer().append("已经发送第").append(sent).append("条短信，还需发送").append(remaining).append("条短信，请点击确认。您将选择").append(company).append("公司提供的").append(service).append("业务，信息费").append(price).append("元/条（不含通信费），共").append(sent + remaining).append("条，（由中国移动代收），继续点播开始享受服务，返回则不继续扣费。客服电话：").append(phone).toString());
        } else {
            this.append(new StringBuffer().append("已经发送第").append(sent).append("条短信，还需发送").append(remaining).append("条短信，请点击确认。您将选择").append(company).append("公司提供的").append(service).append("业务，信息费").append(price).append("元/条（不含通信费），共").append(sent + remaining).append("条，继续点播开始享受服务，返回则不继续扣费。客服电话：").append(phone).toString());
        }

        this.state = 7;
    }

    public final void showPurchased(String number) {
        this.deleteAll();
        if (this.confirmCommand != null) {
            this.removeCommand(this.confirmCommand);
        }

        if (this.backCommand != null) {
            this.removeCommand(this.backCommand);
        }

        this.confirmCommand = new Command("确定", Command.OK, 1);
        this.backCommand = new Command("取消", Command.CANCEL, 1);
        this.addCommand(this.confirmCommand);
        this.addCommand(this.backCommand);
        this.append("恭喜你，购买成功！");
        this.append(new StringBuffer().append("请按确定键发送最后1条短信到").append(number).append("进行激活使用（只收取基本通信费）").toString());
        this.state = 2;
    }

    public final void showAuthPrompt() {
        this.deleteAll();
        if (this.confirmCommand != null) {
            this.removeCommand(this.confirmCommand);
        }

        if (this.backCommand != null) {
            this.removeCommand(this.backCommand);
        }

        this.confirmCommand = new Command("是", Command.OK, 1);
        this.backCommand = new Command("否", Command.CANCEL, 1);
        this.addCommand(this.confirmCommand);
        this.addCommand(this.backCommand);
        this.append("发送短信前需要联网进行正版认证（只产生流量费），是否继续？");
        this.state = 4;
    }

    public final void showConnecting() {
        this.deleteAll();
        if (this.confirmCommand != null) {
            this.removeCommand(this.confirmCommand);
        }

        if (this.backCommand != null) {
            this.removeCommand(this.backCommand);
        }

        this.gauge = new Gauge("联网中，请稍候....", false, 100, 0);
        this.append(this.gauge);
        new Thread(new ConnectGaugeRunner(this)).start();
        this.state = -1;
    }

    /**
     * Static accessor so the gauge runners can read the current gauge, which each show method
     * replaces.
     */
    public static final Gauge getGauge(OrderForm form) {
        return form.gauge;
    }
}
