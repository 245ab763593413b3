/*
 * Drives an expandable side menu from a list of MenuModel entries: each entry is a group, and its
 * getChilds list supplies the children. Group rows and child rows share one layout. Groups with
 * children show an expand or collapse indicator, childless groups hide it, and children are
 * indented and never show it. Title colors come from the default SharedPreferences and are read on
 * every bind through the stored context, which must be set before the list draws.
 */
package com.solrirex.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrirex.model.GeneralModel;
import com.solrirex.model.MenuModel;

import java.util.List;

import vn.welralor.app.R;

public class LeftMenuExpandedAdapter extends BaseExpandableListAdapter {

	protected List<GeneralModel> ldata;
	public Context context;

	public LeftMenuExpandedAdapter(List<GeneralModel> data,  Context context) {

		ldata = data;
		this.context = context;
	}

	@Override
	public int getGroupCount() {

		return ldata.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		// Every element of ldata must be a MenuModel with a non-null child list; an empty child
		// list makes the group a leaf.
		return 	   (        (MenuModel) ldata.get(groupPosition)        )   .getChilds().size();

	}

	@Override
	public Object getGroup(int groupPosition) {

		return 	ldata.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {

		return 	   (        (MenuModel) ldata.get(groupPosition)        )   .getChilds().get(childPosition);

	}

	@Override
	public long getGroupId(int groupPosition) {
		
		
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		
		// Child ids are only the child's position, so children at the same place in different
		// groups share an id.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		
		return false;
	}
	/**
	 * Caches the views of one menu row; both row builders here leave icon as null.
	 */
	static public class ViewHolder {
		ImageView icon;
		TextView title;
		ImageView indicator;
		View signal_view;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
	    final ViewGroup parent) {
		
		ViewHolder holder;

		if (convertView == null) {

			LayoutInflater inflater = LayoutInflater.from(parent.getContext());

			convertView = inflater.inflate(R.layout.adapter_menu_left,
					null);

			holder = new ViewHolder();
			holder.icon = null;
			holder.title = (TextView) convertView
					.findViewById(R.id.leftmenuitemtitle);
			holder.indicator = (ImageView) convertView
					.findViewById(R.id.indicator);
			holder.signal_view = convertView
					.findViewById(R.id.signal_view);

			convertView.setTag(holder);

		}
		else{
			holder =(ViewHolder)convertView.getTag();
		}


		MenuModel menuItem = (MenuModel)getGroup(groupPosition);

		// The indicator shows the collapse drawable while the group is expanded and the expanded
		// drawable while it is collapsed; signal_view is hidden in both cases.
		if (menuItem.getChilds() .size() > 0) {
			holder.indicator.setVisibility(View.VISIBLE);
			holder.signal_view.setVisibility(View.INVISIBLE);

			if(isExpanded)
				holder.indicator.setImageResource(R.drawable.ic_leftmenu_collapse);
			else
				holder.indicator.setImageResource(R.drawable.ic_leftmenu_expanded);
		}
		else {
			holder.signal_view.setVisibility(View.INVISIBLE);
			// GONE removes the indicator from the layout for leaf groups, whereas INVISIBLE would
			// keep its space.
			holder.indicator.setVisibility(View.GONE);
		}



		// set title
		holder.title.setText(menuItem.getTitle());
		// The stored color must be in a format Color.parseColor accepts, such as "#000000"; any
		// other value throws IllegalArgumentException.
		holder.title.setTextColor(Color.parseColor(getSettingMenuTextColor()));




		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
	    View convertView, final ViewGroup parent) {
		
		ViewHolder holder;

		if (convertView == null) {

			LayoutInflater inflater = LayoutInflater.from(parent.getContext());

			convertView = inflater.inflate(R.layout.adapter_menu_left,
					null);

			holder = new ViewHolder();
			holder.icon = null;
			holder.title = (TextView) convertView
					.findViewById(R.id.leftmenuitemtitle);
			holder.indicator = (ImageView) convertView
					.findViewById(R.id.indicator);

			holder.signal_view = convertView
					.findViewById(R.id.signal_view);

			convertView.setTag(holder);

		}
		else{
			holder =(ViewHolder)convertView.getTag();
		}
		holder.signal_view.setVisibility(View.INVISIBLE);
		
		MenuModel menuItem = (MenuModel)this.getChild(groupPosition, childPosition);
		
		holder.title.setText(  menuItem.getTitle());
		holder.title.setTextColor(Color.parseColor(getSettingMenuTextColor()));
		// 35 px of left padding indents each child under its group.
		holder.title.setPadding(35, 0, 0, 0);

		holder.indicator.setVisibility(View.GONE);

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		
		return true;
	}
	/**
	 * Returns the app's default preferences file, which holds both menu color keys below.
	 */
	private SharedPreferences getDefaultPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }


    public static final String PROPERTY_Setting_MenuBackgroundColor = "Setting_MenuBackgroundColor";
    /**
     * Returns the stored menu background color, or "#ececec" when the key is absent.
     */
    protected String getSettingMenuBGColor() {

        final SharedPreferences prefs = getDefaultPreferences( context);
        String color = prefs.getString(PROPERTY_Setting_MenuBackgroundColor, "#ececec");

        return color;
    }

    public static final String PROPERTY_Setting_MenuTextColor = "Setting_MenuTextColor";
    /**
     * Returns the stored menu text color, or "#000000" when the key is absent; both row builders
     * call it on every bind.
     */
    protected String getSettingMenuTextColor() {

        final SharedPreferences prefs = getDefaultPreferences( context);
        String color = prefs.getString(PROPERTY_Setting_MenuTextColor, "#000000");

        return color;
    }



}
