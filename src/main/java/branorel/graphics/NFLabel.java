package branorel.graphics;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Vector;

/**
 * A text object of the engine (titles, tick and angle labels, value labels, the dwell label).
 * (x, y) is the centre of the drawn text block; text with '\n' is drawn as centred lines, rotated
 * by angle degrees counter-clockwise about the centre, over an optional region box.
 */
public class NFLabel {
  public int x, y;
  protected String text;
  protected Color color = Color.black;
  protected String fontName = "SansSerif";
  protected int fontSize = 12;
  protected int angle;
  protected double scale = 1.0;
  protected NFRegionBox box;
  private Font font;

  private static Graphics measure;

  public NFLabel() {
  }

  public NFLabel(String text) {
    this.text = text;
  }

  public NFLabel(String text, Color color, String fontName, int fontSize, int angle) {
    this.text = text;
    this.color = color;
    this.fontName = fontName;
    this.fontSize = fontSize;
    this.angle = angle;
  }

  public String getLabel() {
    return text;
  }

  public void setLabel(String s) {
    text = s;
  }

  public void setPos(int x, int y) {
    this.x = x;
    this.y = y;
  }

  public Color getColor() {
    return color;
  }

  public void setColor(Color c) {
    color = c;
  }

  public Font getFont() {
    if (font == null)
      font = Font.decode(fontName == null ? "SansSerif" : fontName).deriveFont((float)Math.max(1, Math.round(fontSize * scale)));
    return font;
  }

  public void setFont(String name, int size) {
    if (name != null)
      fontName = name;
    if (size > 0)
      fontSize = size;
    font = null;
  }

  public int getAngle() {
    return angle;
  }

  public void setAngle(int a) {
    angle = a;
  }

  public void setScale(double s) {
    scale = (s > 0) ? s : 1.0;
    font = null;
  }

  public NFRegionBox getBox() {
    return box;
  }

  public void setBox(NFRegionBox b) {
    box = b;
  }

  /** True for text that draws: not null, not empty and not "OFF" in any case. */
  public boolean isShown() {
    return text != null && text.length() > 0 && !text.equalsIgnoreCase("OFF");
  }

  private static synchronized Graphics measureGraphics() {
    if (measure == null)
      measure = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
    return measure;
  }

  /** Unrotated size of the text block plus the box insets. */
  private Dimension textSize(Graphics g) {
    if (text == null || text.length() == 0)
      return new Dimension(0, 0);
    FontMetrics fm = (g == null ? measureGraphics() : g).getFontMetrics(getFont());
    String[] lines = text.split("\n", -1);
    int w = 0;
    for (int i = 0; i < lines.length; i++)
      w = Math.max(w, fm.stringWidth(lines[i]));
    int h = lines.length * fm.getHeight();
    if (box != null) {
      NFRegionBorder in = box.getInsets();
      w += in.left + in.right;
      h += in.top + in.bottom;
    }
    return new Dimension(w, h);
  }

  /** Width and height of the axis-aligned bounding box of the (rotated) label. */
  public Dimension getBounds(Graphics g) {
    Dimension d = textSize(g);
    if (angle % 360 == 0 || d.width == 0)
      return d;
    Rectangle r = NFOffscreenImage.getRotatedBounds(0, 0, d.width, d.height, angle).getBounds();
    return new Dimension(r.width, r.height);
  }

  public void draw(Graphics g) {
    if (g == null || text == null || text.length() == 0)
      return;
    Dimension d = textSize(g);
    Object saved = null;
    if (angle % 360 != 0) {
      saved = NFOffscreenImage.getTransform(g);
      NFOffscreenImage.applyRotationTransform(g, angle, x, y);
    }
    Rectangle r = new Rectangle(x - d.width / 2, y - d.height / 2, d.width, d.height);
    int top = r.y;
    if (box != null) {
      box.draw(g, r);
      top += box.getInsets().top;
    }
    Color oldC = g.getColor();
    Font oldF = g.getFont();
    g.setFont(getFont());
    g.setColor(color != null ? color : Color.black);
    FontMetrics fm = g.getFontMetrics();
    String[] lines = text.split("\n", -1);
    for (int i = 0; i < lines.length; i++) {
      int lw = fm.stringWidth(lines[i]);
      g.drawString(lines[i], x - lw / 2, top + i * fm.getHeight() + fm.getAscent());
    }
    g.setColor(oldC);
    g.setFont(oldF);
    if (saved != null)
      NFOffscreenImage.setTransform(g, saved);
  }

  /**
   * Applies a label tuple (text, color, font, size, angle) read from index start; null elements
   * keep the current values. Creates the label when l is null; a null v leaves it unchanged.
   */
  public static NFLabel loadParams(NFLabel l, Vector v, int start) {
    if (l == null)
      l = new NFLabel();
    if (v == null)
      return l;
    if (start < v.size()) {
      Object t = v.elementAt(start);
      String s = (t == null) ? null : t.toString();
      if (s != null && s.length() >= 2 && s.startsWith("\"") && s.endsWith("\""))
        s = s.substring(1, s.length() - 1);
      l.text = (s == null || s.length() == 0 || s.equalsIgnoreCase("null")) ? null : s;
    }
    Color c = NFRegionBox.color(NFRegionBox.elem(v, start + 1));
    if (c != null)
      l.color = c;
    Object f = NFRegionBox.elem(v, start + 2);
    int size = NFRegionBox.symbol(NFRegionBox.elem(v, start + 3), null, -1);
    l.setFont(f == null ? null : f.toString(), size);
    Object a = NFRegionBox.elem(v, start + 4);
    if (a != null)
      l.angle = NFRegionBox.symbol(a, null, l.angle);
    return l;
  }
}
