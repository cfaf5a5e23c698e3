/*
 * Runs the bag and shop screens, keeping counts for 28 item kinds, four equipment slots and six
 * skill flags. The mode field picks the page: 0 equipment, 2 skills and 3 owned items are lists,
 * while 1 status and 4 quest text go through the game's text box. changeMode must follow a change
 * of mode, because it rebuilds the static listItems and resets the cursor that drawing and key
 * handling index with. onKeyReleased drives the bag pages, and onKeyPressed drives the buy and
 * sell lists, where game.phase 4 means buying.
 */
import javax.microedition.lcdui.Graphics;

public class ItemMenu implements GameConstants {

	public boolean active;
	/**
	 * Holds indices into the item or skill tables for the list now shown; cursor is an index into
	 * this array.
	 */
	public static int[] listItems;
	public static int questIndex;
	private int originX;
	private int originY;
	private int panelWidth;
	private int panelHeight;
	private int listSize;
	/**
	 * Holds the item index worn in each slot, or -1 for an empty slot.
	 */
	public int[] equippedSlots;
	public int[] itemCounts;
	public int[] skillSlots;
	private GameCanvas game;
	private FrameAnimation titleBar;
	private FrameAnimation productIcon;
	public static FrameAnimation bagTitle;
	public static FrameAnimation bagIcon;
	private FrameAnimation goldIcon;
	/**
	 * cursor is an absolute list index, and scrollOffset is the first of at most five visible
	 * rows.
	 */
	public int cursor;
	public int scrollOffset;
	public int mode;
	public static String separator;

	public void loadItems() {
		// Points listItems at the shop's own array, so the buy list shows those item indices.
		listItems = GameCanvas.gameData.shopItems;
	}

	/**
	 * Starts a fresh inventory: no items, every slot empty, and only the first three skills
	 * listed.
	 */
	public void reset() {
		itemCounts = null;
		itemCounts = new int[28];
		equippedSlots = (new int[] {
			-1, -1, -1, -1
		});
		skillSlots = (new int[] {
			1, 1, 1, 0, 0, 0
		});
	}

	public ItemMenu(GameCanvas game) {
		active = false;
		originX = 40;
		originY = 0;
		panelWidth = 160;
		panelHeight = 170;
		equippedSlots = new int[4];
		itemCounts = new int[28];
		cursor = 0;
		mode = 0;
		scrollOffset = 0;
		this.game = game;
		titleBar = new FrameAnimation(GameCanvas.loadImage("/images/aa.png"), 83, 13);
		productIcon = new FrameAnimation(GameCanvas.loadImage("/images/product.png"), 23, 23);
		bagTitle = new FrameAnimation(GameCanvas.loadImage("/images/bagtitle.png"), 25, 13);
		bagIcon = new FrameAnimation(GameCanvas.loadImage("/images/bagtitle2.png"), 23, 23);
		goldIcon = new FrameAnimation(GameCanvas.loadImage("/images/gold.png"), 15, 11);
	}

	private void drawGold(Graphics g, int x, int y) {
		g.setColor(0xffffff);
		g.drawString("\u91D1\u94B1:", x, y, 20);
		game.drawNumber(g, GameCanvas.gold, x + 50, y + 5, 0, 1, true);
	}

	/**
	 * Returns the worn item to the bag, empties the slot and recomputes stats; the slot must hold
	 * an item, because -1 would index outside itemCounts.
	 */
	private boolean unequipSlot(int slot) {
		itemCounts[equippedSlots[slot]]++;
		equippedSlots[slot] = -1;
		game.fightUI.recalcStats();
		return true;
	}

	/**
	 * Column 5 of itemStats is the unit price. addItem is only tried when there is enough gold,
	 * and gold is only taken when it succeeds: 30 × 2 = 60 against 50 gold returns false.
	 */
	private boolean buyItem(int index, int count) {
		int cost = GameCanvas.gameData.itemStats[index][5] * count;
		if (cost <= GameCanvas.gold && addItem(index, count)) {
			GameCanvas.gold -= cost;
			return true;
		}
		return false;
	}

