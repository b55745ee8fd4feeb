package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/*
 * Musica por MMAPI; sin sonido en el telefono el juego sigue en silencio
 */
public final class SoundPlayer {

    // content types by the number that load takes
    private static final String[] TYPES = {"audio/midi"};

    private Player[] players = new Player[0];

    public int load(InputStream stream, int type) {
        Player[] grown = new Player[players.length + 1];
        System.arraycopy(players, 0, grown, 0, players.length);
        players = grown;
        try {
            Player player = Manager.createPlayer(stream, TYPES[type]);
            // the emulator closes a player at its end, so the tune loops on its own
            player.setLoopCount(-1);
            players[players.length - 1] = player;
        } catch (IOException e) {
            System.out.println(e.toString());
        } catch (MediaException e) {
            System.out.println(e.toString());
        }
        return players.length - 1;
    }

    public void play(int id) {
        try {
            if (players[id] != null) {
                players[id].start();
            }
        } catch (MediaException e) {
            System.out.println(e.toString());
        }
    }

    public void stop(int id) {
        try {
            if (players[id] != null) {
                players[id].stop();
            }
        } catch (MediaException e) {
            System.out.println(e.toString());
        }
    }

    public boolean isPlaying(int id) {
        return players[id] != null && players[id].getState() == Player.STARTED;
    }
}
