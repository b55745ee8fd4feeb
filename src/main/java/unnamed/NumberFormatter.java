/*
 * Reads UTF-8 text resources and splits them into lines, fills placeholders, writes milliseconds
 * as a clock and gives an integer sine that BitmapFont uses to lift letters.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

/*
 * Textos y numeros: lee lang.dat, lo parte en textos, formatea el tiempo y da la onda
 */
public final class NumberFormatter {

    public static String readFile(String path) {
        try {
            return new String(ResourceLoader.readAll(NumberFormatter.class.getResourceAsStream(path)), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.toString());
        }
    }

    // one text a line
    public static String[] split(String text, int count) {
        String[] texts = new String[count];
        int start = 0;
        for (int i = 0; i < count; i++) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            texts[i] = text.substring(start, end);
            // Clamping start keeps it inside the text, so when the text has fewer lines than count
            // the rest come back as empty strings.
            start = Math.min(end + 1, text.length());
        }
        return texts;
    }

    public static String replace(String text, String from, String to) {
        StringBuffer result = new StringBuffer();
        int start = 0;
        for (int i = text.indexOf(from); i >= 0; i = text.indexOf(from, start)) {
            result.append(text.substring(start, i)).append(to);
            start = i + from.length();
        }
        return result.append(text.substring(start)).toString();
    }

    // minutes:seconds
    public static String format(long ms) {
        // Only whole seconds count: 65999 ms gives 65 s, written as 1:05 with the zero pad.
        long seconds = ms / 1000;
        StringBuffer result = new StringBuffer().append(seconds / 60).append(':');
        if (seconds % 60 < 10) {
            result.append('0');
        }
        return result.append(seconds % 60).toString();
    }

    // sine of the angle in degrees, times 10000
    public static int wave(int degrees) {
        // The sine is scaled by 10000 and the cast cuts it toward zero, so 90 gives 10000 and 270
        // gives -10000.
        return (int) (Math.sin(Math.toRadians(degrees)) * 10000);
    }
}
