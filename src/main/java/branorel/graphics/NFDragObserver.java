package branorel.graphics;

/**
 * Asked before an element is dragged (true allows the move) and told after every allowed drag.
 */
public interface NFDragObserver {
  boolean preDrag(Object source, double currentX, double currentY, double requestedNewX,
      double requestedNewY);

  void postDrag(Object source, double newX, double newY);
}
