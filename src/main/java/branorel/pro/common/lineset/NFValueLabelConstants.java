package branorel.pro.common.lineset;

/**
* Constants for describing where to draw value labels.
*/
public interface NFValueLabelConstants {

/**
 * The value a line set reports when no label style has been set.
 */
public final static int NONE = 0;

/**
TOP, BOTTOM, RIGHT, LEFT, TOPRIGHT, TOPLEFT, BOTTOMRIGHT, BOTTOMLEFT, CENTER
 */
public final static int TOP = 3;
public final static int BOTTOM = 4;
public final static int RIGHT = 5;
public final static int LEFT = 6;

/**
 * Corner values are not in the order of the names: TOPLEFT is 7 and TOPRIGHT is 8.
 */
public final static int TOPRIGHT = 8;
public final static int TOPLEFT = 7;
public final static int BOTTOMRIGHT = 10;
public final static int BOTTOMLEFT = 9;

public final static int CENTER = 11;
}
