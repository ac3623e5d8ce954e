/*
 * Reads up to twenty numbered note sets from parameters, places each note's text box around its
 * anchor, draws optional arrows to a target, and lets notes be dragged. defineParams declares the
 * parameters; loadAll builds a set for each number that has notes or a NoteSet value.
 * drawAllNoteSets hands every set the chart's axes before drawing, since toPixel needs them to map
 * axis values. draw records each note's bounds, which findNote hit-tests; drag then converts
 * through toPixel and toValue, and the owner's observers may veto the move.
 */
package branorel.graphics;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import branorel.util.NFParam;
import branorel.util.NFParamException;

/**
 * A set of text notes drawn over the chart, with an optional arrow from each note to a point.
 * Set i is read from NoteSet<i> = ("name", JUSTIFY), Note<i> = (x,y,"text"[,x2,y2]),...,
 * NoteLabel<i> (label; text OFF hides the set), NoteBox<i> (region),
 * NoteLine<i> = (style, width, color, ENDSTYLE, SHAPE, w, h), NoteAxis<i> = (XSIDE, YSIDE) and
 * NoteDrag<i> = ON|OFF. Coordinates are pixels (PIXEL), percent of the chart (PERCENT) or values
 * of a data axis (BOTTOM, TOP, LEFT, RIGHT, optionally numbered: LEFT2).
 */
public class NFNoteSet {
  public static final int MAX_SETS = 20;
  /**
   * Each justify code equals its name's position in the JUSTIFY array, so the map values match
   * these constants.
   */
  public static final int RIGHT = 0, LEFT = 1, TOP = 2, BOTTOM = 3, CENTER = 4, TOPRIGHT = 5,
      TOPLEFT = 6, BOTTOMRIGHT = 7, BOTTOMLEFT = 8;
  public static final int PIXEL = 9, PERCENT = 10;
  /**
   * drawArrow adds heads only for FROMTO, TOFROM and BOTH; other end codes draw just the shaft.
   */
  public static final int FROMTO = 1, TOFROM = 2, BOTH = 3;
  public static final int LINE = 1, BLOCK = 2, SHARP = 3, ROUND = 4;
  static final Hashtable JUSTIFY = new Hashtable(), ENDS = new Hashtable(), SHAPES = new Hashtable();
  static {
    String[] j = { "RIGHT", "LEFT", "TOP", "BOTTOM", "CENTER", "TOPRIGHT", "TOPLEFT", "BOTTOMRIGHT", "BOTTOMLEFT" };
    for (int i = 0; i < j.length; i++)
      JUSTIFY.put(j[i], Integer.valueOf(i));
    String[] e = { "NONE", "FROMTO", "TOFROM", "BOTH", "RECTANGLE", "ELLIPSE" };
    for (int i = 0; i < e.length; i++)
      ENDS.put(e[i], Integer.valueOf(i));
    String[] s = { "NONE", "LINE", "BLOCK", "SHARP", "ROUND" };
    for (int i = 0; i < s.length; i++)
      SHAPES.put(s[i], Integer.valueOf(i));
  }

  /** One note: anchor, text, optional arrow target, and the box it was last drawn in. */
  public static class Note {
    /**
     * NaN in x2 or y2 means no arrow target: toPixel returns NaN for it and draw skips the arrow.
     */
    public double x, y, x2 = Double.NaN, y2 = Double.NaN;
    public String text;
    /**
     * Set by draw, null when the note was not placed; findNote hit-tests it.
     */
    public Rectangle bounds;
  }

  protected JGraph owner;
  public int index;
  public String name;
  public int justify = CENTER;
  public NFLabel label = new NFLabel(null, Color.black, "SansSerif", 12, 0);
  public NFRegionBox box;
  public NFLine line = new NFLine(Color.black);
  public int endStyle = FROMTO, arrowShape = BLOCK, arrowW = 6, arrowH = 6;
  public String xSide = "PIXEL", ySide = "PIXEL";
  public boolean dragEnabled;
  public boolean hidden;
  public Vector notes = new Vector();
  /**
   * Set by drawAllNoteSets before each draw; while null, axis-side coordinates cannot be mapped
   * and those notes are skipped.
   */
  private Vector[] axes;

