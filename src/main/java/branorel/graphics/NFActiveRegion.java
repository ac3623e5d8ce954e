package branorel.graphics;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * The register of a chart's active labels and its dwell tooltip: the label style (DwellLabel)
 * and box (DwellLabelBox) the tooltip is drawn with.
 */
public class NFActiveRegion {
  protected JGraph graph;
  protected Vector labels = new Vector();
  protected NFLabel label;
  protected NFRegionBox box;

  public NFActiveRegion(JGraph graph) {
    this.graph = graph;
    setLabel(null);
    setBox(null);
  }

  public NFActiveLabel addLabel(NFActiveLabel l) {
    if (l != null && !labels.contains(l))
      labels.addElement(l);
    return l;
  }

  public NFActiveLabel addLabel(Vector v, int index) {
    if (v == null || index < 0 || index >= v.size())
      return null;
    return addLabel((NFActiveLabel)v.elementAt(index));
  }

  public void addLabels(Vector v, int count) {
    for (int i = 0; v != null && i < count && i < v.size(); i++)
      addLabel((NFActiveLabel)v.elementAt(i));
  }

  public void removeLabel(NFActiveLabel l) {
    labels.removeElement(l);
  }

  public void removeLabel(Vector v) {
    for (int i = 0; v != null && i < v.size(); i++)
      labels.removeElement(v.elementAt(i));
  }

  public void removeAllLabels() {
    labels.removeAllElements();
  }

  public Vector getActiveLabels() {
    return new Vector(labels);
  }

  /** The last registered label that contains (x, y), or null. */
  public NFActiveLabel findLabel(int x, int y) {
    for (int i = labels.size() - 1; i >= 0; i--) {
      NFActiveLabel l = (NFActiveLabel)labels.elementAt(i);
      if (l != null && l.contains(x, y))
        return l;
    }
    return null;
  }

  /** The dwell label style; never null. */
  public NFLabel getLabel() {
    return label;
  }

  /** Sets the style; null restores the default (black SansSerif 10). */
  public void setLabel(NFLabel l) {
    if (l == null) {
      l = new NFLabel(null, Color.black, "SansSerif", 10, 0);
      if (graph != null)
        l.setScale(graph.scale);
    }
    label = l;
  }

  /** Sets the tooltip box; null restores the default (white, BOX, 1, black). */
  public void setBox(NFRegionBox b) {
    box = (b != null) ? b : new NFRegionBox(Color.white, NFRegionBox.BOX, 1, Color.black);
    box.padding = 2;
  }

  /**
   * Draws the tooltip for l with its top-left offset from the mouse at (x, y), moved back inside
   * the chart.
   */
  public void drawTooltip(Graphics g, NFActiveLabel l, int x, int y) {
    if (g == null || l == null || l.label == null || l.label.length() == 0)
      return;
    String old = label.getLabel();
    NFRegionBox oldBox = label.getBox();
    int angle = label.getAngle();
    label.setLabel(l.label);
    label.setBox(box);
    label.setAngle(0);
    Dimension d = label.getBounds(g);
    int off = (graph == null) ? JGraph.DWELL_OFFSET_DEFAULT : Math.max(graph.dwellOffset, 0);
    Rectangle bounds = (graph == null) ? g.getClipBounds() : new Rectangle(graph.paintSize());
    int tx = x + off, ty = y + off;
    if (bounds != null && bounds.width > 0) {
      tx = Math.max(bounds.x, Math.min(tx, bounds.x + bounds.width - d.width));
      ty = Math.max(bounds.y, Math.min(ty, bounds.y + bounds.height - d.height));
    }
    label.setPos(tx + d.width / 2, ty + d.height / 2);
    label.draw(g);
    label.setLabel(old);
    label.setBox(oldBox);
    label.setAngle(angle);
  }
}
