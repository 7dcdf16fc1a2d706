/*
 * Holds one recording's metadata; sorting these items orders them newest first.
 */
package com.jalratia.voice;

import java.util.Date;

public class SoundItem implements Comparable<SoundItem>{
	public String title;
	public String path;
	public String extension;
	public double duree;
	public String lieu;
	public Date dateCreation;
	

	
	public SoundItem(String _title,String _path, String _extension, double _duree, String _lieu){
		title = _title;
		path = _path;
		extension = _extension;
		duree = _duree;
		lieu = _lieu;
		dateCreation = new Date();
	}

	@Override
	public int compareTo(SoundItem objet) {	
		// The arguments are reversed, so an item created later compares as smaller and sorts
		// first.
		return objet.dateCreation.compareTo(this.dateCreation);
	}
}
