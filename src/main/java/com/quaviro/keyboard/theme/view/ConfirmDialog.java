/*
 * Untitled dialog offering to cancel or open a keyboard package's Play Store page. The constructor
 * builds a market link for `com.quaviro.smartinput` with the host app as the referrer source.
 * `setPkgName` swaps the package, and the download button passes the current link to
 * `GooglePlayWrapper`.
 */
package com.quaviro.keyboard.theme.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.quaviro.keyboard.theme.Kitty.GooglePlayWrapper;
import com.quaviro.keyboard.theme.Kitty.R;

public class ConfirmDialog extends Dialog {

	/**
	 * One listener serves both buttons and tells them apart by view id.
	 */
	private ViewOnClickListener mListener = new ViewOnClickListener();
	private Context mContext;
	private String keyboardPkgSearch;
	
	public ConfirmDialog(Context context) {
		super(context);
		mContext = context;
		// Defaults the store link to com.quaviro.smartinput; the referrer is percent-encoded, so
		// utm_source%3Dx%26utm_medium%3Dcpc decodes to utm_source=x&utm_medium=cpc.
		keyboardPkgSearch = "market://details?id=com.quaviro.smartinput&referrer=utm_source%3D" + context.getPackageName() + "%26utm_medium%3Dcpc";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before `setContentView`; Android throws `AndroidRuntimeException` if a window
		// feature is requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.confirm_dialog);
		findViewById(R.id.dialog_cancel).setOnClickListener(mListener);
		findViewById(R.id.dialog_download).setOnClickListener(mListener);
	}
	
	/**
	 * The link is read only when download is tapped, so a call made after `show` still takes
	 * effect. The package name is inserted unencoded.
	 */
	public void setPkgName(String pkgName){
		keyboardPkgSearch = "market://details?id=" + pkgName + "&referrer=utm_source%3D" + mContext.getPackageName() + "%26utm_medium%3Dcpc";
	}
	
	class ViewOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Download leaves the dialog open; cancel and any other id dismiss it.
			switch (v.getId()) {
			case R.id.dialog_cancel:
				dismiss();
				break;
			case R.id.dialog_download:
				GooglePlayWrapper.findApplicationFromGooglePlay(mContext, keyboardPkgSearch);
				break;
			default:
				dismiss();
				break;
			}
		}
		
		
	}
}
