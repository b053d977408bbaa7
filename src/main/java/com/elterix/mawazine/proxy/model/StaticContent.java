/*
 * One key/value text entry: an int id, a ContentKey and its ContentData string.
 */
package com.elterix.mawazine.proxy.model;

public class StaticContent
{
	private int StaticContentId;
	/**
	 * Nothing here enforces unique keys or looks entries up by key.
	 */
	private String ContentKey;
	private String ContentData;
	public int getStaticContentId() 
	{
		return StaticContentId;
	}
	public void setStaticContentId(int staticContentId) {
		StaticContentId = staticContentId;
	}
	public String getContentKey() 
	{
		return ContentKey;
	}
	public void setContentKey(String contentKey)
	{
		ContentKey = contentKey;
	}
	public String getContentData()
	{
		return ContentData;
	}
	public void setContentData(String contentData) 
	{
		ContentData = contentData;
	}
	   
	   

}
