import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// Job 11: the village elder gives a quest (the quest log moves on, the Mission notice blinks) and
// later teaches a skill.
public class QuestTest {
    @Test
    public void questLogAndSkill() {
        Play.newGame();
        Play.talk(6, 6, GameHarness.UP);
        Play.endTalk();
        // The quest index is polled rather than asserted, because it moves after the talk ends,
        // not while it is shown.
        GameHarness.waitFor("the quest", 5000, () -> ItemMenu.questIndex == 1);
        assertTrue(GameCanvas.flashActive);
        // the bag menu opens on the quest log while the notice blinks
        GameHarness.press(GameHarness.SOFT_LEFT);
        GameHarness.waitFor("the bag menu", 5000, () -> GameCanvas.phase == 1 && GameMenuScreen.menuState == 9);
        GameHarness.press(GameHarness.FIRE);
        GameHarness.waitFor("the quest log", 5000, () -> GameCanvas.phase == 2 && Play.shown().equals(GameData.questDialogues[1]));
        GameHarness.press(GameHarness.SOFT_RIGHT);
        GameHarness.waitFor("the scene", 5000, () -> GameCanvas.phase == 0);

        // back from the mountain with the bead (its guardian beaten: see StoryTest)
        ItemMenu.questIndex = 2;
        Play.talk(6, 6, GameHarness.UP);
        Play.endTalk();
        GameHarness.waitFor("the skill", 5000, () -> GameCanvas.saveData.skillSlots[3] == 1);
        assertEquals(3, ItemMenu.questIndex);
        assertTrue(GameCanvas.flashActive);
    }
}
