import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.imageio.ImageIO;

import branorel.graphics.JGraph;
import branorel.util.NFCdf;

/**
 * Renders an engine chart from a CDL template into a PNG file.
 *
 * Usage: java -cp target/classes:$(cat target/classpath.txt) examples/RenderChart.java
 *            ENGINECLASS TEMPLATE.cdl OUTPUT.png [WIDTH HEIGHT]
 *
 * ENGINECLASS is a class of branorel.graphics (such as JBarchart) or a full class name. The
 * size defaults to ChartWidth/ChartHeight of the template, else 400x400.
 */
public class RenderChart {
  public static void main(String[] args) throws Exception {
    System.setProperty("java.awt.headless", "true");
    if (args.length < 3) {
      System.err.println("usage: RenderChart ENGINECLASS TEMPLATE.cdl OUTPUT.png [WIDTH HEIGHT]");
      System.exit(2);
    }
    String name = args[0].indexOf('.') < 0 ? "branorel.graphics." + args[0] : args[0];
    // the engine constructors take the (unused here) applet
    JGraph chart = (JGraph)Class.forName(name).getConstructor(Class.forName("java.applet.Applet"))
        .newInstance((Object)null);

    Vector errors = new Vector();
    NFCdf cdf = new NFCdf(new String(Files.readAllBytes(new File(args[1]).toPath()), "UTF-8"), errors);
    cdf.loadParams(chart.getLoadParams(), errors);
    chart.loadParams("Update");
    for (int i = 0; i < errors.size(); i++)
      System.err.println("CDL: " + errors.elementAt(i));

    int w = args.length > 4 ? Integer.parseInt(args[3]) : cdf.width;
    int h = args.length > 4 ? Integer.parseInt(args[4]) : cdf.height;
    chart.setSize(w, h);
    BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = img.createGraphics();
    chart.paint(g);
    g.dispose();
    ImageIO.write(img, "png", new File(args[2]));
  }
}
