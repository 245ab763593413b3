/*
 * Carries one post's eleven fields as strings and packs them into a Parcel and back. writeToParcel
 * writes the fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads
 * them back in that same order. A field added to one of them must therefore be added at the same
 * place in the other. Posts built in code use the no-argument constructor and then the setters.
 */
package com.solrirex.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One post. Parcelable so that lists of posts travel through intents; plain fields so that Gson
 * stores it as JSON in DatabaseHandler.
 */
public class FeedModel extends GeneralModel implements Parcelable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String content;
	private String date;
	private String author;
	private String url;
	/**
	 * The three counts are kept as text, as given, and are never parsed to numbers.
	 */
	private String countCommentFB;
	private String countLikeFB;
	private String countShareFB;
	private String urlImageThumb;
	private String category;

	public FeedModel() {
	}

	/**
	 * Reads the strings in exactly the order writeToParcel wrote them. A Parcel carries no field
	 * names, so a swapped pair would put each value in the other's field without any error.
	 */
	protected FeedModel(Parcel in) {
		id = in.readString();
		title = in.readString();
		content = in.readString();
		date = in.readString();
		author = in.readString();
		url = in.readString();
		countCommentFB = in.readString();
		countLikeFB = in.readString();
		countShareFB = in.readString();
		urlImageThumb = in.readString();
		category = in.readString();
	}

	/**
	 * Null fields survive the trip, because Parcel.writeString and readString carry null as null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(title);
		dest.writeString(content);
		dest.writeString(date);
		dest.writeString(author);
		dest.writeString(url);
		dest.writeString(countCommentFB);
		dest.writeString(countLikeFB);
		dest.writeString(countShareFB);
		dest.writeString(urlImageThumb);
		dest.writeString(category);
	}

	/**
	 * Zero, since the contents hold no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Android looks up this static CREATOR field by name when it rebuilds FeedModel objects, for
	 * example in getParcelableArrayListExtra. newArray supplies typed arrays of the requested
	 * size.
	 */
	public static final Parcelable.Creator<FeedModel> CREATOR = new Parcelable.Creator<FeedModel>() {
		public FeedModel createFromParcel(Parcel in) {
			return new FeedModel(in);
		}

		public FeedModel[] newArray(int size) {
			return new FeedModel[size];
		}
	};

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCountCommentFB() {
		return countCommentFB;
	}

	public void setCountCommentFB(String countCommentFB) {
		this.countCommentFB = countCommentFB;
	}

	public String getCountLikeFB() {
		return countLikeFB;
	}

	public void setCountLikeFB(String countLikeFB) {
		this.countLikeFB = countLikeFB;
	}

	public String getCountShareFB() {
		return countShareFB;
	}

	public void setCountShareFB(String countShareFB) {
		this.countShareFB = countShareFB;
	}

	public String getUrlImageThumb() {
		return urlImageThumb;
	}

	public void setUrlImageThumb(String urlImageThumb) {
		this.urlImageThumb = urlImageThumb;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}
}
