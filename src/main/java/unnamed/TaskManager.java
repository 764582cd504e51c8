package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Task table state shared through statics; taskStatus values used here are 0 untaken, 1 in
 * progress, 2 done and 4 set when the player's stat 1 drops to zero during a timed task.
 */
public final class TaskManager {
	public static boolean active = false;
	public static int rewardRank = 0;
	public static int tickCounter = 0;
	public int completedSteps = 0;
	public byte[] taskStep;
	public static boolean needInit = true;
	public static byte[][] stepParams = null;
	public static boolean isFirstRun = true;
	public short[] rewardsA = { 50, 100, 200 };
	public short[] rewardsB = { 50, 100, 200 };
	public short[] rewardsC = { 100, 300, 500 };
	public static short[] rewardValues = new short[8];
	public static int maxTasks = 4;
	public static boolean rewardClaimed = false;
	public static byte currentIndex = -1;
	public static byte selectedIndex = 0;
	public static byte[] taskStatus = new byte[30];
	public static byte pendingTaskCount = 0;
	public static byte topRank = 2;
	public static byte middleRank = 1;
	public static byte lowRank = 0;
	public static byte[] taskTypes = null;// 语言对应的任务类型
	public static String[] taskNames = null;// 语言对应的任务名
	public static String[] descriptions = null;// 语言对应的描述信息
	public static String[] stageNames = null;
	public static String[] enemyNames = null;
	public static String[] t_itemNames = null;// 触发
	public static String[] t_abilityNames = null;// 触发
	public static String[] t_costs = null;// 消耗
	public static String[] t_rewards = null;// 奖励
	public static byte[][] t_areaAndEnemy = null;
	public static byte[][] t_itemIdCount = null;
	public static byte[][] taskScenes = null;
	public static byte[][] taskTrapGroups = null;
	public static byte[][] taskEnemyBlocks = null;
	public static int[][][] t_bonusItemAbility = null;
	public static short[][] t_awardExpAndGold = null;
	public static byte[][][] subTablesA = null;
	public static byte[][][] subTablesB = null;

	/**
	 * Loads tables only while isFirstRun is set; reset() sets it again, so a reload always starts
	 * from cleared arrays.
	 */
	public final void loadAll() {
		if (isFirstRun) {
			reset();
			// Must run before loadTaskData, which writes into these arrays without allocating the
			// outer ones.
			allocateArrays(30);
			loadTaskData(30);
			loadExtraData();
		}
	}

	public final void update() {
		// On the map with no area chosen, task 5 still open places the demo marker at (7, -1).
		if (GameCanvas.menuState == 0 && GameCanvas.demoId == -1
				&& getCurrentIndex() == 5 && taskStatus[5] != 2) {
			CollisionChecker.demoPointHit = true;
			CollisionChecker.demoPointX = 7;
			CollisionChecker.demoPointY = -1;
		}
		// Once the reward for the current task is paid, task checks stop until select() clears
		// rewardClaimed.
		if (!rewardClaimed) {
			processCurrent();
		}
	}

