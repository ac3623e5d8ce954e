package branorel.pro.common;

import branorel.pro.util.NFProUtil;
import branorel.util.NFDebug;

/**
 * A text style with an ON/OFF mode, written as the CDL tuple ("ON"|"OFF", color, "font", size,
 * angle, ...). An unset mode reads as ON; a first field that is neither ON nor OFF is kept and
 * written back unchanged.
 */
public class NFModalLabel extends NFTextStyle implements NFCDLGenerator
{
	private Boolean state = null;
	private String rawMode = null;

	public NFModalLabel()
	{
	}

	public NFModalLabel(boolean state)
	{
		setState(state);
	}

	public void setState(boolean b)
	{
		state = Boolean.valueOf(b);
		rawMode = null;
		modified = true;
	}

	/** True unless the mode is OFF. */
	public boolean getState()
	{
		return state == null || state.booleanValue();
	}

	public void getCDL(StringBuffer sb, boolean parens)
	{
		String s = NFProUtil.userObject2CDL(NFProUtil.getStyleObject(this));
		if (s != null)
		{
			sb.append(s);
			return;
		}
		if (parens)
			sb.append("(");
		if (state != null)
			sb.append(state.booleanValue() ? "\"ON\"" : "\"OFF\"");
		else if (rawMode != null)
			sb.append(rawMode);
		sb.append(",");
		super.getCDL(sb, false);
		if (parens)
			sb.append(")");
	}

	public void setCDL(String[] a, int p)
	{
		try
		{
			if (a.length > p && notANull(a[p]))
			{
				String m = NFProUtil.trimQuotes(a[p]);
				if (m.equalsIgnoreCase(NFProUtil.ON))
					setState(true);
				else if (m.equalsIgnoreCase(NFProUtil.OFF))
					setState(false);
				else
				{
					state = null;
					rawMode = a[p];
				}
			}
			else if (a.length > p && a[p].length() > 0 && !a[p].equals("null"))
				rawMode = a[p];
			super.setCDL(a, p + 1);
		}
		catch (Exception e)
		{
			NFDebug.exception("NFModalLabel.setCDL ", e);
		}
	}
}
