/*
 * Adapts a list of SoundItem recordings to list rows, showing each one's title, short date and
 * duration in the given font, with the play area tinted in the given color.
 */
package com.jalratia.voice;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class SoundAdapter extends BaseAdapter {

	private ArrayList<SoundItem> mList;
	private Context mContext;
	private Typeface mFont;
	private int mColor;

	public SoundAdapter(Context c, ArrayList<SoundItem> list, Typeface font, int color) {
		mContext = c;
		mList = list;
		mFont = font;
		mColor = color;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes whenever the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		if (mList != null) {
			SoundItem objSound = mList.get(position);

			// A recycled row is reused as it is, and only new rows are inflated.
			if (v == null) {
				LayoutInflater vi = LayoutInflater.from(mContext);
				v = vi.inflate(R.layout.item_liste, null);
			}

			int i = position % 2;
			
			TextView txtNomMemo = (TextView) v.findViewById(R.id.txtNomMemo);
			txtNomMemo.setTypeface(mFont);
			TextView txtDate = (TextView) v.findViewById(R.id.txtDate);
			txtDate.setTypeface(mFont);
			TextView txtDuree = (TextView) v.findViewById(R.id.txtDuree);
			txtDuree.setTypeface(mFont);
			
			v.findViewById(R.id.llPlay).setBackgroundColor(mColor);

			// For a null entry the row keeps whatever text and tag a recycled view already had.
			if (objSound != null) {
				// The tag carries the recording's file path, which callers read back with getTag.
				v.setTag(objSound.path);
				txtNomMemo.setText(objSound.title);
				txtDate.setText(Tools.formatDateShort(objSound.dateCreation, mContext));
				txtDuree.setText(Tools.convertToTime((long) objSound.duree));
			}
		}

		return v;
	}

}
