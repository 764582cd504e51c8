package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Exit flow: offers a free game, lists the hot games to pick one from, and ends the MIDlet.
 */
public final class PaymentHandler {
    private MIDlet midlet;
    private RankingForm form;
    private CredentialRecord[] games;

    public final void start(final MIDlet midlet) {
        this.midlet = midlet;
        this.form = new RankingForm("游戏推荐", this);
        this.form.showFreeGameReward();
        Display.getDisplay(midlet).setCurrent(this.form);
    }

    public final void onPlayFreeGame() {
        this.games = GameCatalog.list();
        this.form.showRanking(this.games);
    }

    /**
     * An empty list reports -1, which picks nothing.
     */
    public final void onRankingSelected(final int index) {
        if (index >= 0) {
            GameCatalog.download(this.games[index]);
            this.onExit();
        }
    }

    public final void onExit() {
        this.midlet.notifyDestroyed();
    }
}
