package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
 * Fuente de imagen leida de un .ssf: alto, interlineado, numero de caracteres, cada caracter
 * (dos bytes) con su ancho (un byte), y la tira de glifos en PNG, uno tras otro
 */
public final class BitmapFont {

    public int height;
    public int lineSpacing;

    private char[] chars;
    private int[] widths;
    private int[] offsets;
    private Image glyphs;

    public BitmapFont(byte[] data) {
        height = data[0] & 0xff;
        lineSpacing = data[1] & 0xff;
        int count = ((data[2] & 0xff) << 8) | (data[3] & 0xff);
        chars = new char[count];
        widths = new int[count];
        offsets = new int[count];
        int p = 4;
        int x = 0;
        for (int i = 0; i < count; i++) {
            chars[i] = (char) (((data[p] & 0xff) << 8) | (data[p + 1] & 0xff));
            widths[i] = data[p + 2] & 0xff;
            offsets[i] = x;
            x += widths[i];
            p += 3;
        }
        glyphs = Image.createImage(data, p, data.length - p);
    }

    public int stringWidth(char[] text) {
        return width(text, 0, text.length);
    }

    public void drawString(Graphics g, char[] text, int x, int y, int anchor) {
        drawLine(g, text, 0, text.length, x, top(y, 0, height, anchor), 0, anchor, 0, 0, 0);
    }

    // the selected menu item: each letter lifted by the wave of phase plus step per letter
    public void drawHighlighted(Graphics g, char[] text, int x, int y, int phase, int step, int lift, int anchor) {
        drawLine(g, text, 0, text.length, x, top(y, 0, height, anchor), 0, anchor, phase, step, lift);
    }

    // wraps the text into the box and draws it there; returns its lines
    public short[][] drawText(Graphics g, char[] text, int x, int y, int w, int h, int anchor) {
        short[][] lines = wrap(text, w);
        int lineHeight = height + lineSpacing;
        int lineY = top(y, h, lines.length * lineHeight - lineSpacing, anchor);
        for (int i = 0; i < lines.length; i++) {
            drawLine(g, text, lines[i][0], lines[i][1], x, lineY + i * lineHeight, w, anchor, 0, 0, 0);
        }
        return lines;
    }

    public void drawScrolled(Graphics g, char[] text, short[][] lines, int x, int y, int w, int anchor,
            int first, int count) {
        for (int i = first; i < first + count && i < lines.length; i++) {
            drawLine(g, text, lines[i][0], lines[i][1], x, y + (i - first) * (height + lineSpacing), w, anchor, 0, 0, 0);
        }
    }

    public int lineCount(int pixels) {
        return pixels / (height + lineSpacing);
    }

    // each line's start and end in the text, broken at the spaces so that it fits the width
    public short[][] wrap(char[] text, int width) {
        short[][] lines = new short[text.length + 1][];
        int count = 0;
        int lineStart = 0;
        int lineEnd = 0;
        for (int i = 0; i <= text.length; i++) {
            if (i == text.length || text[i] == ' ') {
                if (lineEnd > lineStart && width(text, lineStart, i) > width) {
                    lines[count++] = new short[] {(short) lineStart, (short) lineEnd};
                    lineStart = lineEnd + 1;
                }
                lineEnd = i;
            }
        }
        lines[count++] = new short[] {(short) lineStart, (short) text.length};
        short[][] result = new short[count][];
        System.arraycopy(lines, 0, result, 0, count);
        return result;
    }

    private int width(char[] text, int start, int end) {
        int width = 0;
        for (int i = start; i < end; i++) {
            int c = indexOf(text[i]);
            if (c >= 0) {
                width += widths[c];
            }
        }
        return width;
    }

    private int indexOf(char c) {
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == c) {
                return i;
            }
        }
        return -1;
    }

    // the top of a text of this height, placed by the anchor's vertical part in a box
    private static int top(int y, int boxHeight, int textHeight, int anchor) {
        if ((anchor & Graphics.BOTTOM) != 0) {
            return y + boxHeight - textHeight;
        }
        if ((anchor & Graphics.VCENTER) != 0) {
            return y + (boxHeight - textHeight) / 2;
        }
        return y;
    }

    // draws the chars from start to end, placed by the anchor's horizontal part in a box of width w
    private void drawLine(Graphics g, char[] text, int start, int end, int x, int y, int w, int anchor,
            int phase, int step, int lift) {
        if ((anchor & Graphics.HCENTER) != 0) {
            x += (w - width(text, start, end)) / 2;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x += w - width(text, start, end);
        }
        for (int i = start; i < end; i++) {
            int c = indexOf(text[i]);
            if (c >= 0) {
                int glyphY = y - NumberFormatter.wave(phase + (i - start) * step) * lift / 10000;
                g.setClip(x, glyphY, widths[c], height);
                g.drawImage(glyphs, x - offsets[c], glyphY, Graphics.TOP | Graphics.LEFT);
                x += widths[c];
            }
        }
    }
}
