package branorel.pro.common;

import com.keypoint.PngEncoderB;
import com.sun.jimi.core.Jimi;
import com.sun.jimi.core.JimiWriter;
import com.sun.jimi.core.options.JPGOptions;
import com.sun.media.jai.codec.ImageCodec;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.Adler32;

import branorel.graphics.JGraph;
import branorel.graphics.NFActiveLabel;
import branorel.graphics.NFActiveRegion;
import branorel.graphics.NFLicense2;
import branorel.pro.common.image.NFImageExtension;
import branorel.pro.util.NFServerGeneratedImage;
import branorel.util.NFUtil;

import org.apache.batik.ext.awt.image.codec.tiff.TIFFEncodeParam;
import org.apache.batik.ext.awt.image.codec.tiff.TIFFImageEncoder;

/**
 * Class used for generating server-side images, with map info tag,
 * if requested.
 */
public class NFImageGeneration {

    // ---------------------------------------------------------------------------
    // TIFF compression values
    // ---------------------------------------------------------------------------

    
    /**
     * No compression
     */
    public static final int COMPRESSION_NONE       = 1;

    /**
     * PackBits compression
     */
    public static final int COMPRESSION_PACKBITS   = 32773;

    /**
     * CCITT 1D bilevel
     */
    public static final int COMPRESSION_GROUP3_1D  = 3;
    
    /**
     * CCITT T.4 (TIFF 6 name g3 2D) bilevel
     */
    public static final int COMPRESSION_GROUP3_2D  = 4;
    
    /**
     * CCITT T.6 (TIFF 6 name g4) bilevel
     */
    public static final int COMPRESSION_GROUP4     = 5;
    
    /**
     * JPEG (TIFF 6.0 Proposed Technical Note Number 2)
     */
    public static final int COMPRESSION_JPEG_TTN2  = 7;
    
    /**
     * ZLib deflate compression
     */
	public static final int	COMPRESSION_DEFLATE				= 32946;
    
    /**
     * COMPRESSION_PACKBITS is default compression for TIFF files
     */
    protected static int tiffCompression = COMPRESSION_PACKBITS;
    
    /**
     * Default jpeg image setting.
     */
    protected static int jpgQuality = 75;
    
    /**
     * Default is false, set to true for transparency
     */
    protected static boolean encodeAlpha = false;
    

    // ---------------------------------------------------------------------------
    // Supported MIME types for branorel getServerGeneratedImage() method.
    // ---------------------------------------------------------------------------
    /**
      * Supported mime type, "image/png"
      */
    public static final String	MIME_TYPE_PNG			= "image/png";
    /**
      * Supported mime type, "image/tiff"
      */
    public static final String	MIME_TYPE_TIFF			= "image/tiff";
    /**
      * Supported mime type, "image/jpg"
      */
    public static final String	MIME_TYPE_JPG			= "image/jpg";
    /**
      * Supported mime type, "image/bmp"
      */
    public static final String	MIME_TYPE_BMP			= "image/bmp";
    /**
      * Supported mime type, "image/tga"
      */
    public static final String	MIME_TYPE_TGA			= "image/tga";
    /**
      * Supported mime type, "image/xpm"
      */
    public static final String	MIME_TYPE_XPM			= "image/xpm";
    /**
      * Supported mime type, "image/xbm"
      */
    public static final String	MIME_TYPE_XBM			= "image/xbm";
    /**
      * Supported mime type, "image/pict"
      */
    public static final String	MIME_TYPE_PICT			= "image/pict";
    /**
      * Supported mime type, "image/wbmp"
      */
    public static final String	MIME_TYPE_WBMP			= "image/wbmp";
    /**
      * Default mime type, "image/png"
      */
    public static final String	DEFAULT_MIME_TYPE        = MIME_TYPE_PNG;

    protected static Properties extensions = null;
    static {
        extensions = new Properties();		
        try {
            // A missing or unreadable image.props is swallowed and leaves the table empty, so
            // every mime type then falls back to the built-in encoders below.
            try (java.io.InputStream in = NFImageGeneration.class.getResourceAsStream("/image.props")) {
                extensions.load(in);
            }
        } catch (Exception ex) {
        }
    }

