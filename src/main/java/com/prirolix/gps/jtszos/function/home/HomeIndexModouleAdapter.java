/*
 * Fills a grid of home-screen module tiles from a list of IndexTypeInfo, each tile showing a name
 * and an icon and opening a screen when the icon is tapped. The icon comes from one of three
 * sources: for id 61 through the Universal Image Loader singleton, for type 0 from a drawable
 * resource named by the item's img, and otherwise from an HTTP download kept in a cache folder on
 * external storage. Downloads run in an AsyncImageTask that calls getImageURI off the main thread
 * and decodes the saved file back on it. getView sets the shared cache field before it starts a
 * task, and the task reads that field in doInBackground.
 */
package com.prirolix.gps.jtszos.function.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.entity.IndexTypeInfo;
import com.prirolix.gps.jtszos.function.alarm.AlarmActivity;
import com.prirolix.gps.jtszos.function.carinformation.CarInformationActivity;
import com.prirolix.gps.jtszos.function.cartank.CarTankStateListActivity;
import com.prirolix.gps.jtszos.function.mileage_daily.DailyMileageActivity;
import com.prirolix.gps.jtszos.function.oillevel.OilActivity;
import com.prirolix.gps.jtszos.function.realtime.RealTimeActivity;
import com.prirolix.gps.jtszos.function.remote_unlock.RemoteUnlockIndexActivity;
import com.prirolix.gps.jtszos.function.running_time.RunningTimeActivity;
import com.prirolix.gps.jtszos.function.temperature_report.TemperatureReportActivity;
import com.prirolix.gps.jtszos.function.tire_pressure.TirePressureReportActivity;
import com.prirolix.gps.jtszos.function.trace_replay.TraceReplayActivity;
import com.prirolix.gps.jtszos.function.transportation.TransportationTimeReportActivity;
import com.prirolix.gps.jtszos.util.Expressions;
import com.prirolix.gps.jtszos.util.MD5;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class HomeIndexModouleAdapter extends BaseAdapter {

	/**
	 * May be null, in which case getCount reports zero rows and getView is not asked for any.
	 */
	private List<IndexTypeInfo> typeInfoList = null;
	private Context mcontext;
	/**
	 * Assigned only when a row view is inflated, so it is set by the first getView call and reused
	 * on later ones.
	 */
	private String sdpath;
	/**
	 * Rebuilt from sdpath on every getView and read by AsyncImageTask.doInBackground, so a task
	 * uses whatever directory the field holds when its background work begins.
	 */
	private File cache;

	public HomeIndexModouleAdapter(Context mcontext,
                                   List<IndexTypeInfo> typeInfoList) {
		this.mcontext = mcontext;
		this.typeInfoList = typeInfoList;
	}

	public int getCount() {
		return (typeInfoList == null ? 0 : typeInfoList.size());
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams") public View getView(final int position, View convertView,
                        ViewGroup parent) {
		final IndexTypeInfo typeInfo = typeInfoList.get(position);
		final ViewHolder viewholder;
		// A row is inflated only when no recycled view is supplied, and recycled rows reuse the
		// holder stored in their tag, so the findViewById lookups run once per row view.
		if (convertView == null) {
			viewholder = new ViewHolder();
			sdpath = Environment.getExternalStorageDirectory() + "/" + "loofire"
					+ "/imgs";
			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.net_gv_item, null);
			viewholder.images = convertView.findViewById(R.id.iv_img);
			viewholder.names = convertView
					.findViewById(R.id.tv_name);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		cache = new File(sdpath, "cache");
		// The folder must exist before getImageURI creates its temporary file in it; mkdirs also
		// creates any missing parent folders.
		if (!cache.exists())
			cache.mkdirs();
		viewholder.names.setText(typeInfo.getName());
		if (typeInfo.getId() == 61) {// 单独处理，异步加载图片
			// loadImage is used rather than binding a view, so the bitmap is applied in the
			// callback; a failed load or a null bitmap falls back to the icon_realtime drawable
			// set as background.
			ImageLoader.getInstance().loadImage(typeInfo.getImg(),
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							viewholder.images.setBackgroundResource(Expressions
									.getDrawable(mcontext, "icon_realtime"));
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							if (loadedImage != null) {
								viewholder.images.setImageBitmap(loadedImage);
							} else {
								viewholder.images.setBackgroundResource(Expressions
										.getDrawable(mcontext, "icon_realtime"));
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
		} else {
			// For type 0 img is a drawable name resolved through Expressions.getDrawable, and for
			// any other type it is a URL fetched in the background.
			if (typeInfo.getType() == 0)
				viewholder.images.setBackgroundResource(Expressions.getDrawable(mcontext,
						typeInfo.getImg()));
			else
				asyncloadImage(viewholder.images, typeInfo);
		}

		// A new listener is attached on each bind and captures this position's typeInfo, so a
		// recycled view opens the screen of the item it now shows.
		viewholder.images.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (typeInfo.getId()) {
				case 1:
					mcontext.startActivity(new Intent(mcontext,
							RealTimeActivity.class));
					break;
				case 2:
					mcontext.startActivity(new Intent(mcontext,
							TraceReplayActivity.class));
					break;
				case 4:
					mcontext.startActivity(new Intent(mcontext,
							CarInformationActivity.class));
					break;
				case 25:
					mcontext.startActivity(new Intent(mcontext,
							OilActivity.class));
					break;
				case 20:
					mcontext.startActivity(new Intent(mcontext,
							RunningTimeActivity.class));
					break;
				case 24:
					mcontext.startActivity(new Intent(mcontext,
							TirePressureReportActivity.class));
					break;
				case 22:
					mcontext.startActivity(new Intent(mcontext,
							TemperatureReportActivity.class));
					break;
				case 21:
					mcontext.startActivity(new Intent(mcontext,
							DailyMileageActivity.class));
					break;
				case 23:
					mcontext.startActivity(new Intent(mcontext,
							TransportationTimeReportActivity.class));
					break;
				case 60:
					mcontext.startActivity(new Intent(mcontext,
							RemoteUnlockIndexActivity.class));
					break;
				case 61:
					mcontext.startActivity(new Intent(mcontext,
							CarTankStateListActivity.class));
					break;
				// Ids other than 1, 2, 4, 20 to 25, 60 and 61 all open AlarmActivity, passing the
				// item's alarmType and name in a Bundle.
				default:
					Intent intent = new Intent(mcontext,
							AlarmActivity.class);
					Bundle b = new Bundle();
					b.putInt("alarmType", typeInfo.getAlarmType());
					b.putString("name", typeInfo.getName());
					intent.putExtras(b);
					mcontext.startActivity(intent);
					break;
				}
			}
		});
		return convertView;
	}

	/**
	 * Returns the local path of the item's icon, downloading it into cacheDir on first use, or
	 * null when the server answers with a status other than 200. The file name is the MD5 of the
	 * URL plus everything from its last dot, so ".../icons/oil.png" becomes "<md5>.png"; a URL
	 * with no dot makes substring(-1) throw, and the caller catches it.
	 */
	public String getImageURI(IndexTypeInfo info, File cacheDir)
			throws Exception {
		String path = info.getImg();
		String uri = MD5.getMD5(path) + path.substring(path.lastIndexOf("."));
		File file = new File(cacheDir, uri);
		// An existing cache file is returned without any network request, so a new image at the
		// same URL is not fetched again.
		if (file.exists()) {
			return file.getAbsolutePath();
		} else {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5 * 1000);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			if (conn.getResponseCode() == 200) {
				InputStream is = conn.getInputStream();
				// Written beside the cache file and renamed to it once whole, so that a download cut
				// short is never taken for the icon.
				File part = File.createTempFile(uri, ".part", cacheDir);
				FileOutputStream fos = new FileOutputStream(part);
				boolean whole = false;
				try {
					byte[] buffer = new byte[1024];
					int len = 0;
					while ((len = is.read(buffer)) != -1) {
						fos.write(buffer, 0, len);
					}
					whole = true;
				} finally {
					is.close();
					fos.close();
					conn.disconnect();
					// An exception in the copy loop leaves whole false and still propagates after
					// this cleanup.
					if (!whole || !part.renameTo(file)) {
						part.delete();
					}
				}
				return file.getAbsolutePath();
			}
		}
		return null;
	}

	/**
	 * One task serves one ImageView: the download happens in doInBackground and the decode and
	 * display happen in onPostExecute on the UI thread.
	 */
	private final class AsyncImageTask extends
			AsyncTask<IndexTypeInfo, Integer, String> {
		private ImageView iv_header;

		public AsyncImageTask(ImageView iv_header) {
			this.iv_header = iv_header;
		}

		@Override
		protected String doInBackground(IndexTypeInfo... params) {
			String url = null;
			try {
				// Network, URL and I/O exceptions are printed and become a null result, which
				// onPostExecute skips, leaving the tile's current image in place.
				url = getImageURI(params[0], cache);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return url;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (iv_header != null && result != null) {
				FileInputStream fis = null;
				try {
					fis = new FileInputStream(result);
					// decodeStream returns null for a file it cannot decode, and setImageBitmap
					// then clears the image.
					iv_header.setImageBitmap(BitmapFactory.decodeStream(fis));
					fis.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void asyncloadImage(ImageView iv_header, IndexTypeInfo info) {
		AsyncImageTask task = new AsyncImageTask(iv_header);
		task.execute(info);
	}

	/**
	 * Holds the views of one row and is stored as that row view's tag.
	 */
	public class ViewHolder {
		public ImageView images;
		public TextView names;
	}
}
