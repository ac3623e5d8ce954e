package branorel.graphics;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JPanel;

import branorel.util.NFContext;
import branorel.util.NFLoadParams;
import branorel.util.NFParam;
import branorel.util.NFParamException;

/**
 * The Swing base of every engine chart. It holds the CDL parameter table and applies it in two
 * stages: loadParams(String) stores "Name = value;" statements and marks them changed, and an
 * Update statement runs the loadParams() chain once and repaints. paint draws the background, the
 * titles and an outside legend, then the subclass's drawGraph in the plot rectangle that is left,
 * then the dwell tooltip. The mouse shows active labels' tooltips and reports hovers, presses and
 * note drags to the registered observers.
 */
public class JGraph extends JPanel {
  static final String[] TITLES = { "Header", "Footer", "LeftTitle", "RightTitle" };
  static final int[] TITLE_ANGLES = { 0, 0, 90, 270 };
  static final int DWELL_OFFSET_DEFAULT = 4;

  protected Applet a;
  protected NFParam param;
  protected boolean graphChanged = true;
  protected double scale = 1.0;
  protected NFLegend legend;
  protected NFActiveRegion dwell = new NFActiveRegion(this);
  protected boolean dwellOn = true;
  protected int dwellOffset = DWELL_OFFSET_DEFAULT;
  protected Vector notesets = new Vector();
  protected Vector colorTable = new Vector();
  protected int groupSize = 3;
  protected String groupSymbol = ",";
  protected String decSymbol = ".";

  private NFContext context;
  private Properties runtimeProperties;
  private NFLoadParams loader;
  private Dimension chartSize;
  private String chartName;
  private NFRegionBox background;
  private NFLabel[] titles = new NFLabel[4];
  private int activeClicks = 1;
  private int antiAlias = NFOffscreenImage.AA_OFF;
  private double[] plotArea;
  private int elementSpacing = -1;
  private boolean activeLabelsEnabled = true;
  private Hashtable metaData = new Hashtable();
  private Vector dwellObservers = new Vector(), graphObservers = new Vector(),
      dragObservers = new Vector(), scrollObservers = new Vector();
  private boolean started = true;
  private NFActiveLabel hover;
  private boolean tooltip;
  private int mouseX, mouseY;
  private Rectangle innerRect;
  private Object[] dragNote;
  private int dragX, dragY;

  public JGraph() {
    setOpaque(true);
    setBackground(Color.white);
    setLayout(null);
    MouseAdapter m = new MouseAdapter() {
      public void mouseMoved(MouseEvent e) {
        if (started)
          hoverAt(e.getX(), e.getY());
      }

      public void mouseExited(MouseEvent e) {
        if (started)
          hoverAt(-1, -1);
      }

      public void mousePressed(MouseEvent e) {
        if (started)
          press(e);
      }

      public void mouseDragged(MouseEvent e) {
        if (started && dragNote != null
            && ((NFNoteSet)dragNote[0]).drag((NFNoteSet.Note)dragNote[1], e.getX() - dragX, e.getY() - dragY)) {
          dragX = e.getX();
          dragY = e.getY();
        }
      }

      public void mouseReleased(MouseEvent e) {
        dragNote = null;
      }
    };
    addMouseListener(m);
    addMouseMotionListener(m);
  }

  public JGraph(Applet applet) {
    this();
    initGraph(applet);
  }

  /** Sets the applet and resets the dwell register, notes and colour table. */
  protected void initGraph(Applet applet) {
    a = applet;
    dwell = new NFActiveRegion(this);
    notesets = new Vector();
    colorTable = new Vector();
    scale = 1.0;
    if (loader != null)
      loader.setApp(applet);
  }

  // ------------------------------------------------------------------ parameters

