/*
 * One sponsor category with an id, a name, an int display order and a timestamp string, each
 * stored and returned unchanged.
 */
package com.elterix.mawazine.proxy.model;

public class SponsorCategory 
{
	private int SponsorCategoryId;
	private String SponsorCategoryName;
	/**
	 * Nothing in this class sorts by this value; it is stored only, and it reads 0 until set.
	 */
	private int DisplayOrder;
	/**
	 * Kept as a raw string; no parsing or comparison happens here.
	 */
	private String Timestamp;
	public int getSponsorCategoryId() 
	{
		return SponsorCategoryId;
	}
	public void setSponsorCategoryId(int sponsorCategoryId)	
	{
		SponsorCategoryId = sponsorCategoryId;
	}
	public String getSponsorCategoryName()
	{
		return SponsorCategoryName;
	}
	public void setSponsorCategoryName(String sponsorCategoryName) 
	{
		SponsorCategoryName = sponsorCategoryName;
	}
	public int getDisplayOrder() 
	{
		return DisplayOrder;
	}
	public void setDisplayOrder(int displayOrder)
	{
		DisplayOrder = displayOrder;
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
