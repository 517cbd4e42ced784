/*
 * Copies a file into a directory after checking that external storage has room, and offers mount
 * and existence checks. minFreeSpace is in kilobytes and is compared with the free space from
 * StatFs. For example, 4096-byte blocks with 10000 available give 40000 KB, which passes the 15360
 * KB limit.
 */
package com.ts.wxt.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class StorageUtils {

	public static int minFreeSpaceLow = 10 * 1024;
	/** 最小留存空间 */
	public static int minFreeSpace = 15 * 1024;

	/**
	 * 文件拷贝
	 */
	public static int copyFile(String srcPath, String path, String fileName) {
		// The -1 value stays when storage is not mounted, so an unmounted card fails the space
		// check and returns -1.
		float sdCardSize = -1;
		if (isSdCardMounted()) {
			File sdcardPath = Environment.getExternalStorageDirectory();
			StatFs statFs = new StatFs(sdcardPath.getPath());
			// 得到block的大小
			long blockSize = statFs.getBlockSize();
			// 得到SDCard上所有可用的block数目
			long blockNum = statFs.getAvailableBlocks();
			// 则SDCard剩余空间大小为
			sdCardSize = blockSize * blockNum / 1024; // k
		}
		if (sdCardSize < minFreeSpace) {
			return -1;
		}

		FileOutputStream out = null;
		FileInputStream in = null;
		try {
			File saveDir = new File(path);
			if (!saveDir.exists()) {
				// If mkdirs fails, opening the output throws FileNotFoundException and the method
				// returns -2.
				saveDir.mkdirs();
			}
			File saveFile = new File(saveDir, fileName);
			out = new FileOutputStream(saveFile);
			in = new FileInputStream(new File(srcPath));

			byte[] buffer = new byte[1024];
			while (true)
			{
				int len = in.read(buffer);
				if (len == -1) {
					break;
				}
				out.write(buffer, 0, len);
			}
			out.flush();
			out.close();
			in.close();

			return 0;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// closed again on success, which does no harm; on a failure this is the only close
			try {
				if (out != null)
					out.close();
				if (in != null)
					in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// This is reached only after a caught exception.
		return -2;
	}

	public static boolean isSdCardMounted() {
		return Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}

	public static boolean fileExists(String path) {
		return new File(path).exists();
	}
}
