package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Static drawing, random and image-loading helpers. An instance is the Runnable that runs one load
 * step on its own thread (see startLoading).
 */
public final class DrawUtil implements Runnable
{
	public DrawUtil(GameCanvas gameCanvas)
	{
	}
	public static byte[] flagsA = new byte[25];
	public static byte[] loadedTraps = new byte[16];
	/**
	 * randomNonNegative and randomInRange use this generator. The other random methods use
	 * randomSource.
	 */
	public static Random randomInstance = new Random();
	public static final int randomIndex(int bound)
	{
		// Clearing the sign bit keeps the result in [0, bound). A bound of 0 throws
		// ArithmeticException.
		return (randomSource.nextInt() & 0x7FFFFFFF) % bound;
	}
	public static final int randomBetween(int lo, int hi)
	{
		// Yields lo+1 .. hi for hi > lo, never lo itself. hi == lo divides by zero.
		return Math.abs(randomSource.nextInt()) % (hi - lo) + lo + 1;
	}
	public static final int randomSigned(int bound)
	{
		// The remainder keeps the sign of nextInt, so the result lies in (-bound, bound).
		return randomSource.nextInt() % bound;
	}

	// Replaces matching PLTE colours in raw PNG data and rewrites the chunk's CRC
	public final void recolorPng(byte[] data, int[] fromColors, int[] toColors)
	{
        try
        {
        	int pltePos = 0;
        	// Standard CRC-32 starts from all ones (-1) and is inverted at the end.
        	int crc = -1;
            for(int idx = 0; idx < data.length; idx++)
            {
                // Scans for the ASCII chunk type "PLTE" (80, 76, 84, 69). pltePos stays 0 when it
                // is absent, and the length read below then indexes before the array, which lands
                // in the catch block.
                if(data[idx] == 80 && data[idx + 1] == 76 && data[idx + 2] == 84 && data[idx + 3] == 69)
                {
                    pltePos = idx;
                    break;
                }
            }
            // A PNG chunk's data length is the big-endian 4-byte value just before its type field.
            int dataLen = (data[pltePos - 4] & 0xFF) << 24 | (data[pltePos - 3] & 0xFF) << 16 | (data[pltePos - 2] & 0xFF) << 8 | data[pltePos - 1] & 0xFF;
            // Each pair runs over the whole palette after the earlier pairs have been applied.
            // Mappings can chain: if pair 0 turns A into B and pair 1 turns B into C, A ends up as
            // C.
            for(int colorIdx = 0; colorIdx < fromColors.length; colorIdx++)
            {
                // dataLen / 3 is the number of RGB palette entries in the chunk.
                for(int entry = 0; entry < dataLen / 3; entry++)
                {
                    // Palette entries start right after the 4-byte type and take 3 bytes each (R,
                    // G, B), so entry 2 is at pltePos + 10.
                    int off = (pltePos + 4) + entry * 3;
                    int red = data[off] & 0xFF;
                    int green = data[off + 1] & 0xFF;
                    int blue = data[off + 2] & 0xFF;
                    // Colours are compared as 0xRRGGBB; any bits above 24 in fromColors are
                    // ignored.
                    if(red != (fromColors[colorIdx] >> 16 & 0xFF) || green != (fromColors[colorIdx] >> 8 & 0xFF) || blue != (fromColors[colorIdx] & 0xff))
                        continue;
                    data[off] = (byte)(toColors[colorIdx] >> 16 & 0xFF);
                    data[off + 1] = (byte)(toColors[colorIdx] >> 8 & 0xFF);
                    data[off + 2] = (byte)(toColors[colorIdx] & 0xff);
                }

            }

            // The CRC covers the type field and the data but not the length field, so it starts at
            // pltePos and stops 4 + dataLen bytes later. It has to run after the recolouring, or
            // the chunk fails its check when decoded.
            for(int k = pltePos; k < (pltePos + dataLen) + 4; k++)
                crc = crc32Update(data[k], crc);

            int inverted = ~crc;
            // The CRC is stored big-endian in the 4 bytes right after the chunk data.
            data[(pltePos + 4) + dataLen] = (byte)(inverted >> 24);
            data[((pltePos + 4) + dataLen) + 1] = (byte)(inverted >> 16);
            data[((pltePos + 4) + dataLen) + 2] = (byte)(inverted >> 8);
            data[((pltePos + 4) + dataLen) + 3] = (byte)inverted;
        }
        catch(Exception ex)
        {
            System.out.println((new StringBuffer()).append("imgConvert error ").append(ex).toString());
        }
		
	}
	
	/**
	 * One byte of reflected CRC-32 using the standard polynomial 0xEDB88320. The caller passes in
	 * the running value and keeps the result. It is not inverted here.
	 */
	public final int crc32Update(byte value, int crcIn)
	{
		// & binds tighter than ^, so the byte is taken unsigned. A negative byte would otherwise
		// flip the upper 24 bits of the CRC.
		int crc = crcIn ^ value & 0xFF;
		for(int bit = 0; bit < 8; bit++)
			if((crc & 1) != 0)
				crc = crc >>> 1 ^ 0xedb88320;
			else
				crc >>>= 1;
		return crc;


	}

    /**
     * region holds x, y, width and height of the part of the sprite to draw.
     */
    public static final void drawSprite(Graphics g, short[] region, int x, int y, int transform, Image sprite)
    {
        drawRegionClipped(g, region[0], region[1], region[2], region[3], x, y, transform, sprite);
    }

    public static final void drawSpriteFlipped(Graphics graphics, short[] regions, int x, int y, int transform, Image sprite)
    {
        // Swaps plain with mirrored and 2 with 3, so transform must be 0..3 or the lookup throws.
        byte flipModes[] = {
            1, 0, 3, 2
        };
        drawRegionClipped(graphics, regions[0], regions[1], regions[2], regions[3], x, y, flipModes[transform], sprite);
    }

