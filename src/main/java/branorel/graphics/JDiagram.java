/*
 * Draws a diagram: free polygons in the background, edges between named nodes, and the nodes on
 * top. It has no axes. Node and polygon coordinates are pixels from the chart's top-left corner,
 * multiplied by the scale factor; a node's (x, y) is the centre of its box. Polygons are filled
 * by the first polygon expression that their data value satisfies, read as "data OP value1",
 * else by their own colour. Every key is a complete replacement: the pro layer sends whole
 * vectors after each change, and a section that is not sent keeps its defaults.
 *
 * Parameters: Nodes = ("name","text",x,y),...; ActiveLabels, NodeLabel (text styles) and NodeBox
 * (regions), one per node; Edges = ("start","end"),...; EdgeArrow = one
 * (STYLE,width,color,ENDPOINT,SHAPE,w,h) per edge; PolySet = ("tag",x1,y1,x2,y2,...),...;
 * PolyColor = ("tag",color)...; PolyDataSet = ("tag",value)...; PolyActiveLabels;
 * PolyExpr = ("op",value1,value2,color),...
 */
package branorel.graphics;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

import branorel.util.NFParamDef;

public class JDiagram extends JGraph {

  /** Arrow end point styles, as the pro NFArrowLine names them. */
  public static final int NONE = 0, FROMTO = 1, TOFROM = 2, BOTH = 3, RECTANGLE = 4, ELLIPSE = 5;
  /** Arrow head shapes. */
  public static final int LINE = 1, BLOCK = 2, SHARP = 3, ROUND = 4;

  /** The most points one PolySet tuple may hold. */
  public static final int MAX_POLY_POINTS = 500;

  static final Hashtable END_POINTS = new Hashtable(), SHAPES = new Hashtable();
  static {
    String[] e = { "NONE", "FROMTO", "TOFROM", "BOTH", "RECTANGLE", "ELLIPSE" };
    for (int i = 0; i < e.length; i++)
      END_POINTS.put(e[i], Integer.valueOf(i));
    String[] s = { "NONE", "LINE", "BLOCK", "SHARP", "ROUND" };
    for (int i = 0; i < s.length; i++)
      SHAPES.put(s[i], Integer.valueOf(i));
  }

  /** One Node per Nodes tuple, index-aligned with it; null for an empty tuple. */
  protected Vector nodes = new Vector();
  protected Vector edges = new Vector();
  protected Vector polys = new Vector();
  /** Polygon expressions in order: {operator, value1, value2, Color}. */
  protected Vector expressions = new Vector();

  private Vector nodeLabels = new Vector();
  private Vector polyLabels = new Vector();

  protected static class Node {
    String name;
    double x, y;
    NFLabel label = new NFLabel();
    NFRegionBox box;
    NFActiveLabel activeLabel;
    Rectangle bounds;
  }

  protected static class Edge {
    String from, to;
    NFLine line = new NFLine(null);
    int endPoint = FROMTO, shape = BLOCK, width = 6, height = 6;
  }

  protected static class Poly {
    String tag, data;
    Polygon polygon = new Polygon();
    Color color;
    NFActiveLabel activeLabel;
  }

  public JDiagram(Applet applet) {
    initGraph(applet);
  }

  public JDiagram(Applet applet, int x, int y, int w, int h) {
    initGraph(applet);
    reshape(x, y, w, h);
  }

  public void clean() {
    super.clean();
    if (dwell != null) {
      dwell.removeLabel(nodeLabels);
      dwell.removeLabel(polyLabels);
    }
    nodeLabels = new Vector();
    polyLabels = new Vector();
    nodes.removeAllElements();
    edges.removeAllElements();
    polys.removeAllElements();
    expressions.removeAllElements();
  }

  public void setScale(double sc) {
    super.setScale(sc);
    for (int i = 0; nodes != null && i < nodes.size(); i++) {
      Node n = (Node)nodes.elementAt(i);
      if (n != null)
        n.label.setScale(scale);
    }
    for (int i = 0; edges != null && i < edges.size(); i++)
      ((Edge)edges.elementAt(i)).line.setScale(scale);
  }

