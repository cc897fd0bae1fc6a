/*
 * Plain bean of three strings, all null until set. Nothing here checks that ImageUrl or HttpUrl
 * are well formed.
 */
package com.prirolix.gps.jtszos.entity;

/**
 * One advert of the home page carousel: image, title and the page it opens.
 */
public class HomeIndexImages {
	private String ImageUrl;
	private String Title;
	private String HttpUrl;

	public String getImageUrl() {
		return ImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getHttpUrl() {
		return HttpUrl;
	}

	public void setHttpUrl(String httpUrl) {
		HttpUrl = httpUrl;
	}
}
