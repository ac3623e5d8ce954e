package branorel.pro.common.image;

import java.awt.Dimension;
import java.awt.Graphics;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

/**
 * An image writer for a mime type that NFImageGeneration does not encode itself. The class is
 * named in the optional resource /image.props as "mimeType=className"; NFImageGeneration creates
 * one instance on first use and keeps it for that mime type. For each image it calls getGraphics,
 * paints the chart into that Graphics, calls output, disposes the Graphics and calls finished.
 */
public interface NFImageExtension {

    /**
     * Returns the Graphics the chart is painted into.
     * @param size image size in pixels
     * @param props the loaded /image.props table (it also holds the extension instances)
     */
    Graphics getGraphics(Dimension size, Properties props);

    /**
     * Writes the image painted into g to out.
     */
    void output(OutputStream out, Graphics g) throws IOException;

    /**
     * Called after output, once g has been disposed, to release what getGraphics set up.
     */
    void finished(Graphics g);
}
