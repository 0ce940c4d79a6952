package jv.object;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Utilities for file names and files.
 */
public final class PsUtil {
	/** Index of the last path separator, '/' or '\\', or -1. */
	private static int lastSeparator(String fileName) {
		// Both separators are checked so Unix and Windows paths work; -1 when neither occurs makes
		// the +1 of the callers start at index 0.
		return Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
	}
	/** Get the name of a file without its directory and its extension, e.g. "cube" of "dir/cube.off". */
	public static String getFileBaseName(String fileName) {
		if (fileName == null)
			return null;
		String name = fileName.substring(lastSeparator(fileName)+1);
		int dot = name.lastIndexOf('.');
		// dot > 0 keeps a name that starts with its only dot whole, e.g. ".cfg" stays ".cfg"
		// instead of becoming "".
		return dot > 0 ? name.substring(0, dot) : name;
	}
	/** Get the extension of a file without the dot, e.g. "off" of "dir/cube.off", or null if none. */
	public static String getFileExtension(String fileName) {
		if (fileName == null)
			return null;
		String name = fileName.substring(lastSeparator(fileName)+1);
		int dot = name.lastIndexOf('.');
		// A trailing dot counts as no extension, e.g. "cube." gives null.
		if (dot < 0 || dot == name.length()-1)
			return null;
		return name.substring(dot+1);
	}
	/** Get the directory of a file with a trailing separator, e.g. "dir/" of "dir/cube.off", or "" if none. */
	public static String getFilePath(String fileName) {
		if (fileName == null)
			return null;
		return fileName.substring(0, lastSeparator(fileName)+1);
	}
	/** Open a file for reading, or return null with a warning. */
	public static BufferedReader open(String fileName) {
		// The caller closes the reader; null is the only sign of failure.
		try {
			return new BufferedReader(new FileReader(fileName));
		} catch (IOException e) {
			PsDebug.warning("could not open file = "+fileName+", "+e.getMessage());
			return null;
		}
	}
	/** Open a file for writing, or return null with a warning. */
	public static PrintWriter writeFile(String fileName) {
		try {
			return new PrintWriter(new FileWriter(fileName));
		} catch (IOException e) {
			PsDebug.warning("could not write file = "+fileName+", "+e.getMessage());
			return null;
		}
	}
}