  public NFNoteSet(JGraph owner, int index) {
    this.owner = owner;
    this.index = index;
  }

  /** Defines the note parameters of sets 1..MAX_SETS. */
  public static void defineParams(NFParam p) {
    // Each name gets the set number appended: set 3 reads Note3, NoteLabel3 and so on.
    for (int i = 1; i <= MAX_SETS; i++) {
      Vector v = new Vector();
      v.addElement(p.defineString("NoteSetName" + i));
      v.addElement(p.defineSymbol("NoteSetJustify" + i, JUSTIFY, null));
      p.defineTuple("NoteSet" + i, v);
      v = new Vector();
      // Coordinates are defined as dates so date values are accepted; number turns a Date into
      // epoch milliseconds.
      v.addElement(p.defineDate("NoteX" + i));
      v.addElement(p.defineDate("NoteY" + i));
      v.addElement(p.defineString("NoteText" + i));
      v.addElement(p.defineDate("NoteX2" + i));
      v.addElement(p.defineDate("NoteY2" + i));
      p.defineVector("Note" + i, p.defineTuple("NoteTuple" + i, v));
      p.defineLabel("NoteLabel" + i);
      NFRegionBox.define(p, "NoteBox" + i);
      v = new Vector();
      v.addElement(p.defineSymbol("NoteLineStyle" + i, p.getLineStyleTable(), null));
      v.addElement(p.defineNumber("NoteLineWidth" + i));
      v.addElement(p.defineColor("NoteLineColor" + i));
      v.addElement(p.defineSymbol("NoteLineEnd" + i, ENDS, null));
      v.addElement(p.defineSymbol("NoteLineShape" + i, SHAPES, null));
      v.addElement(p.defineNumber("NoteLineArrowW" + i));
      v.addElement(p.defineNumber("NoteLineArrowH" + i));
      p.defineTuple("NoteLine" + i, v);
      v = new Vector();
      v.addElement(p.defineString("NoteAxisX" + i));
      v.addElement(p.defineString("NoteAxisY" + i));
      p.defineTuple("NoteAxis" + i, v);
      p.defineString("NoteDrag" + i, "OFF");
    }
  }

  static final String[] KEYS = { "NoteSet", "Note", "NoteLabel", "NoteBox", "NoteLine", "NoteAxis", "NoteDrag" };

  /** True when a parameter of any note set changed. */
  public static boolean changed(NFParam p) {
    // Up to 20 sets times 7 keys, 140 checks, stopping at the first change.
    for (int i = 1; i <= MAX_SETS; i++)
      for (int k = 0; k < KEYS.length; k++)
        if (p.changed(KEYS[k] + i))
          return true;
    return false;
  }

  /** Rebuilds every note set from the parameters into sets. */
  public static void loadAll(JGraph owner, NFParam p, Vector sets) throws NFParamException {
    // Cleared first, so a set whose parameters are gone disappears.
    sets.removeAllElements();
    for (int i = 1; i <= MAX_SETS; i++) {
      Vector nv = (Vector)p.get("Note" + i);
      Object set = p.get("NoteSet" + i);
      // A set needs notes or a NoteSet value; one given only a label, box or line is skipped.
      if ((nv == null || nv.size() == 0) && set == null)
        continue;
      NFNoteSet ns = new NFNoteSet(owner, i);
      ns.load(p);
      sets.addElement(ns);
    }
  }