  /** Defines the chart-wide parameters; runs once, the first time the table is needed. */
  protected void defineParams() {
    if (param != null)
      return;
    NFParam p = new NFParam();
    param = p;
    p.setContext(context);
    Vector v = new Vector();
    v.addElement(p.defineNumber("ChartSizeWidth"));
    v.addElement(p.defineNumber("ChartSizeHeight"));
    p.defineTuple("ChartSize", v);
    p.defineNumber("ChartWidth");
    p.defineNumber("ChartHeight");
    p.defineString("ChartName");
    NFRegionBox.define(p, "Background");
    NFPatternFill.defineTuple(p, "BackgroundFillPattern", "BackgroundFillPattern");
    for (int i = 0; i < TITLES.length; i++) {
      p.defineLabel(TITLES[i]);
      NFRegionBox.define(p, TITLES[i] + "Box");
    }
    p.defineLabel("DwellLabel");
    NFRegionBox.define(p, "DwellLabelBox");
    NFRegionBox.define(p, "DwellBox");
    p.defineNumber("DwellOffset");
    p.defineVector("ColorTable", p.defineColor("ColorTableColor"));
    v = new Vector();
    v.addElement(p.defineString("NumberFormatDecimal"));
    v.addElement(p.defineString("NumberFormatGroup"));
    v.addElement(p.defineNumber("NumberFormatGroupSize"));
    p.defineTuple("NumberFormat", v);
    v = new Vector();
    v.addElement(p.defineString("MetaDataKey"));
    v.addElement(p.defineString("MetaDataValue"));
    p.defineVector("MetaData", p.defineTuple("MetaDataTuple", v));
    p.defineNumber("ActiveClicks");
    p.defineString("AntiAlias");
    p.defineNumber("ScaleFactor");
    v = new Vector();
    v.addElement(p.defineNumber("PlotAreaX"));
    v.addElement(p.defineNumber("PlotAreaY"));
    v.addElement(p.defineNumber("PlotAreaWidth"));
    v.addElement(p.defineNumber("PlotAreaHeight"));
    p.defineTuple("PlotArea", v);
    p.defineNumber("ChartElementSpacing");
    p.defineString("ActiveLabelsEnabled", "ON");
    p.defineLabel("Legend");
    NFRegionBox.define(p, "LegendBox");
    v = new Vector();
    v.addElement(p.defineSymbol("LegendLayoutPosition", NFLegend.LAYOUTS, null));
    v.addElement(p.defineNumber("LegendLayoutX"));
    v.addElement(p.defineNumber("LegendLayoutY"));
    p.defineTuple("LegendLayout", v);
    NFNoteSet.defineParams(p);
  }

  public NFParam getParam() {
    defineParams();
    return param;
  }

  /** The table that setAttr values go to: the parameter table itself. */
  public NFParam getParse() {
    return getParam();
  }

  public NFLoadParams getLoadParams() {
    if (loader == null) {
      loader = new NFLoadParams(getParam());
      loader.setApp(a);
      loader.setContext(context);
    }
    return loader;
  }

  /**
   * Stores the statements of cdl; when it contains an Update statement, applies every changed
   * parameter afterwards and repaints.
   */
  public synchronized void loadParams(String cdl) throws Exception {
    if (getLoadParams().loadParams(cdl))
      updateGraph();
  }

  /** The apply stage: the loadParams() chain once, then the changed flags are cleared. */
  protected synchronized void updateGraph() throws Exception {
    try {
      loadParams();
    }
    finally {
      param.clearChanged();
    }
    if (graphChanged)
      repaint();
  }

  private boolean changed(String name) {
    return param.changed(name);
  }

  private static Vector vector(Object o) {
    return (o instanceof Vector) ? (Vector)o : null;
  }

  private static int number(Object o, int def) {
    return NFRegionBox.symbol(o, null, def);
  }

