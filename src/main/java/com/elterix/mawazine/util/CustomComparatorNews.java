package com.elterix.mawazine.util;

import com.elterix.mawazine.proxy.model.News;

import java.util.Comparator;

/**
 * Orders news newest first, by publication date.
 */
public class CustomComparatorNews implements Comparator<News> {

	@Override
	public int compare(News n1, News n2) {
		return n2.getDatePublished().compareTo(n1.getDatePublished());
	}
}
