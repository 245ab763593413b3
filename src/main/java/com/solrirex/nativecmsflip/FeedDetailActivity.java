/*
 * Shows posts as swipeable detail pages, opened either with a list of posts in the intent or, when
 * launched by a push, with one post id that is fetched from the server first. onCreate sets up the
 * data provider and parsers, applies colors stored in the default SharedPreferences, then
 * CheckStartIntentByPush chooses the path. Both paths end in initial() and then execution(), which
 * trim the list, build the adapter and configure the pager and action bar. A font-size seek bar
 * saves its value to preferences and forwards it through mCallBack to the most recently attached
 * fragment. Page changes update currentFeed and currentIndex, which the share action and comment
 * request read.
 */
package com.solrirex.nativecmsflip;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.ShareActionProvider;
import android.widget.TextView;

import com.solrirex.dataprovider.DataProvider;
import com.solrirex.dataprovider.DataType;
import com.solrirex.dataprovider.DatabaseHandler;
import com.solrirex.fragment.FeedDetailFragment;
import com.solrirex.model.FeedModel;
import com.solrirex.model.GeneralModel;
import com.solrirex.parser.GeneralParser;
import com.solrirex.provider.StringUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.solrirex.provider.Utils;
import com.solrirex.ui.CustomViewPager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

import vn.welralor.app.R;

public class FeedDetailActivity extends Activity {
	protected FeedModel currentFeed;
	/**
	 * Upper bound on pages kept when the list is longer. It is static and public, so a change
	 * affects every instance of this activity.
	 */
	public static int sizeMaxPage=5;
	
	
	/**
	 * Posts backing the pager. On the push path it starts empty and receives the fetched post.
	 * initial() may replace it with a trimmed copy.
	 */
	protected List<FeedModel> ldata;
	protected ScreenSlidePagerAdapter adapter;
	
	protected CustomViewPager feed_detail_pager;
	protected ShareActionProvider mShareActionProvider;
	protected String title;
	/**
	 * Position of the shown page. It is read from the "index" extra, reset to 0 when the list is
	 * trimmed, and updated on every page change.
	 */
	protected int currentIndex;
	
	protected GeneralParser parser;
	protected GeneralParser parserPost;
	public DataProvider dataProvider;
	
	protected List<GeneralModel> listCommentData;
	
	// Made here, not in initial(): on a restore the fragments register their WebViews before a
	// push-opened post has been fetched and initial() has run.
	public List<WebView> listWebView = new ArrayList<WebView>();
	/**
	 * Recreated by each initial() call. The adapter appends every fragment it creates.
	 */
	public List<FeedDetailFragment> listFragmentDetail;
	
	protected DatabaseHandler sqlite;
	protected Menu actionbarMenu;
	
	public static final String PROPERTY_Setting_ColorIcon = "Setting_ColorIcon";
	public static final String PROPERTY_Setting_FontSize = "Setting_Setting_FontSize";
	public static final String PROPERTY_Setting_GoogleAnalyticId = "GoogleAnalyticId";
	public static final String PROPERTY_Setting_NavigationColor= "Setting_NavigationColor";
	public static final String PROPERTY_Setting_NavigationTitleColor= "Setting_NavigationTitleColor";
	/**
	 * Read once in onCreate. updateCommentCount compares it with "white".
	 */
	String colorIcon;
	/**
	 * Every fragment attached to this activity must implement this, or onAttachFragment throws.
	 */
	public interface  FeedDetailActivityCallbacks{
	    	public void onAdjustSizeFont(int textsize);
     }
	/**
	 * Reassigned on each fragment attach, so the seek bar always talks to the last fragment
	 * attached.
	 */
	public FeedDetailActivityCallbacks mCallBack;
	
