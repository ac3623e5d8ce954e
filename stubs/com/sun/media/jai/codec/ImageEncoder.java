/*
 * Stand-in for com.sun.media.jai.codec.ImageEncoder from Sun's JAI codec library, which no package
 * registry serves: the encoder that ImageCodec.createImageEncoder returns, bound to its stream.
 */
package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;
import java.io.IOException;

public interface ImageEncoder {
    /** Encodes the image to the stream the encoder was created with. */
    void encode(RenderedImage image) throws IOException;
}
