/*
 * Stand-in for com.sun.media.jai.codec.ImageCodec from Sun's JAI codec library, which no package
 * registry serves. Only createImageEncoder is here; NFImageGeneration uses it for WBMP. The encoder
 * hands on to the javax.imageio writer of the same format name.
 */
package com.sun.media.jai.codec;

import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

public class ImageCodec {

    /**
     * Returns an encoder writing format name (for example "WBMP") to dst, or null when no
     * javax.imageio writer knows the name. The parameter object is not used.
     */
    public static ImageEncoder createImageEncoder(String name, OutputStream dst, Object param) {
        if (name == null || !ImageIO.getImageWritersByFormatName(name.toLowerCase()).hasNext())
            return null;
        String format = name.toLowerCase();
        return image -> {
            if (!ImageIO.write(image, format, dst))
                throw new IOException(name + " encoder cannot write this image type");
            dst.flush();
        };
    }
}
