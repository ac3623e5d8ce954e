package branorel.pro.common;

/**
 * A table of colors.
 */
public class NFColorTable extends NFVector
{
}
