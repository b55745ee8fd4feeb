/*
 * Shows the game canvas on the first startApp and runs its gameLoop on a new thread, ending the
 * MIDlet by notifyDestroyed when that loop returns.
 */
package com.sseeds.davinci;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;

/*
 * Arranque del juego: muestra el GameCanvas y corre su bucle en un hilo propio
 */
public final class GameMIDlet extends MIDlet implements Runnable {

    public boolean running;

    private GameCanvas canvas;

    protected void startApp() {
        // A later startApp, as after a pause, keeps the canvas and thread already running.
        if (canvas == null) {
            canvas = new GameCanvas(this);
            Display.getDisplay(this).setCurrent(canvas);
            running = true;
            new Thread(this).start();
        }
    }

    public void run() {
        canvas.gameLoop();
        notifyDestroyed();
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
