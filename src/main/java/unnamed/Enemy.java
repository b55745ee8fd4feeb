package unnamed;

/*
 * Un monje en la losa: camina en diagonal, y al quedar encerrado es golpeado y muere
 */
public final class Enemy {

    public int x;
    public int y;
    // 0..3, the diagonal it moves on
    public int dir;
    // 0 walking, 1 struck, 2 dying
    public int state;
    public long stateUntil;
    public boolean dead;

    public Enemy(int x, int y, int dir, int state) {
        this.x = x;
        this.y = y;
        this.dir = dir;
        this.state = state;
    }
}
