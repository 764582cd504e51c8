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
    public static int[][][] otherSets;       
    public static int[][][] otherTables;
    public static int[][][] otherGroups;
    public static int[][] otherRows;
    public static int[][] otherColumns;
    public static byte[][] otherBytes;
    public static int[][] otherLists;
    public static int[] otherValues;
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
  		DataInputStream datainputstream = new DataInputStream(Runtime.getRuntime().getClass().getResourceAsStream("/res/data/otherData"));
  		int i;
  		otherTables = new int[datainputstream.readInt()][][];
  		for(i = 0; i < otherTables.length; i++){
  			otherTables[i] = new int[datainputstream.readInt()][];
  			for(int k = 0; k < otherTables[i].length; k++){
  				otherTables[i][k] = new int[datainputstream.readInt()];
  				for(int i1 = 0; i1 < otherTables[i][k].length; i1++)
  					otherTables[i][k][i1] = datainputstream.readInt();

  			}

  		}
  		otherGroups = new int[datainputstream.readInt()][][];
  		for(i = 0; i < otherGroups.length; i++)
  		{
  			otherGroups[i] = new int[datainputstream.readInt()][];
  			for(int j = 0; j < otherGroups[i].length; j++)
  			{
  				otherGroups[i][j] = new int[datainputstream.readInt()];
  				for(int l = 0; l < otherGroups[i][j].length; l++)
  					otherGroups[i][j][l] = datainputstream.readInt();

  			}

  		}

  		otherSets = new int[datainputstream.readInt()][][];
  		for(i = 0; i < otherSets.length; i++)
  		{
  			otherSets[i] = new int[datainputstream.readInt()][];
  			for(int k = 0; k < otherSets[i].length; k++)
  			{
  				otherSets[i][k] = new int[datainputstream.readInt()];
  				for(int i1 = 0; i1 < otherSets[i][k].length; i1++)
  					otherSets[i][k][i1] = datainputstream.readInt();

  			}

  		}

  		otherBytes = new byte[datainputstream.readInt()][];
  		for(i = 0; i < otherBytes.length; i++)
  		{
  			otherBytes[i] = new byte[datainputstream.readInt()];
  			for(int j = 0; j < otherBytes[i].length; j++)
  				otherBytes[i][j] = datainputstream.readByte();

  		}

  		otherRows = new int[datainputstream.readInt()][];
  		for(i = 0; i < otherRows.length; i++)
  		{
  			otherRows[i] = new int[datainputstream.readInt()];
  			for(int k = 0; k < otherRows[i].length; k++)
  				otherRows[i][k] = datainputstream.readInt();

  		}

  		otherValues = new int[datainputstream.readInt()];
  		for(i = 0; i < otherValues.length; i++)
  			otherValues[i] = datainputstream.readInt();

  		otherColumns = new int[datainputstream.readInt()][];
  		for(i = 0; i < otherColumns.length; i++)
  		{
  			otherColumns[i] = new int[datainputstream.readInt()];
  			for(int k = 0; k < otherColumns[i].length; k++)
  				otherColumns[i][k] = datainputstream.readInt();

  		}

  		otherLists = new int[datainputstream.readInt()][];
  		for(i = 0; i < otherLists.length; i++)
  		{
  			otherLists[i] = new int[datainputstream.readInt()];
  			for(int k = 0; k < otherLists[i].length; k++)
  				otherLists[i][k] = datainputstream.readInt();

  		}

  		datainputstream.close();
  		System.gc();
  	}

    //Map base
    public static final void loadMapBase() throws Exception
    {
        // Several tables here are preceded by one flag byte per row; a flag of 1 stores a null row
        // and reads nothing for it, so callers must null-check those rows. Sections must be read
        // in file order because nothing in the stream marks where one ends.
        DataInputStream datainputstream = new DataInputStream(Runtime.getRuntime().getClass().getResourceAsStream("/res/data/mapbase"));
        int i;
        byte abyte0[] = new byte[i = datainputstream.readInt()];
        for(int i1 = 0; i1 < abyte0.length; i1++)
            abyte0[i1] = datainputstream.readByte();

        mapLayerData = new short[i][];
        for(i = 0; i < mapLayerData.length; i++)
        {
            if(abyte0[i] != 1)
            {
                // Row lengths come from readShort, which is signed. A length above 32767 would be
                // read as negative, and the array allocation would then throw.
                mapLayerData[i] = new short[datainputstream.readShort()];
                for(int j = 0; j < mapLayerData[i].length; j++)
                    mapLayerData[i][j] = datainputstream.readShort();

            } else
            {
                mapLayerData[i] = null;
            }
        }

        mapBaseData = new short[datainputstream.readInt()][];
        for(i = 0; i < mapBaseData.length; i++)
        {
            mapBaseData[i] = new short[datainputstream.readShort()];
            for(int k = 0; k < mapBaseData[i].length; k++)
                mapBaseData[i][k] = datainputstream.readShort();

        }

        byte abyte1[] = new byte[i = datainputstream.readInt()];
        for(int l = 0; l < abyte1.length; l++)
            abyte1[l] = datainputstream.readByte();

        mapGroundIds = new short[i][];
        for(i = 0; i < mapGroundIds.length; i++)
        {
            if(abyte1[i] != 1)
            {
                mapGroundIds[i] = new short[datainputstream.readShort()];
                for(int i1 = 0; i1 < mapGroundIds[i].length; i1++)
                    mapGroundIds[i][i1] = datainputstream.readShort();

            } else
            {
                mapGroundIds[i] = null;
            }
        }

        mapIndexList = new short[datainputstream.readInt()];
        for(i = 0; i < mapIndexList.length; i++)
            mapIndexList[i] = datainputstream.readShort();

        mapValueList = new short[datainputstream.readInt()];
        for(i = 0; i < mapValueList.length; i++)
            mapValueList[i] = datainputstream.readShort();

        mapObjects = new short[datainputstream.readInt()][];
        for(i = 0; i < mapObjects.length; i++)
        {
            mapObjects[i] = new short[datainputstream.readShort()];
            for(int j1 = 0; j1 < mapObjects[i].length; j1++)
                mapObjects[i][j1] = datainputstream.readShort();

        }

        byte abyte2[] = new byte[i = datainputstream.readInt()];
        for(int k1 = 0; k1 < abyte2.length; k1++)
            abyte2[k1] = datainputstream.readByte();

        mapObjectPicIds = new short[i][];
        for(i = 0; i < mapObjectPicIds.length; i++)
        {
            if(abyte2[i] != 1)
            {
                mapObjectPicIds[i] = new short[datainputstream.readShort()];
                for(int l1 = 0; l1 < mapObjectPicIds[i].length; l1++)
                    mapObjectPicIds[i][l1] = datainputstream.readShort();

            } else
            {
                mapObjectPicIds[i] = null;
            }
        }

        byte abyte3[] = new byte[i = datainputstream.readInt()];
        for(int i2 = 0; i2 < abyte3.length; i2++)
            abyte3[i2] = datainputstream.readByte();

        mapAreaData = new short[i][];
        for(i = 0; i < mapAreaData.length; i++)
        {
            if(abyte3[i] != 1)
            {
                mapAreaData[i] = new short[datainputstream.readShort()];
                for(int j2 = 0; j2 < mapAreaData[i].length; j2++)
                    mapAreaData[i][j2] = datainputstream.readShort();

            } else
            {
                mapAreaData[i] = null;
            }
        }

        byte abyte4[] = new byte[i = datainputstream.readInt()];
        for(int k2 = 0; k2 < abyte4.length; k2++)
            abyte4[k2] = datainputstream.readByte();

        mapLights = new short[i][];
        for(i = 0; i < mapLights.length; i++)
        {
            if(abyte4[i] != 1)
            {
                mapLights[i] = new short[datainputstream.readShort()];
                for(int l2 = 0; l2 < mapLights[i].length; l2++)
                    mapLights[i][l2] = datainputstream.readShort();

            } else
            {
                mapLights[i] = null;
            }
        }

        // These three-level tables use short counts at every level but int elements, unlike the
        // map tables above, which use int outer counts and short elements.
        SceneMap.objectData = new int[datainputstream.readShort()][][];
        for(i = 0; i < SceneMap.objectData.length; i++)
        {
            SceneMap.objectData[i] = new int[datainputstream.readShort()][];
            for(int i3 = 0; i3 < SceneMap.objectData[i].length; i3++)
            {
                SceneMap.objectData[i][i3] = new int[datainputstream.readShort()];
                for(int j3 = 0; j3 < SceneMap.objectData[i][i3].length; j3++)
                    SceneMap.objectData[i][i3][j3] = datainputstream.readInt();

            }

        }

        SceneMap.groundData = new int[datainputstream.readShort()][][];
        for(i = 0; i < SceneMap.groundData.length; i++)
        {
            SceneMap.groundData[i] = new int[datainputstream.readShort()][];
            for(int j3 = 0; j3 < SceneMap.groundData[i].length; j3++)
            {
                SceneMap.groundData[i][j3] = new int[datainputstream.readShort()];
                for(int k3 = 0; k3 < SceneMap.groundData[i][j3].length; k3++)
                    SceneMap.groundData[i][j3][k3] = datainputstream.readInt();

            }

        }

        SceneMap.backData = new int[datainputstream.readShort()][][];
        for(i = 0; i < SceneMap.backData.length; i++)
        {
            SceneMap.backData[i] = new int[datainputstream.readShort()][];
            for(int k3 = 0; k3 < SceneMap.backData[i].length; k3++)
            {
                SceneMap.backData[i][k3] = new int[datainputstream.readShort()];
                for(int l3 = 0; l3 < SceneMap.backData[i][k3].length; l3++)
                    SceneMap.backData[i][k3][l3] = datainputstream.readInt();

            }

        }

        Door.grid = new int[datainputstream.readShort()][][];
        for(i = 0; i < Door.grid.length; i++)
        {
            Door.grid[i] = new int[datainputstream.readShort()][];
            for(int k3 = 0; k3 < Door.grid[i].length; k3++)
            {
                Door.grid[i][k3] = new int[datainputstream.readShort()];
                for(int l3 = 0; l3 < Door.grid[i][k3].length; l3++)
                    Door.grid[i][k3][l3] = datainputstream.readInt();

            }

        }

        byte abyte5[] = new byte[i = datainputstream.readInt()];
        for(int i4 = 0; i4 < abyte5.length; i4++)
            abyte5[i4] = datainputstream.readByte();

        SceneMap.rollData = new short[i][];
        for(i = 0; i < SceneMap.rollData.length; i++)
        {
            if(abyte5[i] != 1)
            {
                SceneMap.rollData[i] = new short[datainputstream.readShort()];
                for(int j4 = 0; j4 < SceneMap.rollData[i].length; j4++)
                    SceneMap.rollData[i][j4] = datainputstream.readShort();

            } else
            {
                SceneMap.rollData[i] = null;
            }
        }

        datainputstream.close();
        System.gc();
    }

    //enemy data
    public static final void loadEnemyInfo(int i) throws Exception
    {
        // The skip table must be loaded first because loadEnemyData uses enemyInfoOffsets to jump
        // to the wanted block.
        loadEnemyInfoSkip();
        loadEnemyData(i);
    }

    /**
     * For normal stages, each slot whose taskScenes entry equals i selects a block through taskEnemyBlocks. A
     * block is read from its byte offset, given as a length-prefixed array of shorts. The stream
     * is never rewound, so the skip is relative to the current position. Only the first matching
     * slot reads from the right place.
     */
    private static void loadEnemyData(int i) throws Exception
    {
        DataInputStream datainputstream = new DataInputStream(Runtime.getRuntime().getClass().getResourceAsStream("/res/data/enemyInfo"));
        // Stage 30 never reads a block and always ends with an empty enemyInfo.
        if(GameCanvas.currentTask != 30)
        {
            for(int j = 0; j < TaskManager.taskScenes[GameCanvas.currentTask].length; j++)
                if(TaskManager.taskScenes[GameCanvas.currentTask][j] == i)
                {
                    if(TaskManager.taskEnemyBlocks[GameCanvas.currentTask][j] != -1)
                    {
                        // The offset counts bytes from the start of the file, which matches the
                        // stream position only when this is the first read on a freshly opened
                        // stream.
                        datainputstream.skip(enemyInfoOffsets[TaskManager.taskEnemyBlocks[GameCanvas.currentTask][j]]);
                        enemyInfo = new short[datainputstream.readInt()];
                        for(int k = 0; k < enemyInfo.length; k++)
                            enemyInfo[k] = datainputstream.readShort();

                        continue;
                    }
                    enemyInfo = new short[0];
                    for(int k = 0; k < enemyInfo.length; k++)
                        enemyInfo[k] = datainputstream.readShort();

                }

        } else
        {
            int k = 0;
            enemyInfo = new short[0];              
            for(int l = 0; l < enemyInfo.length; l++)
                enemyInfo[l] = datainputstream.readShort();

        }
        datainputstream.close();
        System.gc();
    }

    /**
     * The first short goes into ActorFighter.timers[7]. It is followed by an int count and that
     * many int byte offsets into the enemyInfo file.
     */
    private static void loadEnemyInfoSkip() throws Exception
    {
        DataInputStream datainputstream = new DataInputStream(Runtime.getRuntime().getClass().getResourceAsStream("/res/data/enemyInfoSkip"));
        ActorFighter.timers[7] = datainputstream.readShort();
        enemyInfoOffsets = new int[datainputstream.readInt()];
        for(int i = 0; i < enemyInfoOffsets.length; i++)
            enemyInfoOffsets[i] = datainputstream.readInt();

        datainputstream.close();
        System.gc();
    }
  	
    //actor data
    public static final void loadActorData() throws Exception
    {
        if(actorFrames == null)
        {
            DataInputStream datainputstream = new DataInputStream(Runtime.getRuntime().getClass().getResourceAsStream("/res/data/actor")); 
            int i;
            actorFrames = new short[i = datainputstream.readInt()][][];
            for(i = 0; i < actorFrames.length; i++)
            {
                actorFrames[i] = new short[datainputstream.readInt()][];
                for(int j = 0; j < actorFrames[i].length; j++)
                {
                    actorFrames[i][j] = new short[datainputstream.readInt()];
                    for(int k = 0; k < actorFrames[i][j].length; k++)
                        actorFrames[i][j][k] = datainputstream.readShort();

                }

            }

            actorModules = new short[i = datainputstream.readInt()][][];
            for(i = 0; i < actorModules.length; i++)
            {
                actorModules[i] = new short[datainputstream.readInt()][];
                for(int l = 0; l < actorModules[i].length; l++)
                {
                    actorModules[i][l] = new short[datainputstream.readInt()];
                    for(int i1 = 0; i1 < actorModules[i][l].length; i1++)
                        actorModules[i][l][i1] = datainputstream.readShort();

                }

            }

            actorAnims = new short[i = datainputstream.readInt()][][];
            for(i = 0; i < actorAnims.length; i++)
            {
                actorAnims[i] = new short[datainputstream.readInt()][];
                for(int j1 = 0; j1 < actorAnims[i].length; j1++)
                {
                    actorAnims[i][j1] = new short[datainputstream.readInt()];
                    for(int l1 = 0; l1 < actorAnims[i][j1].length; l1++)
                        actorAnims[i][j1][l1] = datainputstream.readShort();

                }

            }

            datainputstream.close();
            System.gc();
        }
    }

    //wepon data
    public static final void loadWeaponData() throws Exception
    {
        if(weaponFrames == null)
        {
            DataInputStream datainputstream = new DataInputStream(Runtime.getRuntime().getClass().getResourceAsStream("/res/data/weaponBase"));
            weaponFrames = new short[datainputstream.readShort()][][];
            for(int i = 0; i < weaponFrames.length; i++)
            {
                weaponFrames[i] = new short[datainputstream.readShort()][];
                for(int k = 0; k < weaponFrames[i].length; k++)
                {
                    weaponFrames[i][k] = new short[datainputstream.readShort()];
                    for(int j1 = 0; j1 < weaponFrames[i][k].length; j1++)
                        weaponFrames[i][k][j1] = datainputstream.readShort();

                }

            }

            weaponModules = new short[datainputstream.readShort()][][];
            for(int j = 0; j < weaponModules.length; j++)
            {
                weaponModules[j] = new short[datainputstream.readShort()][];
                for(int l = 0; l < weaponModules[j].length; l++)
                {
                    weaponModules[j][l] = new short[datainputstream.readShort()];
                    for(int k1 = 0; k1 < weaponModules[j][l].length; k1++)
                        weaponModules[j][l][k1] = datainputstream.readShort();

                }

            }

            weaponAnims = new short[datainputstream.readShort()][][];
            for(int k = 0; k < weaponAnims.length; k++)
            {
                weaponAnims[k] = new short[datainputstream.readShort()][];
                for(int i1 = 0; i1 < weaponAnims[k].length; i1++)
                {
                    weaponAnims[k][i1] = new short[datainputstream.readShort()];
                    for(int l1 = 0; l1 < weaponAnims[k][i1].length; l1++)
                        weaponAnims[k][i1][l1] = datainputstream.readShort();

                }

            }

            // A count byte of 128 or more reads as negative and the allocation throws.
            weaponTable = new int[datainputstream.readByte()][];
            for(int l = 0; l < weaponTable.length; l++)
            {
                weaponTable[l] = new int[datainputstream.readByte()];
                for(int j1 = 0; j1 < weaponTable[l].length; j1++)
                    weaponTable[l][j1] = datainputstream.readInt();

            }

            datainputstream.close();
            System.gc();
        }
    }

    //npc data
    public static final void loadNpcData() throws Exception
    {
        DataInputStream datainputstream = new DataInputStream(Runtime.getRuntime().getClass().getResourceAsStream("/res/data/npcBase"));     
        ActorWalker.walkFrames = new short[datainputstream.readShort()][][];
        for(int i = 0; i < ActorWalker.walkFrames.length; i++)
        {
            ActorWalker.walkFrames[i] = new short[datainputstream.readShort()][];
            for(int k = 0; k < ActorWalker.walkFrames[i].length; k++)
            {
                ActorWalker.walkFrames[i][k] = new short[datainputstream.readShort()];
                for(int j1 = 0; j1 < ActorWalker.walkFrames[i][k].length; j1++)
                    ActorWalker.walkFrames[i][k][j1] = datainputstream.readShort();

            }

        }

        ActorWalker.idleFrames = new short[datainputstream.readShort()][][];
        for(int j = 0; j < ActorWalker.idleFrames.length; j++)
        {
            ActorWalker.idleFrames[j] = new short[datainputstream.readShort()][];
            for(int l = 0; l < ActorWalker.idleFrames[j].length; l++)
            {
                ActorWalker.idleFrames[j][l] = new short[datainputstream.readShort()];
                for(int k1 = 0; k1 < ActorWalker.idleFrames[j][l].length; k1++)
                    ActorWalker.idleFrames[j][l][k1] = datainputstream.readShort();

            }

        }

        ActorWalker.runFrames = new short[datainputstream.readShort()][][];
        for(int k = 0; k < ActorWalker.runFrames.length; k++)
        {
            ActorWalker.runFrames[k] = new short[datainputstream.readShort()][];
            for(int i1 = 0; i1 < ActorWalker.runFrames[k].length; i1++)
            {
                ActorWalker.runFrames[k][i1] = new short[datainputstream.readShort()];
                for(int l1 = 0; l1 < ActorWalker.runFrames[k][i1].length; l1++)
                    ActorWalker.runFrames[k][i1][l1] = datainputstream.readShort();

            }

        }

        // A failure inside animTable is only printed, so the NPC data stays usable with a partly
        // filled animTable. Every other error in this method propagates to the caller.
        try
        {
            ActorWalker.animTable = new short[datainputstream.readShort()][][];
            for(int l = 0; l < ActorWalker.animTable.length; l++)
            {
                ActorWalker.animTable[l] = new short[datainputstream.readShort()][];
                for(int i2 = 0; i2 < ActorWalker.animTable[l].length; i2++)
                {
                    ActorWalker.animTable[l][i2] = new short[datainputstream.readShort()];
                    for(int j2 = 0; j2 < ActorWalker.animTable[l][i2].length; j2++)
                        ActorWalker.animTable[l][i2][j2] = datainputstream.readShort();

                }

            }

        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        datainputstream.close();
        System.gc();
    }

    //demo data
    public static final void loadDemoData() throws Exception
    {
        System.out.println("loadDemoData");
        DataInputStream datainputstream = new DataInputStream(Runtime.getRuntime().getClass().getResourceAsStream("/res/data/demoBase"));
        DemoController.demoTriggers = new short[datainputstream.readByte()][];
        for(int i = 0; i < DemoController.demoTriggers.length; i++)
        {
            DemoController.demoTriggers[i] = new short[datainputstream.readByte()];
            for(int k = 0; k < DemoController.demoTriggers[i].length; k++)
                DemoController.demoTriggers[i][k] = datainputstream.readShort();

        }

        DemoController.demoStartPositions = new short[datainputstream.readByte()][];
        for(int j = 0; j < DemoController.demoStartPositions.length; j++)
        {
            DemoController.demoStartPositions[j] = new short[datainputstream.readByte()];
            for(int l = 0; l < DemoController.demoStartPositions[j].length; l++)
                DemoController.demoStartPositions[j][l] = datainputstream.readShort();

        }

        DemoController.roleActions = new int[datainputstream.readShort()][][][];
        for(int k = 0; k < DemoController.roleActions.length; k++)
        {
            DemoController.roleActions[k] = new int[datainputstream.readShort()][][];
            for(int i1 = 0; i1 < DemoController.roleActions[k].length; i1++)
            {
                DemoController.roleActions[k][i1] = new int[datainputstream.readShort()][];
                for(int l1 = 0; l1 < DemoController.roleActions[k][i1].length; l1++)
                {
                    DemoController.roleActions[k][i1][l1] = new int[datainputstream.readShort()];
                    for(int j2 = 0; j2 < DemoController.roleActions[k][i1][l1].length; j2++)
                        DemoController.roleActions[k][i1][l1][j2] = datainputstream.readInt();

                }

            }

        }

        int i;
        byte abyte0[] = new byte[i = datainputstream.readByte()];
        for(int i2 = 0; i2 < abyte0.length; i2++)
            abyte0[i2] = datainputstream.readByte();

        DemoController.demoEnemyLayouts = new short[i][];
        for(i = 0; i < DemoController.demoEnemyLayouts.length; i++)
        {
            if(abyte0[i] != 1)
            {
                DemoController.demoEnemyLayouts[i] = new short[datainputstream.readByte()];
                for(int j1 = 0; j1 < DemoController.demoEnemyLayouts[i].length; j1++)
                    DemoController.demoEnemyLayouts[i][j1] = datainputstream.readShort();

            } else
            {
                DemoController.demoEnemyLayouts[i] = null;
            }
        }

        DemoController.enemyActions = new int[datainputstream.readShort()][][][];
        for(i = 0; i < DemoController.enemyActions.length; i++)
        {
            DemoController.enemyActions[i] = new int[datainputstream.readShort()][][];
            for(int k2 = 0; k2 < DemoController.enemyActions[i].length; k2++)
            {
                DemoController.enemyActions[i][k2] = new int[datainputstream.readShort()][];
                for(int l2 = 0; l2 < DemoController.enemyActions[i][k2].length; l2++)
                {
                    DemoController.enemyActions[i][k2][l2] = new int[datainputstream.readShort()];
                    for(int i3 = 0; i3 < DemoController.enemyActions[i][k2][l2].length; i3++)
                        DemoController.enemyActions[i][k2][l2][i3] = datainputstream.readInt();

                }

            }

        }

        DemoController.npcActions = new int[datainputstream.readShort()][][][];
        for(i = 0; i < DemoController.npcActions.length; i++)
        {
            DemoController.npcActions[i] = new int[datainputstream.readShort()][][];
            for(int j3 = 0; j3 < DemoController.npcActions[i].length; j3++)
            {
                DemoController.npcActions[i][j3] = new int[datainputstream.readShort()][];
                for(int k3 = 0; k3 < DemoController.npcActions[i][j3].length; k3++)
                {
                    DemoController.npcActions[i][j3][k3] = new int[datainputstream.readShort()];
                    for(int l3 = 0; l3 < DemoController.npcActions[i][j3][k3].length; l3++)
                        DemoController.npcActions[i][j3][k3][l3] = datainputstream.readInt();

                }

            }

        }

        DemoController.npcTable = new short[datainputstream.readShort()][][];
        for(i = 0; i < DemoController.npcTable.length; i++)
        {
            DemoController.npcTable[i] = new short[datainputstream.readShort()][];
            for(int i4 = 0; i4 < DemoController.npcTable[i].length; i4++)
            {
                DemoController.npcTable[i][i4] = new short[datainputstream.readShort()];
                for(int j4 = 0; j4 < DemoController.npcTable[i][i4].length; j4++)
                    DemoController.npcTable[i][i4][j4] = datainputstream.readShort();

            }

        }

        datainputstream.close();
        System.gc();
    }

    //trap data
    public static final void loadTrapData() throws Exception
    {
        DataInputStream datainputstream = new DataInputStream(Runtime.getRuntime().getClass().getResourceAsStream("/res/data/trapBase"));
        StageObject.anims1 = new short[datainputstream.readShort()][][];
        for(int i = 0; i < StageObject.anims1.length; i++)
        {
            StageObject.anims1[i] = new short[datainputstream.readShort()][];
            for(int k = 0; k < StageObject.anims1[i].length; k++)
            {
                StageObject.anims1[i][k] = new short[datainputstream.readShort()];
                for(int j1 = 0; j1 < StageObject.anims1[i][k].length; j1++)
                    StageObject.anims1[i][k][j1] = datainputstream.readShort();

            }

        }

        StageObject.anims2 = new short[datainputstream.readShort()][][];
        for(int j = 0; j < StageObject.anims2.length; j++)
        {
            StageObject.anims2[j] = new short[datainputstream.readShort()][];
            for(int l = 0; l < StageObject.anims2[j].length; l++)
            {
                StageObject.anims2[j][l] = new short[datainputstream.readShort()];
                for(int k1 = 0; k1 < StageObject.anims2[j][l].length; k1++)
                    StageObject.anims2[j][l][k1] = datainputstream.readShort();

            }

        }

        StageObject.anims3 = new short[datainputstream.readShort()][][];
        for(int k = 0; k < StageObject.anims3.length; k++)
        {
            StageObject.anims3[k] = new short[datainputstream.readShort()][];
            for(int i1 = 0; i1 < StageObject.anims3[k].length; i1++)
            {
                StageObject.anims3[k][i1] = new short[datainputstream.readShort()];
                for(int l1 = 0; l1 < StageObject.anims3[k][i1].length; l1++)
                    StageObject.anims3[k][i1][l1] = datainputstream.readShort();

            }

        }

        StageObject.anims4 = new short[datainputstream.readShort()][][];
        for(int l = 0; l < StageObject.anims4.length; l++)
        {
            StageObject.anims4[l] = new short[datainputstream.readShort()][];
            for(int i2 = 0; i2 < StageObject.anims4[l].length; i2++)
            {
                StageObject.anims4[l][i2] = new short[datainputstream.readShort()];
                for(int j2 = 0; j2 < StageObject.anims4[l][i2].length; j2++)
                    StageObject.anims4[l][i2][j2] = datainputstream.readShort();

            }

        }

        datainputstream.close();
        System.gc();
    }
    
    //Bullet data
    public static final void loadBulletData() throws Exception
    {
        if(Enemy.frameSetA == null)
        {
            DataInputStream datainputstream = new DataInputStream(Runtime.getRuntime().getClass().getResourceAsStream("/res/data/bulletBase"));
            Enemy.frameSetA = new short[datainputstream.readShort()][][];
            for(int i = 0; i < Enemy.frameSetA.length; i++)
            {
                Enemy.frameSetA[i] = new short[datainputstream.readShort()][];
                for(int i4 = 0; i4 < Enemy.frameSetA[i].length; i4++)
                {
                    Enemy.frameSetA[i][i4] = new short[datainputstream.readShort()];
                    for(int j4 = 0; j4 < Enemy.frameSetA[i][i4].length; j4++)
                        Enemy.frameSetA[i][i4][j4] = datainputstream.readShort();

                }

            }

            Enemy.frameSetB = new short[datainputstream.readShort()][][];
            for(int j = 0; j < Enemy.frameSetB.length; j++)
            {
                Enemy.frameSetB[j] = new short[datainputstream.readShort()][];
                for(int k4 = 0; k4 < Enemy.frameSetB[j].length; k4++)
                {
                    Enemy.frameSetB[j][k4] = new short[datainputstream.readShort()];
                    for(int l4 = 0; l4 < Enemy.frameSetB[j][k4].length; l4++)
                        Enemy.frameSetB[j][k4][l4] = datainputstream.readShort();

                }

            }

            Enemy.frameSetC = new short[datainputstream.readShort()][][];
            for(int k = 0; k < Enemy.frameSetC.length; k++)
            {
                Enemy.frameSetC[k] = new short[datainputstream.readShort()][];
                for(int l4 = 0; l4 < Enemy.frameSetC[k].length; l4++)
                {
                    Enemy.frameSetC[k][l4] = new short[datainputstream.readShort()];
                    for(int i5 = 0; i5 < Enemy.frameSetC[k][l4].length; i5++)
                        Enemy.frameSetC[k][l4][i5] = datainputstream.readShort();

                }

            }

            Enemy.hitBoxes = new int[datainputstream.readByte()][];
            for(int l = 0; l < Enemy.hitBoxes.length; l++)
            {
                Enemy.hitBoxes[l] = new int[datainputstream.readByte()];
                for(int j5 = 0; j5 < Enemy.hitBoxes[l].length; j5++)
                    Enemy.hitBoxes[l][j5] = datainputstream.readShort();

            }

            Enemy.frameRects = new int[datainputstream.readByte()][];
            for(int i1 = 0; i1 < Enemy.frameRects.length; i1++)
            {
                Enemy.frameRects[i1] = new int[datainputstream.readByte()];
                for(int k5 = 0; k5 < Enemy.frameRects[i1].length; k5++)
                    Enemy.frameRects[i1][k5] = datainputstream.readByte();

            }

            Enemy.spawnOffsets = new int[datainputstream.readByte()][];
            for(int j1 = 0; j1 < Enemy.spawnOffsets.length; j1++)
            {
                Enemy.spawnOffsets[j1] = new int[datainputstream.readByte()];
                for(int l5 = 0; l5 < Enemy.spawnOffsets[j1].length; l5++)
                    Enemy.spawnOffsets[j1][l5] = datainputstream.readByte();

            }

            datainputstream.close();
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
    		
    		Object obj = null;
    		InputStream in = "".getClass().getResourceAsStream("/res/data/StringData");
    		int internalBufferLength = 0;
    		byte[] buffer = new byte[(internalBufferLength = in.available())];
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
    		
    		Object obj = null;
    		InputStream in = "".getClass().getResourceAsStream("/res/data/loadData");
    		int internalBufferLength = 0;
    		byte[] buffer = new byte[(internalBufferLength = in.available())];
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
        DataInputStream datainputstream = new DataInputStream(Runtime.getRuntime().getClass().getResourceAsStream("/res/data/goodsInfo"));
        ActorFighter.spriteFrames = new byte[datainputstream.readByte()][];
        for(int i = 0; i < ActorFighter.spriteFrames.length; i++)
        {
            ActorFighter.spriteFrames[i] = new byte[datainputstream.readByte()];
            for(int j = 0; j < ActorFighter.spriteFrames[i].length; j++)
                ActorFighter.spriteFrames[i][j] = datainputstream.readByte();

        }

        SceneMap.cartoonParts = new short[datainputstream.readShort()][][];
        for(int k = 0; k < SceneMap.cartoonParts.length; k++)
        {
            SceneMap.cartoonParts[k] = new short[datainputstream.readShort()][];
            for(int l = 0; l < SceneMap.cartoonParts[k].length; l++)
            {
                SceneMap.cartoonParts[k][l] = new short[datainputstream.readShort()];
                for(int i1 = 0; i1 < SceneMap.cartoonParts[k][l].length; i1++)
                    SceneMap.cartoonParts[k][l][i1] = datainputstream.readShort();

            }

        }

        SceneMap.cartoonFrames = new short[datainputstream.readShort()][][];
        for(int l = 0; l < SceneMap.cartoonFrames.length; l++)
        {
            SceneMap.cartoonFrames[l] = new short[datainputstream.readShort()][];
            for(int j1 = 0; j1 < SceneMap.cartoonFrames[l].length; j1++)
            {
                SceneMap.cartoonFrames[l][j1] = new short[datainputstream.readShort()];
                for(int k1 = 0; k1 < SceneMap.cartoonFrames[l][j1].length; k1++)
                    SceneMap.cartoonFrames[l][j1][k1] = datainputstream.readShort();

            }

        }

        SceneMap.cartoonSequences = new byte[datainputstream.readByte()][];
        for(int i1 = 0; i1 < SceneMap.cartoonSequences.length; i1++)
        {
            SceneMap.cartoonSequences[i1] = new byte[datainputstream.readByte()];
            for(int l1 = 0; l1 < SceneMap.cartoonSequences[i1].length; l1++)
                SceneMap.cartoonSequences[i1][l1] = datainputstream.readByte();

        }

        datainputstream.close();
        System.gc();
    }

    //Effect Data
    public static final void loadEffectData() throws Exception
    {
        DataInputStream datainputstream = new DataInputStream(Runtime.getRuntime().getClass().getResourceAsStream("/res/data/effect"));

        effectFrames = new short[datainputstream.readInt()][][];
        for(int i = 0; i < effectFrames.length; i++)
        {
            effectFrames[i] = new short[datainputstream.readInt()][];
            for(int k = 0; k < effectFrames[i].length; k++)
            {
                effectFrames[i][k] = new short[datainputstream.readInt()];
                for(int j1 = 0; j1 < effectFrames[i][k].length; j1++)
                    effectFrames[i][k][j1] = datainputstream.readShort();

            }

        }

        effectModules = new short[datainputstream.readInt()][][];
        for(int j = 0; j < effectModules.length; j++)
        {
            effectModules[j] = new short[datainputstream.readInt()][];
            for(int l = 0; l < effectModules[j].length; l++)
            {
                effectModules[j][l] = new short[datainputstream.readInt()];
                for(int k1 = 0; k1 < effectModules[j][l].length; k1++)
                    effectModules[j][l][k1] = datainputstream.readShort();

            }

        }

        effectAnims = new short[datainputstream.readInt()][][];
        for(int k = 0; k < effectAnims.length; k++)
        {
            effectAnims[k] = new short[datainputstream.readInt()][];
            for(int i1 = 0; i1 < effectAnims[k].length; i1++)
            {
                effectAnims[k][i1] = new short[datainputstream.readInt()];
                for(int l1 = 0; l1 < effectAnims[k][i1].length; l1++)
                    effectAnims[k][i1][l1] = datainputstream.readShort();

            }

        }

        datainputstream.close();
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
			for (int i = 0; i < ActorFighter.jumpParams.length; i++) {
				dos.writeByte(ActorFighter.jumpParams[i]);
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
			for (int i = 0; i < ActorFighter.jumpParams.length; i++) {
				ActorFighter.jumpParams[i] = dis.readByte();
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
			dos.writeBoolean(GameEventManager.actorPending);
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
