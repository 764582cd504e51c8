package test;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import unnamed.PayFormListener;
import unnamed.SdkHolder;

/**
 * Test program of the payment code: an amount, Pay and Exit.
 */
public class TestMidlet extends MIDlet {
    protected void startApp() {
        // The holder is given the MIDlet before the form or its Pay command exist, so it is set
        // before any payment can start.
        SdkHolder.getInstance().setMidlet(this);
        Form form = new Form("支付测试");
        TextField amount = new TextField("金额", "", 6, TextField.NUMERIC);
        StringItem result = new StringItem("结果", "");
        Command pay = new Command("支付", Command.OK, 1);
        Command exit = new Command("退出", Command.EXIT, 1);
        form.append(amount);
        form.append(result);
        form.addCommand(pay);
        form.addCommand(exit);
        form.setCommandListener(new PayFormListener(this, pay, this, form, amount, result, exit));
        // startApp runs again after each pauseApp, so every resume builds and shows a fresh form
        // and listener.
        Display.getDisplay(this).setCurrent(form);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
