package branorel.graphics;

import java.awt.Event;

/**
 * Told when the mouse enters or leaves an active label and when an active label is pressed.
 * Returning true means the call was handled: no tooltip is shown and no URL is followed.
 */
public interface NFDwellObserver {
  boolean dwellDisplay(boolean on, NFActiveLabel label);

  boolean dwellPress(Event event, int x, int y, NFActiveLabel label);
}
