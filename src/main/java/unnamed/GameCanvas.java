package unnamed;

import com.sseeds.davinci.GameMIDlet;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/*
 * Gamecanvas es el objeto principal
 */
public final class GameCanvas extends Canvas {

    private GameMIDlet midlet;

    public Random random;

    public final String[] pictureFiles = new String[] {
            "suaniere.png", null, null, null, "sion.png", null, null,
            null, null, "vitu.png", null, "image1.png",
            "virgin.png", null, "image1.png", null, null, null,
            null, "virgin.png", null, null, "constantino.png", null, null,
            null, "templa.png", null, null, null
    };

    public final String[] pictureTitles = new String[] {
            "JACQUES SAUNIERE", null, null, null, "SELLO DE PRIORATO DE SION", null, null,
            null, null, "HOMBRE VITRUVIO", null, "LA \u00daLTIMA CENA",
            "LA VIRGEN DE LAS ROCAS", null, "LA \u00daLTIMA CENA", null, null, null,
            null, "LA VIRGEN DE LAS ROCAS", null, null, "BUSTO DE CONSTANTINO", null,
            null, null, "LA CRUZ TEMPLARIA", null, null, null
    };

    public short[][] textLines;

    public String[] texts;

    private KeyQueue keys;
    private GameRenderer renderer;
    public SoundPlayer sound;

    private int segStart = 0;
    private int segEnd = 0;

    public int cursorX;
    public int cursorY;
    public int[] pathX;
    public int[] pathY;
    public int pathLen;
    public boolean pathOpen;
    public int lastDir;
    private int dirX;
    private int dirY;
    public boolean moving;
    public boolean penUp;
    public int[] polyX;
    public int[] polyY;
    public int polyLen;
    public int[] cutX;
    public int[] cutY;
    public int[] cutW;
    public int[] cutH;
    public int cutCount = 0;
    public int filledArea;
    public int totalArea;
    public int percentGained;
    public int percentX;
    public int percentY;
    public String percentText;
    private long percentEnd;
    public int enemyCount;
    public Enemy[] enemies;
    private long spawnEnd;
    private long nextSpawn;
    public int spawnX;
    public int spawnY;
    public int spawnKind;
    public boolean spawnPending;

    public boolean soundOn = true;
    public int mainMusicId;
    public int codesMusicId;

    public String codeTitle;

    public int lives;
    public int phase;
    public int score;
    public long phaseStart;
    public int level;
    public long levelStart, elapsed;
    public int bonus;

    public int savedScore;
    public String[] menuItems;
    public int menuCount;
    public int menuSelection = 0;
    public int scrollOffset = 0;
    private boolean keyForward = false;
    private boolean keyBack = false;
    private long repeatTime;

    public int transitionState = -1;
    public int transitionMode = -1;
    public int transitionItem = -1;
    private boolean running;

    public int maxScroll = 0;
    public int scrollPos;

    public int mainState;

    public long now;

    private long startTime;
    private long screenTimer = 0;

    public GameCanvas(GameMIDlet midlet) {
        setFullScreenMode(true);
        this.midlet = midlet;
        renderer = new GameRenderer(this);
        keys = new KeyQueue();
        random = new Random(System.currentTimeMillis());
        sound = new SoundPlayer();
        pathX = new int[50];
        pathY = new int[50];
        polyX = new int[300];
        polyY = new int[300];
        cutX = new int[50];
        cutY = new int[50];
        cutW = new int[50];
        cutH = new int[50];
        renderer.loadResource(0x0b);
        renderer.loadResource(0x0a);



        texts = NumberFormatter.split(NumberFormatter.readFile("/lang.dat"), 95);

        pictureTitles[0] = texts[88];
        pictureTitles[4] = texts[89];
        pictureTitles[9] = texts[90];
        pictureTitles[11] = texts[91];
        pictureTitles[12] = texts[92];
        pictureTitles[14] = texts[91];
        pictureTitles[19] = texts[92];
        pictureTitles[22] = texts[93];
        pictureTitles[26] = texts[94];
        
        texts[80] = NumberFormatter.replace(texts[80], "$SRL$", "LQSEK7001");

        screenTimer = System.currentTimeMillis() + 3000;
        mainState = 0;
    }

    private void startLevel(int levelNo) {
        cursorX = 88;
        cursorY = 211;
        pathOpen = true;
        penUp = true;
        moving = false;
        pathLen = 0;
        polyLen = 0;
        initPolygon();
        totalArea = polygonArea(polyX, polyY, polyLen);
        filledArea = 0;
        cutCount = 0;
        nextSpawn = now + 20000L;
        bonus = 0;
        levelStart = now;
        savedScore = score;
        spawnEnemies(levelNo);
        renderer.drawSlab();
        renderer.needsTopBarRedraw = true;
        renderer.needsHudRedraw = true;
    }

    private void spawnEnemies(int levelNo) {
        enemyCount = levelNo;
        enemies = new Enemy[enemyCount];
        for (int i = 0; i < enemyCount; i++) {
            int x = 23 + randomInt(130);
            int y = 49 + randomInt(142);
            int dir = randomInt(4);
            enemies[i] = new Enemy(x, y, dir, 0);
        }
    }

    private void initPolygon() {
        polyX[0] = 9;   polyY[0] = 29;
        polyX[1] = 167; polyY[1] = 29;
        polyX[2] = 167; polyY[2] = 211;
        polyX[3] = 9;   polyY[3] = 211;
        polyLen = 4;
    }

    private int randomInt(int range) {
        return Math.abs(random.nextInt() % range);
    }

