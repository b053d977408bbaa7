/*
 * Top-level aggregate for the festival data. It holds lists of albums, sponsor categories, static
 * content, archive albums, stages, news, points of sale and pricing, plus one Program and an int
 * version. Getters return the stored list reference itself and setters keep the caller's
 * reference, so changes made through either side show up in the Festival. Fields never set stay
 * null (Version stays 0).
 */
package com.elterix.mawazine.proxy.model;

import java.util.ArrayList;

public class Festival 
{
	/**
	 * Each of these fields reads null until its setter runs, so callers must handle a missing
	 * list.
	 */
	private ArrayList<PictureAlbum> Albums;
	private int Version;
	private ArrayList<SponsorCategory> Sponsors;
	private ArrayList<StaticContent> StaticContent;
	/**
	 * ArchiveAlbums and Stages are public, so code can assign them directly without going through
	 * their setters.
	 */
	public ArrayList<PictureAlbum> ArchiveAlbums;
	/**
	 * This list is held apart from Program's own stage list, and nothing here keeps the two in
	 * step.
	 */
	public ArrayList<Stage> Stages;
	private Program Program;
	private ArrayList<News> News;
	private ArrayList<PointOfSale> PointOfSales;
	private ArrayList<Pricing> Pricing;
	
	
	
	public ArrayList<PictureAlbum> getArchiveAlbums() {
		return ArchiveAlbums;
	}
	public void setArchiveAlbums(ArrayList<PictureAlbum> archiveAlbums) {
		ArchiveAlbums = archiveAlbums;
	}
	
	public ArrayList<Stage> getStages() {
		return Stages;
	}
	public void setStages(ArrayList<Stage> stages) {
		Stages = stages;
	}
	public Program getProgram() {
		return Program;
	}
	public void setProgram(Program program) {
		Program = program;
	}
	public ArrayList<News> getNews() {
		return News;
	}
	public void setNews(ArrayList<News> news) {
		News = news;
	}
	
	public ArrayList<PictureAlbum> getAlbums() {
		return Albums;
	}
	public void setAlbums(ArrayList<PictureAlbum> albums) {
		Albums = albums;
	}
	public ArrayList<PointOfSale> getPointOfSales() {
		return PointOfSales;
	}
	public void setPointOfSales(ArrayList<PointOfSale> pointOfSales) {
		PointOfSales = pointOfSales;
	}
	public ArrayList<Pricing> getPricing() {
		return Pricing;
	}
	public void setPricing(ArrayList<Pricing> pricing) {
		Pricing = pricing;
	}
	public ArrayList<StaticContent> getStaticContent() {
		return StaticContent;
	}
	public void setStaticContent(ArrayList<StaticContent> staticContent) {
		StaticContent = staticContent;
	}
	public ArrayList<SponsorCategory> getSponsors() {
		return Sponsors;
	}
	public void setSponsors(ArrayList<SponsorCategory> sponsors) {
		Sponsors = sponsors;
	}

	public int getVersion() {
		return Version;
	}
	public void setVersion(int version) {
		Version = version;
	}
	
	
	
	
	

}
