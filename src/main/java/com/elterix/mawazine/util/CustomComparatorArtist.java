package com.elterix.mawazine.util;

import com.elterix.mawazine.proxy.model.Artist;

import java.util.Comparator;

/**
 * Orders artists: 0 alphabetically by name (case ignored), any other value by artist id.
 */
public class CustomComparatorArtist implements Comparator<Artist> {

	private int order;

	public CustomComparatorArtist(int order) {
		this.order = order;
	}

	@Override
	public int compare(Artist a1, Artist a2) {
		if (order == 0) {
			return a1.getArtistName().compareToIgnoreCase(a2.getArtistName());
		}
		return Integer.compare(a1.getArtistId(), a2.getArtistId());
	}
}
