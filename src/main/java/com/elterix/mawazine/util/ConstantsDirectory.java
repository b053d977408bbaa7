package com.elterix.mawazine.util;

import com.elterix.mawazine.proxy.ProxyService;

/**
 * The folders under getExternalFilesDir(null) that MoveResource and DownloadImage fill. The base is
 * ProxyService's basePath, which ProxyService.localData sets at launch before any of these is read.
 */
public enum ConstantsDirectory {
	DISK_CACHE("/thumbnails"),
	FILE_PATH("/files"),
	ARTIST_PATH("/artists"),
	STAGE_PATH("/stages"),
	NEWS_PATH("/news"),
	PICTURE_PATH("/pictures"),
	SPONSOR_PATH("/sponsors");

	private final String folder;

	private ConstantsDirectory(String folder) {
		this.folder = folder;
	}

	public String getPath() {
		return ProxyService.getInstance().basePath + folder;
	}
}
