/*
 * One price entry with a numeric id, a colour id, a title, a description and a tariff string, each
 * with a getter and setter that store values unchanged.
 */
package com.elterix.mawazine.proxy.model;

public class Pricing 
{
	private int PricingId;
	/**
	 * Only an int reference; nothing here maps it to an actual colour.
	 */
	private int ColorId;
	private String Title;
	private String Description;
	/**
	 * Text, not a number, so no arithmetic or currency handling happens here.
	 */
	private String Tarif;
	
	public int getColorId() 
	{
		return ColorId;
	}
	public void setColorId(int colorId) 
	{
		ColorId = colorId;
	}
	public String getDescription() 
	{
		return Description;
	}
	public void setDescription(String description) 
	{
		Description = description;
	}
	public int getPricingId()
	{
		return PricingId;
	}
	public void setPricingId(int pricingId) 
	{
		PricingId = pricingId;
	}
	public String getTarif() 
	{
		return Tarif;
	}
	public void setTarif(String tarif) 
	{
		Tarif = tarif;
	}
	public String getTitle()
	{
		return Title;
	}
	public void setTitle(String title) 
	{
		Title = title;
	}
	

}