  protected void load(NFParam p) throws NFParamException {
    Vector v = (Vector)p.get("NoteSet" + index);
    if (v != null) {
      Object n = NFRegionBox.elem(v, 0);
      name = (n == null) ? null : n.toString();
      justify = NFRegionBox.symbol(NFRegionBox.elem(v, 1), JUSTIFY, CENTER);
    }
    Vector nv = (Vector)p.get("Note" + index);
    for (int i = 0; nv != null && i < nv.size(); i++) {
      Vector t = (Vector)nv.elementAt(i);
      // Empty tuples are skipped.
      if (t == null || t.size() == 0)
        continue;
      Note n = new Note();
      n.x = number(NFRegionBox.elem(t, 0));
      n.y = number(NFRegionBox.elem(t, 1));
      // The text is the third element; absent text keeps the note but draw skips it.
      Object s = (t.size() > 2) ? t.elementAt(2) : null;
      n.text = (s == null) ? null : s.toString();
      // number gives NaN for a missing or non-numeric element, so the arrow target stays unset.
      n.x2 = number(NFRegionBox.elem(t, 3));
      n.y2 = number(NFRegionBox.elem(t, 4));
      notes.addElement(n);
    }
    Vector lv = (Vector)p.get("NoteLabel" + index);
    if (lv != null) {
      NFLabel.loadParams(label, lv, 0);
      // Only a label text of OFF hides the set; drawAllNoteSets and findNote skip hidden sets.
      hidden = "OFF".equalsIgnoreCase(label.getLabel());
    }
    // The box may be null; the label then draws without one.
    box = NFRegionBox.from(p.get("NoteBox" + index), owner == null ? null : owner.getContext());
    if (box != null)
      box.padding = 2;
    Vector li = (Vector)p.get("NoteLine" + index);
    if (li != null) {
      line = NFLine.loadParams(p, li);
      // A NoteLine without a colour falls back to black, since arrow heads are filled in the line
      // colour.
      if (line.getColor() == null)
        line.setColor(Color.black);
      endStyle = NFRegionBox.symbol(NFRegionBox.elem(li, 3), ENDS, FROMTO);
      arrowShape = NFRegionBox.symbol(NFRegionBox.elem(li, 4), SHAPES, BLOCK);
      arrowW = NFRegionBox.symbol(NFRegionBox.elem(li, 5), null, 6);
      arrowH = NFRegionBox.symbol(NFRegionBox.elem(li, 6), null, 6);
    }
    Vector av = (Vector)p.get("NoteAxis" + index);
    if (av != null) {
      Object x = NFRegionBox.elem(av, 0), y = NFRegionBox.elem(av, 1);
      // Upper-cased, so side names match in axis and pixelSide whatever case was written.
      xSide = (x == null) ? "PIXEL" : x.toString().toUpperCase();
      ySide = (y == null) ? "PIXEL" : y.toString().toUpperCase();
    }
    // The value is turned into text, stripped of quotes and trimmed; only ON enables dragging, and
    // an absent value gives "null", which leaves it off.
    dragEnabled = "ON".equalsIgnoreCase(String.valueOf(p.get("NoteDrag" + index)).replace("\"", "").trim());
    // Applied after loading because NFLine.loadParams replaces the line object.
    setScale(owner == null ? 1.0 : owner.scale);
  }

  /**
   * NaN for null or unparseable input.
   */
  static double number(Object o) {
    if (o instanceof Number)
      return ((Number)o).doubleValue();
    if (o instanceof Date)
      return ((Date)o).getTime();
    if (o instanceof String)
      try {
        return Double.parseDouble((String)o);
      }
      catch (NumberFormatException e) {
      }
    return Double.NaN;
  }

  public void setScale(double s) {
    label.setScale(s);
    line.setScale(s);
  }

  /** Draws the sets in order, skipping hidden ones; axesVectors are the data chart's axes. */
  public static void drawAllNoteSets(Vector noteSets, Graphics g, Vector[] axesVectors) {
    for (int i = 0; noteSets != null && i < noteSets.size(); i++) {
      NFNoteSet ns = (NFNoteSet)noteSets.elementAt(i);
      ns.axes = axesVectors;
      if (!ns.hidden)
        ns.draw(g);
    }
  }

  /** The axis a side name refers to (LEFT2 = the second left axis), or null. */
  private NFAxis axis(String side) {
    // Trailing digits select among axes on one side: "LEFT2" gives "LEFT" and k 1, "LEFT" gives k
    // 0, and "LEFT0" gives k -1, which returns null.
    String s = side.replaceAll("[0-9]+$", "");
    int k = side.length() > s.length() ? Integer.parseInt(side.substring(s.length())) - 1 : 0;
    int a = s.equals("BOTTOM") ? NFAxis.BOTTOM : s.equals("TOP") ? NFAxis.TOP : s.equals("LEFT") ? NFAxis.LEFT : s.equals("RIGHT") ? NFAxis.RIGHT : -1;
    if (a < 0 || axes == null || a >= axes.length || axes[a] == null || k < 0 || k >= axes[a].size())
      return null;
    return (NFAxis)axes[a].elementAt(k);
  }

