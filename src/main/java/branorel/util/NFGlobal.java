package branorel.util;

/**
 * Process-wide set-up, run by every pro chart's init.
 */
public class NFGlobal
{
	private static boolean done;

	/** Builds the shared name tables once; later calls do nothing. */
	public static synchronized void init()
	{
		if (done)
			return;
		NFColor.get("black");
		NFParam.getChartTypeTable();
		done = true;
	}
}
