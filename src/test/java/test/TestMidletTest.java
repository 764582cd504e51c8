package test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.Test;

import unnamed.RankingForm;

public class TestMidletTest {
    private Form form;

    @Before
    public void start() {
        Emu.start(TestMidlet.class);
        form = Emu.waitFor(Form.class);
    }

    private String result() {
        return ((StringItem) form.get(1)).getText();
    }

    @Test
    public void payShowsTheResult() {
        ((TextField) form.get(0)).setString("8");
        Emu.command("支付");
        Emu.until(() -> "支付成功".equals(result()));
    }

    @Test
    public void emptyAmountLeavesTheResultEmpty() {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            Emu.command("支付");
            Emu.until(() -> log.toString().contains("NumberFormatException"));
        } finally {
            System.setErr(err);
        }
        assertEquals("", result());
    }

    @Test
    public void exitShowsTheRankingFormAndEndsTheMidlet() {
        Emu.command("退出");
        Emu.waitFor(RankingForm.class);
        Emu.command("不了");
        assertTrue(Emu.ended());
    }
}
