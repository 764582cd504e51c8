package unnamed;

import javax.microedition.lcdui.Graphics;

public final class DemoController {

	public static byte[] demoFlags = new byte[46];

	public static short[][][] npcTable;

	/**
	 * Builds one duration row per role for the current demo. A role with no script for this demo
	 * keeps a null row. An exception for one role is logged and the loop moves on to the next
	 * role.
	 */
	private static final void setupRoleTimers() {
		roleDurations = new int[GameCanvas.players.length][];
		for (int roleIndex = 0; roleIndex < GameCanvas.players.length; roleIndex++)
			try {
				if (roleActions[roleIndex][demoId] != null) {
					roleDurations[roleIndex] = new int[roleActions[roleIndex][demoId].length];
					for (int stepIndex = 0; stepIndex < roleDurations[roleIndex].length; stepIndex++)
						// a finish step keeps its duration in the last column
						if (roleActions[roleIndex][demoId][stepIndex][0] == 101)
							roleDurations[roleIndex][stepIndex] = roleActions[roleIndex][demoId][stepIndex][roleActions[roleIndex][demoId][stepIndex].length - 1];
						else
							roleDurations[roleIndex][stepIndex] = 0;
				}
			} catch (Exception e) {
				System.out.println(" initDemo actor err " + e + " j ====== " + roleIndex + "  demoid ===== " + demoId
						+ " lenght == " + roleActions[roleIndex][demoId].length);
			}

	}

	/**
	 * Returns early when the demo has no enemy scripts, leaving enemyDurations from the previous
	 * demo. The enemy layout must be set before loadEnemies, and each enemy is initialised right
	 * after its durations are built.
	 */
	private static final void setupEnemyTimers() throws Exception {
		if (enemyActions[demoId].length < 1)
			return;
		enemyDurations = new int[enemyActions[demoId].length][];
		// loadEnemies reads this layout, so it has to be assigned first.
		GameDataLoader.enemyInfo = demoEnemyLayouts[demoId];
		GameCanvas.loadEnemies();
		for (int enemyIndex = 0; enemyIndex < enemyDurations.length; enemyIndex++) {
			enemyDurations[enemyIndex] = new int[enemyActions[demoId][enemyIndex].length];
			for (int stepIndex = 0; stepIndex < enemyDurations[enemyIndex].length; stepIndex++)
				if (enemyActions[demoId][enemyIndex][stepIndex][0] == 101)
					enemyDurations[enemyIndex][stepIndex] = enemyActions[demoId][enemyIndex][stepIndex][enemyActions[demoId][enemyIndex][stepIndex].length - 1];
				else
					enemyDurations[enemyIndex][stepIndex] = 0;

			spawnDemoEnemy(enemyIndex);
		}

	}

	/**
	 * Mirrors the enemy setup for NPCs. Failures are caught here so they don't abort initDemo.
	 */
	private static final void setupNpcTimers() {
		if (npcActions[demoId].length < 1)
			return;
		try {
			npcDurations = new int[npcActions[demoId].length][];
			GameCanvas.loadNpcs();
			for (int npcIndex = 0; npcIndex < npcDurations.length; npcIndex++) {
				npcDurations[npcIndex] = new int[npcActions[demoId][npcIndex].length];
				for (int stepIndex = 0; stepIndex < npcDurations[npcIndex].length; stepIndex++)
					if (npcActions[demoId][npcIndex][stepIndex][0] == 101)
						npcDurations[npcIndex][stepIndex] = npcActions[demoId][npcIndex][stepIndex][npcActions[demoId][npcIndex][stepIndex].length - 1];
					else
						npcDurations[npcIndex][stepIndex] = 0;

			}

		} catch (Exception e) {
			System.out.println("initDemo npc err ... " + e);
		}
	}

	public static int dialogId;

	/**
	 * Resets the slide, then loads stats and role and enemy timers for GameCanvas.demoId. NPC setup
	 * runs outside the try, so it still happens if role or enemy setup throws.
	 */
	public static final void initDemo() {
		try {
			slideOffset = 0;
			demoId = GameCanvas.demoId;
			System.out.println("demoId ========>>>>>>>> " + demoId);
			// Demo 1 skips the start stats and keeps the second role's current attributes.
			if (demoId != 1)
				applyStartPosition(demoStartPositions[demoId]);
			setupRoleTimers();
			setupEnemyTimers();
		} catch (Exception e) {
			System.out.println("init demo error  " + e + "demoId ==== " + demoId);
		}
		setupNpcTimers();
	}

