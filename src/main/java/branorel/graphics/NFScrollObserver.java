package branorel.graphics;

/**
 * Asked before a scroll (true allows it) and told after every allowed scroll.
 */
public interface NFScrollObserver {
  boolean preScroll(Object source, double scrollMin, double scrollMax, double currentScaleMin,
      double currentScaleMax, double newScaleMin, double newScaleMax);

  void postScroll(Object source, double scrollMin, double scrollMax, double scaleMin,
      double scaleMax);
}
