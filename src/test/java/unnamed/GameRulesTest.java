/*
 * Checks the rules under those screens in the running game: what a closed trail takes and scores,
 * how a monk on the trail or a self-crossing trail costs a life, the 80% level end, the last life,
 * the digit keys, and text wrapping and scrolling. Several tests pause with right soft (state 16),
 * set a monk or item by hand, then resume.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/* The rules that the jobs rest on, played through the running game. */
public class GameRulesTest {

    /**
     * The trail at x 55 or less splits the field, and the left side, holding the monk set at
     * (25,120) and the item at (30,150), is taken: 15 to 35% of the field, with every open outline
     * point right of the trail.
     */
    @Test
    public void closedTrailTakesTheSmallerSideWithTheMonkAndItemInIt() {
        GameCanvas canvas = Phone.startGame();
        canvas.enemyCount = 0;
        Phone.waitFor("an item, every 20 s", () -> canvas.spawnPending);
        Phone.hold(canvas, Phone.LEFT, "a third of the way", () -> canvas.cursorX <= 55);
        Phone.draw(canvas, Phone.UP);
        Phone.waitFor("the trail near the top", () -> canvas.cursorY < 60);
        Phone.press(canvas, Phone.RIGHT_SOFT);
        Phone.waitFor(canvas, 16);
        Enemy monk = canvas.enemies[0];
        monk.dir = 0;
        monk.x = 25;
        monk.y = 120;
        canvas.enemyCount = 1;
        canvas.spawnX = 30;
        canvas.spawnY = 150;
        canvas.spawnKind = 0;
        Phone.press(canvas, Phone.RIGHT_SOFT);
        Phone.waitFor("the trail to close", () -> canvas.filledArea > 0);

        int percent = canvas.filledArea * 100 / canvas.totalArea;
        assertTrue(percent > 15 && percent < 35);
        for (int i = 0; i < canvas.polyLen; i++) {
            assertTrue(canvas.polyX[i] >= canvas.cursorX);
        }
        assertEquals(1, monk.state);
        assertEquals(4, canvas.lives);
        assertTrue(!canvas.spawnPending);
        // The monk is struck and lives rise from three to four; the score is 500 + 111 per percent
        // + 5000, so 25% gives 500 + 2775 + 5000 = 8275.
        assertEquals(500 + percent * 111 + 5000, canvas.score);
        Phone.waitFor("the monk to die", () -> monk.dead);
        assertEquals(0, canvas.countAlive());
    }

    /**
     * monkOnTrail sets the monk at y 190 on the cursor's column, on the trail drawn up from the
     * bottom: a life is lost, phase goes to 1 and back to 0, and the cursor returns to (88,211)
     * with nothing filled.
     */
    @Test
    public void monkOnTheTrailOrCrossingItCostsALifeAndGoesBackToItsStart() {
        GameCanvas canvas = Phone.startGame();
        canvas.enemyCount = 0;
        Phone.monkOnTrail(canvas);
        Phone.waitFor("a life lost", () -> canvas.lives == 2);
        assertTrue(canvas.pathOpen);
        Phone.waitFor("crying", () -> canvas.phase == 1);
        Phone.waitFor("back in play", () -> canvas.phase == 0);
        assertEquals(88, canvas.cursorX);
        assertEquals(211, canvas.cursorY);
        assertEquals(0, canvas.filledArea);

        canvas.enemyCount = 0;
        // Up, right, down, then left crosses the trail's first stretch and costs the next life,
        // still filling nothing.
        Phone.draw(canvas, Phone.UP);
        Phone.waitFor("up", () -> canvas.cursorY < 150);
        Phone.press(canvas, Phone.RIGHT);
        Phone.waitFor("right", () -> canvas.cursorX > 120);
        Phone.press(canvas, Phone.DOWN);
        Phone.waitFor("down", () -> canvas.cursorY > 180);
        Phone.press(canvas, Phone.LEFT);
        Phone.waitFor("the trail crossed", () -> canvas.lives == 1);
        assertEquals(0, canvas.filledArea);
    }

    /**
     * One cut halves the field at x 88, and leftHalf says which half stays open; a cut across it
     * at y 120 or more, then one 45 px up or down as min polyY decides, passes 80% for state 7 and
     * a bonus. Level 2 then has two monks, three lives and nothing filled.
     */
    @Test
    public void eightyPercentEndsTheLevelAndTheNextHasOneMoreMonk() {
        GameCanvas canvas = Phone.startGame();
        canvas.enemyCount = 0;
        Phone.cut(canvas, Phone.UP);
        boolean leftHalf = Phone.max(canvas.polyX, canvas.polyLen) == 88;
        Phone.hold(canvas, Phone.DOWN, "the middle", () -> canvas.cursorY >= 120);
        Phone.cut(canvas, leftHalf ? Phone.LEFT : Phone.RIGHT);
        int middle = canvas.cursorY;
        assertEquals(6, canvas.mainState);
        if (Phone.min(canvas.polyY, canvas.polyLen) == 29) {
            Phone.hold(canvas, Phone.UP, "a quarter", () -> canvas.cursorY <= middle - 45);
        } else {
            Phone.hold(canvas, Phone.DOWN, "a quarter", () -> canvas.cursorY >= middle + 45);
        }
        Phone.cut(canvas, leftHalf ? Phone.RIGHT : Phone.LEFT);
        Phone.waitFor(canvas, 7);
        assertTrue(canvas.filledArea * 100 / canvas.totalArea >= 80);
        assertTrue(canvas.bonus > 0);
        Phone.screen(canvas);

        Phone.press(canvas, Phone.LEFT_SOFT);
        Phone.waitFor(canvas, 6);
        assertEquals(2, canvas.level);
        assertEquals(2, canvas.enemyCount);
        assertEquals(0, canvas.filledArea);
        assertEquals(3, canvas.lives);
    }

