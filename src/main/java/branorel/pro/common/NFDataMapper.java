/*
 * Interface that reports a side as a string and an integer modifier.
 */
package branorel.pro.common;

public interface NFDataMapper
{
	public String getSide();
	public int getModifier();
}
