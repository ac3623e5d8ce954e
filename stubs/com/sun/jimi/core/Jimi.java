/*
 * Stand-in for com.sun.jimi.core.Jimi, the entry class of Sun's Jimi image library, which no
 * package registry serves. Only the member NFImageGeneration calls is here: createJimiWriter picks
 * an encoder by MIME type. JPEG and BMP go to javax.imageio, TGA and PICT to the ImageIO plugins
 * served as com.twelvemonkeys.imageio:imageio-tga and imageio-pict, and XBM and XPM, which no served
 * plugin writes, to the small encoders in JimiWriter.
 */
package com.sun.jimi.core;

import java.io.IOException;
import java.io.OutputStream;

public class Jimi {

    /**
     * Returns a writer for the MIME type. The image is written to the stream given to putImage.
     * An unknown MIME type throws an IOException naming it.
     */
    public static JimiWriter createJimiWriter(String mimeType, OutputStream out) throws IOException {
        String format = null;
        if (mimeType != null) {
            String m = mimeType.toLowerCase();
            if (m.equals("image/jpg") || m.equals("image/x-jpg") || m.equals("image/jpeg") || m.equals("image/x-jpeg"))
                format = "jpeg";
            else if (m.equals("image/bmp") || m.equals("image/tga") || m.equals("image/pict")
                    || m.equals("image/xbm") || m.equals("image/xpm"))
                format = m.substring(6);
        }
        if (format == null)
            throw new IOException("Jimi: no encoder for mime type " + mimeType);
        return new JimiWriter(format);
    }
}
