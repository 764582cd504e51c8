package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * The game's one Canvas: world state, pools and images, key input and the frame loop. gameState is
 * the main state (0 logo, 1 sound prompt, 2 CG, 3 main menu, 4 in game, 7 loading, 8 thanks);
 * inside state 4, menuState is the in-game screen set by changeScene (0 play, 1 world map, 2 game
 * menu, 4 game over, 5 shop, 6 shop message, 8 slot intro, 9 slot machine, 11 task result, 15 task
 * list, 16 task detail, 21/22/28 pop-ups).
 */
public final class GameCanvas extends Canvas implements Runnable {

	public static int screenWidth = 240, screenHeight = 320, viewWidth = 240, viewHeight = 320;
	public static int cameraX, cameraY, viewOffset, cameraState, scrollOffset, pivotX, moveUnit = 4, mapLeft, mapRight;

	public static int gameState, menuState, currentScene, currentMap = -1, currentTask = 30, entryPoint;
	public static int checkpointScene, resumeScene, gameMode, demoId = -1, triggerIndex, phaseState, highestStage;
	public static int mapPosition, mainMenuIndex, gameOverChoice;
	public static boolean resetPending, dataReloadPending, demoActive, paused, collisionsPaused, lockInput;
	public static boolean showHint, cutsceneActive, mapFlash, inMiniGame;
	public static int hintDelay, cutsceneTick, effectTimer;
	public static int[] mapExits = { -1, -1, -1, -1 }, countedScenes = new int[0];
	public static boolean walker0Locked, walker4Locked, walker7Locked, walker8Locked;
	public static boolean walker0Prompt, walker4Prompt, walker7Prompt, walker8Prompt, walker12Prompt, walker20Prompt;
	private static final byte[] walkerOffers = { 0, -1, -1, -1, 1, -1, -1, 2, 3, 1, 3, 0, 4, 2, -1, -1, -1, -1, -1, -1, 5 };

	public static ActorFighter[] players = new ActorFighter[2], actors = new ActorFighter[20];
	public static Enemy[] enemies = new Enemy[20];
	public static StageObject[] stageObjects = new StageObject[20], triggers = new StageObject[10];
	public static GoodsEffect[] goodsEffects = new GoodsEffect[20];
	public static Door[] doors = new Door[10];
	public static ActorWalker[] npcs = new ActorWalker[10];
	public static StaticObject[] sprites = new StaticObject[30];
	private static SceneMap[] sceneObjects = new SceneMap[0];

	public static Image[] actorImages = new Image[51], bulletImages = new Image[15], trapImages = new Image[16];
	public static Image[] effectImages = new Image[29], statebarImages = new Image[23], dialogImages = new Image[3];
	public static Image[] goodsImages = new Image[7], shopIcons = new Image[4], npcImages = new Image[8];
	public static Image[] tipImages = new Image[8], miscImages = new Image[1], bufferImages = new Image[2];
	public static Image[] sceneImages = new Image[9], doorImages = new Image[4];
	public static Image dialogBoxImage;
	public static Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	public static byte[] itemCounts = new byte[29], equipIds = new byte[2], skillSlots = new byte[10];
	public static short points, bossHp, lives;
	public static int gold, bossStep, continues, stageTime, score, savedX, savedY;
	public static boolean musicOn, bossDefeated, payPaid;
	public static byte difficulty, playerState;

	public static int shopType, weaponCount, armorCount, itemCount, weaponIndex, armorIndex, itemIndex;
	public static int[] weaponPrices, armorPrices, itemPrices, weaponAttack, armorDefense;
	public static int weaponShopLevel, armorShopLevel, itemShopLevel, weaponShopExp, armorShopExp, itemShopExp;
	public static int[] weaponShopExpNeeded = { 100, 200, 300, 400, 500 }, armorShopExpNeeded = { 100, 200, 300, 400, 500 },
			itemShopExpNeeded = { 100, 200, 300, 400, 500 };
	public static int materialScroll, messageType, menuTab, menuIndex, timeMinutes, timeSeconds;
	/**
	 * The stat that skills 0-5 raise (GameScreens.skillNames): max HP 11, max rage 12, attack 4,
	 * defence 5; skills 3 and 5 are the companion's. Skills 6-9 raise ActorFighter.skillBonuses[0-3]
	 * (critical chance, then the ultimates' extra damage).
	 */
	private static final byte[] skillStats = { 11, 12, 4, 11, 5, 4 };

	private static GameMidlet midlet;
	private static GameScreens screens;
	private static GameEventManager events;
	private static DrawUtil imageUtil;
	private static FeatureKeyMenu keyMenu;
	private static SlotGame slot;
	private static TaskManager tasks;
	private static int pendingKeys, pressedKeys, heldKeys;
	public static int actionKey;
	private static int comboCount, comboTimer, flashTimer, foundTarget = -1, playFrames;
	private static StaticObject[] drawList = new StaticObject[132];
	private boolean running;

	public GameCanvas(GameMidlet owner) {
		setFullScreenMode(true);
		midlet = owner;
		StaticObject.setWorld(this, null);
		screens = new GameScreens(this);
		events = new GameEventManager(this, screens);
		imageUtil = new DrawUtil(this);
		keyMenu = new FeatureKeyMenu(this);
		slot = new SlotGame(this);
		tasks = new TaskManager();
		GameDataLoader.loadPayFlag();
		setGameState(0);
	}

	public final void start() {
		running = true;
		new Thread(this).start();
	}

	public final void stop() {
		running = false;
	}

	/**
	 * One frame: the logic of the current state, then one paint. The painters advance timers
	 * and animations themselves, so each frame paints exactly once.
	 */
	public final void run() {
		while (running) {
			long start = System.currentTimeMillis();
			// While paused no logic or paint runs, but the loop keeps sleeping, so showNotify can
			// resume it without a new thread.
			if (!paused) {
				tick();
				repaint();
				serviceRepaints();
			}
			// Each frame aims at 60 ms. A tick that took 45 ms sleeps 15 ms. One that took 70 ms
			// still sleeps 1 ms, which leaves the loader and key-event threads a chance to run.
			long rest = 60 - (System.currentTimeMillis() - start);
			try {
				Thread.sleep(rest > 1 ? rest : 1);
			} catch (InterruptedException e) {
			}
		}
	}

