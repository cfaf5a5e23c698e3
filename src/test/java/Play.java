import java.util.function.BooleanSupplier;

// Steps shared by the event tests: a new game, placing the hero, walking through exits, talks and battles.
class Play {
    // From the title menu: New game, then the first scene.
    static void newGame() {
        GameHarness.title();
        GameHarness.press(GameHarness.FIRE);
        // A new game starts on scene 0.
        waitScene(0);
    }

    static void waitScene(int scene) {
        GameHarness.waitFor("scene " + scene, 20000, () -> GameCanvas.phase == 0 && GameCanvas.currentLevel == scene);
    }

    // Puts the hero on tile x, y of the scene shown (to save walking).
    static void place(int x, int y) {
        GameCanvas.playerCol = x;
        GameCanvas.playerRow = y;
        // rebuild centres the view on the new tile. Setting the tile does not walk, so no event
        // fires.
        GameCanvas.worldMap.rebuild();
    }

    // From the exit tile x, y walks off the map with key and waits for scene.
    static void exit(int x, int y, int key, int scene) {
        place(x, y);
        // One press from an exit tile walks off the map.
        GameHarness.press(key);
        waitScene(scene);
    }

    // Walks into the person at key's side of x, y and waits for the talk.
    static void talk(int x, int y, int key) {
        place(x, y);
        GameHarness.press(key);
        waitTalk();
    }

    // Waits for a talk and gives it a moment on the screen, as a player reads before pressing.
    static void waitTalk() {
        GameHarness.waitFor("a talk", 10000, () -> GameCanvas.inTalk);
        // The 300 ms pause stands for the player's reading time.
        GameHarness.sleep(300);
    }

    // The text lines on the screen (a talk page, the quest log, a purchase prompt).
    static String shown() {
        Object[] lines = canvas().entries.toArray();
        String s = "";
        for (Object line : lines) {
            s += line;
        }
        return s;
    }

    static GameCanvas canvas() {
        return (GameCanvas) GameMIDlet.instance.canvas;
    }

    // Fire ends the talk.
    static void endTalk() {
        GameHarness.press(GameHarness.FIRE);
        GameHarness.waitFor("the talk to end", 5000, () -> !GameCanvas.inTalk);
    }

    // A boss battle: attack until the result, then back to the scene.
    static void winBattle(int scene) {
        GameHarness.waitFor("the battle", 20000, () -> GameCanvas.phase == 3 && BattleScreen.phase == 1);
        // Attack 999 ends the fight in one blow.
        GameCanvas.fightUI.stats[4] = 999;
        GameHarness.press(GameHarness.FIRE);
        GameHarness.waitFor("the win", 20000, () -> BattleScreen.phase == 6 && GameCanvas.fightUI.outcome == 1);
        GameHarness.press(GameHarness.FIRE);
        waitScene(scene);
    }

    // Presses the key and waits for what it should bring.
    static void key(int code, String what, BooleanSupplier then) {
        GameHarness.press(code);
        GameHarness.waitFor(what, 8000, then);
    }

    // Presses down until the menu's cursor is on entry i.
    static void cursorTo(int i) {
        // There is no time limit: this loops for as long as entry i never comes up.
        while (GameMenuScreen.cursorIndex != i) {
            GameHarness.press(GameHarness.DOWN);
        }
    }
}
