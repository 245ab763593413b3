/*
 * Shows a list of GeneralModel entries as an expandable list that fills the width of this frame,
 * with rows supplied by NavListDropDownAdapter. The data constructor stores the context and data,
 * then builds the list through initView. setData later swaps in a fresh list with new data and a
 * background color read from the default shared preferences under Setting_MenuBackgroundColor.
 * mContext is shared by these steps, so setData updates it before building the list and reading
 * preferences.
 */
package com.solrirex.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import com.solrirex.adapter.NavListDropDownAdapter;
import com.solrirex.model.GeneralModel;

import java.util.List;

public class NavListDropDown extends FrameLayout {
	public ExpandableListView mListView;
	public Context mContext;
	protected List<GeneralModel> ldata;
	public static final String PROPERTY_Setting_MenuBackgroundColor = "Setting_MenuBackgroundColor";
	
	public NavListDropDown(Context context, List<GeneralModel>  data) {
		super(context);
		mContext = context;
		
		ldata = data;
		// initView must run after ldata is assigned, since the adapter is built from it.
		initView();
		excuteView();
		
	}

	public NavListDropDown(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	
	public void initView() {
		mListView = new ExpandableListView(mContext);
		mListView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));		
		NavListDropDownAdapter adapter = new NavListDropDownAdapter(ldata ,mContext);
		mListView.setAdapter(adapter);
		addView(mListView);
	}

	public void excuteView() {
	}
	
	
	/**
	 * Unlike initView, this also applies the stored menu background color. The list it replaces is
	 * removed.
	 */
	public void setData(Context context, List<GeneralModel> data) {
		mContext = context;
		removeView(mListView);
		mListView = new ExpandableListView(mContext);
		mListView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));		
		NavListDropDownAdapter adapter = new NavListDropDownAdapter(data ,mContext);
		mListView.setAdapter(adapter);
		// parseColor accepts forms such as #ffffff or #80ff0000; a stored string it cannot parse
		// makes it throw IllegalArgumentException.
		mListView.setBackgroundColor(Color.parseColor(getSettingMenuBGColor()));
		addView(mListView);
	}
	
	private SharedPreferences getDefaultPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(mContext);
	}
	
	protected String getSettingMenuBGColor() {
		final SharedPreferences prefs = getDefaultPreferences(mContext);
		// White is used when no color has been saved.
		String setting = prefs.getString(PROPERTY_Setting_MenuBackgroundColor, "#ffffff");	
		return setting;
	}
}
