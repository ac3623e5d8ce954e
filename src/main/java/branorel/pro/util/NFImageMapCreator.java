package branorel.pro.util;

import java.awt.geom.PathIterator;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Builds HTML image map markup from server map elements, filling in the @...@ placeholders with
 * each element's values.
 */
public class NFImageMapCreator
{


  public static final String LABEL_REPLACE = "@label@";
  public static final String HREF_REPLACE = "@href@";
  public static final String TARGET_REPLACE = "@target@";
  public static final String INDEX_REPLACE = "@index@";
  public static final String PARAM_REPLACE = "@param@";

  /**
   * This is also the value getHref uses when no href is given.
   */
  public static final String DEFAULT_HREF = "javascript://";




  /**
      Organizes passed MapElements into an image map mouseOver and
      mouseOut are either null or a string containing an expression involving
      the variables LABEL_REPLACE, HREF_REPLACE, TARGET_REPLACE, PARAM_REPLACE
      and INDEX_REPLACE  
      @param mapElements An array of NFServerGeneratedImage.MapElement objects
                         the client will typically get back from the server when
                         it calls NFImageGeneration.getServerGeneratedImage.
      @param mapName The name to give to the map itself.  This name must then be
                     referenced by the calling page when creating the
                     <IMG> tag.
      @param mouseOver Either null or a string representing a JavaScript
             expression for a mouseOver event, covering the image map.  It can
             contain variables such as LABEL_REPLACE, etc; that will be
             fully qualified in order to implement the expression.
             LABEL_REPLACE is the label of the selectedItem; the object under
             the map area, HREF_REPLACE is the URL associated with the map area,
             TARGET_REPLACE is the map area's TARGET parameter,  INDEX_REPLACE
             is the index of the data item (along the array of data items
             passed to the original NFImageGeneration.getServerGeneratedImage() call).
             and PARAM_REPLACE is the name of the data item (what BranoRel calls
             a field name, which is often the table column name of the item
             in the database)
      @param mouseOut Either null or a string just like the string for
             the mouseOver parameter, but containing only expressions
             for the parts of the <AREA> tag involving the mouseOut event. 
      @param defaultHref Used if HREF_REPLACE is embedded inside the expression
             but there is not one defined for that particular label.  Pass
             null for "javascript://" = a null link, or pass a valid URL.
   */
  public static String createImageMap(NFServerGeneratedImage.MapElement[] mapElements, String mapName,
                                      String mouseOver, String mouseOut,
                                      String defaultHref)
  {
    // Leaves out altText, so no ALT or TITLE attributes are written.
    return createImageMap(mapElements, mapName, mouseOver, mouseOut, null, defaultHref);
  }


  /**
      Organizes passed MapElements into an image map mouseOver and
      mouseOut are either null or a string containing an expression involving
      the variables LABEL_REPLACE, HREF_REPLACE, TARGET_REPLACE, PARAM_REPLACE
      and INDEX_REPLACE  
      @param mapElements An array of NFServerGeneratedImage.MapElement objects
                         the client will typically get back from the server when
                         it calls NFImageGeneration.getServerGeneratedImage.
      @param mapName The name to give to the map itself.  This name must then be
                     referenced by the calling page when creating the
                     <IMG> tag.
      @param mouseOver Either null or a string representing a JavaScript
             expression for a mouseOver event, covering the image map.  It can
             contain variables such as LABEL_REPLACE, etc; that will be
             fully qualified in order to implement the expression.
             LABEL_REPLACE is the label of the selectedItem; the object under
             the map area, HREF_REPLACE is the URL associated with the map area,
             TARGET_REPLACE is the map area's TARGET parameter,  INDEX_REPLACE
             is the index of the data item (along the array of data items
             passed to the original NFImageGeneration.getServerGeneratedImage() call).
             and PARAM_REPLACE is the name of the data item (what BranoRel calls
             a field name, which is often the table column name of the item
             in the database)
      @param mouseOut Either null or a string just like the string for
             the mouseOver parameter, but containing only expressions
             for the parts of the <AREA> tag involving the mouseOut event. 
      @param altText Either null or a string containing the text to put into
             the <AREA> tag's ALT and TITLE parameters, in order for the
             image map area to display the text when hovering over, etc.
      @param defaultHref Used if HREF_REPLACE is embedded inside the expression
             but there is not one defined for that particular label.  Pass
             null for "javascript://" = a null link, or pass a valid URL.
   */
  public static String createImageMap(NFServerGeneratedImage.MapElement[] mapElements, String mapName,
                                      String mouseOver, String mouseOut,
									  String altText, String defaultHref)
  {

    // A null array gives an empty string, not an empty MAP element; an empty array still gives MAP
    // tags with no areas.
    if (mapElements == null)
      return "";

    StringBuffer sb = new StringBuffer();
    // mapName is added without escaping.
    sb.append(new StringBuffer("<MAP NAME=\"").append(mapName).append("\">\n").toString());
    for (int count = 0; count < mapElements.length; count++) {
      addArea(sb, mapElements[count], mouseOver, mouseOut, altText, defaultHref);
    }
    sb.append("</MAP>");

    return sb.toString();
  }


