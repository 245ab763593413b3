/*
 * Home feed page: a header banner above a grid of posts, filled page by page through
 * DataProvider.getHomeData and one shared AsyncHttpResponseHandler. The first post of the first
 * page becomes headModel and is shown in the header, and the rest go into listData behind the
 * adapter. Loads start from execution(), from scrolling to the end, from the refresh button after
 * a 2 second delay, and from pull-to-refresh, which clears the list first. loadingMore stops loads
 * from overlapping. The scroll listener hides and shows the action bar and allows pulling only at
 * the very top. Clicks open FeedDetailActivity with a list of FeedModel objects and a start index.
 */
package com.solrirex.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrirex.adapter.HomeGridAdapter;
import com.solrirex.appInterface.ViewPagerEventInteface;
import com.solrirex.dataprovider.DataType;
import com.solrirex.delegate.NewFeedDelegate;
import com.solrirex.model.FeedModel;
import com.solrirex.model.GeneralModel;
import com.solrirex.nativecmsflip.FeedDetailActivity;
import com.solrirex.parser.GeneralParser;
import com.solrirex.provider.StringUtils;
import com.solrirex.ui.HeadGridView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

import vn.welralor.app.R;

public class FeedHomeFragment extends FeedGeneralFragment implements OnRefreshListener {

    /**
     * Used by hitemClick both as the size at which a list counts as large and as the cap on how
     * many posts after the clicked one are sent.
     */
    public static int sizeMaxPage = 5;
    
    protected HomeGridAdapter adapter;
    protected HeadGridView listView;

    private ActionBar mActionbar;
    private boolean mIsShowActionBar;
    /** The parent {@link View}. */
    private PullToRefreshLayout mPullToRefreshLayout;
    protected String title;
    protected List<GeneralModel> listData;

    protected ProgressBar indicator_loading_feed;
    protected ImageButton indicator_refresh_feed;

    /**
     * Set by getFeed and cleared by the handler's success and failure callbacks, or by getFeed
     * itself when no request starts.
     */
    protected Boolean loadingMore = false;
    protected Boolean feature;

    // delegate
    protected NewFeedDelegate delegate;

    protected int colorFocus, colorNormal, colorTextNormal, colorTextFocus;

    /**
     * Top padding set by fitListView, or 0 below KitKat. onScroll compares the first child's top
     * with it to tell whether the grid is fully scrolled up.
     */
    protected int topmostListView;

    protected View header;
    public FeedHomeFragment() {
    }

    /**
     * id and title also go into the arguments Bundle so onCreateView can read them back. delegate
     * is only held in the field.
     */
    public FeedHomeFragment(String fragmentId, String title, NewFeedDelegate delegate) {
        this.delegate = delegate;
        this.id = fragmentId;
        this.title = title;
        Bundle args = new Bundle();
        args.putString("id", fragmentId);
        args.putString("title", title);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        id = getArguments().getString("id");
        title = getArguments().getString("title");

        contentView = inflater.inflate(R.layout.feed_home_fragment, null);

        // The header is inflated with the page but stays hidden until the first successful
        // response fills it.
        header = inflater.inflate(R.layout.home_header, null);
        header.setVisibility(View.GONE);
        return contentView;
    }

    /**
     * This field hides the base class field of the same name. onAttach below sets this one, and
     * super.onAttach sets the base one to the same activity.
     */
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


