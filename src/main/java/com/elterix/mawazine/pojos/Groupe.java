/*
 * Data holder for a named group with an image id and a list of Menu entries. The list starts
 * empty, and getObjets returns that same list, so anything a caller adds goes into the group
 * itself.
 */
package com.elterix.mawazine.pojos;

import java.util.ArrayList;

public class Groupe {

	private String nom;
	private int idBitmap; // photo du groupe
	private ArrayList<Menu> menuTab;

	public Groupe(String nom, int idBitmap) {
		this.nom = nom;
		this.idBitmap = idBitmap;
		menuTab = new ArrayList<Menu>();
	}

	public int getIdBitmap() {
		return idBitmap;
	}

	public void setIdBitmap(int idBitmap) {
		this.idBitmap = idBitmap;
	}

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public ArrayList<Menu> getObjets() {
		return menuTab;
	}

	public void setObjets(ArrayList<Menu> menuTab) {
		this.menuTab = menuTab;
	}

}
