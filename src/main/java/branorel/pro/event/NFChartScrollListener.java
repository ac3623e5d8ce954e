package branorel.pro.event;

/**
 * The return value of preScroll decides whether the scroll goes ahead; postScroll must follow
 * every allowed scroll. All values are axis scale values, not pixels: scroll* is the full range
 * and scale* the visible window.
 */
public interface NFChartScrollListener extends NFChartActionListener 
{


  /**
      This user can use this method to inhibit the scroll if desired.
      Return true to allow the scroll, false to disallow the scroll.
      For allowed scrolls, PostScroll is guaranteed to be called,
      whereas for disallowed scrolls, PostScroll may not be called at all.

      @param pointer Pointer to the current chart object
      @param scrollMin The full range minimum value of the current scroll axis
      @param scrollMax The full range maximum value of the current scroll axis
      @param currentScaleMin The current visible scale minimum value of the current scroll axis
      @param currentScaleMax The current visible scale maximum value of the current scroll axis
      @param newScaleMin The new visible scale minimum value, after the scroll completes
      @param newScaleMax The new visible scale maximum value, after the scroll completes
  */
  public boolean preScroll(Object pointer, double scrollMin, double scrollMax,
                         double currentScaleMin, double currentScaleMax,
                         double newScaleMin, double newScaleMax);  

  /**
      This method is called after the scroll is allowed and the chart is
      drawn.

      @param pointer Pointer to the current chart object
      @param scrollMin The full range minimum value of the current scroll axis
      @param scrollMax The full range maximum value of the current scroll axis
      @param scaleMin The new visible scale minimum scale value of the current scroll axis
      @param scaleMax The new visible scale maximum scale value of the current scroll axis
  */
  public void postScroll(Object pointer, double scrollMin, double scrollMax,
                         double scaleMin, double scaleMax);  

}
