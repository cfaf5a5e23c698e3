/*
 * Shared constants that classes pick up by implementing this interface: two fonts, anchor values,
 * key codes, screen size, game phase numbers and layout sizes.
 */
import javax.microedition.lcdui.Font;

public interface GameConstants {
	/**
	 * Font.getFont takes face, style and size; size 0 is medium and 8 is small.
	 */
	public static final Font plainFont = Font.getFont(0, 0, 0);
	public static final Font smallFont = Font.getFont(0, 0, 8);
	
	/**
	 * Anchors are sums of Graphics bits: BOTTOM 32 plus HCENTER 1 gives 33, plus RIGHT 8 gives 40,
	 * and plus LEFT 4 gives 36.
	 */
	public static final int BOTTOM = 32;
	public static final int BOTTOM_HCENTER = 33;
	public static final int BOTTOM_RIGHT = 40;
	public static final int BOTTOM_LEFT = 36;
	public static final int GAME_FIRE = 8;
	
	public static final int GAME_UP = 1;
	public static final int GAME_RIGHT = 5;
	public static final int KEY_UP = 1;
	public static final int KEY_DOWN = 3;
	public static final int GAME_LEFT = 2;
	public static final int SOFT_LEFT = -6;
	public static final int SOFT_RIGHT = -7;
	public static final int KEY_CLEAR = -8;
	public static final int GAME_DOWN = 6;
	public static final int KEY_POUND = 35;
	/**
	 * Numeric key codes equal the character codes of '0' to '9'; '#' is 35 and '*' is 42.
	 */
	public static final int KEY_NUM0 = 48;
	public static final int KEY_NUM1 = 49;
	public static final int KEY_NUM2 = 50;
	public static final int KEY_NUM3 = 51;
	public static final int KEY_NUM4 = 52;
	public static final int KEY_NUM5 = 53;
	public static final int KEY_NUM6 = 54;
	public static final int KEY_NUM7 = 55;
	public static final int KEY_NUM8 = 56;
	public static final int KEY_NUM9 = 57;
	public static final int VCENTER_LEFT = 6;
	public static final int VCENTER_RIGHT = 10;
	public static final int KEY_STAR = 42;
	
	public static final int SCREEN_HEIGHT = 320;
	public static final int SCREEN_WIDTH = 240;
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int VCENTER = 2;
	
	/**
	 * These values are tested against GameCanvas.phase; ItemMenu treats phase 4 as buying and sets
	 * PHASE_PLAY when it leaves the shop.
	 */
	public static final byte PHASE_BAG = 2;
	public static final byte PHASE_BUY = 4;
	public static final byte PHASE_BATTLE_START = 7;
	public static final byte PHASE_BATTLE = 3;
	public static final byte PHASE_PLAY = 0;
	public static final byte PHASE_LOADING = 5;
	public static final byte PHASE_MENU = 1;
	public static final byte PHASE_SELL = 6;
	public static final int CONTENT_WIDTH = 17;
	public static final int LINE_HEIGHT = 20;
	public static final int ICON_SIZE = 16;
	public static final int ROW_HEIGHT = 24;

}