  protected void defineParams() {
    if (param != null)
      return;
    super.defineParams();

    param.defineChartType("ChartType", 4);

    Vector v = new Vector();
    v.addElement(param.defineString("NodeName"));
    v.addElement(param.defineString("NodeText"));
    v.addElement(param.defineNumber("NodeX"));
    v.addElement(param.defineNumber("NodeY"));
    param.defineVector("Nodes", param.defineTuple("Node", v));
    param.defineActiveLabel("ActiveLabels");

    // A text style: color, font, size, angle, alignment, decoration.
    v = new Vector();
    v.addElement(param.defineColor("NodeLabelColor"));
    v.addElement(param.defineString("NodeLabelFont"));
    v.addElement(param.defineNumber("NodeLabelSize"));
    v.addElement(param.defineNumber("NodeLabelAngle"));
    v.addElement(param.defineString("NodeLabelAlignment"));
    v.addElement(param.defineString("NodeLabelDecoration"));
    param.defineVector("NodeLabel", param.defineTuple("NodeLabelStyle", v));

    // A region: fill, border, border width, image, image layout, border color.
    param.defineVector("NodeBox", NFRegionBox.define(param, "NodeBoxRegion"));

    // The short form is (start, end); a template may hold the long form
    // (start, end, color, ENDPOINT, STYLE, thickness, SHAPE, w, h).
    v = new Vector();
    v.addElement(param.defineString("EdgeStart"));
    v.addElement(param.defineString("EdgeEnd"));
    v.addElement(param.defineColor("EdgeColor"));
    v.addElement(param.defineString("EdgeEndPoint"));
    v.addElement(param.defineString("EdgeStyle"));
    v.addElement(param.defineNumber("EdgeThickness"));
    v.addElement(param.defineString("EdgeShape"));
    v.addElement(param.defineNumber("EdgeArrowWidth"));
    v.addElement(param.defineNumber("EdgeArrowHeight"));
    param.defineVector("Edges", param.defineTuple("Edge", v));

    // An arrow line: style, width, color, ENDPOINT, SHAPE, w, h.
    v = new Vector();
    v.addElement(param.defineString("EdgeArrowStyle"));
    v.addElement(param.defineNumber("EdgeArrowThickness"));
    v.addElement(param.defineColor("EdgeArrowColor"));
    v.addElement(param.defineString("EdgeArrowEndPoint"));
    v.addElement(param.defineString("EdgeArrowShape"));
    v.addElement(param.defineNumber("EdgeArrowW"));
    v.addElement(param.defineNumber("EdgeArrowH"));
    param.defineVector("EdgeArrow", param.defineTuple("EdgeArrowLine", v));

    // ("tag", x1, y1, x2, y2, ...)
    v = new Vector();
    v.addElement(param.defineString("PolyTag"));
    NFParamDef coord = param.defineNumber("PolyCoordinate");
    for (int i = 0; i < 2 * MAX_POLY_POINTS; i++)
      v.addElement(coord);
    param.defineVector("PolySet", param.defineTuple("Poly", v));

    v = new Vector();
    v.addElement(param.defineString("PolyColorTag"));
    v.addElement(param.defineColor("PolyFillColor"));
    param.defineVector("PolyColor", param.defineTuple("PolyColorEntry", v));

    v = new Vector();
    v.addElement(param.defineString("PolyDataTag"));
    v.addElement(param.defineString("PolyDataValue"));
    param.defineVector("PolyDataSet", param.defineTuple("PolyData", v));

    param.defineActiveLabel("PolyActiveLabels");

    v = new Vector();
    v.addElement(param.defineString("PolyExprOperator"));
    v.addElement(param.defineString("PolyExprValue1"));
    v.addElement(param.defineString("PolyExprValue2"));
    v.addElement(param.defineColor("PolyExprColor"));
    param.defineVector("PolyExpr", param.defineTuple("PolyExpression", v));
  }

  protected synchronized void loadParams() throws Exception {
    super.loadParams();

    boolean enabledChanged = param.changed("ActiveLabelsEnabled");
    boolean nodesChanged = param.changed("Nodes") || param.changed("NodeLabel")
        || param.changed("NodeBox");
    if (nodesChanged)
      loadNodes();
    if (nodesChanged || enabledChanged || param.changed("ActiveLabels"))
      nodeLabels = loadActiveLabels(nodes, nodeLabels, "ActiveLabels", "Nodes");

    if (param.changed("Edges") || param.changed("EdgeArrow"))
      loadEdges();

    boolean polysChanged = param.changed("PolySet") || param.changed("PolyColor")
        || param.changed("PolyDataSet");
    if (polysChanged)
      loadPolys();
    if (polysChanged || enabledChanged || param.changed("PolyActiveLabels"))
      polyLabels = loadActiveLabels(polys, polyLabels, "PolyActiveLabels", "PolySet");

    if (param.changed("PolyExpr")) {
      expressions.removeAllElements();
      Vector v = (Vector)param.get("PolyExpr");
      for (int i = 0; v != null && i < v.size(); i++) {
        Vector t = tuple(v, i);
        expressions.addElement(new Object[] { text(t, 0), text(t, 1), text(t, 2),
            NFRegionBox.color(NFRegionBox.elem(t, 3)) });
      }
      graphChanged = true;
    }
  }

