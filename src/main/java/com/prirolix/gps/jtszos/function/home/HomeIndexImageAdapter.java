/*
 * Pager adapter for an image carousel: each page is a caller-supplied view that is filled
 * asynchronously from an image URL and, when tapped, opens HomeIndexWebActivity with that image's
 * link and title. Page positions are offset by one from imageList: page 0 shows the last image and
 * pages past the list show the first.
 */
package com.prirolix.gps.jtszos.function.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prirolix.gps.jtszos.entity.HomeIndexImages;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class HomeIndexImageAdapter extends PagerAdapter {
	private ArrayList<View> views;
	private Context context;
	private List<HomeIndexImages> imageList;

	public HomeIndexImageAdapter(ArrayList<View> arrayList, Context context,
			List<HomeIndexImages> imageList) {
		super();
		this.views = arrayList;
		this.context = context;
		this.imageList = imageList;
	}

	@Override
	public int getCount() {
		// The page count comes from views, but every position maps into imageList, so imageList
		// must not be empty.
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Pages are keyed by the view itself, since instantiateItem returns the page view.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));
	}

	@Override
	public Object instantiateItem(View container, final int position) {
		((ViewPager) container).addView(views.get(position));
		// With 3 images, pages 0 to 4 map to images 2, 0, 1, 2, 0: page 0 takes the last image,
		// page 4 (past the size) takes the first, and the rest take position minus one.
		if (views.get(position) != null) {
			String imageUrl = null;
			if (position == 0) {
				imageUrl = imageList.get(imageList.size() - 1).getImageUrl();
			} else if (position > imageList.size() || position == 0) {
				imageUrl = imageList.get(0).getImageUrl();
			} else {
				imageUrl = imageList.get(position - 1).getImageUrl();
			}
			// The loaded bitmap is set on the page once it arrives, which requires each page view
			// to be an ImageView; on failure or cancel the page keeps its current content.
			ImageLoader.getInstance().loadImage(imageUrl,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							((ImageView) views.get(position))
									.setImageBitmap(loadedImage);
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
			// The click handler repeats the same position mapping, so the opened link belongs to
			// the image being shown.
			views.get(position).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// 处理图片点击事件，打开对应的网页
					String url = null;
					String title = null;
					if (position == 0) {
						url = imageList.get(imageList.size() - 1).getHttpUrl();
						title = imageList.get(imageList.size() - 1).getTitle();
					} else if (position > imageList.size() || position == 0) {
						url = imageList.get(0).getHttpUrl();
						title = imageList.get(0).getTitle();
					} else {
						url = imageList.get(position - 1).getHttpUrl();
						title = imageList.get(position - 1).getTitle();
					}
					// The link and title travel as extras under the keys "url" and "title".
					Intent intent = new Intent(context,
							HomeIndexWebActivity.class);
					Bundle bu = new Bundle();
					bu.putString("url", url);
					bu.putString("title", title);
					intent.putExtras(bu);
					context.startActivity(intent);
				}
			});
		}
		return views.get(position);
	}
}
