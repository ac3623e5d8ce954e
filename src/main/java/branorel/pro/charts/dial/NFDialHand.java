package branorel.pro.charts.dial;

import java.awt.Color;
import java.util.Hashtable;

import branorel.pro.common.NFActiveLabel;
import branorel.pro.common.NFBaseClass;
import branorel.pro.common.NFTextStyle;
import branorel.pro.util.NFProUtil;
import branorel.util.NFColor;
import branorel.util.NFDebug;

public class NFDialHand extends NFBaseClass
{
    // Hand style lookup table.
    public static Hashtable handStyle = null;

    // Hand end styles.
    public static final int NONE = 0;
    public static final int LINE = 1;
    public static final int BLOCK = 2;
    public static final int SHARP = 3;
    public static final int ROUND = 4;
    public static final int NEEDLELINE = 5;
    public static final int NEEDLEFILL = 6;
    public static final int NEEDLEBUTTON = 7;
    
    // Hand properties.
    private String handLabel = null;
    private String handName = null;
    private Color tipColor = null;
    private Color shaftColor = null;
    private Double value = null;
    private Double length = null;
    private Integer endStyle = null;
    private Double tipWidth = null;
    private Double shaftWidth = null;
    private NFActiveLabel activeLabel = null;
    private Boolean showHandLabel = null;
    private Double handLabelPosition = null;
    private NFTextStyle handLabelStyle = null;
    
    // Modification flags.
    private boolean handModified = false;
    private boolean labelModified = false;
    private boolean dataModified = false;
    private boolean styleModified = false;
    private boolean activeLabelModified = false;

    // Static initializer. Maps string names to constants and v.v.
    static
    {
        handStyle = new Hashtable();
        handStyle.put("NONE", new Integer(NONE));
        handStyle.put("LINE", new Integer(LINE));
        handStyle.put("BLOCK", new Integer(BLOCK));
        handStyle.put("SHARP", new Integer(SHARP));
        handStyle.put("ROUND", new Integer(ROUND));
        handStyle.put("NEEDLELINE", new Integer(NEEDLELINE));
        handStyle.put("NEEDLEFILL", new Integer(NEEDLEFILL));
        handStyle.put("NEEDLEBUTTON", new Integer(NEEDLEBUTTON));
        handStyle.put(new Integer(NONE), "NONE");
        handStyle.put(new Integer(LINE), "LINE");
        handStyle.put(new Integer(BLOCK), "BLOCK");
        handStyle.put(new Integer(SHARP), "SHARP");
        handStyle.put(new Integer(ROUND), "ROUND");
        handStyle.put(new Integer(NEEDLELINE), "NEEDLELINE");
        handStyle.put(new Integer(NEEDLEFILL), "NEEDLEFILL");
        handStyle.put(new Integer(NEEDLEBUTTON), "NEEDLEBUTTON");
    }

    /**
     * Default constructor. Hand name is not given, so create a random one.
     */
    public NFDialHand()
    {
        // The random suffix keeps unnamed hands apart, since the name is used to identify a hand
        // in every CDL string.
        handName = new StringBuffer("Hand").append(Math.random()).toString();
        handModified = true;
    }

    /**
     * This constructor takes a hand name.
     */
    public NFDialHand(String handName)
    {
        this.handName = handName;
        handModified = true;
    }

    /**
     * Copy a hand instance.
     */
    public synchronized Object clone() throws CloneNotSupportedException
    {
        // super.clone copies the fields shallowly, so the active label and text style are cloned
        // again here so the copy does not share them. Because the setters are used, the copy's
        // label and active-label flags end up set. Colors, which are immutable, stay shared.
        NFDialHand newHand = (NFDialHand)super.clone();
        if (activeLabel != null)
        {
            newHand.setActiveLabel((NFActiveLabel)activeLabel.clone());
        }
        if (handLabelStyle != null)
        {
            newHand.setHandLabelStyle((NFTextStyle)handLabelStyle.clone());
        }
        return newHand;
    }

    /**
     * Set a hand name. This is used for hand identification.
     */
    public void setHandName(String handName)
    {
        this.handName = handName;
        handModified = true;
    }

    /**
     * Get a hand name. Returns null if not set.
     */
    public String getHandName()
    {
        return handName;
    }

    /**
     * Set hand label. Optional.
     */
    public void setHandLabel(String handLabel)
    {
        this.handLabel = handLabel;
        handModified = true; // Setting a label affects the hand.
    }

    /**
     * Get hand label. Returns null if one has not been set.
     */
    public String getHandLabel()
    {
        return handLabel;
    }