	public static final void spawnDemoEnemy(int index) {
		try {
			GameCanvas.spawnEnemy(index, index);
		} catch (Exception e) {
			System.out.println("index=  " + index + "ex=  " + e);
		}
	}

	public static int lastDirection;

	/**
	 * Advances roles, enemies and NPCs before placing the camera, so the camera follows positions
	 * from this frame. Demo 0 tracks role 1. Demos 7, 9 and 11 use camera type 2, which does no
	 * tracking, only clamping.
	 */
	public static final void updateDemo() {
		try {
			if (GameCanvas.paused)
				return;
			updateRoles();
			updateEnemies();
			updateNpcs();
			int type = 0;
			int speed = 0;
			int roleIndex = 0;
			if (demoId == 0) {
				speed = GameCanvas.players[1].props[11];
				roleIndex = 1;
			} else if (demoId == 11 || demoId == 9 || demoId == 7) {
				type = 2;
				speed = 0;
			} else {
				speed = GameCanvas.players[0].props[11];
			}
			moveCamera(type, speed, roleIndex);
		} catch (Exception e) {
			System.out.println("update demo ex  " + e);
		}
	}

	/**
	 * Turns a script row into direction and velocity. Row layout: [0] is the action, [1] is the
	 * parameter, and [2] or [4] is the direction (0 is -z, 1 is +z, 2 is -x, 3 is +x). Errors are
	 * logged and swallowed.
	 */
	public static final void applyRoleAction(int[] row, int roleId) {
		try {
			int action = row[0];
			int param = row[1];
			switch (action) {
			case 6: // '\006'
			{
				int dx = 0;
				int dz = 0;
				switch (row[4]) {
				case 0: // '\0'
					dz = -10;
					break;

				case 3: // '\003'
					dx = 10;
					break;

				case 1: // '\001'
					dz = 10;
					break;

				case 2: // '\002'
					dx = -10;
					break;
				}
				GameCanvas.players[roleId].setFacing(row[4], true);
				GameCanvas.players[roleId].setVelocity(dx, 0, dz);
				break;
			}

			case 0: // '\0'
			case 15: // '\017'
				GameCanvas.players[roleId].setFacing(row[2], true);
				GameCanvas.players[roleId].setVelocity(0, 0, 0);
				break;

			case 1: // '\001'
			{
				int dx = 0;
				int dz = 0;
				// in demo 1 the walking direction follows the leader's position
				if (demoId == 1) {
					// Writes the chosen direction back into the script row, so the shared table is
					// changed in place.
					if (GameCanvas.players[0].props[3] >= row[2])
						row[4] = 2;
					else
						row[4] = 3;
					lastDirection = row[4];
				}
				switch (row[4]) {
				case 1: // '\001'
					dz = 6;
					break;

				case 2: // '\002'
					dx = -6;
					break;

				case 3: // '\003'
					dx = 6;
					break;

				case 0: // '\0'
					dz = -6;
					break;
				}
				GameCanvas.players[roleId].setFacing(row[4], true);
				GameCanvas.players[roleId].setVelocity(dx, 0, dz);
				break;
			}

			case 3: // '\003'
				switch (row[2]) {
				case 0: // '\0'
					switch (param) {
					case 0: // '\0'
						GameCanvas.players[0].changeAction((byte) 3, (byte) 0);
						break;

					case 1: // '\001'
						GameCanvas.players[0].changeAction((byte) 3, (byte) 1);
						break;
					}
					break;

				case 1: // '\001'
					switch (param) {
					case 0: // '\0'
						ActorFighter.setFollowState(10);
						break;
					}
					break;
				}
				break;

			case 5: // '\005'
			{
				int dx = 0;
				switch (row[2]) {
				case 2: // '\002'
					dx = -5;
					break;

				case 3: // '\003'
					dx = 5;
					break;
				}
				GameCanvas.players[roleId].setFacing(row[2], true);
				GameCanvas.players[roleId].setGravity(4);
				// The vertical component of 100 goes with move mode 4 set just above.
				GameCanvas.players[roleId].setVelocity(dx, 100, 0);
				break;
			}

			case 2: // '\002'
				switch (param) {
				case 4: // '\004'
				{
					int dy = 0;
					int dx = 0;
					switch (row[2]) {
					case 2: // '\002'
						dx = -6;
						break;

					case 3: // '\003'
						dx = 6;
						break;

					case 0: // '\0'
						dy = -6;
						break;

					case 1: // '\001'
						dy = 6;
						break;
					}
					GameCanvas.players[roleId].setFacing(row[2], true);
					GameCanvas.players[roleId].setVelocity(dx, dy, 0);
					break;
				}

				case 5: // '\005'
					GameCanvas.players[roleId].setFacing(row[2], true);
					GameCanvas.players[roleId].setVelocity(GameCanvas.players[roleId].props[11], GameCanvas.players[roleId].props[12], GameCanvas.players[roleId].props[13]);
					break;

				case 0: // '\0'
					break;

				case 1: // '\001'
					break;

				case 2: // '\002'
					break;
				}
				break;
			}
		} catch (Exception e) {
			System.out.println(" changeRoleAction er : " + e + ", tAction :" + row[0] + ", LEN:" + row.length);
		}
	}