	protected static NFImageExtension getExtension(String mimeType){
		if (mimeType == null)
			return null;
		
		NFImageExtension extension = null;
		Object ext = extensions.get(mimeType);
		if (ext != null && ext instanceof NFImageExtension)
			extension = (NFImageExtension)ext;
		if (extension == null){
			try{
				// Table values start as class-name strings from the properties file. The first
				// lookup instantiates the class and stores the instance back under the mime type,
				// so every later call for that type reuses one shared extension object. A missing
				// entry, or a class that cannot be loaded, created or cast, yields null.
				extension = (NFImageExtension)Class.forName((String)ext).newInstance();
			}catch(Exception ex){};
			if (extension != null){
				extensions.put(mimeType, extension);
			}
		}
		return extension;
	}
	
	
    /**
     * Set the desired TIFF compression for TIFF image generation.
     */
    public static void setTIFFCompression(int compression) {
        // Static, so this affects every later TIFF generation in the process.
        tiffCompression = compression;
    }

    /**
     * Set the desired jpg quality for JPEG image generation.
     */
    public static void setJPGQuality(int quality) {
        // Static and applied to all later JPEG output. It is not range-checked here.
        jpgQuality = quality;
    }


    /**
     * Set whether transparency shall be forced to be true.
     */
    public static void setPNGTransparency(boolean transparent) {
        encodeAlpha = transparent;
    }
 
    /**
     * Returns server-side image with map info tag for graph. Image and map
     * information is encoded.  Image is of mime type mimeType with a null image
     * name.
     * @param graph NFGraph for which to create image.
     * @param mimeType String containing mime type of image.
     * @param title Title for graph. If null, the one from the JGraph will be
     * used.
     * @param createMap boolean Set to true to also generate an encoded map.
     * @see NFGraph
     * @see branorel.pro.util.NFServerGeneratedImage
     * @see MIME_TYPE_PNG
     * @see MIME_TYPE_TIFF
     * @see MIME_TYPE_JPG
     * @see MIME_TYPE_BMP
     * @see MIME_TYPE_TGA
     * @see MIME_TYPE_XPM
     * @see MIME_TYPE_XBM
     * @see MIME_TYPE_PICT
     */
    public static NFServerGeneratedImage getServerGeneratedImage(
            NFGraph graph,
            String mimeType,
            String title,
            boolean createMap)
            throws Exception {
        NFServerGeneratedImage img = null;
        // The panel size, not the JGraph size, sets the image dimensions, and the graph is resized
        // to match before painting.
        Dimension dim = graph.getPanel().getSize();
        byte[] bytes = generateImage(graph, mimeType);
        if (bytes != null) {
            // Create image identifier
            String iid = new StringBuffer().append(
                    graph.getClass().getName()).append("-").append(
                    String.valueOf(System.currentTimeMillis())).append("-").append(
                    String.valueOf(graph.hashCode())).toString();
            // Only the Adler32 checksum of the id, as a decimal string, is passed on, not the id
            // string itself. The id mixes the class name, the current time and the hash code.
            Adler32 checksum = new Adler32();
            checksum.update(iid.getBytes());
            if (title == null)
                title = graph.getGraph().getTextualDescription();
            img =
                    new NFServerGeneratedImage(bytes,
                    mimeType,
                    dim.width,
                    dim.height,
                    null,
                    title,
                    String.valueOf(checksum.getValue()));
            if (createMap)
                getMap(graph, img);
        }
        return img;
    }
    
