/*
 * One venue slot with its id, a date string, a list of artists, price and access text, three
 * boolean flags and a timestamp. Setters store values unchanged, and getArtists returns the stored
 * list reference.
 */
package com.elterix.mawazine.proxy.model;

import java.util.ArrayList;

public class Venue 
{
	private int VenueId;
    /**
     * Kept as a raw string and never parsed into a date here.
     */
    private String VenueDate;
	private ArrayList<Artist> Artists;
	/**
	 * Price and Access are free text, not numbers, so nothing here computes with them.
	 */
	private String Price;
    private String Access;
    /**
     * The three boolean flags read false until they are set.
     */
    private boolean StreetVenue;
    private boolean Workshop;
    private boolean IsHighlighted;
    private String Timestamp;
    
	public int getVenueId() 
	{
		return VenueId;
	}
	public void setVenueId(int venueId) 
	{
		VenueId = venueId;
	}
	public String getVenueDate()
	{
		return VenueDate;
	}
	public void setVenueDate(String venueDate) 
	{
		VenueDate = venueDate;
	}
	public ArrayList<Artist> getArtists() 
	{
		return Artists;
	}
	public void setArtists(ArrayList<Artist> artists)
	{
		Artists = artists;
	}
	public String getPrice()
	{
		return Price;
	}
	public void setPrice(String price)
	{
		Price = price;
	}
	public String getAccess()
	{
		return Access;
	}
	public void setAccess(String access)
	{
		Access = access;
	}
	public boolean isStreetVenue()
	{
		return StreetVenue;
	}
	public void setStreetVenue(boolean streetVenue) 
	{
		StreetVenue = streetVenue;
	}
	public boolean isWorkshop()
	{
		return Workshop;
	}
	public void setWorkshop(boolean workshop) 
	{
		Workshop = workshop;
	}
	public boolean isIsHighlighted()
	{
		return IsHighlighted;
	}
	public void setIsHighlighted(boolean isHighlighted)
	{
		IsHighlighted = isHighlighted;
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
