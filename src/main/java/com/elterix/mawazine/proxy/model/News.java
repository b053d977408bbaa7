/*
 * One news item with its id, an in-memory Bitmap image, text fields and date strings, each
 * reachable through a getter and setter.
 */
package com.elterix.mawazine.proxy.model;

import android.graphics.Bitmap;

public class News 
{
	
	
	    /**
	     * Assigns all seven fields from the arguments in order. Because this is the only
	     * constructor, Java generates no no-argument constructor for this class.
	     */
	    public News(int newsId, Bitmap newsImage, String title, String body,
			String extraLink, String datePublished, String timestamp) {
		super();
		NewsId = newsId;
		NewsImage = newsImage;
		Title = title;
		Body = body;
		ExtraLink = extraLink;
		DatePublished = datePublished;
		Timestamp = timestamp;
	}
		private int NewsId;
		/**
		 * Holds the decoded Bitmap object itself, not a path or URL.
		 */
		private Bitmap NewsImage;
		private String Title;
		private String Body;
		private String ExtraLink;
		/**
		 * DatePublished and Timestamp are kept as raw strings and never parsed here.
		 */
		private String DatePublished;
		private String Timestamp;
	
		public String getTitle() 
		{
			return Title;
		}
		public void setTitle(String title) 
		{
			Title = title;
		}
		public String getBody() 
		{
			return Body;
		}
		public void setBody(String body)
		{
			Body = body;
		}
		public String getExtraLink() 
		{
			return ExtraLink;
		}
		public void setExtraLink(String extraLink) 
		{
			ExtraLink = extraLink;
		}
		public String getDatePublished()
		{
			return DatePublished;
		}
		public void setDatePublished(String datePublished)
		{
			DatePublished = datePublished;
		}
		public String getTimestamp()
		{
			return Timestamp;
		}
		public void setTimestamp(String timestamp) 
		{
			Timestamp = timestamp;
		}
		public int getNewsId() {
			return NewsId;
		}
		public void setNewsId(int newsId)
		{
			NewsId = newsId;
		}
		
		 
		public Bitmap getNewsImage() {
			return NewsImage;
		}
		public void setNewsImage(Bitmap newsImage) {
			NewsImage = newsImage;
		}
}
