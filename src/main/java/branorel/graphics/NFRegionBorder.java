package branorel.graphics;

/**
 * Four edge widths in pixels: an overhang to remove, or the insets of a region box.
 */
public class NFRegionBorder {
  public int top, left, bottom, right;

  public NFRegionBorder() {
  }

  public NFRegionBorder(int top, int left, int bottom, int right) {
    this.top = top;
    this.left = left;
    this.bottom = bottom;
    this.right = right;
  }
}
