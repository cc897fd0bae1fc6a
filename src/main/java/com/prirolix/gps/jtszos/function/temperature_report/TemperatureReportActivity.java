/*
 * Shows one vehicle's temperature readings as a line chart with one-minute labels, one sensor at a
 * time, with an optional value filter. Picking a car in the embedded ChooseCarView opens
 * ChooseTimeDialog, and the range it returns is sent through AppAPI; the response comes back on
 * the shared handler, which fills the sensor spinner. Later steps run as handler messages:
 * selecting a sensor copies its readings from tempsList into tempList and charts them, and the
 * filter dialog's result narrows tempList into filterList and charts that. A progress dialog is
 * shown before each chart and closed by a delayed message after the chart animation, and tapping a
 * point opens TemperatureReportMapActivity for that reading.
 */
package com.prirolix.gps.jtszos.function.temperature_report;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;
import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.SApplication;
import com.prirolix.gps.jtszos.api.AppAPI;
import com.prirolix.gps.jtszos.common.BaseActivity;
import com.prirolix.gps.jtszos.common.MyConstants;
import com.prirolix.gps.jtszos.entity.CarInfo;
import com.prirolix.gps.jtszos.entity.TempInfo;
import com.prirolix.gps.jtszos.function.choosecarview.ChooseCarView;
import com.prirolix.gps.jtszos.function.dialog.ChooseTimeDialog;
import com.prirolix.gps.jtszos.function.dialog.CustomProgressDialog;
import com.prirolix.gps.jtszos.json.ReportWSJSON;
import com.prirolix.gps.jtszos.util.AnimationUtil;
import com.prirolix.gps.jtszos.util.FormatDate;
import com.prirolix.gps.jtszos.util.JSONUtil;
import com.prirolix.gps.jtszos.util.TimeTool;
import com.prirolix.gps.jtszos.util.UnitUtil;
import com.prirolix.gps.jtszos.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 温度报表
 * 
 */
public class TemperatureReportActivity extends BaseActivity implements View.OnClickListener {

  private Intent intent;
  private CarInfo carInfo;
  private TextView tv_choose_car;
  private CustomProgressDialog dialog;
  private ChooseCarView chooseCarView;
  private LinearLayout ll_chooseCar;

  /**
   * Message code that starts loading the car list on a background thread; onCreate sends it once.
   */
  private final int GET_ALL_CARLIST = 88;
  /**
   * Message code under which AppAPI posts the report response string back in msg.obj.
   */
  private static final int TEMP_REPORT = 5;
  private Bundle msavedInstanceState;

  /**
   * True while the car-choice panel ll_chooseCar is visible; each path that closes the panel
   * checks it, so the close animation only runs when the panel is open.
   */
  private boolean is_show = false;

  /**
   * Range strings that getData parses with the "yyyy-MM-dd HH:mm:ss" pattern; onCreate sets
   * defaults and the ChooseTimeDialog result replaces them.
   */
  private String beginTime;
  private String endTime;

  private Bundle bundle;

  private LineChart linechart;
  private LineData lineData;

  /**
   * The three lists form a pipeline: tempsList is replaced on each report response, tempList is
   * rebuilt from it for the selected sensor, and filterList is rebuilt from tempList by the
   * filter; tempList and filterList are cleared before they are refilled.
   */
  private List<TempInfo> tempsList = new ArrayList<TempInfo>();// 总获取列表
  private List<TempInfo> tempList = new ArrayList<TempInfo>();// 选择后列表
  private List<TempInfo> filterList = new ArrayList<TempInfo>();// 过滤列表
  private LinearLayout mLiTimeSelect;
  private RelativeLayout mRaFiltration;// 过滤组件
  /**
   * Request body for the report call, kept as a field and reused, so each request overwrites the
   * same five keys.
   */
  private HashMap<String, Object> paramsMap = new HashMap<String, Object>();
  private Spinner sp_choice;
  private String[] tempName;
  /**
   * The spinner's selected row view; message 333 reads the sensor name from its text when it runs.
   */
  private TextView tv;
  ArrayAdapter<String> adapter;
  /**
   * Filter settings from TemperatureReportFiltrationDialog: sp_choice_1 and sp_choice_2 pick the
   * relation applied to value1 and value2 (0 greater, 1 equal, 2 less, as message 444 evaluates
   * them); value holds the single bound used when both relations point the same way.
   */
  private int sp_choice_2;
  private int sp_choice_1;
  private int value2;
  private int value1;
  private int value;

