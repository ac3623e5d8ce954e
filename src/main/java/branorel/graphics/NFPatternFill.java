package branorel.graphics;

import java.awt.Color;
import java.awt.Image;
import java.util.Hashtable;
import java.util.Vector;

import branorel.util.NFParam;
import branorel.util.NFParamDef;
import branorel.util.NFParamException;
import branorel.util.NFParamImage;

/**
 * A fill pattern: hatch (1-6), gradient (7-10) or image (15) with foreground and background
 * colours, drawn by NF12GraphicsUtil. A pattern of 0 means a plain fill.
 */
public class NFPatternFill {
  public static final int NONE = 0, FSLASH = 1, BSLASH = 2, DGRID = 3, HORIZONTAL = 4,
      VERTICAL = 5, GRID = 6, GRADIENTVERTICAL = 7, GRADIENTHORIZONTAL = 8, GRADIENTFDIAG = 9,
      GRADIENTBDIAG = 10, IMAGE = 15;
  /** Pattern names to codes, as the CDL writes them. */
  public static final Hashtable TYPES = new Hashtable();
  static {
    String[] n = { "NONE", "FSLASH", "BSLASH", "DGRID", "HORIZONTAL", "VERTICAL", "GRID",
        "GRADIENTVERTICAL", "GRADIENTHORIZONTAL", "GRADIENTFDIAG", "GRADIENTBDIAG" };
    for (int i = 0; i < n.length; i++)
      TYPES.put(n[i], Integer.valueOf(i));
    TYPES.put("IMAGE", Integer.valueOf(IMAGE));
  }

  public int pattern;
  public Color fg, bg;
  public Image image;
  public String imageURL;

  public NFPatternFill() {
  }

  public NFPatternFill(int pattern, Color fg, Color bg) {
    this.pattern = pattern;
    this.fg = fg;
    this.bg = bg;
  }

  /** Defines tuple parameter tuple = (TYPE, fg, bg, image), its elements named after name. */
  public static NFParamDef defineTuple(NFParam p, String name, String tuple) {
    Vector v = new Vector();
    v.addElement(p.defineSymbol(name + "Type", TYPES, null));
    v.addElement(p.defineColor(name + "Fg", null));
    v.addElement(p.defineColor(name + "Bg", null));
    v.addElement(p.defineImage(name + "Image", null));
    return p.defineTuple(tuple, v);
  }

  /** Defines the vector parameter prefix, one (TYPE, fg, bg, image) tuple per series. */
  public static void definePatternFillParam(NFParam p, String prefix) {
    p.defineVector(prefix, defineTuple(p, prefix, prefix + "Tuple"));
  }

  /** One fill per tuple of parameter prefix, or null when it has no value. */
  public static NFPatternFill[] loadPatternFillParam(NFParam p, String prefix) throws NFParamException {
    Object o = p.get(prefix);
    if (!(o instanceof Vector) || ((Vector)o).size() == 0)
      return null;
    Vector v = (Vector)o;
    NFPatternFill[] out = new NFPatternFill[v.size()];
    for (int i = 0; i < out.length; i++) {
      out[i] = fromTuple(v.elementAt(i));
      if (out[i] == null)
        out[i] = new NFPatternFill();
    }
    return out;
  }

  /** A fill from a parsed or raw (TYPE, fg, bg, image) value; null when absent. */
  public static NFPatternFill fromTuple(Object value) {
    if (value instanceof Object[])
      value = new Vector(java.util.Arrays.asList((Object[])value));
    if (!(value instanceof Vector) || ((Vector)value).size() == 0)
      return null;
    Vector v = (Vector)value;
    NFPatternFill f = new NFPatternFill();
    f.pattern = NFRegionBox.symbol(NFRegionBox.elem(v, 0), TYPES, NONE);
    f.fg = NFRegionBox.color(NFRegionBox.elem(v, 1));
    f.bg = NFRegionBox.color(NFRegionBox.elem(v, 2));
    Object im = NFRegionBox.elem(v, 3);
    if (im instanceof String)
      f.imageURL = (String)im;
    f.image = NFRegionBox.image(im, null);
    return f;
  }
}
