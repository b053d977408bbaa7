/*
 * Data holder for one menu entry: a name, an image id and a reference to its Groupe. The
 * constructor does not add the entry to that group's list, so callers must link both sides.
 */
package com.elterix.mawazine.pojos;

public class Menu {

	private String name;
	private int idBitmap;
	private Groupe groupe;

	public Menu(Groupe groupe, String name, int idBitmap) {
		this.groupe = groupe;
		this.name = name;
		this.idBitmap = idBitmap;
	}

	public Groupe getGroupe() {
		return groupe;
	}

	public void setGroupe(Groupe groupe) {
		this.groupe = groupe;
	}

	public int getIdBitmap() {
		return idBitmap;
	}

	public void setIdBitmap(int idBitmap) {
		this.idBitmap = idBitmap;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