	public static final void applyEnemyAction(int[] row, int index) {
		int action = row[0];
		switch (action) {
		case 6: // '\006'
		{
			int direction = row[4];
			int dx = 0;
			int dz = 0;
			switch (direction) {
			case 0: // '\0'
				dz = -10;
				break;

			case 3: // '\003'
				dx = 10;
				break;

			case 1: // '\001'
				dz = 10;
				break;

			case 2: // '\002'
				dx = -10;
				break;
			}
			GameCanvas.actors[index].setFacing(direction, true);
			GameCanvas.actors[index].setVelocity(dx, 0, dz);
			break;
		}

		case 0: // '\0'
		{
			int direction = row[2];
			GameCanvas.actors[index].setFacing(direction, true);
			GameCanvas.actors[index].setVelocity(0, 0, 0);
			break;
		}

		case 9: // '\t'
			GameCanvas.actors[index].setFacing(0, true);
			GameCanvas.actors[index].setGravity(2);
			GameCanvas.actors[index].setVelocity(0, 0, 3);
			break;

		case 1: // '\001'
		{
			int direction = row[4];
			int dx = 0;
			int dz = 0;
			switch (direction) {
			case 1: // '\001'
				dz = 6;
				break;

			case 3: // '\003'
				dx = 6;
				break;

			case 2: // '\002'
				dx = -6;
				break;

			case 0: // '\0'
				dz = -6;
				break;
			}
			GameCanvas.actors[index].setFacing(direction, true);
			GameCanvas.actors[index].setVelocity(dx, 0, dz);
			break;
		}
		}
	}

	public static final void applyNpcAction(int[] row, int index) {
		int action = row[0];
		switch (action) {
		case 6: // '\006'
		{
			int direction = row[4];
			int dx = 0;
			int dz = 0;
			switch (direction) {
			case 0: // '\0'
				dz = -10;
				break;

			case 3: // '\003'
				dx = 10;
				break;

			case 1: // '\001'
				dz = 10;
				break;

			case 2: // '\002'
				dx = -10;
				break;
			}
			GameCanvas.npcs[index].setDirection(direction, true);
			GameCanvas.npcs[index].setSpeed(dx, 0, dz);
			break;
		}

		case 0: // '\0'
		{
			int direction = row[2];
			GameCanvas.npcs[index].setDirection(direction, true);
			GameCanvas.npcs[index].setSpeed(0, 0, 0);
			break;
		}

		case 1: // '\001'
		{
			int direction = row[4];
			int dx = 0;
			int dz = 0;
			switch (direction) {
			case 1: // '\001'
				dz = 6;
				break;

			case 3: // '\003'
				dx = 6;
				break;

			case 2: // '\002'
				dx = -6;
				break;

			case 0: // '\0'
				dz = -6;
				break;
			}
			GameCanvas.npcs[index].setDirection(direction, true);
			GameCanvas.npcs[index].setSpeed(dx, 0, dz);
			break;
		}
		}
	}

