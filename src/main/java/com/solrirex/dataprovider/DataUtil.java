/*
 * Holds the server paths, action names and request parameter keys used by DataProvider, plus an
 * MD5 helper. The constructor reads settingdomain.xml from assets and extracts the text of its
 * <Domain> and <Keygen> tags by plain string search. It then prefixes the three base paths with
 * the domain. If the asset cannot be opened, Domain and Keygen keep their initial values and the
 * paths get no prefix.
 */
package com.solrirex.dataprovider;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DataUtil {
	public String Domain = "";
	public String Keygen = "";

	/**
	 * Ends with the action key and "=", so callers append an action name and then further
	 * "&key=value" pairs.
	 */
	public String serviceURL = "/wp-content/plugins/sapp/adapter.php?myactionapi=";
	public String serviceBaseURL = "/wp-content/plugins/sapp/adapter.php";
	public String serviceBaseURLResizeImage = "/wp-content/plugins/sapp/resizeimage.php";
	public String action = "myactionapi";
	public String loginAction = "loginuser";
	public String registerAction = "adduser";
	public String username = "user_login";
	public String userpass = "user_pass";
	public String useremail = "user_email";
	public String userurl = "user_url";
	public String userProfile = "profile";
	public String getallmenu = "getallmenu";
	public String getallcategory = "getallcategory";
	public String getallarticle = "getallarticle";
	public String getarticlebyidcate = "getarticlebyidcate";
	public String getpostfeature = "getpostfeature";
	public String getpostmostviewall = "getpostmostviewall";
	public String getpostmostviewbyday = "getpostmostviewbyday";
	public String getconfig = "getconfig";
	public String getidadmod = "getidadmod";
	public String getgoogleapi = "getgoogleappkey";
	public String addcomment = "addcomment";
	public String getallcommentbyidpost = "getallcommentbyidpost";
	public String servicefb = "/wp-content/plugins/sapp/commentfb.php?appid=YOUR_FACEBOOK_APP_ID&urlpost=";
	public String appidfb = "YOUR_FACEBOOK_APP_ID";
	public String homeData = "getallarticle";
	public String getSearchPost = "searchpost";
	public String adddevicetoken = "adddevicetoken";
	public String devicetoken = "devicetoken";
	public String type = "type=android";
	/**
	 * Ends with "&idpost=", so DataProvider appends the post id directly; getpostbyidpost below
	 * works the same way with "&idarticle=".
	 */
	public String updateviewpost = "updateviewpost&idpost=";
	public String getpostbyidpost = "getarticlebyid&idarticle=";

	public DataUtil(Context contxt) {

		// This must run before the three prefixing lines, because they read Domain.
		getFileXmlDomain(contxt);
		serviceURL = Domain + serviceURL;
		serviceBaseURL = Domain + serviceBaseURL;
		serviceBaseURLResizeImage = Domain + serviceBaseURLResizeImage;
	}

	/**
	 * Convert string to MD5
	 * 
	 * @param s
	 * @return MD5 hex string, or an empty string if MD5 is unavailable
	 */
	public String md5(String s) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// getBytes() uses the platform default charset, so non-ASCII input hashes according to
			// that encoding.
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();

			// Create Hex String
			StringBuffer hexString = new StringBuffer();
			// Each byte gives two hex digits (0x0A gives "0a"), so the result is 32 characters long.
			for (int i = 0; i < messageDigest.length; i++)
				hexString
						.append(String.format("%02x", 0xFF & messageDigest[i]));
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}

	public void getFileXmlDomain(Context contxt) {
		AssetManager assetManager = contxt.getAssets();
		InputStream is = null;
		try {
			is = assetManager.open("settingdomain.xml");
		} catch (IOException e) {
			// If the open fails, is stays null and the parsing below is skipped.
			Log.e("tag", e.getMessage());
		}
		if (is != null) {
			String fileUrl = readTextFile(is);
			// If either tag is missing, indexOf returns -1 and the substring call throws
			// StringIndexOutOfBoundsException; only the first occurrence of each tag is used.
			int DomainStart = fileUrl.indexOf("<Domain>");
			int DomainEnd = fileUrl.indexOf("</Domain>");
			int KeygenStart = fileUrl.indexOf("<Keygen>");
			int KeygenEnd = fileUrl.indexOf("</Keygen>");
			String DomainGet = fileUrl.substring(DomainStart
					+ "<Domain>".length(), DomainEnd);
			String KeygenGet = fileUrl.substring(KeygenStart
					+ "<Keygen>".length(), KeygenEnd);
			Domain = DomainGet;
			Keygen = KeygenGet;
		}
	}

	/**
	 * Copies the stream in 1024-byte chunks and decodes the bytes with the platform default
	 * charset; an IOException is ignored, and whatever was read so far is returned.
	 */
	private String readTextFile(InputStream inputStream) {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte buf[] = new byte[1024];
		int len;
		try {
			while ((len = inputStream.read(buf)) != -1) {
				outputStream.write(buf, 0, len);
			}
			outputStream.close();
			inputStream.close();
		} catch (IOException e) {
		}
		return outputStream.toString();
	}

}
