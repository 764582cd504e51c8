package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Form;

import org.junit.Before;
import org.junit.Test;

import test.Emu;
import test.TestMidlet;

/**
 * Payment flows over the GameContext singleton, with a TestMidlet supplying the display.
 */
public class PaymentManagerTest {
    private String channels;
    /**
     * Starts at -1 so that a callback paying 0 can be told apart from no callback.
     */
    private int paid = -1;
    private final ActionCallback callback = (stage, channels, amount) -> {
        this.channels = channels;
        this.paid = amount;
    };

    @Before
    public void start() {
        // The singleton outlives each test, so every field a test sets is reset here.
        GameContext context = GameContext.getInstance();
        context.balance = 0;
        context.config.channel = 0;
        context.priorityCode = "";
        context.shortCodeRecord = null;
        context.pendingBills.removeAllElements();
        WapPayment.tag = null;
        // Payment screens need a running MIDlet with its Form shown.
        Emu.start(TestMidlet.class);
        Emu.waitFor(Form.class);
    }

    private static ProductRecord smsProduct() throws IOException {
        // Written in the order the ProductRecord constructor reads; moving or dropping one field
        // shifts all the fields after it.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeUTF("app");
        out.writeUTF("partner");
        out.writeUTF("order");
        out.writeUTF("10660000");
        out.writeInt(2);
        out.writeUTF("service");
        out.writeLong(0);
        out.writeUTF("company");
        out.writeInt(4);
        out.writeUTF("10660001");
        out.writeInt(0);
        out.writeUTF("000-0000");
        out.writeInt(4);
        return new ProductRecord(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
    }

    @Test
    public void aProductWrittenAndReadBackKeepsAHebrewName() throws IOException {
        ProductRecord product = smsProduct();
        // Non-ASCII characters must survive write followed by the reading constructor.
        product.displayName = "\u05e9\u05dc\u05d5\u05dd 1";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        product.write(new DataOutputStream(bytes));
        assertEquals(product.displayName, new ProductRecord(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()))).displayName);
    }

    @Test
    public void smsPaymentWalksTheOrderFormAndLeavesTheStageUnpaid() throws IOException {
        GameContext.getInstance().shortCodeRecord = smsProduct();
        StageState stage = new StageState(8, 0);
        SdkHolder.getInstance().startPayment(callback, stage);
        OrderForm form = Emu.waitFor(OrderForm.class);
        // Commands are found by their labels, so these strings must match the form exactly.
        Emu.command("是");
        // After the first command, the form grows to three items.
        Emu.until(() -> form.size() == 3);
        Emu.command("确认");
        assertEquals("D", channels);
        assertEquals(0, paid);
        assertFalse(stage.flagB);
        Emu.until(() -> Emu.current() instanceof Form && !(Emu.current() instanceof OrderForm));
    }

    @Test
    public void storedCreditPaysWithoutAnyChannel() {
        // A cost of 8 against a balance of 10 pays from credit and leaves 2.
        GameContext.getInstance().balance = 10;
        StageState stage = new StageState(8, 0);
        SdkHolder.getInstance().startPayment(callback, stage);
        assertTrue(stage.flagB);
        assertEquals(2, GameContext.getInstance().balance);
        assertNull(channels);
    }

    @Test
    public void unpaidOnlineChannelsFallBackAndQueueTheBill() {
        GameContext.getInstance().config.channel = 1;
        GameContext.getInstance().priorityCode = "BG";
        PaymentManager manager = SdkHolder.getInstance();
        manager.setPaymentTag("game");
        StageState stage = new StageState(8, 0);
        // The manager is passed as its own callback.
        manager.startPayment(manager, stage);
        assertFalse(stage.flagB);
        // An unpaid stage is queued in pendingBills.
        assertTrue(GameContext.getInstance().pendingBills.contains(stage));
    }
}
