package com.elterix.mawazine.util;

/**
 * The kinds of image. getTag() is the prefix of the kind's file and drawable names: the image of
 * artist 12 in the artist list is the file or drawable "list_art_12".
 */
public enum ConstantsTag {
	HIGHTLIGHT("high_"),
	ARTIST("art_"),
	LIST_ARTIST("list_art_"),
	STAGE("stage_"),
	NEWS("news_"),
	SPONSOR("partenaire_"),
	DAY("day_"),
	SOCIAL("social_"),
	GALLERY("gallery_"),
	PICTURE("picture_"),
	SUB_GALLERY("sub_gallery_");

	private final String tag;

	private ConstantsTag(String tag) {
		this.tag = tag;
	}

	public String getTag() {
		return tag;
	}
}
