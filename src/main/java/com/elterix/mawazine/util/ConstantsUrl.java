package com.elterix.mawazine.util;

/**
 * Addresses of the festival server. Every one is built on the server base, the system property
 * "mawazine.server" (default http://127.0.0.1:8089/). Callers append the rest: the data version
 * for UPDATE_DATA, the image file name for the image addresses.
 */
public enum ConstantsUrl {
	UPDATE_DATA("api/festival/update/"),
	DEVICE_CHECK_IN("api/device/checkin"),
	STAGE_IMAGE("images/stages/"),
	NEWS_IMAGE("images/news/"),
	ARTIST_IMAGE("images/artists/"),
	SPONSORS_IMAGE("images/sponsors/");

	private final String path;

	private ConstantsUrl(String path) {
		this.path = path;
	}

	public String getUrl() {
		String base = System.getProperty("mawazine.server", "http://127.0.0.1:8089/");
		return (base.endsWith("/") ? base : base + "/") + path;
	}
}
