/*
 * Runs the home screen: an advert image carousel, pages of module grids, a vehicle statistics page
 * and an unread-alarm badge. Creating the view queues a car-list request, and its reply caches the
 * cars and starts a background download of the advert XML. The advert reply, or a missing link or
 * failed download, builds the carousel if there are images and then starts a 60-second timer. Each
 * tick requests statistics, and each statistics reply refreshes the statistics page. Pausing,
 * stopping, hiding or destroying the fragment cancels the timer, and showing it again restarts the
 * timer only if none exists.
 */
package com.prirolix.gps.jtszos.function.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.SApplication;
import com.prirolix.gps.jtszos.api.AppAPI;
import com.prirolix.gps.jtszos.common.BaseFragment;
import com.prirolix.gps.jtszos.common.MyConstants;
import com.prirolix.gps.jtszos.entity.CarInfo;
import com.prirolix.gps.jtszos.entity.HomeIndexImages;
import com.prirolix.gps.jtszos.entity.HomeInformation;
import com.prirolix.gps.jtszos.entity.IndexTypeInfo;
import com.prirolix.gps.jtszos.function.dialog.NewVersionUpdate;
import com.prirolix.gps.jtszos.function.realtime_alarm.RealTImeAlarmActivity;
import com.prirolix.gps.jtszos.json.CarUserWSJSON;
import com.prirolix.gps.jtszos.json.HomeJSON;
import com.prirolix.gps.jtszos.util.FileUtils;
import com.prirolix.gps.jtszos.util.FormatDate;
import com.prirolix.gps.jtszos.util.JSONUtil;
import com.prirolix.gps.jtszos.util.Util;
import com.prirolix.gps.jtszos.util.VersionUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * 首页各模块主界面
 */
@SuppressLint({ "HandlerLeak", "InflateParams" })
public class HomeIndex extends BaseFragment {
	// Rebuilt on each statistics reply with exactly four entries, in the order OnLine, NotLocate,
	// Locate, OffLine, which is the order refreshData receives.
	private List<HomeInformation> homeList = new ArrayList<HomeInformation>();
	private List<IndexTypeInfo> gvList = new ArrayList<IndexTypeInfo>();
	// Filled by XmlStringReader, which appends to this list without clearing it; a failed parse
	// replaces it with null.
	private List<HomeIndexImages> imageList = new ArrayList<HomeIndexImages>();
	private HomeIndexModouleAdapter homeItemTypeAdapter = null;
	// Message code for the advert XML text that the download thread posts to mhandler.
	private static final int REQUEST_IAMGES = 33;
	private String beginTime;
	private SharedPreferences sp;

	// Starts at 1 because page 0 is a wrap-around copy; both the carousel page listener and
	// TaggleHandler write it.
	private int currentItem = 1; // 当前图片的索引号

	// Holds one dot per carousel page, including the two hidden copy pages, so a dot's index
	// equals its page index.
	private List<ImageView> dotList;
	private List<ImageView> dotList2;

	private HomeInformation home;
	private ArrayList<View> views;
	private View view1;
	private ViewPager mPager;
	private LinearLayout dot;

	private ViewPager mPager2;
	private LinearLayout dot2;
	private ArrayList<View> views2;
	private View view2;

	private ViewPager mPager3;
	private PagerAdapter pagerAdapter3;
	private ArrayList<View> views3;
	// Static so that setAlarmCount can reach it without an instance; initView rebinds it to the
	// on-screen badge whenever the view is created.
	private static TextView tv_alarm_count;// 报警数量