  private boolean pixelSide(String side) {
    // A prefix match, so any side name starting with PIXEL or PERCENT is treated as pixel-based.
    return side.startsWith("PIXEL") || side.startsWith("PERCENT");
  }

  /** Pixel coordinate of value v along x (horizontal) or y; NaN when it cannot be mapped. */
  double toPixel(double v, boolean horizontal) {
    String side = horizontal ? xSide : ySide;
    if (Double.isNaN(v))
      return Double.NaN;
    if (side.startsWith("PERCENT"))
      return v * (horizontal ? owner.paintSize().width : owner.paintSize().height) / 100.0;
    if (pixelSide(side))
      return v;
    NFAxis a = axis(side);
    Point p = (a == null) ? null : a.mapValue(v);
    // The axis maps the value to a Point, and only the coordinate along the requested direction is
    // kept.
    return (p == null) ? Double.NaN : (horizontal ? p.x : p.y);
  }

  /** The value at pixel coordinate px, the inverse of toPixel. */
  double toValue(double px, boolean horizontal) {
    String side = horizontal ? xSide : ySide;
    if (side.startsWith("PERCENT"))
      return px * 100.0 / Math.max(1, horizontal ? owner.paintSize().width : owner.paintSize().height);
    if (pixelSide(side))
      return px;
    NFAxis a = axis(side);
    if (a == null)
      return Double.NaN;
    // Interpolates linearly between the pixel positions of the axis ends: with min 0 at 50 px and
    // max 100 at 450 px, 250 px gives 50. Equal end positions return the minimum.
    Point p0 = a.mapValue(a.getMin()), p1 = a.mapValue(a.getMax());
    double c0 = horizontal ? p0.x : p0.y, c1 = horizontal ? p1.x : p1.y;
    return (c1 == c0) ? a.getMin() : a.getMin() + (px - c0) * (a.getMax() - a.getMin()) / (c1 - c0);
  }

  public void draw(Graphics g) {
    for (int i = 0; i < notes.size(); i++) {
      Note n = (Note)notes.elementAt(i);
      // Cleared first, so a note that cannot be placed this time keeps no stale hit box.
      n.bounds = null;
      double ax = toPixel(n.x, true), ay = toPixel(n.y, false);
      if (Double.isNaN(ax) || Double.isNaN(ay) || n.text == null)
        continue;
      label.setLabel(n.text);
      label.setBox(box);
      // One label serves every note, so text and box are set before each measurement.
      Dimension d = label.getBounds(g);
      int bx = (int)Math.round(ax), by = (int)Math.round(ay);
      // The name says which side of the box the anchor is on: for an 80 px box at anchor x 200,
      // RIGHT gives bx 120, LEFT 200, and centred justifications 160.
      if (justify == RIGHT || justify == TOPRIGHT || justify == BOTTOMRIGHT)
        bx -= d.width;
      else if (justify != LEFT && justify != TOPLEFT && justify != BOTTOMLEFT)
        bx -= d.width / 2;
      // Vertically alike: BOTTOM kinds put the box above the anchor, TOP kinds below it, others
      // centre it.
      if (justify == BOTTOM || justify == BOTTOMRIGHT || justify == BOTTOMLEFT)
        by -= d.height;
      else if (justify != TOP && justify != TOPRIGHT && justify != TOPLEFT)
        by -= d.height / 2;
      n.bounds = new Rectangle(bx, by, d.width, d.height);
      double tx = toPixel(n.x2, true), ty = toPixel(n.y2, false);
      // The arrow is drawn before the label, so the label paints over the shaft.
      if (!Double.isNaN(tx) && !Double.isNaN(ty))
        drawArrow(g, n.bounds, (int)Math.round(tx), (int)Math.round(ty));
      label.setPos(bx + d.width / 2, by + d.height / 2);
      label.draw(g);
    }
  }