	/**
	 * Before advancing, role 0's attribute 4 is clamped to be non-negative in every demo except 9.
	 * A role only advances when it is active and not busy.
	 */
	public static final void updateRoles() {
		try {
			if (demoId != 9 && GameCanvas.players[0].props[4] < 0)
				GameCanvas.players[0].props[4] = 0;
			for (int roleIndex = 0; roleIndex < GameCanvas.players.length; roleIndex++) {
				if (GameCanvas.players[roleIndex].isActive() && !GameCanvas.players[roleIndex].isDisabled()
						&& roleActions[roleIndex][demoId] != null && isRoleActionDone(roleActions[roleIndex][demoId][roleStep[roleIndex]], roleIndex))
					nextDemoAction(roleIndex);
				// once stopped, only the second role keeps moving
				if (stopRequested) {
					if (roleIndex == 1)
						GameCanvas.players[roleIndex].updateActor();
				} else {
					GameCanvas.players[roleIndex].updateActor();
				}
			}

		} catch (Exception e) {
			System.out.println("updateRole error = " + e);
		}
	}

	/**
	 * Advances a role to its next script row and starts it. Rows 100 to 104 are control rows and
	 * the rest are plain actions.
	 */
	public static final void nextDemoAction(int roleId) {
		try {
			// Clamps the step to the last entry instead of advancing, so a finished script stays
			// on its final row and never indexes past the end. Setting slideDirection to 1 starts
			// the slide-out that ends in exitDemo.
			if (roleStep[roleId] >= roleDurations[roleId].length - 1) {
				roleStep[roleId] = roleDurations[roleId].length - 1;
				slideDirection = 1;
				return;
			}
			roleStep[roleId]++;
			byte action = (byte) roleActions[roleId][demoId][roleStep[roleId]][0];
			// a negative action moves the camera to scene (-action - 1)
			if (action < 0) {
				goToScene(Math.abs(action) - 1);
				return;
			}
			byte param = (byte) roleActions[roleId][demoId][roleStep[roleId]][1];
			switch (action) {
			case 104: // 'h'
				break;

			case 101: // 'e'
				GameCanvas.players[roleId].changeAction((byte) 0, (byte) -1);
				GameCanvas.players[roleId].setVelocity(0, 0, 0);
				applyRoleAction(roleActions[roleId][demoId][roleStep[roleId]], roleId);
				roleWait[roleId] = 0;
				break;

			case 102: // 'f'
				// In demo 7 the third step scrolls only along X: deltaY is forced to 0, and
				// targetCameraY is set to the current cameraY so the Y bound is already met.
				if (demoId == 7 && roleStep[roleId] == 2) {
					deltaX = roleActions[roleId][demoId][roleStep[roleId]][1];
					deltaY = 0;
					targetCameraX = roleActions[roleId][demoId][roleStep[roleId]][3];
					targetCameraY = GameCanvas.cameraY;
				} else {
					deltaX = roleActions[roleId][demoId][roleStep[roleId]][1];
					deltaY = roleActions[roleId][demoId][roleStep[roleId]][2];
					targetCameraX = roleActions[roleId][demoId][roleStep[roleId]][3];
					targetCameraY = roleActions[roleId][demoId][roleStep[roleId]][4];
				}
				break;

			case 100: // 'd'
				// Blocks the step until GameCanvas.checkEvent accepts dialogId. This value is shared
				// by all roles.
				waitingOnGame = true;
				dialogId = roleActions[roleId][demoId][roleStep[roleId]][2];
				break;

			case 103: // 'g'
				stopRequested = true;
				break;

			default:
				GameCanvas.players[roleId].changeAction(action, param);
				applyRoleAction(roleActions[roleId][demoId][roleStep[roleId]], roleId);
				roleWait[roleId] = 0;
				break;
			}
		} catch (Exception e) {
			System.out.println(" nextDemoAction : " + e + "  demoId == " + demoId + "  demoStep == " + roleStep);
		}
	}

	/**
	 * Reads the x limit, z limit and type from columns 2 to 4. In demo 1 the type comes from
	 * lastDirection, which was set when the walk started.
	 */
	private static final boolean canRoleConditionAdvance(int roleId) {
		int xLimit = roleActions[roleId][demoId][roleStep[roleId]][2];
		int zLimit = roleActions[roleId][demoId][roleStep[roleId]][3];
		int type = roleActions[roleId][demoId][roleStep[roleId]][4];
		if (demoId == 1)
			type = lastDirection;
		return isRoleConditionMet(xLimit, zLimit, type, roleId);
	}