    /**
     * Set tip color.
     */
    public void setTipColor(Color tipColor)
    {
        this.tipColor = tipColor;
        handModified = true;
    }
    
    /**
     * Get the tip color. May be null.
     */
    public Color getTipColor()
    {
        return tipColor;
    }

    /**
     * Set the shaft color.
     */
    public void setShaftColor(Color shaftColor)
    {
        this.shaftColor = shaftColor;
        handModified = true;
    }

    /**
     * Get the shaft color. May be null.
     */
    public Color getShaftColor()
    {
        return shaftColor;
    }

    /**
     * Set hand value.
     */
    public void setValue(double value)
    {
        this.value = new Double(value);
        dataModified = true;
    }
    
    /**
     * Get the current value. If not set, returns 0.
     */
    public double getValue()
    {
        // A value that was never set reads as 0, and getCDLHandData writes it out as 0.0.
        if (value == null) return 0;
        return value.doubleValue();
    }
    
    /**
     * Set hand length.
     */
    public void setLength(double length)
    {
        this.length = new Double(length);
        dataModified = true;
    }
    
    /**
     * Get hand length. If not set, then 100 is returned.
     */
    public double getLength()
    {
        // A length that was never set reads as 100.
        if (length == null) return 100;
        return length.doubleValue();
    }

    /**
     * Set end style. The value must be one of the hand style constants.
     */
    public void setEndStyle(int endStyle)
    {
        // verifyConstant checks the code against handStyle before it is stored. Because the table
        // maps both ways, its keys include the Integer forms of every constant.
        NFProUtil.verifyConstant(handStyle, endStyle, "End style type ");
        this.endStyle = new Integer(endStyle);
        styleModified = true;
    }

    /**
     * Get hand end style. If not set, the default is SHARP.
     */
    public int getEndStyle()
    {
        if (endStyle == null) return SHARP;
        return endStyle.intValue();
    }
    
    /**
     * Set tip width.
     */
    public void setTipWidth(double tipWidth)
    {
        this.tipWidth = new Double(tipWidth);
        styleModified = true;
    }
    
    /**
     * Get tip width. If not set, then 5 is returned.
     */
    public double getTipWidth()
    {
        if (tipWidth == null) return 5;
        return tipWidth.doubleValue();
    }
    
    /**
     * Set shaft width.
     */
    public void setShaftWidth(double shaftWidth)
    {
        this.shaftWidth = new Double(shaftWidth);
        styleModified = true;
    }
    
    /**
     * Get shaft width. If not set, then 1 is returned.
     */
    public double getShaftWidth()
    {
        if (shaftWidth == null) return 1;
        return shaftWidth.doubleValue();
    }
    
    /**
     * Set active label info. This allows developers to customize a hand label response.
     */
    public void setActiveLabel(NFActiveLabel activeLabel)
    {
        this.activeLabel = activeLabel;
        activeLabelModified = true;
    }

    /**
     * Get active label info. Returns null if not set.
     */
    public NFActiveLabel getActiveLabel()
    {
        return activeLabel;
    }
    
    /**
     * Set show hand label. Set to true to display a label, false to hide the label.
     */
    public void setShowHandLabel(boolean showHandLabel)
    {
        this.showHandLabel = new Boolean(showHandLabel);
        labelModified = true;
    }

    /**
     * Get show hand label. If not set, then false is returned.
     */
    public boolean getShowHandLabel()
    {
        if (showHandLabel == null) return false;
        return showHandLabel.booleanValue();
    }
    
    /**
     * Set hand label position. Initial value is 0.6.
     */
    public void setHandLabelPosition(double handLabelPosition)
    {
        this.handLabelPosition = new Double(handLabelPosition);
        labelModified = true;
    }
    
    /**
     * Get hand label position. If none specified, the default value of 0.6 is returned.
     */
    public double getHandLabelPosition()
    {
        // Positions are not range-checked here.
        if (handLabelPosition == null) return 0.6;
        return handLabelPosition.doubleValue();
    }
    
    /**
     * Set text style for the hand label.
     */
    public void setHandLabelStyle(NFTextStyle handLabelStyle)
    {
        this.handLabelStyle = handLabelStyle;
        labelModified = true;
    }

    /**
     * Get hand label text style. Returns null if not set.
     */
    public NFTextStyle getHandLabelStyle()
    {
        return handLabelStyle;
    }

