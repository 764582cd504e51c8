package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

public final class GameDataLoader
{
    public static int[][][] attackValues;       
    public static int[][][] attackBoxes;
    public static int[][][] attackFrames;
    public static int[][] attackGroups;
    public static int[][] otherColumns;
    public static byte[][] animBases;
    public static int[][] otherLists;
    public static int[] typeDataSets;
    public static int[] enemyInfoOffsets;
    public static short[][][] effectFrames;  //effect
    public static short[][][] effectModules;
    public static short[][][] effectAnims;
    public static short[][][] actorFrames;  //actor
    public static short[][][] actorModules;
    public static short[][][] actorAnims;
    public static short[] enemyInfo; ////enemy info
    public static short[][][] weaponFrames;  //wepon
    public static short[][][] weaponModules;
    public static short[][][] weaponAnims;
    public static int[][] weaponTable; //weaponTable
    public static short[][] mapBaseData; //mapbase
    public static short[][] mapGroundIds;
    public static short[][] mapLayerData;
    public static short[][] mapLights;
    public static short[][] mapObjectPicIds;
    public static short[][] mapObjects;
    public static short[][] mapAreaData;
    public static short[] mapIndexList;
    public static short[] mapValueList;
    public static String[][] stringTable; //StringData
    public static String[][] loadingStrings;
    public static Player[] musicPlayers = new Player[2];
    public static boolean[] musicPlaying = new boolean[2];
   

    /**
     * Errors are printed but not rethrown. When actor or weapon loading fails, the loaders after
     * it do not run and their fields stay null.
     */
    public static final void loadAllData()
    {
    	try
    	{
    		// Runs first so the image buffers are cleared before the large data arrays are
    		// allocated.
    		DrawUtil.resetBuffers();

    		loadActorData();
    		loadWeaponData();
    		loadOtherData();
    	}
    	catch(Exception ex)
    	{
    		System.out.println("createGameData errror " + ex);
    	}
    }
    //other data
  	public static final void loadOtherData() throws Exception
  	{
  		DataInputStream in = new DataInputStream(Runtime.getRuntime().getClass().getResourceAsStream("/res/data/otherData"));
  		int i;
  		attackBoxes = new int[in.readInt()][][];
  		for(i = 0; i < attackBoxes.length; i++){
  			attackBoxes[i] = new int[in.readInt()][];
  			for(int j = 0; j < attackBoxes[i].length; j++){
  				attackBoxes[i][j] = new int[in.readInt()];
  				for(int k = 0; k < attackBoxes[i][j].length; k++)
  					attackBoxes[i][j][k] = in.readInt();

  			}

  		}
  		attackFrames = new int[in.readInt()][][];
  		for(i = 0; i < attackFrames.length; i++)
  		{
  			attackFrames[i] = new int[in.readInt()][];
  			for(int j = 0; j < attackFrames[i].length; j++)
  			{
  				attackFrames[i][j] = new int[in.readInt()];
  				for(int k = 0; k < attackFrames[i][j].length; k++)
  					attackFrames[i][j][k] = in.readInt();

  			}

  		}

  		attackValues = new int[in.readInt()][][];
  		for(i = 0; i < attackValues.length; i++)
  		{
  			attackValues[i] = new int[in.readInt()][];
  			for(int j = 0; j < attackValues[i].length; j++)
  			{
  				attackValues[i][j] = new int[in.readInt()];
  				for(int k = 0; k < attackValues[i][j].length; k++)
  					attackValues[i][j][k] = in.readInt();

  			}

  		}

  		animBases = new byte[in.readInt()][];
  		for(i = 0; i < animBases.length; i++)
  		{
  			animBases[i] = new byte[in.readInt()];
  			for(int j = 0; j < animBases[i].length; j++)
  				animBases[i][j] = in.readByte();

  		}

  		attackGroups = new int[in.readInt()][];
  		for(i = 0; i < attackGroups.length; i++)
  		{
  			attackGroups[i] = new int[in.readInt()];
  			for(int j = 0; j < attackGroups[i].length; j++)
  				attackGroups[i][j] = in.readInt();

  		}

  		typeDataSets = new int[in.readInt()];
  		for(i = 0; i < typeDataSets.length; i++)
  			typeDataSets[i] = in.readInt();

  		otherColumns = new int[in.readInt()][];
  		for(i = 0; i < otherColumns.length; i++)
  		{
  			otherColumns[i] = new int[in.readInt()];
  			for(int j = 0; j < otherColumns[i].length; j++)
  				otherColumns[i][j] = in.readInt();

  		}

  		otherLists = new int[in.readInt()][];
  		for(i = 0; i < otherLists.length; i++)
  		{
  			otherLists[i] = new int[in.readInt()];
  			for(int j = 0; j < otherLists[i].length; j++)
  				otherLists[i][j] = in.readInt();

  		}

  		in.close();
  		System.gc();
  	}