	/**
	 * Returns the indices in [start, end) whose value is above zero, counting first so the array
	 * is exactly sized: {0, 2, 0, 1} gives {1, 3}. When verifyKey8 returns true, the result is
	 * null.
	 */
	public int[] collectNonZero(int[] source, int start, int end) 
	{
		if (GameCanvas.verifyKey8())
		{
			return null;
		}
		int count = 0;
		for (int i = start; i < end; i++)
		{
			if (source[i] > 0)
			{
				count++;
			}
		}
		int[] result = new int[count];
		int index = 0;
		for (int i = start; i < end; i++) 
		{
			if (source[i] > 0)
			{
				result[index++] = i;
			}
		}

		return result;
	}

	public void draw(Graphics g) {
		game.drawHud(g);
		switch (this.mode) {
			case 0:
				drawEquipList(g);
				break;
			case 1:
				drawPanel(g, false, 0, 0, 0);
				g.setColor(0);
				game.drawTextList(g, originX + 5, originY + 28);
				game.drawCounters(g, -1, 2);
				break;
			case 3:
				drawItemList(g);
				break;
			case 2:
				drawSkillList(g);
				break;
			case 4:
				drawPanel(g, false, 0, 0, 0);
				g.setColor(0);
				game.drawTextList(g, originX + 5, originY + 28);
				game.drawCounters(g, -1, 2);
				break;
			default:
				break;
		}
		bagTitle.drawTile(g, originX + panelWidth / 2 - 13, 10, mode + 1);
	}

	/**
	 * The cost line appears only for an owned item; drawCounters gets 1 in that case and -1
	 * otherwise, including when the list is empty.
	 */
	private void drawItemList(Graphics g) {
		drawList(g, 0, cursor, scrollOffset, listItems);
		if (cursor < listItems.length && itemCounts[listItems[cursor]] > 0) {
			drawItemCost(g, listItems[cursor], 0);
		}
		if (cursor < listItems.length && listItems.length > 0 && itemCounts.length > 0) {
			if (itemCounts[listItems[cursor]] == 0) {
				game.drawCounters(g, -1, 2);
				return;
			} 
			else {
				game.drawCounters(g, 1, 2);
				return;
			}
		} 
		else {
			game.drawCounters(g, -1, 2);
			return;
		}
	}

	private void drawEquipList(Graphics g) {
		drawPanel(g, false, cursor, cursor, 4);
		for (int i = 0; i < GameCanvas.gameData.equipCategories.length; i++) {
			if (cursor == i) {
				g.drawImage(GameCanvas.menuScreen.menuCursor, originX + 1, originY + i * 24 + 34, 20);
				g.setColor(6829083);
			} 
			else {
				g.setColor(24206);
			}
			g.drawString(GameCanvas.gameData.equipCategories[i], originX + 22, originY + i * 24 + 32, 20);
			String name = equippedSlots[i] < 0 ? "\u65E0" : GameCanvas.gameData.itemNames[equippedSlots[i]];
			g.drawString(name, originX + panelWidth - 10, originY + i * 24 + 32, 24);
			if (i == cursor && equippedSlots[i] >= 0) {
				drawItemCost(g, equippedSlots[i], 0);
			}
		}
		if (equippedSlots[cursor] >= 0) {
			game.drawCounters(g, 1, 2);
		} 
		else {
			game.drawCounters(g, -1, 2);
		}
	}

	public void drawBuyList(Graphics g) {
		drawList(g, 2, cursor, scrollOffset, listItems);
		if (cursor < listItems.length) {
			drawItemCost(g, listItems[cursor], 1);
		}
		game.drawCounters(g, 1, 2);
		bagTitle.drawTile(g, 107, 10, 9);
		drawGold(g, 90, 270);
	}