  private static Vector tuple(Vector v, int i) {
    Object o = (v == null || i >= v.size()) ? null : v.elementAt(i);
    return (o instanceof Vector) ? (Vector)o : null;
  }

  /** Element i of t as text without quotes, or null when absent. */
  private static String text(Vector t, int i) {
    if (t == null)
      return null;
    Object o = NFRegionBox.elem(t, i);
    return (o == null) ? null : o.toString();
  }

  private static double number(Vector t, int i, double def) {
    Object o = (t == null) ? null : NFRegionBox.elem(t, i);
    if (o instanceof Number)
      return ((Number)o).doubleValue();
    try {
      return (o == null) ? def : Double.parseDouble(o.toString().trim());
    }
    catch (NumberFormatException e) {
      return def;
    }
  }

  protected void loadNodes() throws Exception {
    Vector v = (Vector)param.get("Nodes");
    Vector styles = (Vector)param.get("NodeLabel");
    Vector boxes = (Vector)param.get("NodeBox");
    nodes.removeAllElements();
    for (int i = 0; v != null && i < v.size(); i++) {
      Vector t = tuple(v, i);
      if (t == null || t.size() == 0) {
        nodes.addElement(null);
        continue;
      }
      Node n = new Node();
      n.name = text(t, 0);
      n.label.setLabel(text(t, 1));
      n.x = number(t, 2, 0);
      n.y = number(t, 3, 0);
      // The style tuple lacks the text, so it is read as a label tuple from one slot earlier.
      Vector s = tuple(styles, i);
      n.label.setColor(Color.black);
      n.label.setFont("SansSerif", 10);
      if (s != null) {
        Vector ls = new Vector(s);
        ls.insertElementAt(n.label.getLabel() == null ? "" : n.label.getLabel(), 0);
        NFLabel.loadParams(n.label, ls, 0);
      }
      n.label.setScale(scale);
      Vector b = tuple(boxes, i);
      n.box = (b != null) ? NFRegionBox.from(b, getContext())
          : new NFRegionBox(Color.gray, NFRegionBox.SHADOW, 3, null);
      nodes.addElement(n);
    }
    graphChanged = true;
  }

  protected void loadEdges() throws Exception {
    Vector v = (Vector)param.get("Edges");
    Vector arrows = (Vector)param.get("EdgeArrow");
    Hashtable styles = param.getLineStyleTable();
    edges.removeAllElements();
    int n = Math.max(v == null ? 0 : v.size(), arrows == null ? 0 : arrows.size());
    for (int i = 0; i < n; i++) {
      Edge e = new Edge();
      Vector t = tuple(v, i);
      e.from = text(t, 0);
      e.to = text(t, 1);
      if (t != null)
        applyArrow(e, t, 4, 5, 2, 3, 6, 7, styles);
      Vector a = tuple(arrows, i);
      if (a != null)
        applyArrow(e, a, 0, 1, 2, 3, 4, 5, styles);
      e.line.setScale(scale);
      edges.addElement(e);
    }
    graphChanged = true;
  }

  /** Sets the fields of e that t gives, at the indexes named; absent fields keep their values. */
  private static void applyArrow(Edge e, Vector t, int style, int width, int color, int end,
      int shape, int size, Hashtable styles) {
    if (NFRegionBox.elem(t, style) != null)
      e.line.setStyle(NFRegionBox.symbol(NFRegionBox.elem(t, style), styles, NFLine.SOLID));
    if (NFRegionBox.elem(t, width) != null)
      e.line.setThickness(NFRegionBox.symbol(NFRegionBox.elem(t, width), null, 1));
    Color c = NFRegionBox.color(NFRegionBox.elem(t, color));
    if (c != null)
      e.line.setColor(c);
    e.endPoint = NFRegionBox.symbol(NFRegionBox.elem(t, end), END_POINTS, e.endPoint);
    e.shape = NFRegionBox.symbol(NFRegionBox.elem(t, shape), SHAPES, e.shape);
    if (NFRegionBox.elem(t, size) != null && NFRegionBox.elem(t, size + 1) != null) {
      e.width = NFRegionBox.symbol(NFRegionBox.elem(t, size), null, e.width);
      e.height = NFRegionBox.symbol(NFRegionBox.elem(t, size + 1), null, e.height);
    }
  }