    @Override
    protected void initial(){
        super.initial();

        // init action bar scroll
        mIsShowActionBar = true;
        mActionbar = getActivity().getActionBar();

        colorFocus = Color.rgb(240,240,240);
        colorNormal = Color.WHITE;
        colorTextNormal = Color.BLACK;
        colorTextFocus = Color.parseColor("#f47d3c");

        feature = true;

        homeimgbanner = (ImageView)header.findViewById(R.id.home_img_banner);
        hometitlebanner = (TextView) header.findViewById(R.id.home_title_banner);
        homedatebanner = (TextView) header.findViewById(R.id.home_date_banner);

        listData = new ArrayList<GeneralModel>();
        // Every later change to listData is followed by adapter.notifyDataSetChanged().
        adapter = new HomeGridAdapter(listData);

        listView = (HeadGridView)contentView.findViewById(R.id.list_feed);
        indicator_loading_feed = (ProgressBar)contentView.findViewById(R.id.indicator_loading_feed);
        indicator_refresh_feed = (ImageButton)contentView.findViewById(R.id.indicator_refresh_feed);

        // onSuccess replaces this with a Post parser before parsing.
        parser = GeneralParser.createInstance(DataType.Type.Home);

        mPullToRefreshLayout = (PullToRefreshLayout) contentView.findViewById(R.id.ptr_layout);
    }