	public final void processCurrent() {
		try {
			if (getCurrentIndex() == -1) {
				return;
			}
			// Dispatches on the current task's trigger row; index -1 is filtered above because it
			// would be out of range.
			handleTask(t_areaAndEnemy[getCurrentIndex()]);
			if (taskStatus[getCurrentIndex()] == 2) {
				// Runs before the reward so maxTasks may grow in the same frame the task
				// completes.
				unlockNext();
				if (!rewardClaimed) {
					grantReward(getCurrentIndex());
					rewardClaimed = true;
				}
				// Tasks 5 and up pass stat 1 of fighter 0 to the reward screen and go to scene 11;
				// lower tasks go to scene 28 only when phaseState is 0.
				if (getCurrentIndex() >= 5) {
					GameScreens.rewardGold = GameCanvas.players[0].stats[1];
					GameCanvas.changeScene(11);
				} else if (GameCanvas.phaseState == 0) {
					GameCanvas.changeScene(28);
				}
				if (GameCanvas.highestStage < getCurrentIndex()) {
					GameCanvas.highestStage = getCurrentIndex();
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	/**
	 * param[0] picks the trigger kind; -1 and the empty cases never finish a task from here.
	 */
	public final void handleTask(byte[] param) {
		// 查看触发条件
		switch (param[0]) {
		case -1:
			break;
		case 0:
			// Sub-triggers only fire when the fighter's last animation type equals param[1].
			if (!(GameCanvas.players[0].lastAnimType == param[1])) {
				break;
			}
			switch (param[1]) {
			case 9:
				break;
			case 10:
				if (GameCanvas.players[0].lastActionType == t_areaAndEnemy[getCurrentIndex()][2]) {
					taskStatus[currentIndex] = 2;
				}
				break;
			case 11:
				if (GameCanvas.players[0].lastStateType == t_areaAndEnemy[getCurrentIndex()][2]) {
					taskStatus[currentIndex] = 2;
				}
				break;
			case 12:
				// Item triggers take the items away on success, so the count must reach param[3]
				// before anything is deducted.
				if (GameCanvas.players[0].goodsCounts[param[2]] >= param[3]) {
					GameCanvas.players[0].goodsCounts[param[2]] -= param[3];
					taskStatus[currentIndex] = 2;
				}
				break;
			case 13:
				if (getCurrentIndex() == 26) {
					taskStatus[currentIndex] = 2;
				} else if (SlotGame.spinRequested) {
					taskStatus[currentIndex] = 2;
				}
				break;
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
				taskStatus[currentIndex] = 2;
				break;
			}
			break;
		case 1:
			if (GameCanvas.players[0].goodsCounts[param[1]] >= param[2]) {
				taskStatus[currentIndex] = 2;
				GameCanvas.players[0].goodsCounts[param[1]] -= param[2];
			}
			break;
		case 2:
			if (pendingTaskCount >= param[1]) {
				taskStatus[currentIndex] = 2;
				pendingTaskCount = 0;
			}
			break;
		case 3:
			break;
		case 4:
			break;
		case 5:
			break;
		case 6:
			break;
		case 7:
			break;
		case 8:
			// Counts frames only while active; reaching zero of stat 1 fails the task and restarts
			// the count.
			if (active) {
				tickCounter++;
				if (GameCanvas.players[0].getStat(1) <= 0) {
					tickCounter = 0;
					taskStatus[currentIndex] = 4;
				}
			}
			// Done when tickCounter / 10 reaches param[1] * 100, e.g. param[1] = 2 needs 2000
			// frames.
			if (tickCounter / 10 >= param[1] * 100) {
				taskStatus[currentIndex] = 2;
				tickCounter = 0;
				active = false;
			}
			break;
		case 9:
			break;
		case 10:
			if (GameScreens.skillLevels[0] >= 1 || GameScreens.skillLevels[1] >= 1) {
				taskStatus[currentIndex] = 2;
			}
			break;
		case 11:
			// Multi-kill trigger: param holds (type, count) pairs after param[0], so a row of
			// length 5 gives 2 steps.
			try {
				if (needInit) {
					stepParams = new byte[(t_areaAndEnemy[getCurrentIndex()].length - 1) / 2][2];
					taskStep = new byte[stepParams.length];
				}
				for (int i = 0; i < stepParams.length; i++) {
					if (needInit) {
						taskStep[i] = 0;
						stepParams[i][0] = param[1 + (i * 2)];
						stepParams[i][1] = param[2 + (i * 2)];
						// Kill counters for the listed types start from zero when the task starts,
						// not from earlier kills.
						GameCanvas.players[0].killsByType[stepParams[i][0]] = 0;

						if (i == stepParams.length - 1) {
							needInit = false;
						}
					}
					if (GameCanvas.players[0].killsByType[stepParams[i][0]] >= stepParams[i][1]) {
						// taskStep marks a pair as counted so completedSteps rises once per pair.
						if (taskStep[i] == 0) {
							taskStep[i] = 1;
							completedSteps++;
						}
					}
				}
				if (completedSteps == stepParams.length) {
					taskStatus[currentIndex] = 2;
					completedSteps = 0;
					for (int i = 0; i < stepParams.length; i++) {
						taskStep[i] = 0;
					}
					// Clears every kill counter, not only the listed types, once all pairs are
					// met.
					for (int i = 0; i < GameCanvas.players[0].killsByType.length; i++) {
						GameCanvas.players[0].killsByType[i] = 0;
					}
				}
			} catch (Exception e) {
				System.out.println("KILL_MANY_TYPE_ENEMY err: " + e);
			}
			break;
		}
	}

	/**
	 * Clears progress and drops loaded tables so loadAll() rereads them; taskScenes, taskTrapGroups,
	 * taskEnemyBlocks and the first-run flag state beyond isFirstRun are left as they are.
	 */
	public final void reset() {
		active = false;
		maxTasks = 4;
		isFirstRun = true;
		for (int i = 0; i < taskStatus.length; i++) {
			taskStatus[i] = 0;
		}
		rewardClaimed = false;
		selectedIndex = 0;
		taskTypes = null;
		taskNames = null;
		descriptions = null;
		stageNames = null;
		enemyNames = null;
		t_itemNames = null;
		t_abilityNames = null;
		t_costs = null;
		t_rewards = null;
		t_areaAndEnemy = null;
		t_itemIdCount = null;
		t_bonusItemAbility = null;
		t_awardExpAndGold = null;
		subTablesA = null;
		subTablesB = null;
		stepParams = null;
		pendingTaskCount = 0;
		System.gc();
	}

	public final void grantReward(int index) {
		// Rank 2, 1 or 0 indexes the reward arrays; -1 gives no reward at all.
		rewardRank = computeRank();
		if (rewardRank == -1) {
			// 经验为0， 奖励为0
			return;
		}
		// 奖励经验---Boss经验
		rewardValues[0] = t_awardExpAndGold[index][0];
		// stats[8] takes the task's first award value, plus a rank bonus from rewardsC for tasks 5
		// and up.
		GameCanvas.players[0].stats[8] += rewardValues[0];
		if (getCurrentIndex() >= 5) {
			// 额外奖励+宝藏
			rewardValues[1] = rewardsC[rewardRank];
			GameCanvas.players[0].stats[8] += rewardValues[1];
		}
		// 奖励经验
		rewardValues[2] = t_awardExpAndGold[index][1];
		// 奖励金币
		rewardValues[3] = rewardsA[rewardRank];
		// Stat 6 gets the second award value plus the rank bonus, e.g. rank 2 adds value + 200.
		GameCanvas.players[0].addStat(6, rewardValues[2] + rewardValues[3]);

		// Task types 10, 11 and 12 each add 50 plus the rank's rewardsB entry to the weapon, armour or
		// item shop's exp, which the result screen shows for those types.
		switch (taskTypes[index]) {
		case 10://敏捷
			rewardValues[4] = 50;
			rewardValues[5] = rewardsB[rewardRank];//奖励的值
			GameCanvas.weaponShopExp += rewardValues[4] + rewardValues[5];
			break;
		case 11://力量
			rewardValues[4] = 50;
			rewardValues[5] = rewardsB[rewardRank];
			GameCanvas.armorShopExp += rewardValues[4] + rewardValues[5];
			break;
		case 12://智力
			rewardValues[4] = 50;
			rewardValues[5] = rewardsB[rewardRank];
			GameCanvas.itemShopExp += rewardValues[4] + rewardValues[5];
			break;
		}
		GameCanvas.levelShops();
		// 道具---口袋
		if (t_itemIdCount[index].length > 1) {
			int r = -1;
			// the same slot is never drawn twice in a row
			int previous = -1;
			rewardValues[6] = rewardValues[7] = -1;
			for (int n = 0; n < rewardRank; n++) {
				// Redraws until the slot differs from the last one, so with 2 draws both items
				// come from different slots.
				while (true) {
					r = DrawUtil.randomIndex(3);
					if (r != previous) {
						break;
					}
				}
				if (n == 0) {
					rewardValues[6] = t_itemIdCount[index][r];
				} else {
					rewardValues[7] = t_itemIdCount[index][r];
				}
				GameCanvas.players[0].goodsCounts[t_itemIdCount[index][r]]++;
				System.out.println("GameScreen.actorFight[0].actorGoodsNum[" + t_itemIdCount[index][r] + "] === "
						+ GameCanvas.players[0].goodsCounts[t_itemIdCount[index][r]]);
				previous = r;
			}
		}
	}

	public final void setActive(boolean active) {
		TaskManager.active = active;
	}

	public static final byte getCurrentIndex() {
		return currentIndex;
	}

	/**
	 * Grows maxTasks by one only when every task below it is done, capped at taskStatus.length.
	 */
	public static final boolean unlockNext() {
		boolean isClear = false;
		// No unlock while the current task lies at or past the unlocked range.
		if (currentIndex >= maxTasks) {
			return false;
		}
		if (maxTasks <= taskStatus.length) {
			for (int i = 0; i < maxTasks; i++) {
				if (taskStatus[i] == 2) {
					isClear = true;
				} else {
					isClear = false;
					break;
				}
			}
			if (isClear) {
				maxTasks = ((maxTasks < taskStatus.length) ? (maxTasks + 1) : taskStatus.length);
				return true;
			}
		}
		return false;
	}

	public final void navigate() {
		// After task 4 is done the cursor never goes below 5, skipping the normal tasks.
		if (taskStatus[4] == 2) {
			if (selectedIndex <= 5) {
				selectedIndex = 5;
			}
		}

		switch (GameCanvas.actionKey) {
		case 1:
			selectedIndex--;
			if (taskStatus[4] == 2) {
				if (selectedIndex <= 5) {
					selectedIndex = 5;
				}
			}
			if (selectedIndex <= 0) {
				selectedIndex = 0;
			}
			GameCanvas.actionKey = 0;
			break;
		case 2:
			// From 4 the cursor moves on only once task 4 is done, so the special tasks stay
			// hidden until then.
			if (selectedIndex == 4) {
				if (taskStatus[4] != 2) {
					selectedIndex = 4;
				} else {
					selectedIndex++;
				}
			} else {
				selectedIndex++;
			}
			// Cursor is capped at the last table slot.
			if (selectedIndex >= (byte) (taskStatus.length - 1)) {
				selectedIndex = (byte) (taskStatus.length - 1);
			}
			GameCanvas.actionKey = 0;
			break;
		// Mirrors select() but only picks the screen: 16 starts the task flow, 21 refuses it.
		case 16:
		case 4096:
			if (selectedIndex < maxTasks) {// 没特殊就限制
				if (selectedIndex < 5) {// 普通任务
					if (taskStatus[selectedIndex] == 0) {
						if (isFirstRun) {
							GameScreens.scrollInit = true;
							GameCanvas.changeScene(16);
						} else if (noSlotActive()) {
							GameCanvas.changeScene(16);
						} else {
							GameCanvas.changeScene(21);
						}
					} else {
						GameCanvas.changeScene(21);
					}
				} else { // 特殊任务
					// Only one task below maxTasks may be in progress at a time.
					if (noSlotActive()) {
						GameCanvas.changeScene(16);
					} else {
						GameCanvas.changeScene(21);
					}
				}
			} else {
				GameCanvas.changeScene(21);
			}
			GameCanvas.actionKey = 0;
			break;
		case 8192:
			GameCanvas.lockInput = false;
			GameCanvas.changeScene(0);
			GameCanvas.actionKey = 0;
			break;
		default:
			break;
		}
	}

	/**
	 * Starts the selected task: marks it 1, rearms the trigger setup and clears the claim flag.
	 */
	public final void select() {
		switch (GameCanvas.actionKey) {
		case 16:// --确定
		case 4096:
			if (selectedIndex < maxTasks) {// 没特殊就限制
				if (selectedIndex < 5) {// 普通任务
					if (taskStatus[selectedIndex] == 0) {
						if (isFirstRun) {
							currentIndex = selectedIndex;
							taskStatus[currentIndex] = 1;
							rewardClaimed = false;
							needInit = true;
							GameCanvas.changeScene(22);
							// Normal tasks grant their start bonus once, when taken.
							applyBonus();
							isFirstRun = false;
						} else if (noSlotActive()) {
							currentIndex = selectedIndex;
							taskStatus[currentIndex] = 1;
							rewardClaimed = false;
							needInit = true;
							GameCanvas.changeScene(22);
							applyBonus();
						} else {
							GameCanvas.changeScene(21);
						}
					} else {
						GameCanvas.changeScene(21);
					}
				} else { // 特殊任务
					if (noSlotActive()) {
						currentIndex = selectedIndex;
						taskStatus[currentIndex] = 1;
						rewardClaimed = false;
						needInit = true;
						GameCanvas.changeScene(22);
					} else {
						GameCanvas.changeScene(21);
					}
				}
			} else {
				GameCanvas.changeScene(21);
			}
			GameCanvas.actionKey = 0;
			break;
		case 8192:
			GameCanvas.changeScene(15);
			GameCanvas.actionKey = 0;
			break;
		}
	}

	public final void applyBonus() {
		if (getCurrentIndex() < 5) {
			// Row 0 holds the item id (-1 for none), row 1 the item count then the stat 8 amount.
			if(t_bonusItemAbility[currentIndex][0][0] != -1){
				GameCanvas.players[0].goodsCounts[t_bonusItemAbility[currentIndex][0][0]] += t_bonusItemAbility[currentIndex][1][0];
			}
			GameCanvas.players[0].stats[8] += t_bonusItemAbility[currentIndex][1][1];
		}
	}

	public final boolean noSlotActive() {
		for (int i = 0; i < maxTasks; i++) {
			if (taskStatus[i] == 1) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Rank from stat 1 as a percent of stat 11 and directions[4]; e.g. 85% with directions[4] 70
	 * gives middleRank. stats[11] of zero throws.
	 */
	public static final byte computeRank() {
		if (((GameCanvas.players[0].stats[1] * 100) / GameCanvas.players[0].stats[11]) >= 80) {
			if (GameCanvas.players[0].directions[4] >= 80) {
				return topRank;
			} else if (GameCanvas.players[0].directions[4] >= 60 && GameCanvas.players[0].directions[4] < 80) {
				return middleRank;
			} else if (GameCanvas.players[0].directions[4] < 60) {
				return middleRank;
			}
		} else if (((GameCanvas.players[0].stats[1] * 100) / GameCanvas.players[0].stats[11]) >= 60
				&& ((GameCanvas.players[0].stats[1] * 100) / GameCanvas.players[0].stats[11]) < 80) {
			if (GameCanvas.players[0].directions[4] >= 80) {
				return middleRank;
			} else if (GameCanvas.players[0].directions[4] >= 60 && GameCanvas.players[0].directions[4] < 80) {
				return middleRank;
			} else if (GameCanvas.players[0].directions[4] < 60) {
				return lowRank;
			}
		} else if (((GameCanvas.players[0].stats[1] * 100) / GameCanvas.players[0].stats[11]) < 60) {
			if (GameCanvas.players[0].directions[4] >= 80) {
				return middleRank;
			} else if (GameCanvas.players[0].directions[4] >= 60 && GameCanvas.players[0].directions[4] < 80) {
				return lowRank;
			} else if (GameCanvas.players[0].directions[4] < 60) {
				return lowRank;
			}
		}
		return -1;
	}

	public static final void allocateArrays(int numTasks) {
		taskTypes = new byte[numTasks];// 当天任务类型
		taskNames = new String[numTasks];
		t_areaAndEnemy = new byte[numTasks][];
		descriptions = new String[numTasks];// 当天任务描述
		t_bonusItemAbility = new int[numTasks][][];
		t_awardExpAndGold = new short[numTasks][];
		t_itemIdCount = new byte[numTasks][];// 当天任务触发数据
		taskScenes = new byte[numTasks][];// 当天任务消耗道具(所需道具）
		taskTrapGroups = new byte[numTasks][];// 当天任务消耗能力(所需能力）
		taskEnemyBlocks = new byte[numTasks][];// 当天任务奖励道具
	}

	/**
	 * Reads totalLength records in file order; any field change must match the writer, and a short
	 * file leaves the rest null.
	 */
	public static final void loadTaskData(int totalLength) {
		DataInputStream inputStream = null;
		ByteArrayInputStream byteInputStream = null;
		try {
			InputStream resourceStream = "".getClass().getResourceAsStream("/res/data/task");
			byte bytes[] = new byte[resourceStream.available()];
			new DataInputStream(resourceStream).readFully(bytes);
			resourceStream.close();
			byteInputStream = new ByteArrayInputStream(bytes);
			inputStream = new DataInputStream(byteInputStream);
			for (int i = 0; i < totalLength; i++) {
				taskTypes[i] = inputStream.readByte();
				descriptions[i] = inputStream.readUTF();// 任务描述
				t_areaAndEnemy[i] = new byte[inputStream.readShort()];
				for (int j = 0; j < t_areaAndEnemy[i].length; j++) {
					t_areaAndEnemy[i][j] = inputStream.readByte();
				}
				taskNames[i] = inputStream.readUTF();// 任务名称
				// Only the first 5 tasks carry a start bonus block in the file.
				if (i < 5) {
					// 奖励加点
					t_bonusItemAbility[i] = new int[inputStream.readShort()][];// 道具能力{第一个数字为数组号，第二个为编码}
					for (int j = 0; j < t_bonusItemAbility[i].length; j++) {
						t_bonusItemAbility[i][j] = new int[inputStream.readShort()];// 道具能力属性
						for (int k = 0; k < t_bonusItemAbility[i][j].length; k++) {
							t_bonusItemAbility[i][j][k] = inputStream.readInt();
						}
					}
				}

				// 奖励经验、金币
				t_awardExpAndGold[i] = new short[inputStream.readShort()];
				for (int j = 0; j < t_awardExpAndGold[i].length; j++) {
					t_awardExpAndGold[i][j] = inputStream.readShort();
				}

				t_itemIdCount[i] = new byte[inputStream.readShort()];// 当天任务触发数据
				for (int j = 0; j < t_itemIdCount[i].length; j++) {
					t_itemIdCount[i][j] = inputStream.readByte();
				}
				taskScenes[i] = new byte[inputStream.readShort()];// 当天任务消耗道具(所需道具）
				for (int j = 0; j < taskScenes[i].length; j++) {
					taskScenes[i][j] = inputStream.readByte();
				}
				taskTrapGroups[i] = new byte[inputStream.readShort()];// 当天任务消耗能力(所需能力）
				for (int j = 0; j < taskTrapGroups[i].length; j++) {
					taskTrapGroups[i][j] = inputStream.readByte();
				}
				taskEnemyBlocks[i] = new byte[inputStream.readShort()];// 当天任务奖励道具
				for (int j = 0; j < taskEnemyBlocks[i].length; j++) {
					taskEnemyBlocks[i][j] = inputStream.readByte();
				}
			}
		} catch (Exception err) {
			err.printStackTrace();
			System.out.println("Read loadStringArray Error: " + err);
		} finally {
			try {
				inputStream.close();
				byteInputStream.close();
				System.gc();
			} catch (IOException e) {
				System.out.println("loadStringArray close err : " + e);
			}
		}
	}

	/**
	 * Each table is read only while null, but the stream is not skipped, so a kept table shifts
	 * every later read.
	 */
	public static final void loadExtraData() {
		DataInputStream inputStream = null;
		ByteArrayInputStream byteInputStream = null;
		try {
			InputStream resourceStream = "".getClass().getResourceAsStream("/res/data/taskallexistdata");
			byte bytes[] = new byte[resourceStream.available()];
			new DataInputStream(resourceStream).readFully(bytes);
			resourceStream.close();
			byteInputStream = new ByteArrayInputStream(bytes);
			inputStream = new DataInputStream(byteInputStream);
			if (t_itemNames == null) {
				t_itemNames = new String[inputStream.readShort()];
				for (int i = 0; i < t_itemNames.length; i++) {
					t_itemNames[i] = inputStream.readUTF();
				}
			}
			if (t_abilityNames == null) {
				t_abilityNames = new String[inputStream.readShort()];
				for (int i = 0; i < t_abilityNames.length; i++) {
					t_abilityNames[i] = inputStream.readUTF();
				}
			}
			if (t_costs == null) {
				t_costs = new String[inputStream.readShort()];
				for (int i = 0; i < t_costs.length; i++) {
					t_costs[i] = inputStream.readUTF();
				}
			}
			if (t_rewards == null) {
				t_rewards = new String[inputStream.readShort()];
				for (int i = 0; i < t_rewards.length; i++) {
					t_rewards[i] = inputStream.readUTF();
				}
			}
			if (stageNames == null) {
				stageNames = new String[inputStream.readShort()];
				for (int i = 0; i < stageNames.length; i++) {
					stageNames[i] = inputStream.readUTF();
				}
			}
			if (enemyNames == null) {
				enemyNames = new String[inputStream.readShort()];
				for (int i = 0; i < enemyNames.length; i++) {
					enemyNames[i] = inputStream.readUTF();
				}
			}
			if (subTablesA == null) {
				subTablesA = new byte[inputStream.readShort()][][];
				for (int i = 0; i < subTablesA.length; i++) {
					subTablesA[i] = new byte[inputStream.readShort()][];
					for (int j = 0; j < subTablesA[i].length; j++) {
						subTablesA[i][j] = new byte[inputStream.readShort()];
						for (int k = 0; k < subTablesA[i][j].length; k++) {
							subTablesA[i][j][k] = inputStream.readByte();
						}
					}
				}
			}
			if (subTablesB == null) {
				subTablesB = new byte[inputStream.readShort()][][];
				for (int i = 0; i < subTablesB.length; i++) {
					subTablesB[i] = new byte[inputStream.readShort()][];
					for (int j = 0; j < subTablesB[i].length; j++) {
						subTablesB[i][j] = new byte[inputStream.readShort()];
						for (int k = 0; k < subTablesB[i][j].length; k++) {
							subTablesB[i][j][k] = inputStream.readByte();
						}
					}
				}
			}
		} catch (Exception err) {
			err.printStackTrace();
			System.out.println("Read loadStringArray Error: " + err);
		} finally {
			try {
				inputStream.close();
				byteInputStream.close();
				System.gc();
			} catch (IOException e) {
				System.out.println("loadAllExistData close err : " + e);
			}
		}
	}

}
