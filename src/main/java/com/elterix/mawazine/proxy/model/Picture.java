package com.elterix.mawazine.proxy.model;

/**
 * One album picture. Its image is served at the mediatheque_link address filled with PictureId.
 */
public class Picture 
{
	private int PictureId;

	public int getPictureId() 
	{
		return PictureId;
	}
}
