package me.nereo.multi_image_selector.data;

import java.io.File;
import java.util.ArrayList;

import me.nereo.multi_image_selector.bean.MultiFolder;

/**
 * Shared parts of the media loaders: grouping files by the folder they sit in.
 */
public abstract class LoaderM {

	/** Name of the folder that holds the file, e.g. "Camera" for /sdcard/DCIM/Camera/a.jpg. */
	protected String getParent(String path) {
		if (path == null) {
			return "";
		}
		File parent = new File(path).getParentFile();
		return parent == null ? "" : parent.getName();
	}

	/** Index of the folder named dir in folders, or -1. */
	protected int hasDir(ArrayList<MultiFolder> folders, String dir) {
		for (int i = 0; i < folders.size(); i++) {
			if (dir.equals(folders.get(i).name)) {
				return i;
			}
		}
		return -1;
	}
}