  /** Applies the changed chart-wide parameters; subclasses call it first from their own. */
  protected synchronized void loadParams() throws Exception {
    NFParam p = getParam();
    boolean any = false;
    if (changed("ChartSize") || changed("ChartWidth") || changed("ChartHeight")) {
      Vector cs = vector(p.get("ChartSize"));
      int w = number(cs == null ? null : NFRegionBox.elem(cs, 0), number(p.get("ChartWidth"), -1));
      int h = number(cs == null ? null : NFRegionBox.elem(cs, 1), number(p.get("ChartHeight"), -1));
      if (w > 0 || h > 0) {
        chartSize = new Dimension(w > 0 ? w : 400, h > 0 ? h : 300);
        setPreferredSize(chartSize);
        setSize(chartSize);
      }
      else {
        chartSize = null;
        setPreferredSize(null);
      }
      any = true;
    }
    if (changed("Background") || changed("BackgroundFillPattern")) {
      background = NFRegionBox.from(p.get("Background"), context);
      NFPatternFill f = NFPatternFill.fromTuple(p.get("BackgroundFillPattern"));
      if (f != null && background == null)
        background = new NFRegionBox();
      if (background != null)
        background.pattern = f;
      any = true;
    }
    for (int i = 0; i < TITLES.length; i++)
      if (changed(TITLES[i]) || changed(TITLES[i] + "Box")) {
        NFLabel l = NFLabel.loadParams(new NFLabel(null, Color.black, "SansSerif", 12, TITLE_ANGLES[i]),
            vector(p.get(TITLES[i])), 0);
        NFRegionBox b = NFRegionBox.from(p.get(TITLES[i] + "Box"), context);
        if (b != null)
          b.padding = 2;
        l.setBox(b);
        l.setScale(scale);
        titles[i] = l.isShown() ? l : null;
        any = true;
      }
    if (changed("ColorTable")) {
      colorTable = new Vector();
      Vector ct = vector(p.get("ColorTable"));
      for (int i = 0; ct != null && i < ct.size(); i++)
        if (ct.elementAt(i) instanceof Color)
          colorTable.addElement(ct.elementAt(i));
      any = true;
    }
    if (changed("NumberFormat")) {
      loadNumberFormat(vector(p.get("NumberFormat")));
      any = true;
    }
    if (changed("DwellLabel") || changed("DwellLabelBox") || changed("DwellBox") || changed("DwellOffset")) {
      Vector dl = vector(p.get("DwellLabel"));
      NFLabel l = (dl == null) ? null : NFLabel.loadParams(new NFLabel(null, Color.black, "SansSerif", 10, 0), dl, 0);
      dwellOn = l == null || !"OFF".equalsIgnoreCase(l.getLabel());
      dwell.setLabel(l);
      dwell.getLabel().setScale(scale);
      Object box = p.get("DwellBox");
      dwell.setBox(NFRegionBox.from(box != null ? box : p.get("DwellLabelBox"), context));
      int off = number(p.get("DwellOffset"), 0);
      if (off > 0)
        dwellOffset = off;
      else if (off == 0)
        dwellOffset = DWELL_OFFSET_DEFAULT;
      else if (off == -1)
        dwellOffset = 0;
      dwellChanged();
      any = true;
    }
    if (changed("ActiveClicks")) {
      activeClicks = Math.max(1, number(p.get("ActiveClicks"), 1));
      any = true;
    }
    if (changed("AntiAlias")) {
      String s = String.valueOf(p.get("AntiAlias")).replace("\"", "").trim().toUpperCase();
      antiAlias = s.equals("ON") ? NFOffscreenImage.AA_BOTH : s.equals("ONDRAW") ? NFOffscreenImage.AA_ONDRAW
          : s.equals("ONTEXT") ? NFOffscreenImage.AA_ONTEXT : NFOffscreenImage.AA_OFF;
      any = true;
    }
    if (changed("PlotArea")) {
      Vector pa = vector(p.get("PlotArea"));
      plotArea = null;
      for (int i = 0; pa != null && i < 4; i++) {
        Object o = NFRegionBox.elem(pa, i);
        if (o instanceof Number && !Double.isNaN(((Number)o).doubleValue())) {
          if (plotArea == null)
            plotArea = new double[] { Double.NaN, Double.NaN, Double.NaN, Double.NaN };
          plotArea[i] = ((Number)o).doubleValue();
        }
      }
      any = true;
    }
    if (changed("ChartElementSpacing")) {
      elementSpacing = Math.max(-1, number(p.get("ChartElementSpacing"), -1));
      any = true;
    }
    if (changed("ActiveLabelsEnabled")) {
      activeLabelsEnabled = !"OFF".equalsIgnoreCase(String.valueOf(p.get("ActiveLabelsEnabled")).replace("\"", "").trim());
      any = true;
    }
    if (changed("MetaData")) {
      metaData = new Hashtable();
      Vector md = vector(p.get("MetaData"));
      for (int i = 0; md != null && i < md.size(); i++) {
        Vector t = vector(md.elementAt(i));
        Object k = (t == null) ? null : NFRegionBox.elem(t, 0), val = (t == null) ? null : NFRegionBox.elem(t, 1);
        if (k != null)
          metaData.put(k.toString(), val == null ? "" : val.toString());
      }
      any = true;
    }
    if (changed("ChartName")) {
      Object n = p.get("ChartName");
      chartName = (n == null) ? null : n.toString();
      any = true;
    }
    if ((changed("Legend") || changed("LegendBox") || changed("LegendLayout"))
        && (p.get("Legend") != null || p.get("LegendBox") != null || p.get("LegendLayout") != null)) {
      if (legend == null)
        legend = new NFLegend(this);
      legend.load(p);
      any = true;
    }
    if (NFNoteSet.changed(p)) {
      NFNoteSet.loadAll(this, p, notesets);
      any = true;
    }
    if (changed("ScaleFactor")) {
      Object s = p.get("ScaleFactor");
      double sc = (s instanceof Number) ? ((Number)s).doubleValue() : 0;
      setScale(sc > 0 ? sc : 1.0);
      any = true;
    }
    if (any)
      graphChanged = true;
  }

