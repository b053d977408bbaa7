package com.elterix.mawazine.pojos;

/**
 * One search result: an artist on a stage at a date. Two results are equal when they hold the
 * same artist, stage and date, so a row found by two passes of the search is listed once.
 */
public class Search {

	private String stageName;
	private String date;
	private int artistId;
	private String artistName;

	public String getStageName() {
		return stageName;
	}

	public void setStageName(String stageName) {
		this.stageName = stageName;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getArtistId() {
		return artistId;
	}

	public void setArtistId(int artistId) {
		this.artistId = artistId;
	}

	public String getArtistName() {
		return artistName;
	}

	public void setArtistName(String artistName) {
		this.artistName = artistName;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Search))
			return false;
		Search s = (Search) o;
		return artistId == s.artistId && java.util.Objects.equals(stageName, s.stageName)
				&& java.util.Objects.equals(date, s.date);
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hash(artistId, stageName, date);
	}
}
