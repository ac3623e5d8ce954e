package branorel.util;

/**
 * A parameter name and its value (CDL value text, or an object).
 */
public class NFKeyValue
{
	public String key;
	public Object value;

	public NFKeyValue(String key, Object value)
	{
		this.key = key;
		this.value = value;
	}

	public String toString()
	{
		return key + "=" + value;
	}

	public boolean equals(Object o)
	{
		if (!(o instanceof NFKeyValue))
			return false;
		NFKeyValue kv = (NFKeyValue)o;
		return java.util.Objects.equals(key, kv.key) && java.util.Objects.equals(value, kv.value);
	}

	public int hashCode()
	{
		return java.util.Objects.hash(key, value);
	}
}
