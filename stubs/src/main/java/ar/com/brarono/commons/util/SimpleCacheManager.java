// Stand-in for the ar.com.brarono.commons library, which can't be had here: only what this project calls.
package ar.com.brarono.commons.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The named caches of this JVM.
 */
public class SimpleCacheManager {

	private static final SimpleCacheManager instance = new SimpleCacheManager();

	private final Map<String, SimpleCache> caches = new ConcurrentHashMap<>();

	public static SimpleCacheManager getInstance() {
		return instance;
	}

	public SimpleCache getCache(String name) {
		return caches.computeIfAbsent(name, n -> new SimpleCache());
	}

	public static String buildKey(String... parts) {
		return String.join(":", parts);
	}

}
