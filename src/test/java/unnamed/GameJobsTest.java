/*
 * Plays each screen of the game through the real MIDlet in MicroEmulator. Phone starts the MIDlet
 * and sends key codes, then polls until mainState or a canvas field reaches the expected value,
 * because the game loop runs on its own thread. Along the way the states seen are 0 at start, 15
 * for the sound question, 1 for the title and 2 for the menu, and Phone.screen paints frames to
 * see that they draw.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

import com.sseeds.davinci.GameMIDlet;

/* Each job of the game, played from the MIDlet with the phone's keys. */
public class GameJobsTest {

    /**
     * Left soft on the sound question turns the main music on; the digit 7 then leaves the title
     * for the six-item menu.
     */
    @Test
    public void startShowsTheLogoThenAsksForSoundThenTheTitleOpensTheMenu() {
        GameCanvas canvas = Phone.start();
        assertEquals(0, canvas.mainState);
        Phone.screen(canvas);
        Phone.waitFor(canvas, 15);
        Phone.screen(canvas);
        Phone.press(canvas, Phone.LEFT_SOFT);
        Phone.waitFor(canvas, 1);
        assertTrue(canvas.soundOn);
        assertTrue(canvas.sound.isPlaying(canvas.mainMusicId));
        Phone.screen(canvas);
        Phone.press(canvas, '7');
        Phone.waitFor(canvas, 2);
        assertEquals(6, canvas.menuCount);
        Phone.screen(canvas);
    }

    /**
     * UP from item 0 wraps to 5 and RIGHT from 5 wraps to 0. Left soft on item 2 toggles the music
     * and its label, to texts[83] plus texts[84] and back, without leaving state 2.
     */
    @Test
    public void menuMovesRoundAndItsSoundItemTogglesTheMusic() {
        GameCanvas canvas = Phone.startInMenu(false);
        assertFalse(canvas.sound.isPlaying(canvas.mainMusicId));
        Phone.press(canvas, Phone.UP);
        Phone.waitFor("wrap to the last item", () -> canvas.menuSelection == 5);
        Phone.press(canvas, Phone.RIGHT);
        Phone.waitFor("wrap to the first item", () -> canvas.menuSelection == 0);
        Phone.press(canvas, Phone.DOWN);
        Phone.press(canvas, Phone.DOWN);
        Phone.waitFor("sound item", () -> canvas.menuSelection == 2);
        String off = canvas.menuItems[2];
        Phone.press(canvas, Phone.LEFT_SOFT);
        Phone.waitFor("sound on", () -> canvas.soundOn);
        assertTrue(canvas.sound.isPlaying(canvas.mainMusicId));
        assertEquals(canvas.texts[83] + canvas.texts[84], canvas.menuItems[2]);
        Phone.press(canvas, Phone.LEFT_SOFT);
        Phone.waitFor("sound off", () -> !canvas.soundOn);
        assertFalse(canvas.sound.isPlaying(canvas.mainMusicId));
        assertEquals(off, canvas.menuItems[2]);
        assertEquals(2, canvas.mainState);
    }

    /**
     * Codes menu (13), then the list (3) titled 1/30 to 30/30 with its own music: LEFT from 1
     * wraps to 30, and ten RIGHTs go 30, 1, then on to 10.
     */
    @Test
    public void codesListTextAndPictureThenBackToTheMenu() {
        GameCanvas canvas = Phone.startInMenu(true);
        Phone.press(canvas, Phone.LEFT_SOFT);
        Phone.waitFor(canvas, 13);
        Phone.screen(canvas);
        Phone.press(canvas, Phone.LEFT_SOFT);
        Phone.waitFor(canvas, 3);
        assertEquals(canvas.texts[3] + " 1/30", canvas.codeTitle);
        assertTrue(canvas.sound.isPlaying(canvas.codesMusicId));
        assertFalse(canvas.sound.isPlaying(canvas.mainMusicId));
        Phone.press(canvas, Phone.LEFT);
        Phone.waitFor("the last code", () -> canvas.codeTitle.equals(canvas.texts[3] + " 30/30"));
        for (int i = 0; i < 10; i++) {
            Phone.press(canvas, Phone.RIGHT);
        }
        Phone.waitFor("code 10", () -> canvas.codeTitle.equals(canvas.texts[3] + " 10/30"));
        Phone.screen(canvas);
        // Left soft opens the code's text (4), then its picture (5); right soft steps back a
        // screen, and RIGHT in the text moves to code 11 with the scroll reset to 0.
        Phone.press(canvas, Phone.LEFT_SOFT);
        Phone.waitFor(canvas, 4);
        Phone.waitFor("a text longer than the screen", () -> canvas.maxScroll > 0);
        Phone.press(canvas, Phone.DOWN);
        Phone.waitFor("scrolled", () -> canvas.scrollPos > 0);
        Phone.press(canvas, Phone.LEFT_SOFT);
        Phone.waitFor(canvas, 5);
        Phone.screen(canvas);
        Phone.press(canvas, Phone.RIGHT_SOFT);
        Phone.waitFor(canvas, 4);
        Phone.press(canvas, Phone.RIGHT);
        Phone.waitFor("the next code", () -> canvas.codeTitle.equals(canvas.texts[3] + " 11/30"));
        assertEquals(0, canvas.scrollPos);
        Phone.screen(canvas);
        // Two more backs reach the menu on item 0, with the main music playing again.
        Phone.press(canvas, Phone.RIGHT_SOFT);
        Phone.waitFor(canvas, 3);
        Phone.press(canvas, Phone.RIGHT_SOFT);
        Phone.waitFor(canvas, 2);
        assertEquals(0, canvas.menuSelection);
        assertFalse(canvas.sound.isPlaying(canvas.codesMusicId));
        assertTrue(canvas.sound.isPlaying(canvas.mainMusicId));
    }

