/*
 * Maps paths under the /sdcard or /mnt/sdcard prefixes onto the device's external storage
 * directory and builds cache directories there. getFileByPath normalises separators and returns
 * null when a prefixed path has no storage to map to. The cache-directory methods build a path,
 * pass it through getFileByPath, create the directories if missing, and return the path string, or
 * null on any failure.
 */
package com.landemex.aihotellib.utils;

import android.os.Build;
import android.os.Environment;

import java.io.File;

public class FilePathUtil {
	/**
	 * 根据path转换File文件
	 */
	public static File getFileByPath(String path)
	{
		// Backslashes become forward slashes first, so the prefix checks also match Windows-style
		// input.
		path = path.replaceAll("\\\\", "/");
		int startIndes = 0;
		boolean needParser = false;
		if (path.indexOf("/sdcard")==0 )
		{
			// For "/sdcard/a/b", startIndes is 7 and the remainder "/a/b" is resolved against the
			// external storage directory.
			startIndes = "/sdcard".length();
			needParser  = true;
		}
		else if(path.indexOf("/mnt/sdcard")==0)
		{
			startIndes = "/mnt/sdcard".length();
			needParser  = true;
		}
		
		if(needParser)
		{
			if(isExistSdcard())
			{
				return new File(Environment.getExternalStorageDirectory(),path.substring(startIndes));
			}
			else if(isEmulator()) // 调试模拟器中忽略Sdcard
			{
				return new File(Environment.getExternalStorageDirectory(),path.substring(startIndes));
			}
			else
			{
				return null;
			}
		}
		else
		{
			// Paths without either prefix are used as given.
			return new File(path);
		}
	}
	
	public static String getLocalStorageCacheDir()
	{
		//获取sd卡路径
		StringBuilder sb = new StringBuilder();
		sb.append(Environment.getExternalStorageDirectory().getPath()).append(File.separator)
			.append("aihotel").append(File.separator)
			.append("cache").append(File.separator);
	
		File file = getFileByPath(sb.toString());
		if(file==null)
			return null;
		
		if(!file.exists())
			if(!file.mkdirs())
				return null;
		
		// The returned string ends with a separator, so callers can append a file name directly.
		return sb.toString();
	}

	public static String getLocalStorageCacheDir(String childName)
	{
		//获取sd卡路径
		StringBuilder sb = new StringBuilder();
		// Unlike the no-argument version, this places childName under an uhome folder rather than
		// aihotel/cache.
		sb.append(Environment.getExternalStorageDirectory().getPath()).append(File.separator)
				.append("uhome").append(File.separator)
				.append(childName).append(File.separator);
		File file = getFileByPath(sb.toString());
		if(file==null)
			return null;

		if(!file.exists())
			if(!file.mkdirs())
				return null;

		return sb.toString();
	}

	public static boolean isEmulator() {
		// Only a device whose model string is exactly "sdk" counts as an emulator.
		if(android.os.Build.MODEL.equals("sdk"))
			return true;
		else{
			return false;
		}
	}
	
	public static boolean isExistSdcard(){
		
		// An emulator is treated as having storage regardless of its media state; otherwise only
		// MEDIA_MOUNTED counts, so a read-only mount does not.
		if(isEmulator())
			return true;
		 
		else{
			String status = Environment.getExternalStorageState();
		
			if (status.equals(Environment.MEDIA_MOUNTED)) 
	            return true;
			else
				return false;
			}    
	}

}