    /**
     * On the last life, a monk on the trail leads to state 10 with no lives left, then left soft
     * goes to the menu with play selected.
     */
    @Test
    public void lastLifeLostShowsTheTotalThenTheMenu() {
        GameCanvas canvas = Phone.startGame();
        canvas.enemyCount = 0;
        canvas.lives = 1;
        Phone.monkOnTrail(canvas);
        Phone.waitFor(canvas, 10);
        assertEquals(0, canvas.lives);
        Phone.screen(canvas);
        Phone.press(canvas, Phone.LEFT_SOFT);
        Phone.waitFor(canvas, 2);
        assertEquals(1, canvas.menuSelection);
    }

    /**
     * Digits 8, 6, 4, 2 work as down, right, left, up and 5 as fire: on item 0 it opens 13, on
     * play it reaches 14 then 6, and in play it lowers the pen before 4 moves the cursor left.
     */
    @Test
    public void numberKeysMoveAndFireLikeTheArrows() {
        GameCanvas canvas = Phone.startInMenu(false);
        Phone.press(canvas, '8');
        Phone.waitFor("down", () -> canvas.menuSelection == 1);
        Phone.press(canvas, '6');
        Phone.waitFor("right", () -> canvas.menuSelection == 2);
        Phone.press(canvas, '4');
        Phone.waitFor("left", () -> canvas.menuSelection == 1);
        Phone.press(canvas, '2');
        Phone.waitFor("up", () -> canvas.menuSelection == 0);
        Phone.press(canvas, '5');
        Phone.waitFor(canvas, 13);
        Phone.press(canvas, Phone.RIGHT_SOFT);
        Phone.waitFor(canvas, 2);
        Phone.press(canvas, '8');
        Phone.press(canvas, '5');
        Phone.waitFor(canvas, 14);
        Phone.press(canvas, '5');
        Phone.waitFor(canvas, 6);
        Phone.press(canvas, '5');
        Phone.waitFor("pen down", () -> !canvas.penUp);
        Phone.hold(canvas, '4', "moved left", () -> canvas.cursorX < 80);
    }

    /**
     * Each help line fits 136 px and ends at a space or the text's end, and joining the lines with
     * single spaces rebuilds the text, so each break drops exactly one space.
     */
    @Test
    public void textsWrapAtSpacesWithinTheBoxAndScrollStopsAtBothEnds() {
        GameCanvas canvas = Phone.startInMenu(false);
        Phone.press(canvas, Phone.UP);
        Phone.press(canvas, Phone.UP);
        Phone.waitFor("help item", () -> canvas.menuSelection == 4);
        Phone.press(canvas, Phone.LEFT_SOFT);
        Phone.waitFor(canvas, 12);
        char[] text = canvas.texts[80].toCharArray();
        BitmapFont font = new BitmapFont(new ResourceLoader().loadData("fontText.ssf"));
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < canvas.textLines.length; i++) {
            short[] line = canvas.textLines[i];
            char[] chars = new char[line[1] - line[0]];
            System.arraycopy(text, line[0], chars, 0, chars.length);
            assertTrue(font.stringWidth(chars) <= 136);
            assertTrue(line[1] == text.length || text[line[1]] == ' ');
            joined.append(i > 0 ? " " : "").append(chars);
        }
        assertEquals(canvas.texts[80], joined.toString());

        Phone.waitFor("a text longer than the screen", () -> canvas.maxScroll > 0);
        // maxScroll is the line count less lineCount(160): 20 lines with 8 fitting give 12.
        // Presses past either end leave scrollPos at that end.
        int lines = canvas.textLines.length - font.lineCount(160);
        assertEquals(lines, canvas.maxScroll);
        for (int i = 0; i < lines + 3; i++) {
            Phone.press(canvas, Phone.DOWN);
        }
        Phone.waitFor("the end", () -> canvas.scrollPos == lines);
        Phone.press(canvas, Phone.DOWN);
        Phone.press(canvas, Phone.UP);
        Phone.waitFor("one line back", () -> canvas.scrollPos < lines);
        for (int i = 0; i < lines + 3; i++) {
            Phone.press(canvas, Phone.UP);
        }
        Phone.waitFor("the top", () -> canvas.scrollPos == 0);
    }
}
