import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas implements Runnable, GameConstants {
   private FrameAnimation bodySprite;
   private FrameAnimation effect0Sprite;
   private FrameAnimation effect1Sprite;
   private FrameAnimation effect2Sprite;
   private Image curtainImage;
   private int attackFrame;
   private Image bufferImage;
   static int flashTimer;
   private int pendingCount;
   private byte[] mapData2;
   static Image npcTalkImage;
   private byte moveFlag;
   public int messageTimer;
   public int menuIndex;
   public static EventHandler eventHandler;
   private byte sfxId;
   private int rowCount;
   public static byte[] mapTable;
   public static GameData gameData;
   static boolean keysEnabled;
   static int mapWidth;
   private static int[][] pointTable;
   public static boolean inTalk;
   private int talkFrame;
   int expBarY;
   public static BattleScreen fightUI;
   public int lineSpacing;
   public int lineWidth;
   private FrameAnimation fontSprite;
   public static byte phase;
   public int facing;
   public static int pendingLoadIndex;
   public static int playerRow;
   public static int coins;
   private FrameAnimation menuPanel;
   private int targetX;
   private int targetY;
   int healthBarY;
   public int idleTicks;
   private boolean effectActive;
   public static boolean flashActive;
   private boolean hintShown;
   public static boolean actionPending;
   public static boolean battleEnded;
   private boolean blinkState;
   private boolean dialogActive;
   public static boolean menuOpen;
   private boolean textPageActive;
   public static boolean exitRequested;
   static boolean eventTriggered;
   static boolean eventLocked;
   public static boolean hasTalkHint;
   static boolean musicOn;
   private boolean endActive;
   private byte inputDirection;
   static FrameAnimation levelNumberSprite;
   private int cooldown;
   public static WorldMap worldMap;
   private byte attackFlag;
   public static int currentLevel;
   static GameMenuScreen heroState;
   public static int level;
   int energyBarY;
   static int mapHeight;
   public static ItemMenu saveData;
   public Ticker ticker;
   static MidiPlayer midiPlayer;
   private String messageText;
   private byte talkIndex;
   static Image talkFrameImage;
   static Image talkSideImage;
   private FrameAnimation talkHead;
   static Image talkBackground;
   private boolean displayed;
   public Vector entries;
   private Image endImage;
   private int endTimer;
   private static String[] stringTable;
   private int decodeIndex = 0;
   private static long checkOffset;
   private Image splash;
   private int digestC;
   private long byteCount;
   private static int activeDepth;
   private static byte[] packedBytes;
   private static int keyCheckValue = 768838447;
   private static long drawCheckValue = 1610905478L;

   static final void updateSound() {
      midiPlayer.update();
   }

   private void movePlayer(int direction) {
      this.targetX = coins + this.getDeltaX(direction);
      this.targetY = playerRow + this.getDeltaY(direction);
      if(this.targetX >= 0 && this.targetX < mapWidth && this.targetY >= 0 && this.targetY < mapHeight) {
         this.attackFlag = WorldMap.attackFlagAt(this.targetX * mapHeight + this.targetY);
         this.moveFlag = WorldMap.moveFlagAt(this.targetX * mapHeight + this.targetY);
         this.sfxId = WorldMap.eventAt(this.targetX * mapHeight + this.targetY);
         if(this.sfxId > 0 && this.moveFlag != 0 && !battleEnded) {
            eventHandler.trigger(currentLevel + 1, this.sfxId, 1);
         }
      } else {
         this.resetPlayer();
         if(WorldMap.eventAt(coins * mapHeight + playerRow) > 0) {
            if(!battleEnded) {
               eventHandler.trigger(currentLevel + 1, WorldMap.eventAt(coins * mapHeight + playerRow), 2);
            }

            return;
         }
      }

   }

   int mapKey(int keyCode) {
      int action;
      if(keyCode >= 48 && keyCode <= 57 || keyCode == -7 || keyCode == -6 || keyCode == 8 || keyCode == 35 || keyCode == 42) {
         action = keyCode;
      } else {
         action = this.getGameAction(keyCode);
      }

      return action;
   }

   public static Image loadImage(String path) {
      Image image = null;

      try {
         image = Image.createImage(path);
      } catch (IOException e) {
         e.printStackTrace();
      }

      return image;
   }

   void drawHud(Graphics g) {
      g.setClip(0, 0, 240, 320);
      g.drawImage(talkBackground, 0, 234, 20);
      this.drawNumber(g, BattleScreen.level, 120, 262, 2, 0, false);
      this.healthBarY = 21 - 21 * fightUI.getStatPercent(0) / 100;
      g.setClip(30, 253 + this.healthBarY, 20, 21 * fightUI.getStatPercent(0) / 100);
      g.drawImage(talkFrameImage, -12, 253, 20);
      this.energyBarY = 21 - 21 * fightUI.getStatPercent(1) / 100;
      g.setClip(190, 253 + this.energyBarY, 20, 21 * fightUI.getStatPercent(1) / 100);
      g.drawImage(talkFrameImage, 210, 253, 24);
      this.expBarY = 30 - 30 * fightUI.getExpPercent() / 100;
      g.setClip(99, 235 + this.expBarY, 42, 30 * fightUI.getExpPercent() / 100);
      g.drawImage(talkFrameImage, 99, 235, 20);
      g.setClip(0, 0, 240, 320);
   }

   void drawTalk(Graphics g) {
      this.drawBottomBar(g);
      g.setClip(0, 0, 240, 320);
      g.drawImage(npcTalkImage, 0, 248, 20);
      this.talkHead.drawTile(g, 4, 251, this.talkFrame);

      g.setClip(0, 0, 240, 320);

      this.drawTextList(g, 35, 265);
      if(this.blinkState) {
         heroState.scrollArrow.drawTile(g, 220, 305, 1);
      } else {
         heroState.scrollArrow.drawTile(g, 220, 306, 1);
      }

      this.blinkState = !this.blinkState;
      this.inputDirection = 0;
   }

   public void drawNumber(Graphics g, int value, int x, int y, int width, int row, boolean padded) {
      if(drawCheckValue != hashString(stringTable[13]) - checkOffset) {
         return;
      }

      if(padded) {
         String digits = String.valueOf(Math.abs(value));
         int length = digits.length();
         if(length < (value < 0 ? width - 1 : width)) {
            for(int i = 0; i < width - length; ++i) {
               fontSprite.drawTile(g, x, y, 10 + 11 * row);
               x += 8;
            }
         }

         for(int i = 0; i < length; ++i) {
            fontSprite.drawTile(g, x + 8 * i, y, digits.charAt(i) - '0' + 11 * row);
         }
      } else if(value >= 10) {
         levelNumberSprite.drawTile(g, x - 4, y, value / 10 - 1);
         if(value % 10 == 0) {
            levelNumberSprite.drawTile(g, x, y, 9);
         } else {
            levelNumberSprite.drawTile(g, x, y, value % 10 - 1);
         }
      } else {
         levelNumberSprite.drawTile(g, x - 2, y, value - 1);
      }

   }

   public void drawTextList(Graphics g, int x, int y) {
      g.setFont(plainFont);
      g.setColor(0);

      for(int line = this.idleTicks; line < (this.entries.size() - this.idleTicks >= this.lineWidth?this.lineWidth + this.idleTicks:this.entries.size()); ++line) {
         g.drawString((String)this.entries.elementAt(line), 6 + x, y + (this.lineSpacing + 1) * (line - this.idleTicks), 0);
      }

   }

   private void drawAttack(Graphics g) {
      if(this.attackFrame >= 5) {
         if(this.attackFrame < 10) {
            bodySprite.drawTile(g, pointTable[this.attackFrame - 5][0], pointTable[this.attackFrame - 5][1], 0);
         } else if(this.attackFrame < 15) {
            if(this.attackFrame == 10) {
               effect0Sprite.drawTile(g, pointTable[5][0], pointTable[5][1], 0);
               bodySprite.drawTile(g, pointTable[4][0], pointTable[4][1], 1);
            } else if(this.attackFrame == 11) {
               effect0Sprite.drawTile(g, pointTable[5][0], pointTable[5][1] - 2, 2);
               bodySprite.drawTile(g, pointTable[4][0], pointTable[4][1] - 2, 1);
            } else if(this.attackFrame == 12) {
               effect0Sprite.drawTile(g, pointTable[5][0], pointTable[5][1] - 4, 0);
               bodySprite.drawTile(g, pointTable[4][0], pointTable[4][1] - 4, 1);
               effect1Sprite.drawTile(g, pointTable[6][0], pointTable[6][1], 0);
            } else if(this.attackFrame == 13) {
               effect0Sprite.drawTile(g, pointTable[5][0], pointTable[5][1] - 2, 2);
               bodySprite.drawTile(g, pointTable[4][0], pointTable[4][1] - 2, 1);
               effect1Sprite.drawTile(g, pointTable[7][0], pointTable[7][1], 1);
            } else if(this.attackFrame == 14) {
               effect0Sprite.drawTile(g, pointTable[5][0], pointTable[5][1], 1);
               bodySprite.drawTile(g, pointTable[4][0], pointTable[4][1], 1);
               effect1Sprite.drawTile(g, pointTable[8][0], pointTable[8][1], 2);
            }
         } else {
            if(this.attackFrame == 15) {
               effect1Sprite.drawTile(g, pointTable[9][0], pointTable[9][1], 3);
            }

            bodySprite.drawTile(g, pointTable[4][0], pointTable[4][1], 0);
         }
      }

      if(this.attackFrame > 13 && this.attackFrame < 40) {
         effect2Sprite.drawTile(g, pointTable[10][0], pointTable[10][1], this.attackFrame % 3 + 3);
      } else {
         effect2Sprite.drawTile(g, pointTable[10][0], pointTable[10][1], this.attackFrame % 3);
      }

      if(this.attackFrame > 10) {
         this.drawCurtain(g, this.attackFrame - 10);
      }

   }

   public void drawGame(Graphics g) {
      worldMap.drawBackground(g);
      this.drawWorld(g);
      this.drawHud(g);
      if(phase != 1) {
         if(heroState.menuState != 9) {
            heroState.drawOutlinedText(g, 120, 298, GameData.locationNames[currentLevel], 3617525, 16777215, 17);
         }
      }

   }

   private void drawMessage(Graphics g) {
      if(this.messageTimer > 0) {
         if(this.messageText != null) {
            g.setColor(10804312);
            g.drawString(this.messageText, 64, 1, 17);
         }

         --this.messageTimer;
         if(this.messageTimer == 0) {
            this.messageText = null;
         }
      }

   }

   void drawBottomBar(Graphics g) {
      int column = 0;
      g.setClip(0, 256, 22, 64);
      g.drawImage(talkSideImage, 0, 256, 20);
      g.setClip(218, 256, 22, 64);
      g.drawImage(talkSideImage, 240, 256, 24);
      g.setClip(95, 256, 50, 64);
      g.drawImage(talkSideImage, 68, 256, 20);

      while(column < 15) {
         g.setClip(column * 5 + 22, 256, 5, 64);
         g.drawImage(talkSideImage, column * 5, 256, 20);
         g.setClip(145 + column * 5, 256, 5, 64);
         g.drawImage(talkSideImage, 67 + column * 5, 256, 20);
         ++column;
      }

      g.setClip(0, 0, 240, 320);
   }

   private void drawTextPage(Graphics g) {
      g.setColor(0);
      g.fillRect(0, 0, 240, 320);
      g.setColor(16777215);

      for(int i = 0; i < this.entries.size(); ++i) {
         g.drawString((String)this.entries.elementAt(i), 120, 70 + i * 20, 17);
      }

   }

   private void drawWorld(Graphics g) {
      if(this.facing > 0 && this.facing < 5) {
         this.menuPanel.setFrame(this.facing - 1);
      }

      this.menuPanel.draw(g);
      worldMap.drawForeground(g);
   }

   private void drawLoading(Graphics g, int remaining, int total, boolean clear) {
      if(clear) {
         g.setColor(0, 0, 0);
         g.fillRect(0, 0, 240, 320);
      }

      g.setColor(15009017);
      if(hasTalkHint) {
         StringBuffer buffer = new StringBuffer();
         g.drawString(buffer.append("前往 “").append(GameData.locationNames[currentLevel]).append("”").toString(), 120, 60, 17);
      }

      g.drawString("载入中....", 120, 90, 17);
      g.setColor(33535);
      g.drawRect(94, 129, 52, 5);
      g.setColor(16742400);
      g.drawLine(95, 132, 95 + (total - remaining) * 50 / total, 132);
      g.setColor(16760832);
      g.drawLine(95, 131, 95 + (total - remaining) * 50 / total, 131);
      g.setColor(8272897);
      g.drawRect(95, 130, (total - remaining) * 50 / total, 3);
   }

   void drawFlash(Graphics g) {
      if(!flashActive && !hintShown && musicOn) {
         this.drawCounters(g, 0, -1);
      }

      this.drawCounters(g, -1, 3);
      if(flashActive) {
         if(flashTimer / 10 % 2 == 0) {
            this.drawCounters(g, 0, -1);
            g.drawImage(this.bufferImage, 115, 75, 20);
         }

         ++flashTimer;
         if(flashTimer > 100) {
            flashActive = false;
            flashTimer = 0;
         }
      }

   }

   private void drawCurtain(Graphics g, int step) {
      if(step < 12) {
         g.setClip((11 - step) * 16, 2, 240, 53);
         g.drawImage(this.curtainImage, 0, -104, 20);
      }

      if(step > 1 && step < 13) {
         g.setClip((12 - step) * 16, 2, 240, 53);
         g.drawImage(this.curtainImage, 0, -51, 20);
      }

      if(step > 2 && step < 14) {
         g.setClip((13 - step) * 16, 2, 240, 53);
         g.drawImage(this.curtainImage, 0, 2, 20);
      }

      if(step == 14) {
         g.setClip(0, 2, 240, 53);
         g.drawImage(this.curtainImage, 0, -51, 20);
      }

      if(step == 15) {
         g.setClip(0, 2, 240, 53);
         g.drawImage(this.curtainImage, 0, -104, 20);
      }

   }

   public void initGameData() {
      gameData = new GameData();
      worldMap = new WorldMap(this);
   }

   public void prepareSession() {
      pumpTicker();
      gcAndSleep(40);
      this.displayed = true;
      exitRequested = false;
   }

   private void beginTurn() {
      actionPending = true;
      WorldMap.walkEnabled = false;
      this.menuIndex = 4;
      if(!menuOpen) {
         menuOpen = true;
      }
   }

   private int getDeltaX(int direction) {
      int dx;
   if(direction == 3) {
      dx = -1;
   } else {
      dx = direction == 4?1:0;
   }

      return dx;
   }

   private int getDeltaY(int direction) {
      return direction == 1?-1:direction == 2?1:0;
   }

   protected void hideNotify() {
      if(activeDepth == 1) {
         activeDepth++;
         return;
      }

      this.displayed = true;
   }

   private void loadState(byte[] data, boolean full) throws IOException {
      ByteArrayInputStream stream = new ByteArrayInputStream(data);
      DataInputStream input = new DataInputStream(stream);
      if(input.readByte() == 1) {
         GameMenuScreen.smsExpSent = true;
      } else {
         GameMenuScreen.smsExpSent = false;
      }

      if(input.readByte() == 1) {
         GameMenuScreen.smsUpgradeSent = true;
      } else {
         GameMenuScreen.smsUpgradeSent = false;
      }

      if(input.readByte() == 1) {
         GameMenuScreen.doubleExpActive = true;
      } else {
         GameMenuScreen.doubleExpActive = false;
      }

      GameMenuScreen.shieldCount = input.readInt();
      GameMenuScreen.invincibleTimer = input.readInt();
      GameMenuScreen.shieldActive = false;
      GameMenuScreen.invincibleActive = false;
      if(GameMenuScreen.shieldCount > 0) {
         GameMenuScreen.shieldActive = true;
      }

      if(GameMenuScreen.invincibleTimer > 0) {
         GameMenuScreen.invincibleActive = true;
      }

      if(full) {
         coins = input.readInt();
         playerRow = input.readInt();
         currentLevel = input.readInt();
         level = input.readInt();
         BattleScreen.experience = input.readInt();
         BattleScreen.level = input.readByte();
         ItemMenu.selectedIndex = input.readByte();
         if(input.readByte() == 1) {
            GameMenuScreen.soundOn = true;
         } else {
            GameMenuScreen.soundOn = false;
         }

         int i;
         for(i = 0; i < fightUI.stats.length; ++i) {
            fightUI.stats[i] = input.readInt();
         }

         for(i = 0; i < saveData.itemCounts.length; ++i) {
            saveData.itemCounts[i] = input.readInt();
         }

         for(i = 0; i < saveData.equippedSlots.length; ++i) {
            saveData.equippedSlots[i] = input.readInt();
         }

         input.read(EventHandler.flags);

         for(i = 0; i < saveData.skillSlots.length; ++i) {
            saveData.skillSlots[i] = input.readInt();
         }

         pendingLoadIndex = -1;
      }

      stream.close();
      input.close();
   }

   public void resetPlayer() {
      this.menuIndex = 0;
      actionPending = false;
      this.attackFlag = 0;
      this.moveFlag = 0;
      this.sfxId = 0;
      this.inputDirection = 0;
   }

   public void handleAction(int keyCode) {
      switch(phase) {
      case 0:
         if(this.dialogActive) {
            if(keyCode == 6 || keyCode == 5) {
               scrollText();
            }

            if(keyCode == 8) {
               this.dialogActive = false;
               inTalk = false;
               this.talkIndex = 0;
               this.talkHead = null;
               npcTalkImage = null;
               this.clearMessages();
            }
         } else if(this.textPageActive) {
            if(keyCode == 8 && (this.endActive && this.endTimer > 20)) {
               this.resetGame2();
            }
         } else {
            this.handleKeyCommand(keyCode);
         }
         break;
      case 1:
         heroState.onKeyEvent(keyCode);
         break;
      case 2:
         saveData.onKeyReleased(keyCode);
         break;
      case 3:
         fightUI.onKey(keyCode);
         break;
      case 4:
      case 6:
         saveData.onKeyPressed(keyCode);
      case 5:
      }

   }

   protected void keyPressed(int key) {
      if(keyCheckValue != hashString(stringTable[0]) - checkOffset) {
         return;
      }

      if(keysEnabled) {
         int action = this.mapKey(key);
         if(action == -6) {
            handleAction(-6);
            return;
         }

         if(action == -7) {
            handleAction(-7);
            return;
         }

         switch(action) {
         case 1:
         case 50:
            handleAction(1);
            return;
         case 2:
         case 52:
            handleAction(2);
            return;
         case 5:
         case 54:
            handleAction(5);
            return;
         case 6:
         case 56:
            handleAction(6);
            return;
         case 8:
         case 53:
            handleAction(8);
            return;
         }
      }
   }

   public void keyReleased(int key) {
      this.handleAction(0);
   }

   private void handleKeyCommand(int keyCode) {
      switch(keyCode) {
      case -7:
         if(phase != 1 && !battleEnded) {
            musicOn = false;
            throttle(30L, false);
            heroState.menuState = 6;
            phase = 1;
            this.messageTimer = 0;
         }
         break;
      case -6:
         if(!actionPending && !battleEnded) {
            heroState.cursorIndex = 0;
            heroState.menuState = 9;
            if(flashActive) {
               heroState.cursorIndex = 5;
            } else {
               heroState.cursorIndex = 0;
            }

            heroState.shieldIcon = loadImage("/images/menu9.png");
            heroState.bubbleImage = loadImage("/images/menu8.png");
            this.clearMessages();
            flashActive = false;
            flashTimer = 0;
            flashActive = false;
            flashTimer = 0;
            phase = 1;
         }
         break;
      case 1:
         this.inputDirection = 1;
         break;
      case 2:
         this.inputDirection = 3;
         break;
      case 5:
         this.inputDirection = 4;
         break;
      case 6:
         this.inputDirection = 2;
         break;
      case 8:
         if(eventTriggered && eventHandler.trigger(currentLevel + 1, WorldMap.eventAt(coins * mapHeight + playerRow), 4)) {
            eventTriggered = false;
         } else if(!battleEnded && !eventLocked) {
            this.advanceStep();
         }
      }

      if(keyCode == 0) {
         this.inputDirection = 0;
      }

   }

   private void initSound() {
      midiPlayer = new MidiPlayer();
      if(!midiPlayer.isPlaying()) {
         midiPlayer.load("/sounds/mightsword0.mid");
         midiPlayer.play(-1);
      }
   }

   public void initImages() {
      this.fontSprite = new FrameAnimation(loadImage("/images/fonts.png"), 8, 10);
      saveData = new ItemMenu(this);
      this.bufferImage = loadImage("/images/Mission.png");
   }

   private void loadMap(int index) {
      if(mapTable != null) {
         mapTable = null;
      }

      mapTable = new byte[42];
      byte[] rewards = GameData.questRewards[index];
      this.rowCount = GameData.questRewards[index].length / 3;

      int i;
      for(i = 0; i < this.rowCount; ++i) {
         WorldMap.eventGrid[rewards[i * 3 + 1]][rewards[i * 3 + 2]] = rewards[i * 3];
      }

      for(i = 0; i < this.rowCount; ++i) {
         for(int j = 0; j < 3; ++j) {
            mapTable[(rewards[i * 3] - 1) * 3 + j] = rewards[i * 3 + j];
         }
      }

      this.rowCount = 14;
      if(pendingLoadIndex > 0) {
         coins = mapTable[(pendingLoadIndex - 1) * 3 + 1];
         playerRow = mapTable[(pendingLoadIndex - 1) * 3 + 2];
      }

      this.mapData2 = GameData.equipTypeIndices[index];
      this.pendingCount = this.mapData2.length;
   }

   public void scrollList(int direction) {
      if(this.entries.size() - this.idleTicks > this.lineWidth && direction == 1) {
         this.idleTicks += this.lineWidth;
      }

      if(this.idleTicks > 0 && direction == -1) {
         this.idleTicks -= this.lineWidth;
         if(this.idleTicks < 0) {
            this.idleTicks = 0;
         }
      }

   }

   public void loadTalkImages() {
      talkFrameImage = loadImage("/images/talk1.png");
      talkBackground = loadImage("/images/talk.png");
      talkSideImage = loadImage("/images/talk2.png");
      levelNumberSprite = new FrameAnimation(loadImage("/images/level.png"), 3, 5);
   }

   private void movePlayerBy(int dx, int dy, int stepX, int stepY) {
      worldMap.scroll(-dx * 2, -dy * 2);
      if(worldMap.scrollStep == 4 || worldMap.scrollStep == -4) {
         coins += stepX;
         playerRow += stepY;
         worldMap.resetScroll();
         worldMap.shiftTiles(stepX, stepY);
      }

   }

   void initManagers() {
      eventHandler = new EventHandler(this);
      fightUI = new BattleScreen(this);
      this.ticker = new Ticker();
   }

   public void initPlayerSprite() {
      this.menuPanel = new FrameAnimation(18, 33);
      this.menuPanel.setFrames(new byte[][]{{ 0, 1, 0, 2}, { 3, 4, 3, 5}, { 6, 7, 6, 8}, { 9, 10, 9, 11}}, new byte[]{ 1, 1, 1, 1});
      this.menuPanel.setImage(loadImage("/images/player.png"));
   }

   public void releaseImages() {
      this.effectActive = false;
      this.bodySprite = null;
      this.effect0Sprite = null;
      this.effect1Sprite = null;
      this.effect2Sprite = null;
      this.curtainImage = null;
   }

   public void paint(Graphics g) {
      if(activeDepth < 1) {
         // Splash screen; decodes one string table entry per frame
         if(this.decodeIndex < 20) {
            stringTable[this.decodeIndex] = decodeString(stringTable[this.decodeIndex]);
            ++this.decodeIndex;
         }

         g.setColor(0);
         g.fillRect(0, 0, this.getWidth(), this.getHeight());
         g.setColor(16777215);
         if(this.splash != null) {
            g.drawImage(this.splash, this.getWidth() / 2, this.getHeight() / 2, 3);
         }

         DrawEffect(g, new String(packedBytes), 2, 2);
      } else {
         g.setFont(plainFont);
         switch(phase) {
         case 0:
            if(inTalk) {
               if(this.talkHead == null) {
                  this.talkHead = new FrameAnimation(loadImage("/images/talkHead.png"), 23, 22);
               }

               if(npcTalkImage == null) {
                  npcTalkImage = loadImage("/images/NPCtalk.png");
               }

               this.drawTalk(g);
            } else if(this.textPageActive) {
               if(this.endActive) {
                  g.drawImage(this.endImage, 0, 0, 20);
                  ++this.endTimer;
                  if(this.endTimer > 80) {
                     this.resetGame2();
                  }
               } else {
                  this.drawTextPage(g);
               }
            } else {
               this.drawGame(g);
               this.drawFlash(g);
               if(this.effectActive) {
                  this.drawAttack(g);
               }
            }
            break;
         case 1:
            heroState.paint(g);
            break;
         case 2:
            this.drawHud(g);
            saveData.draw(g);
            break;
         case 3:
            fightUI.paint(g);
            break;
         case 4:
            this.drawHud(g);
            saveData.drawSellDetail(g);
            break;
         case 5:
            this.drawLoading(g, this.cooldown, 10, true);
            break;
         case 6:
            this.drawHud(g);
            saveData.drawMagicDetail(g);
            break;
         case 7:
            drawFadeIn(g);
         }

         if(!inTalk) {
            this.drawMessage(g);
         }
      }
   }

   public static void gcAndSleep(int millis) {
      if(drawCheckValue != hashString(stringTable[13]) - checkOffset) {
         return;
      }

      System.gc();

      try {
         Thread.sleep((long)millis);
      } catch (Exception e) {
         ;
      }

   }

   protected void pointerPressed(int x, int y) {
      switch(pointerArea(x, y)) {
      case 0:
         this.handleAction(-6);
         break;
      case 1:
         this.handleAction(-7);
      }

   }
}