    /**
     * The clip set here stays in place after the call, and callers reset it themselves. An unknown
     * transform draws nothing but still leaves the clip.
     */
    public static final void drawRegionClipped(Graphics g, int regionX, int regionY, int width, int height, int x, int y, int transform, Image sprite)
    {
        g.setClip(x, y, width, height);
        switch(transform)
        {
        default:
            break;

        case 0: // '\0'
            // With no transform the whole image is drawn, shifted so the region lands at x, y. The
            // clip hides the rest. 20 is TOP|LEFT.
            g.drawImage(sprite, x - regionX, y - regionY, 20);
            break;

        case 1: // '\001'
            // 2, 1 and 3 are the Sprite transforms TRANS_MIRROR, TRANS_MIRROR_ROT180 and
            // TRANS_ROT180.
            g.drawRegion(sprite, regionX, regionY, width, height, 2, x, y, 20);
            break;

        case 2: // '\002'
            g.drawRegion(sprite, regionX, regionY, width, height, 1, x, y, 20);
            break;

        case 3: // '\003'
            g.drawRegion(sprite, regionX, regionY, width, height, 3, x, y, 20);
            break;
        }
    }
    /**
     * 40 steps, in the same numbering that angleIndex returns. angleIndex compares the squares of
     * these entries, so changing one moves the angle boundaries.
     */
    public static final byte sinTable[] = {
        64, 63, 61, 57, 52, 45, 37, 29, 20, 10,
        0, -10, -20, -29, -37, -45, -52, -57, -61, -63,
        -64, -63, -61, -57, -52, -45, -37, -29, -20, -10,
        0, 10, 20, 29, 37, 45, 52, 57, 61, 63
    };
    public static final short fineCosTable[] = {
        512, 511, 509, 506, 501, 495, 487, 478, 468, 456,
        443, 429, 414, 398, 380, 362, 343, 322, 301, 279,
        256, 232, 208, 183, 158, 133, 106, 80, 54, 27
    };
    public static final short fineSinTable[] = {
        0, 27, 54, 80, 106, 133, 158, 183, 208, 232,
        256, 279, 301, 322, 343, 362, 380, 398, 414, 429,
        443, 456, 468, 478, 487, 495, 501, 506, 509, 511
    };
    public static short anchorTable[][] = {
        {
            10, -20, 25, 0, 10, 20
        }, {
            25, -25, 40, 0, 25, 25
        }, {
            40, -30, 55, 0, 40, 30
        }, {
            55, -35, 70, 0, 55, 35
        }, {
            70, -40, 85, 0, 70, 40
        }, {
            85, -45, 100, 0, 85, 45
        }
    };
    public static final short pivotTable[][] = {
        {
            -30, 5
        }, {
            -10, 60, -5, 0
        }, {
            -20, -5, -30, 40, 0, 30
        }, {
            -30, -10, -40, 40, 0, 30, 10, 50
        }
    };
    public static final short shiftTable[][] = {
        new short[2], {
            -20, 20, -10, 25, 0, 30, 10, 25, 20, 20
        }, {
            -30, 30, -20, 35, 0, 40, 20, 35, 30, 30
        }, {
            -40, 40, -30, 45, 0, 50, 30, 45, 40, 40
        }
    };
    public static final short doorPositions[][] = {
        {
            120, 0, 544
        }, {
            16, 0, 260
        }, {
            48, 0, 200
        }, null, null, null, null, null, {
            0, 0, 215
        }, null,
        null, null, null, null, null, null, null, null, null,
        {
            0, 0, 230
        }, {
            0, 0, 230
        }, {
            0, 0, 230
        }, {
            0, 0, 230
        }, null, null, null, null, null, null, null
    };
    /**
     * The static random methods above use this instance. It is set up during class initialisation,
     * before any of them can be called.
     */
    public static Random randomSource = new Random();
    /**
     * Indexed by [animType][frame]. Each frame is a run of 4-value parts, so the 8-value frames in
     * row 3 draw two parts each.
     */
    public static short animFrames[][][] = {
        {
            {
                17, 1, -5, -50
            }, {
                17, 2, -5, -53
            }, {
                17, 3, -5, -58
            }, {
                17, 4, -5, -65
            }, {
                17, 5, -5, -72
            }, {
                17, 6, -5, -78
            }
        }, {
            {
                11, 1, -57, -22
            }, {
                11, 2, -57, -22
            }, {
                11, 3, -57, -22
            }
        }, {
            {
                9, 1, -22, -44
            }, {
                9, 2, -24, -44
            }, {
                9, 3, -22, -44
            }, {
                9, 4, -21, -44
            }
        }, {
            {
                0, 5, 0, 0, 0, 1, 142, 0
            }, {
                0, 5, 0, 0, 0, 2, 142, 0
            }, {
                0, 5, 0, 0, 0, 3, 142, 0
            }, {
                0, 5, 0, 0, 0, 4, 142, 0
            }
        }, {
            {
                4, 1, 0, 0
            }, {
                4, 2, 1, 4
            }, {
                4, 3, 1, 4
            }
        }, {
            {
                4, -1, 0, 0
            }, {
                4, -2, 0, 4
            }, {
                4, -3, 0, 4
            }
        }
    };
    /**
     * One row per animType with 4 values (x, y, w, h) per frame number. Row 1 holds 12 values, so
     * animFrames[1] may use frame numbers 1 to 3 only.
     */
    public static short frameSizes[][] = {
        {
            0, 27, 10, 30, 10, 25, 10, 32, 20, 21,
            10, 36, 30, 15, 10, 42, 41, 7, 10, 50,
            51, 0, 10, 57
        }, {
            0, 0, 108, 22, 0, 22, 113, 22, 0, 44,
            114, 22
        }, {
            1, 2, 44, 43, 48, 1, 42, 45, 1, 48, 
            44, 43, 49, 47, 42, 45
        }, {
            0, 0, 98, 320, 98, 0, 98, 320, 196, 0,
            98, 320, 294, 0, 98, 320, 392, 0, 142, 320
        }, {
            0, 0, 16, 14, 16, 3, 15, 9, 32, 2,
            15, 10
        }, {
            0, 0, 16, 14, 16, 3, 15, 9, 32, 2,
            15, 10
        }
    };
    /**
     * Values index animFrames[animType], so each must be below that row's length. Row 4 shows each
     * of its 3 frames for two ticks.
     */
    public static byte frameSequences[][] = {
        {
            0, 1, 2, 3, 4, 5
        }, {
            0, 0, 1, 1, 2, 2
        }, {
            0, 1, 2, 3
        }, {
            0, 1, 2, 3
        }, {
            0, 0, 1, 1, 2, 2, 1, 1
        }, {
            0, 0, 1, 1, 2, 2, 1, 1
        }
    };
    /**
     * One slot per actor, so actorIdx for nextFrameIndex and drawAnimFrame is 0..19.
     */
    public static int frameIndex[] = new int[20];
    private static Image fadeImage = null;
    private static int fadeOffset = 20;
    private static int fadeStep = 20;
    public static boolean fadeActive = false;
    public static int fadeAlpha = 255;
    public static int fadeInLevel = 0;
    public static int screenPixels[];
    /**
     * One slot per actor, so actorIdx for nextAnimState is 0..14.
     */
    public static int animStates[] = new int[15];
    /**
     * Values are offsets returned by nextAnimState, not frame indexes. Row 6, for example, swings
     * from -2 to 2 and back.
     */
    public static byte animSequences[][] = {
        {
            0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 
            5, 5
        }, {
            0, 0, 1, 1, 2, 2, 3, 3
        }, {
            0, 0, 1, 1, 2, 2, 3, 3, 4, 4
        }, {
            0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 
            3, 3, 4, 4, 4
        }, {
            0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 
            5, 5, 6, 6
        }, {
            -2, -2, -1, -1, 0, 0, 1, 1, 2, 2, 
            1, 1, 0, 0, -1, -1
        }, {
            -2, -1, 0, 1, 2, 1, 0, -1, -2
        }, {
            0, 1, 2, 1
        }, {
            -2, -2, -1, -1, 0, 0, 1, 1, 2, 2, 
            1, 1, 0, 0, -1, -1
        }, {
            0, 0, 0, 1, 1, 1
        }, {
            -2, -2, -1, -1, 0, 0, 1, 1, 2, 2
        }, {
            0, 0, -5, -5, 5, 5
        }
    };
    /**
     * Indexed by currentMap. A null row loads no bullets, and the ids index
     * GameCanvas.bulletImages.
     */
    public static final byte bulletIds[][] = {
        null, {
            1, 2, 5, 9
        }, null, {
            1, 2, 4, 5, 9
        }, {
            1, 2, 4, 5, 9
        }, {
            1, 2, 4, 5, 9
        }, {
            1, 2, 4, 5, 9
        }, {
            1, 2, 4, 5, 9, 10, 14
        }, {
            1, 2, 4, 5, 9
        }, {
            1, 2, 4, 5, 9
        }, {
            1, 2, 4, 5, 9
        }, {
            1, 2, 4, 5, 9
        }, {
            1, 2, 4, 5, 9
        }, {
            1, 2, 4, 5, 9
        }, {
            1, 2, 4, 5, 9
        }, {
            1, 2, 4, 5, 9
        }, {
            1, 2, 4, 5, 9
        }, {
            1, 2, 4, 5, 9
        }, {
            1, 2, 4, 5, 9
        }, {
            1, 2, 4, 5, 9
        }, {
            1, 2, 4, 5, 9
        }, {
            1, 2, 4, 5, 9
        }, {
            1, 2, 4, 5, 9
        }, {
            1, 2, 4, 5, 9
        }
    };
    /**
     * Indexed by currentMap. A map id past the last row throws inside loadEffectImages' try and is
     * only printed.
     */
    public static final byte effectIds[][] = {
        {
            20
        }, {
            1, 2, 3, 4, 5, 6, 15, 20, 25, 26, 27, 28
        }, {
            1
        }, {
            1, 2, 3, 4, 5, 6, 15, 20, 25, 26, 27, 28
        }, {
            1, 2, 3, 4, 5, 6, 15, 20, 25, 26, 27, 28
        }, {
            1, 2, 3, 4, 5, 6, 15, 20, 25, 26, 27, 28
        }, {
            1, 2, 3, 4, 5, 6, 15, 20, 25, 26, 27, 28
        }, {
            1, 2, 3, 4, 5, 6, 15, 20, 25, 26, 27, 28
        }, {
            1, 2, 3, 4, 5, 6, 15, 20, 25, 26, 27, 28
        }, {
            1, 2, 3, 4, 5, 6, 15, 20, 25, 26, 27, 28
        }, {
            1, 2, 3, 4, 5, 6, 15, 20, 25, 26, 27, 28
        }, {
            1, 2, 3, 4, 5, 6, 15, 20, 25, 26, 27, 28
        }, {
            1, 2, 3, 4, 5, 6, 15, 20, 25, 26, 27, 28
        }, {
            1, 2, 3, 4, 5, 6, 15, 20, 25, 26, 27, 28
        }, {
            1, 2, 3, 4, 5, 6, 15, 20, 25, 26, 27, 28
        }, {
            1, 2, 3, 4, 5, 6, 15, 20, 25, 26, 27, 28
        }, {
            1, 2, 3, 4, 5, 6, 15, 20, 25, 26, 27, 28
        }, {
            1, 2, 3, 4, 5, 6, 15, 20, 25, 26, 27, 28
        }, {
            1, 2, 3, 4, 5, 6, 15, 20, 25, 26, 27, 28
        }, {
            1, 2, 3, 4, 5, 6, 15, 20, 25, 26, 27, 28
        }, {
            1, 2, 3, 4, 5, 6, 15, 20, 25, 26, 27, 28
        }, {
            1, 2, 3, 4, 5, 6, 15, 20, 25, 26, 27, 28
        }, {
            1, 2, 3, 4, 5, 6, 15, 20, 25, 26, 27, 28
        }, {
            1, 2, 3, 4, 5, 6, 15, 20, 25, 26, 27, 28
        }
    };
    /**
     * Rows are read by currentMap for maps 0 to 2 and by taskTrapGroups for other maps. A null row
     * reached through taskTrapGroups throws on .length, and the error is printed, which stops the
     * rest of that load.
     */
    public static final byte trapIds[][] = {
        {
            7, 4
        }, {
            6, 4
        }, {
            5, 3, 14
        }, {
            5, 10
        }, {
            11
        }, {
            15, 10, 3, 8, 9, 2
        }, {
            1, 11
        }, {
            10, 1
        }, {
            3, 1, 11
        }, {
            10, 11, 1
        },
        {
            1, 3
        }, {
            8, 9, 2, 11, 1
        }, {
            15, 10, 1
        }, {
            11, 1, 10
        }, null, {
            11
        }, null, {
            15, 10
        }, {
            10, 1
        }, {
            8, 9, 2
        },
        {
            10
        }, null, {
            11
        }, {
            15, 10, 1
        }, {
            15, 3, 10, 1, 11
        }, {
            1, 3
        }, {
            1, 11
        }, {
            15, 10, 3, 8, 9, 2
        }, {
            15, 10, 1, 11
        },
        {
            11, 1
        }, {
            15, 10
        }, {
            1, 11, 8, 9, 2
        }, {
            1
        }, {
            1, 3
        }, null
    };