  protected static void addArea(StringBuffer sb, NFServerGeneratedImage.MapElement m, 
                                String mouseOver, String mouseOut,
								String altText, String defaultHref)
  {
    // Null elements are skipped quietly, so the output can have fewer areas than the input.
    if (m == null || sb == null)
      return;

    sb.append("<AREA SHAPE=POLY COORDS=\"");
    // Every shape is written as a polygon: curves are flattened into line segments, and each
    // segment adds its end point. For example 10.9 becomes 10, since intValue truncates.
    PathIterator iter = m.getElement().getPathIterator(null, 1.0);
    double[] seg = new double[6];
    String comma = "";

    while (!iter.isDone()) {
      iter.currentSegment(seg);
      sb.append(comma);
      // The close segment's coordinates in seg are not its own, so each close segment still adds
      // one point to COORDS.
      sb.append(new Double(seg[0]).intValue());
      sb.append(",");
      sb.append(new Double(seg[1]).intValue());
      iter.next();
      comma = ",";
    }

    sb.append("\"");
    sb.append(getHref(m.getURL(), defaultHref, m));
    sb.append(getTarget(m.getTarget()));
    sb.append(getControl(m, mouseOver, "onMouseOver"));
    sb.append(getControl(m, mouseOut, "onMouseOut"));
    // ALT and TITLE get the same text, with the same placeholder substitution as the mouse
    // handlers.
    sb.append(getControl(m, altText, "alt"));
    sb.append(getControl(m, altText, "title"));
    sb.append(">");
  }

  
  protected static String getHref(URL url, String defaultHref, NFServerGeneratedImage.MapElement me)
  {
    String truth = "javascript://";
    if (defaultHref == null)
      defaultHref = truth;

    // The parameters are always built, even when the result is not used.
    String _tempHref = addParameters(defaultHref, me);

    String href = truth;

    if (url != null) {
      href = url.toExternalForm();

      //At this point, it's a URL that could be blank, or might be truth...
      if ((url.toExternalForm().equalsIgnoreCase(truth)) || (url.toExternalForm().length() == 0)) {
        if (defaultHref.length() > 0)
          href = _tempHref;
      }
    }
    else {
      //At this point, there's no un-parameterized url, but if there's a
      //defaultHref, it needs to be parameterized, and if not null,
      //it needs to be substituted.
      if (defaultHref != null && defaultHref.trim().length() > 0) {
        href = _tempHref;
      }
    }
    // Double quotes are escaped so the href cannot close the attribute early.
    return (new StringBuffer(" HREF=\"").append(NFProUtil.replaceVar(href, "\"", "&quot;", true)).append("\"").toString());
  }