	/**
	 * Picks the product icon from the item index: 0 to 19 in groups of five give 0 to 3 (item 13
	 * gives 2), 20–22 give 4, 23–25 give 5, 26 gives 6, and higher indices give 7.
	 */
	public void drawItemCost(Graphics g, int itemIndex, int mode) {
		int costCount = 0;
		int iconIndex;
		if (itemIndex < 20) {
			iconIndex = itemIndex / 5;
		} 
		else if (itemIndex < 23) {
			iconIndex = 4;
		} 
		else if (itemIndex < 26) {
			iconIndex = 5;
		} 
		else if (itemIndex == 26) {
			iconIndex = 6;
		} 
		else {
			iconIndex = 7;
		}
		g.setColor(0xffffff);
		bagIcon.drawTile(g, 21, 295, 0);
		productIcon.drawTile(g, 21, 295, iconIndex);
		if (itemIndex == 26) {
			titleBar.drawTile(g, 45, 295, 0);
		} 
		else if (itemIndex == 27) {
			titleBar.drawTile(g, 45, 295, 1);
		} 
		else {
			// Each non-zero stat among columns 0 to 4 takes the next 50-pixel column, so stats 1
			// and 3 land at x 50 and 100.
			for (int statIndex = 0; statIndex < 5; statIndex++) {
				if (GameCanvas.gameData.itemStats[itemIndex][statIndex] != 0) {
					goldIcon.drawTile(g, 50 + 50 * costCount, 307, statIndex);
					game.drawNumber(g, GameCanvas.gameData.itemStats[itemIndex][statIndex], 66 + 50 * costCount, 308, 0, 3, true);
					costCount++;
				}
			}

		}
		// mode 1 shows the full price, any other positive mode half of it
		if (mode > 0) {
			// Mode 0 never reaches this point and shows no price; the sell list passes 2, where
			// integer halving turns a price of 15 into 7.
			goldIcon.drawTile(g, 180, 307, 5);
			int price;
			if (mode != 1) {
				price = GameCanvas.gameData.itemStats[itemIndex][5] / 2;
			} 
			else {
				price = GameCanvas.gameData.itemStats[itemIndex][5];
			}
			game.drawNumber(g, price, 192, 308, 0, 2, true);
		}
	}

	public void drawSellList(Graphics g) {
		drawList(g, 0, cursor, scrollOffset, listItems);
		if (cursor < listItems.length) {
			drawItemCost(g, listItems[cursor], 2);
		}
		game.drawCounters(g, 1, 2);
		bagTitle.drawTile(g, 107, 10, 8);
		drawGold(g, 90, 270);
	}

	/**
	 * Draws the panel frame, then copies a 3-pixel strip of the talk-side image twice, 80 pixels
	 * apart, as a divider before restoring the full clip.
	 */
	private void drawPanel(Graphics g, boolean scrollbar, int currentIndex, int viewStart, int viewCount) {
		game.menuScreen.drawFrame(g, originX, originY, panelWidth, panelHeight);
		g.setClip(originX + 4, originY + 24, panelWidth - 8, 3);
		g.drawImage(GameCanvas.talkSideImage, originX, originY - 40, 20);
		g.drawImage(GameCanvas.talkSideImage, originX + 80, originY - 40, 20);
		g.setClip(0, 0, 240, 320);
		if (scrollbar) {
			g.setColor(55279);
			g.fillRect(originX + panelWidth - 20, originY + 26, 2, panelHeight - 30);
			g.setColor(3289618);
			g.fillRect(originX + panelWidth - 20 + 3, originY + 32, 6, panelHeight - 40);
			// The track is 170 - 40 = 130 pixels. With 10 items and viewStart 4, the thumb starts
			// 52 pixels down and is 13 high; drawList passes the cursor as viewStart.
			if (viewCount > 3) 
			{
				g.setColor(9408355);
				g.fillRect(originX + panelWidth - 20 + 3, originY + 32 + (panelHeight - 40) * viewStart / viewCount, 6, (panelHeight - 40) / viewCount);
			}
		}
	}

