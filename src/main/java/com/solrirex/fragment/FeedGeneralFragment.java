/*
 * Base class for feed pages, with two static factories that pick a concrete subclass from a feed
 * id. When the activity is created it calls initial() and then execution(). Subclasses override
 * both hooks and must set contentView in onCreateView first, because initial() builds the
 * DataProvider from contentView's context. onAttach requires the hosting activity to implement
 * ViewPagerEventInteface.
 */
package com.solrirex.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

import com.solrirex.appInterface.ViewPagerEventInteface;
import com.solrirex.dataprovider.DataProvider;
import com.solrirex.dataprovider.DataType;
import com.solrirex.delegate.NewFeedDelegate;
import com.solrirex.model.GeneralModel;
import com.solrirex.model.MenuModel;
import com.solrirex.parser.GeneralParser;

import java.util.List;

public class FeedGeneralFragment extends Fragment{

    protected String id;

    protected View contentView;

    protected GeneralParser parser;

    // dataprovider interface
    protected DataProvider dataProvider;


    /**
     * Bookmarks gets FeedBookmarksFragment. Any other type searches data as a two-level menu,
     * casting every entry and child to MenuModel. The first child whose id matches and whose
     * object is "custom" gives a FeedLinkWebFragment with that child's url. Otherwise the result
     * is a FeedNormalFragment.
     */
    public static FeedGeneralFragment createInstance(String id, String title, List<GeneralModel> data) {
        FeedGeneralFragment feedGeneralFragment;

        DataType.FeedType type = DataType.FeedType.valueOfID(id);

        switch (type){
            case Bookmarks:
                feedGeneralFragment = new FeedBookmarksFragment(id,title,null);
                break;
            default:
                Boolean flag = false;
                feedGeneralFragment = null;

                // The label lets the break leave both loops at the first custom match. A matching
                // id that is not "custom" does not stop the search.
                loop:
                for(int i=0; i<data.size();i++){
                    List<GeneralModel> listChilds = ((MenuModel)data.get(i)).getChilds();
                    for(int j=0; j<listChilds.size(); j++){
                        MenuModel item = (MenuModel) listChilds.get(j);
                        if(item.getID().equals(id)){
                            if(item.getObject().equals("custom")){
                                feedGeneralFragment = new FeedLinkWebFragment(item.getUrl(), title);
                                flag = true;
                                break loop;
                            }
                        }
                    }
                }

                // Still false when data is empty or nothing matched.
                if(flag == false){
                    feedGeneralFragment = new FeedNormalFragment(id, title, null);
                }

                break;
        }

        return feedGeneralFragment;
    }

    public static FeedGeneralFragment createInstance(String id, String title, NewFeedDelegate delegate) {
        FeedGeneralFragment feedGeneralFragment;

        // Only the exact id "-10" gets the home page. id must not be null, because equals is
        // called on it.
        if(id.equals("-10")){
            feedGeneralFragment = new FeedHomeFragment(id, title, delegate);
        }else{
            feedGeneralFragment = new FeedNormalFragment(id, title, delegate);
        }

        return feedGeneralFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);

        // execution() runs after initial() because subclasses use views and fields that initial()
        // looks up.
        initial();
        execution();
    }

    protected ViewPagerEventInteface viewPagerCallback;
    @Override
    public void onAttach(Activity activity) {
        try
        {
            viewPagerCallback = (ViewPagerEventInteface) activity;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException("Activity must implement ViewPagerEventInteface.");
        }
        super.onAttach(activity);
    }

    protected void initial(){
        // contentView must already be inflated, or this throws NullPointerException.
        dataProvider = new DataProvider(contentView.getContext());
    }

    protected void execution(){}
}