    @Override
    protected void execution(){
        super.execution();

        // set pull to refresh layout
        ActionBarPullToRefresh.from(getActivity())
                .theseChildrenArePullable(new View[]{listView})
                .listener(this)
                .setup(mPullToRefreshLayout);

        listView.setOnItemClickListener(hitemClick);
        listView.setOnScrollListener(scrollListener);

        // Posted to the main message queue, so the header is added after execution() returns, and
        // so after setAdapter below.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                listView.addHeaderView(header);
            }
        });

        //init typeface
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Roboto-Bold.ttf");
        hometitlebanner.setTypeface(tf);
        Typeface tf2 = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Roboto-Thin.ttf");
        homedatebanner.setTypeface(tf2);

        // The header opens the detail screen with headModel first and then every loaded post, with
        // index 0 pointing at the head.
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // go detail post
                Intent intent = new Intent(contentView.getContext(), FeedDetailActivity.class);
                ArrayList<FeedModel> lmodeldata = new ArrayList<FeedModel>();
                lmodeldata.add(headModel);
                for(int i=0; i<listData.size(); i++){
                    lmodeldata.add((FeedModel)listData.get(i));
                }

                intent.putExtra("lmodel", lmodeldata);
                intent.putExtra("index",0);
                intent.putExtra("title",title);

                contentView.getContext().startActivity(intent);

                // set animation for next activity
                if(getActivity() != null)
                    getActivity().overridePendingTransition(R.anim.slide_left_in,R.anim.slide_left_out);
            }
        });
        listView.setAdapter(adapter);

        fitListView();

        indicator_refresh_feed.setOnClickListener(refreshClick);
        // The spinner shows until the first load ends. The refresh button only appears if that
        // load leaves the list empty.
        indicator_loading_feed.setVisibility(View.VISIBLE);
        indicator_refresh_feed.setVisibility(View.GONE);

        // parser to get Data
        getFeed();
    }

    /**
     * From KitKat up, pads the grid so its content starts below the status bar and action bar.
     * Bottom padding adds the navigation bar height unless the device has a permanent menu key.
     * For example, px 8, status bar 24 and action bar 48 give topmostListView 80.
     */
    private void fitListView() {
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        boolean hasMenuKey = ViewConfiguration.get(contentView.getContext()).hasPermanentMenuKey();

        if (currentapiVersion >= Build.VERSION_CODES.KITKAT){
            // always use padding at top
            int px = (int) getResources().getDimension(R.dimen.padding_materio);
            int statusbar_heigh = StringUtils.getStatusBarHeight(getActivity());
            int actionbar_heigh = StringUtils.getActionbarHeight(getActivity());

            // set padding
            topmostListView = px + statusbar_heigh + actionbar_heigh;
            listView.setPadding(px,topmostListView,px,(hasMenuKey ? 0 : StringUtils.getNavigationBarHeigh(getActivity()))+px);
        }
    }

    // on change orientation phone
    @Override
    public void onConfigurationChanged(final Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        // Bar heights can differ after rotation, so the padding and topmostListView are
        // recomputed.
        fitListView();

        // notify adapter to calculate again and fit screen
        adapter.notifyDataSetChanged();
        listView.invalidateViews();
    }

    /**
     * Methods execution and initial
     */
    public void getFeed(){
        // Blocks onScroll from starting another load until this one has come back or failed.
        loadingMore = true;

        // The offset counts posts already received, including the head kept outside listData. For
        // example, a first page of 10 leaves 9 in listData, so the next offset is 10.
        int offset = 0;

        if(listData.size()>0)
            offset = listData.size()+1;

        Log.d(this.getClass().toString(), "getFeedHomewith size : " + offset);

        // load data for this
        if(!dataProvider.getHomeData(handler, offset)){

            // The request did not start. With nothing shown yet, the spinner is swapped for the
            // refresh button; a pull-to-refresh ends here.
            loadingMore = false;
            // Calling onFinish directly also stops the pull-to-refresh animation and releases the
            // pager, as a finished request would.
            handler.onFinish();
            if(listData.size() == 0){
                // show refresh button instead of loading indicator
                indicator_loading_feed.setVisibility(View.GONE);
                indicator_refresh_feed.setVisibility(View.VISIBLE);
            }
        }
    }

    public void loadDataFail(){

    }

    /**
     * Called from onFinish after success or failure. It hides the spinner only once there are
     * posts to show.
     */
    public void loadDataSuccess(){
        if(listData.size() > 0){
            indicator_loading_feed.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        }
    }

    /*
        UI layout on Flow Fragment
     */
    protected TextView hometitlebanner;
    protected TextView homedatebanner;
    protected ImageView homeimgbanner;

    /*
        Data on Flow Fragment
     */
    protected FeedModel headModel;

    AdapterView.OnItemClickListener hitemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(final AdapterView<?> parent, View view, final int position, long rowId) {
            // go detail post
            Intent intent = new Intent(contentView.getContext(), FeedDetailActivity.class);
            // The list always starts with headModel, so the detail index is shifted by one.
            ArrayList<FeedModel> lmodeldata = new ArrayList<FeedModel>();
            lmodeldata.add(headModel);

            int indexPos = position;
            // Large lists send the head, the clicked post and the posts after it, and index 1
            // points at the clicked post. With 10 posts and position 3, countRestPerRow is 6,
            // countCopy is 5, and posts 4 to 8 are added, giving 7 entries. Small lists send
            // everything, and index position+1 skips the head.
            if(listData.size() > sizeMaxPage){
                lmodeldata.add((FeedModel)listData.get(position));
                if(position < listData.size()){
                    int countRestPerRow = listData.size()-1-position;
                    int countCopy = countRestPerRow >= sizeMaxPage ? sizeMaxPage : countRestPerRow;
                    for(int i=position+1;i<=position+countCopy;i++){
                        lmodeldata.add((FeedModel)listData.get(i));
                    }
                }

                indexPos = 0;
            }else{
                for(int i=0; i<listData.size(); i++){
                    lmodeldata.add((FeedModel)listData.get(i));
                }
            }

            intent.putExtra("lmodel", lmodeldata);
            intent.putExtra("index",indexPos+1);
            intent.putExtra("title",title);

            contentView.getContext().startActivity(intent);

            // set animation for next activity
            if(getActivity() != null)
                getActivity().overridePendingTransition(R.anim.slide_left_in,R.anim.slide_left_out);
        }
    };

    /**
     * Swaps the refresh button for the spinner, then calls getFeed on the main thread 2000 ms
     * later.
     */
    View.OnClickListener refreshClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            indicator_loading_feed.setVisibility(View.VISIBLE);
            indicator_refresh_feed.setVisibility(View.GONE);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getFeed();
                }
            }, 2000);
        }
    };

    // list item click
    AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
            GeneralModel item = (GeneralModel) parent.getAdapter().getItem(position);

            // go detail post
            Intent intent = new Intent(contentView.getContext(), FeedDetailActivity.class);
            intent.putExtra("model", item);
            intent.putExtra("title",title);

            contentView.getContext().startActivity(intent);

            // set animation for next activity
            if(getActivity() != null)
                getActivity().overridePendingTransition(R.anim.slide_left_in,R.anim.slide_left_out);
        }
    };

    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // mIsShowActionBar makes hide and show run once per change rather than on every scroll
            // event.
            if(firstVisibleItem > 0 && mIsShowActionBar){
                mActionbar.hide();
                mIsShowActionBar = false;
            }else if(firstVisibleItem == 0 && mIsShowActionBar == false){
                mActionbar.show();
                mIsShowActionBar = true;
            }

            // Pulling is enabled only when the first child sits exactly at the top padding. While
            // firstVisibleItem is above 0, the enabled state is left as it was.
            if(firstVisibleItem == 0){
                //check fist view
                View v =  listView.getChildAt(0);
                //The top fo first visible view could be negative
                if(v != null){
                    int top = v.getTop();
                    if(top == topmostListView){
                        // at the very top, so pull to refresh is allowed
                        mPullToRefreshLayout.setEnabled(true);
                    }else{
                        mPullToRefreshLayout.setEnabled(false);
                    }
                }
            }

            // check load more or not
            int lastInScreen = firstVisibleItem + visibleItemCount;
            // With 0 as the first visible item, 6 visible and 6 in total, 6 == 6 starts a load. An
            // empty list or a load in progress blocks it.
            if ((lastInScreen == totalItemCount) && !(loadingMore) && listData.size()>0) {
                getFeed();
            }
        }
    };

    /*
        Async handler on Flow Fragment
     */

    AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

        @Override
        public void onStart() {
            Log.d(this.getClass().toString(), "getFeed start");
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              byte[] responseBody) {

            // Decoded with the platform default charset.
            String result = new String(responseBody);

            parser = GeneralParser.createInstance(DataType.Type.Post);

            List<GeneralModel> newData = parser.parseData(result);

            // Cleared before checking the result, so an empty page still lets later scrolling load
            // again.
            loadingMore = false;
            if(newData != null && newData.size()>0){
                // An empty listData means a first page, either at start or after a refresh. Its
                // first post moves to the header and is kept out of the grid.
                if(listData.size() == 0){
                    FeedModel mod = (FeedModel)newData.get(0);
                    headModel = mod;

                    // remove from array
                    newData.remove(0);

                    // first
                    hometitlebanner.setText(mod.getTitle());
                    homedatebanner.setText(mod.getDate());
                    header.setVisibility(View.VISIBLE);

                    // Shows the launcher icon while loading and on error, scaled to fill the
                    // banner with centre crop.
                    Picasso.with(contentView.getContext()).load(mod.getUrlImageThumb()).placeholder(R.drawable.ic_launcher)
                            .error(R.drawable.ic_launcher)
                            .fit().centerCrop().into(homeimgbanner);
                }

                listData.addAll(newData);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              byte[] responseBody, Throwable error) {
            loadingMore = false;
            // Only a failure with nothing loaded shows the refresh button. Later-page failures
            // leave the grid as it is.
            if(listData.size() == 0){
                indicator_loading_feed.setVisibility(View.GONE);
                indicator_refresh_feed.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onFinish(){
            // The library calls onFinish after both success and failure, so this cleanup runs
            // after every request.
            loadDataSuccess();

            // Runs after every request, not only pull-to-refresh.
            if(mPullToRefreshLayout != null){
                // stop refresh animation
                mPullToRefreshLayout.setRefreshComplete();
                // enable pager
                viewPagerCallback.onReleaseViewPager();
            }
        }

    };

    /**
     * Clearing listData makes getFeed use offset 0 and makes onSuccess treat the reply as a first
     * page, which rebuilds the header.
     */
    @Override
    public void onRefreshStarted(View view) {
        // freeze pager while refreshing
        viewPagerCallback.onFreezeViewPager();

        // reload data from the first page
        listData.clear();
        adapter.notifyDataSetChanged();
        getFeed();
    }
}