	/**
	 * Moves the camera by one delta per tick and snaps it to the target once it passes. It reports
	 * done as soon as either axis arrives, and the other axis is not checked on that tick.
	 */
	private static final boolean tickDemoCameraMove() {
		if (deltaX != 0)
			GameCanvas.cameraX += deltaX;
		if (deltaY != 0)
			GameCanvas.cameraY += deltaY;
		if (deltaX < 0 && GameCanvas.cameraX <= targetCameraX) {
			GameCanvas.cameraX = targetCameraX;
			deltaX = 0;
			return true;
		}
		if (deltaX > 0 && GameCanvas.cameraX >= targetCameraX) {
			GameCanvas.cameraX = targetCameraX;
			deltaX = 0;
			return true;
		}
		if (deltaY > 0 && GameCanvas.cameraY >= targetCameraY) {
			GameCanvas.cameraY = targetCameraY;
			deltaY = 0;
			return true;
		}
		if (deltaY < 0 && GameCanvas.cameraY <= targetCameraY) {
			GameCanvas.cameraY = targetCameraY;
			deltaY = 0;
			return true;
		}
		return false;
	}

	public static final boolean isRoleActionDone(int[] step, int roleId) {
		try {
			int action = step[0];
			// A positive duration only comes from a 101 row, whose last column holds the tick
			// count. The wait counter must exceed that count, so a duration of 5 finishes on the
			// sixth call.
			if (roleDurations[roleId][roleStep[roleId]] > 0) {
				// timed step; a wait-for-event step never times out
				if (action != 100) {
					roleWait[roleId]++;
					if (roleWait[roleId] > roleDurations[roleId][roleStep[roleId]]) {
						roleWait[roleId] = 0;
						return true;
					}
				}
			} else {
				switch (action) {
				case 101: // 'e'
					// This branch only runs when the duration is 0, so any positive wait completes
					// it. roleWait is reset to 0 when the step is applied, so the first check
					// fails and the step finishes one tick later.
					if (roleWait[roleId] > roleDurations[roleId][roleStep[roleId]]) {
						roleWait[roleId] = 0;
						GameCanvas.players[roleId].setVelocity(0, 0, 0);
						return true;
					}
					roleWait[roleId]++;
					break;

				case 104: // 'h'
					if (stopRequested)
						return true;
					break;

				case 102: // 'f'
					if (tickDemoCameraMove())
						return true;
					break;

				case 1: // '\001'
				case 6: // '\006'
					if (canRoleConditionAdvance(roleId))
						return true;
					break;

				case 100: // 'd'
					if (GameCanvas.checkEvent(dialogId)) {
						waitingOnGame = false;
						return true;
					}
					break;

				default:
					if (action < 0)
						return true;
					// Steps with no duration end when the role's own animation reports finished,
					// not on a timer.
					if (roleDurations[roleId][roleStep[roleId]] == 0) {
						if (GameCanvas.players[roleId].hasArrivedMaxFrame())
							return true;
						break;
					}
					roleWait[roleId]++;
					if (roleWait[roleId] > roleDurations[roleId][roleStep[roleId]]) {
						roleWait[roleId] = 0;
						return true;
					}
					break;
				}
			}
		} catch (Exception e) {
			System.out.println("update role ex=  " + e);
		}
		return false;
	}

	public static final boolean isEnemyActionDone(int[] step, int enemyIndex) {
		try {
			int action = step[0];
			if (enemyDurations[enemyIndex][enemyStep[enemyIndex]] > 0) {
				enemyWait[enemyIndex]++;
				if (enemyWait[enemyIndex] > enemyDurations[enemyIndex][enemyStep[enemyIndex]]) {
					enemyWait[enemyIndex] = 0;
					return true;
				}
			} else {
				switch (action) {
				case 1: // '\001'
				case 6: // '\006'
					if (isEnemyConditionMet(step[2], step[3], step[4], enemyIndex))
						return true;
					break;

				default:
					if (action < 0)
						return true;
					if (enemyDurations[enemyIndex][enemyStep[enemyIndex]] == 0) {
						if (GameCanvas.actors[enemyIndex].hasArrivedMaxFrame())
							return true;
						break;
					}
					enemyWait[enemyIndex]++;
					if (enemyWait[enemyIndex] > enemyDurations[enemyIndex][enemyStep[enemyIndex]]) {
						enemyWait[enemyIndex] = 0;
						return true;
					}
					break;
				}
			}
		} catch (Exception e) {
			System.out.println("update enemy ex=  " + e);
		}
		return false;
	}

