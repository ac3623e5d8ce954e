package branorel.util;

/**
 * Debug output. None of the methods throws, and all accept null.
 */
public class NFDebug
{
	/** A debug line to System.out. */
	public static void print(String msg)
	{
		System.out.println(msg);
	}

	/** A warning to System.err. */
	public static void warning(String msg)
	{
		System.err.println("Warning: " + msg);
	}

	/** A message and the exception's stack trace to System.err. */
	public static void exception(String msg, Throwable t)
	{
		System.err.println("Exception: " + msg);
		if (t != null)
			t.printStackTrace();
	}
}
