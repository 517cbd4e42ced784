/*
 * Measures a directory tree's total size and empties a tree. getDirSize recursively sums file
 * lengths through subdirectories. deleteDir deletes every file in the tree but keeps the directory
 * entries themselves. It returns true only when the top level held a subdirectory.
 */
package com.ts.wxt.util;

import java.io.File;

public final class FileUtils {

	public static long getDirSize(File dir) {
		File[] files = dir.listFiles();
		long size = 0;
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				size += getDirSize(files[i]);
			} else {
				size += files[i].length();
			}
		}
		return size;
	}

	public static boolean deleteDir(String path) {
		File dir = new File(path);
		boolean isDeleteAll = false;
		if (dir.exists() && dir.isDirectory()) {
			String[] file = dir.list();
			for (int i = 0; i < file.length; i++) {
				File readFile = new File(path + File.separator + file[i]);
				if (readFile.isFile()) {
					readFile.delete();
				}
				if (readFile.isDirectory()) {
					deleteDir(path + "/" + file[i]);
					isDeleteAll = true;
				}
			}
		}
		return isDeleteAll;
	}
}
