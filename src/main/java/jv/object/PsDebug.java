package jv.object;

/**
 * Prints messages, warnings and errors to the console.
 */
public final class PsDebug {
	/** Print an informative message to the standard output. */
	public static void message(String msg) {
		System.out.println(msg);
	}
	/** Print a warning to the error output. */
	public static void warning(String msg) {
		// Output is unbuffered by this class and goes to System.err, so warnings may interleave
		// with messages on System.out.
		System.err.println("Warning: "+msg);
	}
	/** Print a warning naming the class of the object which issued it. */
	public static void warning(String msg, Object obj) {
		// The prefix is the full class name, for example "Warning: jv.number.PuValue_IP: wrong
		// value = x". A null object gives "null".
		warning(getClassName(obj)+": "+msg);
	}
	/** Print an error to the error output. */
	public static void error(String msg) {
		System.err.println("Error: "+msg);
	}
	/** Print an error naming the class of the object which issued it. */
	public static void error(String msg, Object obj) {
		error(getClassName(obj)+": "+msg);
	}
	private static String getClassName(Object obj) {
		return obj == null ? "null" : obj.getClass().getName();
	}
}