    static 
    {
        // lookup table built at class load but never read
        int sinCosData[] = {
            0, 71, 142, 214, 285, 357, 428, 499, 570, 641,
            711, 781, 851, 921, 990, 1060, 1128, 1197, 1265, 1333,
            1400, 1468, 1534, 1600, 1665, 1730, 1795, 1859, 1922, 1985,
            2048, 2109, 2170, 2230, 2290, 2349, 2407, 2464, 2521, 2577,
            2632, 2686, 2740, 2793, 2845, 2896, 2946, 2995, 3043, 3091,
            3137, 3183, 3227, 3271, 3313, 3355, 3395, 3434, 3473, 3510,
            3547, 3582, 3616, 3649, 3681, 3712, 3741, 3770, 3797, 3823,
            3849, 3872, 3895, 3917, 3937, 3956, 3974, 3991, 4006, 4020,
            4033, 4045, 4056, 4065, 4073, 4080, 4086, 4090, 4093, 4095, 4096
        };
    }

    // Maps a direction vector to one of 40 steps around the circle
    public static final int angleIndex(int x, int y)
    {
        // Returns a step from 0 to 39 of 9 degrees each. 0 is +x, 10 is -y, 20 is -x and 30 is +y,
        // which matches sinTable, where sinTable[i] is 64*cos(9i degrees). A zero vector returns
        // 0.
        if(x == 0 && y == 0)
            return 0;
        if(x == 0)
            if(y < 0)
                return 10;
            else
                return 30;
        if(y == 0)
            if(x < 0)
                return 20;
            else
                return 0;
        int ax = Math.abs(x);
        int ay = Math.abs(y);
        // Exact diagonals map straight to the odd multiples of 5 (45-degree points), so they skip
        // the search.
        if(ax == ay)
            if(x > 0)
                if(y > 0)
                    return 35;
                else
                    return 5;
            else
            if(y > 0)
                return 25;
            else
                return 15;
        int octantStart;
        int octantEnd;
        // octantStart..octantEnd is the 5-step octant that holds the vector. The search below only
        // walks inside it.
        if(x > 0)
            if(y > 0)
                if(ax > ay)
                {
                    octantStart = 35;
                    octantEnd = 40;
                } else
                {
                    octantStart = 30;
                    octantEnd = 35;
                }
            else
            if(ax > ay)
            {
                octantStart = 0;
                octantEnd = 5;
            } else
            {
                octantStart = 5;
                octantEnd = 10;
            }
        else
        if(y > 0)
            if(ax > ay)
            {
                octantStart = 20;
                octantEnd = 25;
            } else
            {
                octantStart = 25;
                octantEnd = 30;
            }
        else
        if(ax > ay)
        {
            octantStart = 15;
            octantEnd = 20;
        } else
        {
            octantStart = 10;
            octantEnd = 15;
        }
        int xSquared = x * x;
        // cosSquared is cos squared scaled to 4096 (x^2 * 4096 / (x^2 + y^2)). It is compared with
        // sinTable squared, whose largest value 64*64 is also 4096.
        long cosSquared = (xSquared << 12) / (xSquared + y * y);
        long prevSquare = sinTable[octantStart] * sinTable[octantStart];
        int i = octantStart + 1;
        boolean beforeWrap = true;
        long square;
        // Walks from octantStart + 1 until the squared table value reaches or passes cosSquared. Past
        // index 39 it wraps to 0 and stops after that step. Example: x = 2, y = -1 gives cosSquared =
        // 3276 in octant 0..5. Squares run 4096, 3969, 3721, 3249, and the crossing is at i = 3.
        do
        {
            if(i >= 40)
            {
                i -= 40;
                beforeWrap = false;
            }
            square = sinTable[i] * sinTable[i];
            // The product is positive exactly when cosSquared lies strictly between prevSquare and
            // square. This works whether the squares fall or rise, and they fall in some octants
            // and rise in others.
            if(cosSquared == square || (square - cosSquared) * (cosSquared - prevSquare) > 0L)
                break;
            i++;
            prevSquare = square;
        } while(i <= octantEnd && beforeWrap);
        // Keeps whichever of the two bracketing steps is closer. For x = 2, y = -1, 27 < 445, so 3
        // stays, which is 27 degrees against the true 26.6.
        if(Math.abs(square - cosSquared) > Math.abs(prevSquare - cosSquared))
            i--;
        // Undoes the step back from a wrapped 0 to -1.
        if(i < 0)
            i += 40;
        return i;

    }

    /**
     * Clears any clip left by drawRegionClipped first. Direction 0 points up, 1 down, 2 left and 3
     * right. Up and down arrows are 3 rows tall, left and right ones 5 columns wide.
     */
    public static final void drawArrowHead(Graphics graphic, int x, int y, int dir, int color)
    {
        resetClip(graphic);
        graphic.setColor(color);
        switch(dir)
        {
        default:
            break;

        case 0: // '\0'
            for(int i = 0; i < 3; i++)
                graphic.drawLine(x - i, y + i, x + i, y + i);

            break;

        case 1: // '\001'
            for(int j = 0; j < 3; j++)
                graphic.drawLine(x - j, y - j, x + j, y - j);

            break;

        case 2: // '\002'
            for(int k = 0; k < 5; k++)
                graphic.drawLine(x + k, y - k, x + k, y + k);

            break;

        case 3: // '\003'
            for(int l = 0; l < 5; l++)
                graphic.drawLine(x - l, y - l, x - l, y + l);

            break;
        }
    }

    /**
     * Every character must be a decimal digit, or parseInt throws. The sprite holds the digits 0-9
     * side by side, each width wide. The clip stays set afterwards.
     */
    public static final void drawDigitString(Graphics g, String str, int width, int height, int posX, int posY, Image sprite)
    {
        int len = str.length();
        byte digits[] = new byte[len];
        for(int iChar = 0; iChar < len; iChar++)
            digits[iChar] = (byte)Integer.parseInt(str.substring(iChar, iChar + 1));

        for(int i = 0; i <= len - 1; i++)
            drawRegionClipped(g, 0 + digits[i] * width, 0, width, height, posX + i * width, posY, 0, sprite);

    }

