/*
 * Shows a custom menu link in a WebView, with the url and title kept in the fragment arguments.
 * initial() loads the url with JavaScript enabled. It also registers a scroll listener that hides
 * the action bar once the page scrolls past the bar's height and shows it again on the way back.
 * onDestroyView removes that listener.
 */
package com.solrirex.fragment;

import android.app.ActionBar;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.solrirex.adapter.BookmarksAdapter;
import com.solrirex.delegate.NewFeedDelegate;
import com.solrirex.model.GeneralModel;

import java.util.List;

import vn.welralor.app.R;

public class FeedLinkWebFragment extends FeedGeneralFragment {

    protected String title;
    protected NewFeedDelegate delegate;

    protected List<GeneralModel> listData;
    protected BookmarksAdapter adapter;
    protected ListView listView;

    protected ProgressBar indicator_loading_feed;

    protected Boolean loadingMore = false;

    protected WebView webview;

    protected String url;

    public FeedLinkWebFragment() {
    }

    /**
     * The url and title are also put into the arguments Bundle, which onCreateView reads back.
     */
    public FeedLinkWebFragment(String url, String title) {
        this.url = url;
        this.title = title;
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("title", title);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        url = getArguments().getString("url");
        title = getArguments().getString("title");
        contentView = inflater.inflate(R.layout.feed_linkweb_fragment,null);

        return contentView;
    }

    // action bar height
    private float mActionBarHeight;
    // action bar
    private ActionBar mActionbar;
    private boolean mIsShowActionBar;
    private ViewTreeObserver.OnScrollChangedListener scrollChanged;
    @Override
    protected void initial(){
        super.initial();

        // init action bar scroll
        mIsShowActionBar = true;
        mActionbar = getActivity().getActionBar();
        // Reads the theme's action bar height. getDimension falls back to 0 if the attribute is
        // missing, and recycle releases the TypedArray.
        TypedArray values = getActivity().getTheme().obtainStyledAttributes(new int[] {android.R.attr.actionBarSize});
        mActionBarHeight = values.getDimension(0,0);
        values.recycle();

        webview = (WebView)contentView.findViewById(R.id.webViewLink);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.loadUrl(url);

        // Hide and show actionbar
        webview.getViewTreeObserver().addOnScrollChangedListener(scrollChanged = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Looks up the same WebView as the webview field through contentView.
                WebView mWebView = (WebView) contentView.findViewById(R.id.webViewLink);
                float y = mWebView.getScrollY();

                // With an action bar height of 56, scrollY 57 hides the bar and scrollY 56 shows
                // it again. The flag stops repeated calls.
                if(y > mActionBarHeight && mIsShowActionBar){
                    mActionbar.hide();
                    mIsShowActionBar = false;
                }else if(y<=mActionBarHeight && mIsShowActionBar == false){
                    mActionbar.show();
                    mIsShowActionBar = true;
                }
            }
        });
    }

    @Override
    protected void execution(){
        super.execution();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroyView() {
        // Removed before super.onDestroyView so the listener, which refers to contentView and
        // mActionbar, stays registered no longer than this view.
        webview.getViewTreeObserver().removeOnScrollChangedListener(scrollChanged);
        super.onDestroyView();
    }
}
