package branorel.pro.charts.diagram;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Vector;

import branorel.pro.common.NFActiveLabel;
import branorel.pro.common.NFBaseClass;
import branorel.pro.common.NFVector;
import branorel.pro.util.NFProUtil;
import branorel.util.NFColor;
import branorel.util.NFDebug;
import branorel.util.NFKeyValue;

/**
 * A vector of NFPoly objects.
 */
public class NFPolySet extends NFVector {

  private transient Hashtable cdlTable = null;
  private boolean writePolys = false;
  private boolean polyColorsPresent = false;
  private boolean writeActiveLabels = false;
  private boolean polyDataPresent = false;

  private Hashtable polysByTag = new Hashtable();

  public NFPolySet() {
    super();
  }

  public NFPolySet(Hashtable cdlTable) {
    super();
    this.cdlTable = cdlTable;
    initializeFromHashtable();
  }

  /**
   * Returns the NFPoly with the input tag name.
   *
   * @param tagName tag name associated with the NFPoly
   * @return the NFPoly associated with the tag name
   * @see NFPoly#getTagName
   */
  public NFPoly getPoly(String tagName) {
    if(polysByTag != null && tagName != null) {
      return (NFPoly)polysByTag.get(tagName);
    }
    return null;
  }

  public void addElement(Object element) {
    // index the poly by tag, as NFNodeSeries indexes its nodes by name
    if(element instanceof NFPoly && ((NFPoly)element).getTagName() != null) {
      polysByTag.put(((NFPoly)element).getTagName(), element);
    }
    super.addElement(element);
  }

//------------------------------------------------------------------------------
/**
 * Adds the poly set to the cdl.
 */
protected void getCDLPolys(Vector cdls) {
  // If PolySet was kept as a non-String object on input, that object is written out as it was and
  // the current polys are ignored.
  if(NFProUtil.userObject2KeyValues(NFProUtil.getDataObject(this), "PolySet", cdls)) {
    return; // add the old cdl
  }

  NFVector nfpolys = new NFVector();
  // An empty set is written as "()".
  nfpolys.setCDLNullString("()");
  for(int i = 0; i < size(); i++) {
    NFPoly poly = (NFPoly)elementAt(i);
    if(poly != null) {
      nfpolys.addElement(poly);
    }
  }
  cdls.addElement(new NFKeyValue("PolySet", nfpolys.getCDL()));
}

//------------------------------------------------------------------------------
/**
 * Outputs the NFPoly colors.
 */
protected void getCDLPolyColors(Vector cdls) {
  // A non-String PolyColor kept on input is written back unchanged in place of the current fill
  // colors.
  if(NFProUtil.userObject2KeyValues(NFProUtil.getUserObject(this, "polyColorKey"), "PolyColor", cdls)) {
    return; // add the old cdl
  }

  boolean hasColors = false;
  StringBuffer polyColors = new StringBuffer();
  for(int i = 0; i < size(); i++) {
    NFPoly poly = (NFPoly)elementAt(i);
    if( poly == null ) {
      continue;
    }
    Color color = poly.getFillColor();
    if(color != null) {
      hasColors = true;
      polyColors.append("(");
      polyColors.append(NFProUtil.getQuotedString(poly.getTagName()));
      polyColors.append(",");
      polyColors.append(NFColor.toString(color));
      polyColors.append(")");
    }
  }
  // The PolyColor key is written only when at least one poly has a fill color.
  if(hasColors) {
    cdls.addElement(new NFKeyValue("PolyColor", polyColors.toString()));
  }
}

//------------------------------------------------------------------------------
/**
 * Outputs the NFPoly data.
 */
protected void getCDLPolyData(Vector cdls) {
  // A non-String PolyDataSet kept on input is written back unchanged in place of the current poly
  // data.
  if(NFProUtil.userObject2KeyValues(NFProUtil.getUserObject(this, "polyData"), "PolyDataSet", cdls)) {
    return; // add the old cdl
  }

  boolean hasDatas = false;
  StringBuffer polyDatas = new StringBuffer();
  for(int i = 0; i < size(); i++) {
    NFPoly poly = (NFPoly)elementAt(i);
    if( poly == null ) {
      continue;
    }
    Object data = poly.getData();
    if(data != null) {
      hasDatas = true;
      polyDatas.append("(");
      polyDatas.append(NFProUtil.getQuotedString(poly.getTagName()));
      polyDatas.append(",");
      // Numbers are written unquoted and everything else is written quoted, so on reading the
      // value can still be told apart.
      if(data instanceof Number) {
        polyDatas.append(data.toString());
      }
      else {
        polyDatas.append(NFProUtil.getQuotedString(data.toString()));
      }
      polyDatas.append(")");
    }
  }
  if(hasDatas) {
    cdls.addElement(new NFKeyValue("PolyDataSet", polyDatas.toString()));
  }
}

//------------------------------------------------------------------------------
/**
 * Outputs the NFPoly active labels.
 */
protected void getCDLPolyActiveLabels(Vector cdls) {
  if(NFProUtil.userObject2KeyValues(NFProUtil.getUserObject(this, "activeLabel"), "PolyActiveLabels", cdls)) {
    return; // add the old cdl
  }

  NFVector labels = new NFVector();
  labels.setCDLNullString("()");
  for(int i = 0; i < size(); i++) {
    // Active labels are added in element order, including null labels, so the label list lines up
    // by index with the PolySet tuples on reading.
    NFPoly poly = (NFPoly)elementAt(i);
    if(poly != null) {
      labels.addElement(poly.getActiveLabel());
    }
  }
  cdls.addElement(new NFKeyValue("PolyActiveLabels", labels.getCDL()));
}

//------------------------------------------------------------------------------
/**
 * Returns the CDL key/value pairs of this poly set.
 */
public Vector getCDLVector() {
  Vector cdlVector = new Vector();
  // refreshFlags decides which keys are written, so it must run first. Colors and data are written
  // only together with the polys.
  refreshFlags();

  if(writePolys) {
    getCDLPolys(cdlVector);
    getCDLPolyColors(cdlVector);
    getCDLPolyData(cdlVector);
  }

  if(writeActiveLabels) {
    getCDLPolyActiveLabels(cdlVector);
  }

  return cdlVector;
}

//------------------------------------------------------------------------------
/**
 * Initializes the poly set from the CDL hashtable.
 */
protected void initializeFromHashtable() {
  if(cdlTable == null) {
    return;
  }

  Object polySetObject = cdlTable.get("PolySet");
  // Without PolySet, no other key is read, even if PolyColor, PolyDataSet or PolyActiveLabels are
  // present.
  if(polySetObject == null) {
    return; // nothing to do
  }

  Object activeLabelObject = cdlTable.get("PolyActiveLabels");
  Object polyColorObject = cdlTable.get("PolyColor");
  Object polyDataObject = cdlTable.get("PolyDataSet");

  String strPolySets[] = null;
  String strPolyColors[] = null;
  String strActiveLabels[] = null;
  String strPolyDatas[] = null;

  if(polyColorObject != null) {
    if(polyColorObject instanceof String) {
      strPolyColors = NFProUtil.getTupleArray((String)polyColorObject);
    }
    else { // keep the old cdl to output
      NFProUtil.setUserObject(this, polyColorObject, "polyColorKey");
    }
  }

  if(polyDataObject != null) {
    if(polyDataObject instanceof String) {
      strPolyDatas = NFProUtil.getTupleArray((String)polyDataObject);
    }
    else { // keep the old cdl to output
      NFProUtil.setUserObject(this, polyDataObject, "polyData");
    }
  }

  if(polySetObject instanceof String) {
    strPolySets = NFProUtil.getTupleArray((String)polySetObject);
  }
  else { // keep the old cdl to output
    NFProUtil.setDataObject(this, polySetObject);
    writePolys = true;
  }

  if(activeLabelObject != null) {
    if(activeLabelObject instanceof String) {
      strActiveLabels = NFProUtil.getTupleArray((String)activeLabelObject);
    }
    else { // keep the old cdl to output
      NFProUtil.setUserObject(this, activeLabelObject, "activeLabel");
      writeActiveLabels = true;
    }
  }

  int polySetLen = 0;
  int polyColorsLen = 0;
  int polyDatasLen = 0;

  if(strPolySets != null && strPolySets.length > polySetLen) {
    polySetLen = strPolySets.length;
  }

  // The active label list can lengthen the set. With 3 poly tuples and 5 label tuples, 5 polys are
  // built, and the last 2 come only from default NFPoly values plus a label.
  if(strActiveLabels != null && strActiveLabels.length > polySetLen) {
    polySetLen = strActiveLabels.length;
  }

  if(strPolyColors != null) {
    polyColorsLen = strPolyColors.length;
  }

  if(strPolyDatas != null) {
    polyDatasLen = strPolyDatas.length;
  }

  // clear any existing polys
  setSize(0);
  // hash the polygons by tag
  polysByTag = new Hashtable();

  // add the polys
  for(int i = 0; i < polySetLen; i++) {
    try {
      NFPoly poly = new NFPoly();
      if(strPolySets != null) {
        // When PolySet was not a String, no tuples are parsed and each poly keeps its default
        // state.
        poly.setCDL(strPolySets[i]);
      }
      // Polys are keyed by tag before the colors and data are applied, which is why those two
      // loops run after this one. With duplicate tags the later poly replaces the earlier one in
      // the table, though both stay in the vector.
      polysByTag.put(poly.getTagName(), poly);
      if(strActiveLabels != null && i < strActiveLabels.length) {
        NFActiveLabel activeLabel = new NFActiveLabel();
        activeLabel.setCDL(strActiveLabels[i]);
        poly.setActiveLabel(activeLabel);
      }
      addElement(poly);
    }
    catch(Exception e) {
      NFDebug.exception("NFPolySet.initializeFromHashtable", e);
    }
  }

  // add the poly colors to the polys
  for(int i = 0; i < polyColorsLen; i++) {
    // Element 0 is the tag and element 1 is the value. A color whose tag matches no poly is
    // ignored.
    String[] polyColor = NFProUtil.getAttributeArray(strPolyColors[i]);
    NFPoly poly = (NFPoly)polysByTag.get(NFProUtil.trimQuotes(polyColor[0]));
    if(poly != null) {
      poly.setFillColor(NFColor.get(NFProUtil.trimQuotes(polyColor[1])));
    }
  }

  // add the poly data to the polys
  for(int i = 0; i < polyDatasLen; i++) {
    String[] polyData = NFProUtil.getAttributeArray(strPolyDatas[i]);
    NFPoly poly = (NFPoly)polysByTag.get(NFProUtil.trimQuotes(polyData[0]));
    if(poly != null) {
      // Data is stored as the parsed string, so a numeric value read here becomes a String and is
      // written back quoted by getCDLPolyData.
      poly.setData(polyData[1]);
    }
  }
}

//------------------------------------------------------------------------------
/**
 * Set the modification flags.
 */
private void refreshFlags() {
  // A stored non-String PolySet, PolyColor or PolyDataSet forces the polys to be written again, so
  // CDL kept from input is not lost on output even when nothing was modified.
  writePolys = NFProUtil.getUserObject(this, "polyData") != null ||
               NFProUtil.getUserObject(this, "polyColorKey") != null ||
               NFProUtil.getDataObject(this) != null;

  writeActiveLabels = NFProUtil.getUserObject(this, "activeLabel") != null;

  for(int i = 0; i < size(); i++) {
    NFPoly poly = (NFPoly)elementAt(i);
    if( poly == null ) {
      continue;
    }
    if(poly.getModified()) {
      writePolys = true;
    }
    NFBaseClass activeLabel = poly.getActiveLabel();
    if(activeLabel != null && activeLabel.getModified()) {
      writeActiveLabels = true;
    }
  }
}
}
