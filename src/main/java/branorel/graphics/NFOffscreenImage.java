package branorel.graphics;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;

/**
 *
 *	Graphic methods which use the new Java2D stuff exclusively
 *
 *	@see NFGraphics
 **/
public class NFOffscreenImage
{
	public final static int AA_OFF 		= -1;	/** Switch off all anti aliasing stuff in any case */
	public final static int AA_ONTEXT 	= 0;	/** Switch anti aliasing on for text drawing methods only */
	/**
	 * These values are only interpreted by setAntiAliasing(Graphics, int). Any other value is
	 * treated like AA_OFF there.
	 */
	public final static int AA_ONDRAW 	= 1;	/** Switch anti aliasing on for general graphics drawing methods only */
	public final static int AA_BOTH 		= 2;	/** Switch anti aliasing on both for text and general graphics drawing methods */

	/**
	 *	Get the current transformation applied to the specified graphics object as Object reference.
	 *
	 *	<p>The Graphics object is internally converted to a Graphics2D reference
	 *	from which the current AffineTransformation will be retrieved. Only Java2D aware
	 *	systems can use this method.
	 *
	 *	@see #setTransform
	 *	@param graphics must be a Java2D aware Graphics object
	 *	@return currently used transform as java.awt.geom.AffineTransform
	 **/
	public static Object getTransform(Graphics graphics)
	{
		// convert to Java2D object - if not successful return
		Graphics2D g2d = getGraphics2D(graphics);
		// A null result means the context is not Java2D aware, not an identity transform. Passing
		// it back to setTransform does nothing.
		if(g2d != null)
			return g2d.getTransform();
		else
			return null;
	}
	/**
	 *	Set a previously retrieved transformation to the specified graphics object.
	 *
	 *	@see #getTransform
	 *	@param graphics must be a Java2D aware Graphics object
	 *	@param transform the transform to apply (any previously set values will be lost)
	 **/
	public static void setTransform(Graphics graphics, Object transform)
	{
		// convert to Java2D object - if not successful return
		Graphics2D g2d = getGraphics2D(graphics);
		// A null transform or any other type is ignored and leaves the current transform in place.
		// A non-null AffineTransform replaces the whole transform, including translations set
		// before.
		if(g2d != null && transform != null && transform instanceof AffineTransform)
			g2d.setTransform((AffineTransform) transform);
	}
	/**
	 *	Applies a rotation transform relative to a specified point.
	 *
	 * 	<br>The rotation direction is counter clockwise.
	 *
	 * 	@param graphics must be a Java2D aware Graphics object
	 * 	@param rotationDegree rotation angle in degrees
	 * 	@param center the center point to be used as axis to rotate around
	 **/
	public static void applyRotationTransform(Graphics graphics, int rotationDegree, Point center)
	{
		applyRotationTransform(graphics, rotationDegree, center.x, center.y);
	}

	/**
	 *	Applies a rotation transform relative to a specified point.
	 *
	 * 	<br>The rotation direction is counter clockwise.
	 *
	 * 	@param graphics must be a Java2D aware Graphics object
	 * 	@param rotationDegree rotation angle in degrees
	 * 	@param centerX the X coordinate of the center point to be used as axis to rotate around
	 * 	@param centerY the Y coordinate of the center point to be used as axis to rotate around
	 **/
	public static void applyRotationTransform(Graphics graphics, int rotationDegree, int centerX, int centerY)
	{
		// convert to Java2D object - if not successful return
		Graphics2D g2d = getGraphics2D(graphics);
		// Java2D rotates clockwise on screen for positive angles because the y axis points down,
		// so 360 - rotationDegree turns the requested angle into a counter clockwise rotation.
		// Example: 90 becomes 270, which is a quarter turn to the left about (centerX, centerY).
		if(g2d != null)
		{
			// adjust angle (plus left rotation)
			rotationDegree = 360 - rotationDegree;

            // rotate relative to center of input
            g2d.transform(AffineTransform.getRotateInstance(Math.toRadians(rotationDegree), centerX, centerY));
		}
	}

