/*
 * Builds the transit-trip report for one car: the user picks a car and then a time range, the
 * server returns the trips, and the list can be filtered locally and opened item by item. Control
 * runs through the hanlder Handler: onCreate posts GET_ALL_CARLIST, which loads cars into
 * ChooseCarView on a worker thread, and that view's MIXING_CAR_CODE message leads to setQueueInfo,
 * which opens ChooseTimeDialog. onActivityResult turns the chosen range into a JSON request, and
 * the reply comes back as TRANS_TIMES_REPORT and fills transList and the totals. A second result
 * carries a filtered subset into filterList, and the item click handler reads whichever of the two
 * lists the adapter currently shows.
 */
package com.prirolix.gps.jtszos.function.transportation;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.SApplication;
import com.prirolix.gps.jtszos.api.AppAPI;
import com.prirolix.gps.jtszos.common.BaseActivity;
import com.prirolix.gps.jtszos.common.MyConstants;
import com.prirolix.gps.jtszos.entity.CarInfo;
import com.prirolix.gps.jtszos.entity.TransItem;
import com.prirolix.gps.jtszos.function.choosecarview.ChooseCarView;
import com.prirolix.gps.jtszos.function.dialog.ChooseTimeDialog;
import com.prirolix.gps.jtszos.function.transportation.adapter.TransportationLvAdapter;
import com.prirolix.gps.jtszos.function.transportation.dialog.TransportationFiltrationDialog;
import com.prirolix.gps.jtszos.json.ReportWSJSON;
import com.prirolix.gps.jtszos.util.AnimationUtil;
import com.prirolix.gps.jtszos.util.JSONUtil;
import com.prirolix.gps.jtszos.util.TimeTool;
import com.prirolix.gps.jtszos.util.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TransportationTimeReportActivity extends BaseActivity implements View.OnClickListener {
    /********** 控件 **********/
    private LinearLayout ll_chooseCar, // 选车控件
            mLiTimeSelect;
    private RelativeLayout mRaFiltration;
    private TransportationLvAdapter adapter;
    private ChooseCarView chooseCarView;
    private TextView tv_choose_car, tv_times, tv_mileage, tv_longTime;
    private ListView listView;
    /********** 只读成员 **********/
    private final int GET_ALL_CARLIST = 88;// 车辆列表
    private static final int TRANS_TIMES_REPORT = 2; // 运输趟次
    /********** 普通成员 **********/
    private boolean is_show = false;
    /**
     * Running sums are used only for a filtered list; for a server result the server's own totals
     * are shown.
     */
    private double totalMileage = 0.0;
    private int totalTime = 0;
    /**
     * Kept so initView, which takes no arguments, can pass the saved state to ChooseCarView.
     */
    private Bundle msavedInstanceState;
    private CarInfo carInfo;
    private Intent intent;
    /**
     * transList holds the full server result, while filterList holds the filtered subset and is
     * empty when no filter is in effect.
     */
    private List<TransItem> transList = new ArrayList<TransItem>();
    private List<TransItem> filterList = new ArrayList<TransItem>();
    private HashMap<String, Object> paramsMap = new HashMap<String, Object>();
    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.msavedInstanceState = savedInstanceState;
        setContentView(R.layout.activity_transportation_time_report);
        SApplication.currentModouleName = "运输趟次报表";
        initView();
        initListener();
        // Posted only after initView has created chooseCarView, which the GET_ALL_CARLIST branch
        // uses.
        hanlder.sendEmptyMessage(GET_ALL_CARLIST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 with result code 2 is the time dialog; carInfo is always set by then,
        // because the dialog is only started from setQueueInfo with a non-null car or from
        // time_select after a null check.
        if (requestCode == 1 && resultCode == 2) {
            // Clearing the filter makes the item click handler fall back to transList once the new
            // report arrives.
            filterList.clear();
            bundle = data.getExtras();
            paramsMap.put("CarID", carInfo.getCarId());
            paramsMap.put("BeginTime", bundle.getString("beginTime"));
            paramsMap.put("EndTime", bundle.getString("endTime"));
            paramsMap.put("TimeDifference", SApplication.getTimeDifference());
            paramsMap.put("Language", SApplication.currentLanguage);
            Log.i("dev", "运输趟次报表json==" + JSONUtil.JSONString(paramsMap));
            // The reply is posted to hanlder as TRANS_TIMES_REPORT.
            AppAPI.statsTransitTimesReportByCarIDAndTime(this, JSONUtil.JSONString(paramsMap), hanlder,
                    TRANS_TIMES_REPORT, true);
        } else if (requestCode == 33 && resultCode == 44) {
            // Request code 33 with result code 44 returns the filter dialog's subset, and totals
            // are summed locally from it.
            filterList = (List<TransItem>) data.getSerializableExtra("filterList");
            totalMileage = 0.0;
            totalTime = 0;
            // For example, trips of 12.5 and 7.5 km with durations 1800 and 600 give "20.0" km and
            // 2400 passed to TimeTool.getTime2; an empty subset shows zero trips and an empty
            // list.
            if (filterList.size() > 0) {
                for (TransItem t : filterList) {
                    totalMileage += t.getTripMileage();
                    totalTime += t.getTripDurration();
                }
            }
            tv_times.setText(filterList.size() + getString(R.string.ci));
            tv_mileage.setText(totalMileage + getString(R.string.km));
            tv_longTime.setText(TimeTool.getTime2(totalTime, this));
            adapter = new TransportationLvAdapter(TransportationTimeReportActivity.this, filterList);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        mLiTimeSelect.setOnClickListener(this);
        mRaFiltration.setOnClickListener(this);
        tv_choose_car.setOnClickListener(this);
        title_left.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Intent intent = new Intent(TransportationTimeReportActivity.this,
                        TransportationTimeReportDetailActivity.class);
                // The position indexes filterList while a filter is active, because the adapter
                // was then built from filterList; otherwise it indexes transList.
                if (filterList.size() > 0) {
                    intent.putExtra("trans", filterList.get(position));
                } else {
                    intent.putExtra("trans", transList.get(position));
                }
                startActivity(intent);
            }
        });
    }

    @Override
    public void initView() {
        super.initView();
        displayRight();
        setTitle(getString(R.string.transportation_times));
        listView = findViewById(R.id.lv_transReport);
        tv_choose_car = findViewById(R.id.tv_choose_car);
        mLiTimeSelect = findViewById(R.id.time_select);
        mRaFiltration = findViewById(R.id.ra_filtration);
        ll_chooseCar = findViewById(R.id.ll_transReport_choose_car);
        tv_times = findViewById(R.id.txtyunshu);
        tv_mileage = findViewById(R.id.txtlicheng);
        tv_longTime = findViewById(R.id.txtshichang);
        chooseCarView = new ChooseCarView(this, msavedInstanceState);
        ll_chooseCar.addView(chooseCarView);
        chooseCarView.setHandler(hanlder);
    }

    @SuppressLint("HandlerLeak")
    private Handler hanlder = new Handler() {
        public void handleMessage(Message msg) {
            // Messages are dropped once isFinish() reports true, so late replies do not touch the
            // views.
            if (!isFinish()) {
                JSONObject mainObj = null;
                switch (msg.what) {
                case GET_ALL_CARLIST:
                    // 获取车辆列表
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            chooseCarView.getCarList(2, null, TransportationTimeReportActivity.this, null,
                                    SApplication.getUserInfo().getUserName(), SApplication.getUserInfo().getUserID(),
                                    SApplication.getUserInfo().getClientId());
                        }
                    }).start();
                    break;
                // MIXING_CAR_CODE is sent by ChooseCarView when a car is chosen.
                case ChooseCarView.MIXING_CAR_CODE: // 选车完成
                    // A completed car choice hides the panel and, for a non-null car, goes
                    // straight on to the time dialog.
                    setQueueInfo(chooseCarView.getQueueInfo());
                    break;
                case TRANS_TIMES_REPORT: // 运输趟次报表
                    Object trans = msg.obj;
                    if (trans != null) {
                        String result = (String) trans;
                        if (!TextUtils.isEmpty(result)) {
                            try {
                                mainObj = new JSONObject(result);
                                int ErrorCode = mainObj.optInt("ErrorCode");
                                if (ErrorCode == MyConstants.SuccessState) {
                                    String Content = mainObj.optString("Content");
                                    Log.i("dev", "运输趟次报表========" + Content);
                                    mainObj = new JSONObject(Content);
                                    transList = ReportWSJSON.getTransListForJson(mainObj.optString("items"));
                                    // Each trip is stamped with the selected car's name and ID,
                                    // since the detail screen receives only the single item.
                                    for (TransItem t : transList) {
                                        t.setCarName(carInfo.getCarName());
                                        t.setCarID(carInfo.getCarId());
                                    }
                                    // The totals come from the server rather than from the item
                                    // list; a missing "Durration" makes getString throw, and the
                                    // catch below then leaves the list and the other labels as
                                    // they were.
                                    tv_times.setText(mainObj.optInt("TotalCount") + getString(R.string.ci));
                                    tv_mileage.setText(mainObj.optDouble("TotalMileage") + getString(R.string.km));
                                    tv_longTime.setText(mainObj.getString("Durration"));
                                    adapter = new TransportationLvAdapter(TransportationTimeReportActivity.this,
                                            transList);
                                    listView.setAdapter(adapter);
                                } else {
                                    Util.toastInfo(TransportationTimeReportActivity.this,
                                            Util.getErrorMessage(TransportationTimeReportActivity.this, ErrorCode));
                                    transList.clear();
                                    tv_times.setText("");
                                    tv_mileage.setText("");
                                    tv_longTime.setText("");
                                    adapter = new TransportationLvAdapter(TransportationTimeReportActivity.this,
                                            transList);
                                    listView.setAdapter(adapter);

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                }
            }
        };
    };

    /**
     * 设置选车队，车信息
     */
    public void setQueueInfo(CarInfo info) {
        if (is_show) {
            ll_chooseCar.startAnimation(AnimationUtil.setTopAnimation(1, 260));
            ll_chooseCar.setVisibility(View.GONE);
            is_show = false;
        }
        // A null car only hides the panel and keeps the previous car and title.
        if (info != null) {
            carInfo = info;
            setTitle(getString(R.string.transportation_times) + "-" + carInfo.getCarName());
            gotoChooseTimeDialog();
        }
    }

    private void gotoChooseTimeDialog() {
        intent = new Intent(this, ChooseTimeDialog.class);
        SApplication.setResultClass(TransportationTimeReportActivity.class);
        // Request code 1 is matched in onActivityResult together with result code 2.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_choose_car:
            // 选车
            if (!is_show) {// 显示布局
                ll_chooseCar.startAnimation(AnimationUtil.setTopAnimation(0, 260));
                ll_chooseCar.setVisibility(View.VISIBLE);
                is_show = true;
            } else if (is_show) {// 隐藏布局
                ll_chooseCar.startAnimation(AnimationUtil.setTopAnimation(1, 260));
                ll_chooseCar.setVisibility(View.GONE);
                is_show = false;
            }
            break;
        case R.id.time_select:
            if (is_show) {
                ll_chooseCar.startAnimation(AnimationUtil.setTopAnimation(1, 260));
                ll_chooseCar.setVisibility(View.GONE);
                is_show = false;
            }
            // A time range needs a chosen car because the request is built from carInfo's ID.
            if (carInfo == null) {
                Util.toastInfo(TransportationTimeReportActivity.this, getString(R.string.pleace_get_one_car));
            } else {
                gotoChooseTimeDialog();
            }
            break;
        case R.id.ra_filtration:
            if (is_show) {
                ll_chooseCar.startAnimation(AnimationUtil.setTopAnimation(1, 260));
                ll_chooseCar.setVisibility(View.GONE);
                is_show = false;
            }
            // The filter dialog always receives the full transList, not the current filterList, so
            // each filter starts again from every trip of the last report.
            if (transList.size() > 0) {
                intent = new Intent(this, TransportationFiltrationDialog.class);
                intent.putExtra("transList", (Serializable) transList);
                startActivityForResult(intent, 33);
            } else {
                Util.toastInfo(TransportationTimeReportActivity.this, getString(R.string.no_data_to_filter));
            }
            break;
        case R.id.top_left_linear: // 返回
            finish();
            break;
        default:
            break;
        }
    }

}