  protected void loadPolys() throws Exception {
    Vector v = (Vector)param.get("PolySet");
    Vector colors = (Vector)param.get("PolyColor");
    Vector data = (Vector)param.get("PolyDataSet");
    polys.removeAllElements();
    Hashtable byTag = new Hashtable();
    for (int i = 0; v != null && i < v.size(); i++) {
      Vector t = tuple(v, i);
      Poly p = new Poly();
      p.tag = text(t, 0);
      for (int j = 1; t != null && j + 1 < t.size(); j += 2) {
        double x = number(t, j, Double.NaN), y = number(t, j + 1, Double.NaN);
        if (!Double.isNaN(x) && !Double.isNaN(y))
          p.polygon.addPoint((int)x, (int)y);
      }
      if (p.tag != null)
        byTag.put(p.tag, p);
      polys.addElement(p);
    }
    for (int i = 0; colors != null && i < colors.size(); i++) {
      Vector t = tuple(colors, i);
      Poly p = (text(t, 0) == null) ? null : (Poly)byTag.get(text(t, 0));
      if (p != null)
        p.color = NFRegionBox.color(NFRegionBox.elem(t, 1));
    }
    for (int i = 0; data != null && i < data.size(); i++) {
      Vector t = tuple(data, i);
      Poly p = (text(t, 0) == null) ? null : (Poly)byTag.get(text(t, 0));
      if (p != null)
        p.data = text(t, 1);
    }
    graphChanged = true;
  }

  /**
   * Gives every node or polygon an active label: the explicit one at its index, or an automatic
   * one (node text or polygon tag). The old labels leave the dwell first.
   */
  protected Vector loadActiveLabels(Vector items, Vector old, String name, String itemParam)
      throws Exception {
    if (dwell != null)
      dwell.removeLabel(old);
    Vector labels = new Vector();
    Object on = param.get("ActiveLabelsEnabled");
    boolean enabled = on == null || on.toString().replace("\"", "").trim().equalsIgnoreCase("ON");
    Vector given = NFActiveLabel.loadAllParams(param, name);
    for (int i = 0; i < items.size(); i++) {
      Object item = items.elementAt(i);
      if (item == null)
        continue;
      NFActiveLabel al = null;
      if (enabled) {
        al = (i < given.size()) ? (NFActiveLabel)given.elementAt(i) : null;
        if (al == null)
          al = new NFActiveLabel();
        al.selectedItemParam = itemParam;
        al.selectedItemIndex = i;
        if (al.label == null || al.label.length() == 0) {
          al.autoLabel = true;
          if (item instanceof Node) {
            Node n = (Node)item;
            al.setLabel(n.label.getLabel() != null && n.label.getLabel().length() > 0
                ? n.label.getLabel() : n.name);
          }
          else {
            Poly p = (Poly)item;
            al.setLabel(p.data == null ? p.tag : p.tag + ": " + p.data);
          }
        }
        labels.addElement(al);
      }
      if (item instanceof Node)
        ((Node)item).activeLabel = al;
      else
        ((Poly)item).activeLabel = al;
    }
    if (dwell != null)
      dwell.addLabels(labels, labels.size());
    graphChanged = true;
    return labels;
  }

  protected void drawGraph(Graphics g, Rectangle innerRect) {
    Graphics dg = g.create();
    drawPolygons(dg);
    for (int i = 0; i < nodes.size(); i++) {
      Node n = (Node)nodes.elementAt(i);
      if (n != null)
        n.bounds = getNodeBounds(dg, n);
    }
    drawEdges(dg);
    drawNodes(dg);
    dg.dispose();
    // Notes and an inside legend, as JGraph draws them.
    super.drawGraph(g, innerRect);
  }

  protected void drawPolygons(Graphics g) {
    for (int i = 0; i < polys.size(); i++) {
      Poly p = (Poly)polys.elementAt(i);
      Polygon sp = new Polygon();
      for (int j = 0; j < p.polygon.npoints; j++)
        sp.addPoint((int)Math.round(p.polygon.xpoints[j] * scale),
            (int)Math.round(p.polygon.ypoints[j] * scale));
      if (sp.npoints == 0)
        continue;
      Color fill = getPolyColor(p);
      if (fill != null) {
        g.setColor(fill);
        g.fillPolygon(sp);
      }
      g.setColor(Color.black);
      g.drawPolygon(sp);
      if (dwellOn && p.activeLabel != null)
        p.activeLabel.setBounds(sp);
    }
  }

