package com.elterix.mawazine.proxy.model;

/**
 * One ticket point of sale. Tel stays null when the data has none.
 */
public class PointOfSale 
{
	private int PointOfSaleId;
	private String Name;
	private String Address;
	private String Tel;
	private double Latitude;
	private double Longitude;

	public int getPointOfSaleId() 
	{
		return PointOfSaleId;
	}
	public String getName() 
	{
		return Name;
	}
	public String getAddress() 
	{
		return Address;
	}
	public String getTel() 
	{
		return Tel;
	}
	public double getLatitude() 
	{
		return Latitude;
	}
	public double getLongitude() 
	{
		return Longitude;
	}
}