	/**
	 * Joins six stat and gold lines with the two-character string "/n" and passes showText a line
	 * count of (170 - 60) / lineSpacing, which is 5 when lineSpacing is 22.
	 */
	private void drawStatus() {
		String message = "";
		String line1 = "\u751F\u547D\uFF1A" + game.fightUI.stats[0] + separator + game.fightUI.stats[2];
		String line2 = "\u9B54\u6CD5\uFF1A" + game.fightUI.stats[1] + separator + game.fightUI.stats[3];
		String line3 = "\u7269\u653B\uFF1A" + game.fightUI.stats[4];
		String line4 = "\u9B54\u653B\uFF1A" + game.fightUI.stats[5];
		String line5 = "\u9632\u5FA1\uFF1A" + game.fightUI.stats[6];
		String line6 = "\u91D1\u5E01\uFF1A" + GameCanvas.gold;
		String line = "/n";
		String[] lines = new String[] {line1, line2, line3, line4, line5, line6};
		for (int i = 0; i < lines.length; i++) {
			message = message + lines[i] + line;
		}
		game.showText(message, panelWidth - 10, (panelHeight - 60) / game.lineSpacing);
	}

	/**
	 * Skill 5 shows two title tiles; every other skill shows its skillCosts and skillPowers
	 * numbers.
	 */
	private void drawSkillList(Graphics g) {
		drawList(g, 1, cursor, scrollOffset, listItems);
		if (cursor < listItems.length) {
			bagIcon.drawTile(g, 21, 295, 0);
			game.fightUI.itemSprite.drawTile(g, 21, 295, listItems[cursor]);
			g.setColor(0xffffff);
			if (listItems[cursor] == 5) {
				titleBar.drawTile(g, 50, 290, 2);
				titleBar.drawTile(g, 50, 302, 3);
			}
			else {
				goldIcon.drawTile(g, 50 - 5, 295 + 5, 2);
				game.drawNumber(g, GameCanvas.gameData.skillCosts[listItems[cursor]], 50 + 12, 300, 0, 3, true);
				goldIcon.drawTile(g, 100, 295 + 5, 1);
				game.drawNumber(g, GameCanvas.gameData.skillPowers[listItems[cursor]], 50 + 66, 300, 0, 3, true);
			}
		}
		game.drawCounters(g, -1, 2);
	}

	/**
	 * Columns 0 and 1 of itemStats restore stats 0 and 1. The count drops without a check, so
	 * callers must ensure the item is owned, as confirmAction does.
	 */
	public void useItem(int itemIndex) {
		if (GameCanvas.gameData.itemStats[itemIndex][0] != 0) {
			game.fightUI.restoreStat(0, GameCanvas.gameData.itemStats[itemIndex][0]);
		}
		if (GameCanvas.gameData.itemStats[itemIndex][1] != 0) {
			game.fightUI.restoreStat(1, GameCanvas.gameData.itemStats[itemIndex][1]);
		}
		itemCounts[itemIndex]--;
	}

	/**
	 * The slot is itemIndex / 5, so item 12 goes to slot 2; an item already worn there is returned
	 * to the bag first.
	 */
	private boolean equipItem(int itemIndex) {
		int slot = itemIndex / 5;
		if (equippedSlots[slot] == -1) {
			equippedSlots[slot] = itemIndex;
			itemCounts[itemIndex]--;
		}
		else {
			itemCounts[equippedSlots[slot]]++;
			equippedSlots[slot] = itemIndex;
			itemCounts[itemIndex]--;
		}
		game.fightUI.recalcStats();
		return true;
	}

