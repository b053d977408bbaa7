package com.elterix.mawazine.util;

import com.elterix.mawazine.proxy.model.Artist;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders artists alphabetically by name in French order: accents and case only break ties.
 */
public class CustomComparatorArtist implements Comparator<Artist> {

	private Collator collator = Collator.getInstance(Locale.FRENCH);

	@Override
	public int compare(Artist a1, Artist a2) {
		return collator.compare(a1.getArtistName(), a2.getArtistName());
	}
}
