/*
 * Copies files, removes video entries from the MediaStore by path, and checks or deletes named
 * files in the shared Movies and Downloads directories.
 */
package cn.vr.hubbloplayer.util;

import android.content.ContentResolver;
import android.os.Environment;
import android.provider.MediaStore.Video;

import cn.vr.hubbloplayer.HubApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class StorageUtils {
	public static void copyFile(File sourceFile, File destFile) throws IOException {
        try (FileInputStream in = new FileInputStream(sourceFile);
             FileOutputStream out = new FileOutputStream(destFile)) {
            // Copies in 1 MiB chunks. destFile is created or truncated, and try-with-resources
            // closes both streams even when a read or write throws; the IOException then
            // propagates.
            byte[] buffer = new byte[1048576];

            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
        }
        
    }
	
	public static void removeVideoFromMediaStore(String path){
		ContentResolver resolver = HubApp.getContext().getContentResolver();
		// Deletes video rows whose _data column equals path exactly; the file on disk is left as
		// is here.
		resolver.delete(Video.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{path});
	}
	
	public static boolean existsInMovies(String name){
		boolean isExists;
		try{
			File dest = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), name);
			isExists = dest.exists();
		} catch (Exception ex){
			isExists = false;
		}
		return isExists;
	}
	
	public static boolean deleteFromDownloads(String name){
		boolean isDeleted;
		try{
			File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name);
			if(file.exists()){
				isDeleted = file.delete();
			}
			else
				isDeleted = false;
		} catch (Exception ex){
			// Returns false when the file is missing, when delete fails, or on any exception.
			isDeleted = false;
		}
		return isDeleted;
	}
}