	public static final boolean isNpcActionDone(int[] step, int npcIndex) {
		try {
			int action = step[0];
			if (npcDurations[npcIndex][npcStep[npcIndex]] > 0) {
				npcWait[npcIndex]++;
				if (npcWait[npcIndex] > npcDurations[npcIndex][npcStep[npcIndex]]) {
					npcWait[npcIndex] = 0;
					return true;
				}
			} else {
				switch (action) {
				case 1: // '\001'
				case 6: // '\006'
					if (isNpcConditionMet(step[2], step[3], step[4], npcIndex))
						return true;
					break;

				default:
					if (action < 0)
						return true;
					// Unlike roles and enemies, an NPC step with no duration finishes immediately
					// without waiting for its animation.
					if (npcDurations[npcIndex][npcStep[npcIndex]] == 0)
						return true;
					npcWait[npcIndex]++;
					if (npcWait[npcIndex] > npcDurations[npcIndex][npcStep[npcIndex]]) {
						npcWait[npcIndex] = 0;
						return true;
					}
					break;
				}
			}
		} catch (Exception e) {
			System.out.println("update npc ex=  " + e);
		}
		return false;
	}

	/**
	 * Types 2 and 3 compare attribute 3 with xLimit, at most or at least. Types 0 and 1 compare
	 * attribute 5 with zLimit. Any other type never passes, which leaves the step waiting.
	 */
	public static final boolean isRoleConditionMet(int xLimit, int zLimit, int type, int roleId) {
		switch (type) {
		case 3: // '\003'
			if (GameCanvas.players[roleId].props[3] >= xLimit)
				return true;
			break;

		case 2: // '\002'
			if (GameCanvas.players[roleId].props[3] <= xLimit)
				return true;
			break;

		case 1: // '\001'
			if (GameCanvas.players[roleId].props[5] >= zLimit)
				return true;
			break;

		case 0: // '\0'
			if (GameCanvas.players[roleId].props[5] <= zLimit)
				return true;
			break;
		}
		return false;
	}

	public static final boolean isEnemyConditionMet(int xLimit, int zLimit, int type, int enemyIndex) {
		switch (type) {
		case 3: // '\003'
			if (GameCanvas.actors[enemyIndex].props[3] >= xLimit)
				return true;
			break;

		case 2: // '\002'
			if (GameCanvas.actors[enemyIndex].props[3] <= xLimit)
				return true;
			break;

		case 1: // '\001'
			if (GameCanvas.actors[enemyIndex].props[5] >= zLimit)
				return true;
			break;

		case 0: // '\0'
			if (GameCanvas.actors[enemyIndex].props[5] <= zLimit)
				return true;
			break;
		}
		return false;
	}

	public static final boolean isNpcConditionMet(int xLimit, int zLimit, int type, int npcIndex) {
		switch (type) {
		case 3: // '\003'
			if (GameCanvas.npcs[npcIndex].props[3] >= xLimit)
				return true;
			break;

		case 2: // '\002'
			if (GameCanvas.npcs[npcIndex].props[3] <= xLimit)
				return true;
			break;

		case 1: // '\001'
			if (GameCanvas.npcs[npcIndex].props[5] >= zLimit)
				return true;
			break;

		case 0: // '\0'
			if (GameCanvas.npcs[npcIndex].props[5] <= zLimit)
				return true;
			break;
		}
		return false;
	}

	/**
	 * With direction 0 the offset grows by 6 until it is clamped at 42. With direction 1 it
	 * shrinks by 10 and exits the demo once it reaches 0 or below.
	 */
	public static final void animateSlide(Graphics g) {
		if (!GameCanvas.demoActive)
			return;
		if (slideDirection == 1) {
			if (slideOffset <= 0) {
				slideOffset = 0;
				exitDemo();
			} else {
				slideOffset -= 10;
			}
		} else if (slideDirection == 0)
			if (slideOffset >= 42) {
				slideOffset = 42;
			} else {
				slideOffset += 6;
				return;
			}
	}