	/**
	 * Each count is capped at 999, and an addition that would pass it is refused whole: 998 plus 2
	 * returns false.
	 */
	public boolean addItem(int itemIndex, int count) {
		if (itemCounts[itemIndex] + count > 999)
		{
			return false;
		}
		itemCounts[itemIndex] += count;
		return true;
	}

	/**
	 * The equipment page wraps, so with four categories, up from 0 gives (0 - 1 + 4) % 4 = 3. Item
	 * and skill pages stop at the ends through scroll, and text pages scroll the game's text.
	 */
	private void moveCursor(int direction) {
		listSize = 1;
		switch (mode) 
		{
			case 0:
				listSize = GameCanvas.gameData.equipCategories.length;
				cursor = (cursor + direction + listSize) % listSize;
				break;
			case 1:
				game.scrollList(direction);
				break;
			case 3:
				scroll(direction);
				break;
			case 4:
				game.scrollList(direction);
				break;
			case 2:
				scroll(direction);
				break;
			default:
				break;
		}
	}

	public void onKeyReleased(int key) {
		switch (key) 
		{
			case KEY_UP:
				moveCursor(-1);
				break;
			case GAME_DOWN:
				moveCursor(1);
				break;
			// Closing the bag clears the text box. The quest page returns to play phase 0 and
			// restarts music if it is on; other pages return to menu phase 1 at state 9 and drop
			// the skill sheet.
			case SOFT_RIGHT:
				game.entries.removeAllElements();
				GameCanvas.inTalk = false;
				game.clearMessages();
				if (mode == 4) 
				{
					GameMenuScreen.menuState = 0;
					GameMenuScreen.cursorIndex = 0;
					if (game.menuScreen.musicOn)
					{
						game.startMusic();
					}
					game.menuScreen.shieldIcon = null;
					game.menuScreen.bubbleImage = null;
					game.phase = 0;
				}
				else 
				{
					game.fightUI.itemSprite = null;
					GameMenuScreen.menuState = 9;
					game.phase = 1;
				}
				break;
			case SOFT_LEFT:
				confirmAction();
				break;
			default:
				break;
		}
	}

