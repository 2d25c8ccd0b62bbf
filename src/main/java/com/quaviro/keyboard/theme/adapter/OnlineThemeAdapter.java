package com.quaviro.keyboard.theme.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaviro.keyboard.theme.Kitty.R;
import com.quaviro.keyboard.theme.bean.OnlineThemeInfo;

import java.util.List;

public class OnlineThemeAdapter extends BaseAdapter {
	private Context mContext;
	private List<OnlineThemeInfo> mThemes;

	public OnlineThemeAdapter(Context context, List<OnlineThemeInfo> themes) {
		mContext = context;
		mThemes = themes;
	}

	@Override
	public int getCount() {
		return mThemes.size();
	}

	@Override
	public Object getItem(int position) {
		return mThemes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.online_theme_item, parent, false);
		}
		OnlineThemeInfo theme = mThemes.get(position);
		ImageLoader.getInstance().displayImage(theme.icon, (ImageView) convertView.findViewById(R.id.theme_icon));
		((TextView) convertView.findViewById(R.id.theme_title)).setText(theme.title);
		return convertView;
	}
}
