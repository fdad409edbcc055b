/* Stand-in for the lab network's message (com.mc.net); written from this plug-in's callers.
   In memory: a message name and its named values, in the order they were set. */
package com.mc.net;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class NetMessage
{
	private final String m_name;
	private final Map<String, Object> m_values = new LinkedHashMap<>();

	public NetMessage(String name)
	{
		m_name = name;
	}

	public String getName()
	{
		return m_name;
	}

	public NetMessage put(String key, Object value)
	{
		m_values.put(key, value);
		return this;
	}

	public Object get(String key)
	{
		return m_values.get(key);
	}

	public int getInt(String key)
	{
		Object value = m_values.get(key);
		return (value instanceof Number) ? ((Number) value).intValue() : 0;
	}

	public double getDouble(String key)
	{
		Object value = m_values.get(key);
		return (value instanceof Number) ? ((Number) value).doubleValue() : 0.0;
	}

	public boolean getBoolean(String key)
	{
		return Boolean.TRUE.equals(m_values.get(key));
	}

	public String getString(String key)
	{
		Object value = m_values.get(key);
		return (value == null) ? null : value.toString();
	}

	@Override
	public String toString()
	{
		StringBuilder text = new StringBuilder(m_name).append(" {");
		boolean first = true;
		for (Map.Entry<String, Object> entry : m_values.entrySet())
		{
			text.append(first ? "" : ", ").append(entry.getKey()).append('=').append(valueText(entry.getValue()));
			first = false;
		}
		return text.append('}').toString();
	}

	private static String valueText(Object value)
	{
		if (value instanceof byte[])
		{
			byte[] bytes = (byte[]) value;
			return bytes.length <= 16 ? Arrays.toString(bytes) : "byte[" + bytes.length + "]";
		}
		if (value instanceof int[])
		{
			int[] ints = (int[]) value;
			return ints.length <= 16 ? Arrays.toString(ints) : "int[" + ints.length + "]";
		}
		if (value instanceof Object[])
			return Arrays.toString((Object[]) value);
		if (value instanceof Collection)
			return value.toString();
		return String.valueOf(value);
	}
}
