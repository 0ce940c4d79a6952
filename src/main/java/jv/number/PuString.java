package jv.number;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Utilities for strings.
 */
public final class PuString {
	/**
	 * Split a string at the given separator into trimmed, non-empty parts.
	 * @return the parts, or null if the string is null.
	 */
	public static String[] splitString(String str, char separator) {
		if (str == null)
			return null;
		// Consecutive separators yield no empty part. For example, "a,,b" gives {"a","b"}, and ""
		// gives an empty array, not null.
		StringTokenizer st = new StringTokenizer(str, String.valueOf(separator));
		Vector parts = new Vector();
		while (st.hasMoreTokens()) {
			String part = st.nextToken().trim();
			if (part.length() > 0)
				parts.addElement(part);
		}
		String[] res = new String[parts.size()];
		parts.copyInto(res);
		return res;
	}
	/** Join strings with the given separator; null gives the empty string. */
	public static String mergeStrings(String[] strs, char separator) {
		if (strs == null)
			return "";
		StringBuffer buf = new StringBuffer();
		for (int i=0; i<strs.length; i++) {
			if (i > 0)
				buf.append(separator);
			// A null entry is appended as "null".
			buf.append(strs[i]);
		}
		return buf.toString();
	}
	/**
	 * Get the text between the first opening and the last closing bracket,
	 * e.g. "a {b}" of "key = {a {b}}".
	 * @return the text, or null if a bracket is missing.
	 */
	public static String bracketedString(String str, char open, char close) {
		if (str == null)
			return null;
		int start = str.indexOf(open);
		int end = str.lastIndexOf(close);
		// A closing bracket before the opening one also counts as missing. For example, "}a{"
		// gives null.
		if (start < 0 || end <= start)
			return null;
		return str.substring(start+1, end);
	}
}