    //Map base
    public static final void loadMapBase() throws Exception
    {
        // Several tables here are preceded by one flag byte per row; a flag of 1 stores a null row
        // and reads nothing for it, so callers must null-check those rows. Sections must be read
        // in file order because nothing in the stream marks where one ends.
        DataInputStream in = new DataInputStream(Runtime.getRuntime().getClass().getResourceAsStream("/res/data/mapbase"));
        int i;
        byte layerNullFlags[] = new byte[i = in.readInt()];
        for(int j = 0; j < layerNullFlags.length; j++)
            layerNullFlags[j] = in.readByte();

        mapLayerData = new short[i][];
        for(i = 0; i < mapLayerData.length; i++)
        {
            if(layerNullFlags[i] != 1)
            {
                // Row lengths come from readShort, which is signed. A length above 32767 would be
                // read as negative, and the array allocation would then throw.
                mapLayerData[i] = new short[in.readShort()];
                for(int j = 0; j < mapLayerData[i].length; j++)
                    mapLayerData[i][j] = in.readShort();

            } else
            {
                mapLayerData[i] = null;
            }
        }

        mapBaseData = new short[in.readInt()][];
        for(i = 0; i < mapBaseData.length; i++)
        {
            mapBaseData[i] = new short[in.readShort()];
            for(int j = 0; j < mapBaseData[i].length; j++)
                mapBaseData[i][j] = in.readShort();

        }

        byte groundIdNullFlags[] = new byte[i = in.readInt()];
        for(int j = 0; j < groundIdNullFlags.length; j++)
            groundIdNullFlags[j] = in.readByte();

        mapGroundIds = new short[i][];
        for(i = 0; i < mapGroundIds.length; i++)
        {
            if(groundIdNullFlags[i] != 1)
            {
                mapGroundIds[i] = new short[in.readShort()];
                for(int j = 0; j < mapGroundIds[i].length; j++)
                    mapGroundIds[i][j] = in.readShort();

            } else
            {
                mapGroundIds[i] = null;
            }
        }

        mapIndexList = new short[in.readInt()];
        for(i = 0; i < mapIndexList.length; i++)
            mapIndexList[i] = in.readShort();

        mapValueList = new short[in.readInt()];
        for(i = 0; i < mapValueList.length; i++)
            mapValueList[i] = in.readShort();

        mapObjects = new short[in.readInt()][];
        for(i = 0; i < mapObjects.length; i++)
        {
            mapObjects[i] = new short[in.readShort()];
            for(int j = 0; j < mapObjects[i].length; j++)
                mapObjects[i][j] = in.readShort();

        }

        byte picIdNullFlags[] = new byte[i = in.readInt()];
        for(int j = 0; j < picIdNullFlags.length; j++)
            picIdNullFlags[j] = in.readByte();

        mapObjectPicIds = new short[i][];
        for(i = 0; i < mapObjectPicIds.length; i++)
        {
            if(picIdNullFlags[i] != 1)
            {
                mapObjectPicIds[i] = new short[in.readShort()];
                for(int j = 0; j < mapObjectPicIds[i].length; j++)
                    mapObjectPicIds[i][j] = in.readShort();

            } else
            {
                mapObjectPicIds[i] = null;
            }
        }

        byte areaNullFlags[] = new byte[i = in.readInt()];
        for(int j = 0; j < areaNullFlags.length; j++)
            areaNullFlags[j] = in.readByte();

        mapAreaData = new short[i][];
        for(i = 0; i < mapAreaData.length; i++)
        {
            if(areaNullFlags[i] != 1)
            {
                mapAreaData[i] = new short[in.readShort()];
                for(int j = 0; j < mapAreaData[i].length; j++)
                    mapAreaData[i][j] = in.readShort();

            } else
            {
                mapAreaData[i] = null;
            }
        }

        byte lightNullFlags[] = new byte[i = in.readInt()];
        for(int j = 0; j < lightNullFlags.length; j++)
            lightNullFlags[j] = in.readByte();

        mapLights = new short[i][];
        for(i = 0; i < mapLights.length; i++)
        {
            if(lightNullFlags[i] != 1)
            {
                mapLights[i] = new short[in.readShort()];
                for(int j = 0; j < mapLights[i].length; j++)
                    mapLights[i][j] = in.readShort();

            } else
            {
                mapLights[i] = null;
            }
        }

        // These three-level tables use short counts at every level but int elements, unlike the
        // map tables above, which use int outer counts and short elements.
        SceneMap.objectData = new int[in.readShort()][][];
        for(i = 0; i < SceneMap.objectData.length; i++)
        {
            SceneMap.objectData[i] = new int[in.readShort()][];
            for(int j = 0; j < SceneMap.objectData[i].length; j++)
            {
                SceneMap.objectData[i][j] = new int[in.readShort()];
                for(int k = 0; k < SceneMap.objectData[i][j].length; k++)
                    SceneMap.objectData[i][j][k] = in.readInt();

            }

        }

        SceneMap.groundData = new int[in.readShort()][][];
        for(i = 0; i < SceneMap.groundData.length; i++)
        {
            SceneMap.groundData[i] = new int[in.readShort()][];
            for(int j = 0; j < SceneMap.groundData[i].length; j++)
            {
                SceneMap.groundData[i][j] = new int[in.readShort()];
                for(int k = 0; k < SceneMap.groundData[i][j].length; k++)
                    SceneMap.groundData[i][j][k] = in.readInt();

            }

        }

        SceneMap.backData = new int[in.readShort()][][];
        for(i = 0; i < SceneMap.backData.length; i++)
        {
            SceneMap.backData[i] = new int[in.readShort()][];
            for(int j = 0; j < SceneMap.backData[i].length; j++)
            {
                SceneMap.backData[i][j] = new int[in.readShort()];
                for(int k = 0; k < SceneMap.backData[i][j].length; k++)
                    SceneMap.backData[i][j][k] = in.readInt();

            }

        }

        Door.grid = new int[in.readShort()][][];
        for(i = 0; i < Door.grid.length; i++)
        {
            Door.grid[i] = new int[in.readShort()][];
            for(int j = 0; j < Door.grid[i].length; j++)
            {
                Door.grid[i][j] = new int[in.readShort()];
                for(int k = 0; k < Door.grid[i][j].length; k++)
                    Door.grid[i][j][k] = in.readInt();

            }

        }

        byte rollNullFlags[] = new byte[i = in.readInt()];
        for(int j = 0; j < rollNullFlags.length; j++)
            rollNullFlags[j] = in.readByte();

        SceneMap.rollData = new short[i][];
        for(i = 0; i < SceneMap.rollData.length; i++)
        {
            if(rollNullFlags[i] != 1)
            {
                SceneMap.rollData[i] = new short[in.readShort()];
                for(int j = 0; j < SceneMap.rollData[i].length; j++)
                    SceneMap.rollData[i][j] = in.readShort();

            } else
            {
                SceneMap.rollData[i] = null;
            }
        }

        in.close();
        System.gc();
    }

    //enemy data
    public static final void loadEnemyInfo(int mapId) throws Exception
    {
        // The skip table must be loaded first because loadEnemyData uses enemyInfoOffsets to jump
        // to the wanted block.
        loadEnemyInfoSkip();
        loadEnemyData(mapId);
    }

