/*
 * Loads resources from the jar root by name, as streams, images or whole byte arrays;
 * NumberFormatter also reads its text through readAll.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/*
 * Carga las imagenes, fuentes y musica que estan en la raiz del jar
 */
public final class ResourceLoader {

    public InputStream read(String name) {
        // The leading slash makes the name absolute, so it is looked up from the jar root, not
        // from this class's package.
        return getClass().getResourceAsStream("/" + name);
    }

    public Image loadImage(String name) {
        try {
            return Image.createImage("/" + name);
        } catch (IOException e) {
            throw new RuntimeException(e.toString() + " /" + name);
        }
    }

    public byte[] loadData(String name) {
        return readAll(read(name));
    }

    static byte[] readAll(InputStream in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[1024];
        try {
            // Copies chunks of up to 1024 bytes until read returns -1.
            for (int n = in.read(chunk); n != -1; n = in.read(chunk)) {
                out.write(chunk, 0, n);
            }
            in.close();
        } catch (IOException e) {
            throw new RuntimeException(e.toString());
        }
        return out.toByteArray();
    }
}
