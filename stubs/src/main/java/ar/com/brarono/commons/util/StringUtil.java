// Stand-in for the ar.com.brarono.commons library, which can't be had here: only what this project calls.
package ar.com.brarono.commons.util;

/**
 * String helpers.
 */
public class StringUtil {

	public static boolean isNotEmpty(String value) {
		return value != null && !value.isEmpty();
	}

}