  /** Applies a NumberFormat tuple (decimal, group, size); null elements give ".", ",", 3. */
  protected void loadNumberFormat(Vector nfv) {
    Object d = (nfv == null || nfv.size() < 1) ? null : nfv.elementAt(0);
    Object gs = (nfv == null || nfv.size() < 2) ? null : nfv.elementAt(1);
    Object n = (nfv == null || nfv.size() < 3) ? null : nfv.elementAt(2);
    decSymbol = (d == null) ? "." : d.toString();
    groupSymbol = (gs == null) ? "," : gs.toString();
    groupSize = number(n, 3);
    graphChanged = true;
  }

  /** Called when the dwell parameters changed; subclasses rebuild their active labels. */
  public void dwellChanged() {
  }

  /** Defines name = (minWidth, minHeight, maxWidth, maxHeight), each optional. */
  protected void defineSizeParams(String name) {
    Vector v = new Vector();
    v.addElement(param.defineNumber(name + "MinWidth"));
    v.addElement(param.defineNumber(name + "MinHeight"));
    v.addElement(param.defineNumber(name + "MaxWidth"));
    v.addElement(param.defineNumber(name + "MaxHeight"));
    param.defineTuple(name, v);
  }

  /** Reads the size parameter name into min and max; a missing element gives -1. */
  protected void loadSizeParams(String name, Dimension min, Dimension max) throws NFParamException {
    Vector v = vector(param.get(name));
    min.width = number(v == null ? null : NFRegionBox.elem(v, 0), -1);
    min.height = number(v == null ? null : NFRegionBox.elem(v, 1), -1);
    max.width = number(v == null ? null : NFRegionBox.elem(v, 2), -1);
    max.height = number(v == null ? null : NFRegionBox.elem(v, 3), -1);
  }