  /** The colour of the first expression that the polygon's data satisfies, else its own colour. */
  protected Color getPolyColor(Poly p) {
    if (p.data != null) {
      for (int i = 0; i < expressions.size(); i++) {
        Object[] e = (Object[])expressions.elementAt(i);
        if (matches((String)e[0], p.data, (String)e[1], (String)e[2]))
          return (Color)e[3];
      }
    }
    return p.color;
  }

  /**
   * True when "data op value1" holds. Two numbers compare as numbers and two texts as text; a
   * number never satisfies a comparison with a text. "=" and "<>" always compare text, and
   * "between" is value1 <= data <= value2.
   */
  public static boolean matches(String op, String data, String value1, String value2) {
    if (op == null || data == null || value1 == null)
      return false;
    op = op.trim().toLowerCase();
    if (op.equals("="))
      return data.equals(value1);
    if (op.equals("<>"))
      return !data.equals(value1);
    if (op.equals("between")) {
      Integer a = compare(value1, data), b = compare(data, value2);
      return a != null && b != null && a.intValue() <= 0 && b.intValue() <= 0;
    }
    Integer c = compare(data, value1);
    if (c == null)
      return false;
    int i = c.intValue();
    if (op.equals("<"))
      return i < 0;
    if (op.equals(">"))
      return i > 0;
    if (op.equals("<="))
      return i <= 0;
    if (op.equals(">="))
      return i >= 0;
    if (op.equals("=="))
      return i == 0;
    return op.equals("!=") && i != 0;
  }

  /** The sign of a - b, or null when one is a number and the other is not (or b is null). */
  private static Integer compare(String a, String b) {
    if (b == null)
      return null;
    Double x = toNumber(a), y = toNumber(b);
    if ((x == null) != (y == null))
      return null;
    return Integer.valueOf(x == null ? Integer.signum(a.compareTo(b)) : x.compareTo(y));
  }

  private static Double toNumber(String s) {
    try {
      return Double.valueOf(s.trim());
    }
    catch (NumberFormatException e) {
      return null;
    }
  }

  /** The node's box: the text (at least one line high and wide) plus padding and the border. */
  protected Rectangle getNodeBounds(Graphics g, Node n) {
    Dimension d = n.label.getBounds(g);
    int min = g.getFontMetrics(n.label.getFont()).getHeight();
    int pad = (int)Math.round(3 * scale);
    NFRegionBorder in = (n.box == null) ? new NFRegionBorder() : n.box.getInsets();
    int w = Math.max(d.width, min) + 2 * pad + in.left + in.right;
    int h = Math.max(d.height, min) + 2 * pad + in.top + in.bottom;
    return new Rectangle((int)Math.round(n.x * scale) - w / 2, (int)Math.round(n.y * scale) - h / 2,
        w, h);
  }

  protected void drawNodes(Graphics g) {
    for (int i = 0; i < nodes.size(); i++) {
      Node n = (Node)nodes.elementAt(i);
      if (n == null)
        continue;
      Rectangle r = n.bounds;
      NFRegionBorder in = new NFRegionBorder();
      if (n.box != null) {
        n.box.draw(g, r);
        in = n.box.getInsets();
      }
      n.label.setPos(r.x + in.left + (r.width - in.left - in.right) / 2,
          r.y + in.top + (r.height - in.top - in.bottom) / 2);
      n.label.draw(g);
      if (dwellOn && n.activeLabel != null)
        n.activeLabel.setBounds(r.x, r.y, r.width, r.height);
    }
  }

  private Node findNode(String name) {
    Node found = null;
    for (int i = 0; name != null && i < nodes.size(); i++) {
      Node n = (Node)nodes.elementAt(i);
      if (n != null && name.equals(n.name))
        found = n;
    }
    return found;
  }

  /** The part of a box's edge where a shadow is drawn is left out, so edges meet the border. */
  private static Rectangle outline(Node n) {
    Rectangle r = new Rectangle(n.bounds);
    if (n.box != null && n.box.border == NFRegionBox.SHADOW) {
      r.width -= n.box.borderWidth;
      r.height -= n.box.borderWidth;
    }
    return r;
  }

