/*
 * Base for chart objects: a modified flag, an arbitrary user object, shallow cloning, and a test
 * for absent CDL values.
 */
package branorel.pro.common;

import branorel.pro.util.NFProUtil;

/**
 * Base class used for the NF charts
 */
public abstract class NFBaseClass implements Cloneable
{
	protected boolean modified = false;
	private Object userObject = null;

	public void setModified(boolean b){modified = b;}
	public boolean getModified(){return modified;}
	
	public void setUserObject(Object o){userObject = o;}
	public Object getUserObject(){return userObject;}

	public synchronized Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}

	
	protected boolean notANull(String s)
	{
		if (s == null)
			return false;
		// The value goes through NFProUtil.trimQuotes before being compared, ignoring case, with
		// "null" and with an empty string.
		s = NFProUtil.trimQuotes(s);
		if (s.toLowerCase().equals("null") ||
			s.length() < 1)
			return false;
		else
			return true;
	}
}