    /**
     * Return full CDL for the hand.
     */
    public String getCDLHand(String label)
    {
        StringBuffer cdl = new StringBuffer();
        cdl.append("(");
        cdl.append(new StringBuffer("\"").append(getHandName()).append("\"").toString());
        cdl.append(",");
        if (getTipColor() != null)
        {
            cdl.append(new StringBuffer(String.valueOf(NFColor.toString(getTipColor()))).append("").toString());
        }
        cdl.append(",");
        if (getShaftColor() != null)
        {
            cdl.append(new StringBuffer(String.valueOf(NFColor.toString(getShaftColor()))).append("").toString());
        }
        cdl.append(",");
        // The label comes from the caller, not the handLabel field. A null argument is written as
        // "null" inside the quotes.
        cdl.append(new StringBuffer("\"").append(label).append("\"").toString());
        if (handLabel != null)
        {
            // The optional hand label goes in a fifth position. setCDLHand reads it from index 4.
            cdl.append(new StringBuffer(",\"").append(handLabel).append("\"").toString());
        }
        cdl.append(")");
        return cdl.toString();
    }

    /**
     * Set parameters from the given cdl string.
     */
    public void setCDLHand(String cdl)
    {
        if (cdl == null) return;
        try
        {
            String[] atts = NFProUtil.getAttributeArray(cdl);
            if (atts == null) return;

            if (atts.length > 0 && notANull(atts[0])) handName = NFProUtil.trimQuotes(atts[0]);
            if (atts.length > 1 && notANull(atts[1]))
                setTipColor(NFColor.get(atts[1]));
            if (atts.length > 2 && notANull(atts[2]))
                setShaftColor(NFColor.get(atts[2]));
            // Index 4 holds the hand label because getCDLHand writes name, tip, shaft and the
            // caller's label first; index 3 is never read back. A string with four or fewer
            // attributes clears any existing hand label.
            if (atts.length > 4 && notANull(atts[4]))
                handLabel = NFProUtil.trimQuotes(atts[4]);
            else
                handLabel = null;
        }
        catch (Exception e)
        {
            NFDebug.exception(new StringBuffer("setCDLHand: ").append(cdl).append(" ").toString(), e);
        }
    }

    /**
     * Return full CDL for the hand data.
     */
    public String getCDLHandData()
    {
        StringBuffer cdl = new StringBuffer();
        cdl.append("(");
        cdl.append(new StringBuffer("\"").append(handName).append("\"").toString());
        cdl.append(",");
        cdl.append(new StringBuffer(String.valueOf(getValue())).append("").toString());
        cdl.append(",");
        cdl.append(getLength());
        cdl.append(")");
        return cdl.toString();
    }

    /**
     * Set the hand data using the given cdl string.
     */
    public void setCDLHandData(String cdl)
    {
        if (cdl == null) return;
        try
        {
            String[] atts = NFProUtil.getAttributeArray(cdl);
            if (atts == null) return;

            // Value.
            if (atts.length > 1 && notANull(atts[1]))
            {
                String att = atts[1];
                // An empty field leaves the value unchanged. Text that does not parse throws and
                // is logged, and any field after it is skipped.
                if (att.length() > 0)
                {
                    setValue(new Double(att));
                }
            }

            // Length.
            if (atts.length > 2 && notANull(atts[2]))
            {
                String att = atts[2];
                if (att.length() > 0)
                {
                    setLength(new Double(att));
                }
            }
        }
        catch (Exception e)
        {
            NFDebug.exception(new StringBuffer("setCDLHandData: ").append(cdl).append(" ").toString(), e);
        }
    }

    /**
     * Return full CDL for the hand label.
     */
    public String getCDLHandLabelStyle()
    {
        StringBuffer cdl = new StringBuffer();
        cdl.append("(");
        // Quotes go around the name only when it is set; a null name is written bare as null.
        if (handName != null) cdl.append("\"");
        cdl.append(handName);
        if (handName != null) cdl.append("\"");
        cdl.append(",");
        cdl.append(getShowHandLabel() ? "ON" : "OFF");
        cdl.append(",");
        cdl.append(new StringBuffer(String.valueOf(getHandLabelPosition())).append("").toString());
        cdl.append(",");
        NFTextStyle style = getHandLabelStyle();
        if (style != null) style.getCDL(cdl, false);
        cdl.append(")");
        return cdl.toString();
    }