  /** The parameter t at which the ray from (cx,cy) along (dx,dy) leaves r. */
  private static double exit(Rectangle r, double cx, double cy, double dx, double dy) {
    double t = Double.MAX_VALUE;
    if (dx > 0)
      t = Math.min(t, (r.x + r.width - cx) / dx);
    if (dx < 0)
      t = Math.min(t, (r.x - cx) / dx);
    if (dy > 0)
      t = Math.min(t, (r.y + r.height - cy) / dy);
    if (dy < 0)
      t = Math.min(t, (r.y - cy) / dy);
    return t;
  }

  protected void drawEdges(Graphics g) {
    for (int i = 0; i < edges.size(); i++) {
      Edge e = (Edge)edges.elementAt(i);
      Node a = findNode(e.from), b = findNode(e.to);
      if (a == null || b == null || a == b)
        continue;
      Rectangle ra = outline(a), rb = outline(b);
      double ax = Math.round(a.x * scale), ay = Math.round(a.y * scale);
      double bx = Math.round(b.x * scale), by = Math.round(b.y * scale);
      double dx = bx - ax, dy = by - ay;
      double len = Math.sqrt(dx * dx + dy * dy);
      double t0 = exit(ra, ax, ay, dx, dy), t1 = 1 - exit(rb, bx, by, -dx, -dy);
      if (len == 0 || t0 >= t1)
        continue;
      double x0 = ax + t0 * dx, y0 = ay + t0 * dy, x1 = ax + t1 * dx, y1 = ay + t1 * dy;
      Color c = (e.line.getColor() != null) ? e.line.getColor() : Color.black;
      g.setColor(c);
      e.line.draw(g, (int)Math.round(x0), (int)Math.round(y0), (int)Math.round(x1),
          (int)Math.round(y1));
      if (e.line.getStyle() == NFLine.NONE)
        continue;
      double ux = dx / len, uy = dy / len;
      int w = (int)Math.round(e.width * scale), h = (int)Math.round(e.height * scale);
      if (e.endPoint == FROMTO || e.endPoint == BOTH)
        drawHead(g, e, x1, y1, ux, uy, w, h);
      if (e.endPoint == TOFROM || e.endPoint == BOTH)
        drawHead(g, e, x0, y0, -ux, -uy, w, h);
      if (e.endPoint == RECTANGLE || e.endPoint == ELLIPSE) {
        drawMarker(g, e.endPoint, x0, y0, w, h);
        drawMarker(g, e.endPoint, x1, y1, w, h);
      }
    }
  }

  private static void drawMarker(Graphics g, int type, double x, double y, int w, int h) {
    int px = (int)Math.round(x - w / 2.0), py = (int)Math.round(y - h / 2.0);
    if (type == RECTANGLE)
      g.fillRect(px, py, w, h);
    else
      g.fillOval(px, py, w, h);
  }

  /** An arrow head of length h and width w whose tip is at (x,y), pointing along (ux,uy). */
  private void drawHead(Graphics g, Edge e, double x, double y, double ux, double uy, int w, int h) {
    double bx = x - ux * h, by = y - uy * h, px = -uy * w / 2.0, py = ux * w / 2.0;
    int tx = (int)Math.round(x), ty = (int)Math.round(y);
    Polygon p = new Polygon();
    switch (e.shape) {
      case LINE:
        e.line.draw(g, tx, ty, (int)Math.round(bx + px), (int)Math.round(by + py));
        e.line.draw(g, tx, ty, (int)Math.round(bx - px), (int)Math.round(by - py));
        return;
      case BLOCK:
        p.addPoint(tx, ty);
        p.addPoint((int)Math.round(bx + px), (int)Math.round(by + py));
        p.addPoint((int)Math.round(bx - px), (int)Math.round(by - py));
        break;
      case SHARP:
        p.addPoint(tx, ty);
        p.addPoint((int)Math.round(bx + px), (int)Math.round(by + py));
        p.addPoint((int)Math.round(x - ux * h * 0.6), (int)Math.round(y - uy * h * 0.6));
        p.addPoint((int)Math.round(bx - px), (int)Math.round(by - py));
        break;
      case ROUND:
        g.fillOval((int)Math.round(x - ux * h / 2.0 - w / 2.0),
            (int)Math.round(y - uy * h / 2.0 - h / 2.0), w, h);
        return;
      default:
        return;
    }
    g.fillPolygon(p);
    g.drawPolygon(p);
  }
}
