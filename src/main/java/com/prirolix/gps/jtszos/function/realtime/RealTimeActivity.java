/*
 * Shows the latest reported positions of a user's vehicles as Google Map markers and refreshes
 * them every 30 seconds. A Timer thread posts to handler, which sends a cached-track request
 * through AppAPI. The reply reaches mhandler, is parsed into trackList, trimmed to the tracks
 * inside the visible map area and redrawn as car icons that show the direction of travel. Each
 * marker's title carries the track fields as comma-separated text, which the info window adapter
 * parses back into a Track for its popup. Picking a car in ChooseCarView centres the map on its
 * marker and starts an address lookup, and onPause and onResume stop and restart the polling.
 */
package com.prirolix.gps.jtszos.function.realtime;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.SApplication;
import com.prirolix.gps.jtszos.api.AppAPI;
import com.prirolix.gps.jtszos.common.BaseFragmentActivity;
import com.prirolix.gps.jtszos.common.MyConstants;
import com.prirolix.gps.jtszos.entity.CarInfo;
import com.prirolix.gps.jtszos.entity.Track;
import com.prirolix.gps.jtszos.entity.UserInfo;
import com.prirolix.gps.jtszos.function.choosecarview.ChooseCarView;
import com.prirolix.gps.jtszos.json.CarUserWSJSON;
import com.prirolix.gps.jtszos.util.AnimationUtil;
import com.prirolix.gps.jtszos.util.FormatDate;
import com.prirolix.gps.jtszos.util.JSONUtil;
import com.prirolix.gps.jtszos.util.TimeTool;
import com.prirolix.gps.jtszos.util.Util;
import com.prirolix.gps.jtszos.util.google.DownloadTaskForMap;
import com.prirolix.gps.jtszos.util.google.GoogleGetAddress;
import com.prirolix.gps.jtszos.util.google.MapUtil;
import com.prirolix.gps.jtszos.view.TouchableWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the chooser toggle, the full-map button and the title's left
 * control. It is also the map-ready callback that installs marker and info window handling, and
 * the TouchableWrapper callback that filters the markers again after the user moves the map. The
 * two Handlers below are created when the activity is constructed on the main thread, so every
 * message they process runs on the main thread, including those posted from the Timer thread.
 */