	private void tick() {
		takeKeys();
		try {
			switch (gameState) {
			case 0:
				screens.updateLogo();
				break;
			case 1:
				screens.handleSoundPrompt();
				break;
			case 2:
				// GameStage runs on its own thread and sets loaded. Until then the CG state only
				// paints text.
				if (GameStage.loaded) {
					GameStage.update();
				}
				// Leaving state 2 from within GameStage.update frees the CG images and opens the
				// main menu.
				if (gameState != 2) {
					GameStage.releaseImages();
					events.openMenu();
				}
				break;
			case 3:
				screens.handleKeys();
				break;
			case 4:
				updateGame();
				break;
			case 7:
				// Play starts only once the loader thread started by setGameState(7) has set
				// DrawUtil.loaded.
				if (DrawUtil.loaded) {
					setGameState(4);
					changeScene(0);
					if (!screens.musicOff) {
						GameDataLoader.stopMusic(0, true);
						GameDataLoader.playMusic(1);
					}
				}
				break;
			case 8:
				if (pressedKeys != 0) {
					midlet.exit();
				}
				break;
			}
		} catch (Exception e) {
			System.out.println("tick error " + e + " state " + gameState + "/" + menuState);
			e.printStackTrace();
		}
		// A press counts for exactly one frame: takeKeys moves the presses gathered since the last
		// frame into pressedKeys, and they are dropped here after the tick.
		pressedKeys = 0;
		// A tap released before its frame ran keeps actionKey for that one frame.
		if ((heldKeys & actionKey) == 0 && (pendingKeys & actionKey) == 0) {
			actionKey = 0;
		}
	}

	private void updateGame() {
		switch (menuState) {
		case 0:
			updatePlay();
			break;
		case 1:
			screens.updateAnimation();
			updateWorldMap();
			break;
		case 2:
			updateGameMenu();
			break;
		case 4:
			if (isKeyPressed(1) || isKeyPressed(2)) {
				gameOverChoice = 1 - gameOverChoice;
			} else if (isKeyPressed(16) || isKeyPressed(4096)) {
				if (gameOverChoice == 0) {
					// Retry refills the hero's HP to its max (stats[11]) and reloads the current
					// scene.
					players[0].stats[1] = players[0].stats[11];
					startLoading();
				} else {
					events.openMenu();
				}
			}
			break;
		case 5:
			updateShop();
			break;
		case 6:
		case 21:
		case 22:
		case 28:
			if (isKeyPressed(16) || isKeyPressed(4096) || isKeyPressed(8192)) {
				// Only the new-task (22) and task-complete (28) pop-ups save when dismissed.
				if (menuState > 21) {
					save();
				}
				actionKey = 0;
				// Where a dismissed message leads. A shop message (6) for a real shop (shopType
				// below 3) while a task is taken returns to that shop (5). The task-list pop-up
				// (21) returns to the list (15). Everything else goes back to play.
				changeScene(menuState == 6 && TaskManager.getCurrentIndex() != -1 && shopType < 3 ? 5 : menuState == 21 ? 15 : 0);
			}
			break;
		case 8:
			slot.handlePress();
			break;
		case 9:
			slot.update();
			slot.tick();
			break;
		case 11:
			if (isKeyPressed(16)) {
				if (GameScreens.taskState == 1) {
					GameScreens.taskState = 2;
				} else {
					save();
					changeScene(0);
				}
			} else if (isKeyPressed(8192)) {
				save();
			}
			screens.handleResultKeys();
			break;
		case 15:
			tasks.navigate();
			break;
		case 16:
			tasks.select();
			break;
		}
	}

	/**
	 * Play frame: input or demo, actors, the other pools, collisions, gauge, generators, tasks, and
	 * last the event flush, so the events raised by collisions are handled in the same frame.
	 */
	private void updatePlay() {
		ActorFighter hero = players[0];
		if (demoActive) {
			lockInput = true;
			DemoController.updateDemo();
		} else {
			if (hero.chasing) {
				hero.updateScriptedWalk();
			} else if (!lockInput) {
				if (currentScene == 2 || currentScene == 6) {
					events.processCombo();
				} else {
					events.processKeys();
				}
			}
			for (int i = 0; i < players.length; i++) {
				if (players[i].isActive()) {
					players[i].updateActor();
				}
			}
			for (int i = 0; i < actors.length; i++) {
				if (actors[i].isActive()) {
					actors[i].updateActor();
				}
			}
			// The camera centres on the hero. It is clamped on the right first, then on the left,
			// so a map narrower than the view is pinned to mapLeft: with mapRight 200 and
			// viewWidth 240, cameraX becomes -40 and then 0.
			cameraX = hero.props[3] - (viewWidth >> 1);
			if (cameraX > mapRight - viewWidth) {
				cameraX = mapRight - viewWidth;
			}
			if (cameraX < mapLeft) {
				cameraX = mapLeft;
			}
			cameraY = viewOffset;
		}
		for (int i = 0; i < enemies.length; i++) {
			if (enemies[i].isActive()) {
				enemies[i].update();
			}
		}
		for (int i = 0; i < stageObjects.length; i++) {
			if (stageObjects[i].isActive()) {
				stageObjects[i].update();
			}
		}
		for (int i = 0; i < doors.length; i++) {
			if (doors[i].isActive()) {
				doors[i].update();
			}
		}
		for (int i = 0; i < goodsEffects.length; i++) {
			if (goodsEffects[i].isActive()) {
				goodsEffects[i].update();
			}
		}
		for (int i = 0; i < npcs.length; i++) {
			if (npcs[i].isActive()) {
				// NPCs move only on map 0, and only while the hero is within props[9] on x and
				// props[10] on z.
				npcs[i].moving = currentMap == 0 && Math.abs(hero.props[3] - npcs[i].props[3]) < npcs[i].props[9]
						&& Math.abs(hero.props[5] - npcs[i].props[5]) < npcs[i].props[10];
				npcs[i].updateState();
			}
		}
		CollisionChecker.updateCollisions(this, events);
		if (hero.isHitFlag()) {
			hero.regainEnergy();
		}
		GameEventManager.updateGenerators(3);
		// stageTime rises every 16 frames. At 60 ms a frame that is about 0.96 s, so it counts
		// close to seconds only while frames keep pace.
		if (++playFrames % 16 == 0) {
			stageTime++;
		}
		tasks.update();
		events.flushEvents();
		// A boss defeat switches to the CG state at once, skipping the menu and talk keys of this
		// frame.
		if (GameEventManager.bossFell) {
			GameEventManager.bossFell = false;
			setGameState(2);
			return;
		}
		// menuState is checked again because collisions, tasks or events may have changed the
		// screen during this frame.
		if (menuState == 0 && !demoActive && isKeyPressed(4096)) {
			changeScene(2);
		} else if (menuState == 0 && !demoActive && isKeyPressed(16) && npcOffer() != -1) {
			talk(npcOffer());
		}
	}