  /**
   * r limited to the given minimum and maximum sizes, centred on r's centre; null when no limit
   * is set (all four below 0).
   */
  protected Rectangle modifyDimensions(Rectangle r, Dimension min, Dimension max) {
    if (min.width < 0 && min.height < 0 && max.width < 0 && max.height < 0)
      return null;
    int w = r.width, h = r.height;
    if (max.width >= 0 && w > max.width)
      w = max.width;
    if (min.width >= 0 && w < min.width)
      w = min.width;
    if (max.height >= 0 && h > max.height)
      h = max.height;
    if (min.height >= 0 && h < min.height)
      h = min.height;
    return new Rectangle(r.x + (r.width - w) / 2, r.y + (r.height - h) / 2, w, h);
  }

  protected boolean beenLoaded(String name) {
    return getParam().isLoaded(name);
  }

  protected void setLoaded(String name, boolean loaded) {
    getParam().setLoaded(name, loaded);
  }

  protected void setChangedIfLoaded(String name) {
    if (beenLoaded(name))
      param.setChanged(name);
  }

  /** Back to the defaults: every parameter unset, no legend, notes, titles or active labels. */
  public void clean() {
    getParam().resetValues();
    legend = null;
    notesets.removeAllElements();
    titles = new NFLabel[4];
    background = null;
    dwell.removeAllLabels();
    dwell.setLabel(null);
    dwell.setBox(null);
    dwellOn = true;
    dwellOffset = DWELL_OFFSET_DEFAULT;
    colorTable.removeAllElements();
    loadNumberFormat(null);
    metaData = new Hashtable();
    activeClicks = 1;
    antiAlias = NFOffscreenImage.AA_OFF;
    plotArea = null;
    elementSpacing = -1;
    activeLabelsEnabled = true;
    chartSize = null;
    setPreferredSize(null);
    chartName = null;
    hover = null;
    tooltip = false;
    setScale(1.0);
    graphChanged = true;
  }

  /** Sets the text, line and symbol scale (ScaleFactor); 0 or less means 1. */
  public void setScale(double sc) {
    scale = (sc > 0) ? sc : 1.0;
    for (int i = 0; i < titles.length; i++)
      if (titles[i] != null)
        titles[i].setScale(scale);
    if (legend != null)
      legend.setScale(scale);
    dwell.getLabel().setScale(scale);
    for (int i = 0; i < notesets.size(); i++)
      ((NFNoteSet)notesets.elementAt(i)).setScale(scale);
    graphChanged = true;
  }

  /** Colour i of ColorTable, or of the built-in palette when the table is empty. */
  public Color defaultColor(int i) {
    if (colorTable != null && colorTable.size() > 0) {
      Object c = colorTable.elementAt(Math.floorMod(i, colorTable.size()));
      if (c instanceof Color)
        return (Color)c;
    }
    return PALETTE[Math.floorMod(i, PALETTE.length)];
  }

  static final Color[] PALETTE = { Color.red, Color.blue, Color.green, Color.orange, Color.magenta,
      Color.cyan, Color.pink, Color.yellow, Color.gray, Color.darkGray, new Color(128, 0, 128),
      new Color(0, 128, 128) };

  public int getGroupSize() {
    return groupSize;
  }

  public String getGroupSymbol() {
    return groupSymbol;
  }

  public String getDecimalSymbol() {
    return decSymbol;
  }

  // ------------------------------------------------------------------ environment

  public void setApplet(Applet ap) {
    a = ap;
    if (loader != null)
      loader.setApp(ap);
  }

  public NFContext getContext() {
    return context;
  }

  /** The context relative image and link URLs are resolved against. */
  public void setContext(NFContext c) {
    context = c;
    if (param != null)
      param.setContext(c);
    if (loader != null)
      loader.setContext(c);
  }

  /** The runtime properties; never null. */
  public Properties getRuntimeProperties() {
    if (runtimeProperties == null)
      runtimeProperties = new Properties();
    return runtimeProperties;
  }

