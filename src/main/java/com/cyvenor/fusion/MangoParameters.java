/*
 * A string-to-string map whose typed getters parse values on read. Each object getter returns null
 * when the key is missing or maps to null. getInt returns its default in those cases. A value that
 * is present but malformed makes the numeric getters throw NumberFormatException, while getBoolean
 * yields true only for "true" in any case.
 */
package com.cyvenor.fusion;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MangoParameters {

	private Map<String, String> values;

	public MangoParameters() {
		values = new HashMap<String, String>();
	}

	/**
	 * Entries are copied one by one, so later changes to params are not seen here. A null map
	 * gives an empty instance.
	 */
	public MangoParameters(Map<String, String> params) {
		this();
		if (params != null) {
			String key;
			for (Iterator<String> it = params.keySet().iterator(); it.hasNext();) {
				key = it.next();
				put(key, params.get(key));
			}
		}
	}

	public boolean contains(String key) {
		return values.containsKey(key);
	}

	public Boolean getBoolean(String key) {
		String ret = getString(key);
		if (ret == null) {
			return null;
		}
		return Boolean.parseBoolean(ret);
	}
	
	public Byte getByte(String key) {
		String ret = getString(key);
		if (ret == null) {
			return null;
		}
		return Byte.parseByte(ret);
	}

	public Double getDouble(String key) {
		String ret = getString(key);
		if (ret == null) {
			return null;
		}
		return Double.parseDouble(ret);
	}

	public Float getFloat(String key) {
		String ret = getString(key);
		if (ret == null) {
			return null;
		}
		return Float.parseFloat(ret);
	}

	/**
	 * The only getter with a primitive return and a caller default. For example, a missing key
	 * with default 5 returns 5, and a value of "abc" throws.
	 */
	public int getInt(String key, int defaultValue) {
		String ret = getString(key);
		if (ret == null) {
			return defaultValue;
		}
		return Integer.parseInt(ret);
	}

	public Long getLong(String key) {
		String ret = getString(key);
		if (ret == null) {
			return null;
		}
		return Long.parseLong(ret);
	}

	public Short getShort(String key) {
		String ret = getString(key);
		if (ret == null) {
			return null;
		}
		return Short.parseShort(ret);
	}

	public String getString(String key) {
		return getString(key, null);
	}

	public String getString(String key, String defaultValue) {
		// Checks containsKey rather than testing for null, so a key stored with a null value
		// returns null, not defaultValue.
		return values.containsKey(key) ? values.get(key) : defaultValue;
	}

	public void put(String key, String value) {
		// Overwrites any earlier value for the same key.
		values.put(key, value);
	}
}