  @SuppressLint("HandlerLeak")
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {

      // Once isFinish() is true, every message is dropped, so late network replies and delayed
      // chart messages leave the views alone.
      if (isFinish())
        return;

      switch (msg.what) {
      case TEMP_REPORT:
        if (null != msg.obj) {
          String result = (String) msg.obj;
          Log.i("hzl", "温度报表====result==" + result);
          if (!TextUtils.isEmpty(result)) {
            try {

              JSONObject mainObj = new JSONObject(result);
              int ErrorCode = mainObj.optInt("ErrorCode");
              // Only an ErrorCode equal to MyConstants.SuccessState is parsed further; any other
              // code becomes a toast through Util.getErrorMessage.
              if (ErrorCode == MyConstants.SuccessState) {

                String Content = mainObj.optString("Content");
                Log.i("zjs", "234 温度报表==content===1" + Content);
                // Content is itself a JSON string holding DataList, the readings, and NameList,
                // the comma-separated sensor names.
                JSONObject contentObj = new JSONObject(Content);
                tempsList = ReportWSJSON.getTempList(contentObj.optString("DataList"));
                Log.i("zjs", "238" + "tempsList size = " + tempsList.size());

                if (tempsList.size() > 0) {
                  // The dialog opened here is closed by the 111 message that setupChart schedules
                  // once a sensor's chart is drawn.
                  dialog.show();

                  // Each comma-separated name becomes one spinner row; for example "T1,T2" gives
                  // two rows, and an empty NameList gives a single empty row.
                  tempName = contentObj.optString("NameList").split(",");

                  adapter =
                      new ArrayAdapter<String>(TemperatureReportActivity.this, android.R.layout.simple_spinner_item, tempName);
                  adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                  // Charting is left to the spinner's selection listener set in initListener; this
                  // case only fills the rows.
                  sp_choice.setAdapter(adapter);

                } else {
                  Util.toastInfo(TemperatureReportActivity.this, getString(R.string.select_no_data));
                }

              } else {
                Util.toastInfo(TemperatureReportActivity.this, Util.getErrorMessage(TemperatureReportActivity.this, ErrorCode));
              }
            } catch (JSONException e) {
              e.printStackTrace();
            }
          }
        }
        break;

      case GET_ALL_CARLIST:
        // getCarList runs off the main thread; the chosen car later arrives here as a
        // MIXING_CAR_CODE message, because initView gave ChooseCarView this handler.
        new Thread(new Runnable() {
          @Override
          public void run() {
            chooseCarView.getCarList(2, null, TemperatureReportActivity.this, null, SApplication.getUserInfo().getUserName(),
                SApplication.getUserInfo().getUserID(), SApplication.getUserInfo().getClientId());
          }
        }).start();

        break;

      case ChooseCarView.MIXING_CAR_CODE:// 选中车辆
        setQueueInfo(chooseCarView.getQueueInfo());
        break;

      case 111:// 取消progressdialog显示
        if (dialog != null) {
          dialog.cancel();
        }
        break;
      case 222:// 加载进度框
        dialog.show();
        break;
      case 333:

        // Readings are matched by sensor name with both sides trimmed, so " T1" in DataList
        // matches the row "T1"; tempList must already be empty, which onItemSelected ensures
        // before sending 333.
        for (int i = 0; i < tempsList.size(); i++) {
          if (tempsList.get(i).getSensorName().trim().equals(tv.getText().toString().trim())) {
            tempList.add(tempsList.get(i));
          }

        }

        Log.i("hzl", "当前温度数据长度==onItemSelected==" + tempList.size());

        if (tempList.size() > 0) {
          // The range bounds go in twice: as strings for the first and last axis labels, and as
          // ints from FormatDate.formatDateFromString for the labels between.
          lineData =
              getData(tempList, beginTime, endTime, (int) FormatDate.formatDateFromString(beginTime),
                  (int) FormatDate.formatDateFromString(endTime), linechart);
          setupChart(linechart, lineData, Color.WHITE);
        } else {
          // If the selected sensor has no readings, the previous sensor's line is cleared instead
          // of being left on screen, and the progress dialog is closed as setupChart's 111 would.
          linechart.clearValues();
          handler.sendEmptyMessage(111);
        }

        break;

      case 444:

        // Combines the two relations: when both point the same way one bound suffices (above the
        // smaller or below the larger), opposite directions form a range where both must hold, and
        // any pair with equality keeps readings meeting either. Example: sp_choice_1 0, value1 10,
        // sp_choice_2 2, value2 30 keeps 15 from readings 5, 15, 35.
        if (sp_choice_1 == 0) {

          if (sp_choice_2 == 0) {

            // Greater than either value is the same as greater than the smaller: value1 10 and
            // value2 20 give value 10, so a reading of 15 is kept.
            value = Math.min(value2, value1);

            for (TempInfo t : tempList) {
              // With tempUnitType 1 the stored temperature is compared as is; otherwise it first
              // goes through UnitUtil.sheToHua, the same rule getData uses for the plotted values,
              // so the bounds are read in the unit the chart shows.
              if (SApplication.tempUnitType == 1) {

                if (t.getTemperature() > value) {

                  filterList.add(t);
                }

              } else {
                if (UnitUtil.sheToHua(t.getTemperature()) > value) {
                  filterList.add(t);
                }
              }

            }

          } else if (sp_choice_2 == 1) {

            for (TempInfo t : tempList) {
              if (SApplication.tempUnitType == 1) {
                // Equality compares against an int bound, so only readings exactly equal to that
                // whole number match.
                if (t.getTemperature() > value1 || t.getTemperature() == value2) {

                  filterList.add(t);
                }

              } else {
                if (UnitUtil.sheToHua(t.getTemperature()) > value1 || UnitUtil.sheToHua(t.getTemperature()) == value2) {
                  filterList.add(t);
                }
              }

            }

          } else if (sp_choice_2 == 2) {

            for (TempInfo t : tempList) {
              if (SApplication.tempUnitType == 1) {

                // Reversed bounds, such as value1 30 and value2 10, let no reading through here.
                if (t.getTemperature() > value1 && t.getTemperature() < value2) {

                  filterList.add(t);
                }

              } else {
                if (UnitUtil.sheToHua(t.getTemperature()) > value1 && UnitUtil.sheToHua(t.getTemperature()) < value2) {
                  filterList.add(t);
                }
              }
            }
          }

        } else if (sp_choice_1 == 1) {

          if (sp_choice_2 == 0) {

            for (TempInfo t : tempList) {
              if (SApplication.tempUnitType == 1) {

                if (t.getTemperature() == value1 || t.getTemperature() > value2) {

                  filterList.add(t);
                }
              } else {

                if (UnitUtil.sheToHua(t.getTemperature()) == value1 || UnitUtil.sheToHua(t.getTemperature()) > value2) {
                  filterList.add(t);
                }
              }
            }

          } else if (sp_choice_2 == 1) {

            for (TempInfo t : tempList) {
              if (SApplication.tempUnitType == 1) {

                if (t.getTemperature() == value1 || t.getTemperature() == value2) {

                  filterList.add(t);
                }
              } else {

                if (UnitUtil.sheToHua(t.getTemperature()) == value1 || UnitUtil.sheToHua(t.getTemperature()) == value2) {
                  filterList.add(t);
                }
              }

            }

          } else if (sp_choice_2 == 2) {

            for (TempInfo t : tempList) {
              if (SApplication.tempUnitType == 1) {

                if (t.getTemperature() == value1 || t.getTemperature() < value2) {

                  filterList.add(t);
                }

              } else {

                if (UnitUtil.sheToHua(t.getTemperature()) == value1 || UnitUtil.sheToHua(t.getTemperature()) < value2) {
                  filterList.add(t);
                }
              }

            }
          }
        } else if (sp_choice_1 == 2) {

          if (sp_choice_2 == 0) {

            for (TempInfo t : tempList) {
              if (SApplication.tempUnitType == 1) {

                // Here value1 is the upper bound and value2 the lower: value1 30 with value2 10
                // keeps a reading of 20.
                if (t.getTemperature() < value1 && t.getTemperature() > value2) {

                  filterList.add(t);
                }
              } else {

                if (UnitUtil.sheToHua(t.getTemperature()) < value1 && UnitUtil.sheToHua(t.getTemperature()) > value2) {
                  filterList.add(t);
                }
              }

            }

          } else if (sp_choice_2 == 1) {

            for (TempInfo t : tempList) {
              if (SApplication.tempUnitType == 1) {

                if (t.getTemperature() < value1 || t.getTemperature() == value2) {

                  filterList.add(t);
                }
              } else {
                if (UnitUtil.sheToHua(t.getTemperature()) < value1 || UnitUtil.sheToHua(t.getTemperature()) == value2) {
                  filterList.add(t);
                }
              }
            }

          } else if (sp_choice_2 == 2) {

            // Less than either value is the same as less than the larger: value1 10 and value2 20
            // give value 20.
            value = Math.max(value2, value1);

            for (TempInfo t : tempList) {
              if (SApplication.tempUnitType == 1) {

                if (t.getTemperature() < value) {

                  filterList.add(t);
                }

              } else {
                if (UnitUtil.sheToHua(t.getTemperature()) < value) {
                  filterList.add(t);
                }
              }

            }
          }
        }

        Log.i("hzl", "当前温度数据长度====" + filterList.size());

        // The filter always starts from tempList, the whole selected sensor, not from the previous
        // filtered result; an empty result clears the chart and closes the dialog.
        if (filterList.size() > 0) {
          lineData =
              getData(filterList, beginTime, endTime, (int) FormatDate.formatDateFromString(beginTime),
                  (int) FormatDate.formatDateFromString(endTime), linechart);
          setupChart(linechart, lineData, Color.WHITE);
        } else {
          linechart.clearValues();
          handler.sendEmptyMessage(111);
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

    // Kept for initView, which passes it to the ChooseCarView constructor.
    msavedInstanceState = savedInstanceState;
    setContentView(R.layout.activity_tire_pressure);
    SApplication.currentModouleName = "温度报表";
    initView();
    initListener();

    // Created before any request is made, since case 222 and the TEMP_REPORT case call show on it
    // without a null check.
    dialog = CustomProgressDialog.createDialog(this);

    handler.sendEmptyMessage(GET_ALL_CARLIST);

    // Default range until ChooseTimeDialog returns: from FormatDate.getOtherDays0time(0) up to the
    // current time.
    beginTime = FormatDate.getOtherDays0time(0);
    endTime = FormatDate.getCurrentTimeString();

    // A null list builds only the time axis, so an empty chart labelled for the default range
    // appears first.
    lineData =
        getData(null, beginTime, endTime, (int) FormatDate.formatDateFromString(beginTime),
            (int) FormatDate.formatDateFromString(endTime), linechart);

    setupChart(linechart, lineData, Color.WHITE);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Result code 2 on request 1 carries the chosen range; carInfo is already set, because
    // ChooseTimeDialog is opened only from setQueueInfo with a non-null car or from time_select
    // after a null check.
    if (requestCode == 1 && resultCode == 2) {
      bundle = data.getExtras();

      beginTime = bundle.getString("beginTime");
      endTime = bundle.getString("endTime");

      paramsMap.put("CarID", carInfo.getCarId());
      paramsMap.put("BeginTime", beginTime);
      paramsMap.put("EndTime", endTime);
      paramsMap.put("TimeDifference", SApplication.getTimeDifference());
      paramsMap.put("Language", SApplication.currentLanguage);
      Log.i("hzl", "温度报表json" + JSONUtil.JSONString(paramsMap));

      // The response returns to the handler as a TEMP_REPORT message.
      AppAPI.statsTEMPReportByCarIDAndTime(this, JSONUtil.JSONString(paramsMap), handler, TEMP_REPORT, true);
    } else if (requestCode == 44 && resultCode == 55) {

      // The choice positions arrive as long extras and are narrowed to int for the 0 to 2
      // comparisons in message 444; missing extras default to 0.
      sp_choice_1 = (int) data.getLongExtra("sp_choice1", 0);
      sp_choice_2 = (int) data.getLongExtra("sp_choice2", 0);
      value1 = data.getIntExtra("value1", 0);
      value2 = data.getIntExtra("value2", 0);
      filterList.clear();
      // Both messages go through the same handler, so the dialog is shown first and the filter
      // runs one second later.
      handler.sendEmptyMessage(222);
      handler.sendEmptyMessageDelayed(444, 1000);
    }
  }

  @Override
  public void initListener() {
    super.initListener();
    mLiTimeSelect.setOnClickListener(this);
    mRaFiltration.setOnClickListener(this);
    tv_choose_car.setOnClickListener(this);
    title_left.setOnClickListener(this);

    sp_choice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> arg0, View v, int arg2, long arg3) {

        // The row view is kept in tv because message 333 reads the sensor name from it after its
        // delay.
        tv = (TextView) v;
        tv.setTextColor(getResources().getColor(R.color.text_black));
        tv.setPadding(10, 0, 0, 0);
        // Nothing happens before the first report arrives; after that, the previous sensor's
        // readings and filter results are dropped before the new sensor is charted one second
        // later.
        if (tempsList.size() > 0) {
          tempList.clear();
          filterList.clear();
          handler.sendEmptyMessage(222);
          handler.sendEmptyMessageDelayed(333, 1000);

        }

      }

      @Override
      public void onNothingSelected(AdapterView<?> arg0) {

      }
    });
  }

  @Override
  public void initView() {
    super.initView();
    displayRight();
    setTitle(getString(R.string.Report_of_temp));
    tv_choose_car = findViewById(R.id.tv_choose_car);
    linechart = findViewById(R.id.lineChart_tire);
    mLiTimeSelect = findViewById(R.id.time_select);
    mRaFiltration = findViewById(R.id.ra_filtration);

    ll_chooseCar = findViewById(R.id.ll_tire_choose_car);

    sp_choice = findViewById(R.id.sp_choice_tire);

    chooseCarView = new ChooseCarView(this, msavedInstanceState);
    ll_chooseCar.addView(chooseCarView);
    chooseCarView.setHandler(handler);

  }

  /**
   * Receives the car picked in ChooseCarView: it closes the panel if open and, for a non-null car,
   * stores it, adds its name to the title and asks for a time range; a null info only closes the
   * panel.
   */
  public void setQueueInfo(CarInfo info) {
    if (is_show) {
      ll_chooseCar.startAnimation(AnimationUtil.setTopAnimation(1, 260));
      ll_chooseCar.setVisibility(View.GONE);
      is_show = false;
    }
    if (info != null) {
      carInfo = info;
      setTitle(getString(R.string.Report_of_temp) + "-" + carInfo.getCarName());
      gotoChooseTimeDialog();
    }

  }

  private void gotoChooseTimeDialog() {
    intent = new Intent(this, ChooseTimeDialog.class);
    // SApplication.setResultClass is called before the dialog starts; the range comes back to
    // onActivityResult as request 1 with result code 2.
    SApplication.setResultClass(TemperatureReportActivity.class);
    startActivityForResult(intent, 1);
  }

  @Override
  public void onClick(View v) {
    // time_select and ra_filtration both close the car panel first if it is open, before opening
    // their own dialog or showing a toast.
    switch (v.getId()) {
    case R.id.tv_choose_car:
      if (!is_show) {
        ll_chooseCar.startAnimation(AnimationUtil.setTopAnimation(0, 260));
        ll_chooseCar.setVisibility(View.VISIBLE);
        is_show = true;
      } else if (is_show) {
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
      if (carInfo == null) {
        Util.toastInfo(this, getString(R.string.pleace_get_one_car));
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

      // Filtering needs a charted sensor: tempList is filled only by message 333, so until then a
      // toast is shown instead.
      if (tempList.size() > 0) {
        intent = new Intent(this, TemperatureReportFiltrationDialog.class);

        startActivityForResult(intent, 44);
      } else {
        Util.toastInfo(this, getString(R.string.no_data_to_filter));
      }

      break;

    case R.id.top_left_linear:
      finish();
      break;

    default:
      break;
    }
  }

  /**
   * Styles the chart, links point selection to the map screen, sets the data and schedules message
   * 111; each chart draw goes through here, so each draw also closes the progress dialog.
   */
  void setupChart(LineChart chart, LineData data, int color) {
    // no description text
    chart.setDescription("");
    chart.setNoDataText("");

    chart.setDrawGridBackground(false);
    chart.setGridBackgroundColor(Color.BLACK);
    chart.setTouchEnabled(true);
    chart.setDragEnabled(true);
    chart.setScaleEnabled(true);
    chart.setPinchZoom(false);

    chart.setBackgroundColor(color);

    YAxis rightAxis = chart.getAxisRight();
    rightAxis.setEnabled(false);

    chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

      @Override
      public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

        // Only points built by getData carry a TempInfo as data, and that reading is passed to
        // TemperatureReportMapActivity under "tempInfo".
        if (e.getData() != null) {
          intent = new Intent(TemperatureReportActivity.this, TemperatureReportMapActivity.class);
          intent.putExtra("tempInfo", (TempInfo) e.getData());
          startActivity(intent);

        }

      }

      @Override
      public void onNothingSelected() {

      }

    });

    // 设置数据
    chart.setData(data);

    Legend l = chart.getLegend();
    l.setForm(Legend.LegendForm.CIRCLE);
    l.setFormSize(6f);
    l.setTextColor(Color.BLACK);

    // The 111 delay equals the 2500 ms animation, so the dialog closes as the line finishes
    // drawing.
    chart.animateX(2500);
    handler.sendEmptyMessageDelayed(111, 2500);
  }

  /**
   * Builds x labels one 60-unit step apart across the range and places each reading on the label
   * matching its GPS time; mstartDate and mendDate must match oldModel, while startTime and
   * endTime are the same bounds as numbers from FormatDate.formatDateFromString.
   */
  LineData getData(List<TempInfo> mlist, String mstartDate, String mendDate, int startTime, int endTime, LineChart chart) {

    String oldModel = "yyyy-MM-dd HH:mm:ss";
    String newModel = "dd HH:mm";

    ArrayList<String> xVals = new ArrayList<String>();

    boolean flag = true;

    int addSecond = 60;// 每60s为一段

    // The first and last labels come from the range strings reformatted to "dd HH:mm"; the labels
    // between come from FormatDate.changeDateFormatFromInt3.
    xVals.add(TimeTool.transformDateModel(oldModel, newModel, mstartDate));

    // At least one inner label is always added, even when the range is shorter than one step.
    // Example: startTime 0 and endTime 180 add labels for 60, 120 and 180, then stop once
    // addSecond reaches 240.
    while (flag) {
      xVals.add(FormatDate.changeDateFormatFromInt3(startTime + addSecond));
      addSecond += 60;
      if (startTime + addSecond > endTime) {
        flag = false;
      }

    }

    xVals.add(TimeTool.transformDateModel(oldModel, newModel, mendDate));

    ArrayList<Entry> yVals = new ArrayList<Entry>();

    Entry e;

    // 设置值
    if (mlist != null) {

      for (int i = 0; i < mlist.size(); i++) {

        // Each reading's GpsTime is formatted the same way as the inner labels and matched against
        // the labels in order; the first equal label gives its x index, and a reading with no
        // equal label is left off the chart.
        String time = FormatDate.changeDateFormatFromInt3((int) FormatDate.formatDateFromString(mlist.get(i).getGpsTime()));

        for (int j = 0; j < xVals.size(); j++) {

          if (time.equals(xVals.get(j))) {

            // The y value follows the same unit rule as the filter in message 444, and the
            // TempInfo is attached so the selection listener can open it.
            if (SApplication.tempUnitType == 1) {
              e = new Entry((float) mlist.get(i).getTemperature(), j, mlist.get(i));
            } else {

              e = new Entry((float) UnitUtil.sheToHua(mlist.get(i).getTemperature()), j, mlist.get(i));
            }

            yVals.add(e);
            break;
          }
        }
      }
    }

    // create a dataset and give it a type
    LineDataSet set1 = new LineDataSet(yVals, getResources().getString(R.string.temp_line));
    set1.setAxisDependency(YAxis.AxisDependency.LEFT);
    // Point values are not drawn as text; the left axis carries the scale, since setupChart
    // disables the right one.
    set1.setDrawValues(false);

    set1.setLineWidth(2f);
    set1.setCircleSize(4f);

    set1.setColor(Color.BLUE);
    set1.setCircleColor(Color.BLUE);

    set1.setHighLightColor(Color.BLUE);

    ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
    dataSets.add(set1); // add the datasets

    // Labels and the single data set are bundled here; the chart shows nothing until setupChart
    // hands this to setData.
    LineData data = new LineData(xVals, dataSets);

    return data;
  }

}