	/**
	 *	Calculates (relative boudaries) of a rectangle which will be rotated by the specified angle
	 *	finally. Useful for font bounds calculation as example.
	 *
	 *	@param inX x coord. of rectangle, which will be rotated
	 *	@param inY y coord. of rectangle, which will be rotated
	 *	@param inWidth width of rectangle, which will be rotated
	 *	@param inHeight height of rectangle, which will be rotated
	 *	@param rotDegree the degree value, the rectangle will be rotated
	 *	@return a polygon which has the same bounds as the original rectangle after rotation is applied
	 **/
	public static Polygon getRotatedBounds(int inX, int inY, int inWidth, int inHeight, int rotDegree)
	{
		// The integer arguments are wrapped in a Rectangle so both overloads share the same
		// rotation math.
		return getRotatedBounds(new Rectangle(inX, inY, inWidth, inHeight), rotDegree);
	}
	/**
	 *	Calculates (relative boudaries) of a rectangle which will be rotated by the specified angle
	 *	finally. Useful for font bounds calculation as example.
	 *
	 *	@param inRect represents the rectangle, which will be rotated
	 *	@param rotDegree the degree value, the rectangle will be rotated
	 *	@return a polygon which has the same bounds as the original rectangle after rotation is applied
	 **/
	public static Polygon getRotatedBounds(Rectangle inRect, int rotDegree)
	{
		// calculate transform using rotation angle and center point
		AffineTransform xform = AffineTransform.getRotateInstance(Math.toRadians(360 - rotDegree), inRect.x + inRect.width / 2, inRect.y + inRect.height / 2);
		// calculate bounds of shape, which is rotated by transform above
		PathIterator iter = inRect.getPathIterator(xform);
		// now put this information in a polygon structure
		Polygon out = new Polygon();
		// currentSegment writes up to three coordinate pairs, so the buffer needs six slots even
		// though only the first pair is read below.
		double[] coords = new double[6];
		while(!iter.isDone())
		{
			int segmentType = iter.currentSegment(coords);
			// A rectangle path holds one move, three lines and a close, so the polygon gets the
			// four rotated corners. SEG_CLOSE carries no coordinates and adds no point.
			if(segmentType == PathIterator.SEG_MOVETO || segmentType == PathIterator.SEG_LINETO)
			{
				// The cast truncates toward zero instead of rounding, so corners can move by up to
				// one pixel and the polygon may come out slightly smaller than the exact rotated
				// shape.
				out.addPoint((int) coords[0], (int) coords[1]);
			}
			iter.next();
		}
		return out;
	}

	/**
	 *	Applies the rendering hints of the specified reference graphics object
	 *	to the specified target graphics objects. If both graphics objects don't
	 *	support Java2D operations, both settings are simply ignored.
	 **/
	public static void setRenderingHints(Graphics graphicsRef, Graphics graphicsTarget)
	{
		// convert to Java2D object - if not successful return
		Graphics2D gRef = getGraphics2D(graphicsRef);
		Graphics2D gTarget = getGraphics2D(graphicsTarget);
		if(gRef != null && gTarget != null)
		{
			// This replaces the target's hints with the reference's set, so hints the target had
			// that the reference lacks are not kept.
			gTarget.setRenderingHints(gRef.getRenderingHints());
		}
	}

