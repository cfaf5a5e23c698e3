/*
 * Draws animated sprites cut from one sheet image laid out as a grid of equal cells. Each
 * animation is a byte array of cell numbers with its own delay, and frameIndices keeps one tick
 * counter per animation. The cell shown is counter / delay, and advanceFrame steps the counter
 * round modulo length × delay. A cell is drawn by clipping to its rectangle and drawing the whole
 * sheet shifted so that only that cell falls inside, after which the clip is reset to the full
 * 240×320 screen. An image must be set before drawing, since the column count comes from its
 * width.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FrameAnimation implements GameConstants
{

    public int clipMode;
    private byte[][] frames;
    private int[] frameIndices;
    private byte[] frameDelays;
    private int frameCount;
    private int frameWidth;
    private int frameHeight;
    private Image image;
    private int posX;
    private int posY;
    private int currentFrame;
    private int offsetX;
    private int offsetY;
    private int columns;
    GameCanvas owner;

    public FrameAnimation(int width, int height)
    {
        clipMode = 0;
        frameCount = 0;
        currentFrame = 0;
        offsetX = 0;
        offsetY = 0;
        frameWidth = width;
        frameHeight = height;
        // The two-argument constructor leaves room for ten animations added with addFrame;
        // setFrames replaces these arrays outright.
        frames = new byte[10][];
        frameIndices = new int[10];
        frameDelays = new byte[10];
    }

    public FrameAnimation(Image sheet, int width, int height)
    {
        this(width, height);
        setImage(sheet);
    }

    public void setFrame(int frame)
    {
        currentFrame = frame;
        advanceFrame(currentFrame);
    }

    public void setImage(Image sheet)
    {
        if(image != null)
            image = null;
        image = sheet;
        // Integer division, so a 100-pixel sheet of 23-pixel cells gives 4 columns.
        columns = image.getWidth() / frameWidth;
    }

    public void setOffset(int x, int y)
    {
        offsetX = x;
        offsetY = y;
    }

    public void setFrames(byte frameData[][], byte delays[])
    {
        frameDelays = delays;
        frames = frameData;
        frameIndices = new int[frameData.length];
        frameCount = frameData.length;
    }

    public void addFrame(byte frameData[], byte delay)
    {
        frameDelays[frameCount] = delay;
        frames[frameCount] = frameData;
        frameIndices[frameCount] = 0;
        frameCount++;
    }

    public void setPosition(int x, int y)
    {
        posX = x - offsetX;
        posY = y - offsetY;
    }

    public void draw(Graphics g)
    {
        // With delay 3 and counter 7, the element at 7 / 3 = 2 is shown; a cell number of 5 with 4
        // columns is column 1, row 1.
        byte tile = frames[currentFrame][frameIndices[currentFrame] / frameDelays[currentFrame]];
        drawFrame(g, posX, posY, tile % columns, tile / columns);
    }

    public void drawFrame(Graphics g, int x, int y, int col, int row)
    {
        g.setClip(x, y, frameWidth, frameHeight);
        if(clipMode == 1)
            g.clipRect(112, 95, 18, 33);
        g.drawImage(image, x - col * frameWidth, y - row * frameHeight, 20);
		g.setClip(0, 0, 240, 320);
    }

    public void drawFrameIndex(Graphics g, int x, int y, int frame)
    {
        drawTile(g, x, y, frames[frame][frameIndices[frame] / frameDelays[frame]]);
    }

    public void drawTile(Graphics g, int x, int y, int tile)
    {
        drawFrame(g, x - offsetX, y - offsetY, tile % columns, tile / columns);
    }

    public void resetFrame(int frame)
    {
        frameIndices[frame] = 0;
    }

    public void advanceFrame(int frame)
    {
        // the animation only moves on while one of these flags is set
        if(!GameCanvas.actionPending && !GameCanvas.inputLocked)
            return;
        // A 4-cell animation with delay 2 counts 0 to 7 and then wraps to 0.
        frameIndices[frame] = (frameIndices[frame] + 1) % (frames[frame].length * frameDelays[frame]);
    }

    public void setFrameIndex(int index)
    {
        frameIndices[currentFrame] = index;
    }
}
