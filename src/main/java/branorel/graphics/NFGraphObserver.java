package branorel.graphics;

import java.awt.Dimension;
import java.awt.Graphics;

/**
 * Told after every paint, and when the plot area is too small to draw (with the recommended
 * minimum chart size).
 */
public interface NFGraphObserver {
  void graphDrawn(Graphics g);

  void graphTooSmall(Dimension recommendedSize);
}
