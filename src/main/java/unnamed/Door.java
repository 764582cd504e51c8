package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Door
    extends StaticObject
{

    public Door() {
        // Leaves the door hidden and open until init runs.
        reset();
    }

    public final void init(int record[], int id) {
        try {
            props[0] = (short)id;
            // props[14] keeps a copy of the type so it survives later changes to props[1].
            props[14] = props[1] = (short)record[0];
            props[3] = (short)record[1];
            props[4] = (short)record[2];
            props[5] = (short)record[3];
            props[9] = (short)record[4];
            props[10] = (short)record[5];
            props[6] = 3;
            props[8] = 1;
            props[7] = 0;
            // Extra entries in record depend on the type: type 0 reads two offsets from record[6] and
            // record[7], type 2 reads a count limit from record[6], type 1 reads nothing more.
            switch(props[1]) {
            case 1: // '\001'
            default:
                break;

            case 0: // '\0'
                offsetX = (byte)record[6];
                offsetY = (byte)record[7];
                break;

            case 2: // '\002'
                limit = (short)record[6];
                break;
            }
            if(DrawUtil.doorPositions[GameCanvas.currentTask] != null) {
                for(int j = 0; j < GameCanvas.doors.length; j++) {
                    // Every door is rewritten here, not just this one, so each init repeats the
                    // same overrides; index 1 gets the x value shifted left by 10 and the third
                    // value raised by 1.
                    GameCanvas.doors[j].props[3] = j != 1 ? (short)DrawUtil.doorPositions[GameCanvas.currentTask][0] : (short)(DrawUtil.doorPositions[GameCanvas.currentTask][0] - 10);
                    GameCanvas.doors[j].props[5] = j != 1 ? (short)DrawUtil.doorPositions[GameCanvas.currentTask][2] : (short)(DrawUtil.doorPositions[GameCanvas.currentTask][2] + 1);
                }

            }
            // Must follow the property setup, since the frame data is chosen after type and
            // position are known.
            setData(doorModules, doorFrames, doorAnims, GameCanvas.doorImages, 23);
            setPhase((byte)0);
        }
        catch(Exception exception) {
            System.out.println((new StringBuffer()).append("  init door ").append(exception).toString());
        }
    }

    /**
     * Restarting a phase clears both counters so frame and blink timing begin from zero.
     */
    public final void setPhase(byte phase) {
        animFrame = 0;
        timer = 0;
        props[2] = phase;
    }

    public final void draw(Graphics g) {
        try {
            // Types 0 and 1 are never drawn; only other types draw, and only while props[8] is 1.
            if(props[8] == 1 && props[1] != 0 && props[1] != 1) {
                drawObject(g);
            }
        }
        catch(Exception exception) {
            System.out.println((new StringBuffer()).append("door draw = ").append(exception).toString());
        }
    }

    public final void update() {
        try {
            // Type 0 doors have no phases and never change after init.
            if(props[1] == 0) {
                return;
            }
            switch(props[2]) {
            case 0: // '\0'
                if(hasArrivedMaxFrame()) {
                    switch(props[1]) {
                    default:
                        break;

                    case 2: // '\002'
                        // A limit of -1 disables the check; otherwise either count reaching the
                        // limit starts the blink-out phase.
                        if(limit != -1 && (GameCanvas.getKillCount((byte)3) >= limit || GameCanvas.getKillCount((byte)0) >= limit)) {
                            setPhase((byte)1);
                        }
                        break;
                    }
                }
                break;

            case 1: // '\001'
                // The door blinks for ten ticks: visibility toggles each tick while timer counts 0
                // to 9, then phase 2 resets it to hidden and open.
                if(timer >= 10) {
                    setPhase((byte)2);
                } else {
                    props[8] = timer++ % 2 == 0 ? (short)1 : 0;
                }
                break;

            case 2: // '\002'
                reset();
                break;

            default:
                break;
            }
        }
        catch(Exception exception) {
            System.out.println((new StringBuffer()).append("update door error  ").append(exception).append("  type  == ").append(props[2]).toString());
        }
    }

    public final boolean isLocked() {
        switch(props[1]) {
        case 1: // '\001'
            return true;

        case 2: // '\002'
            // Only a type 2 door can be unlocked, and only after reset sets props[7] to -1; init
            // sets it to 0, so a fresh type 2 door reads as locked.
            if(props[7] == -1) {
                return true;
            }
            // fall through

        case 0: // '\0'
            return false;
        }
        return false;
    }

    public final void reset() {
        props[8] = 0;
        props[7] = -1;
    }

    public byte offsetX;
    public byte offsetY;
    public short limit;
    private short timer;
    public static int grid[][][];
    public static final int layouts[][] = {
        {
            175, 62, 2, 3, 1, 5, 10, 7
        }, new int[0], new int[0], new int[0], new int[0], {
            120, 87, 0, 3, 1, 8, 0, 6
        }, {
            109, 121, 0, 3, 11, 5
        }, {
            122, 155, 2, 3, 1, 13, 0, 9
        }, {
            89, 55, 2, 3, 15, 5
        }, {
            111, 188, 0, 2, 7, 16
        }, {
            183, 129, 0, 2, 3, 0, 14, 12
        }, {
            93, 85, 2, 1, 19, 6
        }, {
            201, 152, 0, 1, 10, 17
        }, {
            78, 148, 2, 3, 18, 7
        }, {
            156, 161, 0, 1, 10, 20
        }, {
            35, 68, 2, 3, 22, 8
        }, {
            81, 181, 3, 1, 9, 21
        }, {
            203, 194, 0, 1, 12, 23
        }, {
            28, 159, 3, 1, 13, 24
        }, {
            53, 92, 3, 1, 11, 25
        }, {
            151, 224, 0, 3, 14, 28
        }, {
            90, 221, 0, 2, 16, 26
        }, {
            16, 95, 3, 1, 15, 29
        }, {
            221, 218, 0, 2, 17, 28
        }, {
            7, 188, 0, 3, 18, 27
        }, {
            65, 122, 0, 2, 19, 29
        }, {
            41, 232, 0, 3, 27, 21
        }, {
            50, 188, 2, 1, 24, 26
        }, {
            192, 240, 2, 3, 20, 23
        }, {
            3, 129, 0, 3, 22, 25
        }, {
            134, 33
        }
    };
    public static final short doorFrames[][][] = {
        null, {
            new short[4]
        }
    };
    public static final short doorModules[][][] = {
        null, {
            new short[] {
                0, 1, -89, -208
            }
        }
    };
    public static final short doorAnims[][][] = {
        null, {
            new short[1]
        }
    };

    /**
     * These two values are filled in here because the array literal above holds only zeros.
     */
    static 
    {
        doorFrames[1][0][2] = 178;
        doorFrames[1][0][3] = 208;
    }
}