	public static final void updateEnemies() {
		if (enemyActions[demoId].length < 1)
			return;
		// The loop is sized by enemyDurations, so scripts and loaded enemies must line up.
		// Stepping past the last row throws, and the exception is logged for that enemy only.
		for (int enemyIndex = 0; enemyIndex < enemyDurations.length; enemyIndex++)
			try {
				if (GameCanvas.actors[enemyIndex] != null && GameCanvas.actors[enemyIndex].isActive()) {
					if (isEnemyActionDone(enemyActions[demoId][enemyIndex][enemyStep[enemyIndex]], enemyIndex)) {
						enemyStep[enemyIndex]++;
						byte action = (byte) enemyActions[demoId][enemyIndex][enemyStep[enemyIndex]][0];
						switch (action) {
						case 101: // 'e'
							GameCanvas.actors[enemyIndex].changeAction((byte) 0, (byte) enemyActions[demoId][enemyIndex][enemyStep[enemyIndex]][1]);
							break;

						default:
							GameCanvas.actors[enemyIndex].changeAction(action, (byte) enemyActions[demoId][enemyIndex][enemyStep[enemyIndex]][1]);
							break;
						}
						applyEnemyAction(enemyActions[demoId][enemyIndex][enemyStep[enemyIndex]], enemyIndex);
					}
					GameCanvas.actors[enemyIndex].updateActor();
				}
			} catch (Exception e) {
				System.out.println(" updateEnemy demo " + e + "  demoId === " + demoId + " i ==== " + enemyIndex
						+ "  demoEnemyStep == " + enemyStep[enemyIndex]);
			}

	}

	public static final void updateNpcs() {
		if (npcActions[demoId].length < 1)
			return;
		for (int npcIndex = 0; npcIndex < npcDurations.length; npcIndex++)
			try {
				if (GameCanvas.npcs[npcIndex] != null && GameCanvas.npcs[npcIndex].isActive()) {
					if (isNpcActionDone(npcActions[demoId][npcIndex][npcStep[npcIndex]], npcIndex)) {
						npcStep[npcIndex]++;
						System.out.println("demoId  " + demoId + ",demoNpcStep  " + npcStep[npcIndex] + ",i  " + npcIndex);
						byte action = (byte) npcActions[demoId][npcIndex][npcStep[npcIndex]][0];
						switch (action) {
						case 101: // 'e'
							GameCanvas.npcs[npcIndex].setSpeed(0, 0, 0);
							GameCanvas.npcs[npcIndex].setAction(0);
							break;

						default:
							GameCanvas.npcs[npcIndex].setAction(action);
							break;
						}
						applyNpcAction(npcActions[demoId][npcIndex][npcStep[npcIndex]], npcIndex);
					}
					GameCanvas.npcs[npcIndex].updateState();
				}
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("  updateNpc === " + e + " i ====== " + npcIndex);
			}

	}

	public static final void goToScene(int scene) {
		GameCanvas.setScene(scene, GameDataLoader.otherColumns[16][scene]);
	}

	/**
	 * roleIndex is the tracked role. Type 0 scrolls when the tracked role
	 * crosses half the screen while idle, or five eighths while walking. The result is always
	 * clamped to [0, map width minus screen width].
	 */
	public static final void moveCamera(int type, int speed, int roleIndex) {
		int tempCamX = GameCanvas.cameraX;
		int tempCamY = GameCanvas.cameraY;
		GameCanvas.pivotX = 0;
		GameCanvas.mapLeft = 0;
		GameCanvas.mapRight = SceneMap.getMapX();
		switch (type) {
		case 0: // '\0'
			if (GameCanvas.players[roleIndex].isStill()) {
				if (GameCanvas.players[roleIndex].directions[0] == 2) {
					if (GameCanvas.players[roleIndex].props[3] - GameCanvas.cameraX < GameCanvas.screenWidth >> 1) {
						GameCanvas.pivotX = speed;
						tempCamX += speed;
					}
				} else if (GameCanvas.cameraX + GameCanvas.screenWidth - GameCanvas.players[roleIndex].props[3] < GameCanvas.screenWidth >> 1) {
					GameCanvas.pivotX = speed;
					tempCamX += speed;
				}
				break;
			}
			if (GameCanvas.players[roleIndex].props[6] == 2) {
				if (GameCanvas.players[roleIndex].props[3] - GameCanvas.cameraX < (GameCanvas.screenWidth >> 3) * 5) {
					GameCanvas.pivotX = -4;
					tempCamX += -4;
				}
			} else if (GameCanvas.cameraX + GameCanvas.screenWidth - GameCanvas.players[roleIndex].props[3] < (GameCanvas.screenWidth >> 3) * 5) {
				GameCanvas.pivotX = 4;
				tempCamX += 4;
			}
			// This clears the walking speed set just above, so only the position change carries
			// over.
			GameCanvas.pivotX = 0;
			break;

		case 1: // '\001'
			tempCamX += speed;
			GameCanvas.pivotX = speed;
			break;

		default:
			break;
		}
		if (tempCamX <= GameCanvas.mapLeft) {
			tempCamX = GameCanvas.mapLeft;
			GameCanvas.pivotX = 0;
		} else if (tempCamX >= GameCanvas.mapRight - GameCanvas.screenWidth) {
			tempCamX = GameCanvas.mapRight - GameCanvas.screenWidth;
			GameCanvas.pivotX = 0;
		}
		GameCanvas.cameraX = tempCamX;
		GameCanvas.cameraY = tempCamY;
		if (GameCanvas.cameraX < 0) {
			GameCanvas.cameraX = 0;
			GameCanvas.pivotX = 0;
			return;
		}
		if (GameCanvas.cameraX + GameCanvas.screenWidth > SceneMap.getMapX()) {
			GameCanvas.cameraX = SceneMap.getMapX() - GameCanvas.screenWidth;
			GameCanvas.pivotX = 0;
		}
	}

