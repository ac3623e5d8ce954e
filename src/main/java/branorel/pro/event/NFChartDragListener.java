package branorel.pro.event;

/**
 * The return value of preDrag decides whether the drag goes ahead. Code that fires these must call
 * postDrag for every allowed drag.
 */
public interface NFChartDragListener extends NFChartActionListener 
{


  /**
      This user can use this method to inhibit the drag if desired.
      Return true to allow the drag, false to disallow the drag.
      For allowed drags, PostDrag is guaranteed to be called,
      whereas for disallowed drags, PostDrag may not be called at all.
  */
  public boolean preDrag(Object pointer, double currentX, double currentY,
                         double newX, double newY);  

  /**
      This method is called after the drag is allowed and the chart is
      drawn.
  */
  public void postDrag(Object pointer, double newX, double newY);  

}
