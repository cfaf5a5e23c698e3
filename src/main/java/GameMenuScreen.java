/*
 * Runs the title screen, the in-game menu and their sub-screens as one state machine. The static
 * menuState byte chooses the screen, and actionActive tells the in-game menu apart from the title
 * menu. onKeyEvent sends fire and left-soft to updateMenu, direction keys to moveCursor and
 * right-soft to the back-out logic. paint draws whatever menuState selects, and the splash
 * countdown loads resources one tick at a time. Many static fields are shared with GameCanvas and
 * other classes, and cursorIndex means something different in each state. While subMenuOpen is
 * set, a scrolling text page takes over both input and drawing.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameMenuScreen implements GameConstants
{
	private GameCanvas game;
	public Image fadeImage;
	public Image bubbleImage;
	public static Image shieldIcon;
	/**
	 * Starts at -2 so the first paints run the splash countdown; -3 is set when control passes to
	 * the loading phase, and the other values each pick one screen in paint and updateMenu.
	 */
	public static byte menuState = -2;
	/**
	 * Shared by every menu; moveCursor wraps it to the size of the current state's menu, so it
	 * must be reset or restored whenever menuState changes.
	 */
	public static byte cursorIndex;
	/**
	 * True once a game is running: state 0 then shows the seven-row in-game menu and reads fire
	 * and right-soft differently from the title menu.
	 */
	public static boolean actionActive; 
	/**
	 * In state 12, false shows the feature list and true shows the purchase prompt text; the
	 * second fire press sends the messages and clears it again.
	 */
	public static boolean textShown; 
	/**
	 * When set, the purchase screen skips the feature list and shows the prompt text directly; it
	 * is cleared after features 5 and 6 are handled or when right-soft backs out.
	 */
	public static boolean smsPending; 
	public static int smsTextX = 220; 
	public static boolean smsExpSent; 
	public static boolean smsUpgradeSent; 
	public static boolean doubleExpActive; 
	public static boolean shieldActive; 
	public static boolean invincibleActive; 
	/**
	 * Counts shield purchases: the first purchase sets it to 1 and each later one adds one.
	 */
	public static int shieldCount; 
	/**
	 * Each invincibility purchase adds 30 to a running timer, or starts it at 30.
	 */
	public static int invincibleTimer; 
	/**
	 * Set when the prompt is opened from the feature list; while set, drawFeatures shows only the
	 * selected name and text, and right-soft first clears it instead of leaving.
	 */
	private static boolean smsFailed; 
	/**
	 * Index into smsMessages and the handleSmsFeature switch; 0 to 4 match featureNames, while 5
	 * and 6 only have a prompt and are never reached from the list.
	 */
	public static int selectedFeature; 
	/**
	 * Seven purchase prompts whose order must match the cases of handleSmsFeature; entries 5 and 6
	 * are unlock prompts with no entry in featureNames.
	 */
	public static String[] smsMessages = 
	{
	"购买'双倍经验'，可以更加快速的提升等级，您只需连续发送2条短信息,（1元/条，不含通信息）确认发送？",
	"购买'兑换金钱'，可以增加金钱'400',能够到大王村的小商贩处购买高级装备，您只需连续发送2条短信息,（1元/条，不含通信息）确认发送？",
	"购买'快速升级'，可以快速提升1级，享受一下高等及杀怪的快感,您只需连续发送2条短信息,（1元/条，不含通信息）确认发送？",
	"购买'体验无敌'，与敌人战斗的时候不丢失生命，BOSS无效,您只需连续发送2条短信息,（1元/条，不含通信息）确认发送？",
	"购买'奇门盾甲'，可以传送到指定场景中,您只需连续发送2条短信息,（1元/条，不含通信息）确认发送？",
	"想继续体验下面的精彩内容吗？,能够自由出入其余普通场景,您只需连续发送2条短信息,（1元/条，不含通信息）确认发送？",
	"想进入更多精彩游戏剧情？您只需连续发送4条短信息，就可获得永久免费使用，（1元/条，不含通信息）确认发送？"
	};
	public static boolean musicOn; 
	public static String[] featureNames = {"双倍经验", "兑换金钱", "快速升级", "无敌体验", "奇门盾甲"};
	public FrameAnimation scrollArrow; 
	private FrameAnimation menuTextSprite; 
	public  FrameAnimation menuSprite; 
	private FrameAnimation menuCursorSprite; 
	private FrameAnimation menuSpriteSmall; 
	private FrameAnimation helpSprite; 
	private Image logoBig; 
	private Image logoSmall; 
	public  Image menuBackground; 
	public  Image gameImage; 
	public  Image menuCursor; 
	/**
	 * True while a scrolling text page (help or about) is open; updateMenu ignores fire,
	 * moveCursor scrolls the text and paint draws only the page.
	 */
	private  boolean subMenuOpen; 
	/**
	 * Flipped on every title paint so the two arrow sprites move one pixel up and down.
	 */
	private boolean bobToggle; 
	private int bobOffset; 
	public static int frameCount; 
	/**
	 * Step added to fadeLevel by drawPulseText; its sign flips at each end of the 0 to 255 range.
	 */
	private int fadeStep; 
	public static boolean transitioning;
	private int fadeLevel; 
	/**
	 * Alternates 0 and 1 on each page paint, bobbing the scroll arrows by one pixel.
	 */
	private byte scrollPhase; 
	private static Image shipBackground; 
	private static FrameAnimation shipSprite; 
	private static FrameAnimation shipCursorSprite; 
	/**
	 * Cursor position to restore when a sub-screen returns to the menu it came from.
	 */
	private byte savedCursor; 
	/**
	 * Counts from 60 down to 0, one step per splash paint; resource loads are tied to particular
	 * values.
	 */
	private byte splashTimer; 
	private boolean pending; 
	
	/**
	 * 1 for the about page, 2 for a help page; it picks the page header and the screen that
	 * right-soft returns to.
	 */
	private int pendingAction;

	public static boolean loadingMap; 
	
	
	/**
	 * One row per ship destination: marker x and y, then the load index, level and facing copied
	 * into GameCanvas and game when it is chosen.
	 */
	private static int[][] mapPositions = {
		{ 150, 50, 1, 2, 3 }, 
		{ 137, 142, 6, 1, 4 }, 
		{ 120, 274, 1, 4, 1 }, 
		{ 59,  154, 4, 11, 2 } 
	};
	
	

	/**
	 * Entries 0 to 2 are opened from the help list by cursor index; entry 3 is the about page from
	 * the title menu.
	 */
	private String[] helpTexts = 
	{
		"鬼力帮助鬼王宗灭了另外三个魔教的帮派，回到鬼王宗后，鬼王宗主当心他功高盖主，计划着要除掉他，可是鬼力已经找到了天书，学会了天火，再加上最后得到的不死印法，自己已经并非他的对手了。于是故意说自己要闭关养伤，暗地里却开始修炼南疆巫术。在鬼王闭关半年后，终于修炼成了摄魂术，在出关的时候，就召集了青龙、白虎、朱雀、玄武四大圣使，摄取了鬼力的三魂七魄，封印于魔教奇宝伏龙鼎中。当白狐知道这个消息后，想起鬼力曾经救过她，并且帮助她们母子团聚，为了报恩，白狐决定去鬼王宗抢出伏龙鼎，救活鬼力",
    "在本游戏中，白狐为了救活鬼力，将会找寻轮回珠，并且深入南疆，找到巫师，鬼医等人，最后打败鬼王，夺得魔教奇宝伏龙鼎，在南疆巫师的说明下，救活鬼力！游戏中，玩家会遇到不同的NPC，接受到不同的任务，不但可以更快的熟悉游戏，更可以获得超炫的技能！","方向键/数字键2、4、6、8：控制主角行走/n确定键/数字键5键：确定，跳过对话/n选择奇门遁甲技能后：按方向键选择地图，按确定键可以直接飞到要去的地图/n左软键：确定/菜单/n右软键：返回/暂停",
    "发行商：示例科技/客服电话：000-00000000/客服油箱：support@publisher.example/内容提供:示例工作室/www.studio.example"
	};





	/**
	 * Loads only the two splash logos; all other menu assets are loaded later by the splash
	 * countdown.
	 */
	public GameMenuScreen(GameCanvas game)
	{
		this.menuTextSprite = null;
		this.menuCursorSprite = null;
		subMenuOpen = false;
		bobToggle = false;
		fadeStep = 10;
		fadeLevel = 0;
		scrollPhase = 0;
		pending = false;
		cursorIndex = 0;
		splashTimer = 60;
		subMenuOpen = false;
		this.game = game;
		musicOn = true;
		actionActive = false;
		logoBig = GameCanvas.loadImage("/images/logo1.png");
		logoSmall = GameCanvas.loadImage("/images/logo0.png");
		// Puts GameCanvas into phase 1 when the menu screen is built.
		GameCanvas.phase = 1;
	}



	/**
	 * Reloads the title art that clearImages dropped; if any one of the three is missing, all
	 * three are loaded again.
	 */
	public void loadImages()
	{
		if (gameImage == null || menuBackground == null || menuSprite == null)
		{
			gameImage = GameCanvas.loadImage("/images/game.png");
			menuBackground = GameCanvas.loadImage("/images/menu1.png");
			menuSprite = new FrameAnimation(GameCanvas.loadImage("/images/menu0.png"), 21, 59);
		}
	}



	/**
	 * Fire handler for every menu state; it does nothing while a text page is open, because
	 * right-soft must close the page first.
	 */
	private void updateMenu() 
	{
		if (subMenuOpen) return;
		switch (menuState) {
			case 0: 
				if (actionActive)
			{
				switch (cursorIndex) 
				{
					// The in-game purchase entry; once double experience is owned, the selection
					// starts on feature 1, since moveCursor never lands on 0 in that case.
					case 0: 
						if (doubleExpActive)
							selectedFeature = 1;
						else
							selectedFeature = 0;
						menuState = 12;
						break;
	
					case 1: 
						cursorIndex = 0;
						GameCanvas.phase = 0;
						break;
	
					// cursorIndex is reset before savedCursor is copied, so leaving the save
					// notice puts the cursor on the top row.
					case 2: 
						game.saveGame();
						cursorIndex  = 0;
						menuState = 5;
						savedCursor = cursorIndex;
						break;
	
					case 3: 
						menuState = 1;
						// The sound menu opens with its cursor on the current setting: 0 for on, 1
						// for off.
						if (musicOn) {
							cursorIndex = 0;
						} else {
							cursorIndex = 1;
						}
						savedCursor = cursorIndex;
						break;
	
					case 4: 
						menuState = 3;
						cursorIndex = 0;
						savedCursor = cursorIndex;
						break;
	
					// Leaving to the title: the world map is released and the title art restored
					// before the title menu returns with actionActive cleared.
					case 5: 
						GameCanvas.worldMap.release();
						loadImages();
						cursorIndex = 0;
						menuState = 0;
						actionActive = false;
						break;
	
					case 6: 
						game.prepareSession();
						break;

					default:
						break;
				}

				break;
			}
			// Title menu: 0 starts a new game, 1 loads a save, 2 opens sound, 3 opens help, 4
			// opens about and 5 calls prepareSession.
			switch (cursorIndex) {
				// A new game clears the shield flag and quest index and drops the title art before
				// the loading phase starts.
				case 0:
					openConfirm();
					GameMenuScreen.shieldActive = false;
					ItemMenu.questIndex = 0;
					this.clearImages();
					break;

				case 1: 
					// Only a successful load leaves the title; on failure the cursor just returns
					// to the top.
					if (game.loadGame(0, true))
				{
					GameMenuScreen.transitioning = true;
					GameCanvas.fadeIn = true;
					game.setPhase(PHASE_LOADING);
					GameMenuScreen.transitioning  = false;
					actionActive = true;
					menuState = -3;
					cursorIndex = 0;
				}
				cursorIndex = 0;
				break;
								
					case 2: 
						menuState = 1;
						if (musicOn) {
							cursorIndex = 0;
						} else {
							cursorIndex = 1;
						}
						// savedCursor is set to this title entry so that leaving the sound menu
						// returns here.
						savedCursor = 2;
						break;
					case 3: 
						menuState = 3;
						cursorIndex = 0;
						savedCursor = 3;
						break;
					case 4: 
						game.showText(this.helpTexts[3], 225, 11);
						subMenuOpen  = true;
						pendingAction = 1;
						cursorIndex  = 0;
						savedCursor = 4;
						break;
					case 5: 
						game.prepareSession();
						break;
					default:
						break;
				}
				break;

			// Opens the help text for the selected topic; pendingAction 2 makes right-soft return
			// to this list at the same row.
			case 3: 
				game.showText(helpTexts[cursorIndex], 225, 11);
				subMenuOpen = true;
				pendingAction = 2;
				savedCursor = cursorIndex;
				break;

			case 5: 
				menuState = 0;
				cursorIndex = savedCursor;
				break;

			// Each of the four rows hands its destination to GameCanvas and game, frees the ship
			// art and starts the loading phase with loadingMap raised.
			case 7: 
				switch (cursorIndex) {
					case 0: 
					case 1: 
					case 2: 
					case 3: 
						GameCanvas.pendingLoadIndex = mapPositions[cursorIndex][2];
						GameCanvas.currentLevel = mapPositions[cursorIndex][3];
						GameCanvas.hasTalkHint = true;
						game.facing = mapPositions[cursorIndex][4];
						shipBackground = null;
						shipSprite = null;
						shipCursorSprite = null;
						loadingMap = true;
						game.setPhase(PHASE_LOADING);
						break;
					default:
						break;
				}

				break;

			case 8: 
				loadImages();
				menuState = 0;
				actionActive = false;
				fadeImage = null;
				cursorIndex = 0;
				break;

			// Bottom menu: 0 closes it, 1 to 5 store cursorIndex - 1 as saveData.mode (cursor 3
			// gives mode 2) and open the bag phase, and 6 opens the ship map.
			case 9: 
				switch (cursorIndex) {
					case 0: 
						menuState = 0;
						cursorIndex = 0;
						break;
					case 1: 
					case 2: 
					case 3: 
					case 4: 
					case 5: 
						GameCanvas.saveData.mode = (byte)(cursorIndex - 1);
						game.setPhase(PHASE_BAG);
						break;
					// Entry 6 can only be reached when shieldActive widens the bottom menu to
					// seven slots.
					case 6: 
						menuState = 7;
						cursorIndex = 0;
						shipBackground = GameCanvas.loadImage("/images/chuan.png");
						shipSprite = new FrameAnimation(GameCanvas.loadImage("/images/chuan1.png"), 46, 16);
						shipCursorSprite = new FrameAnimation(GameCanvas.loadImage("/images/chuan2.png"), 16, 14);
						break;
					default:
						break;
				}

				break;

			case 10:
				cursorIndex = 0;
				game.clearMessages();
				GameCanvas.phase = 0;
				break;

			case 11:
				actionActive = false;
				menuState = 0;
				cursorIndex = 0;
				game.clearMessages();
				break;

			// The first fire press shows the prompt for selectedFeature and the second sends; when
			// the prompt comes from the list rather than smsPending, smsFailed is raised first.
			case 12:
				GameCanvas.inTalk = false;
				game.clearMessages();
				if (!textShown) {
					if (smsPending) {
						game.showText(smsMessages[selectedFeature], GameMenuScreen.smsTextX, 5);
						textShown = true;
					} else {
						smsFailed = true;
						GameCanvas.inTalk = false;
						game.clearMessages();
						game.showText(smsMessages[selectedFeature], GameMenuScreen.smsTextX, 5);
						textShown = true;
					}

			} else {
					handleSmsFeature();
					textShown = false;
				}
				break;

			default:
				break;
		}
	}


	
	/**
	 * Sends the messages through game.ticker.sendSms and applies the feature only when that
	 * returns true; every failure shows the same failure message.
	 */
	private void handleSmsFeature()
	 {
		 {
		 switch (selectedFeature) {

		 case 0:
			 if (game.ticker.sendSms(2))
			 {
				 doubleExpActive = true;
				 smsFailed = false;
				 game.saveGame();
				 // Moves the selection off double experience, which cannot be picked again once it
				 // is active.
				 selectedFeature++;
				 game.showMessage("双倍经验功能开启");
			 } else {
				 smsFailed = false;
				 game.showMessage("短信发送失败");
			 }
			 break;

		case 1: 
				// Checked before sending: gold 99700 would become 100100, over 99999, so nothing
				// is sent; gold 99599 is allowed and reaches exactly 99999.
				if (GameCanvas.gold + 400 > 99999) {
					game.showMessage("已是最大金币");
				}
				else if (game.ticker.sendSms(2))
				{
					GameCanvas.gold  += 400;
					smsFailed = false;
					game.showMessage("购买400金币成功");
				}
				else {
						smsFailed = false;
						game.showMessage("短信发送失败");
				}
				break;
	
			case 2: 
			// Level 20 is the cap and nothing is sent at the cap; otherwise stats are recalculated
			// for the new level before HP and MP are refilled.
			if (GameCanvas.fightUI.level >= 20) {
				game.showMessage("已是最高等级");
			} else {
				if (game.ticker.sendSms(2))
				{
					GameCanvas.fightUI.level++;
					GameCanvas.fightUI.recalcStats();
					GameCanvas.fightUI.restoreHp();
					GameCanvas.fightUI.restoreMp();
					smsFailed = false;
					game.showMessage("等级提升1级");
				} else {
					smsFailed = false;
					game.showMessage("短信发送失败");
				}
			}
			break;
	
			case 3: 
				if (game.ticker.sendSms(2))
				{
					invincibleActive = true;
					smsFailed = false;
					// Purchases stack: a timer at 12 becomes 42, while a spent timer restarts at
					// 30.
					if (invincibleTimer > 0) {
						invincibleTimer += 30;
					} else {
						invincibleTimer = 30;
					}
					game.showMessage("无敌体验功能开启");
				} else {
					smsFailed = false;
					game.showMessage("短信发送失败");
				}
				break;
			case 4: 
				if (game.ticker.sendSms(2))
				{
					// shieldActive also widens the bottom menu to seven slots, which shows the
					// shield entry.
					shieldActive = true;
					if (GameMenuScreen.shieldCount > 0) {
						GameMenuScreen.shieldCount++;
					} else {
						GameMenuScreen.shieldCount = 1;
					}
					smsFailed = false;
					game.showMessage("奇门盾甲功能开启");
				} else {
					smsFailed = false;
					game.showMessage("短信发送失败");
				}
				break;
			// Cases 5 and 6 differ only in the message count (2 or 4) and the flag they set; both
			// save on success and return to the game through resetToMenu whether or not sending
			// worked.
			case 5: 
				if (game.ticker.sendSms(2))
				{
					GameMenuScreen.smsExpSent = true;
					game.saveGame();
					game.showMessage("短信发送成功");
					GameCanvas.inTalk = false;
					game.clearMessages();
					GameCanvas.phase = 0;
				} else {
					smsFailed = false;
					game.showMessage("短信发送失败");
					GameCanvas.battleEnded = false;
				}
				resetToMenu();
				smsPending = false;
				break;
			case 6: 
				if (game.ticker.sendSms(4))
				{
					GameMenuScreen.smsUpgradeSent = true;
					game.saveGame();
					game.showMessage("短信发送成功");
					GameCanvas.inTalk = false;
					game.clearMessages();
					GameCanvas.phase = 0;
				} else {
					smsFailed = false;
					game.showMessage("短信发送失败");
					GameCanvas.battleEnded = false;
				}
				
				resetToMenu();
				GameMenuScreen.smsPending = false;
				break;
			}
		}
	}


	
	/**
	 * Draws the game scene, then a centred row of 23-pixel slots: six slots start at (240 - 138) /
	 * 2 = 51, and seven start at (240 - 161) / 2 = 39.
	 */
	private void drawBottomMenu(Graphics g) 
	{
		game.drawGame(g);
		int menuSize = GameMenuScreen.shieldActive ? 7 : 6;
		int startX = (240 - menuSize * 23) / 2;
		for (int i = 0; i < menuSize; i++) {
			game.saveData.bagIcon.drawTile(g, startX + 23 * i, 297, 0);
			if (cursorIndex == i) {
				if (GameCanvas.saveData.active) {
					game.saveData.bagIcon.drawTile(g, startX + 23 * i, 297, 1);
				}
				// The shield slot uses the wide left-opening bubble with title tiles 6 and 7.
				if (cursorIndex == 6) {
					drawTabBubble(g, startX + 23 * i, 297, 3, game.saveData.bagTitle, 6, 7, false);
				} else {
					// Slots past the middle open their bubble to the left: with six slots that is
					// i > 2, and with seven it is i > 3.
					int bubbleStyle = i > (GameMenuScreen.shieldActive ? 6 : 5) / 2 ? 1 : 0;
					drawTabBubble(g, startX + 23 * i, 297, bubbleStyle, game.saveData.bagTitle, i, 0, true);
				}
			}
		}
		// Toggled on every paint, so the highlight on the selected slot blinks.
		GameCanvas.saveData.active = !GameCanvas.saveData.active;
		if (!GameMenuScreen.shieldActive) {
			// With six slots the shieldIcon draw is clipped to 138 pixels, the width of six
			// 23-pixel slots.
			g.setClip(startX, 297, 138, 23);
		}
		g.drawImage(GameMenuScreen.shieldIcon, startX, 297, 20);
		game.drawCounters(g, 1, 2);
	}


	
	/**
	 * Fills a 4 by 4 grid of 60x80 cells covering 240x320; each row lags the one above by 3
	 * levels. For level 7 and maxLevel 11, row 0 gets 60*7/11 = 38 by 80*7/11 = 50, centred at x
	 * offset 11, and row 3 is clamped to 0. Direction 1 draws the remaining size instead (22 by
	 * 30), so the blocks shrink as level rises.
	 */
	public void drawBars(Graphics g, int color, int level, int maxLevel, int direction) {
		int maxHoldWidth = 60;
		int maxHoldHeight = 80;
		g.setColor(color);
		for (int i = 0; i < 4; i++) {
			int adjustedLevel = level - i * 3;
			if (adjustedLevel < 0) adjustedLevel = 0;
			int currentHoldWidth, currentHoldHeight;
			if (adjustedLevel >= maxLevel) {
				currentHoldWidth = maxHoldWidth;
				currentHoldHeight = maxHoldHeight;
			} else {
				currentHoldWidth = maxHoldWidth * adjustedLevel / maxLevel;
				currentHoldHeight = maxHoldHeight * adjustedLevel / maxLevel;
			}
			if (direction == 1) {
				currentHoldWidth = maxHoldWidth - currentHoldWidth;
				currentHoldHeight = maxHoldHeight - currentHoldHeight;
			}
			int x = (maxHoldWidth - currentHoldWidth) / 2;
			int y = i * maxHoldHeight + (maxHoldHeight - currentHoldHeight) / 2;
			for (int j = 0; j < 4; j++) {
				g.fillRect(j * maxHoldWidth + x, y, currentHoldWidth, currentHoldHeight);
			}
		}
	}


	
	/**
	 * The eight one-pixel offset copies in the outline colour must come before the centre copy, so
	 * the text colour ends up on top.
	 */
	public void drawOutlinedText(Graphics g, int x, int y, String text, int outlineColor, int textColor, int align) {
		g.setColor(outlineColor);
		g.drawString(text, x - 1, y - 1, align);
		g.drawString(text, x + 1, y - 1, align);
		g.drawString(text, x - 1, y + 1, align);
		g.drawString(text, x + 1, y + 1, align);
		g.drawString(text, x - 1, y, align);
		g.drawString(text, x + 1, y, align);
		g.drawString(text, x, y - 1, align);
		g.drawString(text, x, y + 1, align);
		g.setColor(textColor);
		g.drawString(text, x, y, align);
	}


	
	/**
	 * Draws the purchase screen in three forms: the prompt on white once it is shown, the bare
	 * text when smsPending, or the feature list or selected name on black.
	 */
	private void drawFeatures(Graphics g)
	{
		g.setColor(0);
		g.fillRect(0, 0, 240, 320);
		if (!textShown) {
			if (smsPending) {
				game.drawTextList(g, 5, 30);
			} else {
				 if (!smsFailed) {
					 for (int i = 0; i < featureNames.length; i++) {
						 if (i == selectedFeature) {
							 // The selected name is red (0xFF0000) and the others green
							 // (0x00FF00); an owned double experience is drawn blue (0x0000FF),
							 // even when it is selected.
							 g.setColor(16711680);
						 } else {
							 g.setColor(65280);
						 }
						 if (i == 0 && GameMenuScreen.doubleExpActive) {
							 g.setColor(255);
						 }
						 g.drawString(featureNames[i], 120, 100 + 30 * i, 17);
					 }
				 } else {
					g.drawString(featureNames[selectedFeature], 120, 5, 17);
					game.drawTextList(g, 5, 30);
				}
			}
			game.drawCounters(g, 0, 4);
		} else {
			g.setColor(16777215);
			g.fillRect(0, 0, 240, 320);
			game.drawTextList(g, 5, 30);
			game.drawCounters(g, 1, 4);
		}
	}


	
	/**
	 * Seven 15-pixel rows over the game scene; the text sprite stores each label as a pair of
	 * tiles, so a selected row 3 uses tile 7 and an unselected one tile 6.
	 */
	private void drawGameMenu(Graphics g)
	{
		game.drawGame(g);
		for (int i = 0; i < 7; i++) {
			if (i == cursorIndex) {
				menuCursorSprite.drawTile(g, 0, 15 * i, 1);
				menuTextSprite.drawTile(g, 4, 2 + 15 * i, i * 2 + 1);
			} else {
				menuCursorSprite.drawTile(g, 0, 15 * i, 0);
				menuTextSprite.drawTile(g, 4, 2 + 15 * i, i * 2);
			}
		}
		game.drawCounters(g, 1, 2);
	}


	
	/**
	 * menuSprite has one frame per title entry, chosen by cursorIndex; each paint ends with
	 * gcAndSleep(100), which sets the pace of the title animation.
	 */
	private void drawTitle(Graphics g) {
		if (bobToggle) {
			bobOffset = 0;
		} else {
			bobOffset = 1;
		}
		g.setClip(0, 0, 240, 320);
		g.drawImage(gameImage, 0, 0, 20);
		g.drawImage(menuBackground, 148, 236, 20);
		menuSpriteSmall.drawTile(g, 152, 229 - bobOffset, 0);
		menuSpriteSmall.drawTile(g, 152, 305 + bobOffset, 1);
		menuSprite.drawTile(g, 140, 245, cursorIndex);
		bobToggle = !bobToggle;
		GameCanvas.gcAndSleep(100);
	}


	
	/**
	 * A text page replaces all other drawing and returns early, so the menu under it is not drawn
	 * while it is open.
	 */
	public void paint(Graphics g) 
	{
		if (subMenuOpen) {
			drawBackground(g);
			if (pendingAction == 1) {
				drawOutlinedText(g, 120, 10, "关  于", 65280, 255, 17);
			} else {
				helpSprite.drawTile(g, 95, 10, cursorIndex);
			}
			g.setColor(255, 255, 255);
			game.drawTextList(g, 3, 35);
			game.drawCounters(g, -1, 2);
			// The up arrow appears once scrolled past the first line; the down arrow needs more
			// lines left than fit, so 20 entries with firstLine 12 and 8 per page show none.
			if (game.firstLine > 0) {
				scrollArrow.drawTile(g, 115, 296 + scrollPhase, 0);
			}
			if (game.entries.size() - game.firstLine > game.linesPerPage) {
				scrollArrow.drawTile(g, 115, 306 + scrollPhase, 1);
			}
			if (scrollPhase == 0) {
				scrollPhase = 1;
			} else {
				scrollPhase = 0;
			}
			return;
		}
		// States -2 to 8 other than 0 and 6 start from a black screen; state 0 paints the whole
		// screen itself, and state 6 draws its pause text over the previous frame.
		if (menuState >= -2 && menuState < 9 && menuState != 6 && menuState != 0) {
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, 240, 320);
		}
		switch (menuState) {
			case -2:
				drawSplash(g);
				break;

			case 0: 
				if (actionActive) {
					drawGameMenu(g);
					break;
				}
				drawTitle(g);
				break;

			case 1:
				drawSoundSettings(g);
				game.drawCounters(g, -1, 2);
				break;

			case 3:
				drawHelpMenu(g);
				break;

			case 4:
				g.setClip(0, 0, 128, 128);
				g.setColor(16770948);
				game.drawTextList(g, 2, 15);
				break;
			case 5:
				drawBackground(g);
				drawOutlinedText(g, 120, 160, "保 存 成 功", 65280, 255, 17);
				break;
			case 6:
				g.setColor(255, 255, 255);
				drawOutlinedText(g, 120, 160, "游戏暂停", 65280, 255, 17);
				break;
			case 7:
				drawShipSelect(g);
				break;
			case 8:
				g.setColor(0, 0, 0);
				GameMenuScreen.frameCount++;
				g.drawImage(fadeImage, 0, 0, 20);
				game.drawCounters(g, 0, -1);
				break;
			case 9:
				drawBottomMenu(g);
				break;
			case 11:
				game.drawTextList(g, 5, 20);
				g.drawString("结束游戏", 64, 86, 17);
				game.drawCounters(g, -1, 2);
				break;
			case 12:
				drawFeatures(g);
				break;
			default:
				break;
		}
	}


	
	/**
	 * fadeLevel moves between 0 and 255 in steps of fadeStep and scales each channel; the
	 * expression is evaluated left to right, so level 100 with fadeR 255 gives red 100*255/255 =
	 * 100.
	 */
	public void drawPulseText(Graphics g, String text, int x, int y, int fadeR, int fadeG, int fadeB) {
		g.setColor(fadeLevel * fadeR / 255 * 65536 + fadeLevel * fadeG / 255 * 256 + fadeLevel * fadeB / 255);
		fadeLevel += fadeStep;
		if (fadeLevel >= 255) {
			fadeLevel = 255;
			fadeStep = -fadeStep;
		} else if (fadeLevel <= 0) {
			fadeLevel = 0;
			fadeStep = -fadeStep;
		}
		g.drawString(text, x, y, 17);
	}





	/**
	 * Loads the ship art on demand if it was freed, so the screen can be drawn however state 7 was
	 * entered.
	 */
	private void drawShipSelect(Graphics g)
	{
		if (shipBackground == null) {
			shipBackground = GameCanvas.loadImage("/images/chuan.png");
		}
		if (shipSprite == null) {
			shipSprite = new FrameAnimation(GameCanvas.loadImage("/images/chuan1.png"), 46, 16);
		}
		if (shipCursorSprite == null) {
			shipCursorSprite = new FrameAnimation(GameCanvas.loadImage("/images/chuan2.png"), 16, 14);
		}
		g.drawImage(shipBackground, 0, 0, 20);
		// All four destinations are drawn, but moveCursor reaches the fourth only when
		// currentLevel is 10; the selected ship uses the odd tile of its pair.
		for (int i = 0; i < mapPositions.length; i++) {
			if (cursorIndex == i) {
				shipSprite.drawTile(g, mapPositions[i][0] - 23, mapPositions[i][1] - 25, i * 2 + 1);
				shipCursorSprite.drawTile(g, mapPositions[i][0] - 8, mapPositions[i][1] - 7, 1);
			} else {
				shipSprite.drawTile(g, mapPositions[i][0] - 23, mapPositions[i][1] - 25, i * 2);
				shipCursorSprite.drawTile(g, mapPositions[i][0] - 8, mapPositions[i][1] - 7, 0);
			}
		}
		game.drawCounters(g, 1, -1);
	}


	
	/**
	 * The two rows swap their colour pairs to mark the selection, and the cursor image sits at y
	 * 102 for on or 132 for off.
	 */
	private void drawSoundSettings(Graphics g)
	{
		drawBackground(g);
		drawOutlinedText(g, 120, 20, "声  音  设  置", 65280, 255, 17);
		switch (cursorIndex) {

		case 1: 
			drawOutlinedText(g, 120, 100, "声音  开", 11000540, 3110777, 17);
			drawOutlinedText(g, 120, 130, "声音  关", 10222847, 1382740, 17);
			g.drawImage(menuCursor, 75, 132, 20);
			break;
		case 0: 
			drawOutlinedText(g, 120, 100, "声音  开", 10222847, 1382740, 17);
			drawOutlinedText(g, 120, 130, "声音  关", 11000540, 3110777, 17);
			g.drawImage(menuCursor, 75, 102, 20);
			break;
		}
	}


	
	private void drawBackground(Graphics g)
	{
		// Returns without drawing the frame when GameCanvas.verifyKey6() is true.
		if (GameCanvas.verifyKey6()) return;
		drawFrame(g, 0, 0, 240, 320);
	}


	
	/**
	 * Fills a light panel, then copies pieces of talkSideImage through clip windows: 18-pixel side
	 * strips, 5-pixel top and bottom strips, 22x32 corners and a 50x32 middle piece. For 240x320,
	 * (320-46)/18 + 1 = 16 side strips and (240-94)/2/5 + 1 = 15 strip pairs. Anchor 24
	 * right-aligns the right-hand pieces at x + w.
	 */
	public void drawFrame(Graphics g, int x, int y, int w, int h)
	{
		g.setColor(14745593);
		g.fillRect(x + 7, y + 10, w - 14, h - 20);
		int vBarCount = (h - 46) / 18 + 1;
		for (int i = 0; i < vBarCount; i++) {
			g.setClip(x, y + 23 + i * 18, 10, 18);
			g.drawImage(game.talkSideImage, x, y + i * 18, 20);
			g.setClip(w + x - 10, y + 23 + i * 18, 10, 18);
			g.drawImage(game.talkSideImage, x + w, y + i * 18, 24);
		}
		int hBarCount = (w - 44 - 50) / 2 / 5 + 1;
		for (int j = 0; j < hBarCount; j++) {
			g.setClip(j * 5 + 22 + x, y + h - 32, 5, 32);
			g.drawImage(game.talkSideImage, x + j * 5, y + h - 64, 20);
			g.setClip(x + w / 2 + 25 + j * 5, y + h - 32, 5, 32);
			g.drawImage(game.talkSideImage, x + w / 2 - 27 - 26 + j * 5, y + h - 64, 20);
			g.setClip(j * 5 + 22 + x, y, 5, 32);
			g.drawImage(game.talkSideImage, x + j * 5, y, 20);
			g.setClip(x + w / 2 + 25 + j * 5, y, 5, 32);
			g.drawImage(game.talkSideImage, x + w / 2 - 27 - 26 + j * 5, y, 20);
		}
		g.setClip(x, y, 22, 32);
		g.drawImage(game.talkSideImage, x, y, 20);
		g.setClip(x + w - 22, y, 22, 32);
		g.drawImage(game.talkSideImage, x + w, y, 24);
		g.setClip(x + w / 2 - 25, y, 50, 32);
		g.drawImage(game.talkSideImage, x + w / 2 - 25 - 27, y, 20);
		g.setClip(x, y + h - 32, 22, 32);
		g.drawImage(game.talkSideImage, x, y + h - 64, 20);
		g.setClip(x + w - 22, y + h - 32, 22, 32);
		g.drawImage(game.talkSideImage, x + w, y + h - 64, 24);
		g.setClip(x + w / 2 - 25, y + h - 32, 50, 32);
		g.drawImage(game.talkSideImage, x + w / 2 - 25 - 27, y + h - 64, 20);
		// Restores the full-screen clip so later drawing is not cut to the last piece.
		g.setClip(0, 0, 240, 320);
	}


	
	/**
	 * Direction 0 and 2 open to the right, 1 and 3 to the left; 2 and 3 are double width and draw
	 * tile2 too unless single is set. It returns early when GameCanvas.verifyKey8() is true.
	 */
	public void drawTabBubble(Graphics g, int x, int y, int direction, FrameAnimation sprite, int tile1, int tile2, boolean single)
	{
		if (GameCanvas.verifyKey8()) return;
		switch (direction) {
		case 0:
			g.setClip(x + 11, y - 19, 29, 17);
			g.drawImage(bubbleImage, x + 11, y - 19, 20);
			g.setClip(x + 9, y - 3, 3, 3);
			g.drawImage(bubbleImage, x + 9 - 29, y - 3, 20);
			sprite.drawTile(g, x + 13, y - 17, tile1);
			break;
		case 1:
			g.setClip(x - 19, y - 19, 29, 17);
			g.drawImage(bubbleImage, x - 19, y - 19, 20);
			g.setClip(x + 9, y - 3, 3, 3);
			g.drawImage(bubbleImage, x + 9 - 29, y - 6, 20);
			sprite.drawTile(g, x - 17, y - 17, tile1);
			break;
		case 2:
			g.setClip(x + 11, y - 19, 29, 17);
			g.drawImage(bubbleImage, x + 11, y - 19, 20);
			g.setClip(x + 11 + 28, y - 19, 28, 17);
			g.drawImage(bubbleImage, x + 11 + 27, y - 19, 20);
			g.setClip(x + 9, y - 3, 3, 3);
			g.drawImage(bubbleImage, x + 9 - 29, y - 3, 20);
			sprite.drawTile(g, x + 13, y - 17, tile1);
			if (!single) {
				sprite.drawTile(g, x + 13 + 27, y - 17, tile2);
			}
			break;
		case 3:
			g.setClip(x - 17 - 29, y - 19, 29, 17);
			g.drawImage(bubbleImage, x - 17 - 29, y - 19, 20);
			g.setClip(x - 18, y - 19, 28, 17);
			g.drawImage(bubbleImage, x - 19, y - 19, 20);
			g.setClip(x + 9, y - 3, 3, 3);
			g.drawImage(bubbleImage, x + 9 - 29, y - 6, 20);
			sprite.drawTile(g, x - 17 - 27, y - 17, tile1);
			if (!single) {
				sprite.drawTile(g, x - 17, y - 17, tile2);
	}
			break;
		}
	}


	
	/**
	 * Four help topics 40 pixels apart, with the cursor image to the left of the selected one.
	 */
	private void drawHelpMenu(Graphics g)
	{
		drawBackground(g);
		drawOutlinedText(g, 120, 20, "游  戏  帮  助", 65280, 255, 17);
		for (int i = 0; i < 4; i++) {
			if (cursorIndex == i)
				g.drawImage(menuCursor, 75, 60 + 40 * i, 20);
			helpSprite.drawTile(g, 95, 60 + 40 * i, i);
		}
		game.drawCounters(g, -1, 2);
	}


	
	// splash countdown: resources are loaded a few at a time on specific ticks
	private void drawSplash(Graphics g) {
		// Ticks 60 to 41 show the small logo, 40 to 21 the big logo with bars growing from 30
		// down, and 20 to 1 the game image with bars shrinking away (level 20 - t).
		if (splashTimer > 40) {
			g.setColor(16777215);
			g.fillRect(0, 0, 240, 320);
			g.drawImage(logoSmall, 120, 160, 3);
		} else if (splashTimer > 20) {
			g.setColor(255, 255, 255);
			g.fillRect(0, 0, 240, 320);
			g.drawImage(logoBig, 120, 160, 3);
			if (splashTimer < 31) {
				drawBars(g, 16777215, 40 - splashTimer, 11, 0);
			}
		} else if (splashTimer > 0) {
			g.drawImage(gameImage, 120, 0, 17);
			drawBars(g, 16777215, 20 - splashTimer, 11, 1);
		}
		// Each load runs once because the timer only falls, from 55 down to 5; each logo is
		// dropped only after the ticks that draw it, and gameImage is loaded at 32, before it is
		// first drawn at 20.
		switch (splashTimer) {
			case 5:
				game.initManagers();
				break;
			case 10:
				game.initPlayerSprite();
				break;
			case 12:
				helpSprite = new FrameAnimation(GameCanvas.loadImage("/images/help.png"), 49, 14);
				scrollArrow = new FrameAnimation(GameCanvas.loadImage("/images/scroll_arrows.png"), 9, 8);
				break;
			case 15:
				menuCursor = GameCanvas.loadImage("/images/menu5.png");
				menuTextSprite = new FrameAnimation(GameCanvas.loadImage("/images/game_menu.png"), 33, 11);
				menuCursorSprite = new FrameAnimation(GameCanvas.loadImage("/images/gamemenu.png"), 41, 15);
				break;
			case 18:
				if (logoBig != null) {
					logoBig = null;
				}
				GameCanvas.gcAndSleep(40);
				break;
			case 21:
				menuSpriteSmall = new FrameAnimation(GameCanvas.loadImage("/images/menu4.png"), 10, 13);
				menuSprite = new FrameAnimation(GameCanvas.loadImage("/images/menu0.png"), 21, 59);
				break;
			case 25:
				menuBackground = GameCanvas.loadImage("/images/menu1.png");
				break;
			case 28:
				game.loadGame(1, false);
				break;
			case 30:
				game.initLayout();
				break;
			case 32:
				gameImage = GameCanvas.loadImage("/images/game.png");
				break;
			case 35:
				GameCanvas.startMusic();
				break;
			case 38:
				if (logoSmall != null) {
					logoSmall = null;
				}
				break;
			case 45:
				game.initGameData();
				break;
			case 55:
				game.loadTalkImages();
				break;
			default:
				break;
		}
		if (splashTimer > 0) {
			splashTimer--;
		}
		// When the count reaches 0, the title menu takes over from the splash.
		if (splashTimer == 0) {
			menuState = 0;
			cursorIndex = 0;
		}
	}


	
	/**
	 * Leaves the menu for game phase 0, clearing talk, battle-end and message state; it does
	 * nothing when GameCanvas.verifyKey6() is true.
	 */
	private void resetToMenu() {
		if (GameCanvas.verifyKey6()) return;
		menuState = 0;
		GameCanvas.inTalk = false;
		GameCanvas.battleEnded = false;
		game.clearMessages();
		GameCanvas.phase = 0;
	}


	
	public void onKeyEvent(int keyCode) 
	{
		switch (keyCode) {
			case SOFT_LEFT:
			case GAME_FIRE: 
				updateMenu();
				break;
			case GAME_LEFT: 
			case GAME_UP: 
				moveCursor((byte)-1);
				break;
			case GAME_DOWN: 
			case GAME_RIGHT: 
				moveCursor((byte)1);
				break;
			case SOFT_RIGHT: 
				// Right-soft closes the text page and returns to the about source (state 0) or the
				// help list (state 3) with the cursor restored; the page stays open if menuState
				// is 8.
				if (subMenuOpen) {
					if (pendingAction == 1) {
						menuState = 0;
						cursorIndex = savedCursor;
					} else if (pendingAction == 2) {
						menuState = 3;
						cursorIndex = savedCursor;
					}
					pendingAction = 0;
					GameCanvas.inTalk = false;
					if (menuState != 8) {
						game.clearMessages();
						subMenuOpen = false;
					}
					break;
				}

					switch (menuState) {
					// Right-soft in the in-game menu opens the bottom menu.
					case 0: 
						if (actionActive) {
							menuState = 9;
							cursorIndex = 0;
						}
						break;

					// Returns the cursor to the help entry, which is row 4 in the in-game menu and
					// row 3 on the title.
					case 3: 
						menuState = 0;
						if (actionActive) {
							cursorIndex = 4;
						} else {
							cursorIndex = 3;
						}
						break;

					case 5: 
						menuState = 0;
						cursorIndex = savedCursor;
						break;

					// Leaving the bottom menu frees its two images and restarts music when it is
					// enabled.
					case 9: 
						cursorIndex = 0;
						if (GameMenuScreen.musicOn) {
							GameCanvas.startMusic();
						}
						shieldIcon = null;
						bubbleImage = null;
						menuState = 0;
						GameCanvas.phase = 0;
						break;

					// The sound choice is applied only on right-soft; fire does nothing here
					// because updateMenu has no state 1 case.
					case 1: 
						if (cursorIndex == 0) {
							musicOn = true;
							GameCanvas.startMusic();
						} else {
							musicOn = false;
							GameCanvas.stopMusic();
						}
						menuState = 0;
						cursorIndex = savedCursor;
						break;

					case 6: 
						if (musicOn) {
							GameCanvas.startMusic();
						}
						cursorIndex = 0;
						GameCanvas.musicOn = true;
						GameCanvas.phase = 0;
						break;

					// Three levels of back-out: a pending prompt returns to the game, a prompt
					// from the list returns to the list, and the list itself returns to the
					// in-game menu.
					case 12: 
						if (smsPending) {
							GameCanvas.battleEnded = false;
							resetToMenu();
							smsPending = false; 
						} else if (smsFailed) {
							smsFailed = false;
						} else {
							menuState = 0;
							GameCanvas.inTalk = false;
							game.clearMessages();
							actionActive = true;
							cursorIndex = 0;
						}
						textShown = false;
						break;

					// Frees the ship art and returns to the bottom menu with the cursor on the
					// shield slot.
					case 7: 
						shipBackground = null;
						shipSprite = null;
						shipCursorSprite = null;
						menuState = 9;
						cursorIndex = 6;
						break;

					default:
						break;
				}
				break;
		}
	}


	
	public void clearImages()
	{
		gameImage = null;
		menuBackground = null;
		menuSprite = null;
	}


	
	/**
	 * Marks the game as running and hands control to the loading phase, with -3 as a state no
	 * screen draws.
	 */
	private void openConfirm()
	{
		actionActive = true;
		menuState = -3;
		game.setPhase(PHASE_LOADING);
	}

	

	/**
	 * Wraps with (cursor + direction + size) % size so Java's signed remainder never goes
	 * negative: cursor 0 moving -1 in four rows gives 3.
	 */
	private void moveCursor(byte direction) 
	{
		if (subMenuOpen) {
			game.scrollList(direction);
			return;
		}
		
		byte menuSize = 1;
		switch (menuState) {
			case 0: 
				if (actionActive) {
					menuSize = 7;
				} else {
					// without a saved game the "continue" entry (index 1) is skipped
					if (!game.loadGame(0, true)) {
						cursorIndex = (byte) ((cursorIndex + direction + 6) % 6);
						if (cursorIndex == 1 && direction == 1) {
							cursorIndex++;
						} else if (cursorIndex == 1 && direction == -1) {
							cursorIndex--;
						}
						return;
					}
					cursorIndex = (byte) ((cursorIndex + direction + 6) % 6);
					return;
				}
				break;
			case 1: 
				menuSize = 2;
				break;
			case 3: 
				menuSize = 4;
				break;
			case 7: 
				// The fourth ship destination is reachable only on level 10.
				menuSize = (GameCanvas.currentLevel == 10) ? (byte) 4 : (byte) 3;
				break;
			case 9: 
				menuSize = GameMenuScreen.shieldActive ? (byte) 7 : (byte) 6;
				break;
			case 12: 
				if (textShown) {
					game.scrollList(direction);
				}
				if (!smsFailed && !textShown) {
					if (GameMenuScreen.doubleExpActive) {
						// Feature 0 is skipped once owned: moving down from 4 wraps to 0 and is
						// pushed to 1, and moving up from 1 also lands on 0 and is pushed back to
						// 1.
						selectedFeature = (byte)((selectedFeature + direction + 5) % 5);
						if (selectedFeature == 0) {
							selectedFeature = 1;
						}
					 } else {
						 selectedFeature = (byte)((selectedFeature + direction + 5) % 5);
					 }
				}
				return;
			default:
				break;
		}
		cursorIndex = (byte)((cursorIndex + direction + menuSize) % menuSize);
	}






}