	/**
	 *	Sets anti aliasing option on the specified Graphics object. This method entirely
	 *	relies on Java2D functions. If the Graphics is not Java2D aware the
	 *	method call will have no effect.
	 *
	 *	@param graphics the Graphics object which will be used
	 *	@param antialiasType determines whether to use anti aliasing for text or graphics rendering
	 *		with following possible values (@see AA_OFF, @see AA_ONTEXT, @see AA_ONDRAW, @see AA_BOTH)
	 **/
	public static void setAntiAliasing(Graphics graphics, int antialiasType)
	{
		boolean bDrawAA = false;		// default is AA off
		boolean bTextAA = false;	// default is AA off

		switch(antialiasType)
		{
		case AA_OFF : // both values will stay false
			break;
		case AA_ONTEXT : // only text aa will be turned on
			bTextAA = true;
			break;
		case AA_ONDRAW : // only draw aa will be turned on
			bDrawAA = true;
			break;
		case AA_BOTH : // both text and draw aa will be turned on
			bDrawAA = true;
			bTextAA = true;
			break;
		// Unknown types also clear both hints, the same as AA_OFF.
		default :// unknown values leave both turned off
			break;
		}
		// set now draw and text antialias in activated
		setAntiAliasing(graphics, bDrawAA);
		// Both hints are always written, so a call with AA_ONTEXT also switches drawing anti
		// aliasing off instead of leaving it as it was.
		setTextAntiAliasing(graphics, bTextAA);
	}
	/**
	 *	Sets anti aliasing option on the specified Graphics object. This method entirely
	 *	relies on Java2D functions. If the Graphics is not Java2D aware the
	 *	method call will have no effect.
	 *
	 *	@param graphics the Graphics object which will be used
	 *	@param antialiasing determines whether to use anti aliasing for graphics rendering
	 **/
	public static void setAntiAliasing(Graphics graphics, boolean antialiasing)
	{
		// convert to Java2D object - if not successful return
		Graphics2D g2d = getGraphics2D(graphics);
		if(g2d != null)
		{
			// set antialias option
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasing ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
		}
	}
	/**
	 *	Gets anti aliasing option on the specified Graphics object. This method entirely
	 *	relies on Java2D functions. If the Graphics is not Java2D aware the
	 *	method returns false.
	 *
	 *	@param graphics the Graphics object which will be used
	 **/
	public static boolean getAntiAliasing(Graphics graphics)
	{
		// convert to Java2D object - if not successful return
		Graphics2D g2d = getGraphics2D(graphics);
		boolean result = false;

		if(g2d != null)
		{
			// Only an explicit ON counts. VALUE_ANTIALIAS_DEFAULT and an unset hint both give
			// false.
			if(RenderingHints.VALUE_ANTIALIAS_ON == g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING))
				result = true;
		}
		return result;
	}
	/**
	 *	Sets text anti aliasing on specified Graphics context if available. This method entirely
	 *	relies on Java2D functions. If the Graphics is not Java2D aware the
	 *	method call will have no effect.
	 *
	 *	@param graphics the Graphics object which will be used
	 *	@param antialiasing determines whether to use text anti aliasing
	 **/
	public static void setTextAntiAliasing(Graphics graphics, boolean antialiasing)
	{
		// convert to Java2D object - if not successful return
		Graphics2D g2d = getGraphics2D(graphics);
		if(g2d != null)
		{
			// set antialias option
			g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, antialiasing ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		}
	}
	/**
	 * Loads all fonts of the local graphics environment once, so later
	 * font lookups don't have to wait for them.
	 *
	 * @see NFGraphics#getAllFonts
	 */
	public static void getAllFonts()
	{
		// The returned array is discarded. The call exists only so the font list is loaded before
		// fonts are first looked up elsewhere.
		GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();
	}

	/**
	 *	This method tries, converting the reference to a Graphics2D object to be able
	 *	to handle the Java2D functions. If this is not possible, it returns null.
	 *
	 *	@param graphics reference to graphics object which will be converted into a Java2D aware object
	 *	@return the converted object
	 **/
	protected static Graphics2D getGraphics2D(Graphics graphics)
	{
		// instanceof is already false for null, so a null graphics also gives null. Every caller
		// in this class treats null as "do nothing".
		if(graphics != null && graphics instanceof Graphics2D)
			return (Graphics2D) graphics;
		else
			return null;
	}
}
