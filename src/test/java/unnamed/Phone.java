package unnamed;

import static org.junit.Assert.fail;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/* Starts the game's MIDlet in MicroEmulator and plays it with the phone's key codes. */
final class Phone {

    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

    static MIDlet midlet;

    static GameCanvas start() {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "com.sseeds.davinci.GameMIDlet"});
        midlet = MIDletBridge.getCurrentMIDlet();
        waitFor("the canvas", () -> Display.getDisplay(midlet).getCurrent() != null);
        return (GameCanvas) Display.getDisplay(midlet).getCurrent();
    }

    /* Past the sound question, answered yes or no, and the title. */
    static GameCanvas startInMenu(boolean soundOn) {
        GameCanvas canvas = start();
        waitFor(canvas, 15);
        press(canvas, soundOn ? LEFT_SOFT : RIGHT_SOFT);
        waitFor(canvas, 1);
        press(canvas, FIRE);
        waitFor(canvas, 2);
        return canvas;
    }

    /* Level 1 from the menu's play item; the player at the bottom border's middle. */
    static GameCanvas startGame() {
        GameCanvas canvas = startInMenu(false);
        press(canvas, DOWN);
        waitFor("play item", () -> canvas.menuSelection == 1);
        press(canvas, LEFT_SOFT);
        waitFor(canvas, 14);
        press(canvas, LEFT_SOFT);
        waitFor(canvas, 6);
        return canvas;
    }

    static void press(GameCanvas canvas, int code) {
        canvas.keyPressed(code);
        canvas.keyReleased(code);
    }

    /* Holds the key down until the condition holds. */
    static void hold(GameCanvas canvas, int code, String what, BooleanSupplier condition) {
        canvas.keyPressed(code);
        waitFor(what, condition);
        canvas.keyReleased(code);
    }

    /* Lowers the pen and starts a trail from the border in that direction. */
    static void draw(GameCanvas canvas, int code) {
        press(canvas, FIRE);
        waitFor("pen down", () -> !canvas.penUp);
        press(canvas, code);
    }

    /* Draws from the border in that direction until the trail closes. */
    static void cut(GameCanvas canvas, int code) {
        int filled = canvas.filledArea;
        draw(canvas, code);
        waitFor("the trail to close", () -> canvas.filledArea > filled);
    }

    /* Draws up from the border and, with the game paused, puts the monk on the trail. */
    static void monkOnTrail(GameCanvas canvas) {
        draw(canvas, UP);
        waitFor("the trail", () -> canvas.cursorY < 150);
        press(canvas, RIGHT_SOFT);
        waitFor(canvas, 16);
        Enemy monk = canvas.enemies[0];
        monk.x = canvas.cursorX;
        monk.y = 190;
        canvas.enemyCount = 1;
        press(canvas, RIGHT_SOFT);
    }

    static void waitFor(GameCanvas canvas, int mainState) {
        waitFor("state " + mainState, () -> canvas.mainState == mainState);
    }

    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 25000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("waited in vain for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /* Paints the canvas as the phone does; fails if the screen can't be drawn. */
    static Image screen(GameCanvas canvas) {
        Image image = Image.createImage(176, 220);
        canvas.paint(image.getGraphics());
        return image;
    }

    static int max(int[] values, int count) {
        int max = values[0];
        for (int i = 1; i < count; i++) {
            max = Math.max(max, values[i]);
        }
        return max;
    }

    static int min(int[] values, int count) {
        int min = values[0];
        for (int i = 1; i < count; i++) {
            min = Math.min(min, values[i]);
        }
        return min;
    }
}