  /** Stores p (null is ignored); it affects only parameters defined later. */
  public void setRuntimeProperties(Properties p) {
    if (p != null)
      runtimeProperties = p;
  }

  public void start(Applet ap) {
    if (ap != null)
      a = ap;
    started = true;
  }

  /** Stops mouse handling and hides the tooltip. */
  public void stop(Applet ap) {
    started = false;
    hover = null;
    tooltip = false;
    dragNote = null;
    repaint();
  }

  public NFActiveRegion getActiveRegion() {
    return dwell;
  }

  /** The header text, else the chart name, else "". */
  public String getTextualDescription() {
    if (titles[0] != null)
      return titles[0].getLabel();
    return (chartName != null) ? chartName : "";
  }

  /** ChartSize (or ChartWidth/ChartHeight), or null when none was given. */
  public Dimension getChartSize() {
    return chartSize;
  }

  public Dimension getPreferredSize() {
    if (chartSize != null)
      return new Dimension(chartSize);
    return isPreferredSizeSet() ? super.getPreferredSize() : new Dimension(400, 300);
  }

  public double getScale() {
    return scale;
  }

  /** The AntiAlias mode as an NFOffscreenImage.AA_* value. */
  public int getAntiAliasMode() {
    return antiAlias;
  }

  public int getActiveClicks() {
    return activeClicks;
  }

  /** MetaData keys to values; never null. */
  public Hashtable getMetaData() {
    return metaData;
  }

  public NFLegend getLegend() {
    return legend;
  }

  /** The plot rectangle of the last paint, or null. */
  Rectangle getInnerRect() {
    return innerRect;
  }

  // ------------------------------------------------------------------ drawing

  /** The component size, or ChartSize while the component has none. */
  Dimension paintSize() {
    if ((getWidth() <= 0 || getHeight() <= 0) && chartSize != null)
      return new Dimension(chartSize);
    return new Dimension(getWidth(), getHeight());
  }

  /**
   * Draws the whole chart into g: background, titles, an outside legend, the subclass's drawGraph
   * in the remaining plot rectangle, and the dwell tooltip; then tells the graph observers.
   */
  public synchronized void paint(Graphics g) {
    Dimension size = paintSize();
    int w = size.width, h = size.height;
    if (w <= 0 || h <= 0 || g == null)
      return;
    Graphics g2 = g.create();
    NFOffscreenImage.setAntiAliasing(g2, antiAlias);
    g2.setColor(getBackground() != null ? getBackground() : Color.white);
    g2.fillRect(0, 0, w, h);
    Rectangle content = new Rectangle(0, 0, w, h);
    if (background != null) {
      background.draw(g2, content);
      NFRegionBorder in = background.getInsets();
      content = new Rectangle(in.left, in.top, w - in.left - in.right, h - in.top - in.bottom);
    }
    int sp = (int)Math.round((elementSpacing < 0 ? 5 : elementSpacing) * scale);
    content.grow(-sp, -sp);
    for (int i = 0; i < titles.length; i++) {
      NFLabel l = titles[i];
      if (l == null)
        continue;
      Dimension d = l.getBounds(g2);
      if (i == 0) {
        l.setPos(content.x + content.width / 2, content.y + d.height / 2);
        content.y += d.height + sp;
        content.height -= d.height + sp;
      }
      else if (i == 1) {
        l.setPos(content.x + content.width / 2, content.y + content.height - d.height + d.height / 2);
        content.height -= d.height + sp;
      }
      else if (i == 2) {
        l.setPos(content.x + d.width / 2, content.y + content.height / 2);
        content.x += d.width + sp;
        content.width -= d.width + sp;
      }
      else {
        l.setPos(content.x + content.width - d.width + d.width / 2, content.y + content.height / 2);
        content.width -= d.width + sp;
      }
      l.draw(g2);
    }
    if (legend != null && legend.enabled() && !legend.isInside()) {
      Dimension d = legend.getPreferredSize(g2);
      Rectangle r;
      switch (legend.getPosition()) {
      case NFLegend.LEFT:
        r = new Rectangle(content.x, content.y, d.width, content.height);
        content.x += d.width + sp;
        content.width -= d.width + sp;
        break;
      case NFLegend.TOP:
        r = new Rectangle(content.x, content.y, content.width, d.height);
        content.y += d.height + sp;
        content.height -= d.height + sp;
        break;
      case NFLegend.BOTTOM:
        r = new Rectangle(content.x, content.y + content.height - d.height, content.width, d.height);
        content.height -= d.height + sp;
        break;
      default:
        r = new Rectangle(content.x + content.width - d.width, content.y, d.width, content.height);
        content.width -= d.width + sp;
      }
      legend.draw(a, g2, r, 0, colorTable);
    }
    if (plotArea != null) {
      if (!Double.isNaN(plotArea[0]))
        content.x = (int)plotArea[0];
      if (!Double.isNaN(plotArea[1]))
        content.y = (int)plotArea[1];
      if (!Double.isNaN(plotArea[2]))
        content.width = (int)plotArea[2];
      if (!Double.isNaN(plotArea[3]))
        content.height = (int)plotArea[3];
    }
    innerRect = content;
    if (content.width <= 0 || content.height <= 0)
      fireGraphTooSmall(new Dimension(content.width, content.height));
    else
      drawGraph(g2, new Rectangle(content));
    if (hover != null && tooltip)
      dwell.drawTooltip(g2, hover, mouseX, mouseY);
    g2.dispose();
    graphChanged = false;
    fireGraphDrawn(g);
  }

