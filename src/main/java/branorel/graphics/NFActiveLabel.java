package branorel.graphics;

import java.awt.Polygon;
import java.awt.Rectangle;
import java.net.URL;
import java.util.Vector;

import branorel.util.NFParam;
import branorel.util.NFParamException;

/**
 * A clickable or hover area of a chart: its text (the tooltip), an optional URL and frame
 * target, and the area, as a bounding box and optionally an exact outline polygon. Charts set
 * the area while drawing; the chart's NFActiveRegion finds labels under the mouse.
 */
public class NFActiveLabel {
  public String label;
  public URL url;
  public String target;
  public int xmin, ymin, xmax, ymax;
  public Polygon areaPoly;
  public boolean autoLabel;
  public int selectedItemIndex = -1;
  public String selectedItemParam;
  /** String[2] {name, value} pairs for image maps; null when there are none. */
  public Vector selectedItemLabels;

  public NFActiveLabel() {
  }

  public NFActiveLabel(String label, URL url, String target) {
    this.label = label;
    this.url = url;
    this.target = target;
  }

  public void setLabel(String s) {
    label = s;
  }

  public void setBounds(int x, int y, int w, int h) {
    xmin = x;
    ymin = y;
    xmax = x + w;
    ymax = y + h;
    areaPoly = null;
  }

  public void setBounds(Polygon p) {
    areaPoly = p;
    if (p != null) {
      Rectangle r = p.getBounds();
      xmin = r.x;
      ymin = r.y;
      xmax = r.x + r.width;
      ymax = r.y + r.height;
    }
  }

  public boolean contains(int x, int y) {
    if (areaPoly != null)
      return areaPoly.contains(x, y);
    return x >= xmin && x < xmax && y >= ymin && y < ymax;
  }

  /**
   * Reads the active-label vector parameter name, a list of ("label","url","target") tuples.
   * Never returns null; an empty tuple gives a label with null fields.
   */
  public static Vector loadAllParams(NFParam p, String name) throws NFParamException {
    Vector out = new Vector();
    Object o = (p == null) ? null : p.get(name);
    if (!(o instanceof Vector))
      return out;
    Vector v = (Vector)o;
    for (int i = 0; i < v.size(); i++) {
      Object t = v.elementAt(i);
      out.addElement(fromTuple(p, t instanceof Vector ? (Vector)t : null, 0));
    }
    return out;
  }

  /**
   * A label whose fields follow the data elements of row: either a nested tuple at
   * lastDataIndex+1, or the elements lastDataIndex+1 .. +3.
   */
  public static NFActiveLabel loadParams(NFParam p, Vector row, int lastDataIndex) {
    if (row != null && lastDataIndex + 1 < row.size()
        && row.elementAt(lastDataIndex + 1) instanceof Vector)
      return fromTuple(p, (Vector)row.elementAt(lastDataIndex + 1), 0);
    return fromTuple(p, row, lastDataIndex + 1);
  }

  static NFActiveLabel fromTuple(NFParam p, Vector v, int start) {
    NFActiveLabel l = new NFActiveLabel();
    l.label = text(v, start);
    l.url = toURL(text(v, start + 1), p == null || p.getContext() == null ? null : p.getContext().getDocumentBase());
    l.target = text(v, start + 2);
    return l;
  }

  private static String text(Vector v, int i) {
    if (v == null || i < 0 || i >= v.size() || v.elementAt(i) == null)
      return null;
    String s = v.elementAt(i).toString().trim();
    if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\""))
      s = s.substring(1, s.length() - 1);
    return (s.length() == 0 || s.equalsIgnoreCase("null")) ? null : s;
  }

  /** s as a URL, relative to base when given; text that is no URL gives null. */
  static URL toURL(String s, URL base) {
    if (s == null)
      return null;
    try {
      return (base == null) ? new URL(s) : new URL(base, s);
    }
    catch (Exception e) {
      return null;
    }
  }
}