	/**
	 * This runs only once for each demo start. The resume check afterwards runs on every call.
	 */
	public static final void exitDemo() {
		if (GameCanvas.demoActive) {
			GameCanvas.demoActive = false;
			System.out.println("exit Demo");
			slideDirection = 0;
			if (GameCanvas.npcs != null) {
				for (int index = 0; index < GameCanvas.npcs.length; index++)
					if (GameCanvas.npcs[index] != null)
						GameCanvas.npcs[index].reset();

			}
			resetDemo();
			GameCanvas.changeScene(0);
		}
		if (GameCanvas.currentScene == 0) {
			if (demoFlags[0] == 1)
				GameCanvas.resumeGame();
		}
	}

	/**
	 * Re-creates the step and wait arrays at fixed sizes: 2 roles, 6 enemies and 6 NPCs. Scripts
	 * with more actors than these sizes would index out of range.
	 */
	private static final void flushDemoState() {
		GameCanvas.demoId = -1;
		ActorFighter.setFollowState(1);
		GameCanvas.players[1].changeAction((byte) 0, (byte) -1);
		stopRequested = false;
		roleStep = new int[2];
		enemyStep = new int[6];
		roleWait = new int[2];
		npcStep = new int[6];
		enemyWait = new int[6];
		slideOffset = 0;
		enemyWait = new int[6];
		npcWait = new int[6];
	}

	public static final void resetDemo() {
		flushDemoState();
	}

	/**
	 * Copies four values into role 1's attributes 3 to 6.
	 */
	public static final void applyStartPosition(short[] stats) {
		// -1 in the first slot keeps the second role where it is
		if (stats[0] != -1) {
			GameCanvas.players[1].props[3] = stats[0];
			GameCanvas.players[1].props[4] = stats[1];
			GameCanvas.players[1].props[5] = stats[2];
			GameCanvas.players[1].props[6] = stats[3];
		}
	}

	public static short[][] demoTriggers;

	public static short[][] demoEnemyLayouts;

	public static int[][] roleDurations;

	public static int demoId;

	public static int[][] enemyDurations;

	public static int[][][][] roleActions;

	public static int[][][][] npcActions;

	public static int[][] npcDurations;

	public static short[][] demoStartPositions;

	public static int[][][][] enemyActions;

	public static int[] roleStep = new int[2];

	public static int[] roleWait = new int[2];

	public static int[] enemyStep = new int[6];

	public static int[] enemyWait = new int[6];

	public static int[] npcStep = new int[6];

	public static int[] npcWait = new int[6];

	private static int deltaX;

	private static int deltaY;

	private static int targetCameraY;

	private static int targetCameraX;

	public static boolean stopRequested;

	public static boolean waitingOnGame;

	public static int slideOffset;

	public static int slideDirection;

	static {
		int[] offsets = { -1, 15, 15, -1, -1, -1, -1, -1, 15, -1, 15, 15, -1, -1, -1, -1, -1, -1, -1, 15, 20, 15, -1,
				15, 15, 15 };
		int[] ranges = { -1, 50, 50, 20, -1, -1, 20, 20, 70, 20, 50, 50, 20, -1, 20, 20, 20, -1, 20, 50, 70, 70, -1,
				50, 60, 60 };
	}
}