@SuppressLint({"NewApi", "HandlerLeak","InflateParams"})
@SuppressWarnings({"deprecation"})
public class RealTimeActivity extends BaseFragmentActivity implements
        View.OnClickListener,OnMapReadyCallback,
        TouchableWrapper.UpdateMapAfterUserInterection {

    // Message code under which AppAPI delivers the cached-track response to mhandler. It must
    // differ from the other codes mhandler handles, including ChooseCarView.MIXING_CAR_CODE.
    private final int Get_CACHE_TRACK = 2;
    // Sent once from refreshValues to start the 30-second Timer and the first car list load.
    private final int REFRESH_DATA = 4;
    // Handled by mhandler to load the car list into ChooseCarView on a background thread.
    private final int GET_ALL_CARLIST = 88;

    private CarInfo queueInfo = null;//封装选择的车辆信息

    // All tracks from the most recent successful poll. Each reply replaces the whole list, and the
    // full-map button and car selection search it by car name.
    private List<Track> trackList = new ArrayList<Track>();

    private List<Track> track_30_List = new ArrayList<Track>();// 根据当前屏幕过滤掉的数据

    private RelativeLayout rl_pull_map;//点击地图按钮，地图最全屏

    private ChooseCarView chooseCarView;

    private LinearLayout llchooseCar;// 汽车选择布局

    private RelativeLayout rlIsPull;// 拉汽车选择的剪头布局

    private LinearLayout ll_map;

    // Request parameters reused by every poll; it is cleared before each fill so no key from an
    // earlier request remains.
    private HashMap<String, Object> paramsMap = new HashMap<String, Object>();

    // Passed as the second argument when ChooseCarView is constructed in initView.
    private Bundle msavedInstanceState;
    /*****************google map 参数变量*******************/
    private GoogleMap gmap;
    // Scratch fields holding the last marker added and the last coordinate built in
    // initCarOverlayByGoogle or findRightTrack.
    private Marker marker;// 标注
    private LatLng latlng;// 地区经度纬度横坐标参数

    // Markers currently on the map, one per drawn track, in the order they were added. They are
    // cleared together with the map in initCarOverlayByGoogle and searched by the first title
    // field in findRightTrack.
    private List<Marker> googleMarker = new ArrayList<Marker>();
    // Coordinates of the drawn markers, kept in step with googleMarker and cleared with it.
    private List<LatLng> latlngList = new ArrayList<LatLng>();

    // The most recently inflated popup layout and its address view. setQueueInfo and the marker
    // click listener replace them, DownloadTaskForMap writes into tv_address, and the info window
    // adapter fills and returns ll.
    private LinearLayout ll;
    private TextView tv_address;
    // Directions URL for a marker position, built before each address download.
    private String urlStr;

    // Per-marker scratch views and bitmap shared with setMapOverlay. initCarOverlayByGoogle must
    // inflate textEntryView and look up imageView and carName before calling it, and setMapOverlay
    // leaves the icon in newbmp for the marker being added.
    private ImageView imageView;
    private TextView carName;
    private View textEntryView;
    private Bitmap newbmp = null;
    // Comma-joined track fields stored as the marker title.
    private String title;

    public RealTimeActivity() {
        super();
    }

    // refreshValues runs before the layout exists, but it only enqueues REFRESH_DATA. mhandler
    // processes that message after onCreate returns, and by then initView has created
    // chooseCarView, which the car list load uses.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refreshValues();
        setContentView(R.layout.realtime_index);
        SApplication.currentModouleName = "实时监控";
        initView();
        initListener();
        initGoogleMap();
    }

    // Maps the map view's top-left pixel (0,0) and bottom-right pixel (width, height) to
    // coordinates, lets MapUtil.isTrackInner pick the tracks between them, then redraws only
    // those. It runs after each poll and after each user interaction with the map.
    protected void updataTrackInfo() {
        Projection projection = gmap.getProjection();
        if (projection != null) {
            LatLng llx = projection.fromScreenLocation(new Point(0, 0));
            LatLng lly = projection.fromScreenLocation(new Point(ll_map
                    .getWidth(), ll_map.getHeight()));
            track_30_List = MapUtil.isTrackInner(trackList, llx, lly);
            initCarOverlayByGoogle(track_30_List);
        } else {
            // While the map has no projection yet, it tries again through the view's message queue
            // every 500 ms instead of blocking. Each attempt schedules at most one further
            // attempt.
            ll_map.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updataTrackInfo();
                }
            }, 500);
        }
    }

    // Takes the map synchronously with the deprecated getMap so gmap can be used at once. It also
    // registers onMapReady, where the marker click and info window handlers are installed on gmap.
    public void initGoogleMap() {
        SupportMapFragment mapFragment =
                ( (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.googleMap_realtime) );
        gmap = mapFragment.getMap();
        // Turns off the map's my-location layer.
        gmap.setMyLocationEnabled(false);
        mapFragment.getMapAsync(this);
    }

    // Polling starts only when a user exists. The timer requests and the car list thread both read
    // getUserInfo(), so this check guards both.
    public void refreshValues() {
        SApplication.getInstance().getDefault();
        UserInfo user = SApplication.getUserInfo();
        if (user != null) {
            mhandler.sendEmptyMessage(REFRESH_DATA);
        }
    }

    // Looks up the layouts for the chooser toggle, the chooser container, the full-map button and
    // the map area. It then adds a new ChooseCarView to the container and gives it mhandler, so a
    // selected car arrives as ChooseCarView.MIXING_CAR_CODE.
    @Override
    public void initView() {
        super.initView();
        setTitle(getResources().getString(R.string.realtime));//设置title
        displayRight();
        rl_pull_map = findViewById(R.id.rl_realtime_full_map);
        rlIsPull = findViewById(R.id.rl_pull_choose_car);
        llchooseCar = findViewById(R.id.ll_realtime_chooseCar);
        // The width and height of this layout define the visible area that updataTrackInfo
        // projects.
        ll_map = findViewById(R.id.ll_map);
        chooseCarView = new ChooseCarView(RealTimeActivity.this,
                msavedInstanceState);
        llchooseCar.addView(chooseCarView);
        chooseCarView.setHandler(mhandler);
    }

    // Whether the car chooser panel is expanded. Every show or hide path updates it together with
    // the visibility and the animation.
    private boolean is_show = false;
    // True until the first non-empty list is drawn; that draw then clicks the full-map button
    // once.
    private boolean is_first = true;
    // Rebuilds every marker from the given list. The map, googleMarker and latlngList are cleared
    // first, so after the call they hold exactly the drawn tracks. An empty list leaves the map
    // empty and does not trigger the first-time full-map click.
    public void initCarOverlayByGoogle(List<Track> list) {
        gmap.clear();//先清除原来的覆盖物
        latlngList.clear();
        googleMarker.clear();

        if (list.size() > 0) {
            for(int i =0;i<list.size();i++){
                // Both coordinates must be non-zero: (lat 0, lng 114.05) is skipped just as (0, 0)
                // is.
                if (list.get(i).getLongtitude() != 0.0f && list.get(i).getLatitude() != 0.0f) {

                    latlng = new LatLng(list.get(i).getLatitude(),
                            list.get(i).getLongtitude());//车的坐标
                    latlngList.add(latlng);
                    // The heading in degrees is reduced to one of eight directions, 1 to 8, by
                    // setFangXiang; for example 135 gives 4.
                    int head = list.get(i).getHead();//设置方向和颜色 head 航向
                    int fangXiang = setFangXiang(head);//得到车的方向
                    // Each marker gets its own inflated overlay view, so setMapOverlay can set
                    // that marker's label colour and icon before its bitmap is produced.
                    textEntryView = LayoutInflater.from(this).inflate(
                            R.layout.overlay_view, null);
                    carName = textEntryView.findViewById(R.id.overlay_view_carname);
                    imageView = textEntryView.findViewById(R.id.overlay_view_car);
                    carName.setText("" + list.get(i).getCarName()); // 车辆信息
                    // Must run after carName and imageView are assigned, because setMapOverlay
                    // writes to them and to newbmp.
                    setMapOverlay(list.get(i).getType(), fangXiang);
                    // Nine fields, each followed by a comma, so the title ends with a comma. The
                    // info window adapter reads them back by position, and findRightTrack reads
                    // only the car name at index 0, so a field containing a comma would shift
                    // every later position.
                    title = list.get(i).getCarName() + ","
                            + list.get(i).getType() + ","
                            + list.get(i).getSpeed() + ","
                            + list.get(i).getFuel() + ","
                            + list.get(i).getDriverName() + ","
                            + list.get(i).getGpsTime() + ","
                            + list.get(i).getValid() + ","
                            + list.get(i).getAlarmDesc() + ","
                            + list.get(i).getParkingTime() + ",";
                    if (gmap == null) {
                        initGoogleMap();
                    }
                    // The icon is whatever setMapOverlay left in newbmp, which it assigns only
                    // when SApplication.carIconType is 1 to 4.
                    marker = gmap.addMarker(new MarkerOptions().position(latlng)
                            .icon(BitmapDescriptorFactory.fromBitmap(newbmp))
                            .title(title).draggable(false));
                    googleMarker.add(marker);
                }
            }
            if (is_first) {
                // performClick runs onClick at once, and that click uses all of trackList, not
                // just the list passed in here.
                rl_pull_map.performClick();//默认最大化地图显示
                is_first = false;
            }

        }
    }

    @Override
    public void initListener() {
        super.initListener();
        rlIsPull.setOnClickListener(this);
        rl_pull_map.setOnClickListener(this);
        title_left.setOnClickListener(this);
    }

    // Fills the popup's date, car name and alarm description from a Track parsed out of a marker
    // title. The TextViews are cached in a ViewHolder stored as the layout's tag, so later fills
    // of the same layout skip findViewById. A freshly inflated layout has no tag and gets a new
    // holder.
    protected void popupInfo(LinearLayout myMarkerly, Track info) {
        ViewHolder viewHolder;
        if (myMarkerly.getTag() != null) {
            viewHolder = (ViewHolder) myMarkerly.getTag();
        } else {
            viewHolder = new ViewHolder();
            viewHolder.tv_date = myMarkerly.findViewById(R.id.tv_map_pop_date);
            viewHolder.tv_carName = myMarkerly.findViewById(R.id.tv_map_pop_license_number);
            viewHolder.tv_alarmDesc = myMarkerly.findViewById(R.id.tv_map_pop_alarmdesc);
            myMarkerly.setTag(viewHolder);
        }
        viewHolder.tv_date.setText(info.getGpsTime());
        viewHolder.tv_carName.setText("" + info.getCarName());
        viewHolder.tv_alarmDesc.setText(info.getAlarmDesc());
    }

    // Main-thread dispatcher for the activity's own messages, the AppAPI track reply and
    // ChooseCarView's selection. Every message is dropped once isFinish() returns true.
    private final Handler mhandler = new Handler() {

        @SuppressWarnings("static-access")
        @Override
        public void handleMessage(Message msg) {
            if (isFinish()) {
                return;
            }
            switch (msg.what) {

                case REFRESH_DATA:
                    // A delay of 0 fires the first request at once, then one every 30 s. This uses
                    // the field timer and task, and a TimerTask can be scheduled only once, so
                    // REFRESH_DATA must not be sent a second time; onResume schedules a new task
                    // on a new Timer instead.
                    timer.schedule(task, 0, 30 * 1000);//30秒刷新一次车辆数据
                    // The car list load is queued right after the timer starts, while handling the
                    // same message.
                    mhandler.sendEmptyMessage(GET_ALL_CARLIST);
                    break;

                case Get_CACHE_TRACK:
                    Object tackObj = msg.obj;
                    // Replies that arrive while paused (stopThread true) are discarded, so a
                    // request sent just before onPause does not redraw the hidden map.
                    if (tackObj != null && !stopThread) {
                        String result = (String) tackObj;
                        // A null or empty reply is ignored without any message.
                        if (!TextUtils.isEmpty(result)) {
                            try {
                                JSONObject mainObj = new JSONObject(result);
                                // optInt yields 0 when ErrorCode is missing or not numeric. Only a
                                // value equal to MyConstants.SuccessState counts as success; any
                                // other value shows the matching error text as a toast.
                                int ErrorCode = mainObj.optInt("ErrorCode");
                                if (MyConstants.SuccessState == ErrorCode) {
                                    String content = mainObj.optString("Content");
                                    Log.i("hzl", "实时监控数据=====" + content);
                                    // The whole list is replaced, then updataTrackInfo filters it
                                    // to the visible area and redraws.
                                    trackList = CarUserWSJSON.findCacheTrackByUserIdForJson(content);
                                    updataTrackInfo();
                                } else {
                                    Util.toastInfo(
                                            RealTimeActivity.this,
                                            Util.getErrorMessage(
                                                    RealTimeActivity.this,
                                                    ErrorCode));
                                }
                            } catch (JSONException e) {
                                // Malformed JSON is only logged, and the previous trackList and
                                // markers stay as they are.
                                e.printStackTrace();
                            }
                        }
                    }
                    break;

                case ChooseCarView.MIXING_CAR_CODE: // 选中车辆
                    // ChooseCarView holds the selection; it is read back here and applied by
                    // setQueueInfo.
                    setQueueInfo(chooseCarView.getQueueInfo());
                    break;

                case GET_ALL_CARLIST:
                    // The car list request runs off the main thread. It reads getUserInfo() without
                    // a null check, relying on refreshValues having found a user before
                    // REFRESH_DATA was sent.
                    new Thread(new Runnable() {

                         @Override
                         public void run() {
                             chooseCarView.getCarList(3,
                             null, null, RealTimeActivity.this,
                                     SApplication.getUserInfo().getUserName(),
                                     SApplication.getUserInfo().getUserID(),
                                     SApplication.getUserInfo().getClientId());
                         }
                    }).start();

                    break;

                default:
                    break;
            }
        }
    };

     // Drives the 30-second poll. Its thread only posts message 1 to handler and does no request
     // work itself. onPause cancels it, and onResume replaces it with a new Timer and task.
     private Timer timer = new Timer();
     // Used only for the first schedule, from REFRESH_DATA.
     private TimerTask task = new TimerTask() {

         @Override
         public void run() {
             // Message 1 is the only code that handler acts on.
             handler.sendEmptyMessage(1);
         }
     };
    // Set by onPause and onDestroy and cleared by onResume. While it is set, poll replies are
    // ignored, and onResume uses it to know the Timer must be restarted.
    private boolean stopThread = false;
     // Builds and sends one cached-track request for each message 1; the reply is posted to
     // mhandler under Get_CACHE_TRACK.
     private Handler handler = new Handler() {
         @Override
         public void handleMessage(Message msg) {
             if (isFinish()) {
                 return;
             }
             switch (msg.what) {
                 case 1:
                     paramsMap.clear();
                     // Reads getUserInfo() without a null check, relying on a user still being
                     // present, which refreshValues checked before polling first started.
                     paramsMap.put("UserID", SApplication.getUserInfo()
                             .getUserID());
                     paramsMap.put("TimeDifference",
                             SApplication.getTimeDifference());
                     paramsMap.put("Language", SApplication.currentLanguage);
                     AppAPI.findCacheTrackByUserID(RealTimeActivity.this,
                             JSONUtil.JSONString(paramsMap), mhandler,
                             Get_CACHE_TRACK, false);
                     break;

                 default:
                     break;
             }

         };
     };

    // Applies a car chosen in ChooseCarView. It collapses the chooser if open, ignores a null
    // choice, inflates a new popup for the address, then draws the chosen car and centres on it.
    // When some tracks are visible, the last visible track is swapped for the chosen one: visible
    // [A, B, C] with D chosen becomes [A, B, D]. The list size stays the same, and the chosen car
    // gets a marker even when it is off screen.
    @SuppressWarnings("static-access")
    public void setQueueInfo(CarInfo queueInfo) {
        if (is_show) {
            // Hides the chooser with the same animation arguments as onClick and onPause, and
            // clears is_show to match.
            llchooseCar.startAnimation(AnimationUtil.setTopAnimation(1, 260));
            llchooseCar.setVisibility(LinearLayout.GONE);
            is_show = false;
        }

        if (queueInfo != null) {
            this.queueInfo = queueInfo;

            ll = (LinearLayout) LayoutInflater.from(this).inflate(
                    R.layout.map_popup_realtime, null);
            tv_address = ll.findViewById(R.id.tv_map_pop_car_address);
            // The branch depends on the visible subset, not on trackList.
            if (track_30_List.size() > 0) {
                Track track = null;
                // The chosen car is looked up in the full trackList, not the visible subset, by
                // exact car name; the first match wins.
                for (Track t : trackList) {
                    if (this.queueInfo.getCarName().equals(t.getCarName())) {
                        track = t;
                        break;
                    }
                }
                if(track !=null){
                    // Dropping the last element first keeps the list size unchanged once the
                    // chosen track is appended.
                    track_30_List.remove(track_30_List.size() - 1);
                    track_30_List.add(track);
                }else{
                    // When the chosen car has no track, the toast reports it and the visible list
                    // is redrawn unchanged.
                    Util.toastInfo(this, getString(R.string.select_no_data));
                }
                initCarOverlayByGoogle(track_30_List);
                findRightTrack(track_30_List);
            } else {
                // The camera moves here only if googleMarker already holds a marker whose title
                // starts with this car name.
                findRightTrack(trackList);
            }
        }
    }

    // For each entry of list whose car name equals the selection, it finds the markers whose title
    // starts with that name. For each such marker it starts a DownloadTaskForMap for the address
    // at the marker's position and moves the camera onto the marker without changing the zoom.
    private void findRightTrack(List<Track> list) {
        for (int i = 0; i < list.size(); i++) {
            if (queueInfo.getCarName().equals(list.get(i).getCarName())) {
                latlng = new LatLng(list.get(i).getLatitude(), list.get(i)
                        .getLongtitude());
                for (Marker marker : googleMarker) {
                    // Index 0 of the title is the car name written by initCarOverlayByGoogle.
                    String str[] = marker.getTitle().split(",");
                    if (str[0].equals(queueInfo.getCarName())) {
                        urlStr = GoogleGetAddress.getDirectionsUrl(marker
                                .getPosition().latitude, marker.getPosition().longitude);
                        // The task receives the marker and the current tv_address; setQueueInfo
                        // assigns tv_address before calling this method.
                        DownloadTaskForMap dt = new DownloadTaskForMap(marker, tv_address, this);
                        dt.execute(urlStr);
                        gmap.moveCamera(CameraUpdateFactory.newLatLng(
                                marker.getPosition()));
                    }
                }
            }
        }
    }

    // Handles the three registered clicks; latingLists is a fresh list, filled only in the
    // full-map case.
    @Override
    public void onClick(View v) {
        List<LatLng> latingLists = new ArrayList<LatLng>();
        switch (v.getId()) {

            case R.id.rl_pull_choose_car: // 显示拉汽车选择的layout

                // AnimationUtil.setTopAnimation gets 0 when showing and 1 when hiding, with 260 in
                // both cases.
                if (!is_show) {
                    llchooseCar.startAnimation(AnimationUtil.setTopAnimation(
                            0, 260));
                    llchooseCar.setVisibility(LinearLayout.VISIBLE);
                    is_show = true;
                } else if (is_show) {
                    llchooseCar.startAnimation(AnimationUtil.setTopAnimation(
                            1, 260));
                    llchooseCar.setVisibility(LinearLayout.GONE);
                    is_show = false;
                }

                break;

            // Collects every car in trackList with both coordinates non-zero, including off-screen
            // ones, and hands them with the map to MapUtil.setPullMap. When no track qualifies,
            // the list passed is empty.
            case R.id.rl_realtime_full_map: // 显示全屏Map
                Log.e("zjs", " 437 rl_realtime_full_map trackList size ="+trackList.size()+"  latlngList="+latlngList.size());
                for(int  i =0;i<trackList.size();i++){
                    if (trackList.get(i).getLongtitude() != 0.0f && trackList.get(i).getLatitude() != 0.0f) {
                        LatLng l = new LatLng(trackList.get(i).getLatitude(),
                                trackList.get(i).getLongtitude());//车的坐标
                        latingLists.add(l);
                    }
                }
                MapUtil.setPullMap(latingLists, gmap);
                break;

            case R.id.top_left_linear:
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    public void refresh(Object... param) {
        super.refresh(param);

    }

    // Stops polling and sets stopThread, so a reply already in flight is dropped in mhandler. It
    // then collapses the chooser so it is closed when the activity returns.
    @SuppressWarnings("static-access")
    @Override
    public void onPause() {
        super.onPause();
        // Cancelling stops the polling; this Timer cannot be scheduled again, onResume makes a new one.
        timer.cancel();
        stopThread = true;
        if (is_show) {
            llchooseCar.startAnimation(AnimationUtil.setTopAnimation(1, 260));
            llchooseCar.setVisibility(LinearLayout.GONE);
            is_show = false;
        }
    }

    // Restarts polling only if onPause or onDestroy stopped it. On the first resume after
    // onCreate, stopThread is still false, so REFRESH_DATA alone starts the Timer.
    @Override
    public void onResume() {
        // Portrait is requested only when a different orientation is currently requested.
        if(getRequestedOrientation()!=ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Bound again on every resume, so the chooser keeps posting its selections to this
        // activity's mhandler.
        chooseCarView.setHandler(mhandler);
        super.onResume();
        // After a pause the same 30 s poll starts again, on a new Timer.
        if (stopThread) {
            stopThread = false;
            timer = new Timer();
            // A new TimerTask is needed as well, because a TimerTask that was scheduled once
            // cannot be scheduled again.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(1);
                }
            }, 0, 30 * 1000);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any reply that arrives after destruction is ignored by mhandler.
        stopThread = true;
    }

    // Maps a heading in degrees to a direction from 1 to 8: 1 for headings up to 10 or from 350, 2
    // for 11-79, 3 for 80-100, 4 for 101-169, 5 for 170-190, 6 for 191-259, 7 for 260-290 and 8
    // for 291-349. Each integer from 11 to 349 hits exactly one branch, and negative headings give
    // 1.
    public int setFangXiang(int head) {
        int fangXiang = 1;
        // Only one turn is removed: 370 becomes 10 and gives 1, and 420 becomes 60 and gives 2,
        // but 800 becomes 440 and gives 1.
        if (head > 360) {
            head = head - 360;
        }
        if ((head > 10 && head < 350)) {
            if (head > 10 && head < 80) {// 东北方向
                fangXiang = 2;
            } else if (head >= 80 && head <= 100) {// 正东方向
                fangXiang = 3;
            } else if (head > 100 && head < 170) {// 东南方向
                fangXiang = 4;
            } else if (head >= 170 && head <= 190) {// 正南方向
                fangXiang = 5;
            } else if (head > 190 && head < 260) {// 西南方向
                fangXiang = 6;
            } else if (head >= 260 && head <= 290) {// 正西方向
                fangXiang = 7;
            } else if (head > 290 && head < 350) {// 西北方向
                fangXiang = 8;
            }
        } else {// 正北方向
            fangXiang = 1;
        }
        return fangXiang;
    }

    // Classifies a car from ignition state, speed and fix time. It returns 4 when the fix and now
    // differ by more than 60 * 30 = 1800 as returned by FormatDate.formatDateFromString. Otherwise
    // it returns 1 with ignition on and speed above 0, 2 with ignition on and speed 0, and 3 with
    // ignition off. For example: ignition on, speed 35.5, difference 300 gives 1.
    public int setRunType(boolean acc, double speed, String gpsTimeStr) {
        int gpsTime = (int) FormatDate.formatDateFromString(gpsTimeStr);
        int runType = 0;
        // The current time is formatted and parsed back through the same FormatDate call as the
        // fix time, so both values share one scale; both are truncated to int before they are
        // subtracted.
        String currentTime = TimeTool.format("yyyy-MM-dd HH:mm:ss");
        int currentSecond = (int) FormatDate.formatDateFromString(currentTime);
        // Math.abs treats a fix in the future the same as one in the past.
        if (Math.abs(currentSecond - gpsTime) > 60 * 30) {
            runType = 4;
        } else {
            if (acc && speed > 0D) {
                runType = 1;
            }
            if (acc && speed == 0D) {
                runType = 2;
            }
            // With ignition off the difference is already at most 1800 here, so only exactly 1800
            // fails the test and leaves 0. A negative speed with ignition on also leaves 0.
            if (!acc && Math.abs(currentSecond - gpsTime) < 60 * 30) {
                runType = 3;
            }
        }
        return runType;
    }

    // Chooses the label background colour and the car icon from the track type and direction. Type
    // 0 is green, 1 red, 2 orange and 4 gray, while type 3 or any other value takes the default
    // case. SApplication.carIconType 1 to 4 picks one of four icon sets. For any other value
    // newbmp is not reassigned, so it keeps the previous marker's bitmap, or null before the first
    // marker.
    private void setMapOverlay(int type, int fangXiang) {
        switch (type) {
            // For example, type 0 with heading 45 gives direction 2, and with carIconType 3 this
            // means a green label and R.drawable.r004_2.
            case 0:
                carName.setBackgroundColor(getResources().getColor(
                        R.color.green));
                switch (fangXiang) {

                    case 1:// 正北方向
                        if (SApplication.carIconType == 1) {
                            newbmp = Util.setCarIcon(R.drawable.r001_1, imageView, textEntryView);
                        } else if(SApplication.carIconType == 2){
                            newbmp = Util.setCarIcon(R.drawable.r002_1, imageView, textEntryView);
                        }else if(SApplication.carIconType == 3){
                            newbmp = Util.setCarIcon(R.drawable.r004_1, imageView, textEntryView);
                        }else if(SApplication.carIconType == 4){
                            newbmp = Util.setCarIcon(R.drawable.r016_1, imageView, textEntryView);
                        }
                        break;

                    case 2:// 东北方向
                        if (SApplication.carIconType == 1) {
                            newbmp = Util.setCarIcon(R.drawable.r001_2, imageView, textEntryView);
                        } else if(SApplication.carIconType == 2){
                            newbmp = Util.setCarIcon(R.drawable.r002_2, imageView, textEntryView);
                        }else if(SApplication.carIconType == 3){
                            newbmp = Util.setCarIcon(R.drawable.r004_2, imageView, textEntryView);
                        }else if(SApplication.carIconType == 4){
                            newbmp = Util.setCarIcon(R.drawable.r016_2, imageView, textEntryView);
                        }
                        break;

                    case 3:// 正东方向
                        if (SApplication.carIconType == 1) {
                            newbmp = Util.setCarIcon(R.drawable.r001_3, imageView, textEntryView);
                        } else if(SApplication.carIconType == 2){
                            newbmp = Util.setCarIcon(R.drawable.r002_3, imageView, textEntryView);
                        }else if(SApplication.carIconType == 3){
                            newbmp = Util.setCarIcon(R.drawable.r004_3, imageView, textEntryView);
                        }else if(SApplication.carIconType == 4){
                            newbmp = Util.setCarIcon(R.drawable.r016_3, imageView, textEntryView);
                        }
                        break;

                    case 4:// 东南方向
                        if (SApplication.carIconType == 1) {
                            newbmp = Util.setCarIcon(R.drawable.r001_4, imageView, textEntryView);
                        } else if(SApplication.carIconType == 2){
                            newbmp = Util.setCarIcon(R.drawable.r002_4, imageView, textEntryView);
                        }else if(SApplication.carIconType == 3){
                            newbmp = Util.setCarIcon(R.drawable.r004_4, imageView, textEntryView);
                        }else if(SApplication.carIconType == 4){
                            newbmp = Util.setCarIcon(R.drawable.r016_4, imageView, textEntryView);
                        }
                        break;

                    case 5:// 正南方向
                        if (SApplication.carIconType == 1) {
                            newbmp = Util.setCarIcon(R.drawable.r001_5, imageView, textEntryView);
                        } else if(SApplication.carIconType == 2){
                            newbmp = Util.setCarIcon(R.drawable.r002_5, imageView, textEntryView);
                        }else if(SApplication.carIconType == 3){
                            newbmp = Util.setCarIcon(R.drawable.r004_5, imageView, textEntryView);
                        }else if(SApplication.carIconType == 4){
                            newbmp = Util.setCarIcon(R.drawable.r016_5, imageView, textEntryView);
                        }
                        break;

                    case 6:// 西南方向
                        if (SApplication.carIconType == 1) {
                            newbmp = Util.setCarIcon(R.drawable.r001_6, imageView, textEntryView);
                        } else if(SApplication.carIconType == 2){
                            newbmp = Util.setCarIcon(R.drawable.r002_6, imageView, textEntryView);
                        }else if(SApplication.carIconType == 3){
                            newbmp = Util.setCarIcon(R.drawable.r004_6, imageView, textEntryView);
                        }else if(SApplication.carIconType == 4){
                            newbmp = Util.setCarIcon(R.drawable.r016_6, imageView, textEntryView);
                        }
                        break;

                    case 7:// 正西方向
                        if (SApplication.carIconType == 1) {
                            newbmp = Util.setCarIcon(R.drawable.r001_7, imageView, textEntryView);
                        } else if(SApplication.carIconType == 2){
                            newbmp = Util.setCarIcon(R.drawable.r002_7, imageView, textEntryView);
                        }else if(SApplication.carIconType == 3){
                            newbmp = Util.setCarIcon(R.drawable.r004_7, imageView, textEntryView);
                        }else if(SApplication.carIconType == 4){
                            newbmp = Util.setCarIcon(R.drawable.r016_7, imageView, textEntryView);
                        }
                        break;

                    // Direction 8 and any value outside 1 to 7 land here.
                    default:// 西北方向
                        if (SApplication.carIconType == 1) {
                            newbmp = Util.setCarIcon(R.drawable.r001_8, imageView, textEntryView);
                        } else if(SApplication.carIconType == 2){
                            newbmp = Util.setCarIcon(R.drawable.r002_8, imageView, textEntryView);
                        }else if(SApplication.carIconType == 3){
                            newbmp = Util.setCarIcon(R.drawable.r004_8, imageView, textEntryView);
                        }else if(SApplication.carIconType == 4){
                            newbmp = Util.setCarIcon(R.drawable.r016_8, imageView, textEntryView);
                        }
                        break;
                }
                break;
            // Type 1 gives a red label and the p-prefixed icons; for example, heading 135 with
            // carIconType 2 gives R.drawable.p002_4.
            case 1:

                carName.setBackgroundColor(getResources()
                        .getColor(R.color.red));
                switch (fangXiang) {
                    case 1:// 正北方向
                        if (SApplication.carIconType == 1) {
                            newbmp = Util.setCarIcon(R.drawable.p001_1, imageView, textEntryView);
                        } else if(SApplication.carIconType == 2){
                            newbmp = Util.setCarIcon(R.drawable.p002_1, imageView, textEntryView);
                        }else if(SApplication.carIconType == 3){
                            newbmp = Util.setCarIcon(R.drawable.p004_1, imageView, textEntryView);
                        }else if(SApplication.carIconType == 4){
                            newbmp = Util.setCarIcon(R.drawable.p016_1, imageView, textEntryView);
                        }
                        break;

                    case 2:// 东北方向
                        if (SApplication.carIconType == 1) {
                            newbmp = Util.setCarIcon(R.drawable.p001_2, imageView, textEntryView);
                        } else if(SApplication.carIconType == 2){
                            newbmp = Util.setCarIcon(R.drawable.p002_2, imageView, textEntryView);
                        }else if(SApplication.carIconType == 3){
                            newbmp = Util.setCarIcon(R.drawable.p004_2, imageView, textEntryView);
                        }else if(SApplication.carIconType == 4){
                            newbmp = Util.setCarIcon(R.drawable.p016_2, imageView, textEntryView);
                        }
                        break;

                    case 3:// 正东方向
                        if (SApplication.carIconType == 1) {
                            newbmp = Util.setCarIcon(R.drawable.p001_3, imageView, textEntryView);
                        } else if(SApplication.carIconType == 2){
                            newbmp = Util.setCarIcon(R.drawable.p002_3, imageView, textEntryView);
                        }else if(SApplication.carIconType == 3){
                            newbmp = Util.setCarIcon(R.drawable.p004_3, imageView, textEntryView);
                        }else if(SApplication.carIconType == 4){
                            newbmp = Util.setCarIcon(R.drawable.p016_3, imageView, textEntryView);
                        }
                        break;

                    case 4:// 东南方向
                        if (SApplication.carIconType == 1) {
                            newbmp = Util.setCarIcon(R.drawable.p001_4, imageView, textEntryView);
                        } else if(SApplication.carIconType == 2){
                            newbmp = Util.setCarIcon(R.drawable.p002_4, imageView, textEntryView);
                        }else if(SApplication.carIconType == 3){
                            newbmp = Util.setCarIcon(R.drawable.p004_4, imageView, textEntryView);
                        }else if(SApplication.carIconType == 4){
                            newbmp = Util.setCarIcon(R.drawable.p016_4, imageView, textEntryView);
                        }
                        break;

                    case 5:// 正南方向
                        if (SApplication.carIconType == 1) {
                            newbmp = Util.setCarIcon(R.drawable.p001_5, imageView, textEntryView);
                        } else if(SApplication.carIconType == 2){
                            newbmp = Util.setCarIcon(R.drawable.p002_5, imageView, textEntryView);
                        }else if(SApplication.carIconType == 3){
                            newbmp = Util.setCarIcon(R.drawable.p004_5, imageView, textEntryView);
                        }else if(SApplication.carIconType == 4){
                            newbmp = Util.setCarIcon(R.drawable.p016_5, imageView, textEntryView);
                        }
                        break;

                    case 6:// 西南方向
                        if (SApplication.carIconType == 1) {
                            newbmp = Util.setCarIcon(R.drawable.p001_6, imageView, textEntryView);
                        } else if(SApplication.carIconType == 2){
                            newbmp = Util.setCarIcon(R.drawable.p002_6, imageView, textEntryView);
                        }else if(SApplication.carIconType == 3){
                            newbmp = Util.setCarIcon(R.drawable.p004_6, imageView, textEntryView);
                        }else if(SApplication.carIconType == 4){
                            newbmp = Util.setCarIcon(R.drawable.p016_6, imageView, textEntryView);
                        }
                        break;

                    case 7:// 正西方向
                        if (SApplication.carIconType == 1) {
                            newbmp = Util.setCarIcon(R.drawable.p001_7, imageView, textEntryView);
                        } else if(SApplication.carIconType == 2){
                            newbmp = Util.setCarIcon(R.drawable.p002_7, imageView, textEntryView);
                        }else if(SApplication.carIconType == 3){
                            newbmp = Util.setCarIcon(R.drawable.p004_7, imageView, textEntryView);
                        }else if(SApplication.carIconType == 4){
                            newbmp = Util.setCarIcon(R.drawable.p016_7, imageView, textEntryView);
                        }
                        break;

                    default:// 西北方向
                        if (SApplication.carIconType == 1) {
                            newbmp = Util.setCarIcon(R.drawable.p001_8, imageView, textEntryView);
                        } else if(SApplication.carIconType == 2){
                            newbmp = Util.setCarIcon(R.drawable.p002_8, imageView, textEntryView);
                        }else if(SApplication.carIconType == 3){
                            newbmp = Util.setCarIcon(R.drawable.p004_8, imageView, textEntryView);
                        }else if(SApplication.carIconType == 4){
                            newbmp = Util.setCarIcon(R.drawable.p016_8, imageView, textEntryView);
                        }
                        break;
                }
                break;
            // Type 2 gives an orange label and the e-prefixed icons, with the same direction and
            // icon-set cases as the other types.
            case 2:
                carName.setBackgroundColor(getResources().getColor(R.color.orange));
                switch (fangXiang) {

                    case 1:// 正北方向
                        if (SApplication.carIconType == 1) {
                            newbmp = Util.setCarIcon(R.drawable.e001_1, imageView, textEntryView);
                        } else if(SApplication.carIconType == 2){
                            newbmp = Util.setCarIcon(R.drawable.e002_1, imageView, textEntryView);
                        }else if(SApplication.carIconType == 3){
                            newbmp = Util.setCarIcon(R.drawable.e004_1, imageView, textEntryView);
                        }else if(SApplication.carIconType == 4){
                            newbmp = Util.setCarIcon(R.drawable.e016_1, imageView, textEntryView);
                        }
                        break;

                    case 2:// 东北方向
                        if (SApplication.carIconType == 1) {
                            newbmp = Util.setCarIcon(R.drawable.e001_2, imageView, textEntryView);
                        } else if(SApplication.carIconType == 2){
                            newbmp = Util.setCarIcon(R.drawable.e002_2, imageView, textEntryView);
                        }else if(SApplication.carIconType == 3){
                            newbmp = Util.setCarIcon(R.drawable.e004_2, imageView, textEntryView);
                        }else if(SApplication.carIconType == 4){
                            newbmp = Util.setCarIcon(R.drawable.e016_2, imageView, textEntryView);
                        }
                        break;

                    case 3:// 正东方向
                        if (SApplication.carIconType == 1) {
                            newbmp = Util.setCarIcon(R.drawable.e001_3, imageView, textEntryView);
                        } else if(SApplication.carIconType == 2){
                            newbmp = Util.setCarIcon(R.drawable.e002_3, imageView, textEntryView);
                        }else if(SApplication.carIconType == 3){
                            newbmp = Util.setCarIcon(R.drawable.e004_3, imageView, textEntryView);
                        }else if(SApplication.carIconType == 4){
                            newbmp = Util.setCarIcon(R.drawable.e016_3, imageView, textEntryView);
                        }
                        break;

                    case 4:// 东南方向
                        if (SApplication.carIconType == 1) {
                            newbmp = Util.setCarIcon(R.drawable.e001_4, imageView, textEntryView);
                        } else if(SApplication.carIconType == 2){
                            newbmp = Util.setCarIcon(R.drawable.e002_4, imageView, textEntryView);
                        }else if(SApplication.carIconType == 3){
                            newbmp = Util.setCarIcon(R.drawable.e004_4, imageView, textEntryView);
                        }else if(SApplication.carIconType == 4){
                            newbmp = Util.setCarIcon(R.drawable.e016_4, imageView, textEntryView);
                        }
                        break;

                    case 5:// 正南方向
                        if (SApplication.carIconType == 1) {
                            newbmp = Util.setCarIcon(R.drawable.e001_5, imageView, textEntryView);
                        } else if(SApplication.carIconType == 2){
                            newbmp = Util.setCarIcon(R.drawable.e002_5, imageView, textEntryView);
                        }else if(SApplication.carIconType == 3){
                            newbmp = Util.setCarIcon(R.drawable.e004_5, imageView, textEntryView);
                        }else if(SApplication.carIconType == 4){
                            newbmp = Util.setCarIcon(R.drawable.e016_5, imageView, textEntryView);
                        }
                        break;

                    case 6:// 西南方向
                        if (SApplication.carIconType == 1) {
                            newbmp = Util.setCarIcon(R.drawable.e001_6, imageView, textEntryView);
                        } else if(SApplication.carIconType == 2){
                            newbmp = Util.setCarIcon(R.drawable.e002_6, imageView, textEntryView);
                        }else if(SApplication.carIconType == 3){
                            newbmp = Util.setCarIcon(R.drawable.e004_6, imageView, textEntryView);
                        }else if(SApplication.carIconType == 4){
                            newbmp = Util.setCarIcon(R.drawable.e016_6, imageView, textEntryView);
                        }
                        break;

                    case 7:// 正西方向
                        if (SApplication.carIconType == 1) {
                            newbmp = Util.setCarIcon(R.drawable.e001_7, imageView, textEntryView);
                        } else if(SApplication.carIconType == 2){
                            newbmp = Util.setCarIcon(R.drawable.e002_7, imageView, textEntryView);
                        }else if(SApplication.carIconType == 3){
                            newbmp = Util.setCarIcon(R.drawable.e004_7, imageView, textEntryView);
                        }else if(SApplication.carIconType == 4){
                            newbmp = Util.setCarIcon(R.drawable.e016_7, imageView, textEntryView);
                        }
                        break;

                    default:// 西北方向
                        if (SApplication.carIconType == 1) {
                            newbmp = Util.setCarIcon(R.drawable.e001_8, imageView, textEntryView);
                        } else if(SApplication.carIconType == 2){
                            newbmp = Util.setCarIcon(R.drawable.e002_8, imageView, textEntryView);
                        }else if(SApplication.carIconType == 3){
                            newbmp = Util.setCarIcon(R.drawable.e004_8, imageView, textEntryView);
                        }else if(SApplication.carIconType == 4){
                            newbmp = Util.setCarIcon(R.drawable.e016_8, imageView, textEntryView);
                        }
                        break;
                }
                break;
            // Type 4 gives a gray label and the off-prefixed icons; type 3 has no case of its own.
            case 4:
                carName.setBackgroundColor(getResources().getColor(R.color.gray));
                switch (fangXiang) {

                    case 1:// 正北方向
                        if (SApplication.carIconType == 1) {
                            newbmp = Util.setCarIcon(R.drawable.off001_1, imageView, textEntryView);
                        } else if(SApplication.carIconType == 2){
                            newbmp = Util.setCarIcon(R.drawable.off002_1, imageView, textEntryView);
                        }else if(SApplication.carIconType == 3){
                            newbmp = Util.setCarIcon(R.drawable.off004_1, imageView, textEntryView);
                        }else if(SApplication.carIconType == 4){
                            newbmp = Util.setCarIcon(R.drawable.off016_1, imageView, textEntryView);
                        }
                        break;

                    case 2:// 东北方向
                        if (SApplication.carIconType == 1) {
                            newbmp = Util.setCarIcon(R.drawable.off001_2, imageView, textEntryView);
                        } else if(SApplication.carIconType == 2){
                            newbmp = Util.setCarIcon(R.drawable.off002_2, imageView, textEntryView);
                        }else if(SApplication.carIconType == 3){
                            newbmp = Util.setCarIcon(R.drawable.off004_2, imageView, textEntryView);
                        }else if(SApplication.carIconType == 4){
                            newbmp = Util.setCarIcon(R.drawable.off016_2, imageView, textEntryView);
                        }
                        break;

                    case 3:// 正东方向
                        if (SApplication.carIconType == 1) {
                            newbmp = Util.setCarIcon(R.drawable.off001_3, imageView, textEntryView);
                        } else if(SApplication.carIconType == 2){
                            newbmp = Util.setCarIcon(R.drawable.off002_3, imageView, textEntryView);
                        }else if(SApplication.carIconType == 3){
                            newbmp = Util.setCarIcon(R.drawable.off004_3, imageView, textEntryView);
                        }else if(SApplication.carIconType == 4){
                            newbmp = Util.setCarIcon(R.drawable.off016_3, imageView, textEntryView);
                        }
                        break;

                    case 4:// 东南方向
                        if (SApplication.carIconType == 1) {
                            newbmp = Util.setCarIcon(R.drawable.off001_4, imageView, textEntryView);
                        } else if(SApplication.carIconType == 2){
                            newbmp = Util.setCarIcon(R.drawable.off002_4, imageView, textEntryView);
                        }else if(SApplication.carIconType == 3){
                            newbmp = Util.setCarIcon(R.drawable.off004_4, imageView, textEntryView);
                        }else if(SApplication.carIconType == 4){
                            newbmp = Util.setCarIcon(R.drawable.off016_4, imageView, textEntryView);
                        }
                        break;

                    case 5:// 正南方向
                        if (SApplication.carIconType == 1) {
                            newbmp = Util.setCarIcon(R.drawable.off001_5, imageView, textEntryView);
                        } else if(SApplication.carIconType == 2){
                            newbmp = Util.setCarIcon(R.drawable.off002_5, imageView, textEntryView);
                        }else if(SApplication.carIconType == 3){
                            newbmp = Util.setCarIcon(R.drawable.off004_5, imageView, textEntryView);
                        }else if(SApplication.carIconType == 4){
                            newbmp = Util.setCarIcon(R.drawable.off016_5, imageView, textEntryView);
                        }
                        break;

                    case 6:// 西南方向
                        if (SApplication.carIconType == 1) {
                            newbmp = Util.setCarIcon(R.drawable.off001_6, imageView, textEntryView);
                        } else if(SApplication.carIconType == 2){
                            newbmp = Util.setCarIcon(R.drawable.off002_6, imageView, textEntryView);
                        }else if(SApplication.carIconType == 3){
                            newbmp = Util.setCarIcon(R.drawable.off004_6, imageView, textEntryView);
                        }else if(SApplication.carIconType == 4){
                            newbmp = Util.setCarIcon(R.drawable.off016_6, imageView, textEntryView);
                        }
                        break;

                    case 7:// 正西方向
                        if (SApplication.carIconType == 1) {
                            newbmp = Util.setCarIcon(R.drawable.off001_7, imageView, textEntryView);
                        } else if(SApplication.carIconType == 2){
                            newbmp = Util.setCarIcon(R.drawable.off002_7, imageView, textEntryView);
                        }else if(SApplication.carIconType == 3){
                            newbmp = Util.setCarIcon(R.drawable.off004_7, imageView, textEntryView);
                        }else if(SApplication.carIconType == 4){
                            newbmp = Util.setCarIcon(R.drawable.off016_7, imageView, textEntryView);
                        }
                        break;

                    default:// 西北方向
                        if (SApplication.carIconType == 1) {
                            newbmp = Util.setCarIcon(R.drawable.off001_8, imageView, textEntryView);
                        } else if(SApplication.carIconType == 2){
                            newbmp = Util.setCarIcon(R.drawable.off002_8, imageView, textEntryView);
                        }else if(SApplication.carIconType == 3){
                            newbmp = Util.setCarIcon(R.drawable.off004_8, imageView, textEntryView);
                        }else if(SApplication.carIconType == 4){
                            newbmp = Util.setCarIcon(R.drawable.off016_8, imageView, textEntryView);
                        }
                        break;
                }
                break;

            // Type 3 and any unknown type reach here and get the same label colour and icons as
            // type 0.
            default:
                carName.setBackgroundColor(getResources().getColor(
                        R.color.green));
                switch (fangXiang) {

                    case 1:// 正北方向
                        if (SApplication.carIconType == 1) {
                            newbmp = Util.setCarIcon(R.drawable.r001_1, imageView, textEntryView);
                        } else if(SApplication.carIconType == 2){
                            newbmp = Util.setCarIcon(R.drawable.r002_1, imageView, textEntryView);
                        }else if(SApplication.carIconType == 3){
                            newbmp = Util.setCarIcon(R.drawable.r004_1, imageView, textEntryView);
                        }else if(SApplication.carIconType == 4){
                            newbmp = Util.setCarIcon(R.drawable.r016_1, imageView, textEntryView);
                        }
                        break;

                    case 2:// 东北方向
                        if (SApplication.carIconType == 1) {
                            newbmp = Util.setCarIcon(R.drawable.r001_2, imageView, textEntryView);
                        } else if(SApplication.carIconType == 2){
                            newbmp = Util.setCarIcon(R.drawable.r002_2, imageView, textEntryView);
                        }else if(SApplication.carIconType == 3){
                            newbmp = Util.setCarIcon(R.drawable.r004_2, imageView, textEntryView);
                        }else if(SApplication.carIconType == 4){
                            newbmp = Util.setCarIcon(R.drawable.r016_2, imageView, textEntryView);
                        }
                        break;

                    case 3:// 正东方向
                        if (SApplication.carIconType == 1) {
                            newbmp = Util.setCarIcon(R.drawable.r001_3, imageView, textEntryView);
                        } else if(SApplication.carIconType == 2){
                            newbmp = Util.setCarIcon(R.drawable.r002_3, imageView, textEntryView);
                        }else if(SApplication.carIconType == 3){
                            newbmp = Util.setCarIcon(R.drawable.r004_3, imageView, textEntryView);
                        }else if(SApplication.carIconType == 4){
                            newbmp = Util.setCarIcon(R.drawable.r016_3, imageView, textEntryView);
                        }
                        break;

                    case 4:// 东南方向
                        if (SApplication.carIconType == 1) {
                            newbmp = Util.setCarIcon(R.drawable.r001_4, imageView, textEntryView);
                        } else if(SApplication.carIconType == 2){
                            newbmp = Util.setCarIcon(R.drawable.r002_4, imageView, textEntryView);
                        }else if(SApplication.carIconType == 3){
                            newbmp = Util.setCarIcon(R.drawable.r004_4, imageView, textEntryView);
                        }else if(SApplication.carIconType == 4){
                            newbmp = Util.setCarIcon(R.drawable.r016_4, imageView, textEntryView);
                        }
                        break;

                    case 5:// 正南方向
                        if (SApplication.carIconType == 1) {
                            newbmp = Util.setCarIcon(R.drawable.r001_5, imageView, textEntryView);
                        } else if(SApplication.carIconType == 2){
                            newbmp = Util.setCarIcon(R.drawable.r002_5, imageView, textEntryView);
                        }else if(SApplication.carIconType == 3){
                            newbmp = Util.setCarIcon(R.drawable.r004_5, imageView, textEntryView);
                        }else if(SApplication.carIconType == 4){
                            newbmp = Util.setCarIcon(R.drawable.r016_5, imageView, textEntryView);
                        }
                        break;

                    case 6:// 西南方向
                        if (SApplication.carIconType == 1) {
                            newbmp = Util.setCarIcon(R.drawable.r001_6, imageView, textEntryView);
                        } else if(SApplication.carIconType == 2){
                            newbmp = Util.setCarIcon(R.drawable.r002_6, imageView, textEntryView);
                        }else if(SApplication.carIconType == 3){
                            newbmp = Util.setCarIcon(R.drawable.r004_6, imageView, textEntryView);
                        }else if(SApplication.carIconType == 4){
                            newbmp = Util.setCarIcon(R.drawable.r016_6, imageView, textEntryView);
                        }
                        break;

                    case 7:// 正西方向
                        if (SApplication.carIconType == 1) {
                            newbmp = Util.setCarIcon(R.drawable.r001_7, imageView, textEntryView);
                        } else if(SApplication.carIconType == 2){
                            newbmp = Util.setCarIcon(R.drawable.r002_7, imageView, textEntryView);
                        }else if(SApplication.carIconType == 3){
                            newbmp = Util.setCarIcon(R.drawable.r004_7, imageView, textEntryView);
                        }else if(SApplication.carIconType == 4){
                            newbmp = Util.setCarIcon(R.drawable.r016_7, imageView, textEntryView);
                        }
                        break;

                    default:// 西北方向
                        if (SApplication.carIconType == 1) {
                            newbmp = Util.setCarIcon(R.drawable.r001_8, imageView, textEntryView);
                        } else if(SApplication.carIconType == 2){
                            newbmp = Util.setCarIcon(R.drawable.r002_8, imageView, textEntryView);
                        }else if(SApplication.carIconType == 3){
                            newbmp = Util.setCarIcon(R.drawable.r004_8, imageView, textEntryView);
                        }else if(SApplication.carIconType == 4){
                            newbmp = Util.setCarIcon(R.drawable.r016_8, imageView, textEntryView);
                        }
                        break;
                }
                break;
        }
    }


    // Installs two handlers on gmap: a marker click listener that starts an address lookup into a
    // fresh popup, and an info window adapter that rebuilds that popup from the marker title.
    @Override
    public void onMapReady(GoogleMap googleMap) {
        gmap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                // Replaces ll and tv_address, so the next info window uses this layout and the
                // download writes into its address view.
                ll = (LinearLayout) LayoutInflater.from(RealTimeActivity.this)
                        .inflate(R.layout.map_popup_realtime, null);
                tv_address = ll.findViewById(R.id.tv_map_pop_car_address);
                urlStr = GoogleGetAddress.getDirectionsUrl(marker
                        .getPosition().latitude, marker.getPosition().longitude);
                DownloadTaskForMap dt = new DownloadTaskForMap(marker, tv_address,RealTimeActivity.this);
                dt.execute(urlStr);
                // Returning true consumes the click, so the map skips its default behaviour of
                // centring on the marker and opening its info window.
                return true;
            }
        });

        // getInfoWindow supplies the whole window frame; the map consults getInfoContents only
        // when getInfoWindow returns null.
        gmap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                // This reverses the title built in initCarOverlayByGoogle, so indices 0 to 8 must
                // follow that order. Type and valid must parse as integers and speed and fuel as
                // numbers, otherwise parsing throws here. The limit -1 keeps trailing empty
                // fields, e.g. an empty parking time.
                String information[] = marker.getTitle().split(",", -1);
                // A new Track is built for every info window, and only the nine fields carried in
                // the title are set.
                Track track = new Track();
                track.setCarName(information[0]);
                track.setType((Integer.parseInt(information[1])));
                track.setSpeed(Double.parseDouble(information[2]));
                track.setFuel(Double.parseDouble(information[3]));
                track.setDriverName(information[4]);
                track.setGpsTime(information[5]);
                track.setValid((Integer.parseInt(information[6])));
                track.setAlarmDesc(information[7]);
                track.setParkingTime(information[8]);
                // Fills ll, the layout inflated by the latest marker click or car selection, and
                // returns it as the whole window.
                popupInfo(ll, track);
                return ll;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });
    }

    // Called by TouchableWrapper after a user interaction with the map; it works out again which
    // tracks lie inside the new visible area and redraws them.
    @Override
    public void onUpdateMapAfterUserInterection() {
        updataTrackInfo();
    }

    // Holds the TextViews of a popup layout; popupInfo stores it in the layout's tag.
    private class ViewHolder {
        TextView tv_date;
        TextView tv_carName;
        TextView tv_alarmDesc;
    }
}