    /**
     * For normal stages, each slot whose taskScenes entry equals mapId selects a block through
     * taskEnemyBlocks. A block is read from its byte offset, given as a length-prefixed array of
     * shorts. The stream is never rewound, so the skip is relative to the current position. Only
     * the first matching slot reads from the right place.
     */
    private static void loadEnemyData(int mapId) throws Exception
    {
        DataInputStream in = new DataInputStream(Runtime.getRuntime().getClass().getResourceAsStream("/res/data/enemyInfo"));
        // Stage 30 never reads a block and always ends with an empty enemyInfo.
        if(GameCanvas.currentTask != 30)
        {
            for(int j = 0; j < TaskManager.taskScenes[GameCanvas.currentTask].length; j++)
                if(TaskManager.taskScenes[GameCanvas.currentTask][j] == mapId)
                {
                    if(TaskManager.taskEnemyBlocks[GameCanvas.currentTask][j] != -1)
                    {
                        // The offset counts bytes from the start of the file, which matches the
                        // stream position only when this is the first read on a freshly opened
                        // stream.
                        in.skip(enemyInfoOffsets[TaskManager.taskEnemyBlocks[GameCanvas.currentTask][j]]);
                        enemyInfo = new short[in.readInt()];
                        for(int k = 0; k < enemyInfo.length; k++)
                            enemyInfo[k] = in.readShort();

                        continue;
                    }
                    enemyInfo = new short[0];
                    for(int k = 0; k < enemyInfo.length; k++)
                        enemyInfo[k] = in.readShort();

                }

        } else
        {
            enemyInfo = new short[0];              
            for(int l = 0; l < enemyInfo.length; l++)
                enemyInfo[l] = in.readShort();

        }
        in.close();
        System.gc();
    }

    /**
     * The first short goes into ActorFighter.timers[7]. It is followed by an int count and that
     * many int byte offsets into the enemyInfo file.
     */
    private static void loadEnemyInfoSkip() throws Exception
    {
        DataInputStream in = new DataInputStream(Runtime.getRuntime().getClass().getResourceAsStream("/res/data/enemyInfoSkip"));
        ActorFighter.timers[7] = in.readShort();
        enemyInfoOffsets = new int[in.readInt()];
        for(int i = 0; i < enemyInfoOffsets.length; i++)
            enemyInfoOffsets[i] = in.readInt();

        in.close();
        System.gc();
    }
  	
    //actor data
    public static final void loadActorData() throws Exception
    {
        if(actorFrames == null)
        {
            DataInputStream in = new DataInputStream(Runtime.getRuntime().getClass().getResourceAsStream("/res/data/actor")); 
            int i;
            actorFrames = new short[i = in.readInt()][][];
            for(i = 0; i < actorFrames.length; i++)
            {
                actorFrames[i] = new short[in.readInt()][];
                for(int j = 0; j < actorFrames[i].length; j++)
                {
                    actorFrames[i][j] = new short[in.readInt()];
                    for(int k = 0; k < actorFrames[i][j].length; k++)
                        actorFrames[i][j][k] = in.readShort();

                }

            }

            actorModules = new short[i = in.readInt()][][];
            for(i = 0; i < actorModules.length; i++)
            {
                actorModules[i] = new short[in.readInt()][];
                for(int j = 0; j < actorModules[i].length; j++)
                {
                    actorModules[i][j] = new short[in.readInt()];
                    for(int k = 0; k < actorModules[i][j].length; k++)
                        actorModules[i][j][k] = in.readShort();

                }

            }

            actorAnims = new short[i = in.readInt()][][];
            for(i = 0; i < actorAnims.length; i++)
            {
                actorAnims[i] = new short[in.readInt()][];
                for(int j = 0; j < actorAnims[i].length; j++)
                {
                    actorAnims[i][j] = new short[in.readInt()];
                    for(int k = 0; k < actorAnims[i][j].length; k++)
                        actorAnims[i][j][k] = in.readShort();

                }

            }

            in.close();
            System.gc();
        }
    }

    //wepon data
    public static final void loadWeaponData() throws Exception
    {
        if(weaponFrames == null)
        {
            DataInputStream in = new DataInputStream(Runtime.getRuntime().getClass().getResourceAsStream("/res/data/weaponBase"));
            weaponFrames = new short[in.readShort()][][];
            for(int i = 0; i < weaponFrames.length; i++)
            {
                weaponFrames[i] = new short[in.readShort()][];
                for(int j = 0; j < weaponFrames[i].length; j++)
                {
                    weaponFrames[i][j] = new short[in.readShort()];
                    for(int k = 0; k < weaponFrames[i][j].length; k++)
                        weaponFrames[i][j][k] = in.readShort();

                }

            }

            weaponModules = new short[in.readShort()][][];
            for(int i = 0; i < weaponModules.length; i++)
            {
                weaponModules[i] = new short[in.readShort()][];
                for(int j = 0; j < weaponModules[i].length; j++)
                {
                    weaponModules[i][j] = new short[in.readShort()];
                    for(int k = 0; k < weaponModules[i][j].length; k++)
                        weaponModules[i][j][k] = in.readShort();

                }

            }

            weaponAnims = new short[in.readShort()][][];
            for(int i = 0; i < weaponAnims.length; i++)
            {
                weaponAnims[i] = new short[in.readShort()][];
                for(int j = 0; j < weaponAnims[i].length; j++)
                {
                    weaponAnims[i][j] = new short[in.readShort()];
                    for(int k = 0; k < weaponAnims[i][j].length; k++)
                        weaponAnims[i][j][k] = in.readShort();

                }

            }

            // A count byte of 128 or more reads as negative and the allocation throws.
            weaponTable = new int[in.readByte()][];
            for(int i = 0; i < weaponTable.length; i++)
            {
                weaponTable[i] = new int[in.readByte()];
                for(int j = 0; j < weaponTable[i].length; j++)
                    weaponTable[i][j] = in.readInt();

            }

            in.close();
            System.gc();
        }
    }