	// 图片轮播
	private int imageCount = 3;
	private String json;
	private HashMap<String, Object> paramsMap;
	private HashMap<String, Object> paramsMap3;
	// Replaced by each car-list reply and shared through SApplication.carList.
	private List<CarInfo> carQList = new ArrayList<CarInfo>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SApplication.currentModouleName = "首页";
		checkVersion();
	}

	/**
	 * 软件版本升级
	 */
	private void checkVersion() {
		String version = VersionUtil.getVersion2(getActivity());
		// The update prompt is considered only when the installed version differs from the version
		// recorded for the user.
		if (!version.equals(SApplication.getUserInfo().getLastVersion())) {
			sp = getActivity().getSharedPreferences("setInfo", 0);
			beginTime = FormatDate.getCurrentTimeString();
			// A missing stored time defaults to beginTime, so the difference is exactly 0 and the
			// prompt shows. It also shows once the gap exceeds 7*24*60*60 units of
			// formatDateFromString. This method never writes version_time.
			String time = sp.getString("version_time", beginTime);
			if (FormatDate.formatDateFromString(beginTime)
					- FormatDate.formatDateFromString(time) > 7 * 24 * 60 * 60
					|| FormatDate.formatDateFromString(beginTime)
							- FormatDate.formatDateFromString(time) == 0) {
				Intent intent = new Intent(getActivity(),
						NewVersionUpdate.class);
				startActivity(intent);
			}
		}
	}

	private void runTask() {
		// A fresh TimerTask is built for each start, because a TimerTask that is cancelled or
		// already scheduled cannot be scheduled again.
		task = new TimerTask() {
			@Override
			public void run() {
				// The task runs on the timer's thread, so it only posts message 1 and leaves the
				// request to be built on the handler's thread.
				handler.sendEmptyMessage(1);
			}
		};
	}

	private void startFindMixer() {
		// A timer already running (the page was shown again before the advert reply) is stopped
		// first, so that only one sends the statistics requests.
		if (timer != null) {
			timer.cancel();
		}
		timer = null;
		// The timer is a daemon timer; the first tick runs at once and later ticks run every 60000
		// ms.
		timer = new Timer(true);
		runTask();
		timer.schedule(task, 0, 60000);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (task != null) {
			task.cancel();
			task = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		sp = getActivity().getSharedPreferences("setInfo", 0);
		View view = inflater.inflate(R.layout.home_index, container, false);
		mPager = view.findViewById(R.id.viewPager);
		dot = view.findViewById(R.id.dot);

		mPager2 = view.findViewById(R.id.viewPager2);
		dot2 = view.findViewById(R.id.dot2);

		mPager3 = view.findViewById(R.id.viewPager3);
		// initView runs first to bind the title bar and badge. initViewPager2 must come before
		// initDot2 and getIndexTypeList, since both read views2. The carousel is built later, when
		// the advert reply arrives.
		initView(view);

		initViewPager2();
		initDot2();
		initViewPager3();

		// This only queues message 2, the car-list request that begins the reply chain, so
		// getIndexTypeList below runs before it.
		handler.sendEmptyMessage(2);

		getIndexTypeList();
		return view;
	}

	// When no view has been bound yet, a detached inflation of the layout supplies a TextView, so
	// this static call always has a target.
	public static void setAlarmCount() {
		if (tv_alarm_count == null) {
			tv_alarm_count = LayoutInflater
					.from(SApplication.context)
					.inflate(R.layout.home_index, null)
					.findViewById(R.id.tv_num);
		}
		// When the alarm list is null or empty, the badge is left exactly as it was.
		if (SApplication.alarmList != null && SApplication.alarmList.size() > 0) {
			if (SApplication.getUnreadAlarmCount() > 0) {
				tv_alarm_count
						.setText("" + SApplication.getUnreadAlarmCount());
				tv_alarm_count.setVisibility(View.VISIBLE);
			} else {
				tv_alarm_count.setVisibility(View.INVISIBLE);
			}
		}
	}

	// Each child of the root becomes one entry built from its imageUrl, title and url attributes.
	// A root with three children adds three entries. The method returns the imageList field
	// itself, or null on a JDOM or I/O error.
	public List<HomeIndexImages> XmlStringReader(String str) {
		List ie = null;
		StringReader read = new StringReader(str);
		InputSource source = new InputSource(read);
		SAXBuilder saxbBuilder = new SAXBuilder();
		// external entities are never loaded
		saxbBuilder.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String publicId, String systemId) {
				// Any external entity reference resolves to an empty stream.
				return new InputSource(new StringReader(""));
			}
		});
		Document doc;
		try {
			doc = saxbBuilder.build(source);
			Element root = doc.getRootElement();
			List node = root.getChildren();
			for (int i = 0; i < node.size(); i++) {
				HomeIndexImages imageInfo = new HomeIndexImages();
				Element element = (Element) node.get(i);
				imageInfo.setImageUrl(element.getAttributeValue("imageUrl"));
				imageInfo.setTitle(element.getAttributeValue("title"));
				imageInfo.setHttpUrl(element.getAttributeValue("url"));
				imageList.add(imageInfo);
			}
			return imageList;
		} catch (JDOMException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ie;

	}

	@Override
	public void initView(View view) {
		super.initView(view);
		setTitle(SApplication.getUserInfo().getUserName());
		displayLeft();
		showRealtimeAlarm();
		tv_alarm_count = view.findViewById(R.id.tv_num);
		ImageLoaderConfiguration configuration = ImageLoaderConfiguration
				.createDefault(getActivity());
		// The ImageLoader singleton is initialised with the default configuration on every view
		// creation.
		ImageLoader.getInstance().init(configuration);

		title_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// With a null alarm list the click does nothing; with an empty list it shows a
				// toast instead of opening the alarm screen.
				if (SApplication.getAlarmList() != null) {
					if (SApplication.getAlarmList().size() > 0) {
						Intent intent = new Intent(HomeIndex.this.getActivity(),
								RealTImeAlarmActivity.class);
						startActivity(intent);
					} else {
						Util.toastInfo(getActivity(), getString(R.string.no_alarm));
					}
				}

			}
		});
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		SApplication.currentModouleName = "首页";

		// Hiding stops the statistics timer. Showing restarts it only when no timer exists, so
		// repeated shows never stack timers.
		if (hidden) {
			if (task != null) {
				task.cancel();
				task = null;
			}
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		} else {
			if (timer == null) {
				startFindMixer();
			}

			if (SApplication.alarmList != null
					&& SApplication.alarmList.size() > 0) {
				if (SApplication.getUnreadAlarmCount() > 0) {
					tv_alarm_count
							.setText(SApplication.getUnreadAlarmCount() + "");
				} else {
					tv_alarm_count.setVisibility(View.INVISIBLE);
				}
			}
		}
		// The home screen always requests sensor-driven orientation when it is shown or hidden.
		if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}

	}

	/**
	 * 初始化viewpager
	 */
	private void initViewPager() {
		// The advert reply can arrive after the fragment is detached, when getActivity() would
		// return null; the whole build is skipped then.
		if (isAdded()) {
			views = new ArrayList<View>();
			LayoutInflater mInflater = LayoutInflater.from(getActivity());
			// Two extra pages are the wrap-around copies, so 3 images give 5 pages, numbered 0 to
			// 4.
			int length = imageCount + 2;
			for (int i = 0; i < length; i++) {
				view1 = mInflater.inflate(R.layout.view_page_item, null);
				views.add(view1);
			}
			mPager.setAdapter(new HomeIndexImageAdapter(views, getActivity(),
					imageList));
			// Opens on page 1, the first real image, rather than on copy page 0.
			mPager.setCurrentItem(1);

			mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int arg0) {
					// The carousel holds imageCount + 2 pages, with page 0 and page imageCount + 1 as
					// wrap-around copies. Landing on a copy jumps without animation to the real
					// page it mirrors. With 3 images there are pages 0..4: landing on 4 jumps to
					// 1, and landing on 0 jumps to 3.
					int num = arg0;
					if (arg0 == 0) {
						num = imageCount;
					} else if (arg0 == imageCount + 1) {
						num = 1;
					}
					if (arg0 != num) {
						currentItem = num;
					} else {
						currentItem = arg0;
					}
					mPager.setCurrentItem(currentItem, false);
					for (int i = 0; i < dotList.size(); i++) {
						if (i == currentItem) {
							dotList.get(i).setBackgroundResource(
									R.drawable.point_white);
						} else {
							dotList.get(i).setBackgroundResource(
									R.drawable.point_empty);
						}
					}
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}
			});
		}
	}

	private void initViewPager2() {
		views2 = new ArrayList<View>();
		LayoutInflater mInflater = LayoutInflater.from(getActivity());
		// The page count is the module total divided by 8 and rounded up: 19 modules give 2 full
		// pages plus 1 partial page, for 3 pages.
		int moudles = SApplication.user.getModuleList().size()
				+ SApplication.user.getAlarmModuleList().size();
		int length = moudles / 8;
		if (moudles % 8 > 0) {
			length += 1;
		}
		for (int i = 0; i < length; i++) {
			view2 = mInflater.inflate(R.layout.view_page_item2, null);
			views2.add(view2);
		}
		mPager2.setAdapter(new ModulePagerAdapter(views2));
		mPager2.setCurrentItem(0);
		mPager2.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				int currentItem = arg0;
				mPager2.setCurrentItem(currentItem, false);
				for (int i = 0; i < dotList2.size(); i++) {
					if (i == currentItem) {
						dotList2.get(i).setBackgroundResource(
								R.drawable.point_blue);
					} else {
						dotList2.get(i).setBackgroundResource(
								R.drawable.point_gray);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	private void initViewPager3() {
		views3 = new ArrayList<View>();
		// The statistics pager has a single page; the GET_CAR_INFORMATION reply casts
		// views3.get(0) to this type.
		views3.add(new HomeCarViewPageItem(getActivity()));
		pagerAdapter3 = new HomeIndexInformationAdapter(views3);
		mPager3.setAdapter(pagerAdapter3);
		mPager3.setCurrentItem(0);
	}

	/**
	 * 初始化图片轮播圆点
	 */
	private void initDot() {
		dotList = new ArrayList<ImageView>();
		for (int i = 0; i < views.size(); i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(5, 0, 5, 0);
			ImageView m = new ImageView(getActivity());
			// Dots for the two copy pages are GONE. With 3 images there are 5 dots, dots 1 to 3
			// are visible, and dot 1 starts white to match page 1.
			if (i == 0) {
				m.setVisibility(View.GONE);
			} else if (i == 1) {
				m.setVisibility(View.VISIBLE);
				m.setBackgroundResource(R.drawable.point_white);
			} else if (i > 1 && i < views.size() - 1) {
				m.setVisibility(View.VISIBLE);
				m.setBackgroundResource(R.drawable.point_empty);
			} else {
				m.setVisibility(View.GONE);
			}
			m.setLayoutParams(params);
			dot.addView(m);
			dotList.add(m);
		}
	}

	private void initDot2() {
		dotList2 = new ArrayList<ImageView>();
		for (int i = 0; i < views2.size(); i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(5, 0, 5, 0);
			ImageView m = new ImageView(getActivity());
			m.setLayoutParams(params);
			if (i == 0) {
				// The first dot starts blue to match setCurrentItem(0) in initViewPager2.
				m.setBackgroundResource(R.drawable.point_blue);
			} else {
				m.setBackgroundResource(R.drawable.point_gray);
			}
			dot2.addView(m);
			dotList2.add(m);
		}
	}

	public void getIndexTypeList() {
		// Splits the module list into pages of 8, one GridView per views2 page. The slicing
		// expects views2 to have as many pages as gvList needs.
		gvList = GetModoules.getModoules();
		int pageCount = 8;
		// Fewer than 8 modules all go on page 0.
		if ((gvList.size() / pageCount) < 1) {
			for (int i = 0; i < 1; i++) {
				GridView listView = (GridView) views2.get(i);
				List<IndexTypeInfo> typeInfoList = gvList;
				homeItemTypeAdapter = new HomeIndexModouleAdapter(getActivity(),
						typeInfoList);
				listView.setAdapter(homeItemTypeAdapter);
			}
		} else {
			// With 19 modules yu is 3, so pages 0 and 1 get [0,8) and [8,16) and the last page
			// gets [16,19). When the size is an exact multiple, yu is 0 and the last page takes a
			// full 8.
			int yu = gvList.size() % pageCount;
			for (int i = 0; i < views2.size(); i++) {
				GridView listView = (GridView) views2.get(i);
				List<IndexTypeInfo> typeInfoList;
				if (i == views2.size() - 1) {
					if (yu <= 0) {
						typeInfoList = gvList.subList(i * pageCount, (i + 1)
								* pageCount);
					} else {
						typeInfoList = gvList.subList(i * pageCount, i
								* pageCount + yu);
					}

				} else {
					typeInfoList = gvList.subList(i * pageCount, (i + 1)
							* pageCount);
				}
				homeItemTypeAdapter = new HomeIndexModouleAdapter(getActivity(),
						typeInfoList);
				listView.setAdapter(homeItemTypeAdapter);
			}
		}
	}

	private Timer timer;
	private TimerTask task;

	// Serves as a Runnable: each start wraps it in a new Thread, and the download runs off the
	// main thread.
	Thread getDocument = new Thread() {
		public void run() {
			String result = "";
			HttpURLConnection conn = null;
			InputStreamReader is = null;
			BufferedReader bufReader = null;
			try {
				String urlStr = SApplication.user.getAdvertLinkFile();
				// With no advert link, the download is skipped and the statistics timer starts at
				// once.
				if (urlStr == null || "".equals(urlStr)) {
					startFindMixer();
					return;
				}
				URL url = new URL(urlStr);
				conn = (HttpURLConnection) url.openConnection();
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(30000);
				conn.setRequestMethod("GET");
				is = new InputStreamReader(conn.getInputStream(), "GB2312");
				bufReader = new BufferedReader(is);
				String lineStr = null;

				while ((lineStr = bufReader.readLine()) != null) {
					result += lineStr;
				}
				is.close();
				conn.disconnect();
				Message m = new Message();
				m.what = REQUEST_IAMGES;
				m.obj = result;
				// The XML text goes back to mhandler, so the carousel views are built on the
				// handler's thread.
				mhandler.sendMessage(m);
			} catch (Exception e) {
				// Without the adverts the statistics timer still has to start, as without a link.
				startFindMixer();
			} finally {
				// A failed read lets the connection go too.
				if (conn != null) {
					conn.disconnect();
				}
			}

		}
	};

	@Override
	public void onPause() {
		super.onPause();
		// Nothing in onResume restarts the timer; only onHiddenChanged(false) or a new advert
		// reply does.
		if (task != null) {
			task.cancel();
			task = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (task != null) {
			task.cancel();
			task = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public void onResume() {
		// Orientation is requested before super.onResume runs.
		if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
		super.onResume();
	}

	private static final int GET_CAR_INFORMATION = 11;
	private static final int REQUEST_ALL_CAR = 456;
	// Receives replies from AppAPI and from the download thread, and ignores them whenever
	// isFinish() is true.
	private Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			Object obj;
			if (!isFinish()) {
				switch (msg.what) {
				case REQUEST_IAMGES:
					String xml = (String) msg.obj;
					try {
						// The text is encoded with the platform charset and read back as UTF-8
						// before it is parsed.
						String te = new String(xml.getBytes(), "UTF-8");
						imageList = XmlStringReader(te);
						if (imageList != null && imageList.size() > 0) {
							imageCount = imageList.size();
							initViewPager();
							initDot();
							// Carousel ticks begin 3000 ms after the pages and dots are built.
							taggletHandler.sleep(3000); // 开始轮播效果
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} finally {
						// The statistics timer starts whether parsing succeeds, fails or finds no
						// images.
						startFindMixer();
					}

					break;
				case REQUEST_ALL_CAR:
					obj = msg.obj;
					if (obj != null) {
						String result = (String) obj;
						// A null or empty car reply stops the chain here, and the advert download
						// is never started.
						if (!TextUtils.isEmpty(result)) {
							JSONObject mainObj;
							try {
								mainObj = new JSONObject(result);
								int ErrorCode = mainObj.optInt("ErrorCode");
								if (MyConstants.SuccessState == ErrorCode) {
									String content = mainObj.optString("Content");
									Log.i("hzl", "车辆数据====" + content);
									carQList = CarUserWSJSON
											.findAllCarList(content);
									SApplication.carList = carQList;
									final String carListname = SApplication
											.getUserInfo().getUserID()
											+ "SaveCarList";
									FileUtils.saveDataToCache1(
											SApplication.instance, carListname,
											carQList);

								} else {
									Util.toastInfo(getActivity(), Util
											.getErrorMessage(getActivity(),
													ErrorCode));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}finally{
								// The advert download follows every non-empty car reply, even one
								// with malformed JSON.
								new Thread(getDocument).start();
							}

						}
					}
					break;
				case GET_CAR_INFORMATION:
					try {
						obj = msg.obj;
						if (obj != null) {
							String result = (String) obj;
							if (!TextUtils.isEmpty(result)) {
								JSONObject mainObj = new JSONObject(result);
								int ErrorCode = mainObj.optInt("ErrorCode");
								if (MyConstants.SuccessState == ErrorCode) {
									String strResult = mainObj
											.optString("Content");
									Log.i("hzl", "首页统计信息=====" + strResult);
									// Clearing first keeps the list at exactly four entries across
									// repeated replies.
									if (homeList.size() > 0) {
										homeList.clear();
									}

									JSONObject object = new JSONObject(
											strResult);
									String OnLine = object.optString("OnLine");
									home = HomeJSON
											.getHomeInformationList(OnLine);
									homeList.add(home);

									String NotLocate = object
											.optString("NotLocate");
									home = HomeJSON.getHomeInformationList(
											NotLocate);
									homeList.add(home);

									String Locate = object.optString("Locate");
									home = HomeJSON
											.getHomeInformationList(Locate);
									homeList.add(home);

									String OffLine = object.optString("OffLine");
									home = HomeJSON.getHomeInformationList(OffLine);
									homeList.add(home);

									HomeCarViewPageItem v = (HomeCarViewPageItem) views3
											.get(0);
									v.refreshData(homeList);

								} else {
									Util.toastInfo(getActivity(), Util
											.getErrorMessage(getActivity(),
													ErrorCode));
								}
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}

			}
		}
	};

	// Message 1 requests statistics and message 2 requests the car list, and both replies go to
	// mhandler. Nothing is sent while no user is logged in.
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (SApplication.getUserInfo() == null) {
				return;
			}
			switch (msg.what) {
			case 1:
				paramsMap = new HashMap<String, Object>();
				paramsMap.put("UserID",
						SApplication.getUserInfo().getUserID());
				paramsMap.put("TimeDifference", SApplication.getTimeDifference());
				paramsMap.put("Language", SApplication.currentLanguage);
				json = JSONUtil.JSONString(paramsMap);
				Log.i("hzl", "首页统计数据参数===" + json);
				AppAPI.findStatisticsInfoByUserID_703(HomeIndex.this, json,
						mhandler, GET_CAR_INFORMATION, false);
				break;
			case 2:
				paramsMap3 = new HashMap<String, Object>();
				paramsMap3.put("UserID",
						SApplication.getUserInfo().getUserID());
				paramsMap3.put("TimeDifference", SApplication.getTimeDifference());
				paramsMap3.put("Language", SApplication.currentLanguage);
				AppAPI.findCarByUserId(HomeIndex.this, JSONUtil.JSONString(paramsMap3),
						mhandler, REQUEST_ALL_CAR, true);
				break;

			default:
				break;
			}
		};
	};

	// Drives the carousel automatically, one page every 3000 ms.
	TaggleHandler taggletHandler = new TaggleHandler();

	@SuppressLint("HandlerLeak")
	class TaggleHandler extends Handler {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (!isFinish()) {
				// After the current page is shown, the next tick is scheduled and currentItem
				// advances by one, returning to 1 once it reaches views.size(). Since page
				// selection also writes currentItem, the next tick continues from a page the user
				// swiped to.
				mPager.setCurrentItem(currentItem);
				taggletHandler.sleep(3000);
				if (currentItem >= views.size()) {
					currentItem = 1;
				} else {
					currentItem++;
				}
			}
		}

		public void sleep(long delayMillis) {
			// Dropping any pending tick first keeps at most one tick queued, so repeated starts do
			// not speed up the carousel.
			this.removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMillis);
		}
	};

}
