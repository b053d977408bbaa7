/*
 * Public-field record pairing an image's bytes with its URL and save path; every field starts
 * null.
 */
package com.elterix.mawazine.proxy.model;

public class ImageDownloadMetaData 
{
	public byte[] image = null;
	public String imageURL = null;
	public String savePath = null;
}
