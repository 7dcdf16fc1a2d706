/*
 * Builds a settings dialog for picking an accent color and switching the localisation option, both
 * kept in the default SharedPreferences. createDialog reads the stored color and flag, fills the
 * inflated layout and wires three click areas. The color row opens a ColorPickerDialog, Cancel
 * only dismisses, and OK writes the chosen color and toggle state back and then calls the
 * listener's changeColor. The pending color lives in Builder fields between the picker callback
 * and the OK click.
 */
package com.jalratia.voice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.colorpicker.ColorPickerDialog;
import com.android.colorpicker.ColorPickerSwatch;

/**
 * Dialog subclass with no behavior of its own; Builder.createDialog sets up all content and
 * handlers.
 */
public class ParametreDialog extends Dialog{

	public ParametreDialog(Context context, int theme) {
		super(context, theme);
		
	}

	public ParametreDialog(Context context) {
		super(context);
	}
	/**
	 * Helper class for creating a custom dialog
	 */
	public static class Builder {

		Context context;
		MainActivity.DialogParamListener mListener;
		private Typeface mFont;
		SharedPreferences mSharedPreferences;
		/**
		 * Color read from preferences at creation and used for all tinting and as the picker's
		 * preselected swatch; a new pick does not change it.
		 */
		int mColor;
		/**
		 * Color string that OK saves; it starts as the stored value and is replaced by each picker
		 * selection.
		 */
		String mColorHexa;
		View layout;
		Activity mActivity;

		public Builder(Context context, Activity activity) {
			this.context = context;
			mActivity = activity;
		}
		
		/**
		 * Must be called before OK is pressed, since the OK handler calls mListener.changeColor()
		 * with no null check.
		 */
		public Builder setListener(MainActivity.DialogParamListener listener) {
			mListener = listener;
			return this;
		}
		
		/**
		 * Inflates the layout into a dialog styled with R.style.popupDialog, applies the font and
		 * stored settings, and attaches the handlers; it does not show the dialog.
		 */
		public ParametreDialog createDialog(int x, int y, Typeface font) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final ParametreDialog dialog = new ParametreDialog(context,
					R.style.popupDialog);
			layout = inflater.inflate(R.layout.dialog_parametre, null);
			
			mFont = font;
		    
		    
			mSharedPreferences = PreferenceManager
					.getDefaultSharedPreferences(context);
				
			

			// The stored value must be a string Color.parseColor accepts, such as "#RRGGBB", or
			// this throws IllegalArgumentException. The raw string is kept below, so saving
			// without a pick writes it back unchanged.
			mColor = Color.parseColor(mSharedPreferences.getString(ConstantValue.SHARED_COLOR, ConstantValue.COLOR_DEFAUT));
			mColorHexa = mSharedPreferences.getString(ConstantValue.SHARED_COLOR, ConstantValue.COLOR_DEFAUT);
			
				dialog.addContentView(layout, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				WindowManager.LayoutParams lp = dialog
						.getWindow().getAttributes();
				lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
				
				
			((TextView) layout.findViewById(R.id.txtLocalisation)).setTypeface(mFont);
			((TextView) layout.findViewById(R.id.txtTitle)).setTypeface(mFont);
			((TextView) layout.findViewById(R.id.txtCouleur)).setTypeface(mFont);
			
			// A missing key counts as true; when the flag is false the toggle keeps its state from
			// the layout.
			if(mSharedPreferences.getBoolean(ConstantValue.SHARED_LOCALISATION, true)) {
				((ToggleButton) layout.findViewById(R.id.toggle)).setChecked(true);
			}
			
			LinearLayout llColor = (LinearLayout) layout.findViewById(R.id.llColor);
			llColor.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int[] mColors = context.getResources().getIntArray(R.array.rainbow);
					ColorPickerDialog colorPickerDialog = new ColorPickerDialog();
		            // Lays swatches out in four columns and preselects mColor, the color read at
		            // creation, even after earlier picks.
		            colorPickerDialog.initialize(R.string.color_picker_default_title, mColors, mColor, 4, mColors.length);
		            colorPickerDialog.show(mActivity.getFragmentManager(), null);

		            if(colorPickerDialog != null) {    
		                colorPickerDialog.setOnColorSelectedListener(new ColorPickerSwatch.OnColorSelectedListener(){

		                    @Override
		                    public void onColorSelected(int color) {
		                        // Integer.toHexString gives eight hex digits for an opaque color,
		                        // and substring(2) drops the alpha pair: 0xFF33B5E5 becomes
		                        // "ff33b5e5" and then "#33b5e5". Only the row preview changes
		                        // here; nothing is saved until OK.
		                        mColorHexa = "#"+Integer.toHexString(color).substring(2);
		                        layout.findViewById(R.id.llColor).setBackgroundColor(Color.parseColor(mColorHexa));
		                    }
		            
		                });
		            }
					
				}
			});
			LinearLayout btnCancel = (LinearLayout) layout.findViewById(R.id.btnCancel);
			((TextView) layout.findViewById(R.id.txtCancel)).setTypeface(mFont);
			// Discards any pick, because mColorHexa is not written and the preferences stay as
			// they were.
			btnCancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();

				}
			});

			LinearLayout btnOK = (LinearLayout) layout.findViewById(R.id.btnOK);
			((TextView) layout.findViewById(R.id.txtSave)).setTypeface(mFont);
			btnOK.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					SharedPreferences.Editor editor = mSharedPreferences.edit();
					editor.putString(ConstantValue.SHARED_COLOR, mColorHexa);
					
					if(((ToggleButton) layout.findViewById(R.id.toggle)).isChecked()){
						editor.putBoolean(ConstantValue.SHARED_LOCALISATION, true);
					} else {
						editor.putBoolean(ConstantValue.SHARED_LOCALISATION, false);
					}
					// commit writes synchronously, so the listener called next already reads the
					// new color and flag.
					editor.commit();
					mListener.changeColor(); 
					
					dialog.dismiss();
				}
			});


			
			initColor();
			
			dialog.setContentView(layout);
			return dialog;
		}
		
		/**
		 * Tints the Save and Cancel backgrounds and labels, the title and the color row from
		 * mColor, so it must run after createDialog has loaded that field.
		 */
		private void initColor() {
			layout.findViewById(R.id.llSave).setBackgroundColor(mColor);
			((TextView) layout.findViewById(R.id.txtSave)).setTextColor(mColor);
			layout.findViewById(R.id.llCancel).setBackgroundColor(mColor);
			((TextView) layout.findViewById(R.id.txtCancel)).setTextColor(mColor);
			((TextView) layout.findViewById(R.id.txtTitle)).setTextColor(mColor);
			layout.findViewById(R.id.llColor).setBackgroundColor(mColor);
			
		}
	}


}