    //npc data
    public static final void loadNpcData() throws Exception
    {
        DataInputStream in = new DataInputStream(Runtime.getRuntime().getClass().getResourceAsStream("/res/data/npcBase"));     
        ActorWalker.walkerFrames = new short[in.readShort()][][];
        for(int i = 0; i < ActorWalker.walkerFrames.length; i++)
        {
            ActorWalker.walkerFrames[i] = new short[in.readShort()][];
            for(int j = 0; j < ActorWalker.walkerFrames[i].length; j++)
            {
                ActorWalker.walkerFrames[i][j] = new short[in.readShort()];
                for(int k = 0; k < ActorWalker.walkerFrames[i][j].length; k++)
                    ActorWalker.walkerFrames[i][j][k] = in.readShort();

            }

        }

        ActorWalker.walkerModules = new short[in.readShort()][][];
        for(int i = 0; i < ActorWalker.walkerModules.length; i++)
        {
            ActorWalker.walkerModules[i] = new short[in.readShort()][];
            for(int j = 0; j < ActorWalker.walkerModules[i].length; j++)
            {
                ActorWalker.walkerModules[i][j] = new short[in.readShort()];
                for(int k = 0; k < ActorWalker.walkerModules[i][j].length; k++)
                    ActorWalker.walkerModules[i][j][k] = in.readShort();

            }

        }

        ActorWalker.walkerAnims = new short[in.readShort()][][];
        for(int i = 0; i < ActorWalker.walkerAnims.length; i++)
        {
            ActorWalker.walkerAnims[i] = new short[in.readShort()][];
            for(int j = 0; j < ActorWalker.walkerAnims[i].length; j++)
            {
                ActorWalker.walkerAnims[i][j] = new short[in.readShort()];
                for(int k = 0; k < ActorWalker.walkerAnims[i][j].length; k++)
                    ActorWalker.walkerAnims[i][j][k] = in.readShort();

            }

        }

        // A failure inside walkerPlacements is only printed, so the NPC data stays usable with a partly
        // filled walkerPlacements. Every other error in this method propagates to the caller.
        try
        {
            ActorWalker.walkerPlacements = new short[in.readShort()][][];
            for(int i = 0; i < ActorWalker.walkerPlacements.length; i++)
            {
                ActorWalker.walkerPlacements[i] = new short[in.readShort()][];
                for(int j = 0; j < ActorWalker.walkerPlacements[i].length; j++)
                {
                    ActorWalker.walkerPlacements[i][j] = new short[in.readShort()];
                    for(int k = 0; k < ActorWalker.walkerPlacements[i][j].length; k++)
                        ActorWalker.walkerPlacements[i][j][k] = in.readShort();

                }

            }

        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        in.close();
        System.gc();
    }

    //demo data
    public static final void loadDemoData() throws Exception
    {
        System.out.println("loadDemoData");
        DataInputStream in = new DataInputStream(Runtime.getRuntime().getClass().getResourceAsStream("/res/data/demoBase"));
        DemoController.demoTriggers = new short[in.readByte()][];
        for(int i = 0; i < DemoController.demoTriggers.length; i++)
        {
            DemoController.demoTriggers[i] = new short[in.readByte()];
            for(int j = 0; j < DemoController.demoTriggers[i].length; j++)
                DemoController.demoTriggers[i][j] = in.readShort();

        }

        DemoController.demoStartPositions = new short[in.readByte()][];
        for(int i = 0; i < DemoController.demoStartPositions.length; i++)
        {
            DemoController.demoStartPositions[i] = new short[in.readByte()];
            for(int j = 0; j < DemoController.demoStartPositions[i].length; j++)
                DemoController.demoStartPositions[i][j] = in.readShort();

        }

        DemoController.roleActions = new int[in.readShort()][][][];
        for(int i = 0; i < DemoController.roleActions.length; i++)
        {
            DemoController.roleActions[i] = new int[in.readShort()][][];
            for(int j = 0; j < DemoController.roleActions[i].length; j++)
            {
                DemoController.roleActions[i][j] = new int[in.readShort()][];
                for(int k = 0; k < DemoController.roleActions[i][j].length; k++)
                {
                    DemoController.roleActions[i][j][k] = new int[in.readShort()];
                    for(int l = 0; l < DemoController.roleActions[i][j][k].length; l++)
                        DemoController.roleActions[i][j][k][l] = in.readInt();

                }

            }

        }

        int i;
        byte posNullFlags[] = new byte[i = in.readByte()];
        for(int j = 0; j < posNullFlags.length; j++)
            posNullFlags[j] = in.readByte();

        DemoController.demoEnemyLayouts = new short[i][];
        for(i = 0; i < DemoController.demoEnemyLayouts.length; i++)
        {
            if(posNullFlags[i] != 1)
            {
                DemoController.demoEnemyLayouts[i] = new short[in.readByte()];
                for(int j = 0; j < DemoController.demoEnemyLayouts[i].length; j++)
                    DemoController.demoEnemyLayouts[i][j] = in.readShort();

            } else
            {
                DemoController.demoEnemyLayouts[i] = null;
            }
        }

        DemoController.enemyActions = new int[in.readShort()][][][];
        for(i = 0; i < DemoController.enemyActions.length; i++)
        {
            DemoController.enemyActions[i] = new int[in.readShort()][][];
            for(int j = 0; j < DemoController.enemyActions[i].length; j++)
            {
                DemoController.enemyActions[i][j] = new int[in.readShort()][];
                for(int k = 0; k < DemoController.enemyActions[i][j].length; k++)
                {
                    DemoController.enemyActions[i][j][k] = new int[in.readShort()];
                    for(int l = 0; l < DemoController.enemyActions[i][j][k].length; l++)
                        DemoController.enemyActions[i][j][k][l] = in.readInt();

                }

            }

        }

        DemoController.npcActions = new int[in.readShort()][][][];
        for(i = 0; i < DemoController.npcActions.length; i++)
        {
            DemoController.npcActions[i] = new int[in.readShort()][][];
            for(int j = 0; j < DemoController.npcActions[i].length; j++)
            {
                DemoController.npcActions[i][j] = new int[in.readShort()][];
                for(int k = 0; k < DemoController.npcActions[i][j].length; k++)
                {
                    DemoController.npcActions[i][j][k] = new int[in.readShort()];
                    for(int l = 0; l < DemoController.npcActions[i][j][k].length; l++)
                        DemoController.npcActions[i][j][k][l] = in.readInt();

                }

            }

        }

        DemoController.npcTable = new short[in.readShort()][][];
        for(i = 0; i < DemoController.npcTable.length; i++)
        {
            DemoController.npcTable[i] = new short[in.readShort()][];
            for(int j = 0; j < DemoController.npcTable[i].length; j++)
            {
                DemoController.npcTable[i][j] = new short[in.readShort()];
                for(int k = 0; k < DemoController.npcTable[i][j].length; k++)
                    DemoController.npcTable[i][j][k] = in.readShort();

            }

        }

        in.close();
        System.gc();
    }

    //trap data
    public static final void loadTrapData() throws Exception
    {
        DataInputStream in = new DataInputStream(Runtime.getRuntime().getClass().getResourceAsStream("/res/data/trapBase"));
        StageObject.trapFrames = new short[in.readShort()][][];
        for(int i = 0; i < StageObject.trapFrames.length; i++)
        {
            StageObject.trapFrames[i] = new short[in.readShort()][];
            for(int j = 0; j < StageObject.trapFrames[i].length; j++)
            {
                StageObject.trapFrames[i][j] = new short[in.readShort()];
                for(int k = 0; k < StageObject.trapFrames[i][j].length; k++)
                    StageObject.trapFrames[i][j][k] = in.readShort();

            }

        }

        StageObject.trapModules = new short[in.readShort()][][];
        for(int i = 0; i < StageObject.trapModules.length; i++)
        {
            StageObject.trapModules[i] = new short[in.readShort()][];
            for(int j = 0; j < StageObject.trapModules[i].length; j++)
            {
                StageObject.trapModules[i][j] = new short[in.readShort()];
                for(int k = 0; k < StageObject.trapModules[i][j].length; k++)
                    StageObject.trapModules[i][j][k] = in.readShort();

            }

        }

        StageObject.trapAnims = new short[in.readShort()][][];
        for(int i = 0; i < StageObject.trapAnims.length; i++)
        {
            StageObject.trapAnims[i] = new short[in.readShort()][];
            for(int j = 0; j < StageObject.trapAnims[i].length; j++)
            {
                StageObject.trapAnims[i][j] = new short[in.readShort()];
                for(int k = 0; k < StageObject.trapAnims[i][j].length; k++)
                    StageObject.trapAnims[i][j][k] = in.readShort();

            }

        }

        StageObject.trapPlacements = new short[in.readShort()][][];
        for(int i = 0; i < StageObject.trapPlacements.length; i++)
        {
            StageObject.trapPlacements[i] = new short[in.readShort()][];
            for(int j = 0; j < StageObject.trapPlacements[i].length; j++)
            {
                StageObject.trapPlacements[i][j] = new short[in.readShort()];
                for(int k = 0; k < StageObject.trapPlacements[i][j].length; k++)
                    StageObject.trapPlacements[i][j][k] = in.readShort();

            }

        }

        in.close();
        System.gc();
    }
    
    //Bullet data
    public static final void loadBulletData() throws Exception
    {
        if(Enemy.bulletFrames == null)
        {
            DataInputStream in = new DataInputStream(Runtime.getRuntime().getClass().getResourceAsStream("/res/data/bulletBase"));
            Enemy.bulletFrames = new short[in.readShort()][][];
            for(int i = 0; i < Enemy.bulletFrames.length; i++)
            {
                Enemy.bulletFrames[i] = new short[in.readShort()][];
                for(int j = 0; j < Enemy.bulletFrames[i].length; j++)
                {
                    Enemy.bulletFrames[i][j] = new short[in.readShort()];
                    for(int k = 0; k < Enemy.bulletFrames[i][j].length; k++)
                        Enemy.bulletFrames[i][j][k] = in.readShort();

                }

            }

            Enemy.bulletModules = new short[in.readShort()][][];
            for(int i = 0; i < Enemy.bulletModules.length; i++)
            {
                Enemy.bulletModules[i] = new short[in.readShort()][];
                for(int j = 0; j < Enemy.bulletModules[i].length; j++)
                {
                    Enemy.bulletModules[i][j] = new short[in.readShort()];
                    for(int k = 0; k < Enemy.bulletModules[i][j].length; k++)
                        Enemy.bulletModules[i][j][k] = in.readShort();

                }

            }

            Enemy.bulletAnims = new short[in.readShort()][][];
            for(int i = 0; i < Enemy.bulletAnims.length; i++)
            {
                Enemy.bulletAnims[i] = new short[in.readShort()][];
                for(int j = 0; j < Enemy.bulletAnims[i].length; j++)
                {
                    Enemy.bulletAnims[i][j] = new short[in.readShort()];
                    for(int k = 0; k < Enemy.bulletAnims[i][j].length; k++)
                        Enemy.bulletAnims[i][j][k] = in.readShort();

                }

            }

            Enemy.hitBoxes = new int[in.readByte()][];
            for(int i = 0; i < Enemy.hitBoxes.length; i++)
            {
                Enemy.hitBoxes[i] = new int[in.readByte()];
                for(int j = 0; j < Enemy.hitBoxes[i].length; j++)
                    Enemy.hitBoxes[i][j] = in.readShort();

            }

            Enemy.attackProps = new int[in.readByte()][];
            for(int i = 0; i < Enemy.attackProps.length; i++)
            {
                Enemy.attackProps[i] = new int[in.readByte()];
                for(int j = 0; j < Enemy.attackProps[i].length; j++)
                    Enemy.attackProps[i][j] = in.readByte();

            }

            Enemy.spawnOffsets = new int[in.readByte()][];
            for(int i = 0; i < Enemy.spawnOffsets.length; i++)
            {
                Enemy.spawnOffsets[i] = new int[in.readByte()];
                for(int j = 0; j < Enemy.spawnOffsets[i].length; j++)
                    Enemy.spawnOffsets[i][j] = in.readByte();

            }

            in.close();
            System.gc();
        }
    }

    /**
     * Buffers the whole resource in memory first. That relies on available() returning the full
     * size, which holds for typical JAR resources; readFully fills the buffer.
     * Strings are read with readUTF, in modified UTF-8 with a two-byte length.
     */
    public static final void loadStringData()
    {
    	try {
    		
    		InputStream in = "".getClass().getResourceAsStream("/res/data/StringData");
    		byte[] buffer = new byte[in.available()];
    		new DataInputStream(in).readFully(buffer);
    		ByteArrayInputStream b = new ByteArrayInputStream(buffer);
    		DataInputStream dis = new DataInputStream(b);
    		// When the data is already loaded, the file is still read into memory but not parsed.
    		if (stringTable == null) {
    			stringTable = new String[dis.readShort()][];
    			for (int i = 0; i < stringTable.length; ++i) {
    				stringTable[i] = new String[dis.readShort()];
    				for (int j = 0; j < stringTable[i].length; ++j) {
    					stringTable[i][j] = dis.readUTF();
    				}
    			}
    		}
    		dis.close();
    		b.close();
    		in.close();
    		System.gc();
    	} catch (Exception e) {
    		System.out.println("Read loadStringArray Error: " + e);
    	}
    }

    /**
     * Same format and loading pattern as loadStringData, but for the loadData resource, filling
     * loadingStrings.
     */
    public static final void loadTextData()
    {
		try {
    		
    		InputStream in = "".getClass().getResourceAsStream("/res/data/loadData");
    		byte[] buffer = new byte[in.available()];
    		new DataInputStream(in).readFully(buffer);
    		ByteArrayInputStream b = new ByteArrayInputStream(buffer);
    		DataInputStream dis = new DataInputStream(b);
    		if (loadingStrings == null) {
    			loadingStrings = new String[dis.readShort()][];
    			for (int i = 0; i < loadingStrings.length; ++i) {
    				loadingStrings[i] = new String[dis.readShort()];
    				for (int j = 0; j < loadingStrings[i].length; ++j) {
    					loadingStrings[i][j] = dis.readUTF();
    				}
    			}
    		}
    		dis.close();
    		b.close();
    		in.close();
    		System.gc();
    	} catch (Exception e) {
    		System.out.println("Read loadStringArray Error: " + e);
    	}
    }
    //Goods Data
    public static final void loadGoodsData() throws Exception
    {
        DataInputStream in = new DataInputStream(Runtime.getRuntime().getClass().getResourceAsStream("/res/data/goodsInfo"));
        ActorFighter.dropIds = new byte[in.readByte()][];
        for(int i = 0; i < ActorFighter.dropIds.length; i++)
        {
            ActorFighter.dropIds[i] = new byte[in.readByte()];
            for(int j = 0; j < ActorFighter.dropIds[i].length; j++)
                ActorFighter.dropIds[i][j] = in.readByte();

        }

        SceneMap.cartoonParts = new short[in.readShort()][][];
        for(int i = 0; i < SceneMap.cartoonParts.length; i++)
        {
            SceneMap.cartoonParts[i] = new short[in.readShort()][];
            for(int j = 0; j < SceneMap.cartoonParts[i].length; j++)
            {
                SceneMap.cartoonParts[i][j] = new short[in.readShort()];
                for(int k = 0; k < SceneMap.cartoonParts[i][j].length; k++)
                    SceneMap.cartoonParts[i][j][k] = in.readShort();

            }

        }

        SceneMap.cartoonFrames = new short[in.readShort()][][];
        for(int i = 0; i < SceneMap.cartoonFrames.length; i++)
        {
            SceneMap.cartoonFrames[i] = new short[in.readShort()][];
            for(int j = 0; j < SceneMap.cartoonFrames[i].length; j++)
            {
                SceneMap.cartoonFrames[i][j] = new short[in.readShort()];
                for(int k = 0; k < SceneMap.cartoonFrames[i][j].length; k++)
                    SceneMap.cartoonFrames[i][j][k] = in.readShort();

            }

        }

        SceneMap.cartoonSequences = new byte[in.readByte()][];
        for(int i = 0; i < SceneMap.cartoonSequences.length; i++)
        {
            SceneMap.cartoonSequences[i] = new byte[in.readByte()];
            for(int j = 0; j < SceneMap.cartoonSequences[i].length; j++)
                SceneMap.cartoonSequences[i][j] = in.readByte();

        }

        in.close();
        System.gc();
    }

    //Effect Data
    public static final void loadEffectData() throws Exception
    {
        DataInputStream in = new DataInputStream(Runtime.getRuntime().getClass().getResourceAsStream("/res/data/effect"));

        effectFrames = new short[in.readInt()][][];
        for(int i = 0; i < effectFrames.length; i++)
        {
            effectFrames[i] = new short[in.readInt()][];
            for(int j = 0; j < effectFrames[i].length; j++)
            {
                effectFrames[i][j] = new short[in.readInt()];
                for(int k = 0; k < effectFrames[i][j].length; k++)
                    effectFrames[i][j][k] = in.readShort();

            }

        }

        effectModules = new short[in.readInt()][][];
        for(int i = 0; i < effectModules.length; i++)
        {
            effectModules[i] = new short[in.readInt()][];
            for(int j = 0; j < effectModules[i].length; j++)
            {
                effectModules[i][j] = new short[in.readInt()];
                for(int k = 0; k < effectModules[i][j].length; k++)
                    effectModules[i][j][k] = in.readShort();

            }

        }

        effectAnims = new short[in.readInt()][][];
        for(int i = 0; i < effectAnims.length; i++)
        {
            effectAnims[i] = new short[in.readInt()][];
            for(int j = 0; j < effectAnims[i].length; j++)
            {
                effectAnims[i][j] = new short[in.readInt()];
                for(int k = 0; k < effectAnims[i][j].length; k++)
                    effectAnims[i][j][k] = in.readShort();

            }

        }

        in.close();
        System.gc();
    }

    // read and write data mehtod
	public static final boolean saveGame(ActorFighter garuda) {
		System.out.println("<saveGame>");
		try {

			ByteArrayOutputStream b = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(b);
			// out task manager data.
			dos.writeInt(TaskManager.maxTasks);
			dos.writeBoolean(TaskManager.rewardClaimed);
			for (int i = 0; i < TaskManager.taskStatus.length; i++) {
				// Each entry is written as one byte, so values outside -128..127 come back changed
				// on load. The same applies to every writeByte below.
				dos.writeByte(TaskManager.taskStatus[i]);
			}
			// out garuda data
			for (int i = 0; i < 21; i++) {
				dos.writeShort(garuda.stats[i]);
			}
			for (int i = 0; i < garuda.actionQueue.length; i++) {
				dos.writeByte(garuda.actionQueue[i]);
			}

			for (int i = 0; i < DemoController.demoFlags.length; i++) {
				dos.writeByte(DemoController.demoFlags[i]);
			}

			for (int i = 0; i < (GameCanvas.itemCounts.length); i++) {
				dos.writeByte(GameCanvas.itemCounts[i]);
			}
			dos.writeShort(GameCanvas.points);
			dos.writeInt(GameCanvas.gold);

			for (int i = 0; i < GameCanvas.equipIds.length; i++) {
				dos.writeByte(GameCanvas.equipIds[i]);
			}
			dos.writeShort(GameCanvas.bossHp);
			dos.writeInt(GameCanvas.bossStep);
			for (int i = 0; i < GameCanvas.skillSlots.length; i++) {
				dos.writeByte(GameCanvas.skillSlots[i]);
			}
			dos.writeShort(GameCanvas.lives);
			dos.writeInt(GameCanvas.continues);
			dos.writeInt(GameCanvas.stageTime);
			dos.writeInt(GameCanvas.score);
			dos.writeBoolean(GameCanvas.musicOn);
			dos.writeByte(GameCanvas.difficulty);
			dos.writeBoolean(TaskManager.isFirstRun);
			// Written from getCurrentIndex() but restored straight into the currentIndex field, so
			// the two must refer to the same value for a round trip to hold.
			dos.writeByte(TaskManager.getCurrentIndex());
			for (int i = 0; i < GameScreens.skillLevels.length; i++) {
				dos.writeByte(GameScreens.skillLevels[i]);
			}
			dos.writeInt(GameCanvas.currentTask);
			// Jumper data.
			for (int i = 0; i < ActorFighter.skillBonuses.length; i++) {
				dos.writeByte(ActorFighter.skillBonuses[i]);
			}
			dos.writeInt(GameCanvas.savedX);
			dos.writeInt(GameCanvas.savedY);
			dos.writeBoolean(GameCanvas.bossDefeated);
			dos.writeByte(GameCanvas.playerState);
			byte[] sJumperData = b.toByteArray();
			b.close();
			dos.close();
			System.gc();
			// create / save 3win record
			RecordStore rs = RecordStore.openRecordStore("3win", true);
			// The first save adds the record, which the store numbers 1; later saves overwrite
			// record 1, so the store only ever holds one save.
			try {
				if (rs.getNumRecords() == 0) {
					rs.addRecord(sJumperData, 0, sJumperData.length);
				} else {
					rs.setRecord(1, sJumperData, 0, sJumperData.length);
				}
			} finally {
				rs.closeRecordStore();
			}
			return true;

		} catch (Exception err) {
			System.out.println("save game err--------" + err);
		}
		return false;
	}
	
	/**
	 * Restores the fields written by saveGame in exactly the same order and widths; any change to
	 * one method must be mirrored in the other or every later field shifts. Returns false and
	 * leaves already-read fields overwritten if the record is shorter than expected, since readers
	 * throw at end of data partway through.
	 */
	public static final boolean loadGame(ActorFighter garuda) {
		System.out.println("<readGame>");

		try {
			// Opening with false throws RecordStoreNotFoundException when no save exists yet,
			// which lands in the catch and returns false; the null check never triggers for that
			// case.
			RecordStore rs = RecordStore.openRecordStore("3win", false);
			if (rs == null) {
				return false;
			}
			// Array lengths are not stored in the record, so the current lengths of taskStatus,
			// actionQueue, demoFlags and the other arrays decide how many bytes are read. Changing
			// any of those lengths makes existing saves unreadable or misaligned.
			ByteArrayInputStream b = new ByteArrayInputStream(rs.getRecord(1));
			rs.closeRecordStore();
			DataInputStream dis = new DataInputStream(b);

			// read task manager data
			TaskManager.maxTasks = dis.readInt();
			TaskManager.rewardClaimed = dis.readBoolean();
			for (int i = 0; i < TaskManager.taskStatus.length; i++) {
				TaskManager.taskStatus[i] = dis.readByte();
			}
			// read garuda data.
			for (int i = 0; i < 21; i++) {
				garuda.stats[i] = dis.readShort();
			}

			for (int i = 0; i < garuda.actionQueue.length; i++) {
				// Goes through setQueueEntry rather than a direct store, unlike the other arrays,
				// so any side effects of that setter run during loading.
				garuda.setQueueEntry(dis.readByte(), i);
			}

			for (int i = 0; i < DemoController.demoFlags.length; i++) {
				DemoController.demoFlags[i] = dis.readByte();
			}
			// read player extras.
			for (int i = 0; i < GameCanvas.itemCounts.length; i++) {
				GameCanvas.itemCounts[i] = dis.readByte();
			}
			GameCanvas.points = dis.readShort();
			GameCanvas.gold = dis.readInt();

			for (int i = 0; i < GameCanvas.equipIds.length; i++) {
				GameCanvas.equipIds[i] = dis.readByte();
			}
			GameCanvas.bossHp = dis.readShort();
			GameCanvas.bossStep = dis.readInt();
			for (int i = 0; i < GameCanvas.skillSlots.length; i++) {
				GameCanvas.skillSlots[i] = dis.readByte();
			}
			GameCanvas.lives = dis.readShort();
			GameCanvas.continues = dis.readInt();
			GameCanvas.stageTime = dis.readInt();
			GameCanvas.score = dis.readInt();
			GameCanvas.musicOn = dis.readBoolean();
			GameCanvas.difficulty = dis.readByte();
			TaskManager.isFirstRun = dis.readBoolean();
			TaskManager.currentIndex = dis.readByte();
			for (int i = 0; i < GameScreens.skillLevels.length; i++) {
				GameScreens.skillLevels[i] = dis.readByte();
			}
			GameCanvas.currentTask = dis.readInt();
			// read Jumper data.
			for (int i = 0; i < ActorFighter.skillBonuses.length; i++) {
				ActorFighter.skillBonuses[i] = dis.readByte();
			}
			GameCanvas.savedX = dis.readInt();
			GameCanvas.savedY = dis.readInt();
			GameCanvas.bossDefeated = dis.readBoolean();
			GameCanvas.playerState = dis.readByte();

			b.close();
			dis.close();
			System.gc();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			System.err.println("readGame error " + e);
		}
		return false;
	}

    /**
     * Saves the boss flag.
     *
     * @return true when the flag was stored
     */
	public static final boolean saveBossFlag() {
		System.out.println("<saveGame>");
		try {

			ByteArrayOutputStream b = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(b);
			// out boss flag.
			dos.writeBoolean(GameEventManager.bossFell);
			byte[] sJumperData = b.toByteArray();
			b.close();
			dos.close();
			System.gc();
			// create / save boss record
			RecordStore rs = RecordStore.openRecordStore("boss", true);
			try {
				if (rs.getNumRecords() == 0) {
					rs.addRecord(sJumperData, 0, sJumperData.length);
				} else {
					rs.setRecord(1, sJumperData, 0, sJumperData.length);
				}
			} finally {
				rs.closeRecordStore();
			}
			return true;

		} catch (Exception err) {
			System.out.println("saveLine err--------" + err);
		}
		return false;
	}

    /**
     * Load music resources.
     */
    public static final void loadMusic() {
    	try {
    		if (musicPlayers[0] == null) {
    			musicPlayers[0] = Manager.createPlayer(Runtime
    					.getRuntime().getClass().getResourceAsStream("/res/game1.mid"),
    					"audio/midi");
    			musicPlayers[0].realize();
    			musicPlayers[0].prefetch();
    		}
    		if (musicPlayers[1] == null) {
    			musicPlayers[1] = Manager.createPlayer(Runtime
    					.getRuntime().getClass().getResourceAsStream("/res/game2.mid"),
    					"audio/midi");
    			musicPlayers[1].realize();
    			musicPlayers[1].prefetch();
    		}
    	} catch (Exception err) {
    		System.out.println("load music = " + err);
    	}
    }

    /**
     * A loop count of -1 loops without end. The index must be 0 or 1 and its player must exist; a
     * null player throws NullPointerException, which the MediaException catch does not handle.
     */
    public static final void playMusic(int aiMusicIndex) {
    	try {
    		musicPlayers[aiMusicIndex].prefetch();
    		musicPlayers[aiMusicIndex].setLoopCount(-1);
    		musicPlayers[aiMusicIndex].start();
    		musicPlaying[aiMusicIndex] = true;

    	} catch (MediaException e) {
    		System.err.println("music err: " + e + " " + aiMusicIndex);
    	}
    }

    /**
     * The player is always stopped. With abPlaying false, the musicPlaying flag is left set, so
     * stopAllMusic will still try to stop that track later.
     */
    public static final void stopMusic(int aiMusicIndex, boolean abPlaying) {
    	try {
    		musicPlayers[aiMusicIndex].prefetch();
    		musicPlayers[aiMusicIndex].stop();
    		if (!abPlaying) {
    			return;
    		}
    		musicPlaying[aiMusicIndex] = false;
    	} catch (MediaException e) {          
    		System.out.println("stopMusic error = " + e);
    	}
    }

    /**
     * Stops only the tracks flagged as playing and clears their flags.
     */
    public static final void stopAllMusic() {
    	if (musicPlaying[0]) {
    		stopMusic(0, true);
    	}
    	if (musicPlaying[1]) {
    		stopMusic(1, true);
    	}        
    }

    /**
     * Reads the flag stored by savePayFlag. When the "xy" store does not exist, opening throws,
     * the catch prints the error and payPaid keeps its current value.
     */
    public static final void loadPayFlag() {
        try {
			RecordStore rs = RecordStore.openRecordStore("xy", false);
			if (rs == null) {
				return;
			}
			ByteArrayInputStream b = new ByteArrayInputStream(rs
					.getRecord(1));
			DataInputStream dis = new DataInputStream(b);
			// read pay flag
			GameCanvas.payPaid = dis.readBoolean();
			System.out.println(" read: " + (GameCanvas.payPaid));
			b.close();
			dis.close();
			rs.closeRecordStore();
		} catch (Exception e) {
			System.out.println(" load loadPayFlag err:" + e);
		}
	}

    /**
     * Writes GameCanvas.payPaid as one boolean into record 1 of the "xy" store. Failures are only
     * printed, so the caller cannot tell whether the flag was stored.
     */
    public static final void savePayFlag() {
		ByteArrayOutputStream b = null;
		DataOutputStream dos = null;
		try {
			b = new ByteArrayOutputStream();
			dos = new DataOutputStream(b);
			// out pay paid flag.
			dos.writeBoolean(GameCanvas.payPaid);

			// create / save xy record
			RecordStore rs = RecordStore.openRecordStore("xy", true);
			byte[] buf = b.toByteArray();
			if (rs.getNumRecords() == 0) {
				rs.addRecord(buf, 0, buf.length);
			} else {
				rs.setRecord(1, buf, 0, buf.length);
			}
			rs.closeRecordStore();
			b.close();
			dos.close();
		} catch (Exception e) {
			e.printStackTrace();
			
		}
	}
}
