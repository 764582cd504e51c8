package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameStage implements Runnable {
   public static Image[] cgImages = new Image[2];
   public static Image pieceImage;
   public static Image[] effectImages = new Image[2];
   public static EnemyAi[] actors = new EnemyAi[20];
   public static Image[] images = new Image[51];
   public static int frame = 0;
   public static short[][][] frameSets;
   public static short[][][] moduleSets;
   public static short[][][] animSets;
   public static short[][][] script;
   // triples of (x offset, y offset, index into pieceRects)
   public static short[][] pieceLayouts = new short[][]{{0, -82, 1, 7, -55, 0, 62, -23, 0, 59, -74, 1, 111, -60, 1, 163, -123, 0, 140, -101, 0, 120, -149, 1, 163, -144, 1, 213, -60, 1}, {-27, -32, 0, -26, -66, 0, -70, -26, 0, -65, -74, 0, -46, -110, 0, -100, -70, 0, -89, -118, 0}};
   public static short[] sparklePositions = new short[]{27, 71, 4, 86, 77, 94, 57, 129, 19, 174, 85, 212, 117, 188, 154, 198, 161, 227, 195, 225};
   public static int[] actorImageIds = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 13, 14, 15, 17, 19, 41, 42, 44, 45, 47, 48};
   public static String[][] extraImages = new String[][]{{"5", "/res/bullet/B10.png"}, {"6", "/res/bullet/B14.png"}, {"7", "/res/cg/3.png"}, {"8", "/res/bullet/B7.png"}, {"9", "/res/bullet/B5.png"}, {"10", "/res/bullet/B6.png"}, {"11", "/res/bullet/B13.png"}, {"12", "/res/effects/18.png"}, {"16", "/res/weapon/0.png"}};
   public static byte[][] pieceRects = new byte[][]{{0, 0, 20, 23}, {31, 4, 15, 14}};
   public static int scrollY = 0;
   public static int pieceX = 240;
   public static int pieceY = 70;
   public static int flashCount = 0;
   public static int letterboxHeight = 240;
   public static int[] overlayPixels = new int[76800];
   public static boolean loaded = false;

   /**
    * Must run before update, because releaseImages sets every actor to null.
    */
   public static final void initActors() {
      for(int index = 0; index < actors.length; ++index) {
         actors[index] = new EnemyAi();
      }

      letterboxHeight = 240;
      scrollY = 0;
   }

   public static final void update() {
      ++frame;
      // Spawning comes before the actor updates, so an actor started on this tick also updates on
      // this tick.
      spawnActors();

      for(int index = 0; index < actors.length; ++index) {
         if (actors[index].isActive()) {
            actors[index].update();
         }
      }

      // After 160 ticks the scene ends. Scene state is reset for the next run, and props[7] = -1
      // on every active actor.
      if (frame > 160) {
         GameCanvas.setGameState(3);
         frame = 0;
         letterboxHeight = 240;
         scrollY = 0;
         pieceX = 240;
         pieceY = 70;

         for(int index = 0; index < actors.length; ++index) {
            if (actors[index].isActive()) {
               actors[index].props[7] = -1;
            }
         }

      }
   }

   public static final void render(Graphics graphics) {
      drawBackground(graphics);
      drawActors(graphics);
      drawOverlay(graphics);
   }

   public static final void drawBackground(Graphics graphics) {
      // Scrolling goes up by 3 per frame over ticks 30 to 39, 30 pixels in all.
      graphics.translate(0, -scrollY);
      if (frame > 29 && frame <= 39) {
         scrollY += 3;
      }

      // The clip is 360 tall, not 320, so the area revealed by the upward scroll is still painted.
      graphics.setClip(0, 0, 240, 360);
      graphics.setColor(0);
      graphics.fillRect(0, 0, 240, 360);
      graphics.drawImage(cgImages[1], 0, 0, 20);
      // During ticks 6 to 23 the piece layout is drawn and slides 21 left and 16 down each frame.
      if (frame > 5 && frame < 24) {
         for(int index = 0; index < pieceLayouts[0].length / 3; ++index) {
            graphics.drawRegion(pieceImage, pieceRects[pieceLayouts[0][index * 3 + 2]][0], pieceRects[pieceLayouts[0][index * 3 + 2]][1], pieceRects[pieceLayouts[0][index * 3 + 2]][2], pieceRects[pieceLayouts[0][index * 3 + 2]][3], 0, pieceX + pieceLayouts[0][index * 3], pieceY + pieceLayouts[0][index * 3 + 1], 20);
         }

         pieceX -= 21;
         pieceY += 16;
      }

      graphics.drawImage(cgImages[0], 0, 23, 20);
      int frameWidth = effectImages[0].getWidth() / 6;
      int frameHeight = effectImages[0].getHeight();
      if (frame > 13) {
         for(int index = 0; index < sparklePositions.length >> 1; ++index) {
            // The sparkle sheet holds six horizontal frames, chosen by tick % 6. Anchor 20 is TOP
            // | LEFT.
            graphics.drawRegion(effectImages[0], frameWidth * (frame % 6), 0, frameWidth, frameHeight, 0, sparklePositions[index << 1], sparklePositions[(index << 1) + 1], 20);
         }
      }

      switch(frame) {
         case 48:
         case 58:
         case 86:
         case 92:
         case 142:
         case 153:
            flashCount = 4;
            break;
         case 125:
         case 129:
            flashCount = 2;
            break;
         default:
            break;
      }

      drawFlash(graphics);
      // This moves the pieces to the start of the second burst, drawn mirrored (transform 2)
      // during ticks 57 to 65.
      if (frame == 53) {
         pieceX = -14;
         pieceY = 2;
      }

      graphics.setClip(0, 0, 240, 320);
      if (frame > 56 && frame <= 65) {
         for(int index = 0; index < pieceLayouts[1].length / 3; ++index) {
            graphics.drawRegion(pieceImage, pieceRects[pieceLayouts[1][index * 3 + 2]][0], pieceRects[pieceLayouts[1][index * 3 + 2]][1], pieceRects[pieceLayouts[1][index * 3 + 2]][2], pieceRects[pieceLayouts[1][index * 3 + 2]][3], 2, pieceX + pieceLayouts[1][index * 3], pieceY + pieceLayouts[1][index * 3 + 1], 20);
         }

         pieceX += 31;
         pieceY += 45;
      }

   }

   // alternates black and white full-screen fills while the flash counter runs
   public static final void drawFlash(Graphics graphics) {
      if (flashCount > 0) {
         // A counter of 4 gives black, white, black, white over four frames; 2 gives black then
         // white.
         if (flashCount % 2 == 0) {
            graphics.setColor(0);
         } else {
            graphics.setColor(16777215);
         }

         graphics.fillRect(0, 0, 240, 320);
      }

      // This runs every frame, so the counter keeps falling below zero; only positive values draw.
      --flashCount;
   }

   public static final void fillOverlay(int color) {
      for(int index = 0; index < overlayPixels.length; ++index) {
         overlayPixels[index] = color;
      }

   }

   public static final void drawOverlay(Graphics graphics) {
      // The strip holds seven vertical frames, shown from bottom to top as 6 - tick % 7.
      graphics.drawRegion(effectImages[1], 0, (6 - frame % 7) * effectImages[1].getHeight() / 7, effectImages[1].getWidth(), effectImages[1].getHeight() / 7, 0, -40, 282, 20);
      // The fill fades white out over ticks 1 to 4: opaque, alpha 0xAA, alpha 0x55, then fully
      // transparent. Ticks 153 to 156 run the same steps in reverse to fade back in.
      if (frame == 1 || frame == 156) {
         fillOverlay(-1);
      }

      if (frame == 2 || frame == 155) {
         fillOverlay(-1426063361);
      }

      if (frame == 3 || frame == 154) {
         fillOverlay(1442840575);
      }

      if (frame == 4 || frame == 153) {
         fillOverlay(16777215);
      }

      // overlayPixels is 240 * 320 = 76800 ARGB values, drawn with alpha.
      graphics.drawRGB(overlayPixels, 0, 240, 0, 0, 240, 320, true);
      graphics.setColor(0);
      // Operator precedence makes this (320 - letterboxHeight) >> 1, one bar's height; at 160 each
      // bar is (320 - 160) / 2 = 80 pixels.
      graphics.fillRect(0, 0, 240, 320 - letterboxHeight >> 1);
      graphics.fillRect(0, 320 - (320 - letterboxHeight >> 1), 240, 320 - letterboxHeight >> 1);
      graphics.fillRect(0, 320, 240, 30);
      // Four steps of -20 close the frame from 240 to 160 over ticks 1 to 4.
      if (frame > 0 && frame < 5) {
         letterboxHeight -= 20;
      }

      // Ten steps of +20 take the height from 160 to 360. The bar height then goes negative and
      // the bars stop covering anything.
      if (frame > 29 && frame <= 39) {
         letterboxHeight += 20;
      }

      if (frame > 29) {
         graphics.fillRect(0, 0, 240, 60);
      }

   }

   public static final void drawActors(Graphics graphics) {
      for(int index = 0; index < actors.length; ++index) {
         // Only actors started by spawnActors have props[8] == 1.
         if (actors[index].isActive() && actors[index].props[8] == 1) {
            DrawUtil.resetClip(graphics);
            actors[index].drawObject(graphics);
         }
      }

   }

   // starts every script entry whose start tick (index 7) matches the current tick
   public static final void spawnActors() {
      for(int group = 0; group < script.length; ++group) {
         for(int entry = 0; entry < script[group].length; ++entry) {
            // Shorter entries have no start tick and are never spawned.
            if (script[group][entry].length > 7 && script[group][entry][7] == frame) {
               int slot = findFreeActor();
               // A nonzero slot in the entry replaces the free slot just found.
               if (script[group][entry][0] != 0) {
                  slot = script[group][entry][0];
               }

               short groupId = (short)group;
               actors[slot].setData(moduleSets, frameSets, animSets, images, entry);
               // The first six params are the group index followed by entry values 1 to 5. Value 6
               // goes to props[2], and props[8] = 1 marks the actor as drawable.
               short[] params = new short[]{groupId, script[group][entry][1], script[group][entry][2], script[group][entry][3], script[group][entry][4], script[group][entry][5]};
               actors[slot].setup(slot, params);
               actors[slot].props[2] = script[group][entry][6];
               actors[slot].props[8] = 1;
            }
         }
      }

   }

   public static final int findFreeActor() {
      for(int index = 0; index < actors.length; ++index) {
         if (!actors[index].isActive()) {
            return index;
         }
      }

      // When no slot is free, the last actor is overwritten.
      return actors.length - 1;
   }

   public static final void loadData() {
      try {
         DataInputStream stream = new DataInputStream(Runtime.getRuntime().getClass().getResourceAsStream("/res/data/cg"));

         // A failure in these loaders is only printed. Loading then continues with whatever tables
         // were filled.
         try {
            GameDataLoader.loadActorData();
            GameDataLoader.loadEffectData();
            GameDataLoader.loadWeaponData();
         } catch (Exception e) {
            System.out.println("loadData ex = " + e);
         }

         short[][][] sources = new short[18][][];
         frameSets = new short[18][][];
         sources[0] = GameDataLoader.actorFrames[15];
         sources[1] = Enemy.bulletFrames[17];
         sources[2] = Enemy.bulletFrames[21];
         // Stream reads must stay in this order: set 3 and set 13 of the frames, the same two of
         // the modules, then animSets and script.
         sources[3] = new short[stream.readInt()][];

         for(int i = 0; i < sources[3].length; ++i) {
            sources[3][i] = new short[stream.readInt()];

            for(int k = 0; k < sources[3][i].length; ++k) {
               sources[3][i][k] = stream.readShort();
            }
         }

         sources[4] = GameDataLoader.actorFrames[7];
         sources[5] = GameDataLoader.actorFrames[1];
         sources[6] = GameDataLoader.actorFrames[9];
         sources[7] = GameDataLoader.actorFrames[8];
         sources[8] = GameDataLoader.actorFrames[2];
         sources[9] = Enemy.bulletFrames[16];
         sources[10] = Enemy.bulletFrames[14];
         sources[11] = Enemy.bulletFrames[15];
         sources[12] = Enemy.bulletFrames[20];
         sources[13] = new short[stream.readInt()][];

         for(int i = 0; i < sources[13].length; ++i) {
            sources[13][i] = new short[stream.readInt()];

            for(int k = 0; k < sources[13][i].length; ++k) {
               sources[13][i][k] = stream.readShort();
            }
         }

         sources[14] = GameDataLoader.actorFrames[3];
         sources[15] = GameDataLoader.actorFrames[0];
         sources[16] = GameDataLoader.effectFrames[18];
         sources[17] = GameDataLoader.weaponFrames[0];

         // Each source is deep-copied so that the remapping below edits only this scene's copy and
         // not the shared tables.
         for(int i = 0; i < sources.length; ++i) {
            frameSets[i] = new short[sources[i].length][];

            for(int k = 0; k < sources[i].length; ++k) {
               frameSets[i][k] = new short[sources[i][k].length];

               for(int n = 0; n < sources[i][k].length; ++n) {
                  frameSets[i][k][n] = sources[i][k][n];
               }
            }
         }

         short[][][] moduleSources = new short[18][][];
         moduleSets = new short[18][][];
         moduleSources[0] = GameDataLoader.actorModules[15];
         moduleSources[1] = Enemy.bulletModules[17];
         moduleSources[2] = Enemy.bulletModules[21];
         moduleSources[3] = new short[stream.readInt()][];

         for(int i = 0; i < moduleSources[3].length; ++i) {
            moduleSources[3][i] = new short[stream.readInt()];

            for(int k = 0; k < moduleSources[3][i].length; ++k) {
               moduleSources[3][i][k] = stream.readShort();
            }
         }

         moduleSources[4] = GameDataLoader.actorModules[7];
         moduleSources[5] = GameDataLoader.actorModules[1];
         moduleSources[6] = GameDataLoader.actorModules[9];
         moduleSources[7] = GameDataLoader.actorModules[8];
         moduleSources[8] = GameDataLoader.actorModules[2];
         moduleSources[9] = Enemy.bulletModules[16];
         moduleSources[10] = Enemy.bulletModules[14];
         moduleSources[11] = Enemy.bulletModules[15];
         moduleSources[12] = Enemy.bulletModules[20];
         moduleSources[13] = new short[stream.readInt()][];

         for(int i = 0; i < moduleSources[13].length; ++i) {
            moduleSources[13][i] = new short[stream.readInt()];

            for(int k = 0; k < moduleSources[13][i].length; ++k) {
               moduleSources[13][i][k] = stream.readShort();
            }
         }

         moduleSources[14] = GameDataLoader.actorModules[3];
         moduleSources[15] = GameDataLoader.actorModules[0];
         moduleSources[16] = GameDataLoader.effectModules[18];
         moduleSources[17] = GameDataLoader.weaponModules[0];

         for(int i = 0; i < moduleSources.length; ++i) {
            moduleSets[i] = new short[moduleSources[i].length][];

            for(int k = 0; k < moduleSources[i].length; ++k) {
               moduleSets[i][k] = new short[moduleSources[i][k].length];

               for(int n = 0; n < moduleSources[i][k].length; ++n) {
                  moduleSets[i][k][n] = moduleSources[i][k][n];
               }
            }
         }

         // redirect the image index (every 4th value, sign kept) of these sets to the extra images
         int[] remapped = new int[]{1, 2, 3, 9, 10, 11, 12, 16, 17};

         // Set i is rewritten to image i + 5, so the first eight sets use images 5 to 12, the keys
         // in extraImages. The last set uses 16, the weapon image.
         for(int i = 0; i < remapped.length; ++i) {
            for(int k = 0; k < moduleSets[remapped[i]].length; ++k) {
               for(int n = 0; n < moduleSets[remapped[i]][k].length; ++n) {
                  if (n % 4 == 0) {
                     // Zero takes the negative branch, so a zero index becomes -(i + 5).
                     if (moduleSets[remapped[i]][k][n] > 0) {
                        moduleSets[remapped[i]][k][n] = (short)(i + 5);
                        if (i == remapped.length - 1) {
                           moduleSets[remapped[i]][k][n] = 16;
                        }
                     } else {
                        moduleSets[remapped[i]][k][n] = (short)(-(i + 5));
                        if (i == remapped.length - 1) {
                           moduleSets[remapped[i]][k][n] = -16;
                        }
                     }
                  }
               }
            }
         }

         animSets = new short[stream.readInt()][][];

         for(int i = 0; i < animSets.length; ++i) {
            animSets[i] = new short[stream.readInt()][];

            for(int k = 0; k < animSets[i].length; ++k) {
               animSets[i][k] = new short[stream.readInt()];

               for(int n = 0; n < animSets[i][k].length; ++n) {
                  animSets[i][k][n] = stream.readShort();
               }
            }
         }

         script = new short[stream.readInt()][][];

         for(int i = 0; i < script.length; ++i) {
            script[i] = new short[stream.readInt()][];

            for(int k = 0; k < script[i].length; ++k) {
               script[i][k] = new short[stream.readInt()];

               for(int n = 0; n < script[i][k].length; ++n) {
                  script[i][k][n] = stream.readShort();
               }
            }
         }

         stream.close();
         // The stream is fully read here, before the image loads below.
         System.gc();

         for(int i = 0; i < actorImageIds.length; ++i) {
            loadImage(actorImageIds[i], "/res/actor/A" + actorImageIds[i] + ".png");
         }

         for(int i = 0; i < extraImages.length; ++i) {
            loadImage(Integer.parseInt(extraImages[i][0]), extraImages[i][1]);
         }

         for(int i = 0; i < cgImages.length; ++i) {
            if (cgImages[i] == null) {
               cgImages[i] = Image.createImage("/res/cg/" + i + ".png");
            }
         }

         if (pieceImage == null) {
            pieceImage = Image.createImage("/res/cg/2.png");
         }

         if (effectImages[0] == null) {
            effectImages[0] = Image.createImage("/res/effects/14.png");
         }

         if (effectImages[1] == null) {
            effectImages[1] = Image.createImage("/res/map/103.png");
         }
      } catch (IOException e) {
         System.out.println(" load ex = " + e);
      }

   }

   public static final void releaseImages() {
      for(int index = 0; index < cgImages.length; ++index) {
         cgImages[index] = null;
      }

      pieceImage = null;

      for(int index = 0; index < effectImages.length; ++index) {
         effectImages[index] = null;
      }

      for(int index = 0; index < actors.length; ++index) {
         actors[index] = null;
      }

      for(int index = 0; index < images.length; ++index) {
         images[index] = null;
      }

   }

   public static final void loadImage(int index, String path) {
      // Images already loaded are kept, so calling this again costs nothing.
      if (images[index] == null) {
         try {
            images[index] = Image.createImage(path);
         } catch (IOException e) {
            System.out.println("load ex = " + e);
         }
      }
   }

   public final void run() {
      // loaded becomes true even when loadData printed an error.
      loaded = false;
      loadData();
      loaded = true;
   }
}
