package branorel.util;

/**
 * A parameter could not be defined, parsed, converted or found. The message names the parameter.
 */
public class NFParamException extends Exception
{
	public NFParamException()
	{
		super();
	}

	public NFParamException(String msg)
	{
		super(msg);
	}
}
