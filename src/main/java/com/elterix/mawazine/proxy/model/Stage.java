/*
 * One stage with its id, name, colour id, description, image, address, coordinates, a list of
 * venues and a timestamp. The constructor fills every field except PlaceFBId, which stays null
 * until setPlaceFBId is called.
 */
package com.elterix.mawazine.proxy.model;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class Stage 
{
	/**
	 * The stageColor argument is written into ColorId, so getColorId later returns it. Coordinates
	 * are taken as given with no range check, and the venues list reference is kept, not copied.
	 * This is the only constructor, so Java generates no no-argument constructor.
	 */
	public Stage(int stageId, String stageName, int stageColor,
			String stageDescription, Bitmap stageImage, String stageAddress,
			double latitude, double longitude, ArrayList<Venue> venues,
			String timestamp) {
		super();
		StageId = stageId;
		StageName = stageName;
		ColorId = stageColor;
		StageDescription = stageDescription;
		StageAddress = stageAddress;
		Latitude = latitude;
		this.longitude = longitude;
		Venues = venues;
		Timestamp = timestamp;
		
		// Assigned last, after the other fields, with no dependence on any of them.
		StageImage = stageImage;
	}
	private int StageId;
	private String StageName;
	private String StageDescription;
	private String StageAddress;
	private double Latitude;
	/**
	 * Not set by the constructor, so it stays null until setPlaceFBId is called.
	 */
	private String PlaceFBId;
	private int ColorId;
	private Bitmap StageImage;

	public Bitmap getStageImage() {
		return StageImage;
	}
	public void setStageImage(Bitmap stageImage) {
		StageImage = stageImage;
	}
	public int getColorId() {
		return ColorId;
	}
	public void setColorId(int colorId) {
		ColorId = colorId;
	}
	/**
	 * Declared with a lowercase name, unlike its sibling fields; the constructor and setLongitude
	 * write it through this.longitude.
	 */
	private double longitude;
	private ArrayList<Venue> Venues;
	private String Timestamp;
	
	
	public int getStageId()
	{
		return StageId;
	}
	public void setStageId(int stageId) 
	{
		StageId = stageId;
	}
	public String getStageName() 
	{
		return StageName;
	}
	public void setStageName(String stageName) 
	{
		StageName = stageName;
	}
	public String getStageDescription()
	{
		return StageDescription;
	}
	public void setStageDescription(String stageDescription) 
	{
		StageDescription = stageDescription;
	}
	public String getStageAddress() 
	{
		return StageAddress;
	}
	public void setStageAddress(String stageAddress) 
	{
		StageAddress = stageAddress;
	}
	public double getLatitude() 
	{
		return Latitude;
	}
	public void setLatitude(double latitude) 
	{
		Latitude = latitude;
	}
	public double getLongitude()
	{
		return longitude;
	}
	public String getPlaceFBId() {
		return PlaceFBId;
	}
	public void setPlaceFBId(String placeFBId) {
		PlaceFBId = placeFBId;
	}
	public void setLongitude(double longitude) 
	{
		this.longitude = longitude;
	}
	public ArrayList<Venue> getVenues() 
	{
		return Venues;
	}
	public void setVenues(ArrayList<Venue> venues) 
	{
		Venues = venues;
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
