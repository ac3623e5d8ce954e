package branorel.graphics;

import java.awt.Color;
import java.util.Vector;

import branorel.util.NFDataSet;

/**
 * One series of a chart: its name and colours, its points, its line, symbol and fill, its
 * value-label style and active labels, and the axes it is drawn against. type tells series kinds
 * apart (0 untyped, 1 bar, 7 contour).
 */
public class NFDataSeries {
  public String name;
  public Color c, fillColor;
  public NFDataSet dataset;
  public NFLine line;
  public NFGraphSymbol sym;
  public NFPatternFill pattern;
  public int type;
  public int valueLabelStyle;
  public Vector activeLabels = new Vector();
  public Object info;
  public NFAxis XAxis, YAxis;

  public NFDataSeries() {
  }

  public String toString() {
    return name;
  }
}