  /** Draws the chart in innerRect; this base draws only the notes and an inside legend. */
  protected void drawGraph(Graphics g, Rectangle innerRect) {
    NFNoteSet.drawAllNoteSets(notesets, g, null);
    if (legend != null && legend.enabled() && legend.isInside()) {
      Graphics lg = g.create();
      lg.clipRect(innerRect.x, innerRect.y, innerRect.width, innerRect.height);
      legend.draw(a, lg, innerRect, 10, colorTable);
      lg.dispose();
    }
  }

  // ------------------------------------------------------------------ mouse

  /** The mouse moved to (x, y) (or off the chart when x < 0): updates the hovered label. */
  void hoverAt(int x, int y) {
    mouseX = x;
    mouseY = y;
    NFActiveLabel l = (x < 0) ? null : dwell.findLabel(x, y);
    if (l != hover) {
      if (hover != null)
        fireDwellDisplay(false, hover);
      hover = l;
      tooltip = false;
      if (l != null)
        tooltip = !fireDwellDisplay(true, l) && dwellOn && activeLabelsEnabled;
      repaint();
    }
    else if (tooltip)
      repaint();
  }

  /**
   * A press starts dragging a draggable note, or, over an active label with enough clicks, is
   * reported through dwellPress and, when no observer handled it, opens the label's URL.
   */
  void press(MouseEvent e) {
    int x = e.getX(), y = e.getY();
    dragNote = NFNoteSet.findNote(notesets, x, y);
    if (dragNote != null) {
      dragX = x;
      dragY = y;
      return;
    }
    NFActiveLabel l = dwell.findLabel(x, y);
    if (l == null || e.getClickCount() < activeClicks)
      return;
    Event evt = new Event(this, e.getWhen(), Event.MOUSE_DOWN, x, y, 0, e.getModifiers());
    evt.clickCount = e.getClickCount();
    if (fireDwellPress(evt, x, y, l) || l.url == null || a == null)
      return;
    try {
      a.getAppletContext().showDocument(l.url, l.target == null ? "_self" : l.target);
    }
    catch (RuntimeException ex) {
      // An applet without a browser context cannot navigate.
    }
  }

  // ------------------------------------------------------------------ observers

