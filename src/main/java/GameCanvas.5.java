import com.nokia.mid.ui.FullCanvas;
import java.io.ByteArrayOutputStream;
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
    static Image npcTalkImage;
    public int hintTimer;
    public int menuIndex;
    public static int ANG_90;
    public static int ANG_180;
    public static int ANG_360;
    public static TextData textData;
    static boolean initialized;
    static boolean talking;
    public static boolean textVisible;
    public static FIGHTING fighting;
    public static boolean inDialog;
    public int lineHeight;
    public int textStyle;
    public static byte stateCurr;
    public int subState;
    public static int worldRow;
    public static int saveCurrPlayerHP;
    public int textScroll;
    public static boolean overlayVisible;
    private boolean talkLoaded;
    static boolean busy;
    public static boolean running;
    public static boolean fadeIn;
    private boolean loadingDone;
    private int pressPause;
    public static int pvCountDebuff;
    static GameMenuScreen menuScreen;
    private GameMIDlet gameMidlet;
    public static int level;
    public static byte prevState;
    private static Random rand;
    private RecordStore recordStore;
    public static EventHandler eventHandler;
    public static SpriteSheet softkeySprite;
    public static short[] sinTable;
    static SoundPlayer midiPlayer;
    private String hintText;
    private String[] talkLines;
    private byte talkIndex;
    private SpriteSheet talkHead;
    private boolean isDraw;
    private long frameStart;
    private long frameEnd;
    private long elapsedFrame;
    public Vector textLines;
    private Image loadedImage;
    private int loadStep;
    private static String[] checkValues;
    private static byte[] data;
    private int frameRate;
    private long splashTime;
    private static long elapsedTime;
    private static MIDlet midlet;
    private Image splashImage;
    private byte dataVersion = 2;
    private final byte[] rc4State = new byte[256];
    private int rc4I;
    private int rc4J;
    private int shaH0;
    private int shaH1;
    private int shaH2;
    private int shaH3;
    private int shaH4;
    private long shaLength;
    private int bufferPos;
    private byte[] shaBuffer;
    private int[] shaWords;
    private static int startCount;
    private static byte[] extraData;
    private static int checkHash6 = 2041371898;
    private static int checkHash8 = -1671684058;
    private static long checkHash11 = 19526;
    private static long checkHash17 = 299178279;

    protected void pointerReleased(int x, int y) {
        processState(0);
    }

    public static int randInt(int maxLimit) {
        if (maxLimit <= 0) {
            return 0;
        } else {
            int r = Math.abs(rand.nextInt());
            return r % maxLimit;
        }
    }

    public static int randInt(int minLimit, int maxLimit) {
        return minLimit + randInt(maxLimit - minLimit + 1);
    }

    public static boolean isTrunsRand(int percent) {
        return randInt(100) < percent;
    }

    public boolean checkLoadRecord(int slots, boolean isHaveSaved) {
        try {
            recordStore = RecordStore.openRecordStore("GameRecord", true);
            int numRecords = recordStore.getNextRecordID();
            if (numRecords != 1)
            {
                if (slots != 0)
                {
                    byte[] data = null;
                    loadData(recordStore.getRecord(1), isHaveSaved);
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

    private byte[] buildSaveData() throws IOException {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        DataOutputStream ds              = new DataOutputStream(byteStream);
        ds.writeByte((GameMenuScreen.require2 ? (byte)1 : (byte)0));
        ds.writeByte((GameMenuScreen.require1 ? (byte)1 : (byte)0));
        ds.writeByte((GameMenuScreen.soundEnabled ? (byte)1 : (byte)0));
        ds.writeInt(GameMenuScreen.countRank);
        ds.writeInt(GameMenuScreen.invulnerabilityTime);
        ds.writeInt(saveCurrPlayerHP);
        ds.writeInt(worldRow);
        ds.writeInt(pvCountDebuff);
        ds.writeInt(level);
        ds.writeInt(FIGHTING.mPlayerEXP);
        ds.writeByte(FIGHTING.mPlayerLevels);
        ds.writeByte(EventHandler.mCountInRoomKilled);
        ds.writeByte((GameMenuScreen.savedOption ? (byte)1 : (byte)0));
        for (int i = 0; i < fighting.mStateCurPlayer.length; i++) {
            ds.writeInt(fighting.mStateCurPlayer[i]);
        }
        for (int i = 0; i < eventHandler.mListItemUpgrades.length; i++) {
            ds.writeInt(eventHandler.mListItemUpgrades[i]);
        }
        for (int i = 0; i < eventHandler.mListItemSlot.length; i++) {
            ds.writeInt(eventHandler.mListItemSlot[i]);
        }
        ds.write(QuestData.flags);
        for (int i = 0; i < eventHandler.mBooleanQuestComplete.length; i++) {
            ds.writeInt(eventHandler.mBooleanQuestComplete[i]);
        }
        byteStream.close();
        ds.close();
        return byteStream.toByteArray();
    }

    public void saveData() {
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
        }
    }

    public void run() {
        if (startCount < 1) {
            // Splash phase: runs for splashTime, counted in frames of frameRate ms
            while (elapsedTime < splashTime) {
                if (!isShown()) continue;
                final long start = System.currentTimeMillis();
                tickCheck();
                repaint();
                serviceRepaints();

                final int loop = (int)(System.currentTimeMillis() - start);

                if (loop < frameRate) {
                    try {
                        Thread.sleep(frameRate - loop);
                    } catch (Exception e) { }
                    elapsedTime += frameRate;
                } else {
                    elapsedTime += frameRate;
                }
            }
            markStarted();

            try {
                finishApp();
            } catch (Exception e) {}

        }
        else {
            initSinTable();
            initSound();
            while (running) {
                while (!isDraw)
                    tick();
            }

            releaseResources();

            gameMidlet.notifyDestroyed();
            running = true;
        }
    }

    public void setStates(byte state) {
        // Cache previous stage
        prevState = GameCanvas.stateCurr;
        stateCurr = state;

        switch (stateCurr) {
            case 0:
            {
                GameMenuScreen.menuState = 0;
                break;
            }
            case 1:
                if (prevState == 3) {
                    menuScreen.gameOverImage = loadImage("/images/gameover.png");
                    GameMenuScreen.menuState = 8;
                    overlayVisible = false;
                    return;
                }
                break;
            case 2:
            {
                eventHandler.activeSelect = 0;
                eventHandler.listStartY = 0;
                eventHandler.changeKey();
                break;
            }
            case 3:
                return;
            case 4:
            {
                eventHandler.init();
                break;
            }
            case 5:
            {
                pressPause = 10;
                if (busy) {
                    return;
                }
                if (inDialog) {
                    return;
                }
                if (GameMenuScreen.actionActive) {
                    GameMenuScreen.menuState = 0;
                    GameMenuScreen.cursorIndex = 0;
                    menuIndex = 0;
                    GameMenuScreen.actionActive = false;
                    resetVariable();
                    break;
                }
                if (prevState == 0) {
                    menuIndex = 0;
                    resetVariable();
                    break;
                }
                if (prevState == 1) {
                    if (GameMenuScreen.resumeSaved) {
                        resetViewData();
                        checkLoadRecord(1, true);
                        fighting.recalcStats();
                        running = true;
                        fadeIn = false;
                        break;
                    }
                    resetViewData();
                    running = true;
                    eventHandler.addItem(20, 2);
                    eventHandler.addItem(0, 1);
                    subState = 2;
                }
                break;
            }
            case 6:
            {
                eventHandler.loadPage();
                break;
            }
            case 7:
            {
                talking = false;
                break;
            }
            default:
                break;
        }
    }

    protected void showNotify() {
        isDraw = false;
    }

    public void waitFrame(long frameTime, boolean flag) {
        frameStart = currentTime();
        repaint();
        frameEnd = currentTime();
        elapsedFrame = frameEnd - frameStart;
        if (elapsedFrame < frameTime) {
            try {
                Thread.sleep(frameTime - elapsedFrame);
            } catch (Exception e) {}
        }
    }

    public static int softkeyAt(int x, int y) {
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

    public static final void updateTimer() {
        if (!initialized) {
            return;
        }
        midiPlayer.toMIDI();
    }

    static final void stopSound() {
        if (!initialized) {
            return;
        }
        midiPlayer.stopMIDI();
    }

    public void showText(String s, int width, int textStyle) {
        textScroll = 0;
        this.textStyle = textStyle;
        if (s != null) {
            splitText(s, width);
        }
        textVisible = true;
    }

    public void startTalk(byte talkId) {
        talking = false;
        talkLoaded = false;
        textVisible = false;
        talkLines = null;
        talkHead = new SpriteSheet(loadImage("/images/talkHead.png"), 23, 22);
        npcTalkImage = loadImage("/images/NPCtalk.png");
        talkLines = TextData.dialogs[talkId];
        talkLoaded = true;
        textVisible = true;
        talkIndex = 0;
        prepareTalk();
        talking = true;
    }

    public void initText() {
        talkIndex = 0;
        lineHeight = GameConstants.font.getHeight();
        textLines = new Vector();
        softkeySprite = new SpriteSheet(loadImage("/images/softkey.png"), 12, 10);
    }

    // Breaks the text into lines at "/n" markers or where it grows wider than width
    public void splitText(String s, int width) {
        for (int i = 1; i <= s.length(); i++) {
            if (i > 1 && s.substring(i - 2, i).equals("/n")) {
                String line = s.substring(0, i - 2);
                textLines.addElement(line);
                s = s.substring(i);
                i = 0;
            }
            if (i != 0 && GameConstants.font.stringWidth(s.substring(0, i)) > width) {
                String line = s.substring(0, i - 1);
                textLines.addElement(line);
                s = s.substring(i - 1);
                i = 0;
            }
        }
        if (s.length() > 0) {
            textLines.addElement(s);
        }
    }

    public void setHint(String hintText) {
        if (checkHash11 != hashString(checkValues[11]) - elapsedTime) {
            return;
        }
        hintTimer = 50;
        this.hintText = hintText;
    }

    void resetGame() {
        menuScreen.resetMenu();
        GameMenuScreen.menuState = 0;
        GameMenuScreen.menuOpen = false;
        stateCurr = 1;
        loadStep = 0;
        loadedImage = null;
        loadingDone = false;
        overlayVisible = false;
        startLevel();
    }

    public static final void initSinTable() {
        ANG_180 = ANG_360 >> 1;
        ANG_90  = ANG_180 >> 1;
        sinTable = new short[ANG_360];

        // Tinh bang sin
        int tmp = ANG_360 * 10000 / 2 / 31415;
        int totalOne = 1024 * tmp;
        int total = 0;
        for (int i = 0; i < ANG_360; i++) {
            int halfRad = total / tmp;
            sinTable[i] = (short) halfRad;
            totalOne -= halfRad;
            total += totalOne / tmp;
        }

        sinTable[180] = 0;
        sinTable[270] = -1024;
    }

    // RC4 key schedule
    private void rc4Init(byte[] key) {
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

    public static long currentTime() {
        if (startCount >= 1) {
            return System.currentTimeMillis();
        }
        return 0L;
    }

    public static InputStream getResource(Class cls, String s) {
        if (startCount >= 1) {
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

    private String decodeKey(String s) {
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
        shaH0 = 1732584193;
        shaH1 = -271733879;
        shaH2 = -1732584194;
        shaH3 = 271733878;
        shaH4 = 0;
        shaLength = 0L;
        bufferPos = 0;
        shaH4 = -1009589776;
        shaBuffer = new byte[64];
        shaWords = new int[80];
    }

    private static void putInt(byte[] bs, int offset, int value) {
        bs[offset] = (byte) (value >>> 24);
        bs[offset + 1] = (byte) (value >>> 16);
        bs[offset + 2] = (byte) (value >>> 8);
        bs[offset + 3] = (byte) value;
    }

    // SHA-1 compression of one 64-byte block
    private void shaTransform(byte[] bs, int offset) {
        int[] w = shaWords;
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
        int a = shaH0;
        int b = shaH1;
        int c = shaH2;
        int d = shaH3;
        int e = shaH4;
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
        shaH0 += a;
        shaH1 += b;
        shaH2 += c;
        shaH3 += d;
        shaH4 += e;
        shaLength += 512L;
    }

    // Pads the last block and writes the 20-byte digest
    private final void shaFinish(byte[] out, int offset) {
        byte[] buffer = shaBuffer;
        if (buffer != null) {
            int pos = bufferPos;
            long bits = shaLength + (pos << 3);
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
            shaBuffer = null;
            shaWords = null;
        }
        putInt(out, offset, shaH0);
        putInt(out, offset + 4, shaH1);
        putInt(out, offset + 8, shaH2);
        putInt(out, offset + 12, shaH3);
        putInt(out, offset + 16, shaH4);
    }

    private final byte[] shaDigest() {
        byte[] digest = new byte[20];
        shaFinish(digest, 0);
        return digest;
    }

    private final void shaUpdate(byte[] bs, int offset, int length) {
        if (bufferPos > 0) {
            int space = 64 - bufferPos;
            if (length >= space) {
                System.arraycopy(bs, offset, shaBuffer, bufferPos, space);
                shaTransform(shaBuffer, 0);
                bufferPos = 0;
                offset += space;
                length -= space;
            }
        }
        for (; length >= 64; length -= 64) {
            shaTransform(bs, offset);
            offset += 64;
        }
        System.arraycopy(bs, offset, shaBuffer, bufferPos, length);
        bufferPos += length;
    }

    public static Displayable getCurrentDisplayable() {
        return Display.getDisplay(midlet).getCurrent() == null ? null : startCount < 1 ? null : Display.getDisplay(midlet).getCurrent();
    }

    private void markStarted() {
        startCount++;
    }

    private static int readInt(byte[] bs, int offset) {
        return (bs[offset] & 0xff) << 24 | (bs[offset + 1] & 0xff) << 16 | (bs[offset + 2] & 0xff) << 8 | bs[offset + 3] & 0xff;
    }

    // Decrypts the packed data and checks its SHA-1 digest
    private byte[] decrypt(byte[] key, byte[] packed) {
        int length = packed.length;
        if (length >= 36 && packed[0] == dataVersion) {
            shaReset();
            shaUpdate(packed, 1, 7);
            shaUpdate(key, 0, key.length);
            rc4Init(shaDigest());
            byte[] plain = new byte[length - 8];
            rc4Crypt(packed, 8, plain, 0, length - 8);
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
            byte[] result = new byte[size];
            if (marker == -1) {
                System.arraycopy(plain, 8, result, 0, length - 36);
                return result;
            }
            throw new IllegalArgumentException();
        }
        throw new IllegalArgumentException();
    }

    private byte[] decryptData() {
        try {
            byte[] key = new byte[16];
            System.arraycopy(decodeKey("717fg13c").getBytes(), 0, key, 0, 8);
            System.arraycopy(decodeKey("25ha38f5").getBytes(), 0, key, 8, 8);
            return decrypt(key, data);
        } catch (Exception e) {
            return null;
        }
    }

    private void unpackData() {
        try {
            data = decryptData();
            int offset = 0;
            for (int i = 0; i < checkValues.length; i++) {
                checkValues[i] = new StringBuffer().append("")
                        .append((data[offset] & 0xff) << 24 | (data[offset + 1] & 0xff) << 16 | (data[offset + 2] & 0xff) << 8
                        | data[offset + 3] & 0xff).toString();
                offset += 4;
            }
            splashImage = Image.createImage(data, 80, data.length - 80);
            data = null;
            if (splashImage == null) {
                midlet.notifyDestroyed();
            }
        } catch (Exception e) {
            data = null;
            midlet.notifyDestroyed();
        }
    }

    private static final void DrawEffect(Graphics graphics, String s, int x, int y) {
        graphics.setColor(0);
        graphics.drawString(s, x, y - 1, 20);
        graphics.drawString(s, x - 1, y, 20);
        graphics.drawString(s, x + 1, y, 20);
        graphics.drawString(s, x, y + 1, 20);
        graphics.setColor(16777215);
        graphics.drawString(s, x, y, 20);
    }

    public void finishApp() throws Exception {
        ((GameMIDlet)midlet).initCanvas();
        ((GameMIDlet)midlet).resumeCanvas();
    }

    private void tickCheck() {}

    public GameCanvas(MIDlet dlet, int mode) {
        frameRate = 64;
        splashTime = 2048L;
        elapsedTime = 0L;
        midlet = dlet;
        unpackData();
        Display.getDisplay(midlet).setCurrent(this);
    }

    public void start() {
        new Thread(this).start();
    }

    public static boolean isCheck8Failed() {
        return checkHash8 != hashString(checkValues[8]) - elapsedTime;
    }

    public static boolean isCheck6Failed() {
        return checkHash6 != hashString(checkValues[6]) - elapsedTime;
    }

    public static boolean isCheck17Failed() {
        return checkHash17 != hashString(checkValues[17]) - elapsedTime;
    }
}
