/*
 * Filters a list of running items by type and duration and hands the subset back to its caller.
 * The caller passes the list as the "runList" extra. For each of the three types, a checkbox, a
 * comparison spinner and a minutes field set the rule. Pressing filter collects the matches into
 * filterList and returns them as "filterList" with result code 44, the value RunningTimeActivity
 * matches for request 33. Back finishes without setting a result.
 */
package com.prirolix.gps.jtszos.function.running_time;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.common.BaseActivity;
import com.prirolix.gps.jtszos.entity.RunningItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <运行报表-过滤>
 */
public class RunningTimeFiltrationDialog extends BaseActivity implements View.OnClickListener {
	private EditText edt_running,edt_stop,edt_daisu;
	private Spinner sp_running,sp_stop,sp_daisu;
	private CheckBox cb_running,cb_stop,cb_daisu;
	private Button btn_filter,btn_back;
	private TextView tv;
	private List<RunningItem> runList = new ArrayList<RunningItem>();//原数据集合
	private List<RunningItem> filterList = new ArrayList<RunningItem>();//过滤后数据集合
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_running_time_filter);
		// The caller only opens this screen when its list is non-empty.
		runList = (List<RunningItem>) super.getIntent().getSerializableExtra("runList");
		initView();
		initListener();
	}

	@Override
	public void initView() {
		btn_back = findViewById(R.id.btn_back);
		btn_filter = findViewById(R.id.btn_filter);
		edt_running = findViewById(R.id.edt_running);
		edt_stop = findViewById(R.id.edt_stop);
		edt_daisu = findViewById(R.id.edt_daisu);
		sp_running = findViewById(R.id.sp_running);
		sp_stop = findViewById(R.id.sp_stop);
		sp_daisu = findViewById(R.id.sp_daisu);
		cb_running = findViewById(R.id.cb_running);
		cb_stop = findViewById(R.id.cb_stop);
		cb_daisu = findViewById(R.id.cb_daisu);
		
		// Digits-only fields preset to 0 minutes with all three types checked, so with the default
		// comparison every type is filtered against zero.
		edt_running.setInputType(InputType.TYPE_CLASS_NUMBER);
		edt_running.setText("0");
		edt_stop.setInputType(InputType.TYPE_CLASS_NUMBER);
		edt_stop.setText("0");
		edt_daisu.setInputType(InputType.TYPE_CLASS_NUMBER);
		edt_daisu.setText("0");
		cb_running.setChecked(true);
		cb_stop.setChecked(true);
		cb_daisu.setChecked(true);
	}

	@Override
	public void initListener() {
		btn_back.setOnClickListener(this);
		btn_filter.setOnClickListener(this);
		sp_stop.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View v, int arg2,
					long arg3) {
				// Recolours the spinner's displayed item view; tv is shared by all three
				// listeners.
				tv = (TextView) v;
				tv.setTextColor(getResources().getColor(R.color.text_black));
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		sp_running.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View v, int arg2,
					long arg3) {
				tv = (TextView) v;
				tv.setTextColor(getResources().getColor(R.color.text_black));
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		sp_daisu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View v, int arg2,
					long arg3) {
				tv = (TextView) v;
				tv.setTextColor(getResources().getColor(R.color.text_black));
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_filter:
			// Each item is checked against every ticked type's rule. Each rule also demands its
			// own type code, so an item is added at most once and list order is kept. Items of
			// unticked types never appear in the result.
			for (RunningItem run : runList) {
				if (cb_running.isChecked()) {
					String runValue = edt_running.getText().toString().trim();
					// An empty field counts as 0 minutes.
					if ("".equals(runValue)) {
						runValue = "0";
					}
					// Item id 0 keeps durations greater than minutes × 60, id 1 keeps equal ones
					// and id 2 keeps smaller ones. Example: "5" gives 300, so a 301-second item
					// passes id 0, and a 300-second item passes only id 1.
					if (sp_running.getSelectedItemId() == 0) {
						if (run.getType() == 0 && run.getDurration() >Integer.parseInt(runValue)*60) {
							filterList.add(run);
						}
					} else if (sp_running.getSelectedItemId() == 1) {
						if (run.getType() == 0 && run.getDurration() ==Integer.parseInt(runValue)*60) {
							filterList.add(run);
						}
					} else if (sp_running.getSelectedItemId() == 2) {
						if (run.getType() == 0 && run.getDurration() < Integer.parseInt(runValue)*60) {
							filterList.add(run);
						}
					}
				}
				if (cb_stop.isChecked()) {
					String stopValue = edt_stop.getText().toString().trim();
					if ("".equals(stopValue)) {
						stopValue = "0";
					}
					if (sp_stop.getSelectedItemId() == 0) {
						if (run.getType() == 1 && run.getDurration() >Integer.parseInt(stopValue)*60) {
							filterList.add(run);
						}
					} else if (sp_stop.getSelectedItemId() == 1) {
						if (run.getType() == 1 && run.getDurration() ==Integer.parseInt(stopValue)*60) {
							filterList.add(run);
						}
					} else if (sp_stop.getSelectedItemId() == 2) {
						if (run.getType() == 1 && run.getDurration() < Integer.parseInt(stopValue)*60) {
							filterList.add(run);
						}
					}
				}
				if (cb_daisu.isChecked()) {
					String daisuValue = edt_daisu.getText().toString().trim();
					if ("".equals(daisuValue)) {
						daisuValue = "0";
					}
					if (sp_daisu.getSelectedItemId() == 0) {
						if (run.getType() == 2 && run.getDurration() >Integer.parseInt(daisuValue)*60) {
							filterList.add(run);
						}
					} else if (sp_daisu.getSelectedItemId() == 1) {
						if (run.getType() == 2 && run.getDurration() ==Integer.parseInt(daisuValue)*60) {
							filterList.add(run);
						}
					} else if (sp_daisu.getSelectedItemId() == 2) {
						if (run.getType() == 2 && run.getDurration() < Integer.parseInt(daisuValue)*60) {
							filterList.add(run);
						}
					}
				}
			}
			// The subset travels back as a Serializable extra; the caller rebuilds its totals from
			// it.
			Intent intent = new Intent(this, RunningTimeActivity.class);
			intent.putExtra("filterList", (Serializable)filterList);
			setResult(44,intent);
			finish();
			break;
		default:
			break;
		}
	}

}