    /**
     * Set hand label from the given cdl string.
     */
    public void setCDLHandLabelStyle(String cdl)
    {
        if (cdl == null) return;
        try
        {
            String[] atts = NFProUtil.getAttributeArray(cdl);
            if (atts == null) return;

            if (atts.length > 1 && notANull(atts[1]))
            {
                // Any text other than OFF, after quotes are trimmed, turns the label on, so "ON",
                // "on" and "off" all show it.
                setShowHandLabel(!NFProUtil.trimQuotes(atts[1]).equals("OFF"));
            }
            if (atts.length > 2 && notANull(atts[2]))
            {
                String att = atts[2];
                if (att.length() > 0)
                {
                    setHandLabelPosition(new Double(att).doubleValue());
                }
            }
            // The text style starts at index 3 and takes the rest of the attributes. A new style
            // replaces the old one even when it parses from an empty tail.
            if (atts.length > 3)
            {
                NFTextStyle style = new NFTextStyle();
                style.setCDL(atts, 3);
                setHandLabelStyle(style);
            }
        }
        catch (Exception e)
        {
            NFDebug.exception(new StringBuffer("setCDLHandLabelStyle: ").append(cdl).append(" ").toString(), e);
        }
    }

    /**
     * Return full CDL for the hand style.
     */
    public String getCDLHandStyle()
    {
        StringBuffer cdl = new StringBuffer();
        cdl.append("(");
        cdl.append(new StringBuffer("\"").append(handName).append("\"").toString());
        cdl.append(",");
        // getEndStyle only returns values accepted by verifyConstant or the SHARP default, so this
        // lookup always finds a name.
        cdl.append((String)handStyle.get(new Integer(getEndStyle())));
        cdl.append(",");
        cdl.append(new StringBuffer(String.valueOf(getTipWidth())).append("").toString());
        cdl.append(",");
        cdl.append(new StringBuffer(String.valueOf(getShaftWidth())).append("").toString());
        cdl.append(")");
        return cdl.toString();
    }

    /**
     * Set hand style from the given cdl string.
     */
    public void setCDLHandStyle(String cdl)
    {
        if (cdl == null) return;
        try
        {
            String[] atts = NFProUtil.getAttributeArray(cdl);
            if (atts == null) return;

            if (atts.length > 1 && notANull(atts[1]))
            {
                // A style name that is not a key in handStyle gives null, and the current end
                // style is kept; no error is raised for it.
                Integer code = (Integer)handStyle.get(atts[1]);
                if (code != null) setEndStyle(code.intValue());
            }
            if (atts.length > 2 && notANull(atts[2]))
            {
                // A width that does not parse throws NumberFormatException, which is caught below;
                // a tip width set before the failure stays, and the shaft width is then skipped.
                setTipWidth((new Double(atts[2])).doubleValue());
            }
            if (atts.length > 3 && notANull(atts[3]))
            {
                setShaftWidth((new Double(atts[3])).doubleValue());
            }
        }
        catch (Exception e)
        {
            NFDebug.exception(new StringBuffer("setCDLHandStyle: ").append(cdl).append(" ").toString(), e);
        }
    }
    
    /**
     * Return full CDL for the hand active label info.
     */
    public String getCDLHandActiveLabel()
    {
        StringBuffer cdl = new StringBuffer();
        cdl.append("(");
        cdl.append(new StringBuffer("\"").append(handName).append("\"").toString());

        // If null then return empty defaulted hand string.
        if (getActiveLabel() == null)
        {
            cdl.append(")");
            return cdl.toString();
        }
        cdl.append(",");
        getActiveLabel().getCDL(cdl, false);
        cdl.append(")");
        return cdl.toString();
    }

    /**
     * Set hand active label info from the given cdl string.
     */
    public void setCDLHandActiveLabel(String cdl)
    {
        // Unlike the other CDL setters, this one has no try/catch, so an exception from parsing or
        // from NFActiveLabel.setCDL reaches the caller.
        if (cdl == null) return;
        String[] atts = NFProUtil.getAttributeArray(cdl);
        if (atts == null) return;
        // The active label starts at index 1 after the hand name, so a string holding only the
        // name still installs a new, default active label.
        if (atts.length < 1) return;

        NFActiveLabel al = new NFActiveLabel();
        al.setCDL(atts, 1);
        setActiveLabel(al);
    }

    /**
     * Return true if the hand has been altered.
     */
    public boolean getHandModified() { return handModified;}

    /**
     * Return true if the hand data properties have been altered.
     */
    public boolean getDataModified() { return dataModified;}

    /**
     * Return true if the hand label style has been altered.
     */
    public boolean getLabelModified() { return labelModified;}

    /**
     * Return true if the hand style has been altered.
     */
    public boolean getStyleModified() { return styleModified;}

    /**
     * Return true if the hand active label has been altered.
     */
    public boolean getActiveLabelModified() { return activeLabelModified;}
}