    /**
     * Zeroing enemyCount keeps the level's one monk out of the cuts. A straight cut up scores at
     * least 500, shows the gain as +N% and raises the pen again.
     */
    @Test
    public void playStartsLevelOneAndAClosedTrailTakesArea() {
        GameCanvas canvas = Phone.startGame();
        assertEquals(1, canvas.level);
        assertEquals(3, canvas.lives);
        assertEquals(1, canvas.enemyCount);
        canvas.enemyCount = 0;
        Phone.screen(canvas);
        Phone.cut(canvas, Phone.UP);
        assertTrue(canvas.score >= 500);
        assertEquals("+" + canvas.percentGained + "%", canvas.percentText);
        assertTrue(canvas.penUp);
        Phone.screen(canvas);

        // polyX outlines the part still open; if it reaches left of the middle x 88, that part is
        // the left one, and the cursor goes 40 px into it.
        int away = Phone.min(canvas.polyX, canvas.polyLen) < 88 ? Phone.LEFT : Phone.RIGHT;
        Phone.hold(canvas, away, "the other half's middle", () -> Math.abs(canvas.cursorX - 88) >= 40);
        int filled = canvas.filledArea;
        Phone.draw(canvas, Phone.DOWN);
        int turns = 0;
        while (canvas.filledArea == filled) {
            int y = canvas.cursorY;
            Phone.waitFor("down", () -> canvas.cursorY > y || canvas.filledArea > filled);
            int x = canvas.cursorX;
            // turns rises by two each pass, so turns % 4 alternates 0 and 2 and the trail zigzags
            // left and right on its way down; over 50 means at least 26 passes before the trail
            // closed.
            Phone.press(canvas, turns % 4 == 0 ? Phone.LEFT : Phone.RIGHT);
            Phone.waitFor("aside", () -> Math.abs(canvas.cursorX - x) >= 8 || canvas.filledArea > filled);
            Phone.press(canvas, Phone.DOWN);
            turns += 2;
        }
        assertTrue(turns > 50);
        Phone.screen(canvas);
    }

    /**
     * Right soft in play asks to quit (16); right soft again resumes (6) with lives kept, and left
     * soft quits to the menu with play selected.
     */
    @Test
    public void backInAGameAsksToQuitAndResumesOrReturnsToTheMenu() {
        GameCanvas canvas = Phone.startGame();
        Phone.press(canvas, Phone.RIGHT_SOFT);
        Phone.waitFor(canvas, 16);
        Phone.screen(canvas);
        Phone.press(canvas, Phone.RIGHT_SOFT);
        Phone.waitFor(canvas, 6);
        assertEquals(3, canvas.lives);
        Phone.press(canvas, Phone.RIGHT_SOFT);
        Phone.waitFor(canvas, 16);
        Phone.press(canvas, Phone.LEFT_SOFT);
        Phone.waitFor(canvas, 2);
        assertEquals(1, canvas.menuSelection);
    }

    /**
     * Credits (11) and help (12) scroll, and backing out returns to the item that opened them, 3
     * or 4; the help text contains LQSEK7001 and no $SRL$ marker.
     */
    @Test
    public void creditsAndHelpScrollAndReturnToTheirMenuItems() {
        GameCanvas canvas = Phone.startInMenu(false);
        Phone.press(canvas, Phone.DOWN);
        Phone.press(canvas, Phone.DOWN);
        Phone.press(canvas, Phone.DOWN);
        Phone.waitFor("credits item", () -> canvas.menuSelection == 3);
        Phone.press(canvas, Phone.LEFT_SOFT);
        Phone.waitFor(canvas, 11);
        Phone.waitFor("a text longer than the screen", () -> canvas.maxScroll > 0);
        Phone.press(canvas, Phone.DOWN);
        Phone.waitFor("scrolled", () -> canvas.scrollPos > 0);
        Phone.screen(canvas);
        Phone.press(canvas, Phone.RIGHT_SOFT);
        Phone.waitFor(canvas, 2);
        assertEquals(3, canvas.menuSelection);
        Phone.press(canvas, Phone.DOWN);
        Phone.waitFor("help item", () -> canvas.menuSelection == 4);
        Phone.press(canvas, Phone.LEFT_SOFT);
        Phone.waitFor(canvas, 12);
        assertTrue(canvas.texts[80].indexOf("LQSEK7001") > 0);
        assertTrue(canvas.texts[80].indexOf("$SRL$") < 0);
        Phone.screen(canvas);
        Phone.press(canvas, Phone.RIGHT_SOFT);
        Phone.waitFor(canvas, 2);
        assertEquals(4, canvas.menuSelection);
    }

    /**
     * The exit item and right soft in the menu each end the MIDlet, leaving running false; the
     * second start makes a new GameMIDlet.
     */
    @Test
    public void exitItemAndBackInTheMenuEndTheMidlet() {
        GameCanvas canvas = Phone.startInMenu(false);
        GameMIDlet midlet = (GameMIDlet) Phone.midlet;
        Phone.press(canvas, Phone.UP);
        Phone.waitFor("exit item", () -> canvas.menuSelection == 5);
        Phone.press(canvas, Phone.LEFT_SOFT);
        Phone.waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != midlet);
        assertFalse(midlet.running);

        GameCanvas again = Phone.startInMenu(false);
        GameMIDlet second = (GameMIDlet) Phone.midlet;
        assertNotSame(midlet, second);
        Phone.press(again, Phone.RIGHT_SOFT);
        Phone.waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != second);
        assertFalse(second.running);
    }
}