	public ProgressBar progessBarGetPostByIdPost;
	LayerDrawable iconCommentCount;
	public SeekBar skbarFontsize;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dataProvider = new DataProvider(this);
		parser = GeneralParser.createInstance(DataType.Type.Comment);
		parserPost = GeneralParser.createInstance(DataType.Type.Post);
		listCommentData = new ArrayList<GeneralModel>();
		this.setContentView(R.layout.feed_detail_activity);
		progessBarGetPostByIdPost	=	(ProgressBar) findViewById(R.id.progressBarLoadPostByPost);
		getColorNav();
		colorIcon=	getColorIcon(this);
		// Runs last because the push path immediately uses dataProvider, parserPost and the
		// progress bar set above.
		CheckStartIntentByPush();
	}
    
	public void CheckStartIntentByPush()
    {
		// The extras bundle must exist, and "title" must be non-null on both paths because
		// toString() is called on it. Only the exact string "yes" selects the push path; a missing
		// value falls to the list path.
		String CheckStartIntent=getIntent().getExtras().getString("starintentbypush");
		if(CheckStartIntent!=null && CheckStartIntent.equals("yes")){	
			currentIndex = getIntent().getExtras().getInt("index");
		    ldata = new ArrayList<FeedModel>();
		    title = getIntent().getExtras().getString("title").toString();
    		//get value extras post id
    		String idPostGet = getIntent().getExtras().getString("idpost").toString();
    		//call getpostbyid
    		currentFeed	=	new FeedModel();
    		currentFeed.setId(idPostGet);
    		// The request is asynchronous. initial() and execution() run only from
    		// handlerGetPostByPost, after the post arrives.
    		dataProvider.getPostByPostId(idPostGet,handlerGetPostByPost);				
    	
		} else {
			currentIndex = getIntent().getExtras().getInt("index");
		    // On the list path the posts arrive parcelled under "lmodel" and the pager is built at
		    // once.
		    ldata = getIntent().getParcelableArrayListExtra("lmodel");
		    title = getIntent().getExtras().getString("title").toString();
		    initial();
		    execution();
		}
	}
    AsyncHttpResponseHandler handlerGetcomment = new AsyncHttpResponseHandler()
    {
       @Override
       public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
       {
            // Decodes the body with the platform default charset. The parsed comments replace the
            // previous ones before the badge is refreshed.
            String result = new String(responseBody);
            listCommentData.clear();
			listCommentData.addAll(parser.parseData(result));
			updateCommentCount();

       }
       @Override
	   public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
       {
            	
		
       }
       @Override
       public void onFinish()
       {
       
       }
    };
    AsyncHttpResponseHandler handlerGetPostByPost = new AsyncHttpResponseHandler()
    {
    	@Override
    	public void onStart(){
    		// The bar is hidden once the request is answered. On failure or an empty result no
    		// pager is set up.
    		progessBarGetPostByIdPost.setVisibility(View.VISIBLE);
    	}
    	@Override
    	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
    	{
    		String result = new String(responseBody);
    		List<GeneralModel> newData = parserPost.parseData(result);
    		progessBarGetPostByIdPost.setVisibility(View.GONE);
    		// Only the first parsed model is used, cast to FeedModel and appended to the list.
    		if(newData!=null && newData.size()!=0){
    			ldata.add((FeedModel) newData.get(0));
    			initial();
    			execution();
    		}
    	}
    	@Override
    	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
    	{
    		progessBarGetPostByIdPost.setVisibility(View.GONE);
    	}
    	@Override
    	public void onFinish()
    	{
    		
    	}
    };
    @Override
	public void onAttachFragment (Fragment fragment) {
 		 try
 	        {
 	            // A fragment that does not implement the callback makes the activity throw a
 	            // ClassCastException with this message.
 	            mCallBack = (FeedDetailActivityCallbacks) fragment;
 	        }
 	        catch (ClassCastException e)
 	        {
 	            throw new ClassCastException("Fragment must implement FeedDetailActivityCallbacks.");
 	        }   
 		super.onAttachFragment(fragment);
	}
	private void initial(){ 
		
		 listFragmentDetail=	new ArrayList<FeedDetailFragment>();
		feed_detail_pager	=	(CustomViewPager) findViewById(R.id.feed_detail_pager);
		skbarFontsize=(SeekBar) findViewById(R.id.seekBarAdjustSizeFont);
		
		final int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		// From KitKat the seek bar is pushed below the padding, status bar and action bar so it is
		// not hidden behind them.
		if (currentapiVersion >= android.os.Build.VERSION_CODES.KITKAT){
		final Resources r = getResources();
		 int px=(int)r.getDimension(R.dimen.padding_materio);
		 int statusbar_heigh=StringUtils.getStatusBarHeight(this);
		 int actionbar_heigh=StringUtils.getActionbarHeight(this);
		 
		 // The top margin is the sum of the three heights, e.g. padding 16 px + status bar 24 px +
		 // action bar 56 px = 96 px.
		 int topmostListView=px+statusbar_heigh+actionbar_heigh;

		DisplayMetrics metrics = getResources().getDisplayMetrics();
	    // 37 dp converted to pixels: at density 2.0 that is 74 px.
	    int heightSeekbar =(int) (37 * metrics.density);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,heightSeekbar);
		lp.setMargins(0, topmostListView, 0, 0);skbarFontsize.setLayoutParams(lp);
		
		}
		
		 int storedFontSize = getSettingFontSize(this);
		 
		// -1 is the default returned when no size was stored, so the seek bar then keeps its
		// layout value.
		if(storedFontSize!=-1){
			skbarFontsize.setProgress(storedFontSize);
		}
		skbarFontsize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() { 
	        @Override  
	        public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {  
	           
	        }	    
	        @Override
	        public void onStartTrackingTouch(SeekBar seekBar) {   
	        }   
	        @Override
	        public void onStopTrackingTouch(SeekBar seekBar) { 
	       	        
	        	// Saved and forwarded only when the drag ends, since onProgressChanged does
	        	// nothing. This gives one write per gesture.
	        	storeSettingFontSize(FeedDetailActivity.this,seekBar.getProgress());
	        	mCallBack.onAdjustSizeFont(seekBar.getProgress());
	        }
	    });
		
		// ldataGet is a copy of ldata, so the list passed in the intent stays whole for a
		// re-created activity, which trims it again from the same index. First the posts before
		// currentIndex are dropped, then the tail is cut to sizeMaxPage. For example, 20 posts at
		// index 3 lose 3 from the front and 12 from the end, leaving 5. 12 posts at index 7 lose 7,
		// leaving 5. Either way the selected post becomes index 0.
		if(ldata.size()>sizeMaxPage){
			List<FeedModel>ldataGet=new ArrayList<FeedModel>(ldata);
			
			for(int i=0;i<currentIndex;i++){
				ldataGet.remove(0);
			}
		
			
			if(ldataGet.size()>sizeMaxPage){
				int deltaDecrease=ldataGet.size()-sizeMaxPage;
				
				for(int i=1;i<=deltaDecrease;i++){
					ldataGet.remove(ldataGet.size()-1);
				}
			}
				currentIndex=0;
				ldata=ldataGet;
			}
		  // With an empty list, currentFeed stays unchanged, no view count or analytics is sent,
		  // and the adapter still gets zero pages.
		  if(ldata.size()>0){
				currentFeed = ldata.get(currentIndex);
				//===UPDATE COUNT===
				dataProvider.getUpdateViewPost(handlerUpdateViewPost,currentFeed.getId());
				String GA_PROPERTY_ID=getSettingGoogleAnalyticId(this);
				// Analytics runs only when a non-empty id is stored. It sends a screen hit, then
				// an event labelled with the post title.
				if(!GA_PROPERTY_ID.isEmpty()){
					Tracker tracker = GoogleAnalytics.getInstance(this).getTracker( GA_PROPERTY_ID);
				    HashMap<String,String> hitParameters = new HashMap<String,String>();
				    hitParameters.put("&t", "Main Screen");
				    hitParameters.put("&cd", "Main Screen");
				    tracker.send(hitParameters);
				    tracker.send(MapBuilder
				        .createEvent(
				            "Android - User action",     
				            "Click a post", 
				             currentFeed.getTitle(),
				            null)
				           .build()); 
				}
			
		 }
		// The adapter shares this list object, so pager positions index directly into ldata.
		adapter = new ScreenSlidePagerAdapter(getFragmentManager(), ldata);
		sqlite = new DatabaseHandler(this);
	}
	
	
	private void execution(){
		feed_detail_pager.setAdapter(adapter);
		// false jumps without animation. After trimming, currentIndex is 0.
		feed_detail_pager.setCurrentItem(currentIndex,false);
		// Keeps one page on each side of the current one alive.
		feed_detail_pager.setOffscreenPageLimit(1);
		feed_detail_pager.setOnPageChangeListener(onpagechange);
		int colorIconId;
		// Any stored value other than "black" gives the white back icon.
		if(getColorIcon(this).equals("black"))
		{
			colorIconId=R.drawable.ic_detail_feed_back;
		} else {
			colorIconId=R.drawable.ic_detail_feed_back_white;
		}
		
		getActionBar().setIcon(colorIconId);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setTitle(title);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);tintManager.setNavigationBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.statusbar_bg);	
		tintManager.setNavigationBarTintResource(R.color.actionbar_bg);
		
	}
	
	
	ViewPager.OnPageChangeListener onpagechange = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int arg0) {
			// Valid because the adapter and this listener read the same list.
			currentFeed = ldata.get(arg0);
			currentIndex = arg0;
			// Triggers onCreateOptionsMenu again, so the menu is rebuilt for the new page.
			invalidateOptionsMenu();
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
			
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
	};
	
	/**
	 * Replaces the provider and comment parser, then requests comments for currentFeed; results
	 * arrive in handlerGetcomment.
	 */
	private void getComment(){
		dataProvider = new DataProvider(this);
		parser = GeneralParser.createInstance(DataType.Type.Comment);
		dataProvider.getComment(currentFeed.getId(), handlerGetcomment);
	}
	public void updateCommentCount(){
		
		// An empty or null list leaves the badge untouched. White icons get white count text, and
		// anything else gets black.
		if(listCommentData !=null && listCommentData.size()>0)
		{	
			int ColorTextCountComment;
			if(colorIcon.equals("white")){
				ColorTextCountComment=Color.WHITE;
			} else {
				ColorTextCountComment=Color.BLACK;
			}
			
			Utils.setBadgeCount(FeedDetailActivity.this, iconCommentCount, listCommentData.size(), ColorTextCountComment);
			
		}
		
	}
	
	/**
	 * FragmentPagerAdapter asks getItem only for pages whose fragment is not already in the
	 * fragment manager, so each created fragment is cached once.
	 */
	private class ScreenSlidePagerAdapter extends FragmentPagerAdapter {
		protected List<FeedModel> ldata;
		
		public ScreenSlidePagerAdapter(FragmentManager fm, List<FeedModel> data) {
			super(fm);
			ldata = data;
		}
		@Override
		public Fragment getItem(int position) {
			FeedModel m = ldata.get(position);
			// Each page gets its post model and this activity through the fragment's constructor.
			FeedDetailFragment fragment = new FeedDetailFragment(m,FeedDetailActivity.this);
			listFragmentDetail.add(fragment);//cache the created fragments
			return fragment;
		}
		@Override
		public int getCount() {
			return ldata.size();
		}
	}
	
	
	AsyncHttpResponseHandler handlerUpdateViewPost = new AsyncHttpResponseHandler() {
		
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			
		}
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			// Only failure is logged; a successful view-count update needs no action.
			Log.d(getClass().toString(), "fail");
		}
	};
	
	
	@Override
	public boolean onMenuItemSelected (int featureId, MenuItem item){
		// Every branch, including unknown ids, returns true, so the selection is always reported
		// as handled.
		int itemId = item.getItemId(); 
		switch(itemId){
		
		case android.R.id.home:
			onBackPressed();
			break;
			
		case R.id.action_adjustsizefont:
			if(skbarFontsize.getVisibility()==View.VISIBLE)
			{
				skbarFontsize.setVisibility(View.GONE);
				Log.d("seekbar", "gone");
			} else {
				skbarFontsize.setVisibility(View.VISIBLE);
			}
			
			break;
		case R.id.action_share:
			
			// Shares the current post's URL as plain text by starting the send intent directly,
			// without going through mShareActionProvider.
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_TEXT,
					currentFeed.getUrl());
			sendIntent.setType("text/plain");
			startActivity(sendIntent);
			
			break;
		}
		
		return true;
	}
	   
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.feed_detail, menu);
		     
		MenuItem item = menu.findItem(R.id.action_share);
    	// Kept so setShareIntent can update the provider later.
    	mShareActionProvider = (ShareActionProvider) item.getActionProvider();
    	String colorIcon=getColorIcon(this);
    	actionbarMenu=menu;
    	MenuItem adjustSizeGet=menu.findItem(R.id.action_adjustsizefont);
	    MenuItem itemShareGet=menu.findItem(R.id.action_share);
    	// Only "white" swaps in the white icons; otherwise the icons from the menu resource stay.
    	if(colorIcon.equals("white")){
    	    adjustSizeGet.setIcon(R.drawable.ic_action_resize_text_white);
    	    itemShareGet.setIcon(R.drawable.ic_action_share_white);
    	     
	    }
		
		return super.onCreateOptionsMenu(menu);
	}
	

	// Call to update the share intent
	protected void setShareIntent(Intent shareIntent) {
		if (mShareActionProvider != null) {
			mShareActionProvider.setShareIntent(shareIntent);
		}
	}
	
	public  void getColorNav(){
		// The string "null" is the stored default meaning unset. Color.parseColor throws
		// IllegalArgumentException on a value it cannot parse.
		if(!getSettingNavigationColor(this).equals("null")){
			String nc=getSettingNavigationColor(this);
			
		        getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(nc)));
		}
		if(!getSettingNavigationTitleColor(this).equals("null")){
			String nc=getSettingNavigationTitleColor(this);
			 // Looks up the platform's action bar title view by resource name. The result is 0
			 // when no such id exists, and then the title color is skipped.
			 int actionBarTitleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
		        if ( actionBarTitleId > 0 ) {
		            TextView title = (TextView) findViewById(actionBarTitleId);
		                title.setTextColor(Color.parseColor(nc));
		     
		        }
		}
		
	}
 
	private SharedPreferences getDefaultPreferences(Context context) {
		// The context argument is unused; preferences always come from this activity.
		return PreferenceManager.getDefaultSharedPreferences(this);
	}
	protected  String getSettingNavigationColor(FeedDetailActivity mainActivity) {
		
		String setting = getDefaultPreferences(this).getString(
				PROPERTY_Setting_NavigationColor, "null");
		return setting;
	}
	
	protected String getSettingNavigationTitleColor(FeedDetailActivity mainActivity) {
		
		String setting = getDefaultPreferences(this).getString(
				PROPERTY_Setting_NavigationTitleColor, "null");
		return setting;
	}
	

	protected  void storeSettingFontSize(FeedDetailActivity mainActivity,int size) {
		final SharedPreferences prefs = getDefaultPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(PROPERTY_Setting_FontSize,size);
		// commit() writes synchronously on the calling thread here, which is the UI thread from
		// the seek bar listener.
		editor.commit();

	}

	protected int getSettingFontSize(FeedDetailActivity mainActivity) {
		
		int setting = getDefaultPreferences(this).getInt(
				PROPERTY_Setting_FontSize, -1);
		return setting;
	}
	protected  String getSettingGoogleAnalyticId(FeedDetailActivity mainActivity) {	
		// An empty default turns analytics off in initial().
		String val = getDefaultPreferences(this).getString(PROPERTY_Setting_GoogleAnalyticId, "");
		return val;
	}
	protected String getColorIcon(FeedDetailActivity mainActivity) {
		// "black" is the default when no icon color was stored.
		String val = getDefaultPreferences(this).getString(PROPERTY_Setting_ColorIcon, "black");
		return val;
	}
	
}
