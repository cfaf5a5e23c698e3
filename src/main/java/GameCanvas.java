import com.nokia.mid.ui.FullCanvas;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class GameCanvas extends FullCanvas implements Runnable, GameConstants {
    /**
     * The four effect sprites and curtainImage exist only between loadEffectImages and
     * releaseImages; drawAttack reads them while effectActive is true, so they must stay set for
     * as long as that flag is on.
     */
    private FrameAnimation effect1Sprite;
    private FrameAnimation effect2Sprite;
    private FrameAnimation dingSprite;
    private FrameAnimation effect0Sprite;
    private Image curtainImage;
    /**
     * Frame counter of the effect sequence: updateState adds one per 200 ms update and ends the
     * effect once it passes 28, and drawAttack picks what to draw from its value.
     */
    private int attackFrame;
    /**
     * Mission picture that drawFlash blinks at (115, 75).
     */
    private Image bufferImage;
    static int frameIndex;
    private int effectTimer;
    private byte[] loadedBytes;
    static Image talkBackground;
    private byte moveFlag;
    /**
     * Paints left for the top message; showMessage sets it to 50 and drawMessage counts it down.
     */
    public int messageTimer;
    /**
     * Updates left in the current one-tile step: beginTurn sets 4, each moving update in
     * updateMovement takes one off, and 0 means the player stands on a tile where input and tile
     * events are read.
     */
    public int stepFramesLeft;
    public static int gold;
    public static int currentOption;
    public static int currentLevel;
    public static WorldMap worldMap;
    /**
     * Tile type of the tile movePlayer last probed; a value above 0 is required before
     * updateMovement will start a step onto it.
     */
    private byte attackFlag;
    /**
     * Progress of the battle-entry wipe, 0 to 40; drawFadeIn raises it once per paint and the
     * phase-7 branch of updateState loads one battle resource per value.
     */
    private static int fadeCounter;
    /**
     * Index of the first entries row on screen; scrollList moves it by whole pages.
     */
    public int firstLine;
    /**
     * The fourteen event points of the current level as (id, column, row) triples stored at slot
     * id − 1, filled by loadMap.
     */
    public static byte[] mapTable;
    /**
     * ItemMenu instance holding item counts, equipment and skills; buildSaveData and loadState
     * write and read its arrays.
     */
    public static ItemMenu saveData;
    static boolean initialized;
    /**
     * Set when a kind-4 event on the current tile has fired once; the fire key then retries that
     * event and clears the flag when it succeeds.
     */
    static boolean eventTriggered;
    static int rowCount;
    private static int[][] steps;
    /**
     * Player tile column; with playerRow it forms the tile index playerCol * mapHeight + playerRow
     * used for WorldMap lookups, matching the column-major arrays loadMap2 builds.
     */
    public static int playerCol;
    /**
     * True while the dialog box or wrapped text is shown; paint then draws drawTalk and
     * updateState skips walking.
     */
    public static boolean inTalk;
    /**
     * Moving updates left before a random battle; at exactly 0 a battle starts if the scene has
     * enemies, and below 0 it is redrawn from 25 to 50.
     */
    private int turnTimer;
    int expBarY;
    public static EventHandler eventHandler;
    /**
     * Number of enemy entries for the current scene, set by loadMap; 0 keeps updateMovement from
     * starting a random battle.
     */
    private int pendingCount;
    /**
     * While true, the full scene load in phase 5 does nothing (its counter still runs down) and
     * setPhase(5) returns before touching the player; drawFadeIn clears it when the wipe finishes.
     */
    public static boolean busy;
    public static int[] levelFlags;
    /**
     * Rows per page for drawTextList and scrollText; showText sets it.
     */
    public int linesPerPage;
    public int lineSpacing;
    /**
     * Player walking sprite built by initPlayerSprite and placed at the fixed screen point (112,
     * 95); the battle wipe sets it to null and the loading phase rebuilds it.
     */
    private FrameAnimation menuPanel;
    /**
     * Current screen: 0 walking map, 1 menu, 2 ItemMenu view, 3 battle, 4 and 6 ItemMenu lists, 5
     * loading, 7 battle-entry wipe; updateState, paint and handleAction all switch on it.
     */
    public static byte phase;
    /**
     * Direction the player faces: 1 moves the row by −1, 2 the row by +1, 3 the column by −1, 4
     * the column by +1; drawWorld shows sprite sequence facing − 1.
     */
    public int facing;
    public static int attackPower;
    public static int expectedHash;
    /**
     * Direction of the step in progress, in the same 1–4 code as facing; updateMovement sets it
     * back to 0 when a step ends.
     */
    public static int targetDirection;
    /**
     * Digit tiles used by drawNumber, with 11 tiles per style row.
     */
    private FrameAnimation fontSprite;
    private int energyBarY;
    /**
     * Head tile number taken from the first two characters of the current talk line.
     */
    private int talkFrame;
    int healthBarY;
    static int[][] bonusStats;
    static int[][] sceneInfo;
    static int[] textLengths;
    public int mapIndex;
    private boolean paused;
    public static boolean battleEnded;
    /**
     * Volatile because hideNotify and showNotify change it on the system thread while the game
     * thread's run loop reads it to stop and resume updates.
     */
    private volatile boolean hidden;
    /**
     * Shows the blinking mission picture in drawFlash; the left soft key and the 100-paint limit
     * turn it off.
     */
    public static boolean flashActive;
    /**
     * Clearing it (prepareSession) ends the outer run loop; run sets it back to true after
     * destroying the MIDlet.
     */
    public static boolean running;
    /**
     * True while a startTalk conversation takes the fire, down and right keys in handleAction.
     */
    private boolean dialogActive;
    /**
     * Full-screen text or end-image mode in phase 0; it blocks walking and the queued-talk check
     * in updateState.
     */
    private boolean textPageActive;
    public static boolean keysEnabled;
    /**
     * Together with textPageActive, makes paint show endImage instead of text and count endTimer.
     */
    private boolean endActive;
    /**
     * True while a step or scripted walk runs; it blocks the left soft key and makes
     * updateMovement scroll on each update.
     */
    public static boolean actionPending;
    /**
     * Blocks fire-key probing of the faced tile; set when a scene finishes loading and cleared by
     * updateState after its counter passes 100, about ten seconds at the 100 ms frame time.
     */
    static boolean eventLocked;
    public static boolean menuOpen;
    static boolean useCurtain;
    static boolean musicOn;
    public static boolean fadeOut;
    static boolean soundEnabled;
    public static boolean fadeIn;
    public static boolean hasTalkHint;
    private boolean blinkState;
    /**
     * Event id of the tile movePlayer last probed, 0 for none.
     */
    private byte sfxId;
    private int pendingTimer;
    static FrameAnimation levelNumberSprite;
    private int expiryTimer;
    public static MidiPlayer midiPlayer;
    /**
     * Direction held on the keypad, 0 when none; handleKeyCommand sets it, and a key release,
     * drawTalk or the end of a step after a battle clears it.
     */
    private byte inputDirection;
    static int[][][] mapLayers;
    /**
     * Event point to place the player on when a level loads; values of 0 or less leave the
     * position unchanged.
     */
    public static int pendingLoadIndex;
    static GameMenuScreen menuScreen;
    private GameMIDlet midlet;
    public static int playerRow;
    int rowSpacing;
    public static byte prevPhase;
    /**
     * Shared generator behind nextRandom, randomRange and rollPercent.
     */
    private static Random random;
    private RecordStore recordStore;
    static int tipSeed;
    public static BattleScreen fightUI;
    public Ticker ticker;
    /**
     * Softkey label tiles drawn by drawCounters.
     */
    public static FrameAnimation softkeySprite;
    /**
     * Sine of each whole degree scaled by 1024, built by initSinTable; it is null until run builds
     * it, so sinLookup and drawWipe depend on that having happened.
     */
    public static short[] sinTable;
    static GameData gameData;
    private String messageText;
    /**
     * Lines of the current conversation from GameData.dialogs, each starting with a two-digit head
     * tile number.
     */
    private String[] talkLines;
    private byte mode;
    static Image dingImage;
    static Image ding2Image;
    private FrameAnimation curtainSprite;
    static Image tipImage;
    private Thread gameThread;
    private long frameStart;
    private long frameEnd;
    private long elapsedTime;
    /**
     * Wrapped text rows shared by dialogs, text pages and drawTextList; splitText appends to it
     * and clearMessages empties it.
     */
    public Vector entries;
    private Image endImage;
    private int endTimer;
    /**
     * Twenty strings filled by unpackData from the decrypted block and then transformed in place
     * by paint, one per splash frame; the check methods hash these entries.
     */
    private static String[] encodedStrings;
    /**
     * Encrypted block filled in the static initializer; unpackData replaces it with the decrypted
     * result and then sets it to null.
     */
    private static byte[] data;
    /**
     * Next encodedStrings entry the splash paint will transform; stops at 20.
     */
    private int decodeIndex = 0;
    /**
     * Splash frame length in milliseconds (64); checkTime is the splash length (2048), which gives
     * 32 shown frames.
     */
    private int checkIndex;
    private long checkTime;
    /**
     * Splash clock: run adds 64 per shown frame until it reaches checkTime, so from 0 it ends at
     * 2048, and each check subtracts it from a string hash.
     */
    private static long lastCheckTime;
    /**
     * MIDlet given to the splash constructor; used for the Display, for notifyDestroyed when
     * unpacking fails and for the hand-over in finishApp.
     */
    private static MIDlet app;
    private Image splash;
    /**
     * Required first byte of a packed block in decrypt.
     */
    private byte magic = 2;
    /**
     * RC4 permutation, set by rc4Init and advanced by rc4Crypt together with rc4I and rc4J.
     */
    private final byte[] rc4State = new byte[256];
    private int rc4I;
    private int rc4J;
    /**
     * SHA-1 chaining words; shaReset loads the standard start values and shaTransform adds each
     * block's result into them.
     */
    private int digestA;
    private int digestB;
    private int digestC;
    private int digestD;
    private int digestE;
    /**
     * Counts hashed bits in whole blocks, 512 per block; shaFinish adds the buffered bytes times
     * 8.
     */
    private long byteCount;
    /**
     * Bytes waiting in buffer for a full 64-byte block; shaFinish sets buffer to null after
     * padding.
     */
    private int bufferLen;
    private byte[] buffer;
    private int[] words;
    /**
     * Start-up stage shared by all instances: 0 during the splash, 1 after markStarted, 2 after
     * the first hideNotify once started; currentTime, openResource, paint, run and
     * getCurrentDisplayable branch on it.
     */
    private static int activeDepth;
    /**
     * Eighteen byte values that paint draws as outlined text on the splash.
     */
    private static byte[] packedBytes;
    // Check values
    private static int checkInt0 = 768838447;
    private static long checkLong1 = -1357843586;
    private static int checkInt2 = -1757983097;
    private static long checkLong3 = 1788025160;
    private static int checkInt4 = -624049017;
    private static long checkLong5 = -1671684058;
    private static int checkInt6 = 2041371898;
    private static long checkLong7 = 2094005527;
    private static int checkInt8 = -1671684058;
    private static long checkLong9 = 1610905478;
    private static int checkInt10 = -2053660983;
    private static long checkLong11 = 19526;
    private static int checkInt12 = 19546;
    private static long checkLong13 = 1610905478;
    private static int checkInt14 = 19526;
    private static long checkLong15 = -1882539868;
    private static int checkInt16 = -1671958671;
    private static long checkLong17 = 299178279;
    private static int checkInt18 = 768838447;
    private static long checkLong19 = 3172254;
    /**
     * Number of sinTable entries, one per degree; initSinTable derives ANG_180 and ANG_90 from it.
     */
    public static int angleCount;
    public static int ANG_90;
    public static int ANG_180;
    /**
     * Screen points for drawAttack: entries 0–4 trace dingSprite's path, 5–9 place the other
     * effect pieces and 10 anchors effect2Sprite.
     */
    private static int[][] pointTable;
    /**
     * Battle background number for each of the 13 levels, used to build the fight_map image name.
     */
    public static int[] fightMapIds;
    /**
     * Per level: [0] map image numbers, [1] Scene image numbers indexing sceneInfo, [2] extra
     * image numbers indexing bonusStats; the loading phase puts them in tileSprites slots 0–1, 2–5
     * and 6–7.
     */
    static int[][][] mapData;
    public static boolean inputLocked;
    public static boolean dirty;
    /**
     * True when loading was entered from a battle; the loading phase then only rebuilds sprites
     * instead of reading the map again.
     */
    static boolean reloadScene;
    /**
     * Holds the loading counter in phase 5 while true, so the current step repeats.
     */
    public static boolean loadingPaused;
    public static boolean inDialog;
    public static int lives;
    /**
     * Map size in tiles, read by loadMap2 through a byte cast; movePlayer uses both as bounds.
     */
    static int mapWidth;
    static int mapHeight;
    /**
     * Counts paints while the mission flash is shown; drawFlash ends the flash after 100.
     */
    static int flashTimer;
    /**
     * Enemy list of the current scene from GameData.sceneEnemies, handed to fightUI.start for
     * random battles.
     */
    private byte[] mapData2;
    private Image effectImage;
    private boolean effectActive;
    private boolean hintShown;
    private boolean talkLoaded;
    /**
     * Tile movePlayer last probed: the player's tile plus one step in the given direction.
     */
    private int targetX;
    private int targetY;
    /**
     * Next line of talkLines that scrollText will show.
     */
    private byte talkIndex;
    private FrameAnimation talkHead;
    static Image npcTalkImage;
    static Image talkFrameImage;
    static Image talkSideImage;
    int battleState;
    /**
     * Loading countdown for phase 5: setPhase(5) sets 10, and updateState runs the step matching
     * the current value and then lowers it by one.
     */
    private int cooldown;
   static {
      // Class set-up: the encrypted block and the splash text are filled byte by byte, and the
      // level tables read by the loading and battle code are declared; rows of fightMapIds,
      // mapData and levelFlags belong to the level of the same index.
      encodedStrings=new String[20];
      data=new byte[2558];
      activeDepth=0;
      packedBytes=new byte[18];
      inTalk=false;
      currentLevel=0;
      gold=0;
      busy=false;
      flashActive=false;
      inputLocked=false;
      battleEnded=false;
      random=new Random();
      actionPending=false;
      fadeOut=false;
      running=true;
      menuOpen=false;
      hasTalkHint=false;
      fadeIn=false;
      eventLocked=false;
      dirty=false;
      musicOn=true;
      eventTriggered=false;
      fightMapIds=new int[]{5,5,1,1,3,3,3,2,3,4,4,4,1};
      // Example: level 7 has map images 3 and 4 and Scene images 4, 7 and 11 in slots 2–4 and no
      // extra images, so loading steps 5 and 4 leave their slots alone.
      mapData=new int[][][]{{{1},{0,1,11},{2,3}},{{0},{2,3,10,11},{0,1}},{{2},{5,6,1,11},{}},{{2},{5,6,1,11},{}},{{3},{4,11},{}},{{3},{4,11},{}},{{3},{4},{}},{{3,4},{4,7,11},{}},{{3},{4},{}},{{0},{8,9,11},{}},{{0},{10},{}},{{0,5},{8,11},{}},{{2},{5,6,1,11},{}}};
      levelFlags=new int[]{1,1,1,1,0,0,0,0,0,1,0,1,1};
      // One row per Scene image: values 0 and 1 go to the FrameAnimation constructor and 2 and 3
      // to setOffset, and the fifth value is not read in this class; row 4, for instance, gives
      // (30, 44) and offset (15, 36).
      sceneInfo=new int[][]{{30,45,16,37,8},{30,44,15,36,12},{30,60,15,52,10},{30,66,15,58,13},{30,44,15,36,5},{30,68,15,60,4},{30,37,15,29,5},{30,68,15,60,4},{30,68,15,60,8},{30,30,15,22,5},{30,47,15,39,6},{30,37,15,29,18}};
      // Same layout as sceneInfo, for the extra images numbered by mapData[level][2].
      bonusStats=new int[][]{{30,100,15,92,7},{30,30,15,22,2},{30,46,15,38,7},{30,49,15,41,3}};
      keysEnabled=true;
      fadeCounter=0;
      angleCount=360;
      sinTable=null;
      initialized=true;
      pointTable=new int[][]{{182,53},{170,53},{158,62},{152,74},{152,87},{133,65},{143,82},{130,78},{116,74},{112,70},{100,56}};
      // Layout that decrypt expects: data[0] must equal magic, the next seven bytes salt the key
      // digest, and the rest is RC4 cipher text ending in a SHA-1 check.
      data[0]=2;
      data[1]=(byte)(-109);
      data[2]=(byte)(-127);
      data[3]=86;
      data[4]=91;
      data[5]=83;
      data[6]=42;
      data[7]=98;
      data[8]=(byte)(-104);
      data[9]=29;
      data[10]=(byte)(-115);
      data[11]=41;
      data[12]=71;
      data[13]=48;
      data[14]=2;
      data[15]=63;
      data[16]=(byte)(-119);
      data[17]=60;
      data[18]=119;
      data[19]=(byte)(-35);
      data[20]=(byte)(-57);
      data[21]=105;
      data[22]=75;
      data[23]=(byte)(-13);
      data[24]=115;
      data[25]=(byte)(-31);
      data[26]=(byte)(-49);
      data[27]=47;
      data[28]=(byte)(-71);
      data[29]=110;
      data[30]=47;
      data[31]=54;
      data[32]=109;
      data[33]=(byte)(-76);
      data[34]=33;
      data[35]=(byte)(-1);
      data[36]=(byte)(-38);
      data[37]=(byte)(-110);
      data[38]=(byte)(-124);
      data[39]=(byte)(-108);
      data[40]=(byte)(-53);
      data[41]=(byte)(-123);
      data[42]=(byte)(-85);
      data[43]=(byte)(-3);
      data[44]=(byte)(-77);
      data[45]=(byte)(-25);
      data[46]=(byte)(-88);
      data[47]=32;
      data[48]=(byte)(-117);
      data[49]=(byte)(-69);
      data[50]=104;
      data[51]=1;
      data[52]=(byte)(-91);
      data[53]=22;
      data[54]=(byte)(-110);
      data[55]=(byte)(-55);
      data[56]=(byte)(-7);
      data[57]=(byte)(-87);
      data[58]=(byte)(-94);
      data[59]=(byte)(-89);
      data[60]=44;
      data[61]=11;
      data[62]=121;
      data[63]=(byte)(-35);
      data[64]=36;
      data[65]=22;
      data[66]=48;
      data[67]=109;
      data[68]=(byte)(-51);
      data[69]=(byte)(-10);
      data[70]=(byte)(-9);
      data[71]=(byte)(-57);
      data[72]=54;
      data[73]=(byte)(-126);
      data[74]=71;
      data[75]=3;
      data[76]=29;
      data[77]=59;
      data[78]=15;
      data[79]=78;
      data[80]=34;
      data[81]=(byte)(-124);
      data[82]=23;
      data[83]=(byte)(-117);
      data[84]=125;
      data[85]=(byte)(-32);
      data[86]=(byte)(-101);
      data[87]=104;
      data[88]=(byte)(-43);
      data[89]=(byte)(-51);
      data[90]=(byte)(-49);
      data[91]=25;
      data[92]=(byte)(-39);
      data[93]=121;
      data[94]=11;
      data[95]=87;
      data[96]=18;
      data[97]=(byte)(-99);
      data[98]=18;
      data[99]=(byte)(-83);
      data[100]=(byte)(-47);
      data[101]=96;
      data[102]=122;
      data[103]=108;
      data[104]=67;
      data[105]=(byte)(-56);
      data[106]=(byte)(-115);
      data[107]=108;
      data[108]=(byte)(-116);
      data[109]=(byte)(-26);
      data[110]=(byte)(-36);
      data[111]=52;
      data[112]=84;
      data[113]=83;
      data[114]=(byte)(-73);
      data[115]=(byte)(-31);
      data[116]=(byte)(-61);
      data[117]=(byte)(-105);
      data[118]=64;
      data[119]=(byte)(-23);
      data[120]=(byte)(-43);
      data[121]=(byte)(-118);
      data[122]=(byte)(-95);
      data[123]=97;
      data[124]=85;
      data[125]=(byte)(-28);
      data[126]=(byte)(-69);
      data[127]=(byte)(-36);
      data[128]=(byte)(-115);
      data[129]=(byte)(-42);
      data[130]=24;
      data[131]=35;
      data[132]=20;
      data[133]=71;
      data[134]=(byte)(-117);
      data[135]=(byte)(-51);
      data[136]=60;
      data[137]=(byte)(-1);
      data[138]=113;
      data[139]=(byte)(-121);
      data[140]=67;
      data[141]=108;
      data[142]=123;
      data[143]=39;
      data[144]=(byte)(-34);
      data[145]=119;
      data[146]=98;
      data[147]=(byte)(-126);
      data[148]=(byte)(-19);
      data[149]=(byte)(-3);
      data[150]=104;
      data[151]=53;
      data[152]=(byte)(-125);
      data[153]=89;
      data[154]=11;
      data[155]=83;
      data[156]=81;
      data[157]=127;
      data[158]=76;
      data[159]=35;
      data[160]=(byte)(-27);
      data[161]=116;
      data[162]=25;
      data[163]=18;
      data[164]=123;
      data[165]=82;
      data[166]=(byte)(-12);
      data[167]=(byte)(-51);
      data[168]=122;
      data[169]=(byte)(-1);
      data[170]=79;
      data[171]=22;
      data[172]=(byte)(-54);
      data[173]=111;
      data[174]=(byte)(-10);
      data[175]=(byte)(-62);
      data[176]=(byte)(-23);
      data[177]=111;
      data[178]=46;
      data[179]=(byte)(-30);
      data[180]=15;
      data[181]=65;
      data[182]=(byte)(-1);
      data[183]=83;
      data[184]=(byte)(-59);
      data[185]=106;
      data[186]=88;
      data[187]=(byte)(-74);
      data[188]=67;
      data[189]=(byte)(-62);
      data[190]=103;
      data[191]=(byte)(-128);
      data[192]=(byte)(-16);
      data[193]=88;
      data[194]=84;
      data[195]=(byte)(-32);
      data[196]=(byte)(-128);
      data[197]=(byte)(-81);
      data[198]=100;
      data[199]=(byte)(-41);
      data[200]=(byte)(-15);
      data[201]=96;
      data[202]=44;
      data[203]=(byte)(-117);
      data[204]=(byte)(-81);
      data[205]=(byte)(-79);
      data[206]=125;
      data[207]=45;
      data[208]=(byte)(-1);
      data[209]=101;
      data[210]=(byte)(-103);
      data[211]=32;
      data[212]=123;
      data[213]=(byte)(-113);
      data[214]=(byte)(-40);
      data[215]=127;
      data[216]=98;
      data[217]=112;
      data[218]=122;
      data[219]=21;
      data[220]=(byte)(-14);
      data[221]=56;
      data[222]=14;
      data[223]=(byte)(-47);
      data[224]=(byte)(-61);
      data[225]=29;
      data[226]=60;
      data[227]=83;
      data[228]=66;
      data[229]=55;
      data[230]=(byte)(-32);
      data[231]=53;
      data[232]=33;
      data[233]=28;
      data[234]=(byte)(-97);
      data[235]=105;
      data[236]=(byte)(-25);
      data[237]=(byte)(-26);
      data[238]=(byte)(-110);
      data[239]=(byte)(-122);
      data[240]=(byte)(-8);
      data[241]=14;
      data[242]=9;
      data[243]=(byte)(-101);
      data[244]=24;
      data[245]=124;
      data[246]=109;
      data[247]=21;
      data[248]=(byte)(-82);
      data[249]=(byte)(-30);
      data[250]=1;
      data[251]=31;
      data[252]=118;
      data[253]=67;
      data[254]=71;
      data[255]=72;
      data[256]=(byte)(-123);
      data[257]=9;
      data[258]=(byte)(-8);
      data[259]=(byte)(-46);
      data[260]=42;
      data[261]=(byte)(-17);
      data[262]=(byte)(-50);
      data[263]=(byte)(-116);
      data[264]=108;
      data[265]=(byte)(-54);
      data[266]=(byte)(-15);
      data[267]=110;
      data[268]=105;
      data[269]=(byte)(-31);
      data[270]=(byte)(-118);
      data[271]=31;
      data[272]=91;
      data[273]=87;
      data[274]=(byte)(-70);
      data[275]=66;
      data[276]=50;
      data[277]=(byte)(-76);
      data[278]=(byte)(-106);
      data[279]=(byte)(-92);
      data[280]=112;
      data[281]=(byte)(-113);
      data[282]=101;
      data[283]=53;
      data[284]=65;
      data[285]=123;
      data[286]=(byte)(-35);
      data[287]=(byte)(-18);
      data[288]=76;
      data[289]=92;
      data[290]=(byte)(-94);
      data[291]=(byte)(-31);
      data[292]=45;
      data[293]=60;
      data[294]=(byte)(-107);
      data[295]=(byte)(-36);
      data[296]=(byte)(-39);
      data[297]=7;
      data[298]=120;
      data[299]=18;
      data[300]=(byte)(-62);
      data[301]=9;
      data[302]=(byte)(-95);
      data[303]=10;
      data[304]=(byte)(-77);
      data[305]=(byte)(-44);
      data[306]=(byte)(-84);
      data[307]=67;
      data[308]=10;
      data[309]=34;
      data[310]=(byte)(-31);
      data[311]=89;
      data[312]=4;
      data[313]=44;
      data[314]=(byte)(-108);
      data[315]=(byte)(-36);
      data[316]=114;
      data[317]=98;
      data[318]=53;
      data[319]=38;
      data[320]=73;
      data[321]=(byte)(-59);
      data[322]=(byte)(-35);
      data[323]=(byte)(-86);
      data[324]=52;
      data[325]=(byte)(-70);
      data[326]=87;
      data[327]=86;
      data[328]=(byte)(-110);
      data[329]=(byte)(-116);
      data[330]=(byte)(-80);
      data[331]=99;
      data[332]=125;
      data[333]=7;
      data[334]=(byte)(-45);
      data[335]=78;
      data[336]=91;
      data[337]=(byte)(-103);
      data[338]=23;
      data[339]=(byte)(-45);
      data[340]=44;
      data[341]=(byte)(-42);
      data[342]=19;
      data[343]=(byte)(-126);
      data[344]=(byte)(-19);
      data[345]=(byte)(-102);
      data[346]=(byte)(-80);
      data[347]=(byte)(-39);
      data[348]=94;
      data[349]=(byte)(-15);
      data[350]=87;
      data[351]=74;
      data[352]=92;
      data[353]=(byte)(-28);
      data[354]=125;
      data[355]=(byte)(-27);
      data[356]=44;
      data[357]=15;
      data[358]=(byte)(-124);
      data[359]=(byte)(-126);
      data[360]=35;
      data[361]=(byte)(-113);
      data[362]=(byte)(-83);
      data[363]=63;
      data[364]=121;
      data[365]=120;
      data[366]=(byte)(-78);
      data[367]=6;
      data[368]=(byte)(-16);
      data[369]=57;
      data[370]=89;
      data[371]=61;
      data[372]=(byte)(-74);
      data[373]=33;
      data[374]=(byte)(-120);
      data[375]=(byte)(-50);
      data[376]=(byte)(-24);
      data[377]=(byte)(-127);
      data[378]=(byte)(-57);
      data[379]=104;
      data[380]=(byte)(-116);
      data[381]=63;
      data[382]=7;
      data[383]=(byte)(-68);
      data[384]=(byte)(-128);
      data[385]=11;
      data[386]=23;
      data[387]=114;
      data[388]=43;
      data[389]=(byte)(-114);
      data[390]=123;
      data[391]=108;
      data[392]=(byte)(-29);
      data[393]=(byte)(-114);
      data[394]=(byte)(-124);
      data[395]=(byte)(-127);
      data[396]=84;
      data[397]=34;
      data[398]=(byte)(-117);
      data[399]=(byte)(-68);
      data[400]=(byte)(-84);
      data[401]=(byte)(-70);
      data[402]=(byte)(-121);
      data[403]=(byte)(-6);
      data[404]=64;
      data[405]=(byte)(-30);
      data[406]=(byte)(-8);
      data[407]=41;
      data[408]=(byte)(-18);
      data[409]=9;
      data[410]=(byte)(-116);
      data[411]=(byte)(-126);
      data[412]=123;
      data[413]=(byte)(-24);
      data[414]=(byte)(-80);
      data[415]=48;
      data[416]=(byte)(-118);
      data[417]=(byte)(-113);
      data[418]=46;
      data[419]=52;
      data[420]=16;
      data[421]=(byte)(-87);
      data[422]=(byte)(-116);
      data[423]=55;
      data[424]=(byte)(-72);
      data[425]=73;
      data[426]=112;
      data[427]=(byte)(-86);
      data[428]=100;
      data[429]=(byte)(-92);
      data[430]=(byte)(-71);
      data[431]=(byte)(-98);
      data[432]=(byte)(-33);
      data[433]=(byte)(-11);
      data[434]=(byte)(-110);
      data[435]=(byte)(-23);
      data[436]=(byte)(-25);
      data[437]=(byte)(-13);
      data[438]=15;
      data[439]=(byte)(-47);
      data[440]=(byte)(-6);
      data[441]=(byte)(-121);
      data[442]=80;
      data[443]=(byte)(-70);
      data[444]=(byte)(-47);
      data[445]=42;
      data[446]=(byte)(-36);
      data[447]=(byte)(-21);
      data[448]=95;
      data[449]=(byte)(-93);
      data[450]=(byte)(-123);
      data[451]=(byte)(-98);
      data[452]=58;
      data[453]=28;
      data[454]=(byte)(-100);
      data[455]=23;
      data[456]=36;
      data[457]=18;
      data[458]=69;
      data[459]=39;
      data[460]=(byte)(-108);
      data[461]=102;
      data[462]=(byte)(-11);
      data[463]=(byte)(-70);
      data[464]=(byte)(-31);
      data[465]=103;
      data[466]=121;
      data[467]=11;
      data[468]=(byte)(-10);
      data[469]=(byte)(-33);
      data[470]=118;
      data[471]=87;
      data[472]=116;
      data[473]=(byte)(-127);
      data[474]=(byte)(-67);
      data[475]=(byte)(-100);
      data[476]=76;
      data[477]=100;
      data[478]=35;
      data[479]=(byte)(-23);
      data[480]=(byte)(-59);
      data[481]=(byte)(-35);
      data[482]=(byte)(-13);
      data[483]=(byte)(-112);
      data[484]=(byte)(-84);
      data[485]=122;
      data[486]=78;
      data[487]=14;
      data[488]=(byte)(-34);
      data[489]=(byte)(-92);
      data[490]=(byte)(-57);
      data[491]=(byte)(-19);
      data[492]=18;
      data[493]=(byte)(-77);
      data[494]=91;
      data[495]=(byte)(-90);
      data[496]=79;
      data[497]=119;
      data[498]=(byte)(-63);
      data[499]=(byte)(-88);
      data[500]=88;
      data[501]=(byte)(-34);
      data[502]=49;
      data[503]=(byte)(-53);
      data[504]=(byte)(-75);
      data[505]=55;
      data[506]=(byte)(-14);
      data[507]=103;
      data[508]=123;
      data[509]=15;
      data[510]=(byte)(-115);
      data[511]=(byte)(-125);
      data[512]=(byte)(-119);
      data[513]=87;
      data[514]=(byte)(-114);
      data[515]=64;
      data[516]=(byte)(-112);
      data[517]=(byte)(-26);
      data[518]=(byte)(-25);
      data[519]=(byte)(-113);
      data[520]=(byte)(-63);
      data[521]=56;
      data[522]=(byte)(-8);
      data[523]=118;
      data[524]=26;
      data[525]=85;
      data[526]=(byte)(-77);
      data[527]=8;
      data[528]=74;
      data[529]=18;
      data[530]=(byte)(-79);
      data[531]=124;
      data[532]=79;
      data[533]=118;
      data[534]=(byte)(-72);
      data[535]=(byte)(-21);
      data[536]=(byte)(-61);
      data[537]=(byte)(-5);
      data[538]=28;
      data[539]=(byte)(-47);
      data[540]=124;
      data[541]=25;
      data[542]=(byte)(-9);
      data[543]=87;
      data[544]=36;
      data[545]=70;
      data[546]=(byte)(-53);
      data[547]=10;
      data[548]=73;
      data[549]=5;
      data[550]=12;
      data[551]=(byte)(-44);
      data[552]=(byte)(-61);
      data[553]=(byte)(-77);
      data[554]=(byte)(-64);
      data[555]=27;
      data[556]=(byte)(-28);
      data[557]=105;
      data[558]=(byte)(-6);
      data[559]=(byte)(-42);
      data[560]=13;
      data[561]=112;
      data[562]=(byte)(-55);
      data[563]=118;
      data[564]=98;
      data[565]=50;
      data[566]=(byte)(-124);
      data[567]=(byte)(-91);
      data[568]=(byte)(-18);
      data[569]=8;
      data[570]=(byte)(-20);
      data[571]=118;
      data[572]=31;
      data[573]=(byte)(-70);
      data[574]=62;
      data[575]=(byte)(-122);
      data[576]=65;
      data[577]=(byte)(-23);
      data[578]=(byte)(-1);
      data[579]=(byte)(-92);
      data[580]=75;
      data[581]=(byte)(-59);
      data[582]=(byte)(-110);
      data[583]=(byte)(-124);
      data[584]=71;
      data[585]=(byte)(-100);
      data[586]=58;
      data[587]=(byte)(-58);
      data[588]=103;
      data[589]=(byte)(-128);
      data[590]=(byte)(-112);
      data[591]=(byte)(-123);
      data[592]=(byte)(-113);
      data[593]=(byte)(-44);
      data[594]=(byte)(-72);
      data[595]=89;
      data[596]=(byte)(-56);
      data[597]=35;
      data[598]=(byte)(-10);
      data[599]=90;
      data[600]=0;
      data[601]=(byte)(-25);
      data[602]=27;
      data[603]=(byte)(-4);
      data[604]=(byte)(-102);
      data[605]=(byte)(-28);
      data[606]=64;
      data[607]=50;
      data[608]=75;
      data[609]=45;
      data[610]=122;
      data[611]=91;
      data[612]=(byte)(-61);
      data[613]=68;
      data[614]=62;
      data[615]=(byte)(-32);
      data[616]=70;
      data[617]=112;
      data[618]=47;
      data[619]=(byte)(-70);
      data[620]=2;
      data[621]=91;
      data[622]=14;
      data[623]=(byte)(-50);
      data[624]=(byte)(-14);
      data[625]=(byte)(-94);
      data[626]=121;
      data[627]=110;
      data[628]=35;
      data[629]=(byte)(-66);
      data[630]=47;
      data[631]=(byte)(-55);
      data[632]=(byte)(-8);
      data[633]=78;
      data[634]=(byte)(-120);
      data[635]=5;
      data[636]=(byte)(-22);
      data[637]=(byte)(-11);
      data[638]=(byte)(-62);
      data[639]=(byte)(-63);
      data[640]=(byte)(-83);
      data[641]=(byte)(-44);
      data[642]=(byte)(-28);
      data[643]=119;
      data[644]=(byte)(-2);
      data[645]=(byte)(-54);
      data[646]=122;
      data[647]=(byte)(-86);
      data[648]=(byte)(-64);
      data[649]=34;
      data[650]=41;
      data[651]=(byte)(-12);
      data[652]=11;
      data[653]=30;
      data[654]=(byte)(-78);
      data[655]=13;
      data[656]=113;
      data[657]=(byte)(-103);
      data[658]=(byte)(-25);
      data[659]=38;
      data[660]=20;
      data[661]=(byte)(-82);
      data[662]=16;
      data[663]=(byte)(-93);
      data[664]=(byte)(-48);
      data[665]=103;
      data[666]=(byte)(-17);
      data[667]=81;
      data[668]=124;
      data[669]=105;
      data[670]=51;
      data[671]=(byte)(-29);
      data[672]=(byte)(-23);
      data[673]=39;
      data[674]=52;
      data[675]=3;
      data[676]=(byte)(-110);
      data[677]=(byte)(-39);
      data[678]=75;
      data[679]=(byte)(-42);
      data[680]=(byte)(-56);
      data[681]=(byte)(-7);
      data[682]=86;
      data[683]=(byte)(-64);
      data[684]=66;
      data[685]=125;
      data[686]=(byte)(-34);
      data[687]=100;
      data[688]=(byte)(-4);
      data[689]=57;
      data[690]=(byte)(-93);
      data[691]=(byte)(-18);
      data[692]=33;
      data[693]=(byte)(-56);
      data[694]=(byte)(-49);
      data[695]=79;
      data[696]=(byte)(-61);
      data[697]=116;
      data[698]=63;
      data[699]=(byte)(-35);
      data[700]=60;
      data[701]=(byte)(-78);
      data[702]=(byte)(-113);
      data[703]=97;
      data[704]=34;
      data[705]=23;
      data[706]=105;
      data[707]=(byte)(-94);
      data[708]=(byte)(-95);
      data[709]=(byte)(-77);
      data[710]=(byte)(-70);
      data[711]=107;
      data[712]=(byte)(-42);
      data[713]=(byte)(-94);
      data[714]=116;
      data[715]=107;
      data[716]=(byte)(-40);
      data[717]=17;
      data[718]=(byte)(-119);
      data[719]=(byte)(-105);
      data[720]=(byte)(-125);
      data[721]=(byte)(-127);
      data[722]=49;
      data[723]=94;
      data[724]=76;
      data[725]=(byte)(-99);
      data[726]=(byte)(-24);
      data[727]=97;
      data[728]=(byte)(-91);
      data[729]=75;
      data[730]=48;
      data[731]=101;
      data[732]=(byte)(-104);
      data[733]=106;
      data[734]=(byte)(-80);
      data[735]=127;
      data[736]=(byte)(-64);
      data[737]=81;
      data[738]=(byte)(-30);
      data[739]=(byte)(-10);
      data[740]=108;
      data[741]=43;
      data[742]=(byte)(-95);
      data[743]=77;
      data[744]=10;
      data[745]=33;
      data[746]=(byte)(-45);
      data[747]=(byte)(-13);
      data[748]=(byte)(-108);
      data[749]=105;
      data[750]=(byte)(-27);
      data[751]=39;
      data[752]=109;
      data[753]=(byte)(-32);
      data[754]=(byte)(-68);
      data[755]=(byte)(-95);
      data[756]=98;
      data[757]=(byte)(-22);
      data[758]=(byte)(-103);
      data[759]=(byte)(-71);
      data[760]=(byte)(-37);
      data[761]=20;
      data[762]=70;
      data[763]=112;
      data[764]=74;
      data[765]=(byte)(-14);
      data[766]=86;
      data[767]=82;
      data[768]=34;
      data[769]=(byte)(-128);
      data[770]=13;
      data[771]=103;
      data[772]=(byte)(-47);
      data[773]=67;
      data[774]=(byte)(-69);
      data[775]=107;
      data[776]=(byte)(-49);
      data[777]=51;
      data[778]=(byte)(-118);
      data[779]=(byte)(-78);
      data[780]=(byte)(-102);
      data[781]=52;
      data[782]=(byte)(-119);
      data[783]=48;
      data[784]=(byte)(-65);
      data[785]=18;
      data[786]=(byte)(-67);
      data[787]=(byte)(-43);
      data[788]=97;
      data[789]=(byte)(-26);
      data[790]=(byte)(-36);
      data[791]=30;
      data[792]=8;
      data[793]=(byte)(-2);
      data[794]=(byte)(-121);
      data[795]=48;
      data[796]=43;
      data[797]=36;
      data[798]=(byte)(-4);
      data[799]=123;
      data[800]=(byte)(-44);
      data[801]=31;
      data[802]=(byte)(-125);
      data[803]=(byte)(-81);
      data[804]=(byte)(-15);
      data[805]=13;
      data[806]=74;
      data[807]=14;
      data[808]=(byte)(-127);
      data[809]=68;
      data[810]=35;
      data[811]=77;
      data[812]=105;
      data[813]=35;
      data[814]=(byte)(-3);
      data[815]=(byte)(-70);
      data[816]=(byte)(-65);
      data[817]=(byte)(-61);
      data[818]=(byte)(-66);
      data[819]=(byte)(-111);
      data[820]=(byte)(-10);
      data[821]=(byte)(-4);
      data[822]=(byte)(-110);
      data[823]=(byte)(-35);
      data[824]=42;
      data[825]=10;
      data[826]=102;
      data[827]=110;
      data[828]=95;
      data[829]=123;
      data[830]=116;
      data[831]=(byte)(-42);
      data[832]=120;
      data[833]=101;
      data[834]=110;
      data[835]=(byte)(-93);
      data[836]=(byte)(-90);
      data[837]=(byte)(-33);
      data[838]=92;
      data[839]=(byte)(-35);
      data[840]=120;
      data[841]=46;
      data[842]=(byte)(-2);
      data[843]=(byte)(-31);
      data[844]=23;
      data[845]=(byte)(-121);
      data[846]=(byte)(-64);
      data[847]=74;
      data[848]=75;
      data[849]=(byte)(-47);
      data[850]=(byte)(-9);
      data[851]=(byte)(-71);
      data[852]=(byte)(-49);
      data[853]=32;
      data[854]=25;
      data[855]=26;
      data[856]=80;
      data[857]=(byte)(-14);
      data[858]=45;
      data[859]=53;
      data[860]=107;
      data[861]=(byte)(-5);
      data[862]=(byte)(-1);
      data[863]=(byte)(-99);
      data[864]=(byte)(-106);
      data[865]=7;
      data[866]=(byte)(-66);
      data[867]=(byte)(-74);
      data[868]=73;
      data[869]=(byte)(-95);
      data[870]=4;
      data[871]=61;
      data[872]=(byte)(-59);
      data[873]=(byte)(-125);
      data[874]=8;
      data[875]=89;
      data[876]=(byte)(-40);
      data[877]=127;
      data[878]=(byte)(-35);
      data[879]=109;
      data[880]=99;
      data[881]=(byte)(-52);
      data[882]=10;
      data[883]=(byte)(-108);
      data[884]=(byte)(-28);
      data[885]=(byte)(-4);
      data[886]=18;
      data[887]=110;
      data[888]=(byte)(-86);
      data[889]=112;
      data[890]=66;
      data[891]=124;
      data[892]=(byte)(-13);
      data[893]=(byte)(-106);
      data[894]=(byte)(-19);
      data[895]=30;
      data[896]=(byte)(-95);
      data[897]=21;
      data[898]=(byte)(-108);
      data[899]=126;
      data[900]=(byte)(-117);
      data[901]=(byte)(-98);
      data[902]=(byte)(-74);
      data[903]=(byte)(-13);
      data[904]=30;
      data[905]=(byte)(-80);
      data[906]=(byte)(-20);
      data[907]=55;
      data[908]=120;
      data[909]=7;
      data[910]=26;
      data[911]=(byte)(-94);
      data[912]=54;
      data[913]=(byte)(-33);
      data[914]=(byte)(-86);
      data[915]=(byte)(-119);
      data[916]=108;
      data[917]=(byte)(-63);
      data[918]=(byte)(-11);
      data[919]=92;
      data[920]=47;
      data[921]=(byte)(-96);
      data[922]=77;
      data[923]=(byte)(-61);
      data[924]=69;
      data[925]=101;
      data[926]=(byte)(-52);
      data[927]=(byte)(-111);
      data[928]=43;
      data[929]=(byte)(-117);
      data[930]=(byte)(-85);
      data[931]=103;
      data[932]=(byte)(-91);
      data[933]=(byte)(-49);
      data[934]=(byte)(-52);
      data[935]=39;
      data[936]=30;
      data[937]=(byte)(-83);
      data[938]=6;
      data[939]=108;
      data[940]=7;
      data[941]=25;
      data[942]=87;
      data[943]=(byte)(-69);
      data[944]=74;
      data[945]=57;
      data[946]=41;
      data[947]=22;
      data[948]=(byte)(-53);
      data[949]=(byte)(-8);
      data[950]=7;
      data[951]=63;
      data[952]=44;
      data[953]=(byte)(-6);
      data[954]=(byte)(-102);
      data[955]=15;
      data[956]=(byte)(-15);
      data[957]=87;
      data[958]=(byte)(-49);
      data[959]=111;
      data[960]=99;
      data[961]=(byte)(-56);
      data[962]=52;
      data[963]=22;
      data[964]=62;
      data[965]=(byte)(-48);
      data[966]=77;
      data[967]=(byte)(-78);
      data[968]=32;
      data[969]=(byte)(-66);
      data[970]=42;
      data[971]=(byte)(-1);
      data[972]=(byte)(-120);
      data[973]=123;
      data[974]=(byte)(-17);
      data[975]=25;
      data[976]=78;
      data[977]=90;
      data[978]=62;
      data[979]=41;
      data[980]=(byte)(-98);
      data[981]=13;
      data[982]=(byte)(-14);
      data[983]=(byte)(-24);
      data[984]=10;
      data[985]=(byte)(-126);
      data[986]=(byte)(-29);
      data[987]=96;
      data[988]=(byte)(-31);
      data[989]=55;
      data[990]=46;
      data[991]=65;
      data[992]=60;
      data[993]=(byte)(-23);
      data[994]=20;
      data[995]=(byte)(-47);
      data[996]=74;
      data[997]=(byte)(-105);
      data[998]=20;
      data[999]=(byte)(-53);
      data[1000]=(byte)(-71);
      data[1001]=(byte)(-71);
      data[1002]=(byte)(-89);
      data[1003]=(byte)(-35);
      data[1004]=(byte)(-7);
      data[1005]=(byte)(-104);
      data[1006]=88;
      data[1007]=(byte)(-54);
      data[1008]=(byte)(-93);
      data[1009]=88;
      data[1010]=(byte)(-128);
      data[1011]=(byte)(-60);
      data[1012]=(byte)(-113);
      data[1013]=25;
      data[1014]=74;
      data[1015]=(byte)(-3);
      data[1016]=(byte)(-31);
      data[1017]=(byte)(-108);
      data[1018]=56;
      data[1019]=82;
      data[1020]=82;
      data[1021]=12;
      data[1022]=88;
      data[1023]=(byte)(-55);
      data[1024]=116;
      data[1025]=(byte)(-75);
      data[1026]=(byte)(-64);
      data[1027]=(byte)(-78);
      data[1028]=48;
      data[1029]=111;
      data[1030]=28;
      data[1031]=(byte)(-29);
      data[1032]=(byte)(-124);
      data[1033]=(byte)(-121);
      data[1034]=2;
      data[1035]=18;
      data[1036]=88;
      data[1037]=(byte)(-73);
      data[1038]=10;
      data[1039]=125;
      data[1040]=18;
      data[1041]=(byte)(-102);
      data[1042]=(byte)(-109);
      data[1043]=99;
      data[1044]=(byte)(-74);
      data[1045]=89;
      data[1046]=10;
      data[1047]=(byte)(-68);
      data[1048]=13;
      data[1049]=(byte)(-44);
      data[1050]=(byte)(-121);
      data[1051]=(byte)(-118);
      data[1052]=91;
      data[1053]=103;
      data[1054]=(byte)(-76);
      data[1055]=(byte)(-61);
      data[1056]=(byte)(-33);
      data[1057]=21;
      data[1058]=116;
      data[1059]=(byte)(-123);
      data[1060]=(byte)(-81);
      data[1061]=51;
      data[1062]=102;
      data[1063]=49;
      data[1064]=(byte)(-80);
      data[1065]=(byte)(-97);
      data[1066]=(byte)(-21);
      data[1067]=115;
      data[1068]=106;
      data[1069]=94;
      data[1070]=99;
      data[1071]=(byte)(-3);
      data[1072]=(byte)(-99);
      data[1073]=(byte)(-76);
      data[1074]=(byte)(-46);
      data[1075]=47;
      data[1076]=96;
      data[1077]=96;
      data[1078]=36;
      data[1079]=33;
      data[1080]=126;
      data[1081]=65;
      data[1082]=(byte)(-33);
      data[1083]=77;
      data[1084]=72;
      data[1085]=(byte)(-110);
      data[1086]=91;
      data[1087]=(byte)(-102);
      data[1088]=122;
      data[1089]=(byte)(-20);
      data[1090]=(byte)(-65);
      data[1091]=(byte)(-54);
      data[1092]=(byte)(-15);
      data[1093]=125;
      data[1094]=22;
      data[1095]=(byte)(-88);
      data[1096]=106;
      data[1097]=122;
      data[1098]=(byte)(-27);
      data[1099]=33;
      data[1100]=57;
      data[1101]=(byte)(-20);
      data[1102]=(byte)(-54);
      data[1103]=(byte)(-12);
      data[1104]=(byte)(-112);
      data[1105]=77;
      data[1106]=(byte)(-119);
      data[1107]=(byte)(-30);
      data[1108]=(byte)(-12);
      data[1109]=14;
      data[1110]=(byte)(-120);
      data[1111]=58;
      data[1112]=(byte)(-41);
      data[1113]=(byte)(-4);
      data[1114]=(byte)(-75);
      data[1115]=(byte)(-74);
      data[1116]=(byte)(-89);
      data[1117]=(byte)(-1);
      data[1118]=75;
      data[1119]=(byte)(-24);
      data[1120]=(byte)(-4);
      data[1121]=82;
      data[1122]=27;
      data[1123]=(byte)(-82);
      data[1124]=(byte)(-95);
      data[1125]=61;
      data[1126]=24;
      data[1127]=68;
      data[1128]=92;
      data[1129]=30;
      data[1130]=98;
      data[1131]=(byte)(-2);
      data[1132]=(byte)(-46);
      data[1133]=0;
      data[1134]=(byte)(-43);
      data[1135]=27;
      data[1136]=72;
      data[1137]=17;
      data[1138]=90;
      data[1139]=40;
      data[1140]=75;
      data[1141]=(byte)(-91);
      data[1142]=(byte)(-72);
      data[1143]=(byte)(-86);
      data[1144]=107;
      data[1145]=(byte)(-18);
      data[1146]=127;
      data[1147]=(byte)(-58);
      data[1148]=(byte)(-71);
      data[1149]=32;
      data[1150]=(byte)(-90);
      data[1151]=18;
      data[1152]=(byte)(-103);
      data[1153]=33;
      data[1154]=(byte)(-104);
      data[1155]=15;
      data[1156]=(byte)(-43);
      data[1157]=35;
      data[1158]=(byte)(-93);
      data[1159]=14;
      data[1160]=119;
      data[1161]=61;
      data[1162]=17;
      data[1163]=110;
      data[1164]=(byte)(-48);
      data[1165]=50;
      data[1166]=(byte)(-79);
      data[1167]=(byte)(-121);
      data[1168]=(byte)(-53);
      data[1169]=(byte)(-44);
      data[1170]=(byte)(-87);
      data[1171]=34;
      data[1172]=90;
      data[1173]=23;
      data[1174]=(byte)(-64);
      data[1175]=(byte)(-93);
      data[1176]=58;
      data[1177]=(byte)(-5);
      data[1178]=(byte)(-108);
      data[1179]=53;
      data[1180]=(byte)(-120);
      data[1181]=96;
      data[1182]=14;
      data[1183]=(byte)(-123);
      data[1184]=(byte)(-96);
      data[1185]=(byte)(-15);
      data[1186]=(byte)(-70);
      data[1187]=0;
      data[1188]=(byte)(-32);
      data[1189]=(byte)(-73);
      data[1190]=74;
      data[1191]=(byte)(-26);
      data[1192]=(byte)(-59);
      data[1193]=(byte)(-50);
      data[1194]=27;
      data[1195]=4;
      data[1196]=(byte)(-32);
      data[1197]=(byte)(-11);
      data[1198]=(byte)(-82);
      data[1199]=(byte)(-40);
      data[1200]=35;
      data[1201]=(byte)(-106);
      data[1202]=52;
      data[1203]=17;
      data[1204]=18;
      data[1205]=4;
      data[1206]=10;
      data[1207]=(byte)(-20);
      data[1208]=108;
      data[1209]=123;
      data[1210]=(byte)(-32);
      data[1211]=(byte)(-89);
      data[1212]=117;
      data[1213]=106;
      data[1214]=75;
      data[1215]=(byte)(-54);
      data[1216]=46;
      data[1217]=106;
      data[1218]=(byte)(-7);
      data[1219]=(byte)(-118);
      data[1220]=81;
      data[1221]=96;
      data[1222]=(byte)(-55);
      data[1223]=(byte)(-17);
      data[1224]=(byte)(-35);
      data[1225]=(byte)(-14);
      data[1226]=44;
      data[1227]=(byte)(-22);
      data[1228]=(byte)(-105);
      data[1229]=53;
      data[1230]=(byte)(-12);
      data[1231]=27;
      data[1232]=18;
      data[1233]=107;
      data[1234]=67;
      data[1235]=116;
      data[1236]=85;
      data[1237]=67;
      data[1238]=(byte)(-32);
      data[1239]=(byte)(-54);
      data[1240]=(byte)(-7);
      data[1241]=79;
      data[1242]=5;
      data[1243]=25;
      data[1244]=(byte)(-37);
      data[1245]=(byte)(-118);
      data[1246]=(byte)(-121);
      data[1247]=(byte)(-113);
      data[1248]=(byte)(-55);
      data[1249]=(byte)(-18);
      data[1250]=(byte)(-126);
      data[1251]=94;
      data[1252]=66;
      data[1253]=(byte)(-68);
      data[1254]=85;
      data[1255]=(byte)(-19);
      data[1256]=(byte)(-44);
      data[1257]=(byte)(-41);
      data[1258]=(byte)(-2);
      data[1259]=76;
      data[1260]=(byte)(-10);
      data[1261]=107;
      data[1262]=116;
      data[1263]=(byte)(-68);
      data[1264]=(byte)(-48);
      data[1265]=109;
      data[1266]=91;
      data[1267]=62;
      data[1268]=(byte)(-29);
      data[1269]=110;
      data[1270]=(byte)(-118);
      data[1271]=72;
      data[1272]=92;
      data[1273]=115;
      data[1274]=24;
      data[1275]=60;
      data[1276]=59;
      data[1277]=(byte)(-68);
      data[1278]=26;
      data[1279]=33;
      data[1280]=(byte)(-75);
      data[1281]=30;
      data[1282]=(byte)(-69);
      data[1283]=(byte)(-4);
      data[1284]=115;
      data[1285]=36;
      data[1286]=38;
      data[1287]=81;
      data[1288]=(byte)(-89);
      data[1289]=118;
      data[1290]=24;
      data[1291]=119;
      data[1292]=(byte)(-128);
      data[1293]=105;
      data[1294]=95;
      data[1295]=42;
      data[1296]=74;
      data[1297]=0;
      data[1298]=(byte)(-45);
      data[1299]=(byte)(-51);
      data[1300]=(byte)(-30);
      data[1301]=84;
      data[1302]=100;
      data[1303]=86;
      data[1304]=(byte)(-123);
      data[1305]=(byte)(-64);
      data[1306]=(byte)(-85);
      data[1307]=65;
      data[1308]=16;
      data[1309]=84;
      data[1310]=78;
      data[1311]=118;
      data[1312]=48;
      data[1313]=(byte)(-14);
      data[1314]=(byte)(-100);
      data[1315]=(byte)(-66);
      data[1316]=15;
      data[1317]=0;
      data[1318]=26;
      data[1319]=85;
      data[1320]=73;
      data[1321]=(byte)(-41);
      data[1322]=103;
      data[1323]=(byte)(-67);
      data[1324]=(byte)(-25);
      data[1325]=77;
      data[1326]=87;
      data[1327]=(byte)(-33);
      data[1328]=(byte)(-29);
      data[1329]=113;
      data[1330]=(byte)(-19);
      data[1331]=34;
      data[1332]=(byte)(-87);
      data[1333]=(byte)(-127);
      data[1334]=(byte)(-31);
      data[1335]=(byte)(-77);
      data[1336]=6;
      data[1337]=27;
      data[1338]=(byte)(-95);
      data[1339]=(byte)(-8);
      data[1340]=119;
      data[1341]=50;
      data[1342]=98;
      data[1343]=23;
      data[1344]=(byte)(-41);
      data[1345]=(byte)(-95);
      data[1346]=(byte)(-116);
      data[1347]=74;
      data[1348]=(byte)(-107);
      data[1349]=(byte)(-48);
      data[1350]=82;
      data[1351]=(byte)(-84);
      data[1352]=(byte)(-92);
      data[1353]=67;
      data[1354]=(byte)(-101);
      data[1355]=19;
      data[1356]=93;
      data[1357]=(byte)(-42);
      data[1358]=(byte)(-77);
      data[1359]=(byte)(-81);
      data[1360]=107;
      data[1361]=(byte)(-45);
      data[1362]=82;
      data[1363]=(byte)(-122);
      data[1364]=(byte)(-23);
      data[1365]=107;
      data[1366]=65;
      data[1367]=(byte)(-76);
      data[1368]=106;
      data[1369]=(byte)(-126);
      data[1370]=43;
      data[1371]=81;
      data[1372]=(byte)(-111);
      data[1373]=(byte)(-7);
      data[1374]=(byte)(-40);
      data[1375]=1;
      data[1376]=(byte)(-47);
      data[1377]=19;
      data[1378]=(byte)(-56);
      data[1379]=(byte)(-40);
      data[1380]=28;
      data[1381]=(byte)(-100);
      data[1382]=21;
      data[1383]=95;
      data[1384]=(byte)(-28);
      data[1385]=(byte)(-58);
      data[1386]=(byte)(-128);
      data[1387]=(byte)(-110);
      data[1388]=(byte)(-18);
      data[1389]=(byte)(-26);
      data[1390]=92;
      data[1391]=30;
      data[1392]=50;
      data[1393]=(byte)(-20);
      data[1394]=(byte)(-24);
      data[1395]=63;
      data[1396]=60;
      data[1397]=(byte)(-109);
      data[1398]=71;
      data[1399]=(byte)(-43);
      data[1400]=(byte)(-115);
      data[1401]=(byte)(-41);
      data[1402]=118;
      data[1403]=87;
      data[1404]=(byte)(-55);
      data[1405]=83;
      data[1406]=(byte)(-75);
      data[1407]=91;
      data[1408]=(byte)(-104);
      data[1409]=(byte)(-91);
      data[1410]=1;
      data[1411]=(byte)(-81);
      data[1412]=(byte)(-22);
      data[1413]=(byte)(-53);
      data[1414]=(byte)(-116);
      data[1415]=(byte)(-65);
      data[1416]=81;
      data[1417]=83;
      data[1418]=89;
      data[1419]=119;
      data[1420]=(byte)(-84);
      data[1421]=3;
      data[1422]=(byte)(-77);
      data[1423]=(byte)(-93);
      data[1424]=(byte)(-51);
      data[1425]=39;
      data[1426]=104;
      data[1427]=(byte)(-21);
      data[1428]=(byte)(-101);
      data[1429]=74;
      data[1430]=115;
      data[1431]=46;
      data[1432]=(byte)(-120);
      data[1433]=33;
      data[1434]=9;
      data[1435]=(byte)(-71);
      data[1436]=58;
      data[1437]=(byte)(-95);
      data[1438]=101;
      data[1439]=14;
      data[1440]=54;
      data[1441]=100;
      data[1442]=18;
      data[1443]=(byte)(-102);
      data[1444]=115;
      data[1445]=(byte)(-104);
      data[1446]=(byte)(-117);
      data[1447]=85;
      data[1448]=50;
      data[1449]=(byte)(-44);
      data[1450]=(byte)(-94);
      data[1451]=(byte)(-120);
      data[1452]=20;
      data[1453]=(byte)(-77);
      data[1454]=101;
      data[1455]=(byte)(-44);
      data[1456]=(byte)(-22);
      data[1457]=81;
      data[1458]=21;
      data[1459]=44;
      data[1460]=12;
      data[1461]=(byte)(-28);
      data[1462]=(byte)(-26);
      data[1463]=117;
      data[1464]=30;
      data[1465]=(byte)(-4);
      data[1466]=(byte)(-11);
      data[1467]=(byte)(-102);
      data[1468]=0;
      data[1469]=(byte)(-121);
      data[1470]=(byte)(-55);
      data[1471]=(byte)(-42);
      data[1472]=(byte)(-35);
      data[1473]=12;
      data[1474]=(byte)(-62);
      data[1475]=(byte)(-118);
      data[1476]=24;
      data[1477]=(byte)(-112);
      data[1478]=113;
      data[1479]=107;
      data[1480]=(byte)(-23);
      data[1481]=37;
      data[1482]=(byte)(-108);
      data[1483]=127;
      data[1484]=52;
      data[1485]=(byte)(-81);
      data[1486]=(byte)(-53);
      data[1487]=(byte)(-76);
      data[1488]=(byte)(-119);
      data[1489]=(byte)(-55);
      data[1490]=(byte)(-54);
      data[1491]=11;
      data[1492]=34;
      data[1493]=111;
      data[1494]=(byte)(-76);
      data[1495]=82;
      data[1496]=47;
      data[1497]=55;
      data[1498]=(byte)(-30);
      data[1499]=81;
      data[1500]=50;
      data[1501]=60;
      data[1502]=111;
      data[1503]=120;
      data[1504]=84;
      data[1505]=44;
      data[1506]=4;
      data[1507]=(byte)(-32);
      data[1508]=47;
      data[1509]=104;
      data[1510]=1;
      data[1511]=(byte)(-69);
      data[1512]=14;
      data[1513]=(byte)(-99);
      data[1514]=(byte)(-63);
      data[1515]=74;
      data[1516]=(byte)(-82);
      data[1517]=13;
      data[1518]=15;
      data[1519]=109;
      data[1520]=(byte)(-7);
      data[1521]=58;
      data[1522]=5;
      data[1523]=(byte)(-20);
      data[1524]=(byte)(-97);
      data[1525]=(byte)(-54);
      data[1526]=111;
      data[1527]=61;
      data[1528]=(byte)(-37);
      data[1529]=127;
      data[1530]=(byte)(-107);
      data[1531]=89;
      data[1532]=74;
      data[1533]=53;
      data[1534]=(byte)(-36);
      data[1535]=(byte)(-123);
      data[1536]=48;
      data[1537]=38;
      data[1538]=64;
      data[1539]=(byte)(-108);
      data[1540]=(byte)(-36);
      data[1541]=(byte)(-34);
      data[1542]=68;
      data[1543]=54;
      data[1544]=59;
      data[1545]=(byte)(-47);
      data[1546]=(byte)(-126);
      data[1547]=38;
      data[1548]=87;
      data[1549]=70;
      data[1550]=54;
      data[1551]=121;
      data[1552]=(byte)(-114);
      data[1553]=22;
      data[1554]=(byte)(-5);
      data[1555]=75;
      data[1556]=110;
      data[1557]=(byte)(-14);
      data[1558]=(byte)(-107);
      data[1559]=24;
      data[1560]=34;
      data[1561]=66;
      data[1562]=(byte)(-43);
      data[1563]=26;
      data[1564]=58;
      data[1565]=7;
      data[1566]=38;
      data[1567]=24;
      data[1568]=(byte)(-70);
      data[1569]=(byte)(-66);
      data[1570]=10;
      data[1571]=77;
      data[1572]=116;
      data[1573]=65;
      data[1574]=(byte)(-100);
      data[1575]=7;
      data[1576]=7;
      data[1577]=(byte)(-73);
      data[1578]=61;
      data[1579]=0;
      data[1580]=11;
      data[1581]=79;
      data[1582]=86;
      data[1583]=37;
      data[1584]=70;
      data[1585]=(byte)(-20);
      data[1586]=(byte)(-68);
      data[1587]=(byte)(-113);
      data[1588]=(byte)(-47);
      data[1589]=19;
      data[1590]=(byte)(-92);
      data[1591]=(byte)(-61);
      data[1592]=(byte)(-74);
      data[1593]=(byte)(-97);
      data[1594]=(byte)(-32);
      data[1595]=(byte)(-14);
      data[1596]=(byte)(-18);
      data[1597]=121;
      data[1598]=103;
      data[1599]=101;
      data[1600]=(byte)(-103);
      data[1601]=(byte)(-10);
      data[1602]=90;
      data[1603]=43;
      data[1604]=(byte)(-15);
      data[1605]=(byte)(-96);
      data[1606]=76;
      data[1607]=56;
      data[1608]=(byte)(-81);
      data[1609]=(byte)(-118);
      data[1610]=36;
      data[1611]=(byte)(-53);
      data[1612]=15;
      data[1613]=20;
      data[1614]=(byte)(-96);
      data[1615]=0;
      data[1616]=(byte)(-47);
      data[1617]=40;
      data[1618]=110;
      data[1619]=117;
      data[1620]=(byte)(-123);
      data[1621]=31;
      data[1622]=46;
      data[1623]=120;
      data[1624]=(byte)(-47);
      data[1625]=49;
      data[1626]=4;
      data[1627]=2;
      data[1628]=(byte)(-99);
      data[1629]=108;
      data[1630]=(byte)(-120);
      data[1631]=(byte)(-60);
      data[1632]=9;
      data[1633]=(byte)(-59);
      data[1634]=(byte)(-63);
      data[1635]=68;
      data[1636]=(byte)(-127);
      data[1637]=(byte)(-46);
      data[1638]=74;
      data[1639]=(byte)(-37);
      data[1640]=94;
      data[1641]=24;
      data[1642]=(byte)(-13);
      data[1643]=(byte)(-24);
      data[1644]=(byte)(-72);
      data[1645]=115;
      data[1646]=(byte)(-128);
      data[1647]=15;
      data[1648]=6;
      data[1649]=(byte)(-79);
      data[1650]=62;
      data[1651]=(byte)(-34);
      data[1652]=29;
      data[1653]=19;
      data[1654]=(byte)(-66);
      data[1655]=8;
      data[1656]=(byte)(-41);
      data[1657]=(byte)(-83);
      data[1658]=27;
      data[1659]=76;
      data[1660]=97;
      data[1661]=46;
      data[1662]=(byte)(-51);
      data[1663]=(byte)(-38);
      data[1664]=32;
      data[1665]=19;
      data[1666]=74;
      data[1667]=67;
      data[1668]=(byte)(-126);
      data[1669]=51;
      data[1670]=97;
      data[1671]=110;
      data[1672]=(byte)(-41);
      data[1673]=(byte)(-93);
      data[1674]=(byte)(-81);
      data[1675]=(byte)(-29);
      data[1676]=126;
      data[1677]=26;
      data[1678]=(byte)(-101);
      data[1679]=60;
      data[1680]=124;
      data[1681]=(byte)(-46);
      data[1682]=50;
      data[1683]=(byte)(-3);
      data[1684]=22;
      data[1685]=(byte)(-29);
      data[1686]=64;
      data[1687]=(byte)(-33);
      data[1688]=(byte)(-56);
      data[1689]=(byte)(-2);
      data[1690]=(byte)(-33);
      data[1691]=(byte)(-21);
      data[1692]=30;
      data[1693]=100;
      data[1694]=(byte)(-31);
      data[1695]=99;
      data[1696]=(byte)(-122);
      data[1697]=116;
      data[1698]=109;
      data[1699]=34;
      data[1700]=(byte)(-27);
      data[1701]=(byte)(-66);
      data[1702]=(byte)(-75);
      data[1703]=103;
      data[1704]=(byte)(-120);
      data[1705]=(byte)(-107);
      data[1706]=(byte)(-4);
      data[1707]=(byte)(-116);
      data[1708]=77;
      data[1709]=(byte)(-71);
      data[1710]=(byte)(-39);
      data[1711]=122;
      data[1712]=(byte)(-58);
      data[1713]=12;
      data[1714]=60;
      data[1715]=91;
      data[1716]=(byte)(-18);
      data[1717]=(byte)(-96);
      data[1718]=50;
      data[1719]=(byte)(-102);
      data[1720]=(byte)(-109);
      data[1721]=(byte)(-37);
      data[1722]=100;
      data[1723]=84;
      data[1724]=47;
      data[1725]=23;
      data[1726]=(byte)(-1);
      data[1727]=14;
      data[1728]=(byte)(-1);
      data[1729]=(byte)(-23);
      data[1730]=110;
      data[1731]=28;
      data[1732]=(byte)(-112);
      data[1733]=5;
      data[1734]=64;
      data[1735]=63;
      data[1736]=(byte)(-72);
      data[1737]=(byte)(-59);
      data[1738]=77;
      data[1739]=76;
      data[1740]=(byte)(-9);
      data[1741]=(byte)(-71);
      data[1742]=47;
      data[1743]=21;
      data[1744]=(byte)(-69);
      data[1745]=77;
      data[1746]=4;
      data[1747]=33;
      data[1748]=(byte)(-108);
      data[1749]=(byte)(-31);
      data[1750]=16;
      data[1751]=(byte)(-88);
      data[1752]=119;
      data[1753]=(byte)(-118);
      data[1754]=(byte)(-28);
      data[1755]=(byte)(-32);
      data[1756]=(byte)(-27);
      data[1757]=(byte)(-119);
      data[1758]=(byte)(-110);
      data[1759]=117;
      data[1760]=127;
      data[1761]=27;
      data[1762]=15;
      data[1763]=49;
      data[1764]=(byte)(-1);
      data[1765]=34;
      data[1766]=22;
      data[1767]=(byte)(-74);
      data[1768]=121;
      data[1769]=(byte)(-105);
      data[1770]=(byte)(-56);
      data[1771]=30;
      data[1772]=121;
      data[1773]=26;
      data[1774]=74;
      data[1775]=46;
      data[1776]=(byte)(-55);
      data[1777]=21;
      data[1778]=45;
      data[1779]=(byte)(-8);
      data[1780]=(byte)(-114);
      data[1781]=(byte)(-18);
      data[1782]=(byte)(-10);
      data[1783]=55;
      data[1784]=(byte)(-49);
      data[1785]=(byte)(-3);
      data[1786]=(byte)(-96);
      data[1787]=24;
      data[1788]=(byte)(-48);
      data[1789]=127;
      data[1790]=(byte)(-87);
      data[1791]=108;
      data[1792]=(byte)(-1);
      data[1793]=(byte)(-70);
      data[1794]=48;
      data[1795]=(byte)(-7);
      data[1796]=96;
      data[1797]=(byte)(-108);
      data[1798]=29;
      data[1799]=(byte)(-16);
      data[1800]=(byte)(-50);
      data[1801]=97;
      data[1802]=(byte)(-118);
      data[1803]=95;
      data[1804]=75;
      data[1805]=20;
      data[1806]=103;
      data[1807]=114;
      data[1808]=(byte)(-111);
      data[1809]=(byte)(-83);
      data[1810]=(byte)(-49);
      data[1811]=16;
      data[1812]=87;
      data[1813]=98;
      data[1814]=57;
      data[1815]=(byte)(-16);
      data[1816]=(byte)(-15);
      data[1817]=(byte)(-83);
      data[1818]=50;
      data[1819]=(byte)(-33);
      data[1820]=88;
      data[1821]=88;
      data[1822]=(byte)(-114);
      data[1823]=(byte)(-75);
      data[1824]=84;
      data[1825]=(byte)(-15);
      data[1826]=(byte)(-84);
      data[1827]=(byte)(-31);
      data[1828]=(byte)(-102);
      data[1829]=47;
      data[1830]=66;
      data[1831]=(byte)(-47);
      data[1832]=(byte)(-3);
      data[1833]=39;
      data[1834]=(byte)(-104);
      data[1835]=23;
      data[1836]=115;
      data[1837]=3;
      data[1838]=(byte)(-56);
      data[1839]=(byte)(-77);
      data[1840]=(byte)(-39);
      data[1841]=37;
      data[1842]=(byte)(-121);
      data[1843]=31;
      data[1844]=50;
      data[1845]=(byte)(-47);
      data[1846]=55;
      data[1847]=(byte)(-110);
      data[1848]=70;
      data[1849]=(byte)(-100);
      data[1850]=(byte)(-99);
      data[1851]=(byte)(-63);
      data[1852]=(byte)(-85);
      data[1853]=39;
      data[1854]=(byte)(-50);
      data[1855]=(byte)(-94);
      data[1856]=(byte)(-88);
      data[1857]=54;
      data[1858]=19;
      data[1859]=(byte)(-7);
      data[1860]=20;
      data[1861]=7;
      data[1862]=(byte)(-63);
      data[1863]=(byte)(-53);
      data[1864]=(byte)(-54);
      data[1865]=83;
      data[1866]=(byte)(-32);
      data[1867]=121;
      data[1868]=(byte)(-127);
      data[1869]=25;
      data[1870]=(byte)(-22);
      data[1871]=119;
      data[1872]=64;
      data[1873]=(byte)(-1);
      data[1874]=(byte)(-47);
      data[1875]=(byte)(-26);
      data[1876]=(byte)(-111);
      data[1877]=43;
      data[1878]=68;
      data[1879]=(byte)(-117);
      data[1880]=(byte)(-12);
      data[1881]=(byte)(-92);
      data[1882]=(byte)(-98);
      data[1883]=(byte)(-109);
      data[1884]=103;
      data[1885]=125;
      data[1886]=(byte)(-33);
      data[1887]=112;
      data[1888]=(byte)(-55);
      data[1889]=60;
      data[1890]=(byte)(-112);
      data[1891]=11;
      data[1892]=59;
      data[1893]=78;
      data[1894]=15;
      data[1895]=14;
      data[1896]=35;
      data[1897]=22;
      data[1898]=(byte)(-104);
      data[1899]=(byte)(-122);
      data[1900]=110;
      data[1901]=4;
      data[1902]=86;
      data[1903]=(byte)(-20);
      data[1904]=(byte)(-107);
      data[1905]=(byte)(-43);
      data[1906]=(byte)(-43);
      data[1907]=(byte)(-12);
      data[1908]=(byte)(-69);
      data[1909]=(byte)(-60);
      data[1910]=81;
      data[1911]=51;
      data[1912]=29;
      data[1913]=1;
      data[1914]=103;
      data[1915]=(byte)(-103);
      data[1916]=(byte)(-70);
      data[1917]=80;
      data[1918]=94;
      data[1919]=48;
      data[1920]=(byte)(-31);
      data[1921]=(byte)(-32);
      data[1922]=51;
      data[1923]=(byte)(-119);
      data[1924]=(byte)(-49);
      data[1925]=(byte)(-124);
      data[1926]=41;
      data[1927]=(byte)(-30);
      data[1928]=26;
      data[1929]=(byte)(-66);
      data[1930]=(byte)(-68);
      data[1931]=(byte)(-22);
      data[1932]=(byte)(-107);
      data[1933]=(byte)(-2);
      data[1934]=2;
      data[1935]=(byte)(-79);
      data[1936]=24;
      data[1937]=92;
      data[1938]=(byte)(-97);
      data[1939]=(byte)(-105);
      data[1940]=65;
      data[1941]=16;
      data[1942]=6;
      data[1943]=(byte)(-88);
      data[1944]=74;
      data[1945]=(byte)(-20);
      data[1946]=82;
      data[1947]=(byte)(-79);
      data[1948]=56;
      data[1949]=(byte)(-72);
      data[1950]=(byte)(-5);
      data[1951]=21;
      data[1952]=80;
      data[1953]=(byte)(-22);
      data[1954]=92;
      data[1955]=108;
      data[1956]=(byte)(-104);
      data[1957]=(byte)(-42);
      data[1958]=21;
      data[1959]=(byte)(-21);
      data[1960]=(byte)(-79);
      data[1961]=81;
      data[1962]=80;
      data[1963]=(byte)(-83);
      data[1964]=48;
      data[1965]=80;
      data[1966]=116;
      data[1967]=(byte)(-88);
      data[1968]=48;
      data[1969]=83;
      data[1970]=(byte)(-81);
      data[1971]=44;
      data[1972]=(byte)(-118);
      data[1973]=(byte)(-125);
      data[1974]=(byte)(-9);
      data[1975]=64;
      data[1976]=(byte)(-124);
      data[1977]=(byte)(-51);
      data[1978]=(byte)(-13);
      data[1979]=(byte)(-47);
      data[1980]=(byte)(-80);
      data[1981]=(byte)(-21);
      data[1982]=(byte)(-82);
      data[1983]=(byte)(-50);
      data[1984]=(byte)(-26);
      data[1985]=(byte)(-2);
      data[1986]=(byte)(-9);
      data[1987]=27;
      data[1988]=97;
      data[1989]=125;
      data[1990]=(byte)(-76);
      data[1991]=22;
      data[1992]=(byte)(-12);
      data[1993]=(byte)(-41);
      data[1994]=(byte)(-92);
      data[1995]=78;
      data[1996]=118;
      data[1997]=102;
      data[1998]=82;
      data[1999]=(byte)(-20);
      data[2000]=(byte)(-114);
      data[2001]=(byte)(-91);
      data[2002]=(byte)(-103);
      data[2003]=(byte)(-29);
      data[2004]=70;
      data[2005]=87;
      data[2006]=117;
      data[2007]=41;
      data[2008]=66;
      data[2009]=94;
      data[2010]=73;
      data[2011]=124;
      data[2012]=(byte)(-106);
      data[2013]=(byte)(-82);
      data[2014]=(byte)(-86);
      data[2015]=(byte)(-41);
      data[2016]=92;
      data[2017]=(byte)(-114);
      data[2018]=82;
      data[2019]=17;
      data[2020]=111;
      data[2021]=(byte)(-105);
      data[2022]=79;
      data[2023]=(byte)(-112);
      data[2024]=(byte)(-83);
      data[2025]=(byte)(-98);
      data[2026]=(byte)(-86);
      data[2027]=14;
      data[2028]=(byte)(-34);
      data[2029]=117;
      data[2030]=(byte)(-15);
      data[2031]=(byte)(-47);
      data[2032]=102;
      data[2033]=(byte)(-115);
      data[2034]=(byte)(-87);
      data[2035]=126;
      data[2036]=66;
      data[2037]=(byte)(-56);
      data[2038]=(byte)(-67);
      data[2039]=(byte)(-67);
      data[2040]=(byte)(-103);
      data[2041]=(byte)(-85);
      data[2042]=9;
      data[2043]=(byte)(-34);
      data[2044]=(byte)(-98);
      data[2045]=52;
      data[2046]=(byte)(-118);
      data[2047]=78;
      data[2048]=(byte)(-119);
      data[2049]=(byte)(-18);
      data[2050]=(byte)(-55);
      data[2051]=32;
      data[2052]=41;
      data[2053]=(byte)(-105);
      data[2054]=107;
      data[2055]=(byte)(-120);
      data[2056]=26;
      data[2057]=117;
      data[2058]=79;
      data[2059]=(byte)(-25);
      data[2060]=98;
      data[2061]=(byte)(-96);
      data[2062]=24;
      data[2063]=30;
      data[2064]=125;
      data[2065]=44;
      data[2066]=60;
      data[2067]=66;
      data[2068]=(byte)(-102);
      data[2069]=(byte)(-12);
      data[2070]=(byte)(-47);
      data[2071]=29;
      data[2072]=13;
      data[2073]=(byte)(-84);
      data[2074]=(byte)(-19);
      data[2075]=(byte)(-59);
      data[2076]=(byte)(-105);
      data[2077]=(byte)(-20);
      data[2078]=1;
      data[2079]=49;
      data[2080]=46;
      data[2081]=(byte)(-38);
      data[2082]=48;
      data[2083]=63;
      data[2084]=(byte)(-109);
      data[2085]=78;
      data[2086]=(byte)(-50);
      data[2087]=(byte)(-24);
      data[2088]=71;
      data[2089]=77;
      data[2090]=74;
      data[2091]=(byte)(-112);
      data[2092]=102;
      data[2093]=105;
      data[2094]=(byte)(-12);
      data[2095]=(byte)(-33);
      data[2096]=65;
      data[2097]=(byte)(-92);
      data[2098]=125;
      data[2099]=76;
      data[2100]=8;
      data[2101]=(byte)(-77);
      data[2102]=34;
      data[2103]=14;
      data[2104]=8;
      data[2105]=10;
      data[2106]=38;
      data[2107]=(byte)(-127);
      data[2108]=8;
      data[2109]=36;
      data[2110]=17;
      data[2111]=(byte)(-12);
      data[2112]=51;
      data[2113]=(byte)(-48);
      data[2114]=88;
      data[2115]=(byte)(-95);
      data[2116]=22;
      data[2117]=(byte)(-41);
      data[2118]=(byte)(-46);
      data[2119]=(byte)(-111);
      data[2120]=(byte)(-49);
      data[2121]=50;
      data[2122]=(byte)(-48);
      data[2123]=55;
      data[2124]=(byte)(-99);
      data[2125]=90;
      data[2126]=(byte)(-103);
      data[2127]=(byte)(-94);
      data[2128]=(byte)(-111);
      data[2129]=(byte)(-127);
      data[2130]=(byte)(-16);
      data[2131]=(byte)(-67);
      data[2132]=66;
      data[2133]=(byte)(-73);
      data[2134]=(byte)(-104);
      data[2135]=(byte)(-113);
      data[2136]=(byte)(-81);
      data[2137]=80;
      data[2138]=57;
      data[2139]=36;
      data[2140]=14;
      data[2141]=87;
      data[2142]=124;
      data[2143]=108;
      data[2144]=(byte)(-43);
      data[2145]=115;
      data[2146]=2;
      data[2147]=(byte)(-50);
      data[2148]=124;
      data[2149]=125;
      data[2150]=24;
      data[2151]=(byte)(-118);
      data[2152]=124;
      data[2153]=(byte)(-112);
      data[2154]=100;
      data[2155]=(byte)(-6);
      data[2156]=95;
      data[2157]=97;
      data[2158]=8;
      data[2159]=12;
      data[2160]=17;
      data[2161]=(byte)(-33);
      data[2162]=(byte)(-85);
      data[2163]=87;
      data[2164]=49;
      data[2165]=(byte)(-105);
      data[2166]=(byte)(-67);
      data[2167]=(byte)(-126);
      data[2168]=(byte)(-35);
      data[2169]=127;
      data[2170]=(byte)(-120);
      data[2171]=0;
      data[2172]=(byte)(-31);
      data[2173]=93;
      data[2174]=(byte)(-68);
      data[2175]=(byte)(-1);
      data[2176]=(byte)(-49);
      data[2177]=(byte)(-2);
      data[2178]=(byte)(-90);
      data[2179]=125;
      data[2180]=59;
      data[2181]=44;
      data[2182]=121;
      data[2183]=125;
      data[2184]=(byte)(-45);
      data[2185]=82;
      data[2186]=8;
      data[2187]=(byte)(-48);
      data[2188]=70;
      data[2189]=(byte)(-58);
      data[2190]=36;
      data[2191]=(byte)(-81);
      data[2192]=(byte)(-22);
      data[2193]=(byte)(-13);
      data[2194]=(byte)(-26);
      data[2195]=(byte)(-5);
      data[2196]=29;
      data[2197]=113;
      data[2198]=61;
      data[2199]=117;
      data[2200]=(byte)(-31);
      data[2201]=(byte)(-89);
      data[2202]=(byte)(-20);
      data[2203]=5;
      data[2204]=12;
      data[2205]=(byte)(-48);
      data[2206]=(byte)(-25);
      data[2207]=(byte)(-128);
      data[2208]=73;
      data[2209]=(byte)(-64);
      data[2210]=2;
      data[2211]=(byte)(-54);
      data[2212]=95;
      data[2213]=(byte)(-115);
      data[2214]=(byte)(-88);
      data[2215]=22;
      data[2216]=(byte)(-36);
      data[2217]=(byte)(-59);
      data[2218]=74;
      data[2219]=(byte)(-99);
      data[2220]=18;
      data[2221]=57;
      data[2222]=105;
      data[2223]=25;
      data[2224]=(byte)(-84);
      data[2225]=95;
      data[2226]=50;
      data[2227]=55;
      data[2228]=(byte)(-5);
      data[2229]=(byte)(-40);
      data[2230]=90;
      data[2231]=(byte)(-75);
      data[2232]=59;
      data[2233]=(byte)(-112);
      data[2234]=(byte)(-61);
      data[2235]=(byte)(-24);
      data[2236]=45;
      data[2237]=(byte)(-128);
      data[2238]=(byte)(-72);
      data[2239]=8;
      data[2240]=122;
      data[2241]=(byte)(-15);
      data[2242]=98;
      data[2243]=(byte)(-31);
      data[2244]=(byte)(-15);
      data[2245]=(byte)(-59);
      data[2246]=40;
      data[2247]=23;
      data[2248]=(byte)(-80);
      data[2249]=(byte)(-119);
      data[2250]=31;
      data[2251]=101;
      data[2252]=105;
      data[2253]=20;
      data[2254]=111;
      data[2255]=1;
      data[2256]=(byte)(-53);
      data[2257]=(byte)(-6);
      data[2258]=1;
      data[2259]=42;
      data[2260]=107;
      data[2261]=(byte)(-101);
      data[2262]=107;
      data[2263]=(byte)(-66);
      data[2264]=62;
      data[2265]=45;
      data[2266]=127;
      data[2267]=16;
      data[2268]=(byte)(-122);
      data[2269]=74;
      data[2270]=125;
      data[2271]=63;
      data[2272]=114;
      data[2273]=13;
      data[2274]=(byte)(-49);
      data[2275]=12;
      data[2276]=(byte)(-40);
      data[2277]=76;
      data[2278]=34;
      data[2279]=(byte)(-112);
      data[2280]=(byte)(-105);
      data[2281]=72;
      data[2282]=83;
      data[2283]=0;
      data[2284]=(byte)(-22);
      data[2285]=(byte)(-54);
      data[2286]=(byte)(-97);
      data[2287]=50;
      data[2288]=(byte)(-73);
      data[2289]=121;
      data[2290]=70;
      data[2291]=3;
      data[2292]=57;
      data[2293]=68;
      data[2294]=(byte)(-79);
      data[2295]=112;
      data[2296]=5;
      data[2297]=111;
      data[2298]=62;
      data[2299]=3;
      data[2300]=15;
      data[2301]=64;
      data[2302]=70;
      data[2303]=(byte)(-45);
      data[2304]=(byte)(-4);
      data[2305]=75;
      data[2306]=18;
      data[2307]=71;
      data[2308]=61;
      data[2309]=62;
      data[2310]=(byte)(-26);
      data[2311]=(byte)(-9);
      data[2312]=(byte)(-64);
      data[2313]=(byte)(-10);
      data[2314]=(byte)(-126);
      data[2315]=61;
      data[2316]=73;
      data[2317]=(byte)(-127);
      data[2318]=(byte)(-29);
      data[2319]=64;
      data[2320]=106;
      data[2321]=(byte)(-81);
      data[2322]=58;
      data[2323]=(byte)(-27);
      data[2324]=111;
      data[2325]=56;
      data[2326]=72;
      data[2327]=(byte)(-105);
      data[2328]=(byte)(-40);
      data[2329]=(byte)(-9);
      data[2330]=(byte)(-72);
      data[2331]=(byte)(-34);
      data[2332]=(byte)(-114);
      data[2333]=(byte)(-98);
      data[2334]=(byte)(-44);
      data[2335]=(byte)(-50);
      data[2336]=(byte)(-120);
      data[2337]=(byte)(-38);
      data[2338]=110;
      data[2339]=75;
      data[2340]=(byte)(-117);
      data[2341]=(byte)(-101);
      data[2342]=(byte)(-19);
      data[2343]=1;
      data[2344]=82;
      data[2345]=(byte)(-28);
      data[2346]=(byte)(-123);
      data[2347]=62;
      data[2348]=77;
      data[2349]=78;
      data[2350]=100;
      data[2351]=92;
      data[2352]=83;
      data[2353]=44;
      data[2354]=111;
      data[2355]=89;
      data[2356]=89;
      data[2357]=(byte)(-64);
      data[2358]=125;
      data[2359]=35;
      data[2360]=(byte)(-114);
      data[2361]=68;
      data[2362]=69;
      data[2363]=123;
      data[2364]=65;
      data[2365]=(byte)(-57);
      data[2366]=37;
      data[2367]=(byte)(-106);
      data[2368]=23;
      data[2369]=99;
      data[2370]=(byte)(-90);
      data[2371]=112;
      data[2372]=(byte)(-77);
      data[2373]=99;
      data[2374]=40;
      data[2375]=(byte)(-106);
      data[2376]=(byte)(-119);
      data[2377]=(byte)(-92);
      data[2378]=89;
      data[2379]=(byte)(-32);
      data[2380]=64;
      data[2381]=5;
      data[2382]=4;
      data[2383]=9;
      data[2384]=(byte)(-20);
      data[2385]=67;
      data[2386]=67;
      data[2387]=(byte)(-33);
      data[2388]=113;
      data[2389]=60;
      data[2390]=(byte)(-10);
      data[2391]=(byte)(-84);
      data[2392]=11;
      data[2393]=87;
      data[2394]=(byte)(-104);
      data[2395]=(byte)(-12);
      data[2396]=(byte)(-30);
      data[2397]=46;
      data[2398]=10;
      data[2399]=(byte)(-99);
      data[2400]=113;
      data[2401]=(byte)(-90);
      data[2402]=69;
      data[2403]=47;
      data[2404]=127;
      data[2405]=23;
      data[2406]=41;
      data[2407]=26;
      data[2408]=(byte)(-23);
      data[2409]=103;
      data[2410]=(byte)(-69);
      data[2411]=119;
      data[2412]=122;
      data[2413]=(byte)(-43);
      data[2414]=(byte)(-96);
      data[2415]=(byte)(-121);
      data[2416]=(byte)(-33);
      data[2417]=107;
      data[2418]=76;
      data[2419]=(byte)(-106);
      data[2420]=34;
      data[2421]=(byte)(-65);
      data[2422]=(byte)(-97);
      data[2423]=42;
      data[2424]=(byte)(-84);
      data[2425]=(byte)(-9);
      data[2426]=(byte)(-8);
      data[2427]=104;
      data[2428]=6;
      data[2429]=(byte)(-124);
      data[2430]=32;
      data[2431]=97;
      data[2432]=17;
      data[2433]=(byte)(-28);
      data[2434]=45;
      data[2435]=48;
      data[2436]=34;
      data[2437]=(byte)(-27);
      data[2438]=(byte)(-103);
      data[2439]=(byte)(-6);
      data[2440]=(byte)(-108);
      data[2441]=(byte)(-31);
      data[2442]=40;
      data[2443]=(byte)(-2);
      data[2444]=77;
      data[2445]=(byte)(-97);
      data[2446]=6;
      data[2447]=91;
      data[2448]=(byte)(-28);
      data[2449]=(byte)(-127);
      data[2450]=(byte)(-94);
      data[2451]=60;
      data[2452]=85;
      data[2453]=13;
      data[2454]=50;
      data[2455]=0;
      data[2456]=(byte)(-104);
      data[2457]=73;
      data[2458]=115;
      data[2459]=(byte)(-116);
      data[2460]=85;
      data[2461]=103;
      data[2462]=86;
      data[2463]=13;
      data[2464]=(byte)(-124);
      data[2465]=112;
      data[2466]=(byte)(-86);
      data[2467]=(byte)(-59);
      data[2468]=27;
      data[2469]=(byte)(-122);
      data[2470]=56;
      data[2471]=28;
      data[2472]=61;
      data[2473]=39;
      data[2474]=(byte)(-93);
      data[2475]=(byte)(-57);
      data[2476]=95;
      data[2477]=127;
      data[2478]=45;
      data[2479]=(byte)(-68);
      data[2480]=(byte)(-39);
      data[2481]=5;
      data[2482]=3;
      data[2483]=18;
      data[2484]=97;
      data[2485]=(byte)(-79);
      data[2486]=(byte)(-124);
      data[2487]=(byte)(-122);
      data[2488]=29;
      data[2489]=(byte)(-87);
      data[2490]=96;
      data[2491]=(byte)(-22);
      data[2492]=(byte)(-11);
      data[2493]=33;
      data[2494]=109;
      data[2495]=26;
      data[2496]=(byte)(-110);
      data[2497]=50;
      data[2498]=61;
      data[2499]=114;
      data[2500]=58;
      data[2501]=92;
      data[2502]=(byte)(-95);
      data[2503]=84;
      data[2504]=35;
      data[2505]=125;
      data[2506]=(byte)(-75);
      data[2507]=(byte)(-43);
      data[2508]=(byte)(-100);
      data[2509]=(byte)(-26);
      data[2510]=123;
      data[2511]=86;
      data[2512]=(byte)(-1);
      data[2513]=121;
      data[2514]=(byte)(-99);
      data[2515]=(byte)(-1);
      data[2516]=(byte)(-71);
      data[2517]=111;
      data[2518]=4;
      data[2519]=(byte)(-110);
      data[2520]=69;
      data[2521]=(byte)(-60);
      data[2522]=8;
      data[2523]=(byte)(-6);
      data[2524]=(byte)(-73);
      data[2525]=(byte)(-8);
      data[2526]=43;
      data[2527]=63;
      data[2528]=79;
      data[2529]=(byte)(-14);
      data[2530]=51;
      data[2531]=(byte)(-77);
      data[2532]=(byte)(-77);
      data[2533]=(byte)(-1);
      data[2534]=66;
      data[2535]=(byte)(-6);
      data[2536]=123;
      data[2537]=(byte)(-86);
      data[2538]=(byte)(-114);
      data[2539]=(byte)(-111);
      data[2540]=(byte)(-72);
      data[2541]=(byte)(-32);
      data[2542]=(byte)(-67);
      data[2543]=62;
      data[2544]=46;
      data[2545]=80;
      data[2546]=94;
      data[2547]=15;
      data[2548]=(byte)(-8);
      data[2549]=50;
      data[2550]=(byte)(-47);
      data[2551]=(byte)(-61);
      data[2552]=(byte)(-42);
      data[2553]=(byte)(-99);
      data[2554]=(byte)(-91);
      data[2555]=10;
      data[2556]=38;
      data[2557]=30;
      // Turned into a String with the platform's default encoding and drawn in the splash's corner
      // by paint through DrawEffect.
      packedBytes[0]=102;
      packedBytes[1]=111;
      packedBytes[2]=114;
      packedBytes[3]=117;
      packedBytes[4]=109;
      packedBytes[5]=46;
      packedBytes[6]=109;
      packedBytes[7]=105;
      packedBytes[8]=110;
      packedBytes[9]=105;
      packedBytes[10]=115;
      packedBytes[11]=111;
      packedBytes[12]=121;
      packedBytes[13]=111;
      packedBytes[14]=46;
      packedBytes[15]=99;
      packedBytes[16]=111;
      packedBytes[17]=109;
   }

    /**
     * Builds the game-stage canvas: text, font, item menu and menu screen are created first, the
     * start phase is the menu (1), and the thread is started last so run sees every field set; run
     * takes its game branch only if the splash has already raised activeDepth.
     */
    public GameCanvas(GameMIDlet midlet) {
        this.textPageActive = false;
        this.dialogActive = false;
        this.blinkState = false;
        this.endActive = false;
        this.cooldown = 10;
        this.paused = false;
        this.hidden = false;
        this.effectImage = null;
        this.effectActive = false;
        this.attackFrame = 0;
        this.expBarY = 0;
        this.healthBarY = 0;
        this.energyBarY = 0;
        initLayout();
        menuScreen = new GameMenuScreen(this);
        this.facing = 0;
        this.endTimer = 0;
        this.messageTimer = 0;
        this.linesPerPage = 0;
        this.firstLine = 0;
        targetDirection = 0;
        this.stepFramesLeft = 0;
        actionPending = false;
        phase = (byte) 1;
        this.frameStart = 0L;
        this.frameEnd = 0L;
        this.elapsedTime = 0L;
        this.midlet = midlet;
        // Starting the thread here means run may begin before the caller continues; with
        // activeDepth at 1 or more it immediately builds the sine table and sound and enters the
        // update loop.
        this.gameThread = new Thread(this);
        this.gameThread.start();
    }

    // 按当前朝向重新定位玩家，静止时触发脚下的事件
    private void refreshPlayer() {
        // Probing the faced tile refreshes moveFlag and sfxId; the extra trigger below fires only
        // when no step is under way, the tile data is positive and dirty is false.
        movePlayer(this.facing);
        if (this.stepFramesLeft == 0 && this.moveFlag > 0 && this.sfxId > 0 && !dirty) {
            eventHandler.trigger(currentLevel + 1, this.sfxId, 1);
        }
    }

    /**
     * Releases the map and switches paint to the full-screen win image; paint counts endTimer and
     * returns to the title after 80 frames, and fire does so after 20.
     */
    public void showWinScreen() {
        worldMap.clear();
        this.endImage = loadImage("/images/win.png");
        this.endActive = true;
        this.textPageActive = true;
    }

    /**
     * Draws softkey labels from softkeySprite: leftValue as a tile at the bottom-left point (2,
     * 308) and rightValue at (226, 308); a negative value leaves that side empty.
     */
    public void drawCounters(Graphics graphics, int leftValue, int rightValue) {
        // 校验值不符时不绘制
        if (checkInt4 != hashString(encodedStrings[4]) - lastCheckTime) {
            return;
        }
        if (leftValue >= 0) {
            softkeySprite.drawTile(graphics, 2, 308, leftValue);
        }
        if (rightValue >= 0) {
            softkeySprite.drawTile(graphics, 226, 308, rightValue);
        }
    }

    /**
     * Loads the pictures drawAttack needs and starts the effect; updateState then runs it for 29
     * updates and calls releaseImages.
     */
    public void loadEffectImages() {
        this.effectActive = true;
        this.dingSprite = new FrameAnimation(loadImage("/images/Ding.png"), 18, 17);
        this.effect0Sprite = new FrameAnimation(loadImage("/images/Effect0.png"), 64, 55);
        this.effect1Sprite = new FrameAnimation(loadImage("/images/Effect1.png"), 30, 12);
        this.effect2Sprite = new FrameAnimation(loadImage("/images/Effect2.png"), 64, 30);
        this.curtainImage = loadImage("/images/Effect3.png");
    }

    /**
     * One step of the game loop: the current phase decides what advances, and every branch except
     * the queued-talk one ends in throttle, which repaints and sleeps out the rest of that phase's
     * frame time (200, 100, 50, 60 or 30 ms).
     */
    public void updateState() {
        switch (phase) {
            case 0: //主游戏场景
                // A queued dialog event is handled only once the player stands still and nothing
                // else is on screen; this path has no throttle, so the loop comes back at once.
                if (this.stepFramesLeft == 0 && dirty && !this.effectActive && !inTalk && !this.textPageActive) {
                    eventHandler.handle(EventHandler.eventTalk);
                } else {
                    if (this.effectActive) {
                        this.attackFrame++;
                        if (this.attackFrame > 28) {
                            this.effectActive = false;
                            this.attackFrame = 0;
                            releaseImages();
                        }
                        // The effect plays at 200 ms per update, so its 29 updates take about six
                        // seconds, and walking is not processed meanwhile.
                        throttle(200L, true);
                    } else {
                        if (!inTalk && !this.textPageActive) {
                            updateMovement();
                        }
                        // eventLocked ends after its counter passes 100 updates, roughly ten
                        // seconds at 100 ms each.
                        if (eventLocked) {
                            if (this.pendingTimer > 100) {
                                eventLocked = false;
                                this.pendingTimer = 0;
                            }
                            this.pendingTimer++;
                        }
                        if (actionPending) {
                            throttle(100L, true);
                        } else {
                            throttle(100L, false);
                        }
                    }
                }
                break;
            case 1:
                // After a game over (menuState 8, set by setPhase), the menu waits until
                // GameMenuScreen.frameCount passes 100 before loading its images and returning to
                // state 0.
                if (GameMenuScreen.menuState == 8 && GameMenuScreen.frameCount > 100) {
                    menuScreen.loadImages();
                    GameMenuScreen.menuState = 0;
                    GameMenuScreen.actionActive = false;
                    menuScreen.fadeImage = null;
                    GameMenuScreen.frameCount = 0;
                }
                throttle(50L, false);
                break;
            case 3:
                fightUI.update();
                throttle(60L, false);
                break;
            case 5:
                // 按 cooldown 倒数分帧加载场景资源
                if (reloadScene) {
                    // Coming back from a battle keeps the loaded map grids: only the tile sprites
                    // and the player are rebuilt, counting 9 down to 1, and 0 returns to phase 0;
                    // value 10 does nothing here.
                    switch (this.cooldown) {
                        case 0:
                            reloadScene = false;
                            phase = (byte) 0;
                            break;
                        case 1:
                            this.menuPanel.setPosition(112, 95);
                            break;
                        case 2:
                            // The player sprite survives unless the battle wipe cleared it, so it
                            // is rebuilt only in that case.
                            if (this.menuPanel == null) {
                                initPlayerSprite();
                            }
                            break;
                        case 3:
                            // Slot 7 takes the second extra image number; bonusStats gives its
                            // frame size and offset.
                            if (mapData[currentLevel][2].length > 1) {
                                worldMap.tileSprites[7] = new FrameAnimation(loadImage("/images/" + mapData[currentLevel][2][1] + ".png"), bonusStats[mapData[currentLevel][2][1]][0], bonusStats[mapData[currentLevel][2][1]][1]);
                                worldMap.tileSprites[7].setOffset(bonusStats[mapData[currentLevel][2][1]][2], bonusStats[mapData[currentLevel][2][1]][3]);
                            }
                            break;
                        case 4:
                            if (mapData[currentLevel][2].length > 0) {
                                worldMap.tileSprites[6] = new FrameAnimation(loadImage("/images/" + mapData[currentLevel][2][0] + ".png"), bonusStats[mapData[currentLevel][2][0]][0], bonusStats[mapData[currentLevel][2][0]][1]);
                                worldMap.tileSprites[6].setOffset(bonusStats[mapData[currentLevel][2][0]][2], bonusStats[mapData[currentLevel][2][0]][3]);
                            }
                            break;
                        case 5:
                            if (mapData[currentLevel][1].length > 3) {
                                worldMap.tileSprites[5] = new FrameAnimation(loadImage("/images/Scene" + mapData[currentLevel][1][3] + ".png"), sceneInfo[mapData[currentLevel][1][3]][0], sceneInfo[mapData[currentLevel][1][3]][1]);
                                worldMap.tileSprites[5].setOffset(sceneInfo[mapData[currentLevel][1][3]][2], sceneInfo[mapData[currentLevel][1][3]][3]);
                            }
                            break;
                        case 6:
                            if (mapData[currentLevel][1].length > 2) {
                                worldMap.tileSprites[4] = new FrameAnimation(loadImage("/images/Scene" + mapData[currentLevel][1][2] + ".png"), sceneInfo[mapData[currentLevel][1][2]][0], sceneInfo[mapData[currentLevel][1][2]][1]);
                                worldMap.tileSprites[4].setOffset(sceneInfo[mapData[currentLevel][1][2]][2], sceneInfo[mapData[currentLevel][1][2]][3]);
                            }
                            break;
                        case 7:
                            if (mapData[currentLevel][1].length > 1) {
                                worldMap.tileSprites[3] = new FrameAnimation(loadImage("/images/Scene" + mapData[currentLevel][1][1] + ".png"), sceneInfo[mapData[currentLevel][1][1]][0], sceneInfo[mapData[currentLevel][1][1]][1]);
                                worldMap.tileSprites[3].setOffset(sceneInfo[mapData[currentLevel][1][1]][2], sceneInfo[mapData[currentLevel][1][1]][3]);
                            }
                            break;
                        case 8:
                            worldMap.tileSprites[2] = new FrameAnimation(loadImage("/images/Scene" + mapData[currentLevel][1][0] + ".png"), sceneInfo[mapData[currentLevel][1][0]][0], sceneInfo[mapData[currentLevel][1][0]][1]);
                            worldMap.tileSprites[2].setOffset(sceneInfo[mapData[currentLevel][1][0]][2], sceneInfo[mapData[currentLevel][1][0]][3]);
                            break;
                        case 9:
                            // The first map image becomes the base tile set in slot 0, and an
                            // optional second one goes to slot 1.
                            worldMap.tileSprites[0] = new FrameAnimation(loadImage("/images/map" + mapData[currentLevel][0][0] + ".png"), 30, 16);
                            if (mapData[currentLevel][0].length > 1) {
                                worldMap.tileSprites[1] = new FrameAnimation(loadImage("/images/map" + mapData[currentLevel][0][1] + ".png"), 30, 24);
                                worldMap.tileSprites[1].setOffset(0, 0);
                            }
                            break;
                        default:
                            break;
                    }
                } else if (!busy) {
                    // Full scene load, one step per update from 10 down: 10 frees menu and map
                    // images, 9–4 load tile sprites, 3 reads the map, 2 builds the player, 1
                    // places the view and 0 starts music and play. While busy is true none of
                    // these run, but the counter still falls.
                    switch (this.cooldown) {
                        // Setting eventLocked here blocks fire-key probing for about the first ten
                        // seconds of play.
                        case 0:
                            if (GameMenuScreen.musicOn) {
                                startMusic();
                            }
                            phase = (byte) 0;
                            fadeIn = false;
                            eventLocked = true;
                            break;
                        case 1:
                            // Fixed view offset and rebuild; the player sprite sits at the fixed
                            // screen point (112, 95), so the map scrolls around the player.
                            worldMap.offsetX = -6;
                            worldMap.offsetY = 0;
                            worldMap.rebuild();
                            this.menuPanel.setPosition(112, 95);
                            break;
                        case 2:
                            // With fadeIn set, queued events are flushed before play starts.
                            if (fadeIn) {
                                eventHandler.flushEvents();
                            }
                            if (this.menuPanel == null) {
                                initPlayerSprite();
                            }
                            break;
                        // resetPlayer runs before the map is read so no step or probed tile
                        // carries into the new level; loadMap2 also moves the player when
                        // pendingLoadIndex is set.
                        case 3:
                            resetPlayer();
                            loadMap2(currentLevel);
                            worldMap.loadTiles();
                            break;
                        case 4:
                            if (mapData[currentLevel][2].length > 0) {
                                worldMap.tileSprites[6] = new FrameAnimation(loadImage("/images/" + mapData[currentLevel][2][0] + ".png"), bonusStats[mapData[currentLevel][2][0]][0], bonusStats[mapData[currentLevel][2][0]][1]);
                                worldMap.tileSprites[6].setOffset(bonusStats[mapData[currentLevel][2][0]][2], bonusStats[mapData[currentLevel][2][0]][3]);
                            }
                            if (mapData[currentLevel][2].length > 1) {
                                worldMap.tileSprites[7] = new FrameAnimation(loadImage("/images/" + mapData[currentLevel][2][1] + ".png"), bonusStats[mapData[currentLevel][2][1]][0], bonusStats[mapData[currentLevel][2][1]][1]);
                                worldMap.tileSprites[7].setOffset(bonusStats[mapData[currentLevel][2][1]][2], bonusStats[mapData[currentLevel][2][1]][3]);
                            }
                            break;
                        case 5:
                            if (mapData[currentLevel][1].length > 3) {
                                worldMap.tileSprites[5] = new FrameAnimation(loadImage("/images/Scene" + mapData[currentLevel][1][3] + ".png"), sceneInfo[mapData[currentLevel][1][3]][0], sceneInfo[mapData[currentLevel][1][3]][1]);
                                worldMap.tileSprites[5].setOffset(sceneInfo[mapData[currentLevel][1][3]][2], sceneInfo[mapData[currentLevel][1][3]][3]);
                            }
                            break;
                        case 6:
                            if (mapData[currentLevel][1].length > 2) {
                                worldMap.tileSprites[4] = new FrameAnimation(loadImage("/images/Scene" + mapData[currentLevel][1][2] + ".png"), sceneInfo[mapData[currentLevel][1][2]][0], sceneInfo[mapData[currentLevel][1][2]][1]);
                                worldMap.tileSprites[4].setOffset(sceneInfo[mapData[currentLevel][1][2]][2], sceneInfo[mapData[currentLevel][1][2]][3]);
                            }
                            break;
                        case 7:
                            if (mapData[currentLevel][1].length > 1) {
                                worldMap.tileSprites[3] = new FrameAnimation(loadImage("/images/Scene" + mapData[currentLevel][1][1] + ".png"), sceneInfo[mapData[currentLevel][1][1]][0], sceneInfo[mapData[currentLevel][1][1]][1]);
                                worldMap.tileSprites[3].setOffset(sceneInfo[mapData[currentLevel][1][1]][2], sceneInfo[mapData[currentLevel][1][1]][3]);
                            }
                            break;
                        case 8:
                            worldMap.tileSprites[2] = new FrameAnimation(loadImage("/images/Scene" + mapData[currentLevel][1][0] + ".png"), sceneInfo[mapData[currentLevel][1][0]][0], sceneInfo[mapData[currentLevel][1][0]][1]);
                            worldMap.tileSprites[2].setOffset(sceneInfo[mapData[currentLevel][1][0]][2], sceneInfo[mapData[currentLevel][1][0]][3]);
                            break;
                        case 9:
                            worldMap.tileSprites[0] = new FrameAnimation(loadImage("/images/map" + mapData[currentLevel][0][0] + ".png"), 30, 16);
                            if (mapData[currentLevel][0].length > 1) {
                                worldMap.tileSprites[1] = new FrameAnimation(loadImage("/images/map" + mapData[currentLevel][0][1] + ".png"), 30, 24);
                                worldMap.tileSprites[1].setOffset(0, 0);
                            }
                            break;
                        // The first step frees the previous screen's images before the new level's
                        // are loaded.
                        case 10:
                            menuScreen.clearImages();
                            worldMap.clear();
                            break;
                        default:
                            break;
                    }
                }
                // The counter stops at 0; while loadingPaused is true the current step repeats on
                // each update.
                if (!loadingPaused && this.cooldown > 0) {
                    this.cooldown--;
                }
                throttle(30L, false);
                break;
            // Battle entry: while drawFadeIn advances fadeCounter during paint, this switch loads
            // the battle resources keyed by its value. Several cases fall through, so value 0 also
            // runs the step for 1, 2 runs 3, 4 runs 5, 9 runs 10 and 11 runs 12 and 13; a case
            // runs again on each update while fadeCounter keeps its value.
            case 7: //战斗
                switch (fadeCounter) {
                    case 0:
                        // Keys stay off until drawFadeIn finishes the wipe at 40; the player
                        // sprite and the map images are dropped here and rebuilt by the loading
                        // phase later.
                        keysEnabled = false;
                        this.menuPanel = null;
                        worldMap.clear();
                    case 1:
                        fightUI.background = loadImage("/images/fight_map" + fightMapIds[currentLevel] + ".png");
                        break;
                    case 2:
                        BattleScreen.menuBackground = loadImage("/images/warmenu.png");
                    case 3:
                        BattleScreen.itemSprite = new FrameAnimation(loadImage("/images/skill.png"), 23, 23);
                        break;
                    case 4:
                        fightUI.enemySprite = new FrameAnimation(loadImage("/images/fight.png"), 22, 33);
                    case 5:
                        fightUI.enemySprite.setFrames(new byte[][]{{0, 1, 1, 1, 1, 2, 2, 2}, {0, 1, 1, 1, 1, 1, 2, 2}}, new byte[]{1, 2});
                        fightUI.enemySprite.setOffset(0x0b, 0x21);
                        break;
                    case 6:
                        fightUI.enemySprites[0] = new FrameAnimation(loadImage("/images/Sorcery0.png"), 0x16, 0x2f);
                        fightUI.enemySprites[0].setOffset(0x0b, 0x2f);
                        break;
                    case 7:
                        fightUI.enemySprites[1] = new FrameAnimation(loadImage("/images/Sorcery1.png"), 0x32, 0x37);
                        fightUI.enemySprites[1].setOffset(0x19, 0x37);
                        break;
                    case 8:
                        fightUI.enemySprites[2] = new FrameAnimation(loadImage("/images/Sorcery2.png"), 0x1e, 0x1c);
                        fightUI.enemySprites[2].setOffset(0x0f, 0x23);
                        break;
                    case 9:
                        // Sorcery3 and Sorcery4 are loaded only when skill slots 3 and 5 hold 1;
                        // the other Sorcery pictures are loaded in every battle.
                        if (saveData.skillSlots[3] == 1) {
                            fightUI.enemySprites[3] = new FrameAnimation(loadImage("/images/Sorcery3.png"), 0x3c, 60);
                            fightUI.enemySprites[3].setOffset(0x1e, 60);
                        }
                    case 10:
                        if (saveData.skillSlots[5] == 1) {
                            fightUI.enemySprites[4] = new FrameAnimation(loadImage("/images/Sorcery4.png"), 0x12, 0x2a);
                            fightUI.enemySprites[4].setOffset(9, 0x2a);
                        }
                        break;
                    case 11:
                        // Steps 11–13 build fightUI.playerSprite from fightUI tables indexed by
                        // enemyId: its size, one frame sequence, an offset of half its width, and
                        // finally the Enemy image.
                        fightUI.playerSprite = new FrameAnimation(fightUI.spriteOffsets[fightUI.enemyId][0], fightUI.spriteOffsets[fightUI.enemyId][1]);
                    case 12:
                        fightUI.playerSprite.addFrame(fightUI.frameMap[fightUI.enemyId], (byte) 1);
                        fightUI.playerSprite.setOffset(fightUI.spriteOffsets[fightUI.enemyId][0] / 2, fightUI.spriteOffsets[fightUI.enemyId][1]);
                    case 13:
                        fightUI.playerSprite.setImage(loadImage("/images/Enemy" + fightUI.enemyId + ".png"));
                        break;
                    case 14:
                        // monster.png is loaded only for battleLevel above 0, and Enemy9.png only
                        // for battleLevel 5.
                        if (BattleScreen.battleLevel > 0) {
                            fightUI.effectSprite = new FrameAnimation(loadImage("/images/monster.png"), 49, 13);
                        }
                        break;
                    case 15:
                        if (BattleScreen.battleLevel == 5) {
                            BattleScreen.specialSprite = new FrameAnimation(loadImage("/images/Enemy9.png"), 20, 37);
                        }
                        break;
                    case 16:
                        BattleScreen.selectSprite = new FrameAnimation(loadImage("/images/ji.png"), 49, 13);
                        break;
                    case 17:
                        BattleScreen.cursorSprite = new FrameAnimation(loadImage("/images/warmenu1.png"), 49, 13);
                        break;
                    case 18:
                        menuScreen.bubbleImage = loadImage("/images/menu8.png");
                        break;
                    default:
                        break;
                }
                throttle(30L, false);
                break;
            default:
                throttle(30L, false);
                break;
        }
    }

    /**
     * Advances one walking frame: records the facing and scrolls the map diagonally by twice dx
     * and dy, while stepX and stepY are the tile change applied once the scroll completes.
     * Direction 1 passes (2, −1) and row −1; 4 passes (2, 1) and column +1; other values only
     * change facing.
     */
    private void setDirection(int direction) {
        this.facing = direction;
        switch (direction) {
            case 1:
                movePlayerBy(2, -1, 0, -1);
                break;
            case 2:
                movePlayerBy(-2, 1, 0, 1);
                break;
            case 3:
                movePlayerBy(-2, -1, -1, 0);
                break;
            case 4:
                movePlayerBy(2, 1, 1, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Empties the wrapped text rows and leaves text-page mode; dialog flags are left to the
     * callers.
     */
    public void clearMessages() {
        entries.removeAllElements();
        this.textPageActive = false;
    }

    /**
     * Reads the level's map file: two size bytes, then for each column three bytes (id, type,
     * data) per tile. An IOException is printed and loading continues into loadMap with whatever
     * was read. A 20 by 30 map, for example, takes 2 + 20·30·3 = 1802 bytes.
     */
    private void loadMap2(int mapIndex) {
        try {
            String resource = "/data/map" + mapIndex + ".map";
            InputStream is = openResource(getClass(), resource);
            // Read through a byte cast, so a size above 127 turns negative; map files must keep
            // both sizes at 127 or below.
            mapWidth = (byte) is.read();
            mapHeight = (byte) is.read();
            WorldMap.tileIds = null;
            WorldMap.tileData = null;
            WorldMap.tileTypes = null;
            WorldMap.tileFlags = null;
            // Arrays are indexed [column][row], and every tile flag starts at 0 for the new map.
            WorldMap.tileIds = new byte[mapWidth][mapHeight];
            WorldMap.tileData = new byte[mapWidth][mapHeight];
            WorldMap.tileTypes = new byte[mapWidth][mapHeight];
            WorldMap.tileFlags = new byte[mapWidth][mapHeight];
            int i = 0;
            while (i < mapWidth) {
                // 每列数据按行倒序存放
                int x = mapHeight;
                int j = 0;
                while (j < mapHeight) {
                    x--;
                    WorldMap.tileIds[i][x] = (byte) is.read();
                    WorldMap.tileTypes[i][x] = (byte) is.read();
                    WorldMap.tileData[i][x] = (byte) is.read();
                    WorldMap.tileFlags[i][x] = 0;
                    j++;
                }
                i++;
            }
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // loadMap places the event markers and the enemy list, and needs the grids above to exist
        // first.
        loadMap(mapIndex);
    }

    /**
     * Per-update walking in phase 0: on a tile it fires tile events and decides whether the held
     * direction turns or steps the player; while a step runs it scrolls and counts the
     * random-battle timer; when the step ends it returns to the standing pose.
     */
    private void updateMovement() {
        // 校验值不符时不处理移动
        if (checkInt18 != hashString(encodedStrings[18]) - lastCheckTime) {
            return;
        }
        // Input and tile events are read only when stepFramesLeft is 0 or 4.
        if ((this.stepFramesLeft == 4) || (this.stepFramesLeft == 0)) {
            int tileIndex = playerCol * mapHeight + playerRow;

            // A kind-3 event on the current tile can take over the update; kind 4 is tried once
            // and remembered in eventTriggered so the fire key can retry it.
            if (WorldMap.eventAt(tileIndex) > 0) {
                if (eventHandler.trigger(currentLevel + 1, WorldMap.eventAt(playerCol * mapHeight + playerRow), 3)) {
                    return;
                }
                if (!eventTriggered && eventHandler.trigger(currentLevel + 1, WorldMap.eventAt(playerCol * mapHeight + playerRow), 4)) {
                    eventTriggered = true;
                }
            }
            // The first press of a new direction only turns the player: beginTurn needs the target
            // tile's data 0, type above 0 and the direction equal to the facing already set, which
            // holds on the next update if the key is still down.
            if (this.inputDirection != 0) {
                targetDirection = this.inputDirection;
                movePlayer(targetDirection);

                if (this.moveFlag != 0) {
                    actionPending = false;
                } else if (this.attackFlag > 0 && targetDirection == this.facing) {
                    beginTurn();
                } else {
                    actionPending = false;
                }
                this.facing = targetDirection;
            }
        }

        // Each moving update scrolls one frame and counts down both the step and the encounter
        // timer.
        if (actionPending) {
            setDirection(targetDirection);
            this.turnTimer--;
            this.stepFramesLeft--;
            // Example: with turnTimer redrawn as 30, the battle starts on the 30th moving update
            // after that, about seven and a half tiles at 4 updates per tile. Each battle uses one
            // unit of invincibleTimer while any remain, and the first battle with none left turns
            // invincibility off.
            if (this.turnTimer == 0 && this.pendingCount > 0) {
                if (GameMenuScreen.invincibleTimer > 0) {
                    GameMenuScreen.invincibleTimer--;
                } else {
                    GameMenuScreen.invincibleActive = false;
                }
                fightUI.start(this.mapData2, true, (byte) 0, GameMenuScreen.invincibleActive);
            }
            // turnTimer starts at 0, so the first moving update takes it to −1 and draws the first
            // 25–50 interval here.
            if (this.turnTimer < 0) {
                this.turnTimer = randomRange(25, 50);
            }
        }

        // End of step: standing frame, no direction, and the map's own walking re-enabled.
        if (this.stepFramesLeft == 0) {
            this.menuPanel.setFrameIndex(0);
            targetDirection = 0;
            actionPending = false;
            WorldMap.walkEnabled = true;
            // After a battle the held direction is dropped so the player does not keep walking by
            // itself.
            if (BattleScreen.battleEnded) {
                BattleScreen.battleEnded = false;
                this.inputDirection = 0;
            }
        }
    }

    /**
     * Battle-entry transition drawn on each paint in phase 7: a white screen with the battle
     * background revealed by drawWipe as fadeCounter climbs to 40; at 40 it enables keys, clears
     * busy and switches to the battle phase 3.
     */
    private static void drawFadeIn(Graphics graphics) {
        graphics.setColor(0xffffff);
        graphics.fillRect(0, 0, 240, 320);
        fadeCounter++;
        if (fadeCounter >= 40) {
            fadeCounter = 40;
        }
        // Loads the background itself if updateState has not yet, so the wipe has an image to
        // draw.
        if (fadeCounter > 1) {
            if (fightUI.background == null) {
                fightUI.background = loadImage("/images/fight_map" + fightMapIds[currentLevel] + ".png");
            }
            drawWipe(graphics, fadeCounter, 40, 0, fightUI.background, 0, 0, 4);
        }
        if (fadeCounter >= 40) {
            keysEnabled = true;
            fadeCounter = 0;
            busy = false;
            phase = 3;
        }
    }

    /**
     * Returns sin(angle degrees)·1024 from sinTable; the angle is reduced modulo 360, so it must
     * not be negative, and sinLookup(450) reads entry 90.
     */
    public static final short sinLookup(int angle) {
        int index = angle % 360;
        return sinTable[index];
    }

    /**
     * Walks the player to a tile on the calling thread, rows first and then columns, in groups of
     * four scripted frames at 50 ms each; actionPending and walkEnabled keep normal walking out
     * until it returns. Each loop re-tests the tile coordinate after a group of four, and the
     * coordinate changes only when movePlayerBy sees the scroll complete.
     */
    public void moveTo(int targetX, int targetY) {
        actionPending = true;
        WorldMap.walkEnabled = false;
        while (targetY < playerRow) {
            int repeat = 4;
            while (repeat > 0) {
                setDirection(1);
                throttle(50L, true);
                repeat--;
            }
        }
        while (targetY > playerRow) {
            int repeat = 4;
            while (repeat > 0) {
                setDirection(2);
                throttle(50L, true);
                repeat--;
            }
        }
        while (targetX < playerCol) {
            int repeat = 4;
            while (repeat > 0) {
                setDirection(3);
                throttle(50L, true);
                repeat--;
            }
        }
        while (targetX > playerCol) {
            int repeat = 4;
            while (repeat > 0) {
                setDirection(4);
                throttle(50L, true);
                repeat--;
            }
        }
        this.stepFramesLeft = 0;
        actionPending = false;
        WorldMap.walkEnabled = true;
    }

    /**
     * Advances the dialog: while the current line still has more wrapped rows than a page it drops
     * one page and stops; otherwise it clears the rows and shows the next talk line, or ends the
     * talk when none are left.
     */
    private void scrollText() {
        if (inTalk) {
            if (entries.size() > linesPerPage) {
                for (int i = 0; i < linesPerPage; i++) {
                    entries.removeElementAt(0);
                }
                return;
            } else {
                clearMessages();
            }
        }
        if (talkIndex < talkLines.length) {
            // 每行前两位是数值，其后是文本
            String line = talkLines[talkIndex];
            // A line "07Hello" shows head tile 7 with the text "Hello", wrapped at 190 pixels, two
            // rows per page.
            talkFrame = Integer.parseInt(line.substring(0, 2));
            showText(line.substring(2, line.length()), 190, 2);
            talkIndex++;
            line = null;

        } else {
            dialogActive = false;
            inTalk = false;
            talkHead = null;
            npcTalkImage = null;
            talkIndex = 0;
            clearMessages();
        }
    }

    /**
     * Panel 48 pixels tall along the bottom of the 240 by 320 screen, with two outlines one and
     * two pixels inside it.
     */
    public void drawBottomPanel(Graphics graphics) {
        graphics.setColor(34047);
        graphics.fillRect(0, 272, 240, 48);
        graphics.setColor(3425879);
        graphics.drawRect(1, 273, 238, 46);
        graphics.setColor(3775994);
        graphics.drawRect(2, 274, 236, 44);
    }

    /**
     * New-game state: no gold, player at tile (8, 8), level 0, three lives, event, item and battle
     * data reset by their owners, and menuOpen set to true.
     */
    public void resetGame() {
        gold = 0;
        this.inputDirection = 0;
        playerCol = playerRow = 8;
        currentLevel = 0;
        lives = 3;
        eventHandler.resetEvents();
        saveData.reset();
        fightUI.reset();
        this.paused = false;
        menuOpen = true;
    }

    /**
     * Reveals an image line by line: each of the image's rows (mode 0) or columns gets a clipped
     * strip span pixels wide centred on the image and pushed sideways by a sine wave whose
     * amplitude shrinks as step approaches total. The sizes come from image, while
     * fightUI.background is what gets drawn.
     */
    private static void drawWipe(Graphics graphics, int step, int total, int mode, Image image, int x, int y, int phase) {
        int width;
        int height;
        if (mode == 0) {
            width = image.getWidth();
            height = image.getHeight();
        } else {
            width = image.getHeight();
            height = image.getWidth();
        }
        int half = width / 2;
        int lines = height;
        // Example for a 240-pixel-wide image with total 40: at step 10 the strip is 60 pixels wide
        // and the sway amplitude 240·30/160 = 45 pixels; at step 40 it is the full 240 with no
        // sway.
        int span = width * step / total;
        int amplitude = width * (total - step) / (total * 4);
        int angle = 360 * step / total;
        // Spreads phase sine periods over the image height: with phase 4 and 320 lines each line
        // advances the angle by 4 degrees (1440/320 rounded down).
        int angleStep = 360 * phase / lines;
        for (int line = 0; line < lines; line++) {
            // sinLookup is scaled by 1024, so the shift brings the product back to pixels; the
            // angle keeps growing past 360 and sinLookup wraps it.
            int offset = amplitude * sinLookup(angle) >> 10;
            if (mode == 0) {
                graphics.setClip(x + half - span / 2 + offset, y + line, span, 1);
                graphics.drawImage(fightUI.background, x + offset, y, 20);
            } else {
                graphics.setClip(x + line, y + half - span / 2 + offset, 1, span);
                graphics.drawImage(fightUI.background, x, y + offset, 20);
            }
            angle += angleStep;
        }
    }

   static final void updateSound() {
      midiPlayer.update();
   }

   /**
    * Probes the neighbouring tile in a direction: inside the map it caches that tile's type, data
    * and event id in attackFlag, moveFlag and sfxId and fires a kind-1 event when the tile has an
    * event and non-zero data, unless battleEnded. Outside the map it clears the step state and
    * fires a kind-2 event for the tile the player stands on. Direction 0 probes the player's own
    * tile.
    */
   private void movePlayer(int direction) {
      this.targetX = playerCol + this.getDeltaX(direction);
      this.targetY = playerRow + this.getDeltaY(direction);
      if(this.targetX >= 0 && this.targetX < mapWidth && this.targetY >= 0 && this.targetY < mapHeight) {
         this.attackFlag = WorldMap.tileTypeAt(this.targetX * mapHeight + this.targetY);
         this.moveFlag = WorldMap.tileDataAt(this.targetX * mapHeight + this.targetY);
         this.sfxId = WorldMap.eventAt(this.targetX * mapHeight + this.targetY);
         if(this.sfxId > 0 && this.moveFlag != 0 && !battleEnded) {
            eventHandler.trigger(currentLevel + 1, this.sfxId, 1);
         }
      } else {
         this.resetPlayer();
         if(WorldMap.eventAt(playerCol * mapHeight + playerRow) > 0) {
            if(!battleEnded) {
               eventHandler.trigger(currentLevel + 1, WorldMap.eventAt(playerCol * mapHeight + playerRow), 2);
            }

            return;
         }
      }

   }

   /**
    * Number keys, the two soft keys, key code 8, pound and star keep their raw codes; any other
    * key goes through getGameAction, so arrow keys become the game actions.
    */
   int mapKey(int keyCode) {
      int action;
      if(keyCode >= GameConstants.KEY_NUM0 && keyCode <= GameConstants.KEY_NUM9 || keyCode == SOFT_RIGHT || keyCode == SOFT_LEFT || keyCode == 8 || keyCode == GameConstants.KEY_POUND || keyCode == GameConstants.KEY_STAR) {
         action = keyCode;
      } else {
         action = this.getGameAction(keyCode);
      }

      return action;
   }

   /**
    * Returns null when the resource cannot be read as an image, after printing the IOException, so
    * callers get a null Image rather than an exception.
    */
   public static Image loadImage(String path) {
      Image image = null;

      try {
         image = Image.createImage(path);
      } catch (IOException e) {
         e.printStackTrace();
      }

      return image;
   }

   /**
    * Draws the status panel: the level number, then three gauges drawn by clipping talkFrameImage
    * to a height proportional to a percentage, filling from the bottom.
    */
   void drawHud(Graphics g) {
      g.setClip(0, 0, 240, 320);
      g.drawImage(talkBackground, 0, 234, 20);
      this.drawNumber(g, BattleScreen.level, 120, 262, 2, 0, false);
      // The health gauge is 21 pixels tall: at 50 percent the filled height is 21·50/100 = 10 and
      // healthBarY is 11, so the clip starts at y 264.
      this.healthBarY = 21 - 21 * fightUI.getStatPercent(0) / 100;
      g.setClip(30, 253 + this.healthBarY, 20, 21 * fightUI.getStatPercent(0) / 100);
      g.drawImage(talkFrameImage, -12, 253, 20);
      this.energyBarY = 21 - 21 * fightUI.getStatPercent(1) / 100;
      g.setClip(190, 253 + this.energyBarY, 20, 21 * fightUI.getStatPercent(1) / 100);
      g.drawImage(talkFrameImage, 210, 253, 24);
      // The experience gauge is 30 pixels tall: at 40 percent 12 pixels show, starting at y 235 +
      // 18 = 253.
      this.expBarY = 30 - 30 * fightUI.getExpPercent() / 100;
      g.setClip(99, 235 + this.expBarY, 42, 30 * fightUI.getExpPercent() / 100);
      g.drawImage(talkFrameImage, 99, 235, 20);
      g.setClip(0, 0, 240, 320);
   }

   /**
    * Draws the dialog box: the stretched bottom bar, the NPC panel, a talkHead tile chosen by
    * talkFrame, the current page of text and a scroll arrow that moves one pixel up and down on
    * alternate paints.
    */
   void drawTalk(Graphics g) {
      this.drawBottomBar(g);
      g.setClip(0, 0, 240, 320);
      g.drawImage(npcTalkImage, 0, 248, 20);
      this.talkHead.drawTile(g, 4, 251, this.talkFrame);

      g.setClip(0, 0, 240, 320);

      this.drawTextList(g, 35, 265);
      if(this.blinkState) {
         menuScreen.scrollArrow.drawTile(g, 220, 305, 1);
      } else {
         menuScreen.scrollArrow.drawTile(g, 220, 306, 1);
      }

      this.blinkState = !this.blinkState;
      // Clearing inputDirection on each dialog paint stops a key held during the talk from walking
      // the player afterwards.
      this.inputDirection = 0;
   }

   /**
    * Two digit styles. padded draws each decimal digit of |value| as a fontSprite tile 8 pixels
    * apart, digit d being tile d + 11·row, after leading tiles 10 + 11·row up to width; value 7,
    * width 3, row 0 gives two tile-10s, then tile 7 at x + 16. Otherwise levelNumberSprite tiles
    * 0–8 stand for digits 1–9 and tile 9 for 0: 23 draws tiles 1 and 2, 20 draws 1 and 9, 5 draws
    * tile 4 at x − 2.
    */
   public void drawNumber(Graphics g, int value, int x, int y, int width, int row, boolean padded) {
      // Returns without drawing unless the check on string 13 passes.
      if(checkLong13 != hashString(encodedStrings[13]) - lastCheckTime) {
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

   /**
    * Draws one page of entries starting at firstLine, lineSpacing + 1 pixels apart, stopping after
    * linesPerPage rows or at the end of the list: with 5 entries, firstLine 4 and 2 rows per page
    * only entry 4 is drawn.
    */
   public void drawTextList(Graphics g, int x, int y) {
      g.setFont(plainFont);
      g.setColor(0);

      for(int line = this.firstLine; line < (this.entries.size() - this.firstLine >= this.linesPerPage?this.linesPerPage + this.firstLine:this.entries.size()); ++line) {
         g.drawString((String)this.entries.elementAt(line), 6 + x, y + (this.lineSpacing + 1) * (line - this.firstLine), 0);
      }

   }

   /**
    * Draws the effect frame given by attackFrame: frames 5–9 move dingSprite along points 0–4,
    * 10–14 bob effect0 and dingSprite while effect1 steps through points 6–8, 15 adds the last
    * effect1 frame, and effect2Sprite cycles tiles 0–2 until frame 13 and 3–5 after; from frame 11
    * the curtain slides in with step attackFrame − 10.
    */
   private void drawAttack(Graphics g) {
      if(this.attackFrame >= 5) {
         if(this.attackFrame < 10) {
            dingSprite.drawTile(g, pointTable[this.attackFrame - 5][0], pointTable[this.attackFrame - 5][1], 0);
         } else if(this.attackFrame < 15) {
            if(this.attackFrame == 10) {
               effect0Sprite.drawTile(g, pointTable[5][0], pointTable[5][1], 0);
               dingSprite.drawTile(g, pointTable[4][0], pointTable[4][1], 1);
            } else if(this.attackFrame == 11) {
               effect0Sprite.drawTile(g, pointTable[5][0], pointTable[5][1] - 2, 2);
               dingSprite.drawTile(g, pointTable[4][0], pointTable[4][1] - 2, 1);
            } else if(this.attackFrame == 12) {
               effect0Sprite.drawTile(g, pointTable[5][0], pointTable[5][1] - 4, 0);
               dingSprite.drawTile(g, pointTable[4][0], pointTable[4][1] - 4, 1);
               effect1Sprite.drawTile(g, pointTable[6][0], pointTable[6][1], 0);
            } else if(this.attackFrame == 13) {
               effect0Sprite.drawTile(g, pointTable[5][0], pointTable[5][1] - 2, 2);
               dingSprite.drawTile(g, pointTable[4][0], pointTable[4][1] - 2, 1);
               effect1Sprite.drawTile(g, pointTable[7][0], pointTable[7][1], 1);
            } else if(this.attackFrame == 14) {
               effect0Sprite.drawTile(g, pointTable[5][0], pointTable[5][1], 1);
               dingSprite.drawTile(g, pointTable[4][0], pointTable[4][1], 1);
               effect1Sprite.drawTile(g, pointTable[8][0], pointTable[8][1], 2);
            }
         } else {
            if(this.attackFrame == 15) {
               effect1Sprite.drawTile(g, pointTable[9][0], pointTable[9][1], 3);
            }

            dingSprite.drawTile(g, pointTable[4][0], pointTable[4][1], 0);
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

   /**
    * Walking-screen paint order: map background, player and foreground, HUD, and the location name
    * centred at (120, 298) unless the menu phase is up or menuState is 9.
    */
   public void drawGame(Graphics g) {
      worldMap.drawBackground(g);
      this.drawWorld(g);
      this.drawHud(g);
      if(phase != 1) {
         if(menuScreen.menuState != 9) {
            menuScreen.drawOutlinedText(g, 120, 298, GameData.locationNames[currentLevel], 3617525, 16777215, 17);
         }
      }

   }

   /**
    * Shows messageText centred at the top for messageTimer paints and drops the text when the
    * count reaches 0.
    */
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

   /**
    * Stretches talkSideImage across the bar: its left 22 columns and its right 22 columns
    * (anchored to the right edge) stay as they are, image columns 27–76 fill x 95–144, and the
    * gaps at x 22–96 and 145–219 get 15 five-pixel strips that each repeat image columns 22–26 on
    * the left and 78–82 on the right.
    */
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

   /**
    * Full-screen black page with each entry centred at x 120, starting at y 70 and 20 pixels
    * apart; used while textPageActive is set without the end image.
    */
   private void drawTextPage(Graphics g) {
      g.setColor(0);
      g.fillRect(0, 0, 240, 320);
      g.setColor(16777215);

      for(int i = 0; i < this.entries.size(); ++i) {
         g.drawString((String)this.entries.elementAt(i), 120, 70 + i * 20, 17);
      }

   }

   /**
    * The player sprite shows sequence facing − 1 and is drawn between the map background and its
    * foreground layer, so foreground tiles can cover it.
    */
   private void drawWorld(Graphics g) {
      if(this.facing > 0 && this.facing < 5) {
         this.menuPanel.setFrame(this.facing - 1);
      }

      this.menuPanel.draw(g);
      worldMap.drawForeground(g);
   }

   /**
    * Loading screen: an optional destination name, a label and a 50-pixel bar filled in proportion
    * to steps done; in phase 5 with 6 of 10 steps remaining the bar is (10 − 6)·50/10 = 20 pixels.
    */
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

   /**
    * Softkey labels and the blinking mission picture: while flashActive the picture shows for 10
    * paints and hides for 10, and the flash ends after 100 paints.
    */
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

   /**
    * Slides three 53-pixel bands of curtainImage in from the right, 16 pixels per step, each
    * starting one step after the one before: at step 5 they start at x 96, 112 and 128, and at
    * steps 11, 12 and 13 each reaches the left edge. Steps 14 and 15 show a single band over the
    * whole strip.
    */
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

   /**
    * Creates the level data and the world map, both static and read by the loading phase.
    */
   public void initGameData() {
      gameData = new GameData();
      worldMap = new WorldMap(this);
   }

   /**
    * Winds the game down: music stops, memory is collected, and hidden plus running false make run
    * leave both loops, release the map and destroy the MIDlet.
    */
   public void prepareSession() {
      stopMusic();
      gcAndSleep(40);
      this.hidden = true;
      running = false;
   }

   /**
    * Starts a four-update step and keeps the map's own walking and the left soft key out until
    * updateMovement ends it.
    */
   private void beginTurn() {
      actionPending = true;
      WorldMap.walkEnabled = false;
      this.stepFramesLeft = 4;
      if(!menuOpen) {
         menuOpen = true;
      }
   }

   /**
    * Direction 3 gives −1 and 4 gives +1; every other value gives 0.
    */
   private int getDeltaX(int direction) {
      int dx;
   if(direction == 3) {
      dx = -1;
   } else {
      dx = direction == 4?1:0;
   }

      return dx;
   }

   /**
    * Direction 1 gives −1 and 2 gives +1; every other value gives 0.
    */
   private int getDeltaY(int direction) {
      return direction == 1?-1:direction == 2?1:0;
   }

   /**
    * The first hide after start-up only raises activeDepth from 1 to 2 and leaves hidden false, so
    * the game loop keeps running through that one hide; later hides pause the loop until
    * showNotify.
    */
   protected void hideNotify() {
      if(activeDepth == 1) {
         activeDepth++;
         return;
      }

      this.hidden = true;
   }

   /**
    * Reads a save record in the order buildSaveData writes it. The three flag bytes and two
    * counters are read in every case, and shield and invincibility turn on only for counts above
    * 0; with full, the position, level, gold, experience, settings and the item, skill and event
    * arrays follow. Array lengths are not stored, so each array must have the same length as when
    * the record was written.
    */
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
         playerCol = input.readInt();
         playerRow = input.readInt();
         currentLevel = input.readInt();
         gold = input.readInt();
         BattleScreen.experience = input.readInt();
         BattleScreen.level = input.readByte();
         ItemMenu.questIndex = input.readByte();
         if(input.readByte() == 1) {
            GameMenuScreen.musicOn = true;
         } else {
            GameMenuScreen.musicOn = false;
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

         // Reads up to EventHandler.flags.length raw bytes in one call.
         input.read(EventHandler.flags);

         for(i = 0; i < saveData.skillSlots.length; ++i) {
            saveData.skillSlots[i] = input.readInt();
         }

         // −1 stops loadMap from moving the player to an event point, so the saved position
         // stands.
         pendingLoadIndex = -1;
      }

      stream.close();
      input.close();
   }

   /**
    * Stops any step and forgets the probed tile and the held direction.
    */
   public void resetPlayer() {
      this.stepFramesLeft = 0;
      actionPending = false;
      this.attackFlag = 0;
      this.moveFlag = 0;
      this.sfxId = 0;
      this.inputDirection = 0;
   }

   /**
    * Routes a key to the current screen. In phase 0 an open dialog takes down or right to page and
    * fire to close, the end screen takes fire after 20 paints, and otherwise the key goes to
    * handleKeyCommand. Phases 4 and 6 share saveData.onKeyPressed, and phases 5 and 7 ignore keys.
    */
   public void handleAction(int keyCode) {
      switch(phase) {
      case 0:
         if(this.dialogActive) {
            if(keyCode == GAME_DOWN || keyCode == GAME_RIGHT) {
               scrollText();
            }

            if(keyCode == GAME_FIRE) {
               this.dialogActive = false;
               inTalk = false;
               this.talkIndex = 0;
               this.talkHead = null;
               npcTalkImage = null;
               this.clearMessages();
            }
         } else if(this.textPageActive) {
            if(keyCode == GAME_FIRE && (this.endActive && this.endTimer > 20)) {
               this.resetGame2();
            }
         } else {
            this.handleKeyCommand(keyCode);
         }
         break;
      case 1:
         menuScreen.onKeyEvent(keyCode);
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

   /**
    * Ignores keys unless the check on string 0 passes and keysEnabled is true (it is off during
    * the battle wipe). Arrow actions and number keys 2, 4, 6, 8 and 5 become the GAME_ direction
    * and fire codes, the soft keys pass through, and other keys are dropped.
    */
   protected void keyPressed(int key) {
      if(checkInt0 != hashString(encodedStrings[0]) - lastCheckTime) {
         return;
      }

      if(keysEnabled) {
         int action = this.mapKey(key);
         if(action == SOFT_LEFT) {
            handleAction(SOFT_LEFT);
            return;
         }

         if(action == SOFT_RIGHT) {
            handleAction(SOFT_RIGHT);
            return;
         }

         switch(action) {
         case GAME_UP:
         case GameConstants.KEY_NUM2:
            handleAction(GAME_UP);
            return;
         case GAME_LEFT:
         case GameConstants.KEY_NUM4:
            handleAction(GAME_LEFT);
            return;
         case GAME_RIGHT:
         case GameConstants.KEY_NUM6:
            handleAction(GAME_RIGHT);
            return;
         case GAME_DOWN:
         case GameConstants.KEY_NUM8:
            handleAction(GAME_DOWN);
            return;
         case GAME_FIRE:
         case GameConstants.KEY_NUM5:
            handleAction(GAME_FIRE);
            return;
         }
      }
   }

   /**
    * Any release sends 0, which in the walking screen clears the held direction.
    */
   public void keyReleased(int key) {
      this.handleAction(0);
   }

   /**
    * Walking-screen keys: the soft keys open the menu in two different states, arrows set
    * inputDirection in the 1–4 code of getDeltaX and getDeltaY, and fire either completes a
    * pending kind-4 event or probes the faced tile.
    */
   private void handleKeyCommand(int keyCode) {
      switch(keyCode) {
      case SOFT_RIGHT:
         if(phase != 1 && !battleEnded) {
            // This clears this class's musicOn, not GameMenuScreen.musicOn.
            musicOn = false;
            throttle(30L, false);
            menuScreen.menuState = 6;
            phase = 1;
            this.messageTimer = 0;
         }
         break;
      case SOFT_LEFT:
         if(!actionPending && !battleEnded) {
            menuScreen.menuState = 9;
            // With the mission flash on, the menu cursor starts on entry 5; the flash is then
            // switched off.
            if(flashActive) {
               menuScreen.cursorIndex = 5;
            } else {
               menuScreen.cursorIndex = 0;
            }

            menuScreen.shieldIcon = loadImage("/images/menu9.png");
            menuScreen.bubbleImage = loadImage("/images/menu8.png");
            this.clearMessages();
            flashActive = false;
            flashTimer = 0;
            phase = 1;
         }
         break;
      case GAME_UP:
         this.inputDirection = 1;
         break;
      case GAME_LEFT:
         this.inputDirection = 3;
         break;
      case GAME_RIGHT:
         this.inputDirection = 4;
         break;
      case GAME_DOWN:
         this.inputDirection = 2;
         break;
      case GAME_FIRE:
         // A kind-4 event remembered by updateMovement is tried first; only when that fails does
         // fire probe the faced tile, and not after a battle or while eventLocked is set.
         if(eventTriggered && eventHandler.trigger(currentLevel + 1, WorldMap.eventAt(playerCol * mapHeight + playerRow), 4)) {
            eventTriggered = false;
         } else if(!battleEnded && !eventLocked) {
            this.refreshPlayer();
         }
      }

      // Key code 0 comes from keyReleased and pointerReleased.
      if(keyCode == 0) {
         this.inputDirection = 0;
      }

   }

   /**
    * Creates the player and loops the title MIDI with count −1 unless something is already
    * playing.
    */
   private void initSound() {
      midiPlayer = new MidiPlayer();
      if(!midiPlayer.isPlaying()) {
         midiPlayer.load("/sounds/mightsword0.mid");
         midiPlayer.play(-1);
      }
   }

   /**
    * Digit font, the item menu and the mission picture drawn by drawFlash.
    */
   public void initImages() {
      this.fontSprite = new FrameAnimation(loadImage("/images/fonts.png"), 8, 10);
      saveData = new ItemMenu(this);
      this.bufferImage = loadImage("/images/Mission.png");
   }

   /**
    * Reads the level's event points as (id, column, row) triples: each id is written into
    * WorldMap.eventGrid at its tile and its triple copied to mapTable slot id − 1, so ids must run
    * from 1 to 14. Example: triple (3, 5, 7) sets eventGrid[5][7] to 3 and mapTable[6..8] to 3, 5,
    * 7, and with pendingLoadIndex 3 the player starts at column 5, row 7.
    */
   private void loadMap(int index) {
      if(mapTable != null) {
         mapTable = null;
      }

      mapTable = new byte[42];
      byte[] points = GameData.eventPoints[index];
      this.rowCount = GameData.eventPoints[index].length / 3;

      int i;
      for(i = 0; i < this.rowCount; ++i) {
         WorldMap.eventGrid[points[i * 3 + 1]][points[i * 3 + 2]] = points[i * 3];
      }

      for(i = 0; i < this.rowCount; ++i) {
         for(int j = 0; j < 3; ++j) {
            mapTable[(points[i * 3] - 1) * 3 + j] = points[i * 3 + j];
         }
      }

      // rowCount ends as 14, the number of mapTable slots, whatever count the level held.
      this.rowCount = 14;
      if(pendingLoadIndex > 0) {
         playerCol = mapTable[(pendingLoadIndex - 1) * 3 + 1];
         playerRow = mapTable[(pendingLoadIndex - 1) * 3 + 2];
      }

      // An empty enemy list gives pendingCount 0, which keeps random battles out of this scene.
      this.mapData2 = GameData.sceneEnemies[index];
      this.pendingCount = this.mapData2.length;
   }

   /**
    * Pages entries: 1 moves forward while another page remains, −1 moves back but not below 0.
    */
   public void scrollList(int direction) {
      if(this.entries.size() - this.firstLine > this.linesPerPage && direction == 1) {
         this.firstLine += this.linesPerPage;
      }

      if(this.firstLine > 0 && direction == -1) {
         this.firstLine -= this.linesPerPage;
         if(this.firstLine < 0) {
            this.firstLine = 0;
         }
      }

   }

   /**
    * HUD and talk-bar pictures plus the level digit sprite used by drawNumber's unpadded style.
    */
   public void loadTalkImages() {
      talkFrameImage = loadImage("/images/talk1.png");
      talkBackground = loadImage("/images/talk.png");
      talkSideImage = loadImage("/images/talk2.png");
      levelNumberSprite = new FrameAnimation(loadImage("/images/level.png"), 3, 5);
   }

   /**
    * Scrolls the map by −2·dx and −2·dy pixels; when the map's scrollStep reaches 4 or −4 the
    * player's tile changes by stepX and stepY, the scroll is reset and the tile view shifted, so
    * one tile move spans several calls.
    */
   private void movePlayerBy(int dx, int dy, int stepX, int stepY) {
      worldMap.scroll(-dx * 2, -dy * 2);
      if(worldMap.scrollStep == 4 || worldMap.scrollStep == -4) {
         playerCol += stepX;
         playerRow += stepY;
         worldMap.resetScroll();
         worldMap.shiftTiles(stepX, stepY);
      }

   }

   /**
    * Creates the event, battle and ticker objects; updateState, paint and handleAction use
    * eventHandler and fightUI, so this must run before the game loop reaches phases that touch
    * them.
    */
   void initManagers() {
      eventHandler = new EventHandler(this);
      fightUI = new BattleScreen(this);
      this.ticker = new Ticker();
   }

   /**
    * Four walk sequences, one per facing, each alternating a standing frame with two stepping
    * frames (0, 1, 0, 2 for facing 1); setFrameIndex(0) in updateMovement returns to the standing
    * frame.
    */
   public void initPlayerSprite() {
      this.menuPanel = new FrameAnimation(18, 33);
      this.menuPanel.setFrames(new byte[][]{{ 0, 1, 0, 2}, { 3, 4, 3, 5}, { 6, 7, 6, 8}, { 9, 10, 9, 11}}, new byte[]{ 1, 1, 1, 1});
      this.menuPanel.setImage(loadImage("/images/player.png"));
   }

   /**
    * Ends the effect and drops its pictures; loadEffectImages must run again before drawAttack is
    * used.
    */
   public void releaseImages() {
      this.effectActive = false;
      this.dingSprite = null;
      this.effect0Sprite = null;
      this.effect1Sprite = null;
      this.effect2Sprite = null;
      this.curtainImage = null;
   }

   /**
    * Draws the splash while activeDepth is below 1, and otherwise the screen for the current phase
    * followed by the timed top message unless a dialog is open.
    */
   public void paint(Graphics g) {
      if(activeDepth < 1) {
         // Splash screen; decodes one string table entry per frame
         if(this.decodeIndex < 20) {
            encodedStrings[this.decodeIndex] = decodeString(encodedStrings[this.decodeIndex]);
            ++this.decodeIndex;
         }

         g.setColor(0);
         g.fillRect(0, 0, this.getWidth(), this.getHeight());
         g.setColor(16777215);
         if(this.splash != null) {
            g.drawImage(this.splash, this.getWidth() / 2, this.getHeight() / 2, 3);
         }

         // Draws packedBytes in the top-left corner as outlined text.
         DrawEffect(g, new String(packedBytes), 2, 2);
      } else {
         g.setFont(plainFont);
         switch(phase) {
         case 0:
            if(inTalk) {
               // The talk pictures are loaded lazily here too, because showText can set inTalk
               // without startTalk having loaded them.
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
                  // The end image stays for 80 paints before resetGame2 returns to the title.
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
            menuScreen.paint(g);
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
            saveData.drawBuyList(g);
            break;
         case 5:
            this.drawLoading(g, this.cooldown, 10, true);
            break;
         case 6:
            this.drawHud(g);
            saveData.drawSellList(g);
            break;
         case 7:
            drawFadeIn(g);
         }

         if(!inTalk) {
            this.drawMessage(g);
         }
      }
   }

   /**
    * Runs the garbage collector and pauses the calling thread; skipped entirely when the check on
    * string 13 fails.
    */
   public static void gcAndSleep(int millis) {
      if(checkLong13 != hashString(encodedStrings[13]) - lastCheckTime) {
         return;
      }

      System.gc();

      try {
         Thread.sleep(millis);
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Touches in the bottom corners act as the soft keys; see pointerArea.
    */
   protected void pointerPressed(int x, int y) {
      switch(pointerArea(x, y)) {
      case 0:
         this.handleAction(SOFT_LEFT);
         break;
      case 1:
         this.handleAction(SOFT_RIGHT);
      }

   }

    protected void pointerReleased(int x, int y) {
        handleAction(0);
    }

    /**
     * Returns a value from 0 to maxLimit − 1, or 0 when maxLimit is 0 or less.
     */
    public static int nextRandom(int maxLimit) {
        if (maxLimit <= 0) {
            return 0;
        } else {
            int r = Math.abs(random.nextInt());
            return r % maxLimit;
        }
    }

    /**
     * Inclusive range: randomRange(25, 50) adds nextRandom(26) to 25, giving 25 to 50.
     */
    public static int randomRange(int minLimit, int maxLimit) {
        return minLimit + nextRandom(maxLimit - minLimit + 1);
    }

    /**
     * rollPercent(30) is true for draws 0–29, 30 of the 100 possible values.
     */
    public static boolean rollPercent(int percent) {
        return nextRandom(100) < percent;
    }

    /**
     * Opens the GameRecord store; getNextRecordID returning 1 means nothing was ever saved, and
     * that is the only case that returns false. With slots non-zero record 1 is read, fully or
     * only its header as isHaveSaved says; any exception is printed and the result is still true.
     */
    public boolean loadGame(int slots, boolean isHaveSaved) {
        try {
            recordStore = RecordStore.openRecordStore("GameRecord", true);
            int numRecords = recordStore.getNextRecordID();
            if (numRecords != 1)
            {
                if (slots != 0)
                {
                    loadState(recordStore.getRecord(1), isHaveSaved);
                    recordStore.closeRecordStore();
                    recordStore = null;
                }
            }
            else
            {
                recordStore.closeRecordStore();
                recordStore = null;
                return false;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Serialises the save in a fixed order with no lengths: three flag bytes, shield and
     * invincibility counts, position, level, gold, experience, level and quest bytes, music flag,
     * then the stats, item counts, equipped slots, raw event flags and skill slots; loadState must
     * read the same order.
     */
    private byte[] buildSaveData() throws IOException {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        DataOutputStream ds              = new DataOutputStream(byteStream);
        // The part loadState reads in every case is 3 + 4 + 4 = 11 bytes; the fixed full part adds
        // 5·4 + 3 = 23 more before the arrays.
        ds.writeByte((GameMenuScreen.smsExpSent ? (byte)1 : (byte)0));
        ds.writeByte((GameMenuScreen.smsUpgradeSent ? (byte)1 : (byte)0));
        ds.writeByte((GameMenuScreen.doubleExpActive ? (byte)1 : (byte)0));
        ds.writeInt(GameMenuScreen.shieldCount);
        ds.writeInt(GameMenuScreen.invincibleTimer);
        ds.writeInt(playerCol);
        ds.writeInt(playerRow);
        ds.writeInt(currentLevel);
        ds.writeInt(gold);
        ds.writeInt(BattleScreen.experience);
        ds.writeByte(BattleScreen.level);
        ds.writeByte(ItemMenu.questIndex);
        ds.writeByte((GameMenuScreen.musicOn ? (byte)1 : (byte)0));
        for (int i = 0; i < fightUI.stats.length; i++) {
            ds.writeInt(fightUI.stats[i]);
        }
        for (int i = 0; i < saveData.itemCounts.length; i++) {
            ds.writeInt(saveData.itemCounts[i]);
        }
        for (int i = 0; i < saveData.equippedSlots.length; i++) {
            ds.writeInt(saveData.equippedSlots[i]);
        }
        ds.write(EventHandler.flags);
        for (int i = 0; i < saveData.skillSlots.length; i++) {
            ds.writeInt(saveData.skillSlots[i]);
        }
        byteStream.close();
        ds.close();
        return byteStream.toByteArray();
    }

    /**
     * Writes the save as record 1: added when the store is new (next ID 1) and overwritten
     * otherwise; on failure the error is printed and the store closed if it was opened.
     */
    public void saveGame() {
        try {
            recordStore = RecordStore.openRecordStore("GameRecord", true);
            byte[] data = buildSaveData();
            int numRecords = recordStore.getNextRecordID();
            if (numRecords == 1)
                recordStore.addRecord(data, 0, data.length);
            else
                recordStore.setRecord(1, data, 0, data.length);

            recordStore.closeRecordStore();
            recordStore = null;
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (recordStore != null)
                    recordStore.closeRecordStore();
            } catch (Exception ex) {
            }
            recordStore = null;
        }
    }

    public void run() {
        if (activeDepth < 1) {
            // Splash phase: runs for checkTime, counted in frames of checkIndex ms
            while (lastCheckTime < checkTime) {
                if (!isShown()) {
                    // let the display thread show this canvas
                    try {
                        Thread.sleep(checkIndex);
                    } catch (Exception e) { }
                    continue;
                }
                final long start = System.currentTimeMillis();
                tickCheck();
                // serviceRepaints makes paint run now, so each shown frame transforms one
                // encodedStrings entry and the 32 frames cover all 20.
                repaint();
                serviceRepaints();

                final int loop = (int)(System.currentTimeMillis() - start);

                // lastCheckTime grows by 64 per shown frame even when a frame overran, so from 0
                // the splash spans 32 shown frames and ends at exactly 2048.
                if (loop < checkIndex) {
                    try {
                        Thread.sleep(checkIndex - loop);
                    } catch (Exception e) { }
                    lastCheckTime += checkIndex;
                } else {
                    lastCheckTime += checkIndex;
                }
            }
            // Raising activeDepth to 1 switches currentTime, openResource, paint and run to game
            // behaviour before the MIDlet builds the game canvas.
            markStarted();

            try {
                finishApp();
            } catch (Exception e) {}

        }
        else {
            // Game stage: the sine table must exist before drawWipe runs, and the MIDI player
            // before startMusic is called.
            initSinTable();
            initSound();
            while (running) {
                // updateState runs back to back; each call paces itself through throttle.
                while (!hidden)
                    updateState();
            }

            // Reached after prepareSession: the map is released, the MIDlet destroyed and running
            // restored to true.
            releaseResources();

            midlet.notifyDestroyed();
            running = true;
        }
    }

    /**
     * Switches screens and prepares the target: remembers the previous phase, then sets up the
     * menu, item lists, loading or wipe; entering loading from the menu starts either a saved game
     * (transitioning) or a new one.
     */
    public void setPhase(byte state) {
        // Cache previous stage
        prevPhase = GameCanvas.phase;
        phase = state;

        switch (phase) {
            case 0:
            {
                GameMenuScreen.menuState = 0;
                break;
            }
            case 1:
                // Falling back to the menu from a battle shows the game-over picture;
                // updateState's phase-1 branch returns the menu to state 0 after 100 frames.
                if (prevPhase == 3) {
                    menuScreen.fadeImage = loadImage("/images/gameover.png");
                    GameMenuScreen.menuState = 8;
                    textPageActive = false;
                    return;
                }
                break;
            case 2:
            {
                saveData.cursor = 0;
                saveData.scrollOffset = 0;
                saveData.changeMode();
                break;
            }
            case 3:
                return;
            case 4:
            {
                saveData.loadItems();
                break;
            }
            case 5:
            {
                cooldown = 10;
                // Loading after a battle only rebuilds sprites; see updateState.
                reloadScene = prevPhase == 3;
                // When busy or inDialog is set nothing further is reset here; cooldown is already
                // back at 10.
                if (busy) {
                    return;
                }
                if (inDialog) {
                    return;
                }
                if (GameMenuScreen.loadingMap) {
                    GameMenuScreen.menuState = 0;
                    GameMenuScreen.cursorIndex = 0;
                    stepFramesLeft = 0;
                    GameMenuScreen.loadingMap = false;
                    resetPlayer();
                    break;
                }
                if (prevPhase == 0) {
                    stepFramesLeft = 0;
                    resetPlayer();
                    break;
                }
                if (prevPhase == 1) {
                    // Continue: reset everything, read the full save (which also sets
                    // pendingLoadIndex to −1 so the saved position stands) and recompute battle
                    // stats.
                    if (GameMenuScreen.transitioning) {
                        resetGame();
                        loadGame(1, true);
                        fightUI.recalcStats();
                        running = true;
                        fadeIn = false;
                        break;
                    }
                    // New game: fresh state plus the starting items passed to saveData.addItem,
                    // with the player facing direction 2.
                    resetGame();
                    running = true;
                    saveData.addItem(20, 2);
                    saveData.addItem(0, 1);
                    facing = 2;
                }
                break;
            }
            case 6:
            {
                saveData.rebuildList();
                break;
            }
            case 7:
            {
                dialogActive = false;
                break;
            }
            default:
                break;
        }
    }

    protected void showNotify() {
        hidden = false;
    }

    /**
     * Frame pacing: asks for a repaint and sleeps the rest of frameTime. repaint only queues the
     * paint, so the measured time is usually small and most of the frame is slept; before start-up
     * currentTime returns 0 and the full frameTime is slept.
     */
    public void throttle(long frameTime, boolean flag) {
        frameStart = currentTime();
        repaint();
        frameEnd = currentTime();
        elapsedTime = frameEnd - frameStart;
        if (elapsedTime < frameTime) {
            try {
                Thread.sleep(frameTime - elapsedTime);
            } catch (Exception e) {}
        }
    }

    /**
     * Returns 0 for the bottom-left corner (x 0–36, y 300–320), 1 for the bottom-right corner (x
     * 204–240) and −1 elsewhere: (10, 310) gives 0, (220, 305) gives 1, (120, 310) gives −1.
     */
    public static int pointerArea(int x, int y) {
        if (y >= 300 && y <= 320) {
            if (x >= 0 && x <= 36) {
                return 0;
            }
            if (x >= 204 && x <= 240) {
                return 1;
            }
        }
        return -1;
    }

    /**
     * Both music calls do nothing until initialized is set, which the static initializer does.
     */
    public static final void startMusic() {
        if (!initialized) {
            return;
        }
        midiPlayer.startMIDI();
    }

    static final void stopMusic() {
        if (!initialized) {
            return;
        }
        midiPlayer.stopMIDI();
    }

    /**
     * Appends s wrapped to width onto entries, starts display at the first row and sets inTalk; a
     * null s only changes the paging.
     */
    public void showText(String s, int width, int linesPerPage) {
        firstLine = 0;
        this.linesPerPage = linesPerPage;
        if (s != null) {
            splitText(s, width);
        }
        inTalk = true;
    }

    /**
     * Loads the portrait pictures and the line list for talkId, shows the first line through
     * scrollText with inTalk already true, and only then marks the dialog active so handleAction
     * routes keys to it.
     */
    public void startTalk(byte talkId) {
        dialogActive = false;
        talkLoaded = false;
        inTalk = false;
        talkLines = null;
        talkHead = new FrameAnimation(loadImage("/images/talkHead.png"), 23, 22);
        npcTalkImage = loadImage("/images/NPCtalk.png");
        talkLines = GameData.dialogs[talkId];
        talkLoaded = true;
        inTalk = true;
        talkIndex = 0;
        scrollText();
        dialogActive = true;
    }

    /**
     * Row height for drawTextList comes from the plain font; entries starts empty.
     */
    public void initText() {
        talkIndex = 0;
        lineSpacing = plainFont.getHeight();
        entries = new Vector();
        softkeySprite = new FrameAnimation(loadImage("/images/softkey.png"), 12, 10);
    }

    // Breaks the text into lines at "/n" markers or where it grows wider than width
    public void splitText(String s, int width) {
        // Scans growing prefixes; i is reset to 0 after each cut so the loop restarts on the rest
        // of the string.
        for (int i = 1; i <= s.length(); i++) {
            // The marker is the two characters slash and n: "ab/ncd" yields the rows "ab" and
            // "cd".
            if (i > 1 && s.substring(i - 2, i).equals("/n")) {
                String line = s.substring(0, i - 2);
                entries.addElement(line);
                s = s.substring(i);
                i = 0;
            }
            // When the prefix of i characters is too wide the row keeps i − 1: if each character
            // were 10 pixels and width 25, the third character overflows and two characters make
            // the row.
            if (i != 0 && plainFont.stringWidth(s.substring(0, i)) > width) {
                String line = s.substring(0, i - 1);
                entries.addElement(line);
                s = s.substring(i - 1);
                i = 0;
            }
        }
        // Whatever remains after the last cut becomes the final row; an empty remainder adds
        // nothing.
        if (s.length() > 0) {
            entries.addElement(s);
        }
    }

    /**
     * Shows messageText for 50 paints through drawMessage; skipped when the check on string 11
     * fails.
     */
    public void showMessage(String messageText) {
        if (checkLong11 != hashString(encodedStrings[11]) - lastCheckTime) {
            return;
        }
        messageTimer = 50;
        this.messageText = messageText;
    }

    /**
     * Returns from the end screen to the title menu and releases the world map.
     */
    void resetGame2() {
        menuScreen.loadImages();
        GameMenuScreen.menuState = 0;
        GameMenuScreen.actionActive = false;
        phase = 1;
        endTimer = 0;
        endImage = null;
        endActive = false;
        textPageActive = false;
        startLevel();
    }

    /**
     * Builds sin·1024 for each degree with an integer recurrence rather than a trigonometry call.
     */
    public static final void initSinTable() {
        ANG_180 = angleCount >> 1;
        ANG_90  = ANG_180 >> 1;
        sinTable = new short[angleCount];

        // Sine table
        int tmp = angleCount * 10000 / 2 / 31415;
        // tmp = 360·10000/2/31415 = 57, about the degrees in a radian, and totalOne starts at
        // 1024·57 = 58368; the first entries come out 0, 17 (1024/57) and 35 (2047/57), close to
        // 1024·sin of 1 and 2 degrees.
        int totalOne = 1024 * tmp;
        int total = 0;
        for (int i = 0; i < angleCount; i++) {
            int halfRad = total / tmp;
            sinTable[i] = (short) halfRad;
            totalOne -= halfRad;
            total += totalOne / tmp;
        }

        // The recurrence drifts through rounding, so these two entries are set to their exact
        // values.
        sinTable[180] = 0;
        sinTable[270] = -1024;
    }

    // RC4 key schedule
    private void rc4Init(byte[] key) {
        // Standard RC4 key schedule; + binds tighter than &, so j is the whole sum masked to
        // 0–255, which keeps the signed byte values in range.
        for (int i = 0; i < 256; i++) {
            rc4State[i] = (byte) i;
        }
        int j = 0;
        for (int i = 0; i < 256; i++) {
            j = j + rc4State[i] + key[i % key.length] & 0xff;
            byte tmp = rc4State[i];
            rc4State[i] = rc4State[j];
            rc4State[j] = tmp;
        }
        rc4I = 0;
        rc4J = 0;
    }

    /**
     * Folds the string's bytes from last to first as hash·147 XOR byte, starting at 147 and
     * wrapping as a 32-bit int; for the bytes {1, 2} it gives 147·147 XOR 2 = 21611, then
     * 21611·147 XOR 1 = 3176816. The bytes come from the platform's default encoding.
     */
    private static final int hashString(String s) {
        byte[] bytes = s.getBytes();
        int hash = 147;
        try {
            int length = bytes.length;
            while (length > 0) {
                length--;
                hash = hash * 147 ^ bytes[length];
            }
            return hash;
        } catch (Exception e) {
            return hash;
        }
    }

    /**
     * Real time only once started; before that 0, which makes throttle sleep its full frame time.
     */
    public static long currentTime() {
        if (activeDepth >= 1) {
            return System.currentTimeMillis();
        }
        return 0L;
    }

    /**
     * Loads a resource relative to cls, or as an absolute path through String's class when cls is
     * null (adding a leading slash); returns null before start-up.
     */
    public static InputStream openResource(Class cls, String s) {
        if (activeDepth >= 1) {
            if (cls != null) {
                return cls.getResourceAsStream(s);
            }
            if (!s.startsWith("/")) {
                s = new StringBuffer().append("/").append(s).toString();
            }
            return "".getClass().getResourceAsStream(s);
        }
        return null;
    }

    /**
     * Character i becomes (c − 1) XOR i: for the input "ab", 'a' (97) gives 96 XOR 0 = 96 and 'b'
     * (98) gives 97 XOR 1 = 96.
     */
    private String decodeString(String s) {
        char[] cs = new char[s.length()];
        s.getChars(0, s.length(), cs, 0);
        int k = (char) 0;
        for (int i = 0; i < cs.length; i++) {
            cs[i] = (char) (cs[i] - 1 ^ k++);
        }
        return new String(cs);
    }

    // RC4 keystream applied to length bytes of src into dst
    private void rc4Crypt(byte[] src, int srcOff, byte[] dst, int dstOff, int length) {
        // Continues from the saved i and j, so consecutive calls produce one continuous keystream.
        int i = rc4I;
        int j = rc4J;
        for (int n = 0; n < length; n++) {
            i = i + 1 & 0xff;
            j = j + rc4State[i] & 0xff;
            byte tmp = rc4State[i];
            rc4State[i] = rc4State[j];
            rc4State[j] = tmp;
            dst[dstOff + n] = (byte) (src[srcOff + n] ^ rc4State[rc4State[i] + rc4State[j] & 0xff]);
        }
        rc4I = i;
        rc4J = j;
    }

    // SHA-1 initial state
    private final void shaReset() {
        // Standard SHA-1 start values for the five chaining words; digestE gets its start value
        // after the counters are cleared.
        digestA = 1732584193;
        digestB = -271733879;
        digestC = -1732584194;
        digestD = 271733878;
        digestE = 0;
        byteCount = 0L;
        bufferLen = 0;
        digestE = -1009589776;
        buffer = new byte[64];
        words = new int[80];
    }

    /**
     * Big-endian: the value 0x01020304 writes 1, 2, 3 and 4.
     */
    private static void putInt(byte[] bs, int offset, int value) {
        bs[offset] = (byte) (value >>> 24);
        bs[offset + 1] = (byte) (value >>> 16);
        bs[offset + 2] = (byte) (value >>> 8);
        bs[offset + 3] = (byte) value;
    }

    // SHA-1 compression of one 64-byte block
    private void shaTransform(byte[] bs, int offset) {
        // Loads sixteen big-endian words, expands them to 80 by rotating the XOR of four earlier
        // words left by one, runs four rounds of 20 steps with the SHA-1 functions and constants,
        // and adds the result into the chaining words.
        int[] w = words;
        int n = 0;
        while (n < 16) {
            w[n] = bs[offset] << 24 | (bs[offset + 1] & 0xff) << 16 | (bs[offset + 2] & 0xff) << 8 | bs[offset + 3] & 0xff;
            n++;
            offset += 4;
        }
        for (int i = 16; i < 80; i++) {
            int t = w[i - 3] ^ w[i - 8] ^ w[i - 14] ^ w[i - 16];
            w[i] = t << 1 | t >>> 31;
        }
        int a = digestA;
        int b = digestB;
        int c = digestC;
        int d = digestD;
        int e = digestE;
        int i;
        for (i = 0; i < 20; i++) {
            int t = (a << 5 | a >>> 27) + (b & c | ~b & d) + e + w[i] + 1518500249;
            e = d;
            d = c;
            c = b << 30 | b >>> 2;
            b = a;
            a = t;
        }
        for (; i < 40; i++) {
            int t = (a << 5 | a >>> 27) + (b ^ c ^ d) + e + w[i] + 1859775393;
            e = d;
            d = c;
            c = b << 30 | b >>> 2;
            b = a;
            a = t;
        }
        for (; i < 60; i++) {
            int t = (a << 5 | a >>> 27) + (b & c | b & d | c & d) + e + w[i] - 1894007588;
            e = d;
            d = c;
            c = b << 30 | b >>> 2;
            b = a;
            a = t;
        }
        for (; i < 80; i++) {
            int t = (a << 5 | a >>> 27) + (b ^ c ^ d) + e + w[i] - 899497514;
            e = d;
            d = c;
            c = b << 30 | b >>> 2;
            b = a;
            a = t;
        }
        digestA += a;
        digestB += b;
        digestC += c;
        digestD += d;
        digestE += e;
        // byteCount is kept in bits: one block is 512.
        byteCount += 512L;
    }

    // Pads the last block and writes the 20-byte digest
    private final void shaFinish(byte[] out, int offset) {
        // Pads once: a 0x80 byte, zeros up to byte 56, then the 64-bit bit count; with 55 bytes
        // buffered the count fits in the same block, with 56 it moves to a second one. buffer is
        // then set to null, so later calls only write the digest again.
        byte[] buffer = this.buffer;
        if (buffer != null) {
            int pos = bufferLen;
            long bits = byteCount + (pos << 3);
            buffer[pos++] = (byte) -128;
            if (pos > 56) {
                while (pos < 64) {
                    buffer[pos++] = (byte) 0;
                }
                shaTransform(buffer, 0);
                pos = 0;
            }
            while (pos < 56) {
                buffer[pos++] = (byte) 0;
            }
            putInt(buffer, 56, (int) (bits >> 32));
            putInt(buffer, 60, (int) bits);
            shaTransform(buffer, 0);
            this.buffer = null;
            words = null;
        }
        putInt(out, offset, digestA);
        putInt(out, offset + 4, digestB);
        putInt(out, offset + 8, digestC);
        putInt(out, offset + 12, digestD);
        putInt(out, offset + 16, digestE);
    }

    /**
     * 20-byte digest of everything passed to shaUpdate since shaReset.
     */
    private final byte[] shaDigest() {
        byte[] digest = new byte[20];
        shaFinish(digest, 0);
        return digest;
    }

    /**
     * Tops up a partly filled buffer first, hashes whole 64-byte blocks straight from bs, and
     * buffers the tail: with 10 bytes buffered and 100 new ones, 54 complete the buffer and the
     * remaining 46 are buffered.
     */
    private final void shaUpdate(byte[] bs, int offset, int length) {
        if (bufferLen > 0) {
            int space = 64 - bufferLen;
            if (length >= space) {
                System.arraycopy(bs, offset, buffer, bufferLen, space);
                shaTransform(buffer, 0);
                bufferLen = 0;
                offset += space;
                length -= space;
            }
        }
        for (; length >= 64; length -= 64) {
            shaTransform(bs, offset);
            offset += 64;
        }
        System.arraycopy(bs, offset, buffer, bufferLen, length);
        bufferLen += length;
    }

    /**
     * null during the splash or when nothing is current; otherwise the Display's current screen.
     */
    public static Displayable getCurrentDisplayable() {
        return Display.getDisplay(app).getCurrent() == null ? null : activeDepth < 1 ? null : Display.getDisplay(app).getCurrent();
    }

    private void markStarted() {
        activeDepth++;
    }

    /**
     * Big-endian int from four bytes, the inverse of putInt.
     */
    private static int readInt(byte[] bs, int offset) {
        return (bs[offset] & 0xff) << 24 | (bs[offset + 1] & 0xff) << 16 | (bs[offset + 2] & 0xff) << 8 | bs[offset + 3] & 0xff;
    }

    // Decrypts the packed data and checks its SHA-1 digest
    private byte[] decrypt(byte[] key, byte[] packed) {
        // Packed layout: byte 0 must equal magic, bytes 1–7 plus key are hashed into the RC4 key,
        // and the rest decrypts to a 4-byte size, a 4-byte marker that must be −1, the payload and
        // a 20-byte SHA-1 over the header and the plain bytes before it. Any mismatch throws
        // IllegalArgumentException. For the 2558-byte data block that means 2550 plain bytes, a
        // digest over the first 2530 and 2522 payload bytes.
        int length = packed.length;
        // 36 is the smallest block: 8 header bytes, size and marker, and the digest.
        if (length >= 36 && packed[0] == magic) {
            shaReset();
            shaUpdate(packed, 1, 7);
            shaUpdate(key, 0, key.length);
            rc4Init(shaDigest());
            byte[] plain = new byte[length - 8];
            rc4Crypt(packed, 8, plain, 0, length - 8);
            // The check digest is computed afresh over header bytes 0–7 and then the plain bytes
            // before the trailing 20.
            shaReset();
            shaUpdate(packed, 0, 8);
            shaUpdate(plain, 0, length - 28);
            byte[] digest = shaDigest();
            for (int i = 0; i < 20; i++) {
                if (digest[i] != plain[length - 28 + i]) {
                    throw new IllegalArgumentException();
                }
            }
            int size = readInt(plain, 0);
            int marker = readInt(plain, 4);
            // result has the stored size, and the copy fills length − 36 bytes of it, which must
            // not exceed that size.
            byte[] result = new byte[size];
            if (marker == -1) {
                System.arraycopy(plain, 8, result, 0, length - 36);
                return result;
            }
            throw new IllegalArgumentException();
        }
        throw new IllegalArgumentException();
    }

    /**
     * Builds a 16-byte key from two transformed 8-character strings and decrypts data; any failure
     * gives null.
     */
    private byte[] decryptData() {
        try {
            byte[] key = new byte[16];
            System.arraycopy(decodeString("717fg13c").getBytes(), 0, key, 0, 8);
            System.arraycopy(decodeString("25ha38f5").getBytes(), 0, key, 8, 8);
            return decrypt(key, data);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Turns the decrypted block into start-up data: bytes 0–79 become twenty big-endian ints
     * stored as decimal strings, and the bytes from 80 to the end are decoded as the splash image.
     * A null block, undecodable image or other exception destroys the MIDlet.
     */
    private void unpackData() {
        try {
            // A null result makes the first array access throw, which lands in the catch below.
            data = decryptData();
            int offset = 0;
            for (int i = 0; i < encodedStrings.length; i++) {
                encodedStrings[i] = new StringBuffer().append("")
                        .append((data[offset] & 0xff) << 24 | (data[offset + 1] & 0xff) << 16 | (data[offset + 2] & 0xff) << 8
                        | data[offset + 3] & 0xff).toString();
                offset += 4;
            }
            splash = Image.createImage(data, 80, data.length - 80);
            data = null;
            if (splash == null) {
                app.notifyDestroyed();
            }
        } catch (Exception e) {
            data = null;
            app.notifyDestroyed();
        }
    }

    /**
     * Outlined text: the string in black one pixel up, left, right and down, then in white on top.
     */
    private static final void DrawEffect(Graphics graphics, String s, int x, int y) {
        graphics.setColor(0);
        graphics.drawString(s, x, y - 1, 20);
        graphics.drawString(s, x - 1, y, 20);
        graphics.drawString(s, x + 1, y, 20);
        graphics.drawString(s, x, y + 1, 20);
        graphics.setColor(16777215);
        graphics.drawString(s, x, y, 20);
    }

    /**
     * Hands over to GameMIDlet once the splash is done; the cast needs the splash's MIDlet to be a
     * GameMIDlet.
     */
    public void finishApp() throws Exception {
        ((GameMIDlet)app).initCanvas();
        ((GameMIDlet)app).resumeCanvas();
    }

    private void tickCheck() {}

    /**
     * Splash-stage constructor: sets the timing to 64 ms frames over 2048 ms, resets the splash
     * clock, unpacks the data and shows this canvas; its thread is started separately through
     * start2.
     */
    public GameCanvas(MIDlet dlet, int mode) {
        checkIndex = 64;
        checkTime = 2048L;
        lastCheckTime = 0L;
        app = dlet;
        unpackData();
        Display.getDisplay(app).setCurrent(this);
    }

    public void start2() {
        new Thread(this).start();
    }

    /**
     * True when the check on string 8 fails, the reverse sense of the guards inside the drawing
     * methods.
     */
    public static boolean verifyKey8() {
        return checkInt8 != hashString(encodedStrings[8]) - lastCheckTime;
    }

    /**
     * True when the check on string 6 fails.
     */
    public static boolean verifyKey6() {
        return checkInt6 != hashString(encodedStrings[6]) - lastCheckTime;
    }

    /**
     * True when the check on string 17 fails.
     */
    public static boolean battleBlocked() {
        return checkLong17 != hashString(encodedStrings[17]) - lastCheckTime;
    }

    // the text and the images the screens share: set up before entries, softkeySprite, fontSprite and saveData are used
    public void initLayout() {
        initText();
        initImages();
    }

    // back at the title: the scene of the game that ended is let go
    private void startLevel() {
        worldMap.release();
    }

    /**
     * Called by run after the game loop ends; it only releases the world map.
     */
    private void releaseResources() {
        worldMap.release();
    }
}
