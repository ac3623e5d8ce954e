package branorel.graphics;

/**
 * Evenly spaced values start, start+step, ... up to and including end.
 */
public class NFSpacing {
  protected double start, end, step;

  public NFSpacing(double start, double end, double step) {
    this.start = start;
    this.end = end;
    this.step = step;
  }

  public int size() {
    // The small epsilon keeps an end that is an exact multiple of the step, e.g. (0,360,45) has 9.
    return (step > 0 && end >= start) ? (int)Math.floor((end - start) / step + 1e-9) + 1 : 0;
  }

  public double getNthValue(int i) {
    return start + i * step;
  }
}