	/**
	 * What the town NPC (scene 0, task 30) whose prompt is up offers: 0-2 the weapon, armour and
	 * item shop, 3 the task board, 4 the slot game, 5 the world map; -1 when none is up.
	 */
	private static int npcOffer() {
		boolean[] up = { walker0Prompt, walker4Prompt, walker7Prompt, walker8Prompt, walker12Prompt, walker20Prompt };
		for (int i = 0; currentMap == 0 && currentTask == 30 && i < up.length; i++) {
			if (up[i]) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Opens what the NPC offers. With no task taken a shop shows only its message, and so does the
	 * world map while the task taken has no place on it (Door.layouts rows 1-4 are empty).
	 */
	private static void talk(int offer) {
		actionKey = 0;
		int task = TaskManager.getCurrentIndex();
		// Short-circuit keeps Door.layouts from being indexed with -1. When no task is taken, the
		// shops and the map only show message 27.
		if (offer < 3 || offer == 5 && (task == -1 || Door.layouts[task].length == 0)) {
			shopType = offer;
			messageType = 27;
			changeScene(task == -1 || offer == 5 ? 6 : 5);
		} else if (offer == 3) {
			changeScene(15);
		} else {
			changeScene(offer == 4 ? 8 : 1);
		}
	}

	private void updateWorldMap() {
		for (int d = 0; d < 4; d++) {
			if (isKeyPressed(1 << d) && mapExits[d] != -1) {
				mapPosition = mapExits[d];
				findMapExits();
			}
		}
		if (isKeyPressed(16) || isKeyPressed(4096)) {
			if (mapPosition == 0) {
				currentScene = 0;
				// Going back to town resumes task 0 only when it is the task taken and its status
				// is 1; otherwise town with no task (30).
				currentTask = TaskManager.getCurrentIndex() == 0 && TaskManager.taskStatus[0] == 1 ? 0 : 30;
			} else {
				currentTask = mapPosition;
				currentScene = TaskManager.taskScenes[mapPosition][0];
			}
			entryPoint = 0;
			startLoading();
		} else if (isKeyPressed(8192)) {
			changeScene(0);
		}
	}

	/**
	 * Door.layouts rows are {x, y, directions..., targets...}; each direction 0-3 (up, down, left,
	 * right) found in the row gives the node reached that way.
	 */
	private static void findMapExits() {
		int[] node = Door.layouts[mapPosition];
		// Direction/target pairs follow x and y. For example, the row {x, y, 1, 3, 7, 9} has n =
		// 2: down leads to node 7 and right to node 9. A row of length 2 gives no exits.
		int n = (node.length - 2) / 2;
		// Exits are reset first so none from the previous node remain. A direction value outside
		// 0-3 would index past mapExits.
		for (int d = 0; d < 4; d++) {
			mapExits[d] = -1;
		}
		for (int i = 0; i < n; i++) {
			mapExits[node[2 + i]] = node[2 + n + i];
		}
	}

	private void updateGameMenu() {
		switch (GameScreens.subState) {
		case 0:
			if (isKeyPressed(4)) {
				menuTab = cycleValue(menuTab, 0, 4, 4);
			} else if (isKeyPressed(8)) {
				menuTab = cycleValue(menuTab, 0, 4, 8);
			} else if (isKeyPressed(16) || isKeyPressed(4096)) {
				GameScreens.changeSubState(new int[] { 9, 10, 11, 1, 8 }[menuTab]);
			} else if (isKeyPressed(8192)) {
				changeScene(0);
			}
			break;
		case 3:
			screens.handleOptionsInput(0);
			break;
		case 10:
			// The skill grid is five wide, so up and down move by 5. A move off the grid is
			// ignored rather than wrapped: from 2, up gives -3 and the selection stays at 2.
			int skill = GameScreens.selectedSkill + (isKeyPressed(4) ? -1 : isKeyPressed(8) ? 1 : isKeyPressed(1) ? -5 : isKeyPressed(2) ? 5 : 0);
			if (skill >= 0 && skill < GameScreens.skillLevels.length) {
				GameScreens.selectedSkill = skill;
			}
			skill = GameScreens.selectedSkill;
			// Skills unlock two per finished stage. highestStage 1 allows skills 0-3. Each upgrade
			// costs one of goods 24 and stops at the last value of the skill's table.
			if ((isKeyPressed(16) || isKeyPressed(4096)) && skill < (highestStage + 1) * 2 && players[0].goodsCounts[24] > 0
					&& GameScreens.skillLevels[skill] < GameScreens.skillUpgradeValues[skill].length - 1) {
				int[] values = GameScreens.skillUpgradeValues[skill];
				// The gain is the step between adjacent levels. With values {0, 10, 25} at level
				// 1, the stat rises by 15.
				int gain = values[GameScreens.skillLevels[skill] + 1] - values[GameScreens.skillLevels[skill]];
				if (skill < skillStats.length) {
					// Skills 3 and 5 raise the companion (players[1]); the other stat skills raise
					// the hero.
					players[skill == 3 || skill == 5 ? 1 : 0].stats[skillStats[skill]] += gain;
				} else {
					// Skill 6 maps to skillBonuses[0], skill 9 to skillBonuses[3].
					ActorFighter.skillBonuses[skill - skillStats.length] += gain;
				}
				GameScreens.skillLevels[skill]++;
				players[0].goodsCounts[24]--;
				GameScreens.changeSubState(12);
			} else if (isKeyPressed(8192)) {
				GameScreens.changeSubState(0);
			}
			break;
		case 11:
			if (isKeyPressed(1) || isKeyPressed(2)) {
				GameScreens.selectedItem = cycleValue(GameScreens.selectedItem, 0, 8, isKeyPressed(1) ? 1 : 2);
			} else if (isKeyPressed(4) || isKeyPressed(8)) {
				GameScreens.shopTab = isKeyPressed(4) ? 0 : 1;
			} else if (isKeyPressed(16)) {
				short[] recipe = GameScreens.shopRecipes[GameScreens.shopTab][GameScreens.selectedItem];
				boolean enough = true;
				// A recipe is pairs {goods id, count}. Every pair is checked before anything is
				// taken, so a failed craft consumes nothing.
				for (int i = 0; i < recipe.length; i += 2) {
					enough &= players[0].goodsCounts[recipe[i]] >= recipe[i + 1];
				}
				for (int i = 0; enough && i < recipe.length; i += 2) {
					players[0].goodsCounts[recipe[i]] -= recipe[i + 1];
				}
				if (enough) {
					give(GameScreens.shopTab, GameScreens.selectedItem);
				}
			} else if (isKeyPressed(8192)) {
				GameScreens.changeSubState(0);
			}
			break;
		case 12:
			if (pressedKeys != 0) {
				GameScreens.changeSubState(10);
			}
			break;
		case 8:
			if (isKeyPressed(1) || isKeyPressed(2)) {
				menuIndex = cycleValue(menuIndex, 0, 4, isKeyPressed(1) ? 1 : 2);
			} else if (isKeyPressed(16) || isKeyPressed(4096)) {
				switch (menuIndex) {
				case 0:
					changeScene(0);
					break;
				case 1:
					enterTown();
					break;
				default:
					GameScreens.changeSubState(new int[] { 3, 4, 13 }[menuIndex - 2]);
					break;
				}
			} else if (isKeyPressed(8192)) {
				GameScreens.changeSubState(0);
			}
			break;
		case 13:
			if (isKeyPressed(16) || isKeyPressed(4096)) {
				save();
				events.openMenu();
			} else if (isKeyPressed(8192)) {
				GameScreens.changeSubState(8);
			}
			break;
		default:
			if (isKeyPressed(8192) || GameScreens.subState == 6 && pressedKeys != 0) {
				GameScreens.changeSubState(GameScreens.subState == 4 || GameScreens.subState == 6 ? 8 : 0);
			}
			break;
		}
	}

	private void updateShop() {
		int[] prices = shopType == 0 ? weaponPrices : shopType == 1 ? armorPrices : itemPrices;
		int count = shopType == 0 ? weaponCount : shopType == 1 ? armorCount : itemCount;
		int index = shopType == 0 ? weaponIndex : shopType == 1 ? armorIndex : itemIndex;
		if (isKeyPressed(1) || isKeyPressed(2)) {
			// The upper bound is count - 1 because cycleValue keeps the value inside [min, max]
			// inclusive.
			index = cycleValue(index, 0, count - 1, isKeyPressed(1) ? 1 : 2);
		} else if (isKeyPressed(16) || isKeyPressed(4096)) {
			messageType = 27;
			// The purchase goes through only while stats[8] covers the price. Either way the
			// message screen follows, with 26 after a purchase and 27 otherwise.
			if (players[0].stats[8] >= prices[index]) {
				players[0].addHealth(-prices[index]);
				give(shopType, index);
				messageType = 26;
			}
			changeScene(6);
		} else if (isKeyPressed(8192)) {
			changeScene(0);
		}
		if (shopType == 0) {
			weaponIndex = index;
		} else if (shopType == 1) {
			armorIndex = index;
		} else {
			itemIndex = index;
		}
	}

	/**
	 * A bought or crafted thing: a weapon (0) or armour (1) is equipped, its attack or defence
	 * taking the place of the old one's; an item (2) is added to the goods.
	 */
	private static void give(int type, int index) {
		if (type == 2) {
			players[0].goodsCounts[index]++;
		} else {
			int[] values = type == 0 ? weaponAttack : armorDefense;
			// Only the difference is applied. Going from a weapon with attack 5 to one with 12
			// adds 7 to stats[4]; armour changes stats[5]. equipIds starts at 0, so entry 0 of
			// each table is taken as already worn.
			players[0].stats[4 + type] += values[index] - values[equipIds[type]];
			equipIds[type] = (byte) index;
		}
	}

	/**
	 * After a task's shop exp (TaskManager.grantReward): each shop whose exp reaches the need of its
	 * level goes up a level, the rest carrying over, up to the last level of its table.
	 */
	public static final void levelShops() {
		// Exp carries over across several levels. At level 0 with 350 exp: 350 - 100 gives level 1
		// with 250, then 250 - 200 gives level 2 with 50. The level stops at the last index of the
		// table, 4, and exp then keeps growing.
		for (; weaponShopLevel < weaponShopExpNeeded.length - 1 && weaponShopExp >= weaponShopExpNeeded[weaponShopLevel]; weaponShopLevel++) {
			weaponShopExp -= weaponShopExpNeeded[weaponShopLevel];
		}
		for (; armorShopLevel < armorShopExpNeeded.length - 1 && armorShopExp >= armorShopExpNeeded[armorShopLevel]; armorShopLevel++) {
			armorShopExp -= armorShopExpNeeded[armorShopLevel];
		}
		for (; itemShopLevel < itemShopExpNeeded.length - 1 && itemShopExp >= itemShopExpNeeded[itemShopLevel]; itemShopLevel++) {
			itemShopExp -= itemShopExpNeeded[itemShopLevel];
		}
	}

	private static void save() {
		GameDataLoader.saveGame(players[0]);
		GameDataLoader.saveBossFlag();
	}

	protected final void paint(Graphics g) {
		g.setFont(font);
		try {
			switch (gameState) {
			case 0:
				screens.paintLogoScreen(g);
				break;
			case 1:
				screens.paintSoundPrompt(g);
				break;
			case 2:
				if (GameStage.loaded) {
					GameStage.render(g);
				} else {
					screens.paintCenteredText(g);
				}
				break;
			case 3:
				screens.paint(g);
				break;
			case 4:
				paintGame(g);
				break;
			case 7:
				screens.paintLoading(g);
				break;
			case 8:
				screens.paintThanks(g);
				break;
			}
		} catch (Exception e) {
			System.out.println("paint error " + e + " state " + gameState + "/" + menuState);
		}
		DrawUtil.setFullClip(g);
		keyMenu.paint(g);
	}

	private void paintGame(Graphics g) {
		if (menuState == 1 || menuState == 5 || menuState == 6 || menuState == 15 || menuState == 16) {
			g.setColor(0);
			g.fillRect(0, 0, screenWidth, screenHeight);
		}
		switch (menuState) {
		case 1:
			screens.paintWorldMap(g);
			break;
		case 4:
			screens.paintGameOver(g);
			break;
		case 5:
			screens.paintShop(g);
			break;
		case 6:
			if (shopType < 3) {
				screens.paintShop(g);
			}
			screens.paintShopMessage(g);
			break;
		case 9:
			slot.draw(g);
			break;
		case 11:
			screens.paintTaskResult(g);
			break;
		case 15:
			screens.paintTaskList(g);
			break;
		case 16:
			screens.paintTaskDetail(g);
			break;
		default:
			paintWorld(g);
			DrawUtil.setFullClip(g);
			if (menuState == 2) {
				screens.paintGameMenu(g);
			} else if (menuState == 8) {
				slot.drawMessage(g);
			} else if (menuState == 21) {
				screens.paintShopMessage(g);
			} else if (menuState == 22) {
				screens.paintNewTask(g);
			} else if (menuState == 28) {
				screens.paintTaskComplete(g);
			}
			break;
		}
	}

	/**
	 * The map and its scenery first, then every active object from back to front by depth
	 * (props[5]), then what lies above them, the HUD, the demo letterbox and the hurt border.
	 */
	private static void paintWorld(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		SceneMap.drawMap(g);
		for (int i = 0; i < sceneObjects.length; i++) {
			sceneObjects[i].drawObject(g);
		}
		int n = 0;
		n = collect(doors, n);
		n = collect(stageObjects, n);
		n = collect(npcs, n);
		n = collect(players, n);
		n = collect(actors, n);
		n = collect(enemies, n);
		n = collect(goodsEffects, n);
		n = collect(sprites, n);
		// Insertion sort by depth props[5]. It is stable, so objects at equal depth keep pool
		// order: doors first, sprites last. drawList holds 132, the sum of all pools: 10 + 20 + 10
		// + 2 + 20 + 20 + 20 + 30.
		for (int i = 1; i < n; i++) {
			StaticObject o = drawList[i];
			int j = i - 1;
			for (; j >= 0 && drawList[j].props[5] > o.props[5]; j--) {
				drawList[j + 1] = drawList[j];
			}
			drawList[j + 1] = o;
		}
		for (int i = 0; i < n; i++) {
			StaticObject o = drawList[i];
			try {
				if (o instanceof ActorFighter) {
					((ActorFighter) o).drawActor(g);
				} else if (o instanceof Door) {
					((Door) o).draw(g);
				} else if (o instanceof StageObject) {
					((StageObject) o).render(g);
				} else if (o instanceof ActorWalker) {
					((ActorWalker) o).render(g);
				} else if (o instanceof Enemy) {
					((Enemy) o).render(g);
				} else if (o instanceof GoodsEffect) {
					((GoodsEffect) o).render(g);
				} else {
					o.drawObject(g);
				}
			} catch (Exception e) {
				System.out.println("draw error " + e);
			}
			// Each slot is cleared once drawn, so drawList keeps no objects from one frame to the
			// next.
			drawList[i] = null;
		}
		DrawUtil.resetClip(g);
		SceneMap.drawAboveGround(g);
		SceneMap.drawLights(g);
		paintHud(g);
		if (demoActive) {
			DemoController.animateSlide(g);
			g.setColor(0);
			g.fillRect(0, 0, screenWidth, DemoController.slideOffset);
			g.fillRect(0, screenHeight - DemoController.slideOffset, screenWidth, DemoController.slideOffset);
			if (DemoController.waitingOnGame) {
				g.drawImage(dialogBoxImage, screenWidth >> 1, screenHeight - DemoController.slideOffset, Graphics.HCENTER | Graphics.BOTTOM);
				g.drawImage(dialogImages[DemoController.dialogId], screenWidth >> 1, screenHeight - DemoController.slideOffset, Graphics.HCENTER | Graphics.BOTTOM);
			}
		}
		DrawUtil.drawFadeBorder(g);
		if (flashTimer > 0) {
			flashTimer--;
			g.setColor(16777215);
			g.fillRect(0, 0, screenWidth, screenHeight);
		}
	}

	private static int collect(StaticObject[] pool, int n) {
		for (int i = 0; i < pool.length; i++) {
			if (pool[i].isActive()) {
				drawList[n++] = pool[i];
			}
		}
		return n;
	}

	/**
	 * Health and rage bars of the hero, the combo count, and the hint while rage is short.
	 */
	private static void paintHud(Graphics g) {
		ActorFighter hero = players[0];
		if (demoActive) {
			return;
		}
		g.setColor(0);
		g.fillRect(4, 4, 104, 14);
		g.setColor(16711680);
		// Bars are 100 px at full. hp 30 of max 120 draws 25 px. stats[11] and stats[12] must not
		// be 0.
		g.fillRect(6, 6, 100 * hero.stats[1] / hero.stats[11], 4);
		g.setColor(3170559);
		g.fillRect(6, 12, 100 * hero.stats[2] / hero.stats[12], 4);
		g.setFont(font);
		if (comboTimer > 0) {
			comboTimer--;
			DrawUtil.drawOutlinedString(comboCount + "连击", screenWidth - 8, 40, 16776960, 0, Graphics.TOP | Graphics.RIGHT, g);
		}
		// showHint is one-shot; each request shows the tip for the next 30 frames.
		if (showHint) {
			showHint = false;
			hintDelay = 30;
		}
		if (hintDelay > 0) {
			hintDelay--;
			DrawUtil.drawOutlinedString(GameScreens.tipTexts[1], screenWidth >> 1, 60, 16777215, 0, Graphics.TOP | Graphics.HCENTER, g);
		}
	}

	/**
	 * Main state change: frees the old state's images, loads the new ones, then does what the new
	 * state needs on entry.
	 */
	public static final void setGameState(int state) {
		// The old state's images are released before gameState changes and the new ones load, so
		// both sets are never held together.
		DrawUtil.loadStateImages(gameState, false);
		gameState = state;
		DrawUtil.loadStateImages(state, true);
		switch (state) {
		case 2:
			GameStage.initActors();
			try {
				GameDataLoader.loadBulletData();
			} catch (Exception e) {
				System.out.println("CG data " + e);
			}
			GameStage.loaded = false;
			new Thread(new GameStage()).start();
			break;
		case 3:
			screens.changeState(0);
			DrawUtil.captureScreen(screenWidth, 22, 0x80000000);
			DrawUtil.fadeAlpha = 255;
			break;
		case 7:
			DrawUtil.loaded = false;
			imageUtil.startLoading(4);
			break;
		case 8:
			GameDataLoader.stopAllMusic();
			break;
		}
	}

	/**
	 * In-game screen change. Play (0) reloads first when another scene was asked for.
	 */
	public static final void changeScene(int state) {
		// startLoading sets currentMap to currentScene, so the changeScene(0) made once loading
		// ends does not loop back here.
		if (state == 0 && currentScene != currentMap) {
			startLoading();
			return;
		}
		menuState = state;
		switch (state) {
		case 0:
			// The end of a demo (exitDemo) hands play back: input unlocked, and the scene's own NPCs
			// again, since exitDemo resets every NPC.
			if (lockInput) {
				lockInput = false;
				loadNpcs();
			}
			break;
		case 1:
			DrawUtil.loadWorldImages(1, true);
			mapFlash = true;
			mapPosition = currentTask == 30 ? 0 : currentTask;
			findMapExits();
			break;
		case 2:
			GameScreens.changeSubState(0);
			break;
		case 4:
			gameOverChoice = 0;
			DrawUtil.captureScreen(screenWidth, screenHeight, 0x80FFFFFF);
			DrawUtil.loadWorldImages(4, true);
			break;
		// Slot intro (8) clears the coin warning, then falls through into the slot machine's own
		// setup.
		case 8:
			SlotGame.notEnoughCoins = false;
		case 9:
			DrawUtil.loadWorldImages(9, true);
			SlotGame.initialize();
			break;
		case 11:
			DrawUtil.loadWorldImages(11, true);
			GameScreens.introFrames = 0;
			GameScreens.continueHintTimer = 0;
			GameScreens.taskState = 1;
			// The world is drawn once into sceneGraphics as the still background of the result
			// screen.
			paintWorld(GameScreens.sceneGraphics);
			// The result screen shows stageTime as minutes and seconds: 135 gives 2:15.
			timeMinutes = stageTime / 60;
			timeSeconds = stageTime % 60;
			break;
		case 21:
			messageType = 27;
			break;
		case 15:
			if (sceneImages[4] == null) {
				sceneImages[4] = DrawUtil.loadImage("/res/scene/4.png");
			}
			break;
		}
	}

	/**
	 * Loads currentScene through the loading screen; play starts there once the loader thread is
	 * done.
	 */
	private static void startLoading() {
		currentMap = currentScene;
		menuState = 0;
		setGameState(7);
	}

	/**
	 * The town: scene 0 with no task taken, through the loading screen.
	 */
	private static void enterTown() {
		currentScene = 0;
		currentTask = 30;
		entryPoint = 0;
		startLoading();
	}

	/**
	 * Runs in the loader thread after the scene data: builds the pools for currentMap from the
	 * placement tables (traps in StageObject.trapPlacements, NPCs in ActorWalker.walkerPlacements, doors in
	 * Door.grid, the hero's entry records in GameDataLoader.mapAreaData), spawns the hero, who walks
	 * in from the map edge behind him (updateScriptedWalk), and the companion, and takes the shop's rows from GameDataLoader.weaponTable (weapon, armour and item
	 * prices, weapon attack, armour defence).
	 */
	public static final void prepareScene() {
		for (int i = 0; i < enemies.length; i++) {
			enemies[i] = new Enemy();
		}
		for (int i = 0; i < goodsEffects.length; i++) {
			goodsEffects[i] = new GoodsEffect();
		}
		for (int i = 0; i < actors.length; i++) {
			actors[i] = new ActorFighter(1);
		}
		short[][] traps = StageObject.trapPlacements[currentMap];
		for (int i = 0; i < stageObjects.length; i++) {
			stageObjects[i] = new StageObject();
			if (i < traps.length) {
				stageObjects[i].init(traps[i], (short) i);
			}
		}
		for (int i = 0; i < triggers.length; i++) {
			triggers[i] = new StageObject();
		}
		int[][] links = Door.grid[currentMap];
		for (int i = 0; i < doors.length; i++) {
			doors[i] = new Door();
		}
		for (int i = 0; i < links.length && i < doors.length; i++) {
			doors[i].init(links[i], i);
		}
		loadNpcs();
		sceneObjects = new SceneMap[GameDataLoader.mapObjects[currentMap].length / 6];
		for (int i = 0; i < sceneObjects.length; i++) {
			sceneObjects[i] = new SceneMap(i);
		}
		mapLeft = 0;
		mapRight = SceneMap.getSceneWidth();
		loadEnemies();
		// There is one generator flag per enemyInfo row. A missing table gives none.
		GameEventManager.generatorUsed = new int[GameDataLoader.enemyInfo == null ? 0 : GameDataLoader.enemyInfo.length / ActorFighter.timers[7]];
		short[] entry = new short[8];
		// Each entry point is 8 shorts in mapAreaData, so entryPoint 2 reads shorts 16-23.
		System.arraycopy(GameDataLoader.mapAreaData[currentMap], entryPoint * 8, entry, 0, 8);
		players[0].initActor(entry, null);
		players[0].chasing = true;
		cameraState = entry[6] == 2 ? 1 : 0;
		// The companion starts from the hero's record with [1] set to 16 and [3] reduced by 30.
		entry[1] = 16;
		entry[3] -= 30;
		players[1].initActor(entry, null);
		viewOffset = 0;
		stageTime = 0;
		tasks.setActive(currentTask == TaskManager.getCurrentIndex());
		cameraX = players[0].props[3] - (viewWidth >> 1);
		int[][] shop = GameDataLoader.weaponTable;
		weaponPrices = shop[0];
		armorPrices = shop[1];
		itemPrices = shop[2];
		weaponAttack = shop[3];
		armorDefense = shop[4];
		weaponCount = weaponPrices.length;
		armorCount = armorPrices.length;
		itemCount = itemPrices.length;
	}

	/**
	 * Clears the foe pool and frees every spawn generator row (state and enemy -1); foes come back
	 * through spawnEnemy.
	 */
	public static final void loadEnemies() {
		for (int i = 0; i < actors.length; i++) {
			actors[i].props[7] = -1;
		}
		for (int i = 0; i < GameEventManager.generators.length; i++) {
			GameEventManager.generators[i][0] = GameEventManager.generators[i][3] = -1;
		}
	}

	/**
	 * Places the NPCs of currentMap from their spawn records.
	 */
	public static final void loadNpcs() {
		short[][] walkers = demoActive ? DemoController.npcTable[demoId] : ActorWalker.walkerPlacements[currentMap];
		for (int i = 0; i < npcs.length; i++) {
			npcs[i] = new ActorWalker();
			if (i < walkers.length) {
				npcs[i].init(walkers[i], (short) i);
			}
		}
	}

	/**
	 * Activates foe slot from row row of GameDataLoader.enemyInfo, ActorFighter.timers[7] shorts a
	 * row: [0] type, [1] x, [2] generator mode, [3] spawn count, [4] y, [5] z, [6] facing, [7] hp,
	 * [8] drop id (-1 = from the type's drop list), [9] progress needed.
	 */
	public static final void spawnEnemy(int slot, int row) {
		short[] info = GameDataLoader.enemyInfo;
		int base = row * ActorFighter.timers[7];
		// The spawn record is laid out like an entry record: slot, type, 0, x, y, z, facing, 0.
		short[] entry = { (short) slot, info[base], 0, info[base + 1], info[base + 4], info[base + 5], info[base + 6], 0 };
		actors[slot].initEnemy(entry, (byte) 0, info[base + 7], info[base + 8]);
	}

	public static final void setScene(int scene, int entry) {
		currentScene = scene;
		entryPoint = entry;
		changeScene(0);
	}

	public static final boolean checkEvent(int value) {
		return isKeyPressed(16);
	}

	public static final void resumeGame() {
		lockInput = false;
	}

	public static final int findFreeSlot(StaticObject[] pool) {
		for (int i = 0; i < pool.length; i++) {
			if (!pool[i].isActive()) {
				return i;
			}
		}
		return -1;
	}

	public static final boolean isDemoMode() {
		return demoActive;
	}

	public static final boolean isBattleOver() {
		for (int i = 0; i < actors.length; i++) {
			if (actors[i].isActive()) {
				return false;
			}
		}
		return !GameEventManager.hasActiveGenerator();
	}

	public static final boolean canEnterDoor() {
		return isBattleOver();
	}

	public static final boolean isStageActive() {
		return !isBattleOver();
	}

	public static final boolean allowAnyDistance() {
		return false;
	}

	public static final void scanTargets() {
		foundTarget = -1;
		for (int i = 0; i < actors.length; i++) {
			if (actors[i].isActive() && (foundTarget == -1
					|| Math.abs(actors[i].props[3] - players[1].props[3]) < Math.abs(actors[foundTarget].props[3] - players[1].props[3]))) {
				foundTarget = i;
			}
		}
	}

	public static final int findTarget() {
		return foundTarget;
	}

	/**
	 * side 2 is the left and side 3 the right edge of the view.
	 */
	public static final int getBoundary(byte side) {
		return side == 2 ? cameraX : cameraX + viewWidth;
	}

	public static final boolean isOnScreen(int x, int y, int z, int w, int h) {
		return SceneMap.isVisible(x - (w >> 1), z + y - h, w, h);
	}

	public static final boolean isInView(int[] box) {
		return SceneMap.isVisible(box[0], box[1], box[2], box[3]);
	}

	public static final boolean canMove(int x, int dx) {
		return x + dx >= mapLeft && x + dx <= mapRight;
	}

	public static final boolean isInsideWorld(int z) {
		return z >= players[0].attrs[0] && z <= players[0].attrs[1];
	}

	public static final int getKillCount(byte kind) {
		return players[0].killsByType[kind];
	}

	public static final int getProgress(byte kind) {
		return cameraX;
	}

	public static final void triggerFlash() {
		flashTimer = 3;
	}

	public final void showCombo(int count) {
		comboCount = count;
		comboTimer = 20;
	}

	public final void resetLevel() {
		comboTimer = 0;
		hintDelay = 0;
		showHint = false;
		cutsceneActive = false;
		foundTarget = -1;
	}

	public final void onUpPressed() {
	}

	public static final void drawFancyText(Graphics g, String text, int x, int y, int a, int w, int b, int c, int color, int outline) {
		DrawUtil.drawOutlinedString(text, x, y, color, outline, Graphics.TOP | Graphics.LEFT, g);
	}

	public static final void drawPanel(Graphics g, int x, int y, int anchor, int w, int h) {
		g.setColor(8776448);
		g.fillRect(x, y, w, h);
		g.setColor(0);
		g.fillRect(x + 2, y + 2, w - 4, h - 4);
	}

	public static final void drawWrappedText(Graphics g, String text, int x, int y, int a, int w, int b, int c, int color) {
		g.setColor(color);
		DrawUtil.drawWrappedText(g, text, w, x, y, font.getHeight() + 2);
	}

	/**
	 * The tip of what a walker offers while its prompt is up: tip 4 the shops, 5 the task board,
	 * 6 the slot game and the world map.
	 */
	public static final void drawOverlay(Graphics g, int walkerType) {
		int offer = npcOffer();
		// walkerOffers gives, by walker type, the offer that walker stands for. The tip shows only
		// over the walker whose offer is the one currently up.
		if (offer != -1 && walkerType < walkerOffers.length && walkerOffers[walkerType] == offer) {
			g.drawImage(tipImages[offer < 3 ? 4 : offer == 3 ? 5 : 6], screenWidth >> 1, 24, Graphics.TOP | Graphics.HCENTER);
		}
	}

	/**
	 * Keys 1 and 4 step down, 2 and 8 step up, kept within [min, max].
	 */
	public final int cycleValue(int value, int min, int max, int key) {
		if ((key == 1 || key == 4) && value > min) {
			return value - 1;
		}
		if ((key == 2 || key == 8) && value < max) {
			return value + 1;
		}
		return value;
	}

	/**
	 * Main-menu carousel: left and right start the slide that paintCarousel finishes; fire picks
	 * the entry of StringData table 0 (new game, continue, options, help, about, title page, exit).
	 */
	public final void handleMainMenuKeys() {
		if (GameScreens.scrollLeft || GameScreens.scrollRight) {
			return;
		}
		if (isKeyPressed(8)) {
			GameScreens.scrollLeft = true;
		} else if (isKeyPressed(4)) {
			GameScreens.scrollRight = true;
		} else if (isKeyPressed(16) || isKeyPressed(4096)) {
			switch (mainMenuIndex) {
			case 0:
				// When a save exists, New game first asks before overwriting it.
				if (hasSave()) {
					screens.changeState(7);
				} else {
					newGame();
				}
				break;
			case 1:
				continueGame();
				break;
			case 2:
				screens.changeState(3);
				break;
			case 3:
				screens.listOffset = 0;
				screens.changeState(4);
				break;
			case 4:
				screens.changeState(5);
				break;
			case 5:
				screens.changeState(2);
				break;
			default:
				screens.changeState(6);
				break;
			}
		}
	}

	public final void handleExitKeys() {
		if (isKeyPressed(4096)) {
			setGameState(8);
		} else if (isKeyPressed(8192)) {
			screens.changeState(0);
		}
	}

	public final void handleOverwriteKeys() {
		if (isKeyPressed(4096)) {
			newGame();
		} else if (isKeyPressed(8192)) {
			screens.changeState(0);
		}
	}

	private static boolean hasSave() {
		try {
			// Opening without creating throws when the store is missing, which is what tells that
			// no save exists.
			RecordStore.openRecordStore("3win", false).closeRecordStore();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private void newGame() {
		TaskManager.isFirstRun = true;
		TaskManager.currentIndex = -1;
		tasks.loadAll();
		newHero();
		dataReloadPending = true;
		enterTown();
	}

	private void continueGame() {
		tasks.loadAll();
		newHero();
		// When loading fails, the fresh hero stays and the menu remains.
		if (!GameDataLoader.loadGame(players[0])) {
			return;
		}
		// highestStage becomes the last task whose status is 2.
		for (int i = 0; i < TaskManager.taskStatus.length; i++) {
			if (TaskManager.taskStatus[i] == 2) {
				highestStage = i;
			}
		}
		dataReloadPending = true;
		enterTown();
	}

	/**
	 * A fresh hero and fresh per-game state: demo flags and a raised demo point, skill and jumper
	 * bonuses, the highest task finished, shop levels and the timed task's count. Continue then
	 * loads the save over it.
	 */
	private static void newHero() {
		players[0] = new ActorFighter(0);
		players[1] = new ActorFighter(16);
		// itemCounts shares the hero's goods array, so changes through either name are seen by
		// both.
		itemCounts = players[0].goodsCounts;
		equipIds = new byte[2];
		GameScreens.skillLevels = new byte[GameScreens.skillLevels.length];
		DemoController.demoFlags = new byte[DemoController.demoFlags.length];
		CollisionChecker.demoPointHit = false;
		ActorFighter.skillBonuses = new byte[ActorFighter.skillBonuses.length];
		highestStage = TaskManager.tickCounter = 0;
		weaponShopLevel = armorShopLevel = itemShopLevel = weaponShopExp = armorShopExp = itemShopExp = 0;
	}

	public static final boolean isKeyPressed(int key) {
		return (pressedKeys & key) != 0;
	}

	public static final boolean isKeyHeld(int key) {
		return (heldKeys & key) != 0;
	}

	public static final synchronized void clearKeys() {
		pressedKeys = heldKeys = actionKey = 0;
	}

	/**
	 * MicroEmulator codes: arrows -1..-4 and keys 2, 8, 4, 6 give 1, 2, 4, 8; select -5 and key 5
	 * give 16; keys 0, 1, 3, 7, 9 give 32..512; soft keys -6 and -7 give 4096 and 8192.
	 */
	private static int keyBit(int code) {
		switch (code) {
		case -1:
		case KEY_NUM2:
			return 1;
		case -2:
		case KEY_NUM8:
			return 2;
		case -3:
		case KEY_NUM4:
			return 4;
		case -4:
		case KEY_NUM6:
			return 8;
		case -5:
		case KEY_NUM5:
			return 16;
		case KEY_NUM0:
			return 32;
		case KEY_NUM1:
			return 64;
		case KEY_NUM3:
			return 128;
		case KEY_NUM7:
			return 256;
		case KEY_NUM9:
			return 512;
		case -6:
			return 4096;
		case -7:
			return 8192;
		}
		return 0;
	}

	private static synchronized void takeKeys() {
		// Synchronized with setKey, so a press arriving between the read and the clear is never
		// lost; it lands in the next frame instead.
		pressedKeys = pendingKeys;
		pendingKeys = 0;
	}

	private static synchronized void setKey(int key, boolean down) {
		if (down) {
			pendingKeys |= key;
			heldKeys |= key;
			if (key != 0) {
				actionKey = key;
			}
		} else {
			heldKeys &= ~key;
			// A release only clears actionKey once its press has been taken by a frame, so even a
			// very short tap is seen by one tick.
			if (actionKey == key && (pendingKeys & key) == 0) {
				actionKey = 0;
			}
		}
	}

	protected final void keyPressed(int code) {
		setKey(keyBit(code), true);
		keyMenu.onKey(code);
	}

	protected final void keyReleased(int code) {
		setKey(keyBit(code), false);
	}

	protected final void showNotify() {
		resume();
	}

	protected final void hideNotify() {
		pause();
	}

	public final void pause() {
		paused = true;
		GameDataLoader.stopAllMusic();
	}

	public final void resume() {
		paused = false;
		// Music plays only in states 3-7: track 1 in game, track 0 on the others.
		if (!screens.musicOff && gameState >= 3 && gameState < 8) {
			GameDataLoader.playMusic(gameState == 4 ? 1 : 0);
		}
	}
}
