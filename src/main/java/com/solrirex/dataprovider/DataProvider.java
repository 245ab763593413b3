/*
 * Builds request URLs against the server paths held in DataUtil and sends each one with a new
 * AsyncHttpClient. Responses reach the caller's handler asynchronously. Methods returning Boolean
 * first check connectivity through NetworkChecking. They return false without sending when
 * offline, and true once the request is queued; true says nothing about the server's answer. The
 * YQL location and weather methods skip that check, return nothing and swallow exceptions.
 * getResizeImage only builds a string. Each constructor call creates a DataUtil, which reads the
 * domain asset again.
 */
package com.solrirex.dataprovider;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.solrirex.model.GeneralModel;
import com.solrirex.model.UserModel;
import com.solrirex.provider.NetworkChecking;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.net.URLEncoder;

public class DataProvider {
	protected String TAG = "Server connections";
	protected Context ct;
	/**
	 * Holds the domain-prefixed base URLs, action names and parameter keys that every method here
	 * concatenates.
	 */
	public DataUtil datautil;

	public DataProvider(Context contxt) {
		this.ct = contxt;
		datautil = new DataUtil(contxt);
	}

	public Boolean getAllMenu(AsyncHttpResponseHandler responseHandler) {
		if (!NetworkChecking.checkConnection(ct)) {
			return false;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		// serviceURL ends in "myactionapi=", so appending the action name gives e.g. Domain +
		// "/wp-content/plugins/sapp/adapter.php?myactionapi=getallmenu".
		String urlgetAllMenu = datautil.serviceURL + datautil.getallmenu;
		Log.d("urlgetAllMenu", urlgetAllMenu);
		client.get(urlgetAllMenu, responseHandler);
		return true;
	}

	public Boolean getGoogleApi(AsyncHttpResponseHandler responseHandler) {
		if (!NetworkChecking.checkConnection(ct)) {
			return false;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		String urlgetGoogleApi = datautil.serviceURL + datautil.getgoogleapi;
		client.get(urlgetGoogleApi, responseHandler);
		return true;
	}

	public Boolean getFeed(String id, String offset, String typeget,
			AsyncHttpResponseHandler responseHandler) {
		if (!NetworkChecking.checkConnection(ct)) {
			return false;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		// The three arguments are appended as given, without encoding, so callers must pass
		// URL-safe values; e.g. id "5", offset "0" gives
		// "...getarticlebyidcate&idcate=5&offset=0&typeget=...".
		String urlgetFeed = datautil.serviceURL + datautil.getarticlebyidcate
				+ "&idcate=" + id + "&offset=" + offset + "&typeget=" + typeget;
		client.get(urlgetFeed, responseHandler);
		return true;
	}

	public Boolean login(String username, String pass,
			AsyncHttpResponseHandler responseHandler) {
		if (!NetworkChecking.checkConnection(ct)) {
			return false;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		// Login POSTs form fields myactionapi=loginuser, user_login and user_pass to the base
		// service URL.
		String postUrl = datautil.serviceURL;
		RequestParams postParams = new RequestParams();
		postParams.put(datautil.action, datautil.loginAction);
		postParams.put(datautil.username, username);
		postParams.put(datautil.userpass, pass);
		client.post(postUrl, postParams, responseHandler);
		return true;
	}

	public Boolean register(GeneralModel model,
			AsyncHttpResponseHandler responseHandler) {
		if (!NetworkChecking.checkConnection(ct)) {
			return false;
		}
		// The model passed in must be a UserModel, or this cast throws ClassCastException.
		UserModel user = (UserModel) model;
		AsyncHttpClient client = new AsyncHttpClient();
		String postUrl = datautil.serviceURL;
		RequestParams postParams = new RequestParams();
		postParams.put(datautil.action, datautil.registerAction);
		postParams.put(datautil.username, user.getUserName());
		postParams.put(datautil.userpass, user.getPass());
		postParams.put(datautil.useremail, user.getEmail());
		postParams.put(datautil.userurl, user.getUrl());
		client.post(postUrl, postParams, responseHandler);
		return true;
	}

	public Boolean getComment(String iD, AsyncHttpResponseHandler responseHandler) {
		if (!NetworkChecking.checkConnection(ct)) {
			return false;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		// The post id is appended raw after "&idpost=".
		String postUrl = datautil.serviceURL + datautil.getallcommentbyidpost + "&idpost=" + iD;
		client.get(postUrl, responseHandler);
		return true;
	}
	
	public Boolean postComment(String iD, String name, String email, String content, AsyncHttpResponseHandler responseHandler) {
		if (!NetworkChecking.checkConnection(ct)) {
			return false;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		String postUrl = datautil.serviceURL + datautil.addcomment + "&idpost=" + iD + "&authorname=" + Uri.encode(name) + 
				"&authoremail=" + Uri.encode(email) + "&content=" + Uri.encode(content);
		// The name, email and text are percent-encoded (UTF-8) above; this only escapes spaces left in
		// the rest of the URL.
		postUrl = postUrl.replaceAll(" ", "%20");
		// The comment is submitted as a GET request, with all fields in the query string.
		client.get(postUrl, responseHandler);
		return true;
	}

	/**
	 * Sends a YQL geo.placefinder reverse lookup; gflags="R" asks for reverse geocoding, and the
	 * text is written as "longitude,latitude" in that order.
	 */
	public void getwoeid(double longitude, double latitude,
			AsyncHttpResponseHandler responseHandler) {
		try {
			String query = "select * from geo.placefinder where text=\""
					+ longitude + "," + latitude + "\" and gflags=\"R\"";
			String urlServer = "http://query.yahooapis.com/v1/public/yql?q= "
					+ URLEncoder.encode(query, "UTF-8") + "&format=json";
			// URLEncoder already turns spaces in the query into '+', so this replace only affects
			// literal spaces in the fixed prefix.
			urlServer = urlServer.replace(" ", "%20");
			AsyncHttpClient client = new AsyncHttpClient();
			// An encoding failure lands in the empty catch, so no request is sent and the handler
			// is never called.
			client.get(urlServer, responseHandler);
		} catch (Exception ex) {

		}
	}

	public void getwoeidbyname(String city,
			AsyncHttpResponseHandler responseHandler) {
		try {
			// The city name is placed inside quotes in the YQL text and then URL-encoded with the
			// rest of the query.
			String query = "select * from geo.places where text=\"" + city
					+ "\"";
			String urlServer = "http://query.yahooapis.com/v1/public/yql?q="
					+ URLEncoder.encode(query, "UTF-8") + "&format=json";
			urlServer = urlServer.replace(" ", "%20");
			AsyncHttpClient client = new AsyncHttpClient();
			client.get(urlServer, responseHandler);
		} catch (Exception ex) {

		}
	}

	public void getwoeidWithString(String search_name,
			AsyncHttpResponseHandler responseHandler) {
	}

	public void getWeather(String woeid, AsyncHttpResponseHandler handler) {
		try {
			// The woeid is inserted unquoted, and u="c" asks for Celsius units.
			String query = "select * from weather.forecast where woeid=" + woeid
					+ " and u=\"c\" ";
			String urlServer = "http://query.yahooapis.com/v1/public/yql?q="
					+ URLEncoder.encode(query, "UTF-8") + "&format=json";
			urlServer = urlServer.replace(" ", "%20");
			AsyncHttpClient client = new AsyncHttpClient();
			client.get(urlServer, handler);

		} catch (Exception ex) {
		}
	}

	public Boolean getHomeData(AsyncHttpResponseHandler responseHandler, int offset) {
		if (!NetworkChecking.checkConnection(ct)) {
			return false;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		// The integer offset is used for paging, e.g. offset 20 gives
		// "...getallarticle&offset=20".
		String urlgetHomeData = datautil.serviceURL + datautil.homeData + "&offset=" + offset;
		client.get(urlgetHomeData, responseHandler);
		return true;
	}
	
	public Boolean getFeature(AsyncHttpResponseHandler responseHandler, int offset) {
		if (!NetworkChecking.checkConnection(ct)) {
			return false;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		String urlgetFeature = datautil.serviceURL + datautil.getpostfeature + "&offset=" + offset;
		client.get(urlgetFeature, responseHandler);
		return true;
	}
	
	public Boolean getMostView(AsyncHttpResponseHandler responseHandler) {
		if (!NetworkChecking.checkConnection(ct)) {
			return false;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		// This is the only request here given an explicit 20000 ms timeout; all the others use the
		// client's default.
		client.setTimeout(20000);
		String urlgetMostView = datautil.serviceURL + datautil.getpostmostviewbyday;
		client.get(urlgetMostView, responseHandler);
		return true;
	}
	
	public Boolean sendRegistrationIdToBackend(String DeviceId, String regID,
			AsyncHttpResponseHandler responseHandler) {
		if (!NetworkChecking.checkConnection(ct)) {
			return false;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		// datautil.type already holds the whole pair "type=android", giving e.g.
		// "...adddevicetoken&deviceid=D&devicetoken=R&type=android".
		String urlTokenDevice = datautil.serviceURL + datautil.adddevicetoken + "&deviceid=" + DeviceId + "&"
				+ datautil.devicetoken + "=" + regID + "&" + datautil.type;
		client.get(urlTokenDevice, responseHandler);
		return true;
	}
	
	public Boolean getConfig(AsyncHttpResponseHandler responseHandler) {
		if (!NetworkChecking.checkConnection(ct)) {
			return false;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		String urlgetConfig = datautil.serviceURL + datautil.getconfig;
		client.get(urlgetConfig, responseHandler);
		return true;
	}
	
	public Boolean getIdAdmod(AsyncHttpResponseHandler responseHandler) {
		if (!NetworkChecking.checkConnection(ct)) {
			return false;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		String urlgetIdAdmod = datautil.serviceURL + datautil.getidadmod;
		client.get(urlgetIdAdmod, responseHandler);
		return true;		
	}
	
	public Boolean getUpdateViewPost(AsyncHttpResponseHandler responseHandler, String idpost) {
		if (!NetworkChecking.checkConnection(ct)) {
			return false;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		// updateviewpost already ends in "&idpost=", so the id is appended directly;
		// getPostByPostId relies on the same pattern with "&idarticle=".
		String url = datautil.serviceURL + datautil.updateviewpost + idpost;
		client.get(url, responseHandler);
		return true;		
	}
	
	/**
	 * Makes no network call; e.g. width 500 and height 500 give Domain +
	 * ".../resizeimage.php?url=<url>&w=500&h=500", with url left unencoded.
	 */
	public String getResizeImage(String url, int width, int height) {
		String urlResize = datautil.serviceBaseURLResizeImage + "?url=" + url 
						   + "&w=" + width + "&h=" + height;
		return urlResize;
	}
	
	public Boolean getSearchPost(String title, int offset, AsyncHttpResponseHandler responseHandler){
		if (!NetworkChecking.checkConnection(ct)) {
			return false;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		// title is percent-encoded (UTF-8), so '&', '#' and other letters reach the server as typed.
		String urlgetSearchPost = datautil.serviceURL + datautil.getSearchPost + "&title=" + Uri.encode(title) + "&offset=" + offset;
		client.get(urlgetSearchPost, responseHandler);
		return true;		
	}
	
	public Boolean getPostByPostId(String idPost, AsyncHttpResponseHandler responseHandler) {
		if (!NetworkChecking.checkConnection(ct)) {
			return false;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		String urlGetPostByID = datautil.serviceURL + datautil.getpostbyidpost + idPost;
		client.get(urlGetPostByID, responseHandler);
		return true;
	}
}
