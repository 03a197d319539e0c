// Stand-in for the ar.com.brarono.commons library, which can't be had here: only what this project calls.
package ar.com.brarono.commons.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Values kept for a number of seconds each.
 */
public class SimpleCache {

	private final Map<Object, Object[]> entries = new ConcurrentHashMap<>();

	/**
	 * The value, or null when it is absent or its seconds have run out.
	 */
	public Object get(Object key) {
		Object[] entry = entries.get(key);
		return entry == null || System.currentTimeMillis() >= (Long) entry[1] ? null : entry[0];
	}

	public void put(Object key, Object value, int seconds) {
		entries.put(key, new Object[] { value, System.currentTimeMillis() + seconds * 1000L });
	}

}