  private static void add(Vector v, Object o) {
    if (o != null && !v.contains(o))
      v.addElement(o);
  }

  /** Registers o with every observer list whose interface it implements. */
  public void addObserver(Object o) {
    if (o instanceof NFDwellObserver)
      add(dwellObservers, o);
    if (o instanceof NFGraphObserver)
      add(graphObservers, o);
    if (o instanceof NFDragObserver)
      add(dragObservers, o);
    if (o instanceof NFScrollObserver)
      add(scrollObservers, o);
  }

  public void removeObserver(Object o) {
    dwellObservers.removeElement(o);
    graphObservers.removeElement(o);
    dragObservers.removeElement(o);
    scrollObservers.removeElement(o);
  }

  public void addDwellObserver(NFDwellObserver o) {
    add(dwellObservers, o);
  }

  public void addGraphObserver(NFGraphObserver o) {
    add(graphObservers, o);
  }

  public void removeGraphObserver(NFGraphObserver o) {
    graphObservers.removeElement(o);
  }

  private static Object[] list(Vector v) {
    return v.toArray();
  }

  /** Calls every dwell observer; true when any of them handled it. */
  protected boolean fireDwellDisplay(boolean on, NFActiveLabel l) {
    boolean handled = false;
    Object[] o = list(dwellObservers);
    for (int i = 0; i < o.length; i++)
      handled |= ((NFDwellObserver)o[i]).dwellDisplay(on, l);
    return handled;
  }

  protected boolean fireDwellPress(Event e, int x, int y, NFActiveLabel l) {
    boolean handled = false;
    Object[] o = list(dwellObservers);
    for (int i = 0; i < o.length; i++)
      handled |= ((NFDwellObserver)o[i]).dwellPress(e, x, y, l);
    return handled;
  }

  protected void fireGraphDrawn(Graphics g) {
    Object[] o = list(graphObservers);
    for (int i = 0; i < o.length; i++)
      ((NFGraphObserver)o[i]).graphDrawn(g);
  }

  /**
   * room, the size left to draw in, is too small: tells the graph observers the recommended
   * minimum chart size, the chart size grown by what room lacks of one pixel each way.
   */
  public void fireGraphTooSmall(Dimension room) {
    Dimension size = paintSize();
    Dimension d = new Dimension(size.width + Math.max(0, 1 - room.width),
        size.height + Math.max(0, 1 - room.height));
    Object[] o = list(graphObservers);
    for (int i = 0; i < o.length; i++)
      ((NFGraphObserver)o[i]).graphTooSmall(d);
  }

  /** Asks the drag observers in order; false as soon as one refuses, true when none does. */
  protected boolean firePreDrag(Object src, double curX, double curY, double newX, double newY) {
    Object[] o = list(dragObservers);
    for (int i = 0; i < o.length; i++)
      if (!((NFDragObserver)o[i]).preDrag(src, curX, curY, newX, newY))
        return false;
    return true;
  }

  protected void firePostDrag(Object src, double newX, double newY) {
    Object[] o = list(dragObservers);
    for (int i = 0; i < o.length; i++)
      ((NFDragObserver)o[i]).postDrag(src, newX, newY);
  }

  /** Asks the scroll observers in order; false as soon as one refuses, true when none does. */
  protected boolean firePreScroll(Object src, double scrollMin, double scrollMax, double curMin,
      double curMax, double newMin, double newMax) {
    Object[] o = list(scrollObservers);
    for (int i = 0; i < o.length; i++)
      if (!((NFScrollObserver)o[i]).preScroll(src, scrollMin, scrollMax, curMin, curMax, newMin, newMax))
        return false;
    return true;
  }

  protected void firePostScroll(Object src, double scrollMin, double scrollMax, double min, double max) {
    Object[] o = list(scrollObservers);
    for (int i = 0; i < o.length; i++)
      ((NFScrollObserver)o[i]).postScroll(src, scrollMin, scrollMax, min, max);
  }
}
