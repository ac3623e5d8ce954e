package branorel.pro.common;

/**
 * Interface of classes that can be constructed from cdl and ouput them
 */
public interface NFCDLGenerator
{
	// Get or construct the cdl for the class. 
	public String getCDL();
	// Set this class given the CDL
	public void setCDL(String cdl);
	// Get the CDL for the class as as String
	public String toString();
}
