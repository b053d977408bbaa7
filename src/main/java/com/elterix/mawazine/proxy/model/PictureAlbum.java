package com.elterix.mawazine.proxy.model;

import java.util.ArrayList;

/**
 * One picture album. The screens identify an album by the id of its cover picture.
 */
public class PictureAlbum 
{
	private int PictureAlbumId;
	private String Name;
	private int CoverPictureId;
	private ArrayList<Picture> Pictures;

	public int getPictureAlbumId() 
	{
		return PictureAlbumId;
	}
	public String getName() 
	{
		return Name;
	}
	public int getCoverPictureId() 
	{
		return CoverPictureId;
	}
	public ArrayList<Picture> getPictures() 
	{
		return Pictures;
	}
}
