/*
 * Stand-in for com.sun.jimi.core.JimiWriter from Sun's Jimi image library, which no package
 * registry serves. Only the members NFImageGeneration calls are here. JPEG (with the quality of
 * JPGOptions), BMP, TGA and PICT are written by the javax.imageio writer of that format name (TGA
 * and PICT come from the served com.twelvemonkeys.imageio plugins); XBM and XPM, which no served
 * plugin writes, are encoded here.
 */
package com.sun.jimi.core;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import com.sun.jimi.core.options.JPGOptions;

public class JimiWriter {
    /** Characters used for XPM pixel codes: '#' to '~' without the backslash. */
    private static final String XPM_CHARS;
    static {
        StringBuilder sb = new StringBuilder();
        for (char c = '#'; c <= '~'; c++)
            if (c != '\\') sb.append(c);
        XPM_CHARS = sb.toString();
    }

    private final String format;
    private Image source;
    private JPGOptions options;

    JimiWriter(String format) {
        this.format = format;
    }

    public void setSource(Image image) {
        source = image;
    }

    /** Only JPGOptions is understood; it sets the JPEG quality. */
    public void setOptions(Object options) {
        if (options instanceof JPGOptions)
            this.options = (JPGOptions) options;
    }

    /** Encodes the source image to out. The stream is flushed, not closed. */
    public void putImage(OutputStream out) throws IOException {
        if (source == null)
            throw new IOException("Jimi: no source image");
        if (format.equals("xbm"))
            writeXBM(toBuffered(source, true), out);
        else if (format.equals("xpm"))
            writeXPM(toBuffered(source, true), out);
        else
            // JPEG, BMP and PICT writers take no alpha, so those get an opaque RGB copy.
            writeImageIO(toBuffered(source, format.equals("tga")), out);
        out.flush();
    }

    private void writeImageIO(BufferedImage img, OutputStream out) throws IOException {
        Iterator<ImageWriter> it = ImageIO.getImageWritersByFormatName(format);
        if (!it.hasNext())
            throw new IOException("Jimi: no " + format + " encoder available");
        ImageWriter writer = it.next();
        ImageWriteParam p = writer.getDefaultWriteParam();
        if (format.equals("jpeg")) {
            p.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            p.setCompressionQuality((options == null ? 75 : options.getQuality()) / 100f);
        }
        ImageOutputStream ios = ImageIO.createImageOutputStream(out);
        try {
            writer.setOutput(ios);
            writer.write(null, new IIOImage(img, null, null), p);
        } finally {
            writer.dispose();
            ios.close();
        }
    }

    /** The image as a BufferedImage: ARGB when alpha is kept, else RGB composed over white. */
    private static BufferedImage toBuffered(Image im, boolean alpha) {
        int w = im.getWidth(null), h = im.getHeight(null);
        BufferedImage b = new BufferedImage(w, h, alpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        Graphics2D g = b.createGraphics();
        if (!alpha) {
            g.setColor(Color.white);
            g.fillRect(0, 0, w, h);
        }
        g.drawImage(im, 0, 0, null);
        g.dispose();
        return b;
    }

    /** X bitmap: a pixel is set where it is opaque and dark (luminance below one half). */
    private static void writeXBM(BufferedImage img, OutputStream os) throws IOException {
        int w = img.getWidth(), h = img.getHeight();
        Writer out = new OutputStreamWriter(os, StandardCharsets.US_ASCII);
        out.write("#define image_width " + w + "\n#define image_height " + h + "\n");
        out.write("static char image_bits[] = {\n");
        int n = 0;
        for (int y = 0; y < h; y++) {
            for (int x0 = 0; x0 < w; x0 += 8) {
                int bits = 0;
                for (int b = 0; b < 8 && x0 + b < w; b++) {
                    int argb = img.getRGB(x0 + b, y);
                    int lum = (299 * ((argb >> 16) & 255) + 587 * ((argb >> 8) & 255) + 114 * (argb & 255)) / 1000;
                    if ((argb >>> 24) >= 128 && lum < 128)
                        bits |= 1 << b;
                }
                out.write((n == 0 ? " " : n % 12 == 0 ? ",\n " : ", ") + String.format("0x%02x", bits));
                n++;
            }
        }
        out.write("};\n");
        out.flush();
    }

    /** X pixmap (XPM3): one code per colour; pixels with alpha below one half are None. */
    private static void writeXPM(BufferedImage img, OutputStream os) throws IOException {
        int w = img.getWidth(), h = img.getHeight();
        Map<Integer, String> codes = new LinkedHashMap<>();
        int[] px = img.getRGB(0, 0, w, h, null, 0, w);
        for (int i = 0; i < px.length; i++) {
            px[i] = (px[i] >>> 24) < 128 ? 0 : px[i] | 0xff000000;
            codes.putIfAbsent(px[i], null);
        }
        int base = XPM_CHARS.length(), cpp = 1;
        for (long cap = base; cap < codes.size(); cap *= base) cpp++;
        int k = 0;
        for (Map.Entry<Integer, String> e : codes.entrySet()) {
            StringBuilder c = new StringBuilder();
            for (int i = 0, v = k++; i < cpp; i++, v /= base) c.append(XPM_CHARS.charAt(v % base));
            e.setValue(c.toString());
        }
        Writer out = new OutputStreamWriter(os, StandardCharsets.US_ASCII);
        out.write("/* XPM */\nstatic char *image[] = {\n\"" + w + " " + h + " " + codes.size() + " " + cpp + "\",\n");
        for (Map.Entry<Integer, String> e : codes.entrySet())
            out.write("\"" + e.getValue() + " c " + (e.getKey() == 0 ? "None"
                    : String.format("#%06X", e.getKey() & 0xffffff)) + "\",\n");
        for (int y = 0; y < h; y++) {
            StringBuilder row = new StringBuilder("\"");
            for (int x = 0; x < w; x++) row.append(codes.get(px[y * w + x]));
            out.write(row.append(y < h - 1 ? "\",\n" : "\"\n").toString());
        }
        out.write("};\n");
        out.flush();
    }
}
