package unnamed;

/*
 * Cola de teclas: el hilo de eventos las encola y el bucle del juego las lee en orden
 */
public final class KeyQueue {

    // the phone's codes of the game keys 0..6: left soft, right soft, fire, left, right, up, down
    private static final int[] PHONE_CODES = {-6, -7, -5, -3, -4, -1, -2};

    private final char[] queuedKeys = new char[32];
    private final int[] queuedTypes = new int[32];
    private int first;
    private int size;

    public volatile boolean hasNext;
    // 0 press, 1 release
    public int eventType;

    public synchronized void press(int code) {
        add(code, 0);
    }

    public synchronized void release(int code) {
        add(code, 1);
    }

    public synchronized char nextKey() {
        char key = queuedKeys[first];
        eventType = queuedTypes[first];
        first = (first + 1) % queuedKeys.length;
        size--;
        hasNext = size > 0;
        return key;
    }

    public synchronized void clear() {
        size = 0;
        hasNext = false;
    }

    private void add(int code, int type) {
        int key = code;
        for (int i = 0; i < PHONE_CODES.length; i++) {
            if (code == PHONE_CODES[i]) {
                key = i;
            }
        }
        if (key < 0 || size == queuedKeys.length) {
            return;
        }
        int last = (first + size) % queuedKeys.length;
        queuedKeys[last] = (char) key;
        queuedTypes[last] = type;
        size++;
        hasNext = true;
    }
}
