package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreens {

	private GameCanvas gameCanvas;

	public static int screenState, subState;
	/** logo */
	public static Image logoImage;

	public static Image[] commonImages = new Image[6];

	/** icons */
	public static Image[] gameMenuImages = new Image[32];

	public static Image backgroundImage = null;

	public static Image[] loadingImages = new Image[4];

	public static Image[] taskFinishImages = new Image[12];

	public static Image[] mapImages = new Image[5];

	public static Image sceneImage;

	public static Image[] gameOverImages = new Image[2];

	public static Graphics sceneGraphics;
	public static Image cursorImage;

	public static Image[] taskImages = new Image[9];

	public int menuCursor = 0;

	public static int selectedOption = 0;

	public boolean musicOff = true;

	public static boolean scrollLeft = false, scrollRight = false;
	public static int blinkTimer = 0;
	public int scrollOffset = 0;
	public int listOffset = 0;
	public static int visibleRows = 0;

	public static String[] helpLines = null;
	public static String[] contentLines = null;

	public String[] companyInfo = { "公司简称:", "示例科技", "电话:", "000-00000000-0000",
			"客服邮箱:", "service@mail.example" };

	public static int logoTimer = 0;
	public static String[] tipTexts = {
			"完成各商店NPC委托的任务,可以帮助商店升级",
			"主角怒气满的时候按9键可以释放大招",
			"要注意躲避远景的大炮攻击",
			"高等级武器可以令敌人受到的伤害大幅增加",
			"重复完成完成某一个任务,可以帮助某个商店快速升级",
			"人物升级后可获得技能点,到菜单中的技能界面,升级相应的技能",
			"生命所剩无几的时候,使用菜单中的“返回主城”功能",
			"高等级铠甲可以令受到的伤害大幅降低", "2键:向上移动,8键向下移动,4键向左移动,6键向右移动,1 3键跳跃",
			"5键普通攻击,空中按5键跳跃攻击,多次按5键连续攻击",
			"蓝条闪动时按9键或0键发动绝招" };

	// 加载进度的分段
	public static byte loadProgress = 0;
	// 动画用的帧数
	public int animFrame = 0;
	// 动画偏移
	public int animOffset = 0;
	// 闪烁计时器
	public byte flashTimer;

	/** 方向进入箭头 */
	public byte[][] arrowRegions = { { 10, 0, 10, 10 }, { 30, 0, 10, 10 },
			{ 0, 0, 10, 10 }, { 20, 0, 10, 10 } };

	/** 技能锁定图标的位置 */
	public int[][] skillLockPositions = { {}, {}, { 102, 130 }, { 143, 130 },
			{ 183, 130 }, { 23, 173 }, { 63, 173 }, { 103, 173 },
			{ 143, 173 }, { 183, 173 } };

	public static final String[] statusTabs = { "状态", "技能", "装备", "任务", "系统" },
			statLabels = { "等级 :", "经验 :", "生命 :", "怒气 :", "攻击 :", "防御 :",
					"金钱 :" }, skillLabels = { "作用 :", "升级 :" };

	public static int selectedSkill = 0;

	public static final String skillNames[] = { "冷菀葶生命上限", "冷菀葶怒气上限",
			"冷菀葶攻击", "苏谨生命上限", "冷菀葶防御", "苏谨攻击", "冷菀葶暴击", "雷芒击伤害提升",
			"凤舞九天伤害提升", "焚心斩伤害提升" };

	public static final int skillUpgradeValues[][] = { { 10, 20, 30 },
			{ 10, 20, 30 }, { 1, 3, 5 }, { 10, 20, 30 }, { 10, 20, 30 },
			{ 1, 3, 5 }, { 10, 20, 30 }, { 3, 5, 8 }, { 3, 5, 8 }, { 3, 5, 8 } };

	public static byte skillLevels[] = new byte[skillUpgradeValues.length];

	/** 商店界面 **/
	public int[] shopPrices;
	/** 商店选中项目 **/
	public static int selectedItem;
	public static int shopTab;

	/** 合成需要的材料 **/
	public static short shopRecipes[][][] = { { { 0, 2 }, { 0, 4 },
			{ 0, 5, 12, 3 }, { 14, 5, 2, 5 }, { 4, 5, 14, 8, 2, 8 },
			{ 6, 10, 16, 5 }, { 6, 15, 18, 5 }, { 8, 10, 19, 3 },
			{ 10, 10, 19, 1, 20, 2 } },
			{ { 1, 2 }, { 1, 4 }, { 1, 5, 13, 3 }, { 15, 5, 3, 5 },
					{ 5, 5, 15, 8, 3, 8 }, { 7, 10, 17, 5 },
					{ 7, 15, 21, 5 }, { 9, 10, 22, 3 },
					{ 11, 10, 22, 1, 23, 2 } } };

	public int shopSelected;

	public static final String systemMenuItems[] = { "继续游戏", "传送主城", "游戏设置",
			"帮助内容", "退出游戏", };

	public String slogan;

	public static byte taskState;
	public static boolean rewardShown;
	public static int introFrames;
	public static int continueHintTimer;

	public int itemWidth;
	public int itemHeight;
	// 通用参数
	public byte margin = 5;
	public byte bottomMargin = 5;
	public int shopItemCount;
	public String[] shopItemNames;
	public int rowsPerPage = 5;

	public static int rewardGold = 0;

	public String materialText;
	public String[] taskDescLines;
	public String[] taskGoalLines;

	public int scrollBaseY = 320;
	public static boolean scrollInit = false;
	public int thanksColor;
	public int thanksOutlineColor;

	public int thanksPhase = -1;

	public GameScreens(GameCanvas gameCanvas) {
		slogan = "随时回城提升你的武器和装备";
		this.gameCanvas = gameCanvas;
	}

	/**
	 * Dispatches on screenState; state 1 and any value outside 0..7 draw nothing, so the previous
	 * frame's pixels stay on screen.
	 */
	public final void paint(Graphics g) {
		switch (screenState) {

		case 0: {
			this.paintMainMenu(g);
			break;
		}
		case 1: {
			break;
		}
		case 2: {
			this.paintTitle(g);
			break;
		}
		case 3: {
			this.paintOptionsScreen(g);
			break;
		}
		case 4: {
			this.paintListScreen(g);
			break;
		}
		case 5: {
			this.paintTextScreen(g);
			break;
		}
		case 6: {
			this.paintExitConfirm(g);
			break;
		}
		case 7: {
			this.paintOverwriteConfirm(g);
			break;
		}
		}
	}

	/**
	 * Drawn over whatever is already on screen, with no full-screen clear. The band starts at y
	 * 260 and is 60 px tall, so it fills the bottom of the 240x320 layout used throughout this
	 * class.
	 */
	public final void paintOverwriteConfirm(Graphics g) {
		g.setColor(8776448);
		g.fillRect(0, 240 + 20, 240, 60);
		g.setColor(0);
		g.fillRect(8, 240 + 28, 224, 44);
		g.setColor(15067600);
		// Anchor 0x21 is HCENTER|BOTTOM, so the warning text sits just above y 292, centred at x
		// 120.
		g.drawString("重新开始游戏会覆盖记录",
				240 / 2, 240 + 52, 0x21);
		g.setColor(16777215);
		// Anchors 36 (BOTTOM|LEFT) and 40 (BOTTOM|RIGHT) place the two soft-key labels in the
		// lower corners of the band.
		g.drawString("确定", 8, 240 + 72, 36);
		g.drawString("取消", 240 - 8, 240 + 72, 40);
	}

	/**
	 * Fills the text buffers a screen needs before that screen is shown. Only state 4 (wrapped
	 * help text in helpLines) and state 5 (company info in contentLines) prepare anything; every
	 * other state keeps the buffers as they are.
	 */
	public final void setupMenuText(int state) {
		switch (state) {
		case 0: {
			return;
		}
		case 1: {
			return;
		}
		case 2: {
			return;
		}
		case 3: {
			return;
		}
		case 4: {
			visibleRows = 11;
			// Wraps to 220 px, leaving a 10 px margin on each side of the 240 px screen;
			// paintScrollableList draws these lines at x 10.
			helpLines = wrapText(GameDataLoader.stringTable[1][0], getFont(),
					240 - 20);
			return;
		}
		case 5: {
			contentLines = this.companyInfo;
			break;
		}
		}
	}

	/**
	 * Static counterpart of setupMenuText, used for subState changes. Only state 4 rebuilds
	 * helpLines, and it sets visibleRows to 11.
	 */
	public static final void prepareScreen(int state) {
		switch (state) {
		case 0: {
			return;
		}
		case 1: {
			return;
		}
		case 2: {
			return;
		}
		case 3: {
			return;
		}
		case 4: {
			visibleRows = 11;
			helpLines = wrapText(GameDataLoader.stringTable[1][0], getFont(),
					240 - 20);
			break;
		}
		case 9: {
			return;
		}
		}
	}

	/**
	 * Routes the current frame's key input to the handler for screenState. States 0, 6 and 7 hand
	 * their keys to gameCanvas; state 1 ignores all keys.
	 */
	public final void handleKeys() {
		switch (screenState) {

		case 0: {
			this.gameCanvas.handleMainMenuKeys();
			return;
		}
		case 1: {
			return;
		}
		case 2: {
			this.handleTitleBack();
			return;
		}
		case 3: {
			this.handleOptionsInput(0);
			return;
		}
		case 4: {
			this.handleListInput();
			return;
		}
		case 5: {
			this.handleTextBack();
			return;
		}
		case 6: {
			this.gameCanvas.handleExitKeys();
			return;
		}
		case 7: {
			this.gameCanvas.handleOverwriteKeys();
			return;
		}
		}
	}

	/**
	 * Prepares the text first and assigns the state second, so the first paint of the new state
	 * never reads an unset helpLines or contentLines.
	 */
	public final void changeState(int state) {
		this.setupMenuText(state);
		screenState = state;
	}

	/**
	 * Same ordering rule as changeState: prepareScreen runs before subState is assigned.
	 */
	public static final void changeSubState(int state) {
		prepareScreen(state);
		subState = state;
	}

	public static final Font getFont() {
		return GameCanvas.font;
	}

	/**
	 * Moves on to game state 1 once logoTimer passes 30. paintLogoScreen increments the timer, so
	 * the logo shows for 31 painted frames, not for a fixed time.
	 */
	public final void updateLogo() {
		ImageUtil.randomizeWaves();
		if (logoTimer > 30) {
			GameCanvas.setGameState(1);
		}
	}

	public final void paintLogoScreen(Graphics g) {
		try {
			// The timer advances before drawing, so a drawing exception still counts toward the
			// 30-frame limit and cannot hold the logo screen forever.
			++logoTimer;
			this.drawLogo(g);
			return;
		} catch (Exception ex) {
			System.out.println(new StringBuffer("drawLogo error =")
					.append(ex).toString());
		}
	}

	public final void drawLogo(Graphics g) {
		g.setColor(16777215);
		g.fillRect(0, 0, 240, 320);
		// Anchor 3 is HCENTER|VCENTER, which centres the logo on (120, 160).
		g.drawImage(logoImage, 240 / 2, 320 / 2, 3);
	}

	/**
	 * Key 4096 calls playMusic(0) and sets musicOff false; key 8192 sets selectedOption to 1 and
	 * musicOff true. Both then go to game state 3 and clear the keys, so the same press is not
	 * handled again by the next screen.
	 */
	public final void handleSoundPrompt() {
		if (GameCanvas.isKeyPressed(4096)) {
			GameDataLoader.playMusic(0);
			this.musicOff = false;
			GameCanvas.setGameState(3);
			GameCanvas.clearKeys();
		} else if (GameCanvas.isKeyPressed(8192)) {
			selectedOption = 1;
			this.musicOff = true;
			GameCanvas.setGameState(3);
			GameCanvas.clearKeys();
		}
	}

	public final void paintSoundPrompt(Graphics g) {
		try {
			g.setColor(0);
			g.fillRect(0, 0, 240, 320);
			// Centres the prompt by assuming every character is as wide as one sample CJK glyph: x
			// = (240 - length * glyphWidth) / 2.
			GameCanvas.drawFancyText(g, getText(0x24), (240 - getText(0x24).length() * GameCanvas.font.stringWidth("刘")) / 2, 150, 5, 240, 10, 2, 10518349, 5112320);
			g.setColor(16777215);
			g.drawString(getText(6), 2, 320, 36);
			g.drawString(getText(7), 238, 320, 40);

			return;
		} catch (Exception ex) {
			System.out.println(new StringBuffer("draw Sound error  ").append(
					ex).toString());
		}
	}

	/**
	 * Main menu: background, animated sprites, a carousel of entries, and the left/right arrows.
	 * The activation notice is drawn last, only when GameCanvas.payPaid is false.
	 */
	public final void paintMainMenu(Graphics g) {
		try {

			g.setColor(0);
			g.fillRect(0, 0, 240, 320);

			g.drawImage(commonImages[0],
					this.gameCanvas.getWidth() / 2, 0, 17);

			DrawUtil.setFullClip(g);
			g.drawImage(commonImages[3], 240 * 3 / 20, 160, 20);
			// The frame index of each animation slot advances once per paint, before both sprites
			// from that slot are drawn, so both sprites show the same frame.
			DrawUtil.nextFrameIndex(4, 4);
			DrawUtil.drawAnimFrame(g, 224, 281, 4, 4);
			DrawUtil.drawAnimFrame(g, 217, 28, 4, 4);
			DrawUtil.nextFrameIndex(5, 5);
			DrawUtil.drawAnimFrame(g, 240 - 238, 320 - 38, 5, 5);
			DrawUtil.drawAnimFrame(g, 20, 132, 5, 5);
			g.setColor(13157223);
			DrawUtil.setFullClip(g);
			int textX = (240 - getFont().stringWidth(
					GameDataLoader.stringTable[0][0]))
					/ 2;

			DrawUtil.drawScreen(g, 240, 22, 0, 320 - 25);

			this.paintCarousel(g,
					GameDataLoader.stringTable[0].length);
			g.setColor(15725445);
			// The arrows are hidden while the carousel is sliding and come back once paintCarousel
			// clears both scroll flags.
			if (!scrollRight && !scrollLeft) {
				DrawUtil.drawArrowHead(g, textX - 12, 304, 2,
						16643894);
				DrawUtil.drawArrowHead(g,
						textX
								+ DrawUtil
										.stringPixelWidth(GameDataLoader.stringTable[0][0])
								+ 12, 304, 3, 16643894);
			}

			++blinkTimer;
			DrawUtil.fadeScreen(g, false, 25);
			if (GameCanvas.payPaid) {
				return;
			}

			g.setColor(0);
			// Each line is drawn twice: first in black offset by 1 px as a shadow, then in white
			// on top.
			g.drawString("8元激活，永久免费", 240 / 2 + 1, 100 + 1, 17);
			g.drawString("客服电话:", 240 / 2 + 1, 120 + 1, 17);
			g.drawString("000-00000000-0000", 240 / 2 + 1, 140 + 1, 17);
			g.setColor(16777215);
			g.drawString("8元激活，永久免费", 240 / 2, 100, 17);
			g.drawString("客服电话:", 240 / 2, 120, 17);
			g.drawString("000-00000000-0000", 240 / 2, 140, 17);

			return;
		} catch (Exception ex) {
			System.out.println(new StringBuffer("main =  ").append(ex)
					.toString());
		}
	}

	/**
	 * Key 8192 returns to the main menu (state 0) from the title screen.
	 */
	public final void handleTitleBack() {
		if (GameCanvas.isKeyPressed(8192)) {
			this.changeState(0);
		}
	}

	public final void paintTitle(Graphics g) {
		this.paintBackground(g);

		g.setColor(16777215);
		g.drawString(getText(0x25),
				this.gameCanvas.getWidth() / 2, 59, 17);
		g.drawString(getText(9), 240 - 14, 320 - 5, 40);
	}

	/**
	 * Draws commonImages[1] on the left half and its mirror image (transform 1) on the right half,
	 * so one half-width image covers the whole screen.
	 */
	public final void paintBackground(Graphics g) {
		g.drawImage(commonImages[1], 0, 0, 20);
		DrawUtil.drawRegionClipped(g, 0, 0, 240 / 2, 320, 240 / 2, 0,
				1, commonImages[1]);
		DrawUtil.setFullClip(g);
		g.drawImage(commonImages[2], 240 - commonImages[2].getWidth() - 5,
				320 - commonImages[2].getHeight() - 5, 20);
	}

	public final void paintOptionsScreen(Graphics g) {
		this.paintBackground(g);
		this.paintOptionsItems(g);
	}

	/**
	 * Only row 0 exists (cycleValue is called with range 0..0). The flanking triangles mark it,
	 * and left/right switch selectedOption between the labels from text entries 6 and 7.
	 */
	public final void paintOptionsItems(Graphics g) {

		g.setColor(16777215);
		g.drawString(getText(4), 240 / 2, 49, 17);
		g.drawString(getText(5), 240 / 2, 92, 17);
		if (selectedOption == 0) {
			g.drawString(getText(6), 240 / 2, 141 - 19, 17);
		} else {
			g.drawString(getText(7), 240 / 2, 141 - 19, 17);
		}

		if (this.menuCursor == 0) {
			g.fillTriangle(87, 131, 93, 125, 93, 137);
			g.fillTriangle(149, 131, 143, 125, 143, 137);
		}
		g.setColor(16777215);
		g.drawString(getText(9), 240 - 14, 320 - 5, 40);
	}

	/**
	 * state is the main screen to return to on back (key 8192) while the game state is 3. In game
	 * state 4, back goes to subState 8 instead.
	 */
	public final void handleOptionsInput(int state) {
		if (GameCanvas.isKeyPressed(8192)) {
			if (GameCanvas.gameState == 3) {
				this.changeState(state);
				return;
			}
			if (GameCanvas.gameState == 4) {
				changeSubState(8);
				return;
			}
		} else {
			if (GameCanvas.isKeyPressed(1)) {
				this.menuCursor = this.gameCanvas.cycleValue(
						this.menuCursor, 0, 0, 1);
				return;
			}

			if (GameCanvas.isKeyPressed(2)) {
				this.menuCursor = this.gameCanvas.cycleValue(
						this.menuCursor, 0, 0, 2);
				return;
			}

			// Key 4 plays the music track of the current context (0 in game state 3, 1 in game
			// state 4), but only if that track is not already playing. This keeps a track from
			// being restarted.
			if (GameCanvas.isKeyPressed(4)) {
				if (this.menuCursor == 0) {
					selectedOption = this.gameCanvas
							.cycleValue(selectedOption, 0, 1, 4);
					if (GameCanvas.gameState == 3) {
						if (!GameDataLoader.musicPlaying[0]) {
							this.musicOff = false;
							GameDataLoader.playMusic(0);
							return;
						}
					} else if (GameCanvas.gameState == 4 && !GameDataLoader.musicPlaying[1]) {
						this.musicOff = false;
						GameDataLoader.playMusic(1);
						return;
					}
				}
			} else if (GameCanvas.isKeyPressed(8) && this.menuCursor == 0) {
				selectedOption = this.gameCanvas
						.cycleValue(selectedOption, 0, 1, 8);
				if (GameCanvas.gameState == 3) {
					if (GameDataLoader.musicPlaying[0]) {
						this.musicOff = true;
						GameDataLoader.stopMusic(0, true);
						return;
					}
				} else if (GameCanvas.gameState == 4 && GameDataLoader.musicPlaying[1]) {
					this.musicOff = true;
					GameDataLoader.stopMusic(1, true);
				}
			}
		}
	}

	public final void paintListScreen(Graphics g) {
		this.paintBackground(g);
		this.paintScrollableList(g);
	}

	/**
	 * Shows up to visibleRows lines starting at listOffset. The up arrow appears when earlier
	 * lines exist; the down arrow appears while listOffset differs from helpLines.length -
	 * visibleRows. Both arrows blink with a period of 3 frames.
	 */
	public final void paintScrollableList(Graphics g) {
		g.setColor(16777215);
		g.drawString(getText(0xA), 240 / 2, 20, 17);
		// The second condition stops at the end of helpLines, so a text shorter than visibleRows
		// does not index past the array.
		for (int i = 0; i < visibleRows && i + this.listOffset < helpLines.length; i++) {
			g.drawString(helpLines[i + this.listOffset],
					10, 20 + 25 + i * 20, 20);
		}

		g.drawString(getText(9), 240 - 14, 320 - 5, 40);
		if (isBlinkOn(3)) {
			if (this.listOffset > 0) {
				DrawUtil.drawArrowHead(g, 240 / 2, 50, 0, 13943916);
			}

			if (this.listOffset != helpLines.length
					- visibleRows) {
				DrawUtil.drawArrowHead(g, 240 / 2, 320 - 23, 1,
						13943916);
			}
		}

		++blinkTimer;
	}

	/**
	 * Resets blinkTimer after each full on/off cycle and reports the "on" half. Example with
	 * period 3: timer values 0-2 give true, 3-5 give false, and at 6 the timer returns to 0.
	 * Callers increment blinkTimer once per frame.
	 */
	public static final boolean isBlinkOn(int period) {
		if (blinkTimer >= period * 2) {
			blinkTimer = 0;
		}

		if (blinkTimer / period % 2 == 0) {
			return true;
		}

		return false;
	}

	public final void paintTextScreen(Graphics g) {
		this.paintBackground(g);
		g.setColor(16777215);
		for (int i = 0; i < contentLines.length; i++) {
			g.drawString(contentLines[i],
					240 / 2, 65 + i * 20, 17);
		}

		g.drawString(getText(0xB), 240 / 2, 29 + 10, 17);
		g.drawString(getText(9), 240 - 14, 320 - 5, 40);
	}

	public final void paintExitConfirm(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, 240, 320);
		g.setColor(16777215);
		g.drawString("确定退出游戏?", 240 / 2, 320 / 2, 17);
		g.drawString("退出", 4, 320 - 4, 36);
		g.drawString("返回", 240 - 4, 320 - 4, 40);
	}

	/**
	 * Up/down move listOffset within 0..helpLines.length - visibleRows through cycleValue. Back
	 * returns to the main menu.
	 */
	public final void handleListInput() {
		if (GameCanvas.isKeyPressed(1)) {
			this.listOffset = this.gameCanvas.cycleValue(
					this.listOffset, 0, helpLines.length
							- visibleRows, 1);
			return;
		}

		if (GameCanvas.isKeyPressed(2)) {
			this.listOffset = this.gameCanvas.cycleValue(
					this.listOffset, 0, helpLines.length
							- visibleRows, 2);
			return;
		}

		if (GameCanvas.isKeyPressed(8192)) {
			this.changeState(0);
			return;
		}
	}

	public final void handleTextBack() {
		if (GameCanvas.isKeyPressed(8192)) {
			this.changeState(0);
		}
	}

	/**
	 * Splits text into lines that fit maxWidth, breaking at "\n" or at the last character that
	 * still fits. The returned array is never null; an empty text gives an empty array.
	 */
	public static final String[] wrapText(String text, Font font, int maxWidth) {
		Vector lines = new Vector();
		String rest = text;
		// Each line's length is the starting guess for the next line, so a long paragraph measures
		// from roughly the right cut instead of from one character each time.
		int lastLength = 1;
		int cut = 0;
		try {
			while (!rest.equals("")) {
				cut = rest.indexOf("\n");
				// An explicit newline is used only if the text before it fits; otherwise the line
				// is cut by width as if no newline were there.
				if (cut > 0
						&& font.stringWidth(rest.substring(0, cut)) > maxWidth) {
					cut = -1;
				}

				if (cut == -1) {
					if (lastLength > rest.length()) {
						cut = rest.length();
					} else {
						cut = lastLength;
						// The direction of the search depends on whether the guess is too long
						// (shrink by 1) or fits (grow by 1).
						int step = font.stringWidth(rest.substring(0, cut)) > maxWidth ? -1
								: 1;

						if (cut < rest.length()) {
							// 逐字调整，直到这一行正好放得下
							while (true) {
								if ((font.stringWidth(rest.substring(
										0, cut)) <= maxWidth)
										&& (font.stringWidth(rest.substring(
												0, cut + 1)) > maxWidth)) {
									break;
								}

								cut += step;
								// Stops once the whole rest fits, so the last line can be shorter
								// than the width allows.
								if (cut == rest.length()) {
									break;
								}
							}
						}
					}
				}

				lastLength = cut;
				lines.addElement(rest.substring(0, cut));
				if (cut == rest.length()) {
					rest = "";
				} else {
					rest = rest.substring(cut);
					// Drops the newline the line ended on, so the next line does not start with an
					// empty break.
					if (rest.substring(0, 1).equals("\n")) {
						rest = rest.substring(1);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	public final void paintCenteredText(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, 240, 320);
		g.setColor(16777215);
		g.drawString(getText(0x23),
				this.gameCanvas.getWidth() / 2,
				this.gameCanvas.getHeight() / 2, 17);
	}

	/**
	 * Loading screen: mirrored background, tip text, frame pieces drawn twice with transform 2
	 * (mirror) to build symmetric halves, and a progress bar.
	 */
	public final void paintLoading(Graphics g) {
		try {
			g.drawImage(commonImages[1], 0, 0, 20);
			DrawUtil.drawRegionClipped(g, 0, 0, 240 / 2, 320, 240 / 2, 0,
					1, commonImages[1]);
			g.setColor(16776960);
			DrawUtil.resetClip(g);
			DrawUtil.drawWrappedText(g, tipTexts[10], 240 * 4 / 5, 16 + 8, 224, 20);
			g.drawImage(
					loadingImages[0],
					240 / 2, 16, 17);
			g.drawImage(
					loadingImages[3],
					240 / 2, 16 * 4, 17);
			g.setColor(16777215);
			g.drawImage(loadingImages[2], -34, 320 - 97, 20);
			g.drawRegion(
					loadingImages[2], 0, 0,
					loadingImages[2].getWidth(),
					loadingImages[2].getHeight(), 2, 240 / 2,
					320 - 97, 20);
			DrawUtil.setFullClip(g);
			DrawUtil.setFullClip(g);
			g.drawImage(loadingImages[1],
					240 / 2 - loadingImages[1].getWidth(), 320 - 30,
					20);
			g.drawRegion(
					loadingImages[1], 0, 0,
					loadingImages[1].getWidth(),
					loadingImages[1].getHeight(), 2, 240 / 2,
					320 - 30, 20);

			g.setColor(16777215);
			// While DrawUtil.loaded is true, the bar is left unmasked.
			if (DrawUtil.loaded) {
				return;
			}

			// 遮住进度条尚未加载的部分
			g.setColor(0);
			g.fillRect(240
					/ 2
					- loadingImages[1].getWidth()
					+ 6 + loadProgress * 15, 320 - 27, (14 - loadProgress) * 15,
					5);
			return;
		} catch (Exception ex) {
			System.out.println(new StringBuffer("drawloadin error ").append(
					ex).toString());
		}
	}

	/**
	 * All UI strings from this helper come from row 15 of the loaded string table.
	 */
	public static final String getText(int index) {
		return GameDataLoader.stringTable[15][index];
	}

	/**
	 * Toggles animOffset between 0 and 3 every third frame. This gives the bobbing of the map
	 * marker and the exit arrows.
	 */
	public final void updateAnimation() {
		++this.animFrame;
		if (this.animFrame % 3 == 0) {
			this.animOffset = this.animOffset == 3 ? 0 : 3;
		}
	}

	/**
	 * World map: marks for the active task slots, exit arrows, the player frame, the marker above
	 * the current task, and a bottom label.
	 */
	public final void paintWorldMap(Graphics g) {
		// mapFlash turns itself off after 11 frames. flashTimer is a byte, but it is reset at 11,
		// so it never overflows.
		if (GameCanvas.mapFlash) {
			++this.flashTimer;
			if (this.flashTimer > 10) {
				GameCanvas.mapFlash = false;
				this.flashTimer = 0;
			}
		}

		StaticObject.resetClip(g);
		try {
			g.drawImage(mapImages[0], 0, 0, 20);

			// The last entry of Door.layouts is skipped. Only slot 0 and slots above 4 get a mark,
			// and only when their taskStatus value is nonzero.
			for (int i = 0; i < Door.layouts.length - 1; ++i) {
				if ((i == 0 || i > 4)
						&& TaskManager.taskStatus[i] != 0) {
					g.drawImage(mapImages[2], Door.layouts[i][0],
							Door.layouts[i][1], 20);
				}
			}

			for (int i = 0; i < GameCanvas.mapExits.length; ++i) {
				// An exit value of -1 means there is no exit in that direction. The index 0-3
				// selects the arrow: up, down, left or right.
				if (GameCanvas.mapExits[i] != -1) {
					this.paintMapArrow(g, i);
				}
			}

			g.drawImage(mapImages[3],
					Door.layouts[GameCanvas.mapPosition][0] - 3,
					Door.layouts[GameCanvas.mapPosition][1] - 3, 20);
			g.drawImage(
					mapImages[1],
					Door.layouts[TaskManager
							.getCurrentIndex()][0],
					Door.layouts[TaskManager
							.getCurrentIndex()][1]
							- mapImages[1]
									.getHeight() - this.animOffset,
					20);
			// Position 0 shows the city name and returns before the task label, which would
			// otherwise index itemNames with 0.
			if (GameCanvas.mapPosition == 0) {
				DrawUtil.drawOutlinedString("凤鸣城",
						240 - GameCanvas.font.stringWidth("凤鸣城") >> 1,
						320 - 30, 12751482, 0, 20, g);
				return;
			}

			// Position 30 is reset to 0 before it is used as an index into itemNames.
			if (GameCanvas.mapPosition == 30) {
				GameCanvas.mapPosition = 0;
			}

			String label = new StringBuffer("任务:").append(
					TaskManager.t_itemNames[GameCanvas.mapPosition]).toString();
			DrawUtil.drawOutlinedString(label,
					240 - GameCanvas.font.stringWidth(label) >> 1, 320
							- 30, 12751482, 0, 20, g);
		} catch (Exception ex) {
			System.out.println(new StringBuffer("drawWorldMap err : ").append(
					ex).toString());
			ex.printStackTrace();
		}
	}

	/**
	 * direction is 0 up, 1 down, 2 left, 3 right. Each case takes its 10x10 cell from arrowRegions
	 * and offsets it 15 px before or 18 px past the current map position. animOffset pushes the
	 * arrow further outward.
	 */
	public final void paintMapArrow(Graphics g, int direction) {
		switch (direction) {

		case 0: {
			g.drawRegion(
					mapImages[4],
					this.arrowRegions[0][0],
					this.arrowRegions[0][1],
					this.arrowRegions[0][2],
					this.arrowRegions[0][3],
					0,
					Door.layouts[GameCanvas.mapPosition][0],
					Door.layouts[GameCanvas.mapPosition][1]
							- 15 - this.animOffset, 20);
			return;
		}
		case 1: {
			g.drawRegion(
					mapImages[4],
					this.arrowRegions[1][0],
					this.arrowRegions[1][1],
					this.arrowRegions[1][2],
					this.arrowRegions[1][3],
					0,
					Door.layouts[GameCanvas.mapPosition][0],
					Door.layouts[GameCanvas.mapPosition][1]
							+ 18 + this.animOffset, 20);
			return;
		}
		case 2: {
			g.drawRegion(
					mapImages[4],
					this.arrowRegions[2][0],
					this.arrowRegions[2][1],
					this.arrowRegions[2][2],
					this.arrowRegions[2][3],
					0,
					Door.layouts[GameCanvas.mapPosition][0]
							- 15 - this.animOffset,
					Door.layouts[GameCanvas.mapPosition][1],
					20);
			return;
		}
		case 3: {
			g.drawRegion(
					mapImages[4],
					this.arrowRegions[3][0],
					this.arrowRegions[3][1],
					this.arrowRegions[3][2],
					this.arrowRegions[3][3],
					0,
					Door.layouts[GameCanvas.mapPosition][0]
							+ 18 + this.animOffset,
					Door.layouts[GameCanvas.mapPosition][1],
					20);
			return;
		}
		}
	}

	public final void paintMapHint(Graphics g) {
		g.drawImage(backgroundImage,
				240 / 2, 320 / 2, 3);
		g.setColor(4742710);
		g.drawString("方向键选择场景，确定键进入",
				240 / 2, 90 + 60,
				17);
	}

	/**
	 * Game menu: frame first, then the content for subState, then the tabs last so they always sit
	 * on top. subState 0 shows the content of the highlighted tab.
	 */
	public final void paintGameMenu(Graphics g) {
		this.paintMenuFrame(g);
		switch (subState) {

		case 0: {
			this.paintTabContent(g);
			break;
		}
		case 1: {
			this.paintTaskInfo(g);
			break;
		}
		case 3: {
			this.paintMusicOption(g);
			break;
		}
		case 4: {
			this.paintHelpText(g);
			break;
		}
		case 6: {
			this.paintSystemMenu(g);
			this.paintComingSoon(g);
			break;
		}
		case 8: {
			this.paintSystemMenu(g);
			break;
		}
		case 9: {
			this.paintStatus(g);
			break;
		}
		case 10: {
			this.paintSkills(g);
			break;
		}
		case 11: {
			this.paintEquipment(g);
			break;
		}
		case 12: {
			this.paintSkills(g);
			this.paintSkillUpgrade(g);
			break;
		}
		case 0xD: {
			this.paintReturnConfirm(g);
			break;
		}
		}

		this.paintMenuTabs(g);
	}

	public final void paintReturnConfirm(Graphics g) {
		DrawUtil.drawOutlinedString("确定返回主菜单?", 240 / 2, 320 - 170, 0xFFFFFF,
				3948778, 17, g);
	}

	public final void paintComingSoon(Graphics g) {
		DrawUtil.setFullClip(g);
		g.drawImage(gameMenuImages[29],
				this.gameCanvas.getWidth()
						/ 2,
				this.gameCanvas.getHeight()
						/ 2, 3);
		g.setColor(3948778);
		g.drawString("此功能尚未开启", 240 / 2, 90 + 60,
				17);
	}

	public final void paintTabContent(Graphics g) {
		switch (GameCanvas.menuTab) {

		case 0: {
			this.paintStatus(g);
			break;
		}
		case 1: {
			this.paintSkills(g);
			break;
		}
		case 2: {
			this.paintEquipment(g);
			break;
		}
		case 3: {
			this.paintTaskInfo(g);
			break;
		}
		case 4: {
			this.paintSystemMenu(g);
			break;
		}
		}
	}

	/**
	 * Tab x = 15 + tab * (glyphWidth + 24) plus small offsets. The orange highlight box is drawn
	 * only while subState is 0, when the tabs themselves are being navigated.
	 */
	public final void paintMenuTabs(Graphics g) {
		DrawUtil.setFullClip(g);
		if (subState == 0) {
			g.setColor(16741120);
			g.fillRect(2 + 15 + GameCanvas.menuTab
					* (DrawUtil.stringPixelWidth("刘") + 24),
					45, 18 * 2, 17);
		}

		for (int i = 0; i < statusTabs.length; ++i) {
			DrawUtil.drawOutlinedString(
					statusTabs[i], 15 + 9 + 2 + i
							* (DrawUtil.stringPixelWidth("刘") + 24) - 8,
					45, 16291840, 3352873, 20, g);
		}

		switch (subState) {

		// These sub-screens show only the right-hand soft-key icon (tile 2 of the 3-tile strip in
		// gameMenuImages[18]).
		case 3:
		case 4:
		case 11: {
			DrawUtil.drawImageTiles(g, 240
					- DrawUtil.imageWidth(gameMenuImages[18])
					/ 3 - 2, 320 - 20,
					DrawUtil.imageWidth(gameMenuImages[18])
							/ 3, DrawUtil.imageHeight(gameMenuImages[18]),
					2, gameMenuImages[18]);
			return;
		}
		case 6: {
			return;
		}
		default: {
			switch (GameCanvas.menuTab) {

			case 0:
			case 3: {
				DrawUtil.drawImageTiles(g, 240
						- DrawUtil.imageWidth(gameMenuImages[18])
						/ 3 - 2, 320 - 20,
						DrawUtil.imageWidth(gameMenuImages[18])
								/ 3, DrawUtil.imageHeight(gameMenuImages[18]),
						2, gameMenuImages[18]);

				break;
			}
			case 1:
			case 2:
			case 4: {
				// In subStates 0, 8 and 13 the left soft key uses tile 0; all other subStates use
				// tile 1.
				if (subState != 0 && subState != 8
						&& subState != 0x0D) {
					DrawUtil.drawImageTiles(g, 0 + 2, 320 - 20,
							DrawUtil.imageWidth(gameMenuImages[18])
									/ 3, DrawUtil.imageHeight(gameMenuImages[18]),
							1, gameMenuImages[18]);
				} else {
					DrawUtil.drawImageTiles(g, 0 + 2, 320 - 20,
							DrawUtil.imageWidth(gameMenuImages[18])
									/ 3, DrawUtil.imageHeight(gameMenuImages[18]),
							0, gameMenuImages[18]);
				}

				DrawUtil.drawImageTiles(g, 240
						- DrawUtil.imageWidth(gameMenuImages[18])
						/ 3 - 2, 320 - 20,
						DrawUtil.imageWidth(gameMenuImages[18])
								/ 3, DrawUtil.imageHeight(gameMenuImages[18]),
						2, gameMenuImages[18]);
			}
			}
		}
		}
	}

	public final void paintMenuFrame(Graphics g) {
		DrawUtil.setFullClip(g);
		g.drawImage(gameMenuImages[0], 240 - gameMenuImages[0].getWidth() >> 1,
				285 - gameMenuImages[0].getHeight(),
				20);
	}

	/**
	 * Stat rows: level, exp, HP, rage, attack, defence, gold. Rows 1-3 are drawn as "current /
	 * max"; the other rows show a single value.
	 */
	public final void paintStatus(Graphics g) {
		int iconWidth = gameMenuImages[1].getWidth();
		g.drawImage(gameMenuImages[1], 16, 285 - gameMenuImages[1].getHeight() - 11, 20);
		// The stats indices are taken from the character record. values and maxValues must stay in
		// the same row order as statLabels.
		short[] values = new short[] { GameCanvas.players[0].stats[7],
				GameCanvas.players[0].stats[6],
				GameCanvas.players[0].stats[1],
				GameCanvas.players[0].stats[2],
				GameCanvas.players[0].stats[4],
				GameCanvas.players[0].stats[5],
				GameCanvas.players[0].stats[8], };
		short[] maxValues = new short[] { GameCanvas.players[0].stats[7],
				GameCanvas.players[0].stats[16],
				GameCanvas.players[0].stats[11],
				GameCanvas.players[0].stats[12],
				GameCanvas.players[0].stats[4],
				GameCanvas.players[0].stats[15],
				GameCanvas.players[0].stats[8] };
		for (int i = 0; i < statLabels.length; i++) {
			DrawUtil.drawOutlinedString(statLabels[i], 16 + iconWidth,
					80 + i * (GameCanvas.font.getHeight() + 3),
					16777215, 3948778, 20, g);
		}

		for (int i = 0; i < values.length; i++) {
			if (i != 1 && i != 2 && i != 3) {
				DrawUtil.drawOutlinedString(
						new StringBuffer().append(values[i])
								.toString(), 16 + iconWidth + 10 + 40,
						80 + i * (GameCanvas.font.getHeight() + 3),
						16777215, 3948778, 20, g);
			} else {
				DrawUtil.drawOutlinedString(
						new StringBuffer(String.valueOf(
								values[i])).append(" / ").append(
								maxValues[i]).toString(), 16 + iconWidth + 10
								+ 40,
						80 + i * (GameCanvas.font.getHeight() + 3),
						16777215, 3948778, 20, g);
			}
		}
	}

	public final void paintSkills(Graphics g) {
		try {
			g.drawImage(gameMenuImages[2],
					this.gameCanvas.getWidth() / 2, 90 - 17, 17);
			g.drawImage(gameMenuImages[10], 240 - DrawUtil.imageWidth(gameMenuImages[10]) >> 1, 127, 20);
			g.drawImage(gameMenuImages[10], 240 - DrawUtil.imageWidth(gameMenuImages[10]) >> 1, 217, 20);
			g.drawImage(gameMenuImages[3], 240 - DrawUtil.imageWidth(gameMenuImages[3]) >> 1, 135, 20);
			g.drawImage(gameMenuImages[10], 240 - DrawUtil.imageWidth(gameMenuImages[10]) >> 1, 173, 20);
			// Only the first (highestStage + 1) * 2 skills are unlocked. Example: stage 0 unlocks
			// skills 0-1, stage 4 unlocks all 10. Level and value text are drawn only for an
			// unlocked selection.
			if (selectedSkill < (GameCanvas.highestStage
					+ 1) * 2) {
				DrawUtil.drawImageTiles(g, 100, 97, 41, 15,
						skillLevels[selectedSkill],
						gameMenuImages[12]);

				DrawUtil.drawImageTiles(g, 240
						- DrawUtil.imageWidth(gameMenuImages[11])
						>> 1,
						40 * 2, DrawUtil.imageWidth(gameMenuImages[11]),
						DrawUtil.imageHeight(gameMenuImages[11])
								/ 10,
						selectedSkill, gameMenuImages[11]);
			}

			if (subState != 0) {
				DrawUtil.nextFrameIndex(2, 2);
				// Skills are laid out 5 per row. Example: skill 7 is column 2, row 1, so the
				// cursor sits at (121, 217).
				int column = selectedSkill >= 5 ? selectedSkill
						- 5 : selectedSkill;
				DrawUtil.drawAnimFrame(g, 41 + column * 40,
						174 + selectedSkill / 5
								* 43, 2, 2);
			}

			DrawUtil.setFullClip(g);
			// 给尚未解锁的技能盖上锁定图标
			for (int i = 9; i >= (GameCanvas.highestStage + 1) * 2; i--) {
				g.drawImage(gameMenuImages[19],
						this.skillLockPositions[i][0] - 1,
						this.skillLockPositions[i][1] + 5, 20);
			}
			g.drawImage(gameMenuImages[13], 152,
					20 * 3 + 1 + 8, 20);
			DrawUtil.drawNumber(g,
					GameCanvas.statebarImages[7],
					202, 90 - 17, GameCanvas.statebarImages[7].getWidth() / 10, GameCanvas.statebarImages[7]
							.getHeight(),
					GameCanvas.players[0].goodsCounts[24], 2);
			if (selectedSkill < (GameCanvas.highestStage
					+ 1) * 2) {
				for (int i = 0; i < 2; i++) {
					if (i == 0) {
						g.setColor(3948778);
						g.drawString(skillLabels[i], 15,
								225 + i * 26, 20);
						g.drawString(
								new StringBuffer(String.valueOf(
										skillNames[selectedSkill]))
										.append("+").append(
												skillUpgradeValues[selectedSkill][skillLevels[selectedSkill]])
										.toString(),
								65, 225, 20);
					} else {
						g.setColor(0);
						g.drawString(skillLabels[i], 15,
								225 + i * 26, 20);
						// The "next" value is clamped to the last tier, so a skill at its top
						// level shows its current value again instead of indexing past the array.
						int nextLevel = skillLevels[selectedSkill] + 1;
						if (nextLevel >= skillUpgradeValues[selectedSkill].length) {
							nextLevel = skillUpgradeValues[selectedSkill].length - 1;
						}
						g.drawString(
								new StringBuffer(String.valueOf(
										skillNames[selectedSkill]))
										.append("+").append(
												skillUpgradeValues[selectedSkill][nextLevel])
										.toString(),
								65, 225 + i * 26, 20);
					}
				}
				return;
			}

			return;
		} catch (Exception ex) {
			System.out.println(new StringBuffer("drawGameMenuSkillState error ")
					.append(ex).toString());
			ex.printStackTrace();
			return;
		}
	}

	/**
	 * Equipment page: shopTab 0 is weapons, 1 is armour. There are 9 item rows. The recipe list is
	 * shown only after entering the page (subState not 0).
	 */
	public final void paintEquipment(Graphics g) {
		try {
			DrawUtil.setFullClip(g);
			g.setColor(10948608);
			for (int i = 0; i < 9; i++) {
				g.fillRect(31, 95 + i * 20, 76, 8);
			}

			int tileIndex = 0;
			int tileOffset = 0;
			for (int i = 0; i < 9; i++) {
				// Armour uses the next sprite pair (16/17 instead of 14/15) and a 5 px x offset.
				// tileOffset is never reset inside the loop, but shopTab does not change during
				// it.
				switch (shopTab) {

				case 0: {
					tileIndex = 14;
					break;
				}
				case 1: {
					tileIndex = 16;
					tileOffset = 5;
					break;
				}
				}

				DrawUtil.drawImageTiles(g, 40 + tileOffset, 92
						+ i * (DrawUtil.imageHeight(gameMenuImages[tileIndex]) / 9 + 5),
						DrawUtil.imageWidth(gameMenuImages[tileIndex]),
						DrawUtil.imageHeight(gameMenuImages[tileIndex])
								/ 9, i, gameMenuImages[tileIndex]);
				if (subState != 0 && i == selectedItem) {
					DrawUtil.drawImageTiles(g, 41 + tileOffset, 93 + selectedItem
							* (DrawUtil.imageHeight(gameMenuImages[tileIndex + 1]) / 9 + 7),
							DrawUtil.imageWidth(gameMenuImages[tileIndex + 1]),
							DrawUtil.imageHeight(gameMenuImages[tileIndex + 1])
									/ 9, selectedItem,
							gameMenuImages[tileIndex + 1]);

					DrawUtil.setFullClip(g);
				}
			}

			DrawUtil.setFullClip(g);
			g.drawImage(gameMenuImages[4], 122, 90, 20);
			DrawUtil.drawRegionClipped(g, 0, 0, DrawUtil
					.imageWidth(gameMenuImages[4]), DrawUtil
					.imageHeight(gameMenuImages[4]), DrawUtil.imageWidth(gameMenuImages[4])
					+ 122, 90, 1,
					gameMenuImages[4]);

			switch (shopTab) {

			case 0: {
				DrawUtil.drawImageTiles(g, 132, 107,
						DrawUtil.imageWidth(gameMenuImages[21]) / 9, DrawUtil
								.imageHeight(gameMenuImages[21]), selectedItem,
						gameMenuImages[21]);
				DrawUtil.setFullClip(g);
				g.drawImage(gameMenuImages[20], 132, 167,
						20);
				DrawUtil.drawNumber(g,
						taskFinishImages[6],
						190, 170, 7, 10, GameCanvas.weaponAttack[selectedItem], 20);
				break;
			}
			case 1: {
				DrawUtil.drawImageTiles(g, 132, 107,
						DrawUtil.imageWidth(gameMenuImages[22]) / 9, DrawUtil
								.imageHeight(gameMenuImages[22]), selectedItem,
						gameMenuImages[22]);
				DrawUtil.setFullClip(g);
				g.drawImage(gameMenuImages[30], 132, 167,
						20);
				DrawUtil.drawNumber(g,
						taskFinishImages[6],
						190, 170, 7, 10, GameCanvas.armorDefense[selectedItem], 20);
				break;
			}
			}

			g.drawImage(gameMenuImages[7], 122, 182, 20);
			g.drawImage(gameMenuImages[27], 169,
					187, 20);

			for (int i = 0; i < 3; i++) {
				g.drawImage(gameMenuImages[23], 122, 205 + i * 23, 20);
			}

			if (subState != 0) {
				short[][] recipes = shopRecipes[shopTab];
				// Each recipe is a flat list of (material, amount) pairs, so its length / 2 is the
				// number of materials. Example: {14, 5, 2, 5} needs 5 of material 14 and 5 of
				// material 2.
				for (int i = 0; i < recipes[selectedItem].length / 2; i++) {
					short material = recipes[selectedItem][i * 2];
					// Material icons sit in a 5-column sheet of 16 px cells. Example: material 12
					// is column 2, row 2, at (32, 32).
					int column = material >= 5 ? material % 5 : material;
					short amount = recipes[selectedItem][i * 2 + 1];

					DrawUtil.drawRegionClipped(g, column * 16, material / 5
							* 16, 16, 16, 124, 207 + i * 23,
							0, gameMenuImages[26]);
					g.setColor(16777215);
					DrawUtil.setFullClip(g);

					DrawUtil.drawOutlinedString(
							new StringBuffer(" x ").append(amount).toString(), 147,
							205 + i * 23, 16777215, 0, 20, g);
					DrawUtil
							.drawOutlinedString(
									new StringBuffer(" (x").append(
											GameCanvas.players[0].goodsCounts[material]).append(
											")").toString(), 181, 205
											+ i * 23, 16777215, 0, 20, g);
				}
			}

			g.drawImage(gameMenuImages[5], this.gameCanvas.getWidth() / 2, 67, 17);
			g.drawImage(gameMenuImages[24], this.gameCanvas.getWidth() / 2, 70, 17);
			if (subState != 0) {
				g.drawImage(gameMenuImages[25], 55 + shopTab * 75, 73, 20);
				return;
			}
			return;
		} catch (Exception ex) {
			ex.printStackTrace();
			return;
		}
	}

	/**
	 * Shows the current task and its rewards. Both getCurrentIndex() returning -1 and a task in
	 * state 2 fall through to the "no task" text.
	 */
	public final void paintTaskInfo(Graphics g) {
		try {
			g.drawImage(taskImages[8],
					this.gameCanvas.getWidth() / 2, 90, 17);
			if ((TaskManager.getCurrentIndex() != -1)
					&& (TaskManager.taskStatus[TaskManager
							.getCurrentIndex()] != 2)) {
				DrawUtil.drawOutlinedString(
						TaskManager.t_itemNames[TaskManager
								.getCurrentIndex()], (this.gameCanvas
								.getWidth() >> 1) - 30, 91, 16777215,
						0, 20, g);

				g.setColor(0);
				// The label is cut into lines of 10 characters; the later rows move down by 25 px
				// per line.
				String[] lines = this.splitLines(
						TaskManager.descriptions[TaskManager.getCurrentIndex()],
						0, 10, GameCanvas.font);
				for (int i = 0; i < lines.length; i++) {
					g.drawString(lines[i], 30, 120 + i * 25,
							20);
				}

				DrawUtil.drawOutlinedString("任务奖励",
						this.gameCanvas.getWidth() / 2 - 30,
						90 + (lines.length + 1) * 25 + 5, 16777215, 0, 20,
						g);

				g.setColor(3317333);
				g.drawString("经验：",
						this.gameCanvas.getWidth() / 2 - 45,
						90 + (lines.length + 2) * 25 + 5, 20);
				g.drawImage(
						taskImages[1],
						this.gameCanvas.getWidth() / 2 - 40
								+ 40,
						90 + (lines.length + 2) * 25 + 5 + 3, 20);
				g.drawString(new StringBuffer().append(
						TaskManager.t_awardExpAndGold[TaskManager.getCurrentIndex()][1]).toString(),
						this.gameCanvas.getWidth() / 2 - 40
								+ 40 + taskImages[1].getWidth()
								+ this.margin,
						90 + (lines.length + 2) * 25 + 5, 20);
				g.drawString("金币：",
						this.gameCanvas.getWidth() / 2 - 45,
						90 + (lines.length + 2) * 25 + 8 + 25, 20);
				g.drawImage(GameCanvas.statebarImages[22],
						120, 90
								+ (lines.length + 2) * 25 + 5 + 25 + 3 + 5, 20);
				g.drawString(new StringBuffer().append(
						TaskManager.t_awardExpAndGold[TaskManager.getCurrentIndex()][0])
						.toString(), 120 + GameCanvas.statebarImages[22].getWidth() + this.margin,
						90 + (lines.length + 2) * 25 + 5 + 25 + 3, 20);
				return;
			}

			DrawUtil.drawOutlinedString("当前没有任务",
					(this.gameCanvas.getWidth() >> 1) - 50, 91,
					16777215, 0, 20, g);
			return;
		} catch (RuntimeException ex) {
			ex.printStackTrace();
			return;
		}
	}

	public final void paintSystemMenu(Graphics g) {
		DrawUtil.setFullClip(g);
		for (int i = 0; i < systemMenuItems.length; i++) {
			DrawUtil.drawOutlinedString(systemMenuItems[i],
					84, 80 + 20 + i * 30, 16777215,
					3948778, 20, g);
		}

		if (subState != 0) {
			g.drawImage(gameMenuImages[6], 65,
					80 + 20 + 3 + GameCanvas.menuIndex * 30, 20);
		}
	}

	public final void paintHelpText(Graphics g) {
		g.setColor(5380627);
		DrawUtil.resetClip(g);
		for (int i = 0; i < GameDataLoader.stringTable[2].length; i++) {
			g.drawString(GameDataLoader.stringTable[2][i],
					240 / 2, 73 + i
							* GameCanvas.font.stringWidth("啊"), 17);
		}
	}

	public final void paintMusicOption(Graphics g) {
		String[] labels = new String[] { "背景音乐" };
		g.setColor(5380627);
		for (int i = 0; i < labels.length; i++) {
			g.drawString(labels[i], 240 / 2, 110 + i * 70, 17);
		}

		// musicOff true selects the second label. handleOptionsInput sets musicOff true when it
		// stops the music.
		g.drawString((new String[] { "开启", "关闭" })[this.musicOff ? 1 : 0], 240 / 2,
				135, 17);
		g.drawImage(gameMenuImages[28], 80, 140 + this.menuCursor * 68, 20);
		DrawUtil.drawRegionClipped(g, 0, 0, 18, 15,
				145, 140 + this.menuCursor * 68, 1, gameMenuImages[28]);
	}

	public final void paintSkillUpgrade(Graphics g) {
		g.drawImage(backgroundImage,
				240 / 2, 320 / 2, 3);
		g.setColor(4742710);
		DrawUtil.drawImageTiles(g, 30,
				150,
				DrawUtil.imageWidth(gameMenuImages[11]),
				DrawUtil.imageHeight(gameMenuImages[11])
						/ 10, selectedSkill,
				gameMenuImages[11]);

		DrawUtil.setFullClip(g);
		g.drawString("  技能等级提升", 135,
				150, 17);
	}

	public final void paintInfoPage(Graphics g) {
		g.setColor(16273408);
		g.fillRect(0, 0, 240, 320);
		g.setColor(4919808);
		g.fillRect(0, 0, 240, 32);
		g.fillRect(0, 320 - 32, 240, 32);
		g.setColor(16750446);
		g.drawLine(0, 32, 240, 32);
		g.drawLine(0, 320 - 32 - 1, 240, 320 - 32 - 1);
		g.drawString(getText(0x0E), 240 / 2, 2, 17);
		g.setColor(0);
		g.drawString(getText(0x10), 240 / 2, 150
				+ 70, 17);
		g.drawString(getText(17), 240 / 2, 170
				+ 70, 17);
	}

	public final void paintGameOver(Graphics g) {
		DrawUtil.restoreScreen(g,
				240, 320, 0, 0);
		g.drawImage(gameOverImages[0],
				this.gameCanvas.getWidth() / 2, 80, 17);
		g.drawImage(gameOverImages[1], 240 / 2,
				10 + 117 + GameCanvas.gameOverChoice * 31, 17);
		g.setColor(16777215);
		g.drawString("再次挑战", 240 / 2, 10 + 116, 17);
		g.drawString("退出游戏", 240 / 2, 10 + 146, 17);
		GameCanvas.drawPanel(g, 0, 320 - 62, 20,
				240, 48);
		DrawUtil.resetClip(g);
		GameCanvas.drawWrappedText(g, slogan, 10, 268, 2, 230, 0, 2, 16773120);
	}

	/**
	 * Slides the carousel 20 px per frame, so one 160 px step takes 8 frames. When the step ends,
	 * the offset returns to 0 and mainMenuIndex wraps in the direction of travel.
	 */
	public final void paintCarousel(Graphics g, int count) {
		if (scrollLeft) {
			this.scrollOffset -= 20;
			if (this.scrollOffset % 160 == 0) {
				scrollLeft = false;
				this.scrollOffset = 0;
				GameCanvas.mainMenuIndex = GameCanvas.mainMenuIndex != count - 1 ? GameCanvas.mainMenuIndex + 1
						: 0;
			}
		}

		if (scrollRight) {
			this.scrollOffset += 20;
			if (this.scrollOffset % 160 == 0) {
				scrollRight = false;
				this.scrollOffset = 0;
				GameCanvas.mainMenuIndex = GameCanvas.mainMenuIndex != 0 ? GameCanvas.mainMenuIndex - 1
						: count - 1;
			}
		}

		// Starting every strip at index mainMenuIndex + count - 2 puts the current entry in slot i
		// = 2, the one drawn at x 85 without the 160 px shift. Example: count 5 and index 0 gives
		// slot 2 entry 0, with entries 3, 4, 1, 2 around it.
		int shift = count - 2;

		for (int i = 0; i < count; i++) {
			DrawUtil.drawImageTiles(g,
					84 + (i - 2) * 160 + this.scrollOffset + 1, 296, 73,
					20, (i + shift + GameCanvas.mainMenuIndex) % count, commonImages[5]);
		}

		g.setColor(15725445);
		// The current entry is drawn again on top so it stays visible over its neighbours.
		DrawUtil.drawImageTiles(g, 84 + this.scrollOffset
				+ 1, 296, 73, 20,
				GameCanvas.mainMenuIndex, commonImages[5]);
	}

	public final void paintTaskResult(Graphics g) {
		DrawUtil.setFullClip(g);
		g.drawImage(taskFinishImages[0],
				this.gameCanvas.getWidth() / 2, 3, 17);
		// The grayscale copy of the scene is drawn only on the first frame. introFrames is then
		// held at 1, so later frames draw over that copy.
		if (introFrames == 0) {
			g.drawImage(ImageUtil.toGrayscale(sceneImage),
					0, 0, 20);
		}

		++introFrames;
		if (introFrames >= 1) {
			introFrames = 1;
		}

		switch (taskState) {

		case 1: {
			String pad = "";
			// Minutes get a leading zero below 10. Seconds are appended without padding.
			if (GameCanvas.timeMinutes < 10) {
				pad = "0";
			}

			DrawUtil.drawOutlinedString(new StringBuffer(String.valueOf(pad)).append(
					GameCanvas.timeMinutes).append(":").append(GameCanvas.timeSeconds).toString(), 110, 90,
					14518323, 0, 20, g);

			int[] results = new int[] { rewardGold,
					GameCanvas.players[0].directions[4] };

			for (int i = 0; i < results.length; i++) {
				DrawUtil.drawOutlinedString(new StringBuffer()
						.append(results[i]).toString(), 110, 148 + i * 58, 16711680,
						0, 20, g);
			}

			DrawUtil.drawRegionClipped(
					g, 0, 0, DrawUtil.imageWidth(taskFinishImages[1]), DrawUtil
							.imageHeight(taskFinishImages[1])
							/ 3, 60, 70, 0, taskFinishImages[1]);

			DrawUtil.drawRegionClipped(
					g, 0, DrawUtil.imageHeight(taskFinishImages[1]) / 3, DrawUtil.imageWidth(taskFinishImages[1]),
					DrawUtil.imageHeight(taskFinishImages[1]) / 3,
					60, 70 + DrawUtil.imageHeight(taskFinishImages[1]) / 3 + 40, 0, taskFinishImages[1]);

			DrawUtil.drawRegionClipped(
					g, 0, DrawUtil.imageHeight(taskFinishImages[1]) / 3 * 2, DrawUtil.imageWidth(taskFinishImages[1]),
					DrawUtil.imageHeight(taskFinishImages[1]) / 3,
					60, 70 + DrawUtil.imageHeight(taskFinishImages[1]) / 3 * 2 + 80, 0, taskFinishImages[1]);

			System.out.println(new StringBuffer("missionReward index = ")
					.append(TaskManager.rewardRank).toString());
			DrawUtil.drawImageTiles(g, 240
					- DrawUtil.imageWidth(taskFinishImages[3])
					/ 3 - this.margin * 2, 320
					- 110,
					DrawUtil.imageWidth(taskFinishImages[3])
							/ 3,
					DrawUtil.imageHeight(taskFinishImages[3]),
					TaskManager.rewardRank, taskFinishImages[3]);

			DrawUtil.setFullClip(g);
			g.drawImage(taskFinishImages[2], this.gameCanvas
					.getWidth() / 2, 320 - 70, 17);

			g.setColor(16777215);
			// The "press 5" hint waits 10 frames, then blinks with the animation state. The timer
			// is held at 10 so it cannot grow without limit.
			if (continueHintTimer++ >= 10 && DrawUtil.nextAnimState(9, 9) == 0) {
				g.drawString("按5键继续", this.gameCanvas
						.getWidth() / 2, 320 - 25, 17);
				continueHintTimer = 10;
				return;
			}
			break;
		}
		case 2: {
			g.drawImage(taskFinishImages[4], 2, 70, 20);

			int barY = 70 + DrawUtil.imageHeight(taskFinishImages[4]);
			g.drawImage(taskFinishImages[9], 0, barY, 20);

			int frameX = 2 + DrawUtil.imageWidth(taskFinishImages[4]) + 13;

			DrawUtil.drawRegionClipped(
					g, 0, 0, 95, 54, frameX, 65, 0,
					taskFinishImages[5]);

			DrawUtil.setFullClip(g);
			g.setColor(16777215);
			g.drawString(
					new StringBuffer().append(TaskManager.rewardValues[2])
							.toString(), 180, 60, 20);

			g.drawString(
					new StringBuffer().append(TaskManager.rewardValues[3])
							.toString(), 180, 80, 20);

			g.drawImage(
					taskFinishImages[7],
					190, barY - 12
							- taskFinishImages[7].getHeight(), 20);

			DrawUtil.drawNumber(
					g, taskFinishImages[6], 195 + taskFinishImages[7].getWidth(), barY - 12
							- taskFinishImages[7].getHeight(), 7, 10, GameCanvas.players[0].stats[7],
					20);

			DrawUtil.setFullClip(g);
			g.drawImage(taskFinishImages[10], taskFinishImages[5].getWidth()
					+ DrawUtil.imageWidth(taskFinishImages[8]) / 3 - 25, barY - 10,
					20);

			// The bar width scales with stats[6] / stats[16], using integer division. Example: a
			// 60 px bar at 30/120 draws 15 px. stats[16] must be nonzero. A width of 0 draws
			// nothing.
			int fill = taskFinishImages[11].getWidth()
					* GameCanvas.players[0].stats[6]
					/ GameCanvas.players[0].stats[16];

			if (fill > 0) {
				DrawUtil.drawImageTiles(g, taskFinishImages[5].getWidth()
						+ DrawUtil.imageWidth(taskFinishImages[8]) / 3 - 25 + 2, barY - 8, fill, taskFinishImages[11]
						.getWidth(), 0, taskFinishImages[11]);
			}

			DrawUtil.setFullClip(g);
			try {
				// Codes 10, 11 and 12 select the weapon, armour and item shop level and experience
				// bar. Any other type code shows no shop panel. An exception here is logged, and
				// the rest of the result page is still drawn.
				switch (TaskManager.taskTypes[TaskManager.getCurrentIndex()]) {

				case 10: {
					DrawUtil.setFullClip(g);
					g.setColor(16777215);
					g.drawString(
							new StringBuffer().append(TaskManager.rewardValues[4])
									.toString(), 180, 135, 20);

					g.drawString(
							new StringBuffer().append(TaskManager.rewardValues[5])
									.toString(), 180, 157, 20);

					g.drawImage(taskFinishImages[7], 190, 187
							- taskFinishImages[7].getHeight(), 20);

					DrawUtil.drawRegionClipped(g, 0, 0, 95, 54, frameX,
							barY + 10, 0, taskFinishImages[5]);

					DrawUtil.drawImageTiles(g, 2, barY + 4, DrawUtil.imageWidth(taskFinishImages[8])
							/ 3, DrawUtil.imageWidth(taskFinishImages[8]), 0, taskFinishImages[8]);

					DrawUtil.setFullClip(g);
					DrawUtil.drawNumber(
							g, taskFinishImages[6], 195 + taskFinishImages[7].getWidth(), 187
									- taskFinishImages[7].getHeight(), 7, 10, GameCanvas.weaponShopLevel, 20);

					DrawUtil.setFullClip(g);
					g.drawImage(taskFinishImages[10], taskFinishImages[5].getWidth()
							+ DrawUtil.imageWidth(taskFinishImages[8]) / 3 - 25, 190,
							20);

					// Same scaling as the character bar: shop experience / experience needed at
					// the current level. The needed-experience table must have an entry for the
					// current level.
					int shopFill = taskFinishImages[11].getWidth()
							* GameCanvas.weaponShopExp
							/ GameCanvas.weaponShopExpNeeded[GameCanvas.weaponShopLevel];

					if (shopFill > 0) {
						DrawUtil.drawImageTiles(
								g, taskFinishImages[5].getWidth() + DrawUtil.imageWidth(taskFinishImages[8]) / 3 - 25 + 2,
								192, shopFill, taskFinishImages[11]
										.getWidth(), 0, taskFinishImages[11]);
					}

					DrawUtil.setFullClip(g);
					break;
				}
				case 11: {
					DrawUtil.setFullClip(g);
					g.setColor(16777215);
					g.drawString(
							new StringBuffer().append(TaskManager.rewardValues[4])
									.toString(), 180, 135, 20);

					g.drawString(
							new StringBuffer().append(TaskManager.rewardValues[5])
									.toString(), 180, 157, 20);
					g.drawImage(taskFinishImages[7], 190, 187
							- taskFinishImages[7].getHeight(), 20);

					DrawUtil.drawRegionClipped(g, 0, 0, 95, 54, frameX,
							barY + 10, 0, taskFinishImages[5]);

					DrawUtil.drawImageTiles(g, 2, barY + 4, DrawUtil.imageWidth(taskFinishImages[8])
							/ 3, DrawUtil.imageWidth(taskFinishImages[8]), 1, taskFinishImages[8]);
					DrawUtil.setFullClip(g);
					DrawUtil.drawNumber(
							g, taskFinishImages[6], 195 + taskFinishImages[7].getWidth(), 187
									- taskFinishImages[7].getHeight(), 7, 10, GameCanvas.armorShopLevel, 20);

					DrawUtil.setFullClip(g);
					g.drawImage(taskFinishImages[10], taskFinishImages[5].getWidth()
							+ DrawUtil.imageWidth(taskFinishImages[8]) / 3 - 25, 190,
							20);

					int shopFill = taskFinishImages[11].getWidth()
							* GameCanvas.armorShopExp
							/ GameCanvas.armorShopExpNeeded[GameCanvas.armorShopLevel];

					if (shopFill > 0) {
						DrawUtil.drawImageTiles(
								g, taskFinishImages[5].getWidth() + DrawUtil.imageWidth(taskFinishImages[8]) / 3 - 25 + 2,
								192, shopFill, taskFinishImages[11]
										.getHeight(), 0, taskFinishImages[11]);
					}

					DrawUtil.setFullClip(g);
					break;
				}
				case 12: {
					DrawUtil.setFullClip(g);
					g.setColor(16777215);
					g.drawString(
							new StringBuffer().append(TaskManager.rewardValues[4])
									.toString(), 180, 135, 20);

					g.drawString(
							new StringBuffer().append(TaskManager.rewardValues[5])
									.toString(), 180, 157, 20);
					g.drawImage(taskFinishImages[7], 190, 187
							- taskFinishImages[7].getHeight(), 20);
					DrawUtil.drawRegionClipped(g, 0, 0, 95, 54, frameX,
							barY + 10, 0, taskFinishImages[5]);

					DrawUtil.drawImageTiles(g, 2, barY + 4, DrawUtil.imageWidth(taskFinishImages[8])
							/ 3, DrawUtil.imageWidth(taskFinishImages[8]), 2, taskFinishImages[8]);

					DrawUtil.setFullClip(g);
					DrawUtil.drawNumber(
							g, taskFinishImages[6], 195 + taskFinishImages[7].getWidth(), 187
									- taskFinishImages[7].getHeight(), 7, 10, GameCanvas.itemShopLevel, 20);

					DrawUtil.setFullClip(g);
					g.drawImage(taskFinishImages[10], taskFinishImages[5].getWidth()
							+ DrawUtil.imageWidth(taskFinishImages[8]) / 3 - 25, 190,
							20);

					int shopFill = taskFinishImages[11].getWidth()
							* GameCanvas.itemShopExp
							/ GameCanvas.itemShopExpNeeded[GameCanvas.itemShopLevel];

					if (shopFill > 0) {
						DrawUtil.drawImageTiles(
								g, taskFinishImages[5].getWidth() + DrawUtil.imageWidth(taskFinishImages[8]) / 3 - 25 + 2,
								192, shopFill, taskFinishImages[11]
										.getWidth(), 0, taskFinishImages[11]);
					}

					DrawUtil.setFullClip(g);
					break;
				}
				default: {
					break;
				}

				}
			} catch (Exception ex) {
				System.out.println(new StringBuffer("gameTaskFinishDraw  err :: ")
						.append(ex).toString());
				ex.printStackTrace();
			}

			DrawUtil.drawRegionClipped(
					g, 0, 54, 95, 54, 2, barY + 7 + 74, 0,
					taskFinishImages[5]);

			DrawUtil.setFullClip(g);

			g.setColor(16777215);
			g.drawImage(GameCanvas.statebarImages[22],
					175 - GameCanvas.statebarImages[22].getWidth() + 3, 210, 20);

			g.drawString(
					new StringBuffer().append(TaskManager.rewardValues[0])
							.toString(), 185, 205, 20);

			g.drawImage(GameCanvas.statebarImages[22],
					175 - GameCanvas.statebarImages[22].getWidth() + 3, 232, 20);

			g.drawString(
					new StringBuffer().append(TaskManager.rewardValues[1])
							.toString(), 185, 227, 20);

			// -1 in rewardValues[6] or [7] means there is no random reward in that slot.
			if (TaskManager.rewardValues[6] != -1) {
				DrawUtil.drawRegionClipped(g,
						TaskManager.rewardValues[6] % 5 * 16, TaskManager.rewardValues[6]
								/ 5 * 16, 16, 16, 135,
						250, 0, GameCanvas.shopIcons[2]);

				DrawUtil.setFullClip(g);

				g.drawString(TaskManager.t_costs[TaskManager.rewardValues[6]],
						155, 250, 20);
			}

			if (TaskManager.rewardValues[7] != -1) {
				DrawUtil.drawRegionClipped(g,
						TaskManager.rewardValues[7] % 5 * 16, TaskManager.rewardValues[7]
								/ 5 * 16, 16, 16, 135,
						275, 0, GameCanvas.shopIcons[2]);

				DrawUtil.setFullClip(g);
				// The item name is written only when the task lists more than one reward item; a
				// single reward shows only its icon.
				if (TaskManager.t_itemIdCount[TaskManager.selectedIndex].length > 1) {
					g.drawString(
							TaskManager.t_costs[TaskManager.rewardValues[7]],
							155, 275, 20);
				}
			}

			DrawUtil.setFullClip(g);
			g.drawImage(taskFinishImages[9], 0, barY + 7 + 68, 20);
			g.setColor(16777215);
			if (continueHintTimer++ >= 10) {
				if (DrawUtil.nextAnimState(9, 9) == 0) {
					g.drawString("按5键继续", this.gameCanvas
							.getWidth() / 2, 320 - 25, 17);
				}

				continueHintTimer = 10;
			}
			break;
		}
		default: {
			break;
		}
		}
	}

	public final void handleResultKeys() {
		if (GameCanvas.isKeyPressed(8192)) {
			GameCanvas.setGameState(3);
			this.changeState(0);
		}
	}

	public final void paintPanelFrame(Graphics g) {
		g.drawImage(commonImages[1], 0, 0, 20);
		DrawUtil.drawRegionClipped(g, 0, 0, commonImages[1].getWidth(),
				commonImages[1].getHeight(), commonImages[1].getWidth(), 0, 1,
				commonImages[1]);
		DrawUtil.setFullClip(g);
		g.drawImage(commonImages[2], margin, 320 - bottomMargin, 36);
		g.drawImage(commonImages[2], 240 - margin, 320 - bottomMargin,
				40);
	}

	/**
	 * Task board: header, difficulty stars, and one page of 5 tasks around TaskManager.selectedIndex.
	 */
	public final void paintTaskList(Graphics g) {
		paintPanelFrame(g);
		try {
			g.drawImage(commonImages[1], 0, 0, 20);
			DrawUtil.drawRegionClipped(g, 0, 0, commonImages[1].getWidth(),
					commonImages[1].getHeight(), commonImages[1].getWidth(), 0, 1,
					commonImages[1]);
			DrawUtil.setFullClip(g);

			g.drawImage(commonImages[2], margin, 320 - bottomMargin, 36);
			g.drawImage(commonImages[2], 240 - margin, 320 - bottomMargin, 40);

			DrawUtil.drawOutlinedString("查看", margin * 3,
					320 - 6 * bottomMargin + 3, 14468224, 0, 20,
					g);

			DrawUtil.drawOutlinedString("返回", 240 - margin * 10,
					320 - 6 * bottomMargin + 3, 14468224, 0, 20,
					g);

			g.drawImage(taskImages[8], 90, 320 - 6 * (bottomMargin) + 3, 17);

			int typeFrame;
			// Type-code to frame mapping: 10 → 4, 13 → 1, any other code → code - 9.
			if (TaskManager.taskTypes[TaskManager.selectedIndex] == 10) {
				typeFrame = 4;
			} else if (TaskManager.taskTypes[TaskManager.selectedIndex] == 13) {
				typeFrame = 1;
			} else {
				typeFrame = TaskManager.taskTypes[TaskManager.selectedIndex] - 9;
			}

			DrawUtil.drawImageTiles(g, 0 + 70
					+ taskImages[8].getWidth(), 320
					- 6 * (bottomMargin) + 3, 11 * 5, 3 * 5, typeFrame,
					GameCanvas.sceneImages[4]);

			DrawUtil.setFullClip(g);
			g.drawImage(taskImages[5], margin + 2, bottomMargin + 2,
					20);

			g.setColor(16711680);
			g.setClip(taskImages[5].getWidth() + 2 * (margin + 2),
					2 * bottomMargin, 240 - taskImages[5].getWidth(),
					taskImages[5].getHeight() + bottomMargin);

			DrawUtil.drawOutlinedString("最近要委托任务", 20
					* margin, 4 * bottomMargin, 16711680, 0, 20, g);

			DrawUtil.drawOutlinedString("的人越来越多", 20
					* margin, 4 * bottomMargin + 25, 16711680, 0, 20, g);
			DrawUtil.setFullClip(g);

			g.drawImage(taskImages[0], margin, taskImages[5].getHeight()
					+ margin * 3, 20);

			DrawUtil.drawOutlinedString("难易度：", 9
					* margin, taskImages[5].getHeight() + 5 * margin, 16711680,
					14468224, 20, g);

			// One star per 5 tasks. Example: cursor 7 draws (7 + 5) / 5 = 2 stars.
			for (int i = 0; i < (TaskManager.selectedIndex + 5) / 5; i++) {
				g.drawImage(taskImages[2], 10 * margin + GameCanvas.font
						.stringWidth("难易度：")
						+ i * (taskImages[2].getWidth() + margin),
						taskImages[5].getHeight() + 5 * margin + 2, 20);
			}

			for (int row = 0; row < this.rowsPerPage; row++) {
				g.drawImage(taskImages[6], 120, 23 * bottomMargin + row
						* (taskImages[6].getHeight() + 2 * bottomMargin), 17);

				int selectedColor = 16777215;
				int color = 15400704;

				String status = "";
				// The page starts at cursor rounded down to a multiple of rowsPerPage. Example:
				// cursor 7 shows tasks 5-9. taskStatus needs entries for the whole last page.
				if (TaskManager.taskStatus[row + TaskManager.selectedIndex
						/ this.rowsPerPage * this.rowsPerPage] == 2) {
					status = "(已完成)";
					color = 14569732;
					selectedColor = 14569732;
				}

				// State 1 (in progress) is checked after state 2, so a slot can only show one of
				// the two labels.
				if (TaskManager.taskStatus[row + TaskManager.selectedIndex
						/ this.rowsPerPage * this.rowsPerPage] == 1) {
					status = "(进行中)";
					color = 14569732;
					selectedColor = 14569732;
				}

				if (row + TaskManager.selectedIndex / this.rowsPerPage
						* this.rowsPerPage == TaskManager.selectedIndex) {
					g.drawImage(taskImages[7], 120, 23 * this.bottomMargin + row
							* (taskImages[6].getHeight() + 2 * this.bottomMargin),
							17);
					DrawUtil.drawOutlinedString(TaskManager.t_itemNames[row +
							TaskManager.selectedIndex /
							this.rowsPerPage * this.rowsPerPage], 8
							* this.margin + 19, 23 * this.bottomMargin + row
							* (taskImages[6].getHeight() + 2 * this.bottomMargin) + 1,
							selectedColor, 0, 20, g);

				} else {
					DrawUtil.drawOutlinedString(TaskManager.t_itemNames[row +
							TaskManager.selectedIndex /
							this.rowsPerPage * this.rowsPerPage], 8
							* this.margin + 19, 23 * this.bottomMargin + row
							* (taskImages[6].getHeight() + 2 * this.bottomMargin) + 1,
							color, 0, 20, g);

				}

				DrawUtil.drawOutlinedString(status, 240
						- (240 - taskImages[6].getWidth()
								>> 1)
						- GameCanvas.font.stringWidth(status) + 4, 23 * this.bottomMargin + row
						* (taskImages[6].getHeight() + 2 * this.bottomMargin) + 1,
						16711680, 0, 20,
						g);

				// The icon sheet has 19 px cells: the column is the row on the page and the sheet
				// row is cursor / 5.
				DrawUtil.drawRegionClipped(g, row * 19,
						TaskManager.selectedIndex / 5 * 19, 19, 19,
						6 * this.margin, 23 * this.bottomMargin + row
								* (taskImages[6].getHeight() + 2 * this.bottomMargin)
								+ 1, 0, taskImages[3]);

				DrawUtil.setFullClip(g);
			}
			return;
		} catch (Exception ex) {
			System.out.println(new StringBuffer("Task   drawTask  err : ")
					.append(ex).toString());
			ex.printStackTrace();
			return;
		}
	}

	public final void paintTaskDetail(Graphics g) {
		paintPanelFrame(g);
		DrawUtil.drawOutlinedString("接受", margin * 3,
				320 - 6 * bottomMargin + 3, 14468224, 0, 20, g);
		DrawUtil.drawOutlinedString("返回", 240 - margin * 10,
				320 - 6 * bottomMargin + 3, 14468224, 0, 20, g);
		try {
			g.drawImage(taskImages[4], margin + 2, bottomMargin + 2,
					20);
			DrawUtil.drawOutlinedString("任务描述:", margin + 2,
					bottomMargin, 15400704, 0, 20, g);
			g.setClip(taskImages[4].getWidth() + 3 * this.margin, bottomMargin + 2,
					240 - taskImages[4].getWidth() - 4 * this.margin, taskImages[4]
							.getHeight());

			// The description is cut into 7-character lines. At 5 or more lines it scrolls instead
			// of being drawn in place.
			this.taskDescLines = this.splitLines(TaskManager.taskNames[TaskManager.selectedIndex]
					, 0, 7, GameCanvas.font);
			this.taskGoalLines = this.splitLines(TaskManager.descriptions[TaskManager.selectedIndex]
					, 0, 11, GameCanvas.font);

			if (taskDescLines.length < 5) {
				for (int i = 0; i < this.taskDescLines.length; i++) {
					g.drawString(this.taskDescLines[i], taskImages[4].getWidth()
							+ 3 * this.margin + 1, this.bottomMargin + 3 + i * 25, 20);
				}
			} else {
				// scrollInit is raised elsewhere when a new text is opened. The scroll position is
				// reset only once per opening, so scrolling carries on across frames.
				if (scrollInit) {
					this.scrollBaseY = taskImages[4].getHeight();
					scrollInit = false;
				}
				paintScrollText(g, this.taskDescLines, taskImages[4].getWidth()
						+ 3 * this.margin + 1, taskImages[4].getHeight(), this.bottomMargin + 5, -2,
						25, 14468224);

			}

			DrawUtil.setFullClip(g);
			DrawUtil.drawOutlinedString("任务目标:", margin + 2,
					taskImages[4].getHeight() + 3 * this.bottomMargin, 15400704, 0, 20,
					g);
			for (int i = 0; i < this.taskGoalLines.length; i++) {
				g.drawString(this.taskGoalLines[i], margin + 2,
						taskImages[4].getHeight() + 7 * this.bottomMargin + i * 25, 20);
			}
			DrawUtil.drawOutlinedString("任务奖励:", margin + 2,
					187, 15400704, 0, 20, g);
			g.drawString("经验：", margin + 2,
					180 + 4 * this.bottomMargin + 3 + 2, 20);
			g.drawImage(taskImages[1], 50, 180 + 4 * this.bottomMargin + 3
					+ 2, 20);
			g.drawString(new StringBuffer().append(TaskManager.t_awardExpAndGold
					[TaskManager.selectedIndex][1]).toString(), 50 + taskImages[1].
					getWidth() + this.margin, 180 + 4 * this.bottomMargin + 3
					+ 2, 20);
			g.drawString("金币：", 120,
					180 + 4 * this.bottomMargin + 3 + 2, 20);
			g.drawImage(GameCanvas.statebarImages[22],
					120 + 40 + 3, 180 + 5 * this.bottomMargin + 2, 20);
			g.drawString(new StringBuffer().append(TaskManager.t_awardExpAndGold[
					TaskManager.selectedIndex][0]).toString(), 120 + 40 + 3
					+ GameCanvas.statebarImages[22].getWidth() + this.margin, 180 + 4
					* this.bottomMargin + 3 + 2, 20);
			DrawUtil.drawOutlinedString("随机奖励:", margin + 2, 227, 15400704, 0, 20,
					g);

			// Reward icons are placed two per row, 113 px apart, in the 5-column 16 px icon sheet.
			for (int i = 0; i < TaskManager.t_itemIdCount[TaskManager.selectedIndex].length; i++) {
				DrawUtil.drawRegionClipped(g, TaskManager.t_itemIdCount[TaskManager.selectedIndex]
						[i] % 5 * 16, TaskManager.t_itemIdCount[TaskManager.selectedIndex][i] / 5 * 16,
						16, 16, margin + 2 + 113 * (i % 2),
						245 + 16 * (i / 2) + 2, 0, GameCanvas.shopIcons[2]);

				DrawUtil.setFullClip(g);
				if (TaskManager.t_itemIdCount[TaskManager.selectedIndex].length > 1) {
					g.drawString(TaskManager.t_costs[TaskManager.t_itemIdCount[TaskManager.selectedIndex]
							[i]], 5 * this.margin + 3 + 113 * (i % 2),
							245 + 19 * (i / 2) + 2, 20);
				}
			}

			return;
		} catch (Exception ex) {
			System.out.println(new StringBuffer("drawselecttask  err : ").append(
					ex).toString());
			ex.printStackTrace();
			return;
		}
	}

	/**
	 * Moves the block by dir px each frame (-2 scrolls up). Once the last line passes above
	 * yBound, the block restarts at startY. The position lives in scrollBaseY, so only one
	 * scrolling text can run at a time.
	 */
	public final void paintScrollText(Graphics g, String[] texts, int x, int startY, int yBound, int dir,
			int lineHeight, int color) {
		g.setColor(color);
		scrollBaseY += dir;
		// 文字全部滚出区域后从起点重新开始
		if (scrollBaseY + lineHeight * texts.length < yBound) {
			scrollBaseY = startY;
		}
		for (int i = 0; i < texts.length; i++) {
			g.drawString(texts[i], x, lineHeight * i + scrollBaseY, 20);
		}

	}

	/**
	 * With textWidth 0, the text is cut every charsPerLine characters. Example: 23 characters at
	 * 10 per line give 3 lines, the last holding 3 characters. Otherwise the width is converted to
	 * a character count using one sample glyph. Returns null when both textWidth and charsPerLine
	 * are 0.
	 */
	public final String[] splitLines(String text, int textWidth, int charsPerLine, Font font) {
		int count = 0;
		char[] chars = text.toCharArray();
		String[] lines = null;
		int width = 0;

		if (textWidth != 0) {
			width = textWidth / font.stringWidth("啊");
			// Rounds the line count up so a partial last line still gets a slot.
			count = font.stringWidth(text) / textWidth;

			if (font.stringWidth(text) % textWidth != 0) {
				count += 1;
			}
		} else {
			if (charsPerLine == 0) {
				return null;
			}
			count = chars.length / charsPerLine;
			width = charsPerLine;

			if (chars.length % charsPerLine != 0) {
				count += 1;
			}
		}
		// An empty string gives a zero-length array.
		lines = new String[count];

		for (int i = 0; i < count; i++) {
			for (int j = 0; j < width; j++) {
				if (j + i * width < chars.length) {
					if (j == 0) {
						lines[i] = String.valueOf(chars[j + i * width]);
					} else {
						lines[i] = lines[i] + chars[j + i * width];
					}
				}
			}
		}
		return lines;
	}

	public final void paintShopFrame(Graphics g) {
		paintPanelFrame(g);
		DrawUtil.drawRegionClipped(g, 0, GameCanvas.shopType * (GameCanvas.shopIcons[3].getHeight() / 3),
				GameCanvas.shopIcons[3].getWidth(), GameCanvas.shopIcons[3].getHeight() / 3,
				240 - GameCanvas.shopIcons[3].getWidth() >> 1,
				2 * this.bottomMargin, 0, GameCanvas.shopIcons[3]);
		DrawUtil.setFullClip(g);
		g.drawImage(taskImages[0], margin,
				GameCanvas.shopIcons[3].getHeight() / 3 + 3 * this.bottomMargin, 20);
		g.drawImage(taskImages[0], margin,
				40 * this.bottomMargin, 20);
		g.drawImage(taskImages[0], margin,
				320 - 3 * this.bottomMargin - commonImages[2].getHeight(), 20);

		DrawUtil.drawOutlinedString("购买", margin * 3, 320
				- 5 * this.bottomMargin, 14468224, 0, 20, g);
		DrawUtil.drawOutlinedString("返回", 240 - margin * 10, 320
				- 5 * this.bottomMargin, 14468224, 0, 20, g);
	}

	/**
	 * Shop list: shopType 0 weapons, 1 armour, 2 items. It shows the page of 5 entries containing
	 * shopSelected, then details for the selected entry.
	 */
	public final void paintShop(Graphics g) {
		this.paintShopFrame(g);
		try {
			switch (GameCanvas.shopType) {
			case 0:
				this.shopSelected = GameCanvas.weaponIndex;
				this.shopItemNames = TaskManager.stageNames;
				this.itemWidth = 31;
				this.itemHeight = 31;
				this.shopPrices = GameCanvas.weaponPrices;
				this.shopItemCount = GameCanvas.weaponCount;
				break;
			case 1:
				this.shopSelected = GameCanvas.armorIndex;
				this.shopItemNames = TaskManager.enemyNames;
				this.itemWidth = 32;
				this.itemHeight = 32;
				this.shopPrices = GameCanvas.armorPrices;
				this.shopItemCount = GameCanvas.armorCount;
				break;
			case 2:
				this.shopSelected = GameCanvas.itemIndex;
				this.shopItemNames = TaskManager.t_costs;
				this.itemWidth = 16;
				this.itemHeight = 16;
				this.shopPrices = GameCanvas.itemPrices;
				this.shopItemCount = GameCanvas.itemCount;
				break;
			}

			int selectedColor = 16777215;
			int color = 15400704;
			for (int i = 0; i < this.rowsPerPage; i++) {
				g.drawImage(taskImages[6], 120, GameCanvas.shopIcons[3]
						.getHeight() / 3 + 5 * this.bottomMargin + i
						* (taskImages[6].getHeight() + 2 * this.bottomMargin), 17);
				// Rows past shopItemCount on the last page are left as empty frames.
				if (i + this.shopSelected / this.rowsPerPage
						* this.rowsPerPage < this.shopItemCount) {
					if (i + this.shopSelected / this.rowsPerPage
							* this.rowsPerPage == this.shopSelected) {
						g.drawImage(taskImages[7], 120, GameCanvas.shopIcons[3].
								getHeight() / 3 + 5 * this.bottomMargin + i * (taskImages[6].
										getHeight() + 2 * this.bottomMargin), 17);
						DrawUtil.drawOutlinedString(this.shopItemNames[i
								+ this.shopSelected / this.rowsPerPage * this.rowsPerPage],
								10 * this.margin + 19, GameCanvas.shopIcons[3].getHeight() / 3
										+ 5 * this.bottomMargin + i * (taskImages[6].getHeight() + 2 * this.bottomMargin) + 1,
								selectedColor, 0, 20, g);
					} else {
						DrawUtil.drawOutlinedString(this.shopItemNames[i
								+ this.shopSelected / this.rowsPerPage * this.rowsPerPage],
								10 * this.margin + 19, GameCanvas.shopIcons[3].getHeight() / 3
										+ 5 * this.bottomMargin + i * (taskImages[6]
												.getHeight() + 2 * this.bottomMargin) + 1,
										color, 0,
								20, g);
					}

					switch (GameCanvas.shopType) {
					case 0:
					case 1:
						// Weapon and armour icons sit in a single row of the sheet, indexed by the
						// item number. Item icons use a 5-column grid instead.
						DrawUtil.drawRegionClipped(g, (this.shopSelected / 5 * 5 + i)
								* this.itemWidth, 0,
								this.itemWidth, this.itemHeight, 6 * this.margin,
								GameCanvas.shopIcons[3].getHeight() / 3 + 5 * this.bottomMargin + i
										* (taskImages[6].getHeight() + 2 * this.bottomMargin - 2
										), 0, GameCanvas.shopIcons[GameCanvas.shopType]);
						break;
					case 2:
						DrawUtil.drawRegionClipped(g, i * this.itemWidth,
								this.shopSelected / 5 * this.itemHeight, this.itemWidth, this.itemHeight,
								6 * this.margin,
								GameCanvas.shopIcons[3].getHeight() / 3 + 5 * this.bottomMargin
										+ i * (taskImages[6].getHeight() + 2 * this.bottomMargin)
										+ 3, 0, GameCanvas.shopIcons[GameCanvas.shopType]);
						break;
					}

					DrawUtil.setFullClip(g);
					g.setColor(0);
					g.drawString(new StringBuffer().append(this.shopPrices[i + this.shopSelected
							/ this.rowsPerPage * this.rowsPerPage]).toString(), 30 * this.margin + 15,
							GameCanvas.shopIcons[3].getHeight() / 3 + 5 * this.bottomMargin + i
									* (taskImages[6].getHeight() + 2 * this.bottomMargin) + 1, 20);
					g.setColor(14468224);
					g.drawString(new StringBuffer("金币：").append(
							GameCanvas.players[0].stats[8]).toString(), 120,
							285, 17);
					g.drawImage(GameCanvas.statebarImages[22], 30 * this.margin, GameCanvas.shopIcons[3].
							getHeight() / 3 + 5 * this.bottomMargin + i * (taskImages[6].
									getHeight() + 2 * this.bottomMargin) + 3, 20);
				}
			}

			switch (GameCanvas.shopType) {
			case 0:
				g.setColor(14468224);
				g.drawString(new StringBuffer("攻击力：").append(GameCanvas.weaponAttack[this.shopSelected])
						.toString(), 3 * this.margin, 41 * this.bottomMargin, 20);

				g.drawString("材料：", 3 * this.margin, 41 * this.bottomMargin + 25, 20);
				g.setClip(3 * this.margin + GameCanvas.font.stringWidth("材料：") + 5, 41
						* this.bottomMargin + 22, 230 - (3 * this.margin + GameCanvas.font
								.stringWidth("材料：") + 5), 35);

				// With 2 or fewer materials, the horizontal scroll offset is reset to 0, so short
				// lists always start in place.
				if (TaskManager.subTablesA[this.shopSelected][0].length <= 2) {
					GameCanvas.materialScroll = 0;
				}

				for (int i = 0; i < TaskManager.subTablesA[this.shopSelected][0].length; i++) {
					this.materialText = new StringBuffer(String
							.valueOf(TaskManager.t_costs[TaskManager.subTablesA
									[this.shopSelected][0][i]]))
							.append(" X ").append(TaskManager.subTablesA[this.shopSelected]
									[1][i]).append("   ").toString();
					g.drawString(this.materialText, 3 * this.margin
							+ GameCanvas.font.stringWidth("材料：") + 5 + i
							* this.itemWidth + GameCanvas.materialScroll, 41 * this.bottomMargin + 25, 20);
					// After each material, itemWidth holds the width of that material's text. The
					// next material's x position uses this value times its index.
					this.itemWidth = GameCanvas.font.stringWidth(this.materialText);
				}

				DrawUtil.setFullClip(g);
				return;
			case 1:
				g.setColor(14468224);
				g.drawString(new StringBuffer("防御力：").append(GameCanvas.armorDefense
						[this.shopSelected]).toString(), 3 * this.margin, 41 * this.bottomMargin,
						20);

				g.drawString("材料：", 3 * this.margin, 41 * this.bottomMargin + 25, 20);
				g.setClip(3 * this.margin + GameCanvas.font.stringWidth("材料：") + 5, 41
						* this.bottomMargin + 22, 230 - (3 * this.margin + GameCanvas.font
								.stringWidth("材料：") + 5), 35);

				if (TaskManager.subTablesB[this.shopSelected][0].length <= 2) {
					GameCanvas.materialScroll = 0;
				}

				for (int i = 0; i < TaskManager.subTablesB[this.shopSelected][0].length; i++) {
					this.materialText = new StringBuffer(String
							.valueOf(TaskManager.t_costs[TaskManager.subTablesB
									[this.shopSelected][0][i]]))
							.append(" X ").append(TaskManager.subTablesB[this.shopSelected]
									[1][i]).append("   ").toString();
					g.drawString(this.materialText, 3 * this.margin
							+ GameCanvas.font.stringWidth("材料：") + 5 + i
							* this.itemWidth + GameCanvas.materialScroll, 41 * this.bottomMargin + 25, 20);
					this.itemWidth = GameCanvas.font.stringWidth(this.materialText);
				}

				DrawUtil.setFullClip(g);
				return;

			case 2:
				this.taskDescLines = this.splitLines(TaskManager.t_rewards[this.shopSelected]
						, 0, 12, GameCanvas.font);
				// Item descriptions are cut into 12-character lines. Up to 2 lines are drawn in
				// place; longer ones scroll inside a clip above the bottom frame.
				if (this.taskDescLines.length <= 2) {
					g.setColor(14468224);
					for (int i = 0; i < this.taskDescLines.length; i++) {
						g.drawString(this.taskDescLines[i], 3 * this.margin,
								41 * this.bottomMargin + i * 25, 20);
					}
				} else {
					if (scrollInit) {
						this.scrollBaseY = 320 - 3 * this.bottomMargin - commonImages[2].getHeight()
								+ 5;
						scrollInit = false;
					}
					g.setClip(3 * this.margin, 41 * this.bottomMargin, 240 - 4 * this.margin,
							320 - 3 * this.bottomMargin - commonImages[2].getHeight() - 3 - 41
									* this.bottomMargin);
					paintScrollText(g, this.taskDescLines, 3 * this.margin, 320 - 3 * this.bottomMargin -
							commonImages[2].getHeight() - 5, 41 * this.bottomMargin, -2, 25, 14468224);
				}

				DrawUtil.setFullClip(g);
				return;
			default:
				return;
			}

		} catch (Exception ex) {
			System.out.println(new StringBuffer("otherScreen   drawShop  err : ").
					append(ex).toString());
			ex.printStackTrace();
			return;
		}
	}

	/**
	 * Cycles the title colours every 2 frames: phases 0-1, 2-3 and 4-5. At phase 6 it resets to -1
	 * and keeps the last colours for that frame, so the next frame starts at phase 0.
	 */
	public final void paintThanks(Graphics g) {
		DrawUtil.setFullClip(g);
		g.setColor(0);
		g.fillRect(0, 0, 240, 320);
		this.thanksPhase++;
		if (this.thanksPhase < 2) {
			this.thanksColor = 16646144;
			this.thanksOutlineColor = 58623;
		} else if (this.thanksPhase >= 2 && this.thanksPhase < 4) {
			this.thanksColor = 14608640;
			this.thanksOutlineColor = 14156031;
		} else if (this.thanksPhase >= 4 && this.thanksPhase < 6) {
			this.thanksColor = 65322;
			this.thanksOutlineColor = 16777215;
		} else {
			this.thanksPhase = -1;
		}
		DrawUtil.drawOutlinedString("谢谢游戏", 90, 150, this.thanksColor, this.thanksOutlineColor, 20,
				g);
		g.drawString("按任意键结束", 120, 280, 17);
	}

	public final void paintShopMessage(Graphics g) {
		g.drawImage(backgroundImage, 240 / 2, 320 / 2, 3);
		g.setColor(4742710);
		// With no current task, the text from the first branch is shown no matter what messageType
		// is.
		if (TaskManager.getCurrentIndex() == -1) {
			g.drawString("苏武帝正在找你", 240 / 2, 90 + 60, 17);
		} else {
			if (GameCanvas.messageType == 27) {
				g.drawString("这里没有你要找的东西", 240 / 2, 90 + 60, 17);
			} else if (GameCanvas.messageType == 26) {
				g.drawString("购买成功", 240 / 2, 90 + 60, 17);
			}
		}
	}

	public final void paintTaskComplete(Graphics g) {
		g.drawImage(backgroundImage, 240 / 2, 320 / 2, 3);
		g.setColor(4742710);
		g.drawString("任务完成，请接下一个任务", 240 / 2, 90 + 60, 17);
	}

	public final void paintNewTask(Graphics g) {
		g.drawImage(backgroundImage, 240 / 2, 320 / 2, 3);
		g.setColor(4742710);
		g.drawString("新的任务已开启", 240 / 2, 90 + 60, 17);
	}
}
