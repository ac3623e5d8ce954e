package branorel.util;

import java.awt.Graphics;
import java.awt.Shape;

/**
 * Graphics calls of JDK 1.2 and later, kept in one class.
 */
public class NF12Util
{
	/** The clip of g, or null when g is null. */
	public static Shape getClip(Graphics g)
	{
		return g == null ? null : g.getClip();
	}
}