  private void drawArrow(Graphics g, Rectangle b, int tx, int ty) {
    int cx = (int)b.getCenterX(), cy = (int)b.getCenterY();
    double dx = tx - cx, dy = ty - cy;
    if (dx == 0 && dy == 0)
      return;
    // Start where the ray from the box centre to the target leaves the box.
    double t = Math.min(dx == 0 ? Double.MAX_VALUE : (b.width / 2.0) / Math.abs(dx),
        dy == 0 ? Double.MAX_VALUE : (b.height / 2.0) / Math.abs(dy));
    // t of 1 or more means the target lies inside or on the box, so no arrow is drawn: a 100x40
    // box with the target 30 px to the right gives t = 50/30.
    if (t >= 1)
      return;
    // For dx 200, dy 50 and a 100x40 box, t = min(0.25, 0.4) = 0.25, so the shaft starts 50 px
    // right and about 12 px down from the centre, on the box's right edge.
    int sx = (int)Math.round(cx + dx * t), sy = (int)Math.round(cy + dy * t);
    line.draw(g, sx, sy, tx, ty);
    Color c = g.getColor();
    // Heads fill in the line colour; the caller's colour is restored after.
    g.setColor(line.getColor());
    if (endStyle == FROMTO || endStyle == BOTH)
      drawHead(g, sx, sy, tx, ty);
    if (endStyle == TOFROM || endStyle == BOTH)
      drawHead(g, tx, ty, sx, sy);
    g.setColor(c);
  }

  /** An arrow head at (x2, y2) pointing away from (x1, y1). */
  private void drawHead(Graphics g, int x1, int y1, int x2, int y2) {
    double a = Math.atan2(y2 - y1, x2 - x1), s = line.scale;
    // len is the head's depth along the shaft; SHARP halves the half-width: arrowW 6 gives 1.5 px
    // against 3 for BLOCK.
    double len = arrowH * s, half = arrowW * s / (arrowShape == SHARP ? 4.0 : 2.0);
    if (arrowShape == ROUND) {
      // ROUND draws a dot of that radius centred on the tip.
      int r = (int)Math.round(half);
      g.fillOval(x2 - r, y2 - r, 2 * r, 2 * r);
      return;
    }
    // The base point lies len back along the shaft; the perpendicular offset ox, oy gives its two
    // corners.
    int bx = (int)Math.round(x2 - len * Math.cos(a)), by = (int)Math.round(y2 - len * Math.sin(a));
    int ox = (int)Math.round(half * Math.sin(a)), oy = (int)Math.round(-half * Math.cos(a));
    // LINE strokes the two barbs; other non-zero shapes fill the triangle, and 0 draws none.
    if (arrowShape == LINE) {
      line.draw(g, x2, y2, bx + ox, by + oy);
      line.draw(g, x2, y2, bx - ox, by - oy);
    }
    else if (arrowShape != 0)
      g.fillPolygon(new Polygon(new int[] { x2, bx + ox, bx - ox }, new int[] { y2, by + oy, by - oy }, 3));
  }

  /** The note of a draggable, shown set whose box contains (x, y), searching the last drawn first. */
  public static Object[] findNote(Vector sets, int x, int y) {
    // Searched from last to first, the reverse of paint order, so the note drawn on top wins.
    for (int i = sets.size() - 1; i >= 0; i--) {
      NFNoteSet ns = (NFNoteSet)sets.elementAt(i);
      if (!ns.dragEnabled || ns.hidden)
        continue;
      for (int j = ns.notes.size() - 1; j >= 0; j--) {
        Note n = (Note)ns.notes.elementAt(j);
        if (n.bounds != null && n.bounds.contains(x, y))
          return new Object[] { ns, n };
      }
    }
    return null;
  }

  /**
   * Moves note n by (dx, dy) pixels after owner's drag observers allow it, then tells them.
   * Returns whether it moved.
   */
  public boolean drag(Note n, int dx, int dy) {
    // The move goes through pixels, so dx and dy mean screen distance on any axis: on a 600 px
    // PERCENT axis, x 50 moved 60 px becomes 60.
    double nx = toValue(toPixel(n.x, true) + dx, true), ny = toValue(toPixel(n.y, false) + dy, false);
    // Unmappable positions or a veto from firePreDrag leave the note in place.
    if (Double.isNaN(nx) || Double.isNaN(ny) || !owner.firePreDrag(this, n.x, n.y, nx, ny))
      return false;
    n.x = nx;
    n.y = ny;
    // The repaint is requested before observers hear of the finished move.
    owner.repaint();
    owner.firePostDrag(this, nx, ny);
    return true;
  }
}
