/*
 * Holds a scene's tile layers as static [x][y] arrays and draws them isometrically around the
 * hero's tile. loadTiles copies the event bytes out of the shared 24 by 24 grid into a flat array
 * indexed x * mapHeight + y, the same layout that eventAt, tileTypeAt and tileDataAt read. rebuild
 * centres the view on the hero, and scroll and shiftTiles move it. drawBackground comes before the
 * hero and drawForeground after him, so objects are split at his depth.
 */
import javax.microedition.lcdui.Graphics;

// 场景地图：地块、场景图片和主角周围的视图（斜视角，主角固定在屏幕上，地图滚动）
public class WorldMap
{
    // [x][y]，由 GameCanvas.loadMap2 读入
    static byte[][] tileIds;
    static byte[][] tileTypes;
    static byte[][] tileData;
    static byte[][] tileFlags;
    // GameCanvas.loadMap 把事件写在这里，loadTiles 取走并清空
    static byte[][] eventGrid = new byte[24][24];
    private static byte[] events;
    static boolean walkEnabled;

    // 0: 地面 1: 凸起的地块 2-7: 人物和物体
    FrameAnimation[] tileSprites = new FrameAnimation[8];
    int offsetX;
    int offsetY;
    int scrollStep;
    // 视图中心的地块
    private int viewX;
    private int viewY;

    public WorldMap(GameCanvas game)
    {
    }

    static byte eventAt(int i)
    {
        return events[i];
    }

    static byte tileTypeAt(int i)
    {
        // Flat index i is x * mapHeight + y; with a height of 16, i = 35 gives x 2, y 3.
        return tileTypes[i / GameCanvas.mapHeight][i % GameCanvas.mapHeight];
    }

    static byte tileDataAt(int i)
    {
        return tileData[i / GameCanvas.mapHeight][i % GameCanvas.mapHeight];
    }

    void loadTiles()
    {
        int w = GameCanvas.mapWidth;
        int h = GameCanvas.mapHeight;
        events = new byte[w * h];
        for (int x = 0; x < 24; x++)
            for (int y = 0; y < 24; y++)
            {
                if (x < w && y < h)
                    events[x * h + y] = eventGrid[x][y];
                // The whole grid is zeroed, even beyond w and h, so the next loadMap starts from
                // an empty grid.
                eventGrid[x][y] = 0;
            }
    }

    void rebuild()
    {
        viewX = GameCanvas.playerCol;
        viewY = GameCanvas.playerRow;
        scrollStep = 0;
    }

    void clear()
    {
        for (int i = 0; i < tileSprites.length; i++)
            tileSprites[i] = null;
    }

    void release()
    {
        clear();
        tileIds = null;
        tileTypes = null;
        tileData = null;
        tileFlags = null;
        events = null;
    }

    // 每走一步调用四次
    void scroll(int dx, int dy)
    {
        offsetX += dx;
        offsetY += dy;
        // dx / 4 truncates toward zero, so any dx from -3 to 3 adds nothing to scrollStep.
        scrollStep += dx / 4;
    }

    void resetScroll()
    {
        scrollStep = 0;
        offsetX = -6;
        offsetY = 0;
    }

    void shiftTiles(int sx, int sy)
    {
        viewX += sx;
        viewY += sy;
    }

    // 地面，以及站在主角后面的物体
    void drawBackground(Graphics g)
    {
        g.setColor(0);
        g.fillRect(0, 0, 240, 234);
        int last = GameCanvas.mapWidth + GameCanvas.mapHeight - 2;
        drawTiles(g, 0, last, true);
        drawTiles(g, 0, heroDepth(), false);
    }

    // 站在主角前面的物体，画在主角之后
    void drawForeground(Graphics g)
    {
        drawTiles(g, heroDepth() + 1, GameCanvas.mapWidth + GameCanvas.mapHeight - 2, false);
    }

    // 主角所在的深度 x + y；向上走的途中算作目标地块的深度
    private int heroDepth()
    {
        return viewX + viewY - (offsetY > 0 ? 1 : 0);
    }

    // 按深度 x + y 从后往前画；ground 为真时画平地，否则画凸起的地块和物体
    private void drawTiles(Graphics g, int from, int to, boolean ground)
    {
        int w = GameCanvas.mapWidth;
        int h = GameCanvas.mapHeight;
        for (int s = from; s <= to; s++)
            for (int x = 0; x < w; x++)
            {
                int y = s - x;
                if (y < 0 || y >= h)
                    continue;
                // 地块中心，主角脚下的地块在 121,128
                int cx = 127 + 16 * (x - viewX - y + viewY) + offsetX;
                int cy = 128 + 8 * (x - viewX + y - viewY) + offsetY;
                // The lower cut-off reaches 8 pixels past the 234 limit for ground and 92 for
                // objects.
                if (cx < -15 || cx > 255 || cy < -8 || cy > 234 + (ground ? 8 : 92))
                    continue;
                // Type 0 draws as raised only when a raised sprite set is loaded; otherwise it is
                // drawn as flat ground.
                boolean raised = tileTypes[x][y] == 0 && tileSprites[1] != null;
                if (ground)
                {
                    if (!raised)
                        tileSprites[0].drawTile(g, cx - 15, cy - 8, tileIds[x][y]);
                    continue;
                }
                if (raised)
                    tileSprites[1].drawTile(g, cx - 15, cy - 16, tileIds[x][y]);
                // The high nibble picks the sprite set and the low nibble the frame, so 0x23 draws
                // frame 3 of set 2.
                int d = tileData[x][y];
                if (d != 0)
                    tileSprites[d >> 4].drawTile(g, cx, cy, d & 15);
            }
    }
}