    /**
     * Writes image of type mimeType for graph generated on server-side 
     * to the specified output stream
     * @param graph NFGraph
     * @param mimeType String containing mime type of image.
     * @param os OutputStream to which image will be written.  Stream is NOT closed.
     * @see NFGraph
     * @see MIME_TYPE_PNG
     * @see MIME_TYPE_TIFF
     * @see MIME_TYPE_JPG
     * @see MIME_TYPE_BMP
     * @see MIME_TYPE_TGA
     * @see MIME_TYPE_XPM
     * @see MIME_TYPE_XBM
     * @see MIME_TYPE_PICT
     */
    public static void writeImage(
            NFGraph graph,
            String mimeType,
            OutputStream os)
            throws Exception {
        // Nothing is written if generation throws. The stream is left open.
        os.write(generateImage(graph, mimeType));
    }
    
    
    /**
     * Returns java.awt.Image for specified argument.
     */
    public static Image getAWTImage(NFGraph g) throws Exception {
         return getAWTImage(g, BufferedImage.TYPE_BYTE_INDEXED);
    }
    /**
     * Returns java.awt.Image of the given image type for specified argument.
     */
    public static Image getAWTImage(NFGraph g, int imageType) throws Exception { 
        BufferedImage icon = null;
        Graphics g1 = null;
        Exception ex = null;
        try {
            Dimension dim = g.getPanel().getSize();
            icon = new BufferedImage( dim.width, dim.height, imageType );
            
            g1 = icon.createGraphics();
            if ( g1 != null ) {
                g1.setColor( Color.black);
                JGraph jg = g.getGraph();
                Color bgc = g.getBackgroundRegion().getFillColor();
                if (bgc == null) bgc = Color.white;
                // The background goes to the applet when the load params have one, otherwise to
                // the graph itself. A missing fill color defaults to white.
                if ( jg.getLoadParams().getApp() != null ) jg.getLoadParams().getApp().setBackground(bgc);
                else jg.setBackground(bgc);
                Dimension gsz = jg.getSize();
                if (!(gsz.width == dim.width && gsz.height == dim.height)) jg.setSize( dim.width, dim.height );
                jg.paint(g1);
                // The evaluation banner is painted after the graph so it lies on top.
                if (NFLicense2.isLicenseEvaluation() && NFLicense2.getShowBanner())
                    NFUtil.showEval(g1, new Rectangle(new Dimension(dim.width, dim.height)));
                icon.flush();
            } 
            else {
                icon.flush();
                // This exception is caught by the catch below and rewrapped, giving "getImage()
                // failed: NFImageGeneration: generateImage() returned no graphics".
                throw new Exception(new StringBuffer().append(
                        "NFImageGeneration: generateImage() returned no graphics").toString());
            }
        } catch (ClassNotFoundException e) {
            ex = new Exception("NFImageGeneration: getImage() image generation classes not found");
        } catch (Exception e) {
            ex = new Exception(new StringBuffer().append(
                    "NFImageGeneration: getImage() failed: ").append(
                    e.getMessage()).toString());
        } 
        // The Graphics is disposed on both success and failure before any exception is rethrown.
        if (g1 != null) {
            g1.dispose();
            g1 = null;
        } 
        if (ex != null)
            throw ex;
        return icon;
    }


