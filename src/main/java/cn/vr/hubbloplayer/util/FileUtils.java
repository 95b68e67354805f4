/*
 * Classifies media paths and Uris by prefix, authority or extension, finds a file that shares a
 * media file's base name, and reads a whole file as UTF-8 text. All methods are static string or
 * file checks, with no shared state apart from the public extension arrays.
 */
package cn.vr.hubbloplayer.util;

import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class FileUtils {
	
	public static boolean isStreamUrl(String mediaPath) {
		return mediaPath.startsWith("http://") || mediaPath.startsWith("https://") || mediaPath.startsWith("rtsp://") || mediaPath.startsWith("rtp://");
	}
	
	public static boolean isYoutubeUrl(String mediaPath) {
		return mediaPath.startsWith("http://www.youtube.com") || mediaPath.startsWith("http://youtube.com") || mediaPath.startsWith("http://m.youtube.com") 
				|| mediaPath.startsWith("http://www.youtu.be") || mediaPath.startsWith("http://youtu.be") || mediaPath.startsWith("http://m.youtu.be")
				|| mediaPath.startsWith("https://www.youtube.com") || mediaPath.startsWith("https://youtube.com") || mediaPath.startsWith("https://m.youtube.com") 
				|| mediaPath.startsWith("https://www.youtu.be") || mediaPath.startsWith("https://youtu.be") || mediaPath.startsWith("https://m.youtu.be");
	}
	
	public static boolean isGoogleDriveUri(Uri uri) {
		// Calling equals on the literal gives false rather than throwing when the Uri has no
		// authority.
		return "com.google.android.apps.docs.storage".equals(uri.getAuthority());
	}
	
	public static File findSiblingFile(Uri uri, String extension) {
		String path = uri.getPath();
		if (path != null && path.contains(".")) {
			// Example: path /sdcard/v/movie.mp4 with extension ".srt" checks /sdcard/v/movie.srt,
			// so the extension must include its dot; null is returned when the path has no dot or
			// the file is absent.
			String base = path.substring(0, path.lastIndexOf('.'));
			File f = new File(base + extension);
			if (f.exists())
				return f;
		}
		return null;
	}
	public static String readFileText(File file) {
		InputStream inStream;
		String ret = null;
		try {
			inStream = new FileInputStream(file);
			// The buffer is sized by available() and filled in one read, then decoded as UTF-8. On
			// any exception the stack trace is printed and null is returned.
			int len = inStream.available();
			byte[] data = new byte[len];
			inStream.read(data);
			inStream.close();
			ret = new String(data, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	public static boolean isPlaylistFile(String path) {
		String[] extensions = new String[]{"m3u"};
		boolean isResult = false;
		// Lowercasing first makes "LIST.M3U" match, while "list.m3u8" does not.
		String testPath = path.toLowerCase();
		for (String ext : extensions) {
			if (testPath.endsWith("." + ext))
				isResult = true;
		}
		return isResult;
	}
	
	public static String[] imageExtensions = new String[]{"jpg", "jpeg", "jpe", "gif", "png", "bmp", "webp"};
	public static boolean isImageFile(String file){
		boolean isImage = false;
		String fileName = file.toLowerCase();
		for (String fmt : imageExtensions){
			if(fileName.endsWith("." + fmt)){
				isImage = true;
				break;
			}
		}
		return isImage;
	}
	public static String[] videoExtensions = new String[]{
            "3gp", "avi", "divx", "f4v", "flv",
            "mkv", "mp4", "mpeg", "mpg", "mov",
            "vob", "wmv", "webm", "xvid"
        };
}
