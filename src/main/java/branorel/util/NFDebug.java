package branorel.util;

/**
 * Debug output. None of the methods throws, and all accept null.
 */
public class NFDebug
{
	private static boolean enabled = true;

	/** Switches all output on or off (tests silence it). */
	public static void setEnabled(boolean on)
	{
		enabled = on;
	}

	/** A debug line to System.out. */
	public static void print(String msg)
	{
		if (enabled)
			System.out.println(msg);
	}

	/** A warning to System.err. */
	public static void warning(String msg)
	{
		if (enabled)
			System.err.println("Warning: " + msg);
	}

	/** A message and the exception's stack trace to System.err. */
	public static void exception(String msg, Throwable t)
	{
		if (!enabled)
			return;
		System.err.println("Exception: " + msg);
		if (t != null)
			t.printStackTrace();
	}
}
