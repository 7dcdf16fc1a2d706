/*
 * Persists the recording list as one Gson JSON array in SharedPreferences under
 * SHARED_LISTE_SOUND. Each change reads the whole list, edits it in memory, serializes it again
 * and commits. Entries are matched by path with case ignored. addItem also bumps a separate
 * SHARED_COUNT_FILE counter.
 */
package com.jalratia.voice;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;

public class SoundItemCollection {
	private SharedPreferences mSharedPreferences;

    public SoundItemCollection(SharedPreferences shared){
    	mSharedPreferences = shared;
    }
    
    public void addItem(SoundItem item)
    {
        Gson gson = new Gson();
        String json;
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        
        // Null when nothing has been stored yet, hence the fallback to an empty list.
        ArrayList<SoundItem> colSound = getList();
    	
    	if(colSound == null)
    		colSound = new ArrayList<SoundItem>();
    	
    	colSound.add(item);
    	
		json = gson.toJson(colSound);

		editor.putString(ConstantValue.SHARED_LISTE_SOUND, json);
		
        Integer count = mSharedPreferences.getInt(ConstantValue.SHARED_COUNT_FILE, 0);
        // Counts adds apart from the list length, and deletes do not lower it, so three adds and
        // one delete leave a count of 3 with two entries.
        editor.putInt(ConstantValue.SHARED_COUNT_FILE, count += 1);
        
		editor.commit();     
    }

	public ArrayList<SoundItem> getList()
	{
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<SoundItem>>(){}.getType();
        String sJson = mSharedPreferences.getString(ConstantValue.SHARED_LISTE_SOUND, null);
		// Gson returns null for a null string, which is what is read before the first add.
		return gson.fromJson(sJson, type);
	}
	
	/**
	 * Sorts a freshly deserialized copy newest first through SoundItem.compareTo; the stored order
	 * stays unchanged.
	 */
	public ArrayList<SoundItem> getListSort()
	{
        ArrayList<SoundItem> colSound = getList();
        // null, as from getList, when nothing has been stored yet.
        if (colSound != null)
            Collections.sort(colSound);
		return colSound;	
	}
	
	
	public void deleteItem(SoundItem item){	
        Gson gson = new Gson();
        String json;	
		SharedPreferences.Editor editor = mSharedPreferences.edit();

		ArrayList<SoundItem> colSound = getList();
		
    	if(colSound == null)
    		colSound = new ArrayList<SoundItem>();
		
    	int index = getIndexOf(colSound, item);
    	if(index != -1)
    		colSound.remove(index);
    	
    	// Deletes the file at item.path even when no list entry matched.
    	File file = new File(item.path);
    	file.delete();
    	
		json = gson.toJson(colSound);

		editor.putString(ConstantValue.SHARED_LISTE_SOUND, json);
		editor.commit();     
	}

	public void updateItem(SoundItem item){	
        Gson gson = new Gson();
        String json;	
		SharedPreferences.Editor editor = mSharedPreferences.edit();

		ArrayList<SoundItem> colSound = getList();
		
    	if(colSound == null)
    		colSound = new ArrayList<SoundItem>();
		
    	int index = getIndexOf(colSound, item);
    	// With no match the list stays as it is but is still written back.
    	if(index != -1)
    		colSound.set(index, item);
    	
		json = gson.toJson(colSound);

		editor.putString(ConstantValue.SHARED_LISTE_SOUND, json);
		editor.commit();     
	}
	
	/**
	 * Scans the whole list and keeps the last match, so with "/a.3gp" at 0 and "/A.3GP" at 2 it
	 * returns 2; it returns -1 when nothing matches.
	 */
	private int getIndexOf(ArrayList<SoundItem> colSound, SoundItem item){
		int index = 0;
		int retour = -1;

		while (index < colSound.size()) {
			if(colSound.get(index).path.equalsIgnoreCase(item.path))
				retour = index;
			index++;
		}
		return retour;
	}
	
    public String convertObjectToJson(SoundItem item)
    {
        Gson gson = new Gson();
        String json = gson.toJson(item);
        
        return json;
    }
    
	/**
	 * Inverse of convertObjectToJson; Gson gives null for null input.
	 */
	public SoundItem convertJsonToObject(String item)
	{
        Gson gson = new Gson();

        Type type = new TypeToken<SoundItem>(){}.getType();
        
		return  gson.fromJson(item, type);	
	}
}
