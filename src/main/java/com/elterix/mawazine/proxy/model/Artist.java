/*
 * Holds one artist's details as plain text fields plus a numeric id, with a getter and setter per
 * field. Each setter stores the value exactly as given, with no checks or conversion, and each
 * getter returns it unchanged.
 */
package com.elterix.mawazine.proxy.model;

public class Artist 
{
	/**
	 * Primitive int, so it reads 0 until a setter assigns it, not null.
	 */
	private int ArtistId;
	private String ArtistName;
	private String ArtistBio;
	private String Country;
	private String Genre;
	/**
	 * The link fields are plain strings with no URL validation, so a malformed or empty link is
	 * stored and returned exactly as given.
	 */
	private String LinkWebsite;
	private String LinkFacebook;
	private String LinkTwitter;
	private String LinkPlayer;
	private String LinkStore;
	/**
	 * Stored as a String and never parsed here, so any format the source supplies passes through
	 * untouched.
	 */
	private String Timestamp;
	
	public int getArtistId() 
	{
		return ArtistId;
	}
	
	public void setArtistId(int artistId) 
	{
		ArtistId = artistId;
	}
	public String getArtistName() 
	{
		return ArtistName;
	}
	public void setArtistName(String artistName) 
	{
		ArtistName = artistName;
	}
	public String getArtistBio() 
	{
		return ArtistBio;
	}
	public void setArtistBio(String artistBio)
	{
		ArtistBio = artistBio;
	}
	public String getCountry()
	{
		return Country;
	}
	public void setCountry(String country)
	{
		Country = country;
	}
	public String getGenre() 
	{
		return Genre;
	}
	public void setGenre(String genre) 
	{
		Genre = genre;
	}
	public String getLinkWebsite() 
	{
		return LinkWebsite;
	}
	public void setLinkWebsite(String linkWebsite)
	{
		LinkWebsite = linkWebsite;
	}
	public String getLinkFacebook()
	{
		return LinkFacebook;
	}
	public void setLinkFacebook(String linkFacebook) 
	{
		LinkFacebook = linkFacebook;
	}
	public String getLinkTwitter()
	{
		return LinkTwitter;
	}
	public void setLinkTwitter(String linkTwitter)
	{
		LinkTwitter = linkTwitter;
	}
	public String getLinkPlayer() 
	{
		return LinkPlayer;
	}
	public void setLinkPlayer(String linkPlayer)
	{
		LinkPlayer = linkPlayer;
	}
	public String getLinkStore()
	{
		return LinkStore;
	}
	public void setLinkStore(String linkStore) 
	{
		LinkStore = linkStore;
	}
	public String getTimestamp()
	{
		return Timestamp;
	}
	public void setTimestamp(String timestamp) 
	{
		Timestamp = timestamp;
	}
	
	

}
