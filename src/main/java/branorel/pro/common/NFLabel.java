/*
 * Holds a label's text on top of the inherited text style and converts both to and from CDL
 * strings. Text is kept in a field and also mirrored into the style object through NFProUtil, and
 * every text change sets the modified flag. A CDL string is split into attributes: the first is
 * the text, and the rest go to the superclass. Output prefers the style object's own CDL and falls
 * back to building it from the text plus the superclass style.
 */
package branorel.pro.common;

import java.awt.Color;
import java.awt.Font;

import branorel.pro.util.NFProUtil;
import branorel.util.NFDebug;

public class NFLabel extends NFTextStyle implements NFCDLGenerator{

	private String text = null;

	public NFLabel(){}

	public NFLabel(String text){
		setText(text);
	}

	public NFLabel(String text, Color color, Font font){
		this.setText(text);
		this.setColor(color);
		this.setFont(font);
	}
	public NFLabel(String text, Color color, Font font, int angle){
		this.setText(text);
		this.setColor(color);
		this.setFont(font);
		this.setAngle(angle);
	}
	public NFLabel(String text, Color color, Font font, int angle, int alignment){
		this.setText(text);
		this.setColor(color);
		this.setFont(font);
		this.setAngle(angle);
		this.setAlignment(alignment);
	}
	public NFLabel(String text, Color color, Font font, int angle, int alignment, int decoration){
		this.setText(text);
		this.setColor(color);
		this.setFont(font);
		this.setAngle(angle);
		this.setAlignment(alignment);
		this.setDecoration(decoration);
	}

	public String getText(){
		return text;
	}
	public void setText(String text){
		this.text = text;
		// Mirroring the text here lets setCDL(Object) read it back through getStyleObjectData.
		NFProUtil.setStyleObjectData(this, text);
        modified = true;
	}

	public void setCDL(Object o) {
		if (o == null)
			return;
		// Strings take the attribute-parsing path; any other object becomes the style object, and
		// its data, if present, replaces the text.
		if (o instanceof String)
			setCDL((String) o);
		else {
			NFProUtil.setStyleObject(this, o);
			String styleText = (String) NFProUtil.getStyleObjectData(this);
			if (styleText != null)
				this.text = styleText;
			modified = true;
		}
	}
	/**
	 * Sets label text and text style properties from given CDL string.
	 * @see NFCDLGenerator
	 */
	public void setCDL(String paramString) {
		if (paramString == null)
			return;

		String params[] = NFProUtil.getAttributeArray(paramString);
		setCDL(params, 0);
	}

	public void setCDL(String[] params, int start){
		try{
			int cnt = start;
			if(params.length>cnt){
				String labelText = NFProUtil.trimQuotes(params[cnt]);
				// A quoted "null" or an empty value both clear the text to null.
				if(labelText==null||labelText.equals("null")||labelText.length()<1)
					labelText = null;
				setText(labelText);
			}
			// The count advances even when params has no text entry, so the superclass always
			// starts reading at start + 1.
			cnt++;

			super.setCDL(params, cnt);

		}catch(Exception e){
			// Parse errors are logged, not thrown, and anything set before the error stays set.
			NFDebug.exception("NFLabel.setCDL ", e);
		}

	}
	/**
	 * Returns CDL string describing the label text and text style properties.
	 * @see NFCDLGenerator
	 */
	public String getCDL(){
		StringBuffer buff = new StringBuffer();
		getCDL(buff, true);
		return buff.toString();
	}

	public void getCDL(StringBuffer buff, boolean parens){
		String styleCDL = NFProUtil.userObject2CDL(NFProUtil.getStyleObject(this));
		// When the style object yields CDL, that output is used as it is, with no parentheses and
		// no text added.
		if(styleCDL!=null){
			buff.append(styleCDL);
			return;
		}
		if(parens)
			buff.append("(");
		if(text!=null){
			buff.append("\"");
			buff.append(text);
			buff.append("\"");

		}
		// The comma is written even when text is null, so an empty label begins "(," followed by
		// the style.
		buff.append(",");
		super.getCDL(buff, false);

		if(parens)
			buff.append(")");
	}
}