    private static void sleep(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // ignore
        }
    }

    private boolean touchesPolygon(int px, int py, int[] polyX, int[] polyY, int pointCount) {
        for (int i = 0; i < pointCount - 1; i++) {
            if (pointNearSegment(px, py, polyX[i], polyY[i], polyX[i + 1], polyY[i + 1])) {
                return true;
            }
        }
        return false;
    }

    private static boolean pointNearSegment(int px, int py, int x1, int y1, int x2, int y2) {
        boolean hit = false;

        if (x1 <= x2 && y1 <= y2) {
            if (px >= x1 && px <= x2 && py >= y1 && py <= y2) {
                hit = true;
            }
        }
        if (x1 <= x2 && y1 > y2) {
            if (px >= x1 && px <= x2 && py >= y2 && py <= y1) {
                hit = true;
            }
        }
        if (x1 > x2 && y1 <= y2) {
            if (px >= x2 && px <= x1 && py >= y1 && py <= y2) {
                hit = true;
            }
        }
        if (x1 > x2 && y1 > y2) {
            if (px >= x2 && px <= x1 && py >= y2 && py <= y1) {
                hit = true;
            }
        }

        return hit;
    }

    private static int nextIndex(int i, int len) {
        i++;
        if (i == len) {
            i = 0;
        }
        return i;
    }

    private static int prevIndex(int i, int len) {
        i--;
        return i < 0 ? len - 1 : i;
    }

    private boolean onOwnedEdge(int px, int py) {
        for (int i = 0; i < polyLen; i++) {
            int next = nextIndex(i, polyLen);
            if (pointNearSegment(px, py, polyX[i], polyY[i], polyX[next], polyY[next])) {
                segStart = i;
                segEnd = next;
                return true;
            }
        }
        return false;
    }

    // 'v' on a vertex, 'i' inside, 'o' outside, 'e' on an edge
    private static char classifyPoint(int px, int py, int[] polyX, int[] polyY, int len) {
        int i = 0;
        int j = 0;
        int verticalCrossings = 0;
        int horizontalCrossings = 0;

        for (i = 0; i < len; i++) {
            j++;
            if (j == len) {
                j = 0;
            }

            if (polyX[i] == px && polyY[i] == py) {
                return 'v';
            }

            boolean betweenY = (polyY[i] > py) != (polyY[j] > py);
            boolean betweenX = (polyY[i] < py) != (polyY[j] < py);

            if (betweenY || betweenX) {
                int x = py * (((polyX[i] - polyX[j]) << 8) / (polyY[i] - polyY[j])) -
                        polyY[i] * (((polyX[i] - polyX[j]) << 8) / (polyY[i] - polyY[j])) +
                        (polyX[i] << 8);

                if (betweenY && x > (px << 8)) {
                    verticalCrossings++;
                }
                if (betweenX && x < (px << 8)) {
                    horizontalCrossings++;
                }
            }
        }

        boolean majorityVertical = (verticalCrossings - (verticalCrossings / 2) * 2) !=
                (horizontalCrossings - (horizontalCrossings / 2) * 2);

        if (majorityVertical) {
            return 'e';
        }

        if ((verticalCrossings - (verticalCrossings / 2) * 2) == 1) {
            return 'i';
        }

        return 'o';
    }

    private static boolean segmentsShareEndpoint(int px, int py, int x1, int y1, int x2, int y2,
            int x3, int y3, int x4, int y4) {
        boolean shared = false;
        boolean firstPair = false;
        boolean secondPair = false;

        if (x1 == x3 && y1 == y3) {
            shared = true;
            firstPair = true;
        }
        if (x1 == x4 && y1 == y4) {
            shared = true;
            firstPair = true;
        }
        if (x2 == x3 && y2 == y3) {
            shared = true;
            secondPair = true;
        }
        if (x2 == x4 && y2 == y4) {
            shared = true;
            secondPair = true;
        }

        if (shared) {
            shared = false;
            if (firstPair && px == x1 && py == y1) {
                shared = true;
            }
            if (secondPair && px == x3 && py == y3) {
                shared = true;
            }
        }

        return shared;
    }

    private int polygonArea(int[] x, int[] y, int len) {
        int area = 0;

        for (int i = 0; i < len; i++) {
            int next = nextIndex(i, len);
            int prev = prevIndex(i, len);
            area += x[i] * (y[next] - y[prev]);
        }

        area = Math.abs(area);
        return area >> 1;
    }

    private static int sideOf(int px, int py, int x1, int y1, int x2) {
        if (x1 == x2) {
            return px > x1 ? 2 : 0;
        }
        return py > y1 ? 3 : 1;
    }

    private void buildMenu() {
        String[] items = new String[6];
        items[0] = texts[1];
        items[1] = texts[2];
        items[2] = new StringBuffer().append(texts[83])
                .append(soundOn ? texts[84] : texts[85])
                .toString();
        items[3] = texts[77];
        items[4] = texts[78];
        items[5] = texts[67];
        menuItems = items;
        menuCount = menuItems.length;
    }

    private static boolean segmentOverlapsBox(int boxX, int boxY, int boxW, int boxH,
            int px, int py, int x2, int y2) {
        if (px == x2) {
            if (py > y2) {
                int tmp = py;
                py = y2;
                y2 = tmp;
            }
            if (px < boxX) {
                return false;
            }
            if (px > boxX && px - boxX <= boxW) {
                if (py - boxY >= 0 && py - boxY <= boxH) {
                    return true;
                }
                if (y2 - boxY >= 0 && y2 - boxY <= boxH) {
                    return true;
                }
                if (py <= boxY && y2 >= boxY) {
                    return true;
                }
            }
        } else if (py == y2) {
            if (px > x2) {
                int tmp = px;
                px = x2;
                x2 = tmp;
            }
            if (py < boxY) {
                return false;
            }
            if (py > boxY && py - boxY <= boxH) {
                if (px - boxX >= 0 && px - boxX <= boxW) {
                    return true;
                }
                if (x2 - boxX >= 0 && x2 - boxX <= boxW) {
                    return true;
                }
                if (px <= boxX && x2 >= boxX) {
                    return true;
                }
            }
        }
        return false;
    }

    private static int relativeDirection(int x1, int y1, int x2, int y2) {
        if (x1 == x2) {
            return 1;
        }
        if (y1 == y2) {
            return 0;
        }
        return 2;
    }

    private void closePolygon() {
        int startIndex = 0;
        int endIndex = 0;

        int finalLen = 0;
        int tempLen = 0;

        int[] finalX = new int[pathLen + polyLen];
        int[] finalY = new int[pathLen + polyLen];
        int[] tempX = new int[pathLen + polyLen];
        int[] tempY = new int[pathLen + polyLen];

        for (int i = 0; i < polyLen; i++) {
            int next = nextIndex(i, polyLen);
            if (pointNearSegment(cursorX, cursorY, polyX[i], polyY[i], polyX[next], polyY[next])) {
                startIndex = i;
                endIndex = next;
                break;
            }
        }

        int idx = startIndex;
        int prevIdx = prevIndex(idx, polyLen);
        int cx = 0;
        int cy = 0;

        if (pointNearSegment(pathX[0], pathY[0], polyX[idx], polyY[idx], polyX[prevIdx], polyY[prevIdx])) {
            cx = pathX[0];
            cy = pathY[0];
        }
        if (pointNearSegment(pathX[pathLen - 1], pathY[pathLen - 1], polyX[idx], polyY[idx], polyX[prevIdx], polyY[prevIdx])) {
            cx = pathX[pathLen - 1];
            cy = pathY[pathLen - 1];
        }

        while ((!pointNearSegment(pathX[0], pathY[0], polyX[idx], polyY[idx], polyX[prevIdx], polyY[prevIdx])
                && !pointNearSegment(pathX[pathLen - 1], pathY[pathLen - 1], polyX[idx], polyY[idx], polyX[prevIdx], polyY[prevIdx]))
                || segmentsShareEndpoint(cx, cy, polyX[idx], polyY[idx], polyX[prevIdx], polyY[prevIdx],
                        polyX[startIndex], polyY[startIndex], polyX[endIndex], polyY[endIndex])) {
            cx = cy = 9999;
            finalX[finalLen] = polyX[idx];
            finalY[finalLen] = polyY[idx];
            finalLen++;
            idx = prevIndex(idx, polyLen);
            prevIdx = prevIndex(prevIdx, polyLen);
        }

        finalX[finalLen] = polyX[idx];
        finalY[finalLen] = polyY[idx];
        finalLen++;

        if (pointNearSegment(pathX[0], pathY[0], polyX[idx], polyY[idx], polyX[prevIdx], polyY[prevIdx])
                && pointNearSegment(pathX[pathLen - 1], pathY[pathLen - 1], polyX[idx], polyY[idx], polyX[prevIdx], polyY[prevIdx])) {
            int dStart = Math.abs(polyX[idx] - pathX[0]) + Math.abs(polyY[idx] - pathY[0]);
            int dEnd = Math.abs(polyX[idx] - pathX[pathLen - 1]) + Math.abs(polyY[idx] - pathY[pathLen - 1]);

            if (dStart <= dEnd) {
                for (int i = 0; i < pathLen; i++) {
                    finalX[finalLen] = pathX[i];
                    finalY[finalLen] = pathY[i];
                    finalLen++;
                }
            } else {
                for (int i = pathLen - 1; i >= 0; i--) {
                    finalX[finalLen] = pathX[i];
                    finalY[finalLen] = pathY[i];
                    finalLen++;
                }
            }
        } else if (pointNearSegment(pathX[0], pathY[0], polyX[idx], polyY[idx], polyX[prevIdx], polyY[prevIdx])) {
            for (int i = 0; i < pathLen; i++) {
                finalX[finalLen] = pathX[i];
                finalY[finalLen] = pathY[i];
                finalLen++;
            }
        } else if (pointNearSegment(pathX[pathLen - 1], pathY[pathLen - 1], polyX[idx], polyY[idx], polyX[prevIdx], polyY[prevIdx])) {
            for (int i = pathLen - 1; i >= 0; i--) {
                finalX[finalLen] = pathX[i];
                finalY[finalLen] = pathY[i];
                finalLen++;
            }
        }

        boolean alignedAlready = false;
        for (int i = 0; i < polyLen; i++) {
            int next = nextIndex(i, polyLen);
            if (pointNearSegment(pathX[0], pathY[0], polyX[i], polyY[i], polyX[next], polyY[next])
                    && pointNearSegment(pathX[pathLen - 1], pathY[pathLen - 1], polyX[i], polyY[i], polyX[next], polyY[next])) {
                alignedAlready = true;
                break;
            }
        }

        if (alignedAlready) {
            for (int i = 0; i < pathLen; i++) {
                tempX[i] = pathX[i];
                tempY[i] = pathY[i];
            }
            tempLen = pathLen;
        } else {
            int a = nextIndex(startIndex, polyLen);
            int b = nextIndex(a, polyLen);
            cx = cy = 0;

            if (pointNearSegment(pathX[0], pathY[0], polyX[a], polyY[a], polyX[b], polyY[b])) {
                cx = pathX[0];
                cy = pathY[0];
            }
            if (pointNearSegment(pathX[pathLen - 1], pathY[pathLen - 1], polyX[a], polyY[a], polyX[b], polyY[b])) {
                cx = pathX[pathLen - 1];
                cy = pathY[pathLen - 1];
            }

            while ((!pointNearSegment(pathX[0], pathY[0], polyX[a], polyY[a], polyX[b], polyY[b])
                    && !pointNearSegment(pathX[pathLen - 1], pathY[pathLen - 1], polyX[a], polyY[a], polyX[b], polyY[b]))
                    || segmentsShareEndpoint(cx, cy, polyX[a], polyY[a], polyX[b], polyY[b],
                            polyX[startIndex], polyY[startIndex], polyX[endIndex], polyY[endIndex])) {
                cx = cy = 9999;
                tempX[tempLen] = polyX[a];
                tempY[tempLen] = polyY[a];
                tempLen++;
                a = nextIndex(a, polyLen);
                b = nextIndex(b, polyLen);
            }

            tempX[tempLen] = polyX[a];
            tempY[tempLen] = polyY[a];
            tempLen++;

            if (pointNearSegment(pathX[0], pathY[0], polyX[a], polyY[a], polyX[b], polyY[b])
                    && pointNearSegment(pathX[pathLen - 1], pathY[pathLen - 1], polyX[a], polyY[a], polyX[b], polyY[b])) {
                int dStart = Math.abs(polyX[a] - pathX[0]) + Math.abs(polyY[a] - pathY[0]);
                int dEnd = Math.abs(polyX[a] - pathX[pathLen - 1]) + Math.abs(polyY[a] - pathY[pathLen - 1]);

                if (dStart <= dEnd) {
                    for (int i = 0; i < pathLen; i++) {
                        tempX[tempLen] = pathX[i];
                        tempY[tempLen] = pathY[i];
                        tempLen++;
                    }
                } else {
                    for (int i = pathLen - 1; i >= 0; i--) {
                        tempX[tempLen] = pathX[i];
                        tempY[tempLen] = pathY[i];
                        tempLen++;
                    }
                }
            } else {
                if (pointNearSegment(pathX[0], pathY[0], polyX[a], polyY[a], polyX[b], polyY[b])) {
                    for (int i = 0; i < pathLen; i++) {
                        tempX[tempLen] = pathX[i];
                        tempY[tempLen] = pathY[i];
                        tempLen++;
                    }
                }
                if (pointNearSegment(pathX[pathLen - 1], pathY[pathLen - 1], polyX[a], polyY[a], polyX[b], polyY[b])) {
                    for (int i = pathLen - 1; i >= 0; i--) {
                        tempX[tempLen] = pathX[i];
                        tempY[tempLen] = pathY[i];
                        tempLen++;
                    }
                }
            }
        }

        int areaA = polygonArea(finalX, finalY, finalLen);
        int areaB = polygonArea(tempX, tempY, tempLen);

        polyX = grow(polyX, pathLen + polyLen);
        polyY = grow(polyY, pathLen + polyLen);
        if (areaA >= areaB) {
            for (int i = 0; i < finalLen; i++) {
                polyX[i] = finalX[i];
                polyY[i] = finalY[i];
            }
            polyLen = finalLen;
            percentGained = areaB;
            rebuildCuts(tempX, tempY, tempLen);
            renderer.drawClipRects(cutX, cutY, cutW, cutH, cutCount);
            rebuildCuts(polyX, polyY, polyLen);
            int old = filledArea * 100 / totalArea;
            filledArea = totalArea - polygonArea(polyX, polyY, polyLen);
            percentGained = filledArea * 100 / totalArea - old;
            score += 500 + percentGained * 111;
        } else {
            for (int i = 0; i < tempLen; i++) {
                polyX[i] = tempX[i];
                polyY[i] = tempY[i];
            }
            polyLen = tempLen;
            for (int i = 0; i < finalLen; i++) {
                tempX[i] = finalX[i];
                tempY[i] = finalY[i];
            }
            tempLen = finalLen;
            percentGained = areaA;
            rebuildCuts(tempX, tempY, tempLen);
            renderer.drawClipRects(cutX, cutY, cutW, cutH, cutCount);
            rebuildCuts(polyX, polyY, polyLen);
            int old = filledArea * 100 / totalArea;
            filledArea = totalArea - polygonArea(polyX, polyY, polyLen);
            percentGained = filledArea * 100 / totalArea - old;
            score += 500 + percentGained * 111;
        }
        renderer.needsTopBarRedraw = true;
        renderer.needsHudRedraw = true;
    }

    private void rebuildCuts(int[] px, int[] py, int len) {
        cutCount = 0;
        cutX = grow(cutX, len);
        cutY = grow(cutY, len);
        cutW = grow(cutW, len);
        cutH = grow(cutH, len);
        for (int i = 0; i < len; i++) {
            addCutRect(i, nextIndex(i, len), px, py, len);
        }
    }

    private void addCutRect(int i, int j, int[] px, int[] py, int len) {
        int x1 = px[i];
        int y1 = py[i];
        int x2 = px[j];
        int y2 = py[j];
        boolean blocked = false;
        boolean empty = false;

        int left = x1 <= x2 ? x1 : x2;
        int right = x1 <= x2 ? x2 : x1;
        int top = y1 <= y2 ? y1 : y2;
        int bottom = y1 <= y2 ? y2 : y1;

        int initialLeft = left;
        int initialTop = top;

        boolean moveLeft = false;
        boolean moveRight = false;
        boolean moveUp = false;
        boolean moveDown = false;

        if (left == right) {
            if (bottom - top <= 1) {
                empty = true;
            }

            for (int k = 0; k < pathLen; k++) {
                if (k != i && pathX[k] == left + 1) {
                    empty = true;
                }
                if (k != i && pathX[k] == left - 1) {
                    empty = true;
                }
            }

            int testX;
            testX = left + 1;
            if (classifyPoint(testX, top + ((bottom - top) >> 1), px, py, len) != 'i') {
                testX = left - 1;
            }
            if (testX > left) {
                moveRight = true;
            } else if (testX < left) {
                moveLeft = true;
            }
        } else {
            if (right - left <= 1) {
                empty = true;
            }

            for (int k = 0; k < pathLen; k++) {
                if (k != i && pathY[k] == top + 1) {
                    empty = true;
                }
                if (k != i && pathY[k] == top - 1) {
                    empty = true;
                }
            }

            int testX = left + ((right - left) >> 1);
            int testY = top + 1;
            if (classifyPoint(testX, testY, px, py, len) != 'i') {
                testY = top - 1;
            }
            if (testY > top) {
                moveDown = true;
            } else if (testY < top) {
                moveUp = true;
            }
        }

        // when false, the bottom edge still has to move up by one before the next step
        boolean bottomSet;
        if (moveUp || moveDown) {
            left++;
            right--;
            bottomSet = true;
        } else if (moveLeft || moveRight) {
            top++;
            bottomSet = false;
        } else {
            bottomSet = true;
        }

        // grow the rectangle away from its edge until it meets another edge
        while (true) {
            if (!bottomSet) {
                bottom--;
                bottomSet = true;
                continue;
            }
            if (blocked || empty) {
                break;
            }

            for (int k = 0; k < len; k++) {
                int k1 = nextIndex(k, len);
                int minA = px[k] <= px[k1] ? px[k] : px[k1];
                int maxA = px[k] <= px[k1] ? px[k1] : px[k];
                int minB = py[k] <= py[k1] ? py[k] : py[k1];
                int maxB = py[k] <= py[k1] ? py[k1] : py[k];

                if (k != i) {
                    if ((minA >= left && minA <= right) || (maxA >= left && maxA <= right)) {
                        if ((minB >= top && minB <= bottom) || (maxB >= top && maxB <= bottom)) {
                            blocked = true;
                        }
                    }

                    if ((left >= minA && left <= maxA) || (right >= minA && right <= maxA)) {
                        if ((top >= minB && top <= maxB) || (bottom >= minB && bottom <= maxB)) {
                            blocked = true;
                        }
                    }
                }
            }

            if (!blocked) {
                if (moveUp) {
                    top--;
                    bottomSet = false;
                } else if (moveDown) {
                    top++;
                    bottom++;
                } else if (moveRight) {
                    left++;
                    right++;
                } else if (moveLeft) {
                    left--;
                    right--;
                }
            }
        }

        if (!empty) {
            if (moveRight || moveDown) {
                cutX[cutCount] = initialLeft;
                cutY[cutCount] = initialTop;
                cutW[cutCount] = right - initialLeft + 1;
                cutH[cutCount] = bottom - initialTop + 1;
            } else if (moveLeft) {
                cutX[cutCount] = right;
                cutY[cutCount] = initialTop;
                cutW[cutCount] = initialLeft - right + 1;
                cutH[cutCount] = bottom - initialTop + 1;
            } else if (moveUp) {
                cutX[cutCount] = initialLeft;
                cutY[cutCount] = bottom;
                cutW[cutCount] = right - initialLeft + 1;
                cutH[cutCount] = initialTop - bottom + 1;
            }
        }

        boolean dup = false;
        for (int k = 0; k < cutCount; k++) {
            if (cutX[k] == cutX[cutCount] && cutY[k] == cutY[cutCount]
                    && cutW[k] == cutW[cutCount] && cutH[k] == cutH[cutCount]) {
                dup = true;
                break;
            }
        }

        if (!dup && !empty) {
            cutCount++;
        }
    }

    private static int[] grow(int[] values, int length) {
        if (values.length >= length) {
            return values;
        }
        int[] grown = new int[length * 2];
        System.arraycopy(values, 0, grown, 0, values.length);
        return grown;
    }

    private void abandonTrail() {
        pathLen = 0;
        moving = false;
        pathOpen = true;
        penUp = true;
        lastDir = 0;
        lives--;
        renderer.needsTopBarRedraw = true;
        renderer.needsHudRedraw = true;
        phaseStart = now;
        phase = 1;
    }

    private void commitTrail() {
        pathX[pathLen] = cursorX;
        pathY[pathLen] = cursorY;
        pathLen++;

        closePolygon();
        showPercentText();
        checkEnemyCuts();
        checkSpawnHit();

        dirX = 0;
        dirY = 0;
        pathOpen = true;
        penUp = true;
        moving = false;
        pathLen = 0;
    }

    private void showPercentText() {
        if (percentGained > 0) {
            percentText = new StringBuffer().append("+").append(percentGained).append("%").toString();

            percentX = cursorX + 20 + renderer.font1.stringWidth(percentText.toCharArray()) <= 167
                    ? cursorX + 20
                    : cursorX - 20 - renderer.font1.stringWidth(percentText.toCharArray());

            percentY = cursorY - 20;
            percentEnd = now + 2000L;
            renderer.showMessage = true;
        }
    }

    private void enterMenu() {
        setLoading(true);
        renderer.releaseResource(0x03);
        renderer.releaseResource(0x11);
        renderer.releaseResource(0x04);
        renderer.releaseResource(0x13);
        renderer.releaseResource(0x12);
        renderer.releaseResource(0x06);
        renderer.releaseResource(0x09);
        renderer.releaseResource(0x07);
        renderer.releaseResource(0x08);
        renderer.releaseResource(0x09);
        renderer.releaseResource(0x14);
        renderer.releaseResource(0x10);
        renderer.releaseResource(0x15);
        renderer.releaseResource(0x17);
        renderer.loadResource(0x00);
        buildMenu();
        setLoading(false);
        if (soundOn) {
            sound.play(mainMusicId);
        }
        transitionState = 3;
        transitionMode = 4;
        transitionItem = -1;
        menuSelection = 1;
        mainState = 2;
    }

    private void handleInput() {
        while (keys.hasNext) {
            char key = keys.nextKey();
            switch (mainState) {
                case 6:
                    if (key == 1 && keys.eventType == 0) {
                        mainState = 16;
                    } else if (phase == 0) {
                        handleKey(key, keys.eventType);
                    }
                    break;
            }
        }
    }

    private void handleKey(char key, int eventType) {
        int dirx = 0;

        int previousDirX = dirX;
        int previousDirY = dirY;

        if (eventType == 0) {
            switch (key) {
                case 3:
                case '4':
                    dirx = 0;
                    dirX = -1;
                    dirY = 0;
                    break;
                case 4:
                case '6':
                    dirx = 2;
                    dirX = 1;
                    dirY = 0;
                    break;
                case 5:
                case '2':
                    dirx = 1;
                    dirX = 0;
                    dirY = -1;
                    break;
                case 6:
                case '8':
                    dirx = 3;
                    dirX = 0;
                    dirY = 1;
                    break;
                case 2:
                case '5':
                    if (pathOpen) {
                        penUp = !penUp;
                    }
                    break;
            }
        }
        if (key == 3 || key == 4 || key == 5 || key == 6
                || key == '4' || key == '6' || key == '2' || key == '8') {
            if (onOwnedEdge(cursorX + dirX, cursorY + dirY)) {
                if (!pathOpen) {
                    moving = false;
                    penUp = true;
                    commitTrail();
                } else {
                    pathOpen = true;
                    if (eventType == 0) {
                        lastDir = dirx;
                    }
                    moving = (eventType == 0);
                }
            } else if (eventType == 0
                    && classifyPoint(cursorX + dirX, cursorY + dirY, polyX, polyY, polyLen) == 'i') {
                if (Math.abs(dirx - lastDir) == 2 && pathLen > 0) {
                    dirX = previousDirX;
                    dirY = previousDirY;
                    return;
                }

                if (!penUp && (dirx != lastDir || pathOpen || pathLen == 0)) {
                    pathOpen = false;
                    moving = true;
                    lastDir = dirx;
                    pathX = grow(pathX, pathLen + 1);
                    pathY = grow(pathY, pathLen + 1);
                    pathX[pathLen] = cursorX;
                    pathY[pathLen] = cursorY;
                    pathLen++;
                }
            }
        }
    }

    private void updatePlayer() {
        switch (phase) {
            case 0:
                if (moving) {
                    for (int i = 0; i < 5; i++) {
                        if (pathOpen) {
                            if (onOwnedEdge(cursorX + dirX, cursorY + dirY)) {
                                cursorX += dirX;
                                cursorY += dirY;
                            } else {
                                moving = false;
                            }
                        } else {
                            if (touchesPolygon(cursorX + dirX, cursorY + dirY, pathX, pathY, pathLen)) {
                                abandonTrail();
                            } else if (onOwnedEdge(cursorX, cursorY)) {
                                if (pathLen > 0 && (cursorX != pathX[0] || cursorY != pathY[0])) {
                                    commitTrail();
                                } else {
                                    cursorX += dirX;
                                    cursorY += dirY;
                                }
                            } else {
                                cursorX += dirX;
                                cursorY += dirY;
                            }
                        }
                    }
                }
                break;
            case 1:
                if (now - phaseStart >= 1200L) {
                    scrollOffset = 0;
                    phaseStart = now + 3000L;
                    phase = 2;
                }
                break;
            case 2:
                if (lives > 0) {
                    if (now < phaseStart && cursorY > 25) {
                        cursorY -= 2;
                        scrollOffset += 15;
                    } else {
                        phase = 3;
                    }
                } else {
                    cursorY -= 2;
                    scrollOffset += 15;
                    if (cursorY <= -25) {
                        transitionState = 3;
                        transitionMode = -1;
                        renderer.drawPlayerOnBuffer();
                        renderer.drawGridToBuffer();
                        mainState = 10;
                    }
                }
                break;
            case 3:
                if (Math.abs(cursorX - pathX[0]) <= 6 && Math.abs(cursorY - pathY[0]) <= 6) {
                    cursorX = pathX[0];
                    cursorY = pathY[0];
                    phase = 0;
                } else {
                    if (Math.abs(cursorX - pathX[0]) > 6) {
                        if (cursorX < pathX[0]) {
                            cursorX += 6;
                        } else if (cursorX > pathX[0]) {
                            cursorX -= 6;
                        }
                    }
                    if (Math.abs(cursorY - pathY[0]) > 6) {
                        if (cursorY < pathY[0]) {
                            cursorY += 6;
                        } else if (cursorY > pathY[0]) {
                            cursorY -= 6;
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    private void updatePercentText() {
        if (now >= percentEnd) {
            renderer.showMessage = false;
        } else {
            percentY--;
        }
    }

    private void moveEnemy(Enemy enemy) {
        int newX = enemy.x;
        int newY = enemy.y;
        int dir = enemy.dir;
        int state = enemy.state;
        int dx = 0;
        int dy = 0;

        if (state == 0) {
            for (int i = 0; i < 4; i++) {
                switch (dir) {
                    case 0:
                        dx = -1;
                        dy = -1;
                        break;
                    case 1:
                        dx = 1;
                        dy = -1;
                        break;
                    case 2:
                        dx = 1;
                        dy = 1;
                        break;
                    case 3:
                        dx = -1;
                        dy = 1;
                        break;
                }

                if (onOwnedEdge(newX + dx, newY + dy)) {
                    int orientation = relativeDirection(polyX[segStart], polyY[segStart], polyX[segEnd], polyY[segEnd]);
                    int side = sideOf(newX, newY, polyX[segStart], polyY[segStart], polyX[segEnd]);

                    if (orientation == 0) {
                        if (side == 3) {
                            if (dir == 0) {
                                dir = prevIndex(dir, 4);
                            } else if (dir == 1) {
                                dir = nextIndex(dir, 4);
                            }
                        } else if (side == 1) {
                            if (dir == 3) {
                                dir = nextIndex(dir, 4);
                            } else if (dir == 2) {
                                dir = prevIndex(dir, 4);
                            }
                        }
                    } else if (side == 0) {
                        if (dir == 1) {
                            dir = prevIndex(dir, 4);
                        } else if (dir == 2) {
                            dir = nextIndex(dir, 4);
                        }
                    } else if (side == 2) {
                        if (dir == 3) {
                            dir = prevIndex(dir, 4);
                        } else if (dir == 0) {
                            dir = nextIndex(dir, 4);
                        }
                    }
                } else {
                    if (!pathOpen) {
                        for (int k = 0; k < pathLen; k++) {
                            int x1 = pathX[k];
                            int y1 = pathY[k];
                            int x2;
                            int y2;
                            if (k == pathLen - 1) {
                                x2 = cursorX;
                                y2 = cursorY;
                            } else {
                                int next = nextIndex(k, pathLen);
                                x2 = pathX[next];
                                y2 = pathY[next];
                            }

                            if (segmentOverlapsBox(newX - 7, newY - 10, 14, 20, x1, y1, x2, y2)) {
                                abandonTrail();
                                break;
                            }
                        }
                    }
                    newX += dx;
                    newY += dy;
                }
            }
            enemy.x = newX;
            enemy.y = newY;
            enemy.dir = dir;
        } else if (state == 1) {
            if (now > enemy.stateUntil) {
                enemy.state = 2;
                enemy.stateUntil = now + 750L;
            } else {
                enemy.dir = nextIndex(dir, 4);
            }
        } else if (state == 2) {
            if (now >= enemy.stateUntil) {
                enemy.dead = true;
            }
        }
    }

    private void checkEnemyCuts() {
        for (int i = 0; i < enemyCount; i++) {
            Enemy enemy = enemies[i];
            int x = enemy.x;
            int y = enemy.y;
            int state = enemy.state;

            if (state == 0 && classifyPoint(x, y, polyX, polyY, polyLen) != 'i') {
                enemy.stateUntil = now + 1000L;
                enemy.state = 1;
                score += 5000;
                renderer.needsTopBarRedraw = true;
                renderer.needsHudRedraw = true;
            }
        }
    }

    private void checkSpawnHit() {
        if (spawnPending) {
            char r = classifyPoint(spawnX, spawnY, polyX, polyY, polyLen);
            if (r != 'i') {
                spawnPending = false;
                switch (spawnKind) {
                    case 0:
                        lives++;
                        renderer.needsHudRedraw = true;
                        renderer.needsTopBarRedraw = true;
                        break;
                    case 1:
                        for (int i = 0; i < enemyCount; i++) {
                            if (!enemies[i].dead) {
                                enemies[i].stateUntil = now + 1000L;
                                enemies[i].state = 1;
                                score += 5000;
                                renderer.needsTopBarRedraw = true;
                                renderer.needsHudRedraw = true;
                                return;
                            }
                        }
                        break;
                }
            }
        }
    }

    private void startNewGame() {
        setLoading(true);
        renderer.loadResource(0x03);
        renderer.loadResource(0x11);
        renderer.loadResource(0x04);
        renderer.loadResource(0x13);
        renderer.loadResource(0x12);
        renderer.loadResource(0x09);
        renderer.loadResource(0x07);
        renderer.loadResource(0x10);
        renderer.loadResource(0x06);
        renderer.loadResource(0x08);
        renderer.loadResource(0x14);
        renderer.loadResource(0x15);
        renderer.loadResource(0x17);
        level = 1;
        lives = 3;
        phase = 0;
        score = 0;
        transitionState = -1;
        transitionMode = 8;
        transitionItem = -1;
        startLevel(level);
        setLoading(false);
        sound.stop(mainMusicId);
        sleep(250);
        renderer.needsTopBarRedraw = true;
        renderer.needsHudRedraw = true;
        mainState = 6;
    }

    public final int countAlive() {
        int alive = 0;
        for (int i = 0; i < enemyCount; i++) {
            if (!enemies[i].dead) {
                alive++;
            }
        }
        return alive;
    }

    private void setLoading(boolean loading) {
        if (loading) {
            mainState = 20;
        }
    }

    private void moveEnemies() {
        for (int i = 0; i < enemyCount; i++) {
            moveEnemy(enemies[i]);
        }
    }

    private void showIntro() {
        if (screenTimer < now) {
            setLoading(true);
            renderer.releaseResource(0x0b);
            renderer.loadResource(0x0c);
            renderer.loadResource(0x0d);
            renderer.loadResource(0x16);
            mainMusicId = sound.load(renderer.resources.read("mainMusic.mid"), 0);
            codesMusicId = sound.load(renderer.resources.read("codesMusic.mid"), 0);
            transitionState = 3;
            transitionMode = 2;
            mainState = 15;
        }
    }

    private void pollIntroInput() {
        while (keys.hasNext) {
            char key = keys.nextKey();
            if (keys.eventType != 1) {
                switch (key) {
                    case 0:
                    case 2:
                    case '5':
                        enterMenu();
                        break;
                    case 1:
                        mainState = 6;
                        break;
                }
            }
        }
    }

    private void pollSoundChoice() {
        while (keys.hasNext) {
            char key = keys.nextKey();
            if (keys.eventType != 1) {
                switch (key) {
                    case 0:
                    case 2:
                    case '5':
                        soundOn = true;
                        finishSoundChoice();
                        break;
                    case 1:
                        soundOn = false;
                        finishSoundChoice();
                        break;
                }
            }
        }
    }

    private void finishSoundChoice() {
        if (soundOn) {
            sound.play(mainMusicId);
        }
        renderer.showTitle = true;
        transitionState = 3;
        transitionMode = 4;
        screenTimer = now + 500L;
        keys.clear();
        mainState = 1;
    }

    private void updateSpawn() {
        if (nextSpawn <= now) {
            int i = 0;
            do {
                spawnX = 19 + randomInt(138);
                spawnY = 39 + randomInt(162);
                i++;
            } while (classifyPoint(spawnX, spawnY, polyX, polyY, polyLen) != 'i' && i < 10);

            if (i < 10) {
                spawnKind = randomInt(2);
                spawnPending = true;
                spawnEnd = now + 10000L;
                nextSpawn = now + 20000L + 10000L;
            } else {
                nextSpawn = now + 20000L;
            }
        } else if (spawnPending && spawnEnd <= now) {
            spawnPending = false;
        }
    }

    private void updateGame() {
        handleInput();
        updatePlayer();
        updatePercentText();
        moveEnemies();
        updateSpawn();

        if (filledArea * 100 / totalArea >= 80) {
            elapsed = now - levelStart;
            int segundos = (int) elapsed / 1000;

            if (segundos < 15 * level) {
                bonus = 250 * (30 * level - segundos);
            }
            score += bonus;
            renderer.drawPlayerOnBuffer();
            renderer.drawGridToBuffer();
            percentEnd = now;
            transitionState = 3;
            transitionMode = -1;
            mainState = 7;
        }
    }

    private void pollMenuInput() {
        while (keys.hasNext) {
            char key = keys.nextKey();
            if (keys.eventType == 0) {
                if (mainState != 5) {
                    switch (key) {
                        case 3:
                        case '4':
                            scrollPos = 0;
                            menuSelection--;
                            if (menuSelection < 0) {
                                menuSelection = menuCount - 1;
                            }
                            break;
                        case 4:
                        case '6':
                            scrollPos = 0;
                            menuSelection++;
                            if (menuSelection >= menuCount) {
                                menuSelection = 0;
                            }
                            break;
                        case 5:
                        case '2':
                            if (mainState == 2) {
                                menuSelection--;
                                if (menuSelection < 0) {
                                    menuSelection = menuCount - 1;
                                }
                            }
                            if (scrollPos > 0) {
                                scrollPos--;
                            }
                            keyForward = false;
                            keyBack = true;
                            repeatTime = now + 200L;
                            break;
                        case 6:
                        case '8':
                            if (mainState == 2) {
                                menuSelection++;
                                if (menuSelection >= menuCount) {
                                    menuSelection = 0;
                                }
                            }
                            if (scrollPos < maxScroll) {
                                scrollPos++;
                            }
                            keyForward = true;
                            keyBack = false;
                            repeatTime = now + 200L;
                            break;
                    }
                }
                switch (key) {
                    case 0:
                    case 2:
                    case '5':
                        if (mainState == 2) {
                            setLoading(true);
                            if (menuSelection == 0) {
                                setLoading(true);
                                renderer.releaseResource(0x00);
                                renderer.loadResource(0x02);
                                transitionState = 3;
                                transitionMode = 4;
                                transitionItem = -1;
                                mainState = 13;
                            } else if (menuSelection == 1) {
                                setLoading(true);
                                renderer.releaseResource(0x00);
                                renderer.loadResource(0x02);
                                transitionState = 3;
                                transitionMode = 4;
                                transitionItem = -1;
                                mainState = 14;
                            } else if (menuSelection == 2) {
                                soundOn = !soundOn;
                                if (soundOn && !sound.isPlaying(mainMusicId)) {
                                    sound.play(mainMusicId);
                                } else if (!soundOn) {
                                    sound.stop(mainMusicId);
                                }
                                buildMenu();
                                mainState = 2;
                            } else if (menuSelection == 3) {
                                renderer.releaseResource(0x00);
                                renderer.loadResource(0x02);
                                textLines = renderer.font2.wrap(texts[79].toCharArray(), 136);
                                maxScroll = renderer.font2.lineCount(160);
                                scrollPos = 0;
                                transitionState = -1;
                                transitionMode = 4;
                                transitionItem = 11;
                                mainState = 11;
                            } else if (menuSelection == 4) {
                                renderer.releaseResource(0x00);
                                renderer.loadResource(0x02);
                                textLines = renderer.font2.wrap(texts[80].toCharArray(), 136);
                                maxScroll = renderer.font2.lineCount(160);
                                scrollPos = 0;
                                transitionState = -1;
                                transitionMode = 4;
                                transitionItem = 11;
                                mainState = 12;
                            } else {
                                midlet.running = false;
                                running = false;
                            }
                            setLoading(false);
                            break;
                        } else if (mainState == 3) {
                            setLoading(true);
                            renderer.releaseResource(0x01);
                            renderer.loadResource(0x02);
                            setLoading(false);
                            scrollPos = 0;
                            transitionItem = 9;
                            textLines = renderer.font2.wrap(texts[34 + menuSelection].toCharArray(), 136);
                            mainState = 4;
                            break;
                        } else if (mainState == 4) {
                            if (pictureFiles[menuSelection] != null) {
                                setLoading(true);
                                renderer.loadResource(0x0f);
                                setLoading(false);
                                transitionState = -1;
                                transitionItem = -1;
                                transitionMode = 4;
                                mainState = 5;
                            }
                            break;
                        } else if (mainState == 13) {
                            renderer.loadResource(0x01);
                            transitionState = 3;
                            transitionMode = 4;
                            transitionItem = 10;
                            menuSelection = 0;
                            menuCount = 30;
                            codeTitle = new StringBuffer().append(texts[3]).append(" ").append(menuSelection + 1).append("/").append(menuCount).toString();
                            if (soundOn) {
                                sound.stop(mainMusicId);
                                sleep(250);
                                sound.play(codesMusicId);
                            }
                            mainState = 3;
                            break;
                        } else if (mainState == 14) {
                            renderer.loadResource(0x01);
                            startNewGame();
                            break;
                        }
                        break;
                    case 1:
                        if (mainState == 3 || mainState == 11 || mainState == 12
                                || mainState == 13 || mainState == 14) {
                            int state = mainState;
                            setLoading(true);
                            renderer.releaseResource(0x02);
                            renderer.releaseResource(0x01);
                            renderer.loadResource(0x00);
                            buildMenu();
                            setLoading(false);
                            transitionState = 3;
                            transitionMode = 4;
                            transitionItem = -1;
                            if (state == 13 || state == 3) {
                                menuSelection = 0;
                            } else if (state == 14) {
                                menuSelection = 1;
                            } else if (state == 11) {
                                menuSelection = 3;
                            } else if (state == 12) {
                                menuSelection = 4;
                            }
                            if (soundOn && state == 3) {
                                sound.stop(codesMusicId);
                                sleep(250);
                                sound.play(mainMusicId);
                            }
                            mainState = 2;
                            break;
                        } else if (mainState == 2) {
                            midlet.running = false;
                            running = false;
                            break;
                        } else if (mainState == 4) {
                            setLoading(true);
                            renderer.releaseResource(0x02);
                            renderer.loadResource(0x01);
                            setLoading(false);
                            transitionState = 3;
                            transitionMode = 4;
                            transitionItem = 10;
                            mainState = 3;
                            break;
                        } else if (mainState == 5) {
                            setLoading(true);
                            renderer.releaseResource(0x0f);
                            setLoading(false);
                            transitionState = 3;
                            transitionMode = 4;
                            transitionItem = 9;
                            mainState = 4;
                            break;
                        }
                        break;
                }
                switch (mainState) {
                    case 1:
                        keys.clear();
                        setLoading(true);
                        renderer.releaseResource(0x0c);
                        renderer.loadResource(0x00);
                        buildMenu();
                        setLoading(false);
                        menuSelection = 0;
                        mainState = 2;
                        break;
                    case 3:
                        codeTitle = new StringBuffer().append(texts[3]).append(" ").append(menuSelection + 1).append("/").append(menuCount).toString();
                        break;
                    case 4:
                        transitionState = pictureFiles[menuSelection] != null ? 7 : -1;
                        transitionMode = 4;
                        codeTitle = new StringBuffer().append(texts[3]).append(" ").append(menuSelection + 1).append("/").append(menuCount).toString();
                        textLines = renderer.font2.wrap(texts[34 + menuSelection].toCharArray(), 136);
                        break;
                }
            } else {
                keyBack = false;
                keyForward = false;
            }
        }
    }

    private void updateScreen() {
        switch (mainState) {
            case 1:
            case 2:
                if (!sound.isPlaying(mainMusicId) && soundOn) {
                    sound.play(mainMusicId);
                }
                break;
            case 3:
            case 4:
            case 5:
                if (!sound.isPlaying(codesMusicId) && soundOn) {
                    sound.play(codesMusicId);
                }
                break;
        }
        pollMenuInput();
        switch (mainState) {
            case 1:
                if (now >= screenTimer) {
                    screenTimer = now + 500L;
                    renderer.showTitle = !renderer.showTitle;
                }
                break;
            case 2:
                if (now >= screenTimer) {
                    screenTimer = now + 50L;
                    scrollOffset += 36;
                }
                break;
            case 4:
            case 11:
            case 12:
                if (now >= repeatTime) {
                    if (keyBack) {
                        if (scrollPos > 0) {
                            scrollPos--;
                        }
                    } else if (keyForward && scrollPos < maxScroll) {
                        scrollPos++;
                    }
                    repeatTime = now + 200L;
                }
                break;
        }
    }

    private void pollEnterKey() {
        while (keys.hasNext) {
            char key = keys.nextKey();
            if (keys.eventType == 0) {
                switch (key) {
                    case 0:
                    case '5':
                        keys.clear();
                        enterMenu();
                        break;
                }
            }
        }
    }

    private void pollRestartInput() {
        while (keys.hasNext) {
            char key = keys.nextKey();
            if (keys.eventType == 0) {
                switch (key) {
                    case 0:
                    case '5':
                        keys.clear();
                        transitionState = -1;
                        transitionMode = 8;
                        startLevel(++level);
                        mainState = 6;
                        break;
                }
            }
        }
    }

    private void updateState() {
        switch (mainState) {
            case 0:
                showIntro();
                break;
            case 6:
                updateGame();
                break;
            case 7:
                pollRestartInput();
                break;
            case 10:
                pollEnterKey();
                break;
            case 15:
                pollSoundChoice();
                break;
            case 16:
                pollIntroInput();
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 11:
            case 12:
            case 13:
            case 14:
                updateScreen();
                break;
        }
    }

    public final void keyPressed(int code) {
        keys.press(code);
    }

    public final void keyReleased(int code) {
        keys.release(code);
    }

    public final void paint(Graphics g) {
        switch (mainState) {
            case 0:
                renderer.drawLogo(g);
                break;
            case 1:
                renderer.paintTitle(g);
                break;
            case 2:
                renderer.drawMainMenu(g);
                renderer.drawIcons(g);
                break;
            case 3:
                renderer.drawCodeList(g);
                renderer.drawIcons(g);
                break;
            case 4:
                renderer.drawCodeText(g);
                renderer.drawIcons(g);
                break;
            case 5:
                renderer.drawCodePicture(g);
                renderer.drawIcons(g);
                break;
            case 6:
                renderer.paintGame(g);
                break;
            case 7:
                renderer.drawRoundStats(g);
                break;
            case 10:
                renderer.drawTotalScore(g);
                break;
            case 11:
                renderer.drawCredits(g);
                renderer.drawIcons(g);
                break;
            case 12:
                renderer.drawHelp(g);
                renderer.drawIcons(g);
                break;
            case 13:
            case 14:
                renderer.drawMessageBox(g);
                renderer.drawIcons(g);
                break;
            case 15:
                renderer.drawSoundQuestion(g);
                break;
            case 16:
                renderer.drawExitCadre(g);
                break;
            case 20:
                renderer.drawLoading(g);
                break;
        }
    }

    public final void gameLoop() {
        running = true;
        while (running) {
            now = System.currentTimeMillis() - startTime;
            updateState();
            repaint();
            serviceRepaints();

            long loopEnd = System.currentTimeMillis() - startTime;
            long spent = loopEnd - now;

            if (spent < 50L) {
                sleep(50 - (int) spent);
            } else {
                sleep(5);
            }
        }
    }
}
