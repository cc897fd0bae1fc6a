/*
 * Holds a two-page ViewPager with RefuelReport at index 0 and OilImproperLayout at index 1, both
 * built from the OilItems, beginTime and endTime intent extras. Selecting a page updates the dot
 * indicators, the title and the right button, then calls that page's setHandler. Dialog results
 * arrive in onActivityResult. New time ranges build a parameter map from SApplication.car and call
 * AppAPI. Each JSON reply reaches the handler under GET_ALL_ADD_OIL or OIL_IMPROPER, where it is
 * parsed and pushed to the matching page; filter results and settings changes are passed straight
 * to the pages.
 */
package com.prirolix.gps.jtszos.function.oillevel;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.SApplication;
import com.prirolix.gps.jtszos.api.AppAPI;
import com.prirolix.gps.jtszos.common.BaseActivity;
import com.prirolix.gps.jtszos.common.MyConstants;
import com.prirolix.gps.jtszos.entity.OilImproper;
import com.prirolix.gps.jtszos.entity.OilItems;
import com.prirolix.gps.jtszos.function.dialog.OilUnusualValueSetDialog;
import com.prirolix.gps.jtszos.json.ReportWSJSON;
import com.prirolix.gps.jtszos.util.JSONUtil;
import com.prirolix.gps.jtszos.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class OilRefuelAndImproperActivity extends BaseActivity {
	/**
	 * Handler message codes passed to AppAPI; the handler switch routes each reply to its page by
	 * these values.
	 */
	private static final int GET_ALL_ADD_OIL = 13;
	private static final int OIL_IMPROPER = 10;
	private int currentItem = 0;
	private ViewPager mPager;
	private List<View> views;
	private OilItems item;
	private Bundle bundle;
	private List<ImageView> dotList;
	private RefuelReport refuel;
	private OilImproperLayout improper;
	private LinearLayout dot;
	private Bundle msavedInstanceState;
	private String beginTime, endTime;
	private Intent intent;

	private HashMap<String, Object> paramsMap = new HashMap<String, Object>();
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case OIL_IMPROPER:
				// A null or empty reply is ignored without feedback. Content is itself a JSON
				// string and must be parsed again before Items and the totals can be read.
				if (msg.obj != null) {
					String result = (String) msg.obj;
					Log.i("hzl", "OIL_IMPROPER result======" + result);
					if (!TextUtils.isEmpty(result)) {
						int ErrorCode;
						try {
							JSONObject mainObj = new JSONObject(result);
							ErrorCode = mainObj.optInt("ErrorCode");
							if (MyConstants.SuccessState == ErrorCode) {
								String Content = mainObj.optString("Content");
								Log.i("hzl", "OIL_IMPROPER Context======"
										+ Content);
								JSONObject contentObj = new JSONObject(Content);
								List<OilImproper> improperList = ReportWSJSON
										.getImproperList(contentObj
												.optString("Items"));
								improper.refresh(improperList,
										contentObj.optInt("ImproperCount"),
										contentObj.optInt("ImproperSum"));
							} else {
								// On a non-success ErrorCode, the message for that code is shown
								// and the page keeps its current rows.
								Util.toastInfo(OilRefuelAndImproperActivity.this,
										Util.getErrorMessage(OilRefuelAndImproperActivity.this,
												ErrorCode));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case GET_ALL_ADD_OIL:
				if (msg.obj != null) {
					String result = (String) msg.obj;
					Log.i("hzl", "所有加油信息result=========" + result);
					if (!TextUtils.isEmpty(result)) {
						int ErrorCode;
						try {
							JSONObject mainObj = new JSONObject(result);
							ErrorCode = mainObj.optInt("ErrorCode");
							if (MyConstants.SuccessState == ErrorCode) {
								String Content = mainObj.optString("Content");
								Log.i("hzl", "OIL_IMPROPER Context======"
										+ Content);
								JSONObject contentObj = new JSONObject(Content);
								// Refuel items go through the same parser as the improper items,
								// and the totals come from FillingCount and FillingSum.
								List<OilImproper> oilList = ReportWSJSON
										.getImproperList(contentObj
												.optString("Items"));
								refuel.refresh(oilList, contentObj.optInt("FillingCount"),
										contentObj.optInt("FillingSum"));
							} else {
								// Unlike the improper branch, any failure code shows a generic
								// no-data toast rather than the code's own message.
								Util.toastInfo(OilRefuelAndImproperActivity.this,
										getString(R.string.select_no_data));
							}
						} catch (JSONException e) {
							// Malformed JSON is only printed, and the page keeps its previous
							// content.
							e.printStackTrace();
						}
					}
				}
				break;
			default:
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		msavedInstanceState = savedInstanceState;
		setContentView(R.layout.oil_index);
		// The OilItems extra must be present, because setTitle below reads its car name.
		item = (OilItems) getIntent().getSerializableExtra("OilItems");
		beginTime = getIntent().getStringExtra("beginTime");
		endTime = getIntent().getStringExtra("endTime");
		// The order matters: initView finds mPager and dot, initViewPager fills views, and initDot
		// needs views to size dotList, which the page listener reads.
		initView();
		initListener();
		initViewPager();
		initDot();
		setTitle(getString(R.string.refuel_report) + "-" + item.getCarName());
	};

	@Override
	public void initView() {
		super.initView();
		// The right button starts hidden because page 0 (refuel) has no settings action; only page
		// 1 shows it.
		displayRight();
		mPager 	 = findViewById(R.id.viewPager);
		dot = findViewById(R.id.dot);
	}

	@Override
	public void initListener() {
		super.initListener();
		title_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		img_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent(OilRefuelAndImproperActivity.this,
						OilUnusualValueSetDialog.class);
				// Type 2 is passed to the settings dialog; a result of 15/16 then calls
				// improper.refreshSet.
				intent.putExtra("type", 2);
				startActivityForResult(intent, 15);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 with result 2 carries a new time range for the refuel report. The data extras
		// must be non-null and SApplication.car must already be set.
		if (requestCode == 1
				&& resultCode == 2) {
			bundle = data.getExtras();
			paramsMap.clear();
			paramsMap.put("CarID", SApplication.car.getCarId());
			paramsMap.put("BeginTime", bundle.getString("beginTime"));
			paramsMap.put("EndTime", bundle.getString("endTime"));
			paramsMap.put("TimeDifference", SApplication.getTimeDifference());
			paramsMap.put("Language", SApplication.currentLanguage);
			Log.i("hzl", "加油报表json＝＝＝" + JSONUtil.JSONString(paramsMap));
			AppAPI.findFuelFillingByCarIDAndTime(this,
					JSONUtil.JSONString(paramsMap), handler, GET_ALL_ADD_OIL,
					true);
		} else if (requestCode == 5
				&& resultCode == 6) {
			bundle = data.getExtras();
			// The filtered list arrives as a raw Serializable List and is passed on unchecked,
			// together with the sum.
			refuel.refreshFilter((List) bundle.getSerializable("filterList"),
					bundle.getInt("ImproperSum"));
		} else if (requestCode == 15
				&& resultCode == 16) {
			improper.refreshSet();
		} else if (requestCode == 33
				&& resultCode == 2) {
			// Request 33 with result 2 repeats the same parameter build, but queries
			// improper-level statistics instead.
			bundle = data.getExtras();
			paramsMap.clear();
			paramsMap.put("CarID", SApplication.car.getCarId());
			paramsMap.put("BeginTime", bundle.getString("beginTime"));
			paramsMap.put("EndTime", bundle.getString("endTime"));
			paramsMap.put("TimeDifference", SApplication.getTimeDifference());
			paramsMap.put("Language", SApplication.currentLanguage);
			Log.i("hzl", "油位异常json===" + JSONUtil.JSONString(paramsMap));
			AppAPI.findFuelImproperStatisticsByCarIDAndTime(this,
					JSONUtil.JSONString(paramsMap), handler, OIL_IMPROPER, true);
		} else if (requestCode == 35
				&& resultCode == 36) {
			bundle = data.getExtras();
			improper.refreshFilter((List) bundle
					.getSerializable("filterList"), bundle.getInt("ImproperSum"));
		}
	}

	private void initViewPager() {
		views = new ArrayList<View>();
		// Page order is fixed: index 0 is refuel and 1 is improper. The dot list and page listener
		// rely on these indexes.
		for (int i = 0; i < 2; i++) {
			if (i == 1) {
				improper = new OilImproperLayout(this, this, msavedInstanceState,
						beginTime, endTime, item.getCarName());
				views.add(improper);
			} else if (i == 0) {
				refuel = new RefuelReport(this, this, msavedInstanceState,
						beginTime, endTime, item.getCarName());
				views.add(refuel);
			}
		}
		mPager.setAdapter(new myPagerAdapter());
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				currentItem = arg0;
				mPager.setCurrentItem(currentItem, false);
				// Exactly one dot, the one at the selected index, gets the blue drawable; the rest
				// turn gray.
				for (int i = 0; i < dotList.size(); i++) {
					if (i == currentItem) {
						dotList.get(i).setBackgroundResource(R.drawable.point_blue);
					} else {
						dotList.get(i).setBackgroundResource(R.drawable.point_gray);
					}
				}
				if (currentItem == 1) {
					showRight();
					img_right.setImageResource(R.drawable.login_ico_set_up);
					setTitle(getString(R.string.oil_level_anomalies) + "-"
							+ SApplication.car.getCarName());
					improper.setHandler();
				} else if (currentItem == 0) {
					displayRight();
					setTitle(getString(R.string.refuel_report) + "-"
							+ SApplication.car.getCarName());
					refuel.setHandler();
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// The listener is attached after setCurrentItem(0), so it never fires for the first page.
		// The refuel page gets its handler here directly.
		refuel.setHandler();
	}

	private void initDot() {
		dotList = new ArrayList<ImageView>();
		for (int i = 0; i < views.size(); i++) {
			ImageView m;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Each dot has a 5-pixel margin on the left and right.
			params.setMargins(5, 0, 5, 0);
			m = new ImageView(this);
			if (i == 0) {
				m.setVisibility(View.VISIBLE);
				m.setBackgroundResource(R.drawable.point_blue);
			} else {
				m.setVisibility(View.VISIBLE);
				m.setBackgroundResource(R.drawable.point_gray);
			}
			m.setLayoutParams(params);
			dot.addView(m);
			dotList.add(m);
		}
	}

	class myPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page object is the view itself, so an identity check is enough.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position));
			// The prebuilt view is returned as the page key, matching isViewFromObject.
			return views.get(position);
		}
	}
}
