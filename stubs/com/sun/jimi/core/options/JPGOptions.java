/*
 * Stand-in for com.sun.jimi.core.options.JPGOptions from Sun's Jimi image library, which no package
 * registry serves. It holds the JPEG quality (0..100) that JimiWriter hands to the javax.imageio
 * JPEG writer.
 */
package com.sun.jimi.core.options;

public class JPGOptions {
    private int quality = 75;

    /** Sets the quality, 0 (smallest) to 100 (best); other values are refused. */
    public void setQuality(int quality) {
        if (quality < 0 || quality > 100)
            throw new IllegalArgumentException("JPEG quality out of range 0..100: " + quality);
        this.quality = quality;
    }

    public int getQuality() {
        return quality;
    }
}
