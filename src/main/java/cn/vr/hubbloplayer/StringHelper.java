/*
 * Holds one static normalize method that takes a path and returns a String.
 */
package cn.vr.hubbloplayer;

public class StringHelper {
	public static String normalize(String path) {
		return "";
	}
}