  /**
   * Adds the item index, param, label and encoded labels array as the first arguments of a
   * "javascript:func(...)" href. For example "javascript:f(x)" becomes "javascript:f('2','p','l',
   * createArray('...'),x)". Any other href is returned as given.
   */
  protected static String addParameters(String defaultHref, NFServerGeneratedImage.MapElement me)
  {
    //At this point, there may be a defaultHref which is undefined,
    //and this is what we're going to be parameterizing here...
    if (defaultHref.startsWith("javascript:") && 
        !defaultHref.equalsIgnoreCase("javascript://")) {
      //first find location of first '(', then the following ')'
      int parenPos = defaultHref.indexOf('(');
      // This assumes a '(' is present. Without one, parenPos is -1 and the head is built from an
      // empty prefix.
      int closeParenPos = defaultHref.indexOf(')', parenPos + 1);

      String _head = defaultHref.substring(0, parenPos + 1);

      _head += (new StringBuffer("'").
                  append(me.getSelectedItemIndex()).
                  append("','").
                  append(escapeJsString(me.getSelectedItemParam())).
                  append("','").
                  append(escapeJsString(me.getLabel())).
                  append("', createArray('").
                  append(me.getSelectedItemLabels() == null? "": URLEncoder.encode(me.getSelectedItemLabels())).
                  append("')").toString());

      String _tail = null;
      // With empty parentheses the tail starts at ')', so no comma is added before the closing
      // paren.
      if (closeParenPos == parenPos+1) {
        //no parameters
        _tail = defaultHref.substring(closeParenPos, defaultHref.length());
        _head += _tail;
      }
      else {
        _tail = defaultHref.substring(parenPos + 1, defaultHref.length());
        _head += ("," + _tail);
      }

      defaultHref = _head;
    }
    return defaultHref;
  }


  private static String escapeJsString(String s)
  {
    if (s == null)
      return null;
    StringBuffer out = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c < 128 && (Character.isLetterOrDigit(c) || c == ' ')) {
        out.append(c);
      }
      else {
        String hex = Integer.toHexString(c);
        out.append("\\u");
        for (int p = hex.length(); p < 4; p++)
          out.append('0');
        out.append(hex);
      }
    }
    return out.toString();
  }


  protected static String getTarget(String target)
  {
    // A blank or null target writes no TARGET attribute at all.
    if (target == null || target.trim().length() == 0)
      return "";
    else
      return (new StringBuffer(" TARGET=\"").append(NFProUtil.replaceVar(target.trim(), "\"", "&quot;", true)).append("\"").toString());
  }

  protected static String getControl(NFServerGeneratedImage.MapElement m, String template, String name)
  {
    return getControl(m, template, name, "");
  }


  protected static String getControl(NFServerGeneratedImage.MapElement m, String template, String name, String defaultHref)
  {
    String attribute = "";

    // A null or blank handler gives an empty string, which leaves the attribute out.
    if (template != null && template.trim().length() > 0) {
      // In a mouse handler the label and link stand in a script string, so their quotes are
      // escaped for JavaScript first; ALT and TITLE take them as plain text.
      boolean script = name.startsWith("on");
      String label = m.getLabel() == null? "": m.getLabel();
      label = NFProUtil.formatForHtml(script? NFProUtil.escapeQuotes(label, false): label);
      String target = NFProUtil.escapeQuotes(m.getTarget() == null? "": m.getTarget(), true);
      String index = String.valueOf(m.getSelectedItemIndex());
      String param = NFProUtil.escapeQuotes(m.getSelectedItemParam() == null? "": m.getSelectedItemParam(), true);
      String href = m.getURL() == null? "": m.getURL().toExternalForm();
      href = NFProUtil.formatForHtml(script? NFProUtil.escapeQuotes(href, false): href);

      if (href.equalsIgnoreCase("javascript://") || 
          href.length() == 0) {
        if (defaultHref.length() > 0)
          href = NFProUtil.formatForHtml(defaultHref);
      }
      
      // Label goes first, then href, index, param and target. Placeholder text inside an
      // already-substituted value can be replaced again by a later step.
      attribute = NFProUtil.replace(TARGET_REPLACE, target, 
                    NFProUtil.replace(PARAM_REPLACE, param,
                      NFProUtil.replace(INDEX_REPLACE, index,
                        NFProUtil.replace(HREF_REPLACE, href, 
                          NFProUtil.replace(LABEL_REPLACE, label, template) ))));

      attribute = new StringBuffer(" ").append(name).append("=\"").append(attribute).append("\"").toString();
    }

    return attribute;
  }


}