    // generates image for mime_type
    public static byte[] generateImage(NFGraph g, String mimeType) throws Exception {
        byte[] bytes = null;
        BufferedImage icon = null;
        Exception ex = null;
        try {
            Dimension dim = g.getPanel().getSize();
            Graphics g2 = null;
            NFImageExtension extension = getExtension(mimeType);
            if ( extension != null ){
				// With an extension, the extension supplies the Graphics and writes the output
				// itself, and icon stays null. The whole properties table is passed to it.
				g2 = extension.getGraphics(dim, extensions);
			} else {
				// The pixel type depends on the mime type (see createImage), and the encoder
				// branch below must match it.
				icon = (BufferedImage) createImage(mimeType, dim.width, dim.height);
				if (icon != null) {
					g2 = icon.createGraphics();
				} else {
					ex = new Exception(new StringBuffer().append(
							"NFImageGeneration: generateImage() returned no image").toString());
					throw ex;
				}
			}
			if ( g2 != null ){
				g = setGraphicsAndPaintImage(g, g2, dim);
            } 
            else {
                if (icon != null) icon.flush();
                ex = new Exception(new StringBuffer().append(
                        "NFImageGeneration: generateImage() returned no graphics").toString());
                throw ex;
            }
            if (ex == null) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
				if (extension != null){
					extension.output(bos, g2);
                } else	if (isTIFF(mimeType)) {
                    icon.flush();
                    TIFFEncodeParam tiffpar = new TIFFEncodeParam();
                    // the compression set through setTIFFCompression, PackBits by default
                    tiffpar.setCompression(tiffCompression);
                    new TIFFImageEncoder(bos, tiffpar).encode(icon);
                } else if (isWBMP(mimeType)) {
                    icon.flush();
                    ImageCodec.createImageEncoder("WBMP", bos, null).encode(icon);
                    bos.flush();
                } else if (isPNG(mimeType)){
                   icon.flush();
                   // encodeAlpha, set through setPNGTransparency, decides whether the alpha
                   // channel of the ARGB image is written.
                   PngEncoderB pngenc=new PngEncoderB(icon, encodeAlpha,PngEncoderB.FILTER_NONE,-1);
                   byte[] dataPng=pngenc.pngEncode();
                   bos.write(dataPng);
                }else {
                    icon.flush();
                    // Every remaining type (BMP, TGA, XPM, XBM, PICT and JPEG) is encoded by Jimi,
                    // chosen by the mime type string.
                    JimiWriter out = Jimi.createJimiWriter(mimeType, bos);
                    out.setSource(icon);
                    if (isJPEG(mimeType)) {
                        try {
                            JPGOptions jpg = new JPGOptions();
                            // If the options cannot be applied, Jimi's default JPEG quality is
                            // used instead of jpgQuality.
                            jpg.setQuality(jpgQuality);
                            out.setOptions(jpg);
                        } catch (Exception e) {
                            // ignored, default options are used
                        }
                    }
                    out.putImage(bos);
                }
                // The graphics is disposed before finished() is called, so the extension receives
                // an already disposed Graphics.
                if (g2 != null) g2.dispose();
                if (extension != null){
					extension.finished(g2);
                }
                bytes = bos.toByteArray();
                bos.close(); bos = null;
            }
        } catch (ClassNotFoundException e) {
            ex = new Exception("NFImageGeneration: generateImage() image generation classes not found");
        } catch (Exception e) {
            // Every failure in the try block, including the "no image" and "no graphics"
            // exceptions thrown above, is caught here and rewrapped with the mime type in the
            // message, so callers see only this outer message.
            ex = new Exception(new StringBuffer().append(
                    "NFImageGeneration: generateImage() for mimeType, ").append(mimeType).append(
                    ", failed: ").append(e.getMessage()).toString());
        }
        if (ex != null) throw ex;
        return bytes;
    }

	protected static boolean isJPEG(String mime_type) {
		// A null mime type throws NullPointerException here. generateImage reports that as its
		// wrapped failure.
		return mime_type.equals("image/jpg") || 
			mime_type.equals("image/x-jpg") ||	
			mime_type.equals("image/jpeg") ||	
			mime_type.equals("image/x-jpeg");
	}
        
    protected static boolean isPNG(String mime_type) {
       return mime_type.equals(MIME_TYPE_PNG);
    }

	protected static boolean isTIFF(String mime_type) {		
		return mime_type.equals(MIME_TYPE_TIFF) || mime_type.equals("image/tif");
	}
	protected static boolean isWBMP(String mime_type) {
		return mime_type.equals(MIME_TYPE_WBMP);
	}
    protected static Image createImage(
            String mime_type,
            int width,
            int height) {
        Object ret = null;
        // JPEG and TIFF use an 8-bit indexed image, WBMP a 1-bit image, and every other type
        // 32-bit ARGB so transparency can be kept.
        if (isJPEG(mime_type) || isTIFF(mime_type)) {
            ret =
                    new BufferedImage(
                    width,
                    height,
                    java.awt.image.BufferedImage.TYPE_BYTE_INDEXED);
        } else if (isWBMP(mime_type)){
            ret =
                new BufferedImage(
                    width,
                    height,
                    java.awt.image.BufferedImage.TYPE_BYTE_BINARY);
        }else{
            ret =
                    new BufferedImage(
                    width,
                    height,
                    java.awt.image.BufferedImage.TYPE_INT_ARGB);
        }
        return (Image) ret;
    }

    protected static void getMap(NFGraph g, NFServerGeneratedImage image) {
        boolean foundMap = false;
        NFActiveRegion region = g.getGraph().getActiveRegion();
        if (region == null) return;
        Vector alabels = region.getActiveLabels();
        if (alabels == null) return;
        Vector map = new Vector();
        // Walks the active labels from last to first, so the map lists later labels first. In an
        // HTML image map the first matching area wins, so later labels take precedence where areas
        // overlap.
        for (int i = alabels.size() - 1; i >= 0; i--) {
            NFActiveLabel ala = (NFActiveLabel) alabels.elementAt(i);
            // Labels with neither a url nor a label text add no map element.
            if (ala != null && (ala.url != null || ala.label != null)) {
                foundMap = true;
                String list = null;
                if (ala.selectedItemLabels != null) {
                    StringBuffer temp = new StringBuffer();
                    for (int j = 0; j < ala.selectedItemLabels.size(); j++) {
                        String names[] = (String[]) ala.selectedItemLabels.elementAt(j);
                        // Each entry is a two-element String array holding a name and a value.
                        NFUtil.appendNameValuePair(temp, names[0], names[1]);
                    } // End for j
                    list = temp.toString();
                } // End if
                map.add(new NFServerGeneratedImage.MapElement(getLabel(ala), 
															  ala.url, 
                                                              ala.target, 
														      getArea(ala), 
														      ala.selectedItemIndex,
                                                              ala.selectedItemParam,
                                                              list));
            } // End if (ala != null && (ala.url != null || ala.label != null))
        } // End for i
        // Make sure to set the map array only if areas found
        if (foundMap) {
            NFServerGeneratedImage.MapElement map_elements[] = 
				new NFServerGeneratedImage.MapElement[map.size()];
            map.copyInto(map_elements);
            image.setMap(map_elements);
        }
    }

    protected static Shape getArea(NFActiveLabel ala) {
        Shape shape = null;
        if (ala.areaPoly == null) {
            // Without a polygon the area is the bounding box. For example, xmin 10 and xmax 40
            // give a width of 30.
            shape = new java.awt.Rectangle(
                    ala.xmin,
                    ala.ymin,
                    ala.xmax - ala.xmin,
                    ala.ymax - ala.ymin);
        } else {
            shape = ala.areaPoly;
        }
        return shape;
    }

    protected static String getLabel(NFActiveLabel ala) {
        // A null label becomes the empty string.
        String temp = "";
        if (ala.label != null)
            temp = ala.label;
        return temp;
    }

    /**
     * Replaces <code>String a</code> with <code>String b</code> in
     * <code>String c</code> and returns the new String.
     * @param a String that is to be replaced.
     * @param b String to replace with in String c.
     * @param c String that is to be modified.
     * @return Modified String c.
     */
    protected static String replace(String a, String b, String c) {
        if (a != null && b != null && c != null) {
            // An empty search string would match at every index and never advance, so c is
            // returned unchanged. Matches are replaced left to right without overlap:
            // replace("aa", "b", "aaa") gives "ba".
            if (a.length() == 0)
                return c;
            StringBuffer out = new StringBuffer();
            int prev = 0;
            int next = 0;
            int i = -1;
            while ((i = c.indexOf(a, next)) != -1) {
                out.append(c.substring(prev, i));
                out.append(b);
                next = i + a.length();
                prev = next;
            }
            if (prev < c.length())
                out.append(c.substring(prev, c.length()));
            return out.toString();
        } else {
            // Any null argument gives null.
            return null;
        }
    }

  /**
	Sets the graphics color to black, sets the graph background and size and paints the graph.
	*/
	private static NFGraph setGraphicsAndPaintImage(NFGraph g, Graphics g2, Dimension dim){
		g2.setColor( Color.black );
		JGraph jg = g.getGraph();
		Color bgc = g.getBackgroundRegion().getFillColor();
		if (bgc == null)
			bgc = Color.white;
		if ( jg.getLoadParams().getApp() != null )
			jg.getLoadParams().getApp().setBackground( bgc );
		else
			jg.setBackground( bgc );
		
		Dimension gsz = jg.getSize();
		if (!(gsz.width == dim.width && gsz.height == dim.height))
			jg.setSize(dim.width, dim.height);
		jg.paint( g2 );
        if ( NFLicense2.isLicenseEvaluation() && NFLicense2.getShowBanner() )
            NFUtil.showEval( g2, new Rectangle(new Dimension(dim.width, dim.height)) );

		// Returns the same graph it was given. Only its background and size are changed.
		return g;
	}
}
