/*
 * Builds a themed confirmation dialog. createSimpleConfirmation inflates a layout and fills in the
 * title, the message and the OK and Cancel labels in the given typeface. initColor then paints the
 * buttons and title with the colour saved under SHARED_COLOR, or the default colour if none is
 * saved. The OK and Cancel areas pass taps to the listeners stored on the Builder, along with the
 * dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE. Those listeners are read only when a tap happens,
 * so callers may build the dialog first and set them afterwards, but each must be set before its
 * button is tapped.
 */
package com.jalratia.voice;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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

public class CustomThemeDialog extends Dialog {
	public CustomThemeDialog(Context context, int theme) {
		super(context, theme);
	}
	
	public CustomThemeDialog(Context context) {
		super(context);
	}
	
	/**
	 * The Builder holds the inflated layout and the parsed colour between createSimpleConfirmation
	 * and initColor, so initColor can only run after a layout has been inflated.
	 */
	public static class Builder {
		private Context context;
		private String title;
		private TextView txtTitle;
		private View contentView;
		private View layout;
		private int mColor;
		private SharedPreferences mSharedPreferences;
 
		/**
		 * These are filled by setPositiveButton and setNegativeButton, and the click handlers call
		 * whichever values they hold at tap time.
		 */
		DialogInterface.OnClickListener positiveButtonClickListener, negativeButtonClickListener;
 
		public Builder(Context context) {
			this.context = context;
		}
 
		public Builder setTitle(int title) {
			// Resolves the string resource id through the builder's context.
			this.title = (String) context.getText(title);
			return this;
		}
 
		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}
 
		
		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}
 	
		public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
			this.positiveButtonClickListener = listener;
			return this;
		}
 
		public Builder setNegativeButton(DialogInterface.OnClickListener listener) {
			this.negativeButtonClickListener = listener;
			return this;
		}
 
		public CustomThemeDialog createSimpleConfirmation( int x, int y, String title, 
				String message, int headerColor, Typeface font, String btnOkText,
				String btnCancelText, String btnNeutralText) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			final CustomThemeDialog dialog = new CustomThemeDialog(context, R.style.popupDialog);
			// The layout is inflated with no parent; the WRAP_CONTENT params below size it inside
			// the dialog instead.
			layout = inflater.inflate(R.layout.dialog_custom_simple_confirmation, null);
			
			mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			
			// Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
			// the saved preference must hold a valid colour string such as the default.
			mColor = Color.parseColor(mSharedPreferences.getString(ConstantValue.SHARED_COLOR, ConstantValue.COLOR_DEFAUT));
				
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			
			WindowManager.LayoutParams _Params = dialog.getWindow().getAttributes();
			
			_Params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			_Params.width = WindowManager.LayoutParams.WRAP_CONTENT;
			
			TextView txtMessage = (TextView) layout.findViewById(R.id.txtMessage);
			txtMessage.setText(message);
			txtMessage.setTypeface(font);
			
			//text title
			((TextView) layout.findViewById(R.id.txtTitle)).setTypeface(font);			
			((TextView) layout.findViewById(R.id.txtTitle)).setText(title);
			
			
			TextView txtCancel = (TextView) layout.findViewById(R.id.txtCancel);
			txtCancel.setTypeface(font);
			txtCancel.setText(btnCancelText);
			
			LinearLayout btnCancel = (LinearLayout) layout.findViewById(R.id.btnCancel);
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This reads the field when the tap happens, not when the handler is created,
					// so a listener set after this method returns is the one that gets called.
					Builder.this.negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
				}
			});
			
			LinearLayout btnOK = (LinearLayout) layout.findViewById(R.id.btnOK);
			
			TextView txtOK=(TextView) layout.findViewById(R.id.txtOK);
			txtOK.setText(btnOkText);
			txtOK.setTypeface(font);
			
			btnOK.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Builder.this.positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					}
				});
			
			// initColor looks up views inside layout, so it must follow the inflate above.
			initColor();
			
			dialog.setContentView(layout);
			
			return dialog;
		}
		
		private void initColor(){
			layout.findViewById(R.id.llOK).setBackgroundColor(mColor);
			((TextView) layout.findViewById(R.id.txtOK)).setTextColor(mColor);
			
			layout.findViewById(R.id.llCancel).setBackgroundColor(mColor);
			((TextView) layout.findViewById(R.id.txtCancel)).setTextColor(mColor);			
			
			((TextView) layout.findViewById(R.id.txtTitle)).setTextColor(mColor);
		}		
	}
}