    /**
     * The image is a strip of the digits 0-9, w pixels each. Digits are drawn from the rightmost
     * one leftward. curX starts at the rightmost digit's cell, so align 2 puts the first digit at
     * posX. Any other align value leaves curX at posX, so the number ends there.
     */
    public static final void drawNumber(Graphics graphics, Image image, int posX, int posY, int w, int h, int number, int align)
    {
        String strNumber = String.valueOf(number);
        int curX = posX;
        if(align == 1)
            curX = (posX + (w * strNumber.length()) / 2 - 1) - w;
        else
        if(align == 2)
            curX = posX + w * (strNumber.length() - 1);
        else
        if(align == 3)
            curX = posX;
        // The do-while draws at least one digit, so 0 shows as "0".
        do
        {
            graphics.setClip(curX, posY, w, h);
            // The whole strip is drawn shifted so that the cell of the current last digit lands at
            // curX. A negative number gives negative remainders, so number must be 0 or more.
            graphics.drawImage(image, curX - number % 10 * w, posY, 20);
            number /= 10;
            curX -= w;
        } while(number != 0);
        // The clip is reset to the full screen here, unlike in drawRegionClipped.
        graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    public static final void resetClip(Graphics graphics)
    {
        graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    /**
     * The outline is the string drawn at four 1-pixel offsets under the main text. A colour of 0
     * means the default 16310537, so pure black can't be asked for.
     */
    public static final void drawOutlinedString(String str, int x, int y, int color, int outlineColor, int anchor, Graphics g)
    {
        g.setColor(outlineColor);
        g.drawString(str, x + 1, y, anchor);
        g.drawString(str, x, y + 1, anchor);
        g.drawString(str, x - 1, y, anchor);
        g.drawString(str, x, y - 1, anchor);
        if(color != 0)
            g.setColor(color);
        else
            g.setColor(16310537);
        g.drawString(str, x, y, anchor);
    }

    /**
     * Returns the number of characters for the next line: up to and including a newline, or up to
     * the first character that would pass maxWidth. Returns 0 when the rest fits on one line.
     */
    public static final int wrapLineLength(String text, Font font, int maxWidth)
    {
        int width = 0;
        for(int i = 0; i < text.length(); i++)
        {
            char c;
            // The newline counts in the length. A text that starts with a newline returns 1, which
            // gives an empty line.
            if((c = text.charAt(i)) == '\n')
                return i + 1;
            width += font.charWidth(c);
            // Returns i, not i + 1, so the character that overflowed starts the next line.
            if(width > maxWidth)
                return i;
        }

        return 0;
    }

    public static final void drawWrappedText(Graphics graphics, String text, int maxWidth, int posX, int posY, int lineHeight)
    {
        Font font = graphics.getFont();
        int lineEnd;
        // If even the first character is wider than maxWidth the length is 0, and the loop ends
        // with all the text drawn on one line.
        for(; (lineEnd = wrapLineLength(text, font, maxWidth)) != 0; posY += lineHeight)
        {
            String lineText;
            // The newline is dropped from the drawn text but skipped in the remainder.
            if(text.charAt(lineEnd - 1) == '\n')
                lineText = text.substring(0, lineEnd - 1);
            else
                lineText = text.substring(0, lineEnd);
            // Anchor 0 is treated as TOP|LEFT.
            graphics.drawString(lineText, posX, posY, 0);
            text = text.substring(lineEnd, text.length());
        }

        graphics.drawString(text, posX, posY, 0);
    }

    public static final void drawScreen(Graphics graphic, int w, int h, int x, int y)
    {
        // screenPixels must be set (see captureScreen) and hold at least w*h values.
        graphic.drawRGB(screenPixels, 0, w, x, y, w, h, true);
    }

    public static final void restoreScreen(Graphics graphic, int w, int h, int x, int y)
    {
        // The capture is drawn once and then dropped. A second call draws nothing.
        if(screenPixels != null)
            graphic.drawRGB(screenPixels, 0, w, x, y, w, h, true);
        screenPixels = null;
    }

    public static final void setFullClip(Graphics graphic)
    {
        // The fixed 240x320 is the same size as the scene buffer made in loadWorldImages.
        graphic.setClip(0, 0, 240, 320);
    }

    // Draws a shrinking gradient frame along all four screen edges, one step per call
    public static final void drawFadeBorder(Graphics graphics)
    {
        // Each call draws one frame. fadeOffset counts down from fadeStep to 1, moving the strips
        // outward until they are off screen. Then the state resets for the next run.
        int width = GameCanvas.screenWidth;
        int height = GameCanvas.screenHeight;
        if(!fadeActive)
            return;
        if(fadeOffset > 0)
        {
            if(fadeImage == null)
            {
                // 6400 = 20 * 320 holds a strip fadeStep wide and up to 320 rows. The row copy
                // below is fixed at 20, the same as fadeStep.
                int pixels[] = new int[6400];
                for(int row = 0; row < height; row++)
                {
                    if(row == 0)
                    {
                        for(int col = 0; col < fadeStep; col++)
                            pixels[col] = (255 - 255 * col / fadeStep & 0xff) << 24 | 0xc50000;
                    } else
                    {
                        System.arraycopy(pixels, 0, pixels, row * fadeStep, 20);
                    }
                }
                // The image is built once and kept across runs, so its height stays the
                // screenHeight of the first run.
                fadeImage = Image.createRGBImage(pixels, fadeStep, height, true);
            }
            graphics.setClip(0, 0, width, height);
            // Transforms 0, 2, 5 and 7 (none, mirror, rot90, mirror-rot90) turn the same strip to
            // face the left, right, top and bottom edges. The rotated ones take width as their
            // length, so width must not be larger than the image height.
            graphics.drawRegion(fadeImage, 0, 0, fadeStep, height, 0, fadeOffset - fadeStep, 0, 0);
            graphics.drawRegion(fadeImage, 0, 0, fadeStep, height, 2, width - fadeOffset, 0, 0);
            graphics.drawRegion(fadeImage, 0, 0, fadeStep, width, 5, 0, fadeOffset - fadeStep, 0);
            graphics.drawRegion(fadeImage, 0, 0, fadeStep, width, 7, 0, height - fadeOffset, 0);
            fadeOffset--;
            return;
        }
        fadeActive = false;
        fadeOffset = fadeStep;
    }

    /**
     * fadeAlpha == 0 ends both directions. A fade-out has to set fadeAlpha above 0 again before
     * another fade can run.
     */
    public static final void fadeScreen(Graphics graphic, boolean fadeIn, int fadeSpeed)
    {
        int buffer[] = null;
        if(fadeAlpha == 0)
            return;
        if(fadeIn)
        {
            // The level is capped at 255 only once it has passed 230.
            if(fadeInLevel <= 230)
                fadeInLevel += fadeSpeed;
            else
                fadeInLevel = 255;
            resetClip(graphic);
            // A full-screen int buffer is built on every call: screenWidth * screenHeight * 4
            // bytes.
            buffer = makeAlphaBuffer(GameCanvas.screenWidth, GameCanvas.screenHeight, fadeInLevel, fadeIn);
        } else
        {
            if(fadeAlpha >= fadeSpeed)
                fadeAlpha -= fadeSpeed;
            else
                fadeAlpha = 0;
            resetClip(graphic);
            buffer = makeAlphaBuffer(GameCanvas.screenWidth, GameCanvas.screenHeight, fadeAlpha, fadeIn);
        }
        graphic.drawRGB(buffer, 0, GameCanvas.screenWidth, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, true);
        buffer = null;
        return;
    }

    public static final int[] makeAlphaBuffer(int w, int h, int alpha, boolean fadeIn)
    {
        int buffer[] = new int[w * h];
        for(int i = 0; i < buffer.length; i++)
            if(!fadeIn)
                buffer[i] = alpha << 24 | buffer[i] & 0xffffff;
            else
                buffer[i] = alpha << 24 | 0xffffff;

        return buffer;
    }

    /**
     * The alpha argument is an AND mask, not a level. The red fill is masked by it, so 0x80FFFFFF
     * gives half-transparent red.
     */
    public static final void captureScreen(int w, int h, int alpha)
    {
        screenPixels = new int[w * h];
        Image image = null;
        // w is the scan length of screenPixels, so drawScreen and restoreScreen must be given the
        // same w as this call.
        image = Image.createImage(w, h);
        Graphics screenG = image.getGraphics();
        screenG.setColor(0xff0000);
        screenG.fillRect(0, 0, w, h);
        image.getRGB(screenPixels, 0, w, 0, 0, w, h);
        image = null;
        for(int i = 0; i < screenPixels.length; i++)
            screenPixels[i] = screenPixels[i] & alpha;

    }

    public static final void clearScreenCapture()
    {
        screenPixels = null;
        // The capture can be as big as the screen, so it is collected at once rather than left for
        // later.
        System.gc();
    }

    /**
     * Moves on one step and wraps to 0 after the last entry of the sequence. actorIdx must be
     * below 20.
     */
    public static final int nextFrameIndex(int actorIdx, int animType)
    {
        // Uses >= so an index left too large by a longer sequence also wraps. With a 6-entry
        // sequence the index runs 0..5 and then returns to 0.
        if(frameIndex[actorIdx] >= frameSequences[animType].length - 1)
            frameIndex[actorIdx] = 0;
        else
            frameIndex[actorIdx]++;
        return frameIndex[actorIdx];
    }

    public static final void drawAnimFrame(Graphics graphics, int x, int y, int animType, int actorIdx)
    {
        // The index is taken as it stands; nextFrameIndex moves it on separately.
        byte frame = frameSequences[animType][frameIndex[actorIdx]];
        short parts[] = animFrames[animType][frame];
        // each part holds image id, signed frame number, x offset and y offset
        for(int part = 0; part < parts.length >> 2; part++)
        {
            int base = part * 4;
            short imageId = parts[base];
            // Frame numbers start at 1 and their sign sets the transform, so abs - 1 picks the
            // 4-value (x, y, w, h) region in frameSizes. Frame 3 uses entries 8..11.
            int sizeIdx = Math.abs(parts[base + 1]) - 1;
            short offsetX = parts[base + 2];
            short offsetY = parts[base + 3];
            byte transform = StaticObject.getQuadrant(parts[base], parts[base + 1]);
            Image image = null;
            // The image bank depends on animType. Types outside 0..5 leave image null.
            switch(animType)
            {
            case 0: // '\0'
            case 1: // '\001'
                image = GameCanvas.statebarImages[imageId];
                break;

            case 2: // '\002'
                image = GameScreens.gameMenuImages[imageId];
                break;

            case 3: // '\003'
            case 4: // '\004'
            case 5: // '\005'
                image = GameScreens.commonImages[imageId];
                break;

            default:
                break;
            }
            drawRegionClipped(graphics, frameSizes[animType][sizeIdx * 4], frameSizes[animType][sizeIdx * 4 + 1], frameSizes[animType][sizeIdx * 4 + 2], frameSizes[animType][sizeIdx * 4 + 3], x + offsetX, y + offsetY, transform, image);
        }
    }

    /**
     * Moves on one step and wraps like nextFrameIndex, then returns the offset value, which may be
     * negative, not the index. actorIdx must be below 15.
     */
    public static final int nextAnimState(int actorIdx, int animType)
    {
        if(animStates[actorIdx] >= animSequences[animType].length - 1)
            animStates[actorIdx] = 0;
        else
            animStates[actorIdx]++;
        return animSequences[animType][animStates[actorIdx]];
    }

    public static final int imageWidth(Image image)
    {
        return image.getWidth();
    }

    public static final int imageHeight(Image image)
    {
        return image.getHeight();
    }

    public static final int stringPixelWidth(String str)
    {
        // 64, 0 and 8 are FACE_PROPORTIONAL, STYLE_PLAIN and SIZE_SMALL.
        Font font = Font.getFont(64, 0, 8);
        return font.stringWidth(str);
    }

    /**
     * resetBuffers also clears the trap-loaded markers, so loadTrapImages will fetch those images
     * again.
     */
    public static final void releaseImages()
    {
        resetBuffers();
        GameScreens.sceneImage = null;
        GameScreens.sceneGraphics = null;
        for(int i = 0; i < GameCanvas.actorImages.length; i++)
            GameCanvas.actorImages[i] = null;

        for(int i = 0; i < GameCanvas.trapImages.length; i++)
            GameCanvas.trapImages[i] = null;

        for(int i = 0; i < GameCanvas.bulletImages.length; i++)
            GameCanvas.bulletImages[i] = null;

        for(int i = 0; i < GameCanvas.statebarImages.length; i++)
            GameCanvas.statebarImages[i] = null;

        for(int i = 0; i < GameCanvas.effectImages.length; i++)
            GameCanvas.effectImages[i] = null;

        for(int i = 0; i < GameCanvas.dialogImages.length; i++)
            GameCanvas.dialogImages[i] = null;

        for(int i = 0; i < GameScreens.commonImages.length; i++)
            GameScreens.commonImages[i] = null;

        for(int i = 0; i < GameCanvas.goodsImages.length; i++)
            GameCanvas.goodsImages[i] = null;

        for(int i = 0; i < GameCanvas.miscImages.length; i++)
            GameCanvas.miscImages[i] = null;

        for(int i = 0; i < GameScreens.taskImages.length; i++)
            GameScreens.taskImages[i] = null;

        for(int i = 0; i < GameCanvas.shopIcons.length; i++)
            GameCanvas.shopIcons[i] = null;

        for(int i = 0; i < GameScreens.gameMenuImages.length; i++)
            GameScreens.gameMenuImages[i] = null;

        // Only buffer 0 is dropped here. unloadLevelImages drops buffer 1.
        GameCanvas.bufferImages[0] = null;
        GameCanvas.dialogBoxImage = null;
    }

    public static final void loadDialogs()
        throws Exception
    {
        loadDialogImages();
    }

    public static final void loadStatebarImages()
        throws Exception
    {
        for(int i = 0; i < GameCanvas.statebarImages.length; i++)
            if(GameCanvas.statebarImages[i] == null)
                GameCanvas.statebarImages[i] = loadImage((new StringBuffer()).append("/res/statebar/S").append(i).append(".png").toString());

        // Reloaded on every call, unlike the statebar images, which load only when missing.
        GameScreens.gameMenuImages[29] = loadImage("/res/gamemenu/29.png");
    }

    public static final void loadDialogImages()
        throws Exception
    {
        if(GameCanvas.dialogBoxImage == null)
            GameCanvas.dialogBoxImage = loadImage("/res/dialog/D0.png");
        // Only maps 0 and 1 load dialog pictures. Other maps get only the dialog box.
        switch(GameCanvas.currentMap)
        {
        case 0: // '\0'
        case 1: // '\001'
            byte dialogIds[] = {
                0, 1, 2
            };
            for(int i = 0; i < dialogIds.length; i++)
            {
                if(GameCanvas.dialogImages[dialogIds[i]] == null)
                    GameCanvas.dialogImages[dialogIds[i]] = loadImage((new StringBuffer()).append("/res/dialog/").append(dialogIds[i]).append(".png").toString());
            }

            break;
        }
    }

    public static final void reloadPending()
    {
        if(GameCanvas.dataReloadPending)
        {
            GameDataLoader.loadAllData();
            loadWorldImages(2, true);
            // The flag is cleared only after both loads, so if loadAllData throws the reload is
            // tried again on the next call.
            GameCanvas.dataReloadPending = false;
        }
    }

    public static final void loadBulletImages()
    {
        if(bulletIds[GameCanvas.currentMap] != null)
        {
            for(int i = 0; i < bulletIds[GameCanvas.currentMap].length; i++)
            {
                if(GameCanvas.bulletImages[bulletIds[GameCanvas.currentMap][i]] != null)
                    continue;
                // Bullet 4 uses the actor sheet A11. Bullet 2 also needs B13.
                if(bulletIds[GameCanvas.currentMap][i] == 4)
                    GameCanvas.bulletImages[bulletIds[GameCanvas.currentMap][i]] = loadImage((new StringBuffer()).append("/res/actor/A").append(11).append(".png").toString());
                else if(bulletIds[GameCanvas.currentMap][i] == 2)
                {
                    // B13 is loaded again whenever bullet 2 is missing, even if it is already
                    // present.
                    GameCanvas.bulletImages[13] = loadImage((new StringBuffer()).append("/res/bullet/B").append(13).append(".png").toString());
                    GameCanvas.bulletImages[bulletIds[GameCanvas.currentMap][i]] = loadImage((new StringBuffer()).append("/res/bullet/B").append(bulletIds[GameCanvas.currentMap][i]).append(".png").toString());
                } else
                {
                    GameCanvas.bulletImages[bulletIds[GameCanvas.currentMap][i]] = loadImage((new StringBuffer()).append("/res/bullet/B").append(bulletIds[GameCanvas.currentMap][i]).append(".png").toString());
                }
            }

        }
    }

    public static final void loadEffectImages()
        throws Exception
    {
        try
        {
            if(effectIds[GameCanvas.currentMap] != null)
            {
                for(int i = 0; i < effectIds[GameCanvas.currentMap].length; i++)
                    if(GameCanvas.effectImages[effectIds[GameCanvas.currentMap][i]] == null)
                        GameCanvas.effectImages[effectIds[GameCanvas.currentMap][i]] = loadImage((new StringBuffer()).append("/res/effects/").append(effectIds[GameCanvas.currentMap][i]).append(".png").toString());

            }
        }
        catch(RuntimeException runtimeexception)
        {
            runtimeexception.printStackTrace();
        }
    }

    public static final void loadTrapImages()
    {
        try
        {
            // Maps 0-2 load their own trap list every time. Other maps load trap groups from the
            // current task's scenes that match this map.
            if(GameCanvas.currentMap == 0 || GameCanvas.currentMap == 1 || GameCanvas.currentMap == 2)
            {
                for(int i = 0; i < trapIds[GameCanvas.currentMap].length; i++)
                    if(trapIds[GameCanvas.currentMap][i] == 3)
                        GameCanvas.trapImages[trapIds[GameCanvas.currentMap][i]] = loadImage((new StringBuffer()).append("/res/bullet/B").append(7).append(".png").toString());
                    else
                        GameCanvas.trapImages[trapIds[GameCanvas.currentMap][i]] = loadImage((new StringBuffer()).append("/res/trap/T").append(trapIds[GameCanvas.currentMap][i]).append(".png").toString());

            } else
            {
                // Task 30 loads no traps.
                if(GameCanvas.currentTask == 30)
                    return;
                // A null entry for the task means it has no trap groups.
                if(TaskManager.taskScenes[GameCanvas.currentTask] != null)
                {
                    for(int k = 0; k < TaskManager.taskScenes[GameCanvas.currentTask].length; k++)
                    {
                        if(TaskManager.taskScenes[GameCanvas.currentTask][k] != GameCanvas.currentMap)
                            continue;
                        // taskScenes and taskTrapGroups run in parallel. Group k applies only when
                        // scene k is this map, so a task's taskTrapGroups row must be at least as
                        // long as its taskScenes row.
                        for(int m = 0; m < trapIds[TaskManager.taskTrapGroups[GameCanvas.currentTask][k]].length; m++)
                        {
                            // loadedTraps[id] == id marks a trap as loaded. resetBuffers sets -1, which
                            // no id matches, so trap ids must be 0..15.
                            if(loadedTraps[trapIds[TaskManager.taskTrapGroups[GameCanvas.currentTask][k]][m]] == trapIds[TaskManager.taskTrapGroups[GameCanvas.currentTask][k]][m])
                                continue;
                            // Trap 3 is drawn with bullet sheet B7.
                            if(trapIds[TaskManager.taskTrapGroups[GameCanvas.currentTask][k]][m] == 3)
                                GameCanvas.trapImages[trapIds[TaskManager.taskTrapGroups[GameCanvas.currentTask][k]][m]] = loadImage((new StringBuffer()).append("/res/bullet/B").append(7).append(".png").toString());
                            else
                            {
                                // Traps 10 and 8 fire bullets 0 and 13, and trap 8 also needs
                                // bullet 3.
                                if(trapIds[TaskManager.taskTrapGroups[GameCanvas.currentTask][k]][m] == 10 || trapIds[TaskManager.taskTrapGroups[GameCanvas.currentTask][k]][m] == 8)
                                {
                                    // These two are loaded each time trap 10 or 8 is newly loaded,
                                    // without a null check.
                                    GameCanvas.bulletImages[0] = loadImage((new StringBuffer()).append("/res/bullet/B").append(0).append(".png").toString());
                                    GameCanvas.bulletImages[13] = loadImage((new StringBuffer()).append("/res/bullet/B").append(13).append(".png").toString());
                                }
                                if(trapIds[TaskManager.taskTrapGroups[GameCanvas.currentTask][k]][m] == 8 && GameCanvas.bulletImages[3] == null)
                                    GameCanvas.bulletImages[3] = loadImage((new StringBuffer()).append("/res/bullet/B").append(3).append(".png").toString());
                                GameCanvas.trapImages[trapIds[TaskManager.taskTrapGroups[GameCanvas.currentTask][k]][m]] = loadImage((new StringBuffer()).append("/res/trap/T").append(trapIds[TaskManager.taskTrapGroups[GameCanvas.currentTask][k]][m]).append(".png").toString());
                            }
                            // loadImage returns null instead of throwing, so a trap is marked
                            // loaded even when its image failed.
                            loadedTraps[trapIds[TaskManager.taskTrapGroups[GameCanvas.currentTask][k]][m]] = trapIds[TaskManager.taskTrapGroups[GameCanvas.currentTask][k]][m];
                        }

                    }

                }
            }
        }
        catch(Exception exception)
        {
            System.out.println((new StringBuffer()).append("loadTrapImage error  ").append(exception).toString());
        }
    }

    public static final void loadGoodsImages()
    {
        for(int i = 0; i < GameCanvas.goodsImages.length; i++)
            if(GameCanvas.goodsImages[i] == null)
                GameCanvas.goodsImages[i] = loadImage((new StringBuffer()).append("/res/goods/").append(i).append(".png").toString());

    }

    public final void loadNpcImages()
    {
        try
        {
            switch(GameCanvas.currentMap)
            {
            case 0: // '\0'
                byte npcIds[] = {
                    0, 1, 2, 3, 4, 5, 6, 7
                };
                for(int i = 0; i < npcIds.length; i++)
                    if(GameCanvas.npcImages[npcIds[i]] == null)
                        GameCanvas.npcImages[npcIds[i]] = loadImage((new StringBuffer()).append("/res/npc/").append(npcIds[i]).append(".png").toString());

                // Reloaded on every visit to map 0. unloadLevelImages clears it.
                GameScreens.cursorImage = loadImage("/res/worldmap/1.png");
                if(GameCanvas.tipImages[4] == null)
                    GameCanvas.tipImages[4] = loadImage("/res/tip/4.png");
                if(GameCanvas.tipImages[5] == null)
                    GameCanvas.tipImages[5] = loadImage("/res/tip/5.png");
                if(GameCanvas.tipImages[6] == null)
                    GameCanvas.tipImages[6] = loadImage("/res/tip/6.png");
                break;

            case 1: // '\001'
                if(GameCanvas.tipImages[0] == null)
                    GameCanvas.tipImages[0] = loadImage("/res/tip/0.png");
                if(GameCanvas.tipImages[7] == null)
                    GameCanvas.tipImages[7] = loadImage("/res/tip/7.png");
                break;

            case 15: // '\017'
                // These NPCs load only during the given task, some with palette swaps from
                // colorPalettes. Each pair of rows must be the same length, because recolorPng
                // indexes toColors by fromColors.
                if(TaskManager.getCurrentIndex() != 14)
                    break;
                if(GameCanvas.npcImages[2] == null)
                    GameCanvas.npcImages[2] = loadRecoloredImage("/res/npc/2.png", colorPalettes[2], colorPalettes[3]);
                break;

            case 9: // '\t'
                if(TaskManager.getCurrentIndex() != 26)
                    break;
                if(GameCanvas.npcImages[2] == null)
                    GameCanvas.npcImages[2] = loadImage("/res/npc/2.png");
                break;

            case 10: // '\n'
                if(TaskManager.getCurrentIndex() == 24 && GameCanvas.npcImages[7] == null)
                    GameCanvas.npcImages[7] = loadImage("/res/npc/7.png");
                if(TaskManager.getCurrentIndex() == 21 && GameCanvas.npcImages[2] == null)
                    GameCanvas.npcImages[2] = loadImage("/res/npc/2.png");
                break;

            case 11: // '\013'
                if(TaskManager.getCurrentIndex() != 27)
                    break;
                if(GameCanvas.npcImages[5] == null)
                    GameCanvas.npcImages[5] = loadRecoloredImage("/res/npc/5.png", colorPalettes[4], colorPalettes[5]);
                break;

            case 5: // '\005'
                if(TaskManager.getCurrentIndex() != 11)
                    break;
                if(GameCanvas.npcImages[4] == null)
                    GameCanvas.npcImages[4] = loadRecoloredImage("/res/npc/4.png", colorPalettes[0], colorPalettes[1]);
            }
        }
        catch(RuntimeException runtimeexception)
        {
            runtimeexception.printStackTrace();
        }
    }

    /**
     * -1 matches no valid id, so each marker reads as not loaded.
     */
    public static final void resetBuffers()
    {
        for(int i = 0; i < flagsA.length; i++)
            flagsA[i] = -1;

        for(int i = 0; i < loadedTraps.length; i++)
            loadedTraps[i] = -1;

    }

    /**
     * Each call starts a new thread. loadState is shared, so a second call before the first ends
     * changes what a thread that has not yet read it will run.
     */
    public final void startLoading(int loadingStatus)
    {
        // Set before the thread starts, so run reads the state passed to this call unless another
        // call overwrites it first.
        loadState = loadingStatus;
        Thread loadThread = new Thread(this);
        // The new thread is not waited for. Until it reaches run, loaded keeps its value from the
        // previous load, so a poll made right after this call can still read true.
        loadThread.start();
    }

    public static final void unloadLevelImages()
    {
        clearScreenCapture();
        GameCanvas.dialogBoxImage = null;
        GameCanvas.bufferImages[1] = null;
        GameScreens.cursorImage = null;
        // 11 and 1 with false drop the shop and world-map images. Case 11 still makes the scene
        // buffer if it is missing.
        loadWorldImages(11, false);
        loadWorldImages(1, false);
    }

    private void runLoadStep(int state)
        throws Exception
    {
        try
        {
            switch(state)
            {
            default:
                break;

            case 3: // '\003'
                break;

            // This state only frees the previous level's images before loading, so the sequence is
            // the same whichever level comes next.
            case 4: // '\004'
                // Data and scenes load before the images that depend on them, and the pending data
                // reload runs before the enemy info. loadProgress values are read elsewhere to
                // show progress.
                GameScreens.loadProgress = 1;
                // The previous level's images are freed and collected before new ones load, so
                // both sets are not in memory at once.
                System.gc();
                unloadLevelImages();
                loadStatebarImages();
                reloadPending();
                GameScreens.loadProgress = 2;
                GameDataLoader.loadEnemyInfo(GameCanvas.currentMap);
                GameScreens.loadProgress = 3;
                GameDataLoader.loadGoodsData();
                SceneMap.loadScene(GameCanvas.currentMap);
                GameScreens.loadProgress = 4;
                loadActorImages(GameCanvas.currentMap);
                GameScreens.loadProgress = 5;
                loadEffectImages();
                GameScreens.loadProgress = 6;
                loadTrapImages();
                GameScreens.loadProgress = 7;
                loadGoodsImages();
                GameScreens.loadProgress = 8;
                loadNpcImages();
                GameDataLoader.loadNpcData();
                GameScreens.loadProgress = 9;
                loadBulletImages();
                GameDataLoader.loadBulletData();
                GameScreens.loadProgress = 10;
                loadDialogs();
                // Progress goes 10, 12, 13, with no 11.
                GameScreens.loadProgress = 12;
                GameScreens.loadProgress = 13;
                GameDataLoader.loadTrapData();
                GameCanvas.prepareScene();
                GameScreens.loadProgress = 14;
                loadGoodsSet(GameCanvas.currentMap);
                loadTaskImages(GameCanvas.currentMap);
                System.gc();
                break;
            }
        }
        catch(Exception exception)
        {
            // Errors are swallowed here, so run always reaches loaded = true.
            System.out.println((new StringBuffer()).append("load ex = ").append(exception).toString());
        }
    }

    public final void run()
    {
        try
        {
            // loaded is false while a step runs and true once it has finished, whether or not it
            // failed.
            loaded = false;
            // runLoadStep catches its own exceptions, so loaded is set true even when a step fails
            // partway.
            runLoadStep(loadState);
            loaded = true;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Returns the first index whose char is <= '9', which also matches punctuation and spaces.
     * Returns 0 if none is found, so the whole string is then parsed.
     */
    public static final int indexOfDigit(String str)
    {
        int index = 0;
        for(int i = 0; i < str.length(); i++)
        {
            if(str.charAt(i) <= 57)
            {
                index = i;
                break;
            }
        }

        return index;
    }

    public final void loadActorImages(int mapId)
    {
        try
        {
            for(int i = 0; i < GameDataLoader.loadingStrings[mapId].length; i++)
            {
                String actorId = GameDataLoader.loadingStrings[mapId][i];
                int start = indexOfDigit(actorId);
                // The numeric suffix of the name, such as the 11 in "A11", is the slot in
                // actorImages. A name with no digits throws, is logged, and stops the rest of the
                // list.
                int idIndex = Integer.parseInt(actorId.substring(start, actorId.length()));
                if(GameCanvas.actorImages[idIndex] == null)
                    GameCanvas.actorImages[idIndex] = loadImage((new StringBuffer()).append("/res/actor/").append(GameDataLoader.loadingStrings[mapId][i]).append(".png").toString());
            }

        }
        catch(NumberFormatException numberformatexception)
        {
            System.out.println((new StringBuffer()).append(" loadSingleSceneActorImage : ").append(numberformatexception).toString());
        }
    }

    public static final int spriteWidth(Image sprite)
    {
        return sprite.getWidth();
    }

    public static final int spriteHeight(Image sprite)
    {
        return sprite.getHeight();
    }

    /**
     * Tiles are numbered row by row across the sheet. With 4 columns, index 5 is column 1, row 1.
     */
    public static final void drawImageTiles(Graphics graphic, int posX, int posY, int width, int height, int index, Image sprite)
    {
        int spriteWidth = sprite.getWidth();
        graphic.setClip(posX, posY, width, height);
        // width must not exceed the sprite width, or the column count is 0 and the division
        // throws.
        graphic.drawImage(sprite, posX - index % (spriteWidth / width) * width, posY - index / (spriteWidth / width) * height, 20);
    }

    public static final int randomNonNegative(int bound)
    {
        // The unsigned shift makes the value non-negative, so the result is in [0, bound).
        return (randomInstance.nextInt() >>> 1) % bound;
    }

    public static final int randomInRange(int lo, int range)
    {
        // Both ends are inclusive: lo .. range.
        return Math.abs(randomInstance.nextInt()) % (range - lo + 1) + lo;
    }

    public static final void loadStateImages(int state, boolean load)
    {
        try
        {
            switch(state)
            {
            case 0: // '\0'
                if(load)
                {
                    GameDataLoader.loadTextData();
                    GameDataLoader.loadStringData();
                    GameDataLoader.loadDemoData();
                    GameScreens.logoImage = loadImage("/res/logo.png");
                }
                break;

            case 1: // '\001'
                if(load)
                {
                    GameDataLoader.loadMusic();
                    GameDataLoader.loadEffectData();
                }
                // The logo is dropped whether or not load is set.
                GameScreens.logoImage = null;
                break;

            case 3: // '\003'
                // On unload, menu images 1 and 2 are kept. On load every image is read again, even
                // one already present.
                for(int i = 0; i < GameScreens.commonImages.length; i++)
                    if(load || i != 1 && i != 2)
                    {
                        if(load)
                            GameScreens.commonImages[i] = loadImage((new StringBuffer()).append("/res/mainmenu/M").append(i).append(".png").toString());
                        else
                            GameScreens.commonImages[i] = null;
                    }

                if(GameScreens.backgroundImage == null)
                    GameScreens.backgroundImage = loadImage("/res/gamemenu/29.png");
                break;

            case 4: // '\004'
                break;

            case 7: // '\007'
                // Dialog images 0 and 1 are filled in on both load and unload.
                for(int i = 0; i < 2; i++)
                    if(GameCanvas.dialogImages[i] == null)
                        GameCanvas.dialogImages[i] = loadImage((new StringBuffer()).append("/res/dialog/").append(i).append(".png").toString());

                // On unload, button images 1 and 2 are kept.
                for(int i = 0; i < GameScreens.loadingImages.length; i++)
                    if(load || i != 1 && i != 2)
                        if(load)
                            GameScreens.loadingImages[i] = loadImage((new StringBuffer()).append("/res/loading/load").append(i).append(".png").toString());
                        else
                            GameScreens.loadingImages[i] = null;

                break;
            }
        }
        catch(Exception exception)
        {
            System.out.println((new StringBuffer()).append("M_loadRes error  ").append(exception).append(", state ").append(state).toString());
        }
    }

    public static final void loadWorldImages(int index, boolean isLoad)
    {
        switch(index)
        {
        case 1: // '\001'
            // On load every world-map image is read again, even one already present.
            for(int i = 0; i < GameScreens.mapImages.length; i++)
                if(isLoad)
                    GameScreens.mapImages[i] = loadImage((new StringBuffer()).append("/res/worldmap/").append(i).append(".png").toString());
                else
                    GameScreens.mapImages[i] = null;

            break;

        case 2: // '\002'
            if(GameScreens.taskImages[1] == null)
                GameScreens.taskImages[1] = loadImage((new StringBuffer()).append("/res/task/").append(1).append(".png").toString());
            // On load only missing images are read. On unload all are cleared. Slot 26 comes from
            // goods/6.png.
            for(int i = 0; i < GameScreens.gameMenuImages.length; i++)
                if(GameScreens.gameMenuImages[i] == null || !isLoad)
                    if(i == 26)
                        if(isLoad)
                            GameScreens.gameMenuImages[i] = loadImage("/res/goods/6.png");
                        else
                            GameScreens.gameMenuImages[i] = null;
                    else if(isLoad)
                        GameScreens.gameMenuImages[i] = loadImage((new StringBuffer()).append("/res/gamemenu/").append(i).append(".png").toString());
                    else
                        GameScreens.gameMenuImages[i] = null;

            // Slot 6 belongs to this case. Case 11 skips it.
            if(GameScreens.taskFinishImages[6] == null || !isLoad)
                if(isLoad)
                    GameScreens.taskFinishImages[6] = loadImage("/res/taskfinish/6.png");
                else
                    GameScreens.taskFinishImages[6] = null;
            break;

        case 9: // '\t'
            for(int i = 0; i < SlotGame.sprites.length; i++)
                if(SlotGame.sprites[i] == null || !isLoad)
                    if(isLoad)
                        SlotGame.sprites[i] = loadImage((new StringBuffer()).append("/res/smallgame/").append(i).append(".png").toString());
                    else
                        SlotGame.sprites[i] = null;

            // Reel frames are only cleared here, never loaded.
            if(!isLoad)
            {
                for(int i = 0; i < SlotGame.reelFrames.length; i++)
                    SlotGame.reelFrames[i] = null;

            }
            break;

        case 4: // '\004'
            for(int i = 0; i < GameScreens.gameOverImages.length; i++)
                if(isLoad)
                    GameScreens.gameOverImages[i] = loadImage((new StringBuffer()).append("/res/gamefail/").append(i).append(".png").toString());
                else
                    GameScreens.gameOverImages[i] = null;

            break;

        case 11: // '\013'
            if(GameScreens.sceneImage == null)
            {
                // A 240x320 off-screen buffer, made once and reused; releaseImages drops it.
                GameScreens.sceneImage = Image.createImage(240, 320);
                GameScreens.sceneGraphics = GameScreens.sceneImage.getGraphics();
            }
            for(int i = 0; i < GameScreens.taskFinishImages.length; i++)
                if(i != 6)
                    if(isLoad)
                        GameScreens.taskFinishImages[i] = loadImage((new StringBuffer()).append("/res/taskfinish/").append(i).append(".png").toString());
                    else
                        GameScreens.taskFinishImages[i] = null;

            // Loaded whatever isLoad is, but only when missing. It is the same file loadGoodsSet
            // uses for slot 2 (2 + 4).
            if(GameCanvas.shopIcons[2] == null)
                GameCanvas.shopIcons[2] = loadImage("/res/goods/6.png");
            break;

        case 3: // '\003'
            break;
        }
    }

    public static final void loadGoodsSet(int mapId)
    {
        switch(mapId)
        {
        case 0: // '\0'
            // Goods icon slot i uses file i + 4.
            for(int i = 0; i < GameCanvas.shopIcons.length; i++)
                if(GameCanvas.shopIcons[i] == null)
                    GameCanvas.shopIcons[i] = loadImage((new StringBuffer()).append("/res/goods/").append(i + 4).append(".png").toString());

            break;
        }
    }

    public final void loadTaskImages(int taskId)
    {
        switch(taskId)
        {
        case 0: // '\0'
            for(int i = 0; i < GameScreens.taskImages.length; i++)
                if(GameScreens.taskImages[i] == null)
                    GameScreens.taskImages[i] = loadImage((new StringBuffer()).append("/res/task/").append(i).append(".png").toString());

            break;
        }
    }
    /**
     * Rows are from/to pairs for loadNpcImages: 0 and 1 for npc 4, 2 and 3 for npc 2, 4 and 5 for
     * npc 5. Values are 0xRRGGBB.
     */
    public static final int[] colorPalettes[] = {
        {
            9967648, 7346208, 4722712, 5832724, 9243937, 4401158, 8278554, 11894347, 1052680, 13578031,
            14988648
        }, {
            89167, 84801, 78380, 76325, 85828, 147255, 1341547, 4237980, 659985, 100984,
            6742738
        }, {
            4356949, 1202217, 7576658, 11921003
        }, {
            8409739, 6170220, 11103928, 15642623
        }, {
            14586880, 16770849, 9191944, 4853760, 13512960, 9175040, 16772964
        }, {
            1494516, 10546943, 225415, 76854, 97944, 80455, 12580095
        }
    };
    /**
     * Written by the loading thread and read by other code while it runs.
     */
    public static boolean loaded = false;
    public static int loadState = 0;
	
	public static final Image loadImage(String name){
		byte[] imageData = null;
		int imageLength = 0;
         try
        {
            // Any failure, including a missing resource, is logged and turns into a null image.
            // Callers that test for null will try again on the next load.
            imageData=readEncryptedBytes(name);
             return Image.createImage(imageData, 0, imageData.length);

        }
        catch(Exception exception)
        {
            System.out.println((new StringBuffer()).append("createImage error = ").append(exception).append("name=  ").append(name).append(",imageData=").append(imageData).append(",imageLength =").append(imageLength).toString());
        }
        return null;
	}

    public final Image loadRecoloredImage(String name, int fromColors[], int toColors[])
    {
        try
        {
            // The bytes have to be recoloured before createImage, because the palette and its CRC
            // are read at decode time.
            byte data[] = readEncryptedBytes(name);
            recolorPng(data, fromColors, toColors);
            // If the palette was not found, recolorPng only prints the error, and the image is
            // still made from the unchanged bytes.
            return Image.createImage(data, 0, data.length);
        }
        catch(Exception exception)
        {
            System.out.println((new StringBuffer()).append("getColoredImage error ").append(exception).toString());
        }
        return null;
    }
    /**
     * The standard 8-byte PNG signature, which readEncryptedBytes puts back at the start of every
     * decoded image.
     */
    public static final byte[] pngSignature = {
        -119, 80, 78, 71, 13, 10, 26, 10
    };

    // Reads a resource whose first int is the total length, undoes the length-keyed XOR and restores the PNG signature
    public static final byte[] readEncryptedBytes(String fileName)
    {
        try
        {
            // A missing resource gives a null stream. readInt then throws NullPointerException,
            // which is not an IOException, so it passes up to the caller.
            DataInputStream stream = new DataInputStream(Runtime.getRuntime().getClass().getResourceAsStream(fileName));
            // The first int of the resource is the full decoded length. The 8-byte signature is
            // not stored, so the stream fills the array from offset 8 on.
            byte imageData[] = new byte[stream.readInt()];
            stream.readFully(imageData, 8, imageData.length - 8);
            stream.close();
            stream = null;
            // The stream's buffers are released before the image is decoded, so both are not held
            // at once.
            System.gc();
            int length = imageData.length;
            // The 4 bytes at index length/4 are XORed with the length in big-endian order. For
            // length 1000 the bytes at 250..253 are XORed with 0, 0, 3, 232.
            imageData[length >> 2] ^= length >>> 24;
            imageData[(length >> 2) + 1] ^= length >>> 16;
            imageData[(length >> 2) + 2] ^= length >>> 8;
            imageData[(length >> 2) + 3] ^= length;
            // The signature is copied in after the XOR. For a length under 32 the XORed bytes fall
            // inside the first 8 and are overwritten here.
            System.arraycopy(pngSignature, 0, imageData, 0, 8);
            return imageData;
        }
        catch(IOException ex)
        {
            System.out.println((new StringBuffer()).append("createEncryptImage error = ").append(ex).append("filename = ").append(fileName).toString());
            // A null result here makes loadImage fail in createImage, and it then returns null as
            // well.
            return null;
        }
    }

}