	/**
	 * Handles keys for the shop lists; SOFT_RIGHT resets the list position and returns to play.
	 */
	public void onKeyPressed(int key) {
		switch (key) 
		{
			case GAME_DOWN:
				scroll(1);
				break;
			case KEY_UP:
				scroll(-1);
				break;
			case SOFT_RIGHT:
				cursor = 0;
				scrollOffset = 0;
				game.setPhase(PHASE_PLAY);
				break;
			case SOFT_LEFT:
				if (game.phase == 4) {
					buyItem(listItems[cursor], 1);
				} 
				else if (listItems.length > 0) {
					sellItem(listItems[cursor], 1);
					rebuildList();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Mode 2 loads the skill sheet into fightUI.itemSprite, which drawSkillList draws from. Modes
	 * 1 and 4 fill the text box, and any other mode keeps the current listItems.
	 */
	public void changeMode() {
		listSize = 1;
		if (mode == 3) 
		{
			listItems = collectNonZero(itemCounts, 0, itemCounts.length);
		}
		else if (mode == 2) 
		{
			game.fightUI.itemSprite = new FrameAnimation(GameCanvas.loadImage("/images/skill.png"), 23, 23);
			listItems = collectNonZero(skillSlots, 0, skillSlots.length);
		}
		cursor = 0;
		scrollOffset = 0;
		if (mode == 1) {
			drawStatus();
		}
		if (mode == 4) {
			game.showText(GameCanvas.gameData.questDialogues[questIndex], panelWidth - 20, (panelHeight - 60) / game.lineSpacing);
		}
	}

	public void rebuildList() {
		listItems = collectNonZero(itemCounts, 0, itemCounts.length);
	}

	private void sellItem(int itemIndex, int count) {
		if (itemCounts[itemIndex] > 0) 
		{
			GameCanvas.gold += GameCanvas.gameData.itemStats[itemIndex][5] / 2 * count;
			itemCounts[itemIndex] -= count;
		}
	}

	/**
	 * The mode argument hides the field: 0 lists owned items with counts, 1 lists skill names
	 * centred (anchor 17 is TOP | HCENTER) and recolours those whose skillPowers exceed stats[1],
	 * and 2 lists items with counts even when a count is zero.
	 */
	public void drawList(Graphics g, int mode, int currentIndex, int viewStart, int[] items) 
	{
		drawPanel(g, true, currentIndex - viewStart, currentIndex, items.length);
		g.setColor(0);
		// at most five rows are visible at once
		int end;
		if (items.length - viewStart >= 5) 
		{
			end = 5 + viewStart;
		} 
		else 
		{
			end = items.length;
		}
		for (int i = viewStart; i < end; i++) 
		{
			if (currentIndex == i) 
			{
				g.drawImage(GameCanvas.menuScreen.menuCursor, originX + 2, originY + (currentIndex - viewStart) * 24 + 34, 20);
				g.setColor(6829083);
			} 
			else 
			{
				g.setColor(24206);
			}
			if (mode == 0 && itemCounts[items[i]] > 0) 
			{
				g.drawString(GameCanvas.gameData.itemNames[items[i]], originX + 22, originY + (i - viewStart) * 24 + 32, 20);
				g.drawString(String.valueOf(itemCounts[items[i]]), originX + panelWidth - 22, originY + (i - viewStart) * 24 + 32, 24);
			}
			if (mode == 1) {
				if (game.fightUI.stats[1] < GameCanvas.gameData.skillPowers[items[i]]) {
					g.setColor(2704714);
				}
				g.drawString(GameCanvas.gameData.skillNames[items[i]], originX + (panelWidth - 20) / 2, originY + (i - viewStart) * 24 + 32, 17);
			}
			if (mode == 2) {
				g.drawString(GameCanvas.gameData.itemNames[items[i]], originX + 22, originY + (i - viewStart) * 24 + 32, 20);
				g.drawString(String.valueOf(itemCounts[items[i]]), originX + panelWidth - 22, originY + (i - viewStart) * 24 + 32, 24);
			}
		}
	}

	/**
	 * Keeps the cursor inside the list and the five-row window: going down from cursor 4 with
	 * offset 0 gives cursor 5, and since 5 - 0 >= 5 the offset moves to 1.
	 */
	private void scroll(int direction) 
	{
		if (direction != -1 && direction != 1) {
			return;
		}
		listSize = listItems.length;
		if (direction == -1 && cursor > 0) 
		{
			cursor--;
			if (cursor - scrollOffset < 0) 
			{
				scrollOffset--;
			}
		} 
		else if (direction == 1 && cursor < listSize - 1) 
		{
			cursor++;
			if (cursor - scrollOffset >= 5) 
			{
				scrollOffset++;
			}
		}
	}

	/**
	 * On the equipment page this empties the chosen slot through saveData. On the items page,
	 * indices below 20 are equipped, 27 is left alone and the rest are used, then the list is
	 * rebuilt so used-up items drop out.
	 */
	private void confirmAction() {
		switch (mode) 
		{
			case 0:
				if (equippedSlots[cursor] >= 0) 
				{
					game.saveData.unequipSlot(cursor);
				}
				break;
			case 3:
				if (listItems.length > 0 && itemCounts[listItems[cursor]] > 0) 
				{
					if (listItems[cursor] < 20) 
					{
						equipItem(listItems[cursor]);
					} 
					else if (listItems[cursor] != 27) 
					{
						useItem(listItems[cursor]);
					}
					if (mode == 3) 
					{
						listItems = collectNonZero(itemCounts, 0, itemCounts.length);
					}
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * Starts on the first quest dialogue and sets the text placed between stats 0 and 2, and
	 * between stats 1 and 3, in the status lines.
	 */
	static
	{
		questIndex = 0;
		separator = " / ";
	}
}
