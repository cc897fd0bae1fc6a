/*
 * Lets the user tick cars from an oil report, narrow the rows with a car-name search, and get back
 * the ticked cars whose refuel and consumption amounts pass the chosen comparisons. onCreate takes
 * the report's items from the "oilReport" extra. The search box rebuilds selectList. Row clicks
 * and the select-all box act on selectList when it has rows, and on list otherwise, keeping each
 * item's check flag and the static checkList in step through addCheck and deleteCheck. The filter
 * button reads only checkList, collects the matches in filterList, stores both amount inputs in
 * SharedPreferences and hands filterList back with result code 8.
 */
package com.prirolix.gps.jtszos.function.oillevel;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.SApplication;
import com.prirolix.gps.jtszos.common.BaseActivity;
import com.prirolix.gps.jtszos.entity.OilItems;
import com.prirolix.gps.jtszos.entity.OilReport;
import com.prirolix.gps.jtszos.function.adapter.OilReportFilterAdapter;
import com.prirolix.gps.jtszos.util.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OilReportFilterActivity extends BaseActivity implements
		View.OnClickListener {

	private Button btn_back;
	private Button btn_filter;
	private Spinner sp_addOil;
	private Spinner sp_useOil;
	private EditText edt_addOil;
	private EditText edt_useOil;
	private EditText edt_carCode;
	private ListView listView;
	private CheckBox cb_all;
	private OilReportFilterAdapter adapter;

	/**
	 * These lists are static, so they are shared by every instance. checkList and selectList are
	 * emptied when the screen opens, as its rows start unchecked and unsearched.
	 */
	private static List<OilItems> list = new ArrayList<OilItems>();
	/**
	 * Holds each item whose check flag is true: every path that sets the flag calls addCheck and
	 * every path that clears it calls deleteCheck, so the two stay in step.
	 */
	private static List<OilItems> checkList = new ArrayList<OilItems>();
	/**
	 * Rows matching the current search text, rebuilt by select(); while it is empty the click and
	 * select-all handlers index into list instead.
	 */
	private static List<OilItems> selectList = new ArrayList<OilItems>();
	/**
	 * Result of the last filter press, built from checkList and passed back to the caller as a
	 * Serializable extra.
	 */
	private static List<OilItems> filterList = new ArrayList<OilItems>();

	private boolean flag;
	private String input_carName;
	private String carName;
	/**
	 * Comparison chosen in each spinner, as its 1-based position: 1 keeps larger amounts, 2 equal
	 * ones and 3 smaller ones. It stays 0 until a spinner reports a selection, and any value
	 * outside 1..3 matches nothing.
	 */
	private int sp_1,sp_2;

	private Bundle bundle;
	private OilReport oilInfo;
	
	TextView tv;
	private TextView oil1,oil2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filter_oil_report);
		
		bundle = super.getIntent().getExtras();
		// The extras must carry an OilReport under "oilReport"; with no extras or no such key,
		// bundle or oilInfo is null and onCreate throws.
		oilInfo = (OilReport) bundle.getSerializable("oilReport");
		list = oilInfo.getOilList();

		// The items themselves carry the tick state that the handlers read, so every tick is
		// cleared before any row is shown.
		for (OilItems s : list) {
			s.setCheck(false);
		}
		checkList.clear();
		selectList.clear();

		this.initView();
		this.initListener();
	}

	/**
	 * Appends without checking for duplicates; callers call it only after turning an item's flag
	 * from false to true.
	 */
	public static void addCheck(OilItems oil) {
		checkList.add(oil);
		Log.i("oilfilter", "checkList的长度==add===" + checkList.size());
	}

	/**
	 * Removes only the first item whose car name equals carName, then stops. If two items share a
	 * name the other stays, and a name that is not present leaves checkList unchanged.
	 */
	public static void deleteCheck(String carName) {
		for (int i = 0; i < checkList.size(); i++) {
			if (checkList.get(i).getCarName().equals(carName)) {
				checkList.remove(i);
				break;
			}
		}
		Log.i("oilfilter", "checkList的长度==delete===" + checkList.size());
	}

	@Override
	public void initView() {
		super.initView();

		edt_addOil = findViewById(R.id.edt_input_addOil);
		edt_useOil = findViewById(R.id.edt_input_use);
		
		oil1 = findViewById(R.id.tv_oilUnit);
		oil2 = findViewById(R.id.tv_oilUnit2);
		
		edt_carCode = findViewById(R.id.edt_input_car_code);
		sp_addOil = findViewById(R.id.sp_1);
		sp_useOil = findViewById(R.id.sp_2);
		listView = findViewById(R.id.lv_oil_report);
		cb_all = findViewById(R.id.checkBox_all);
		btn_back = findViewById(R.id.btn_back);
		btn_filter = findViewById(R.id.btn_filter);

		edt_addOil.setInputType(InputType.TYPE_CLASS_PHONE);
		edt_useOil.setInputType(InputType.TYPE_CLASS_PHONE);

		// The adapter starts over the full list; select() swaps in a new adapter over selectList
		// on each search edit.
		adapter = new OilReportFilterAdapter(OilReportFilterActivity.this, list);

		listView.setAdapter(adapter);
		
		// Prefills both amounts from SApplication; onClick later stores the entered text under the
		// "addOil" and "useOil" preference keys.
		edt_addOil.setText(SApplication.getAddOil());
		edt_useOil.setText(SApplication.getUseOil());

		// oilUnitType 1 puts the unit_l label on both amount fields, and any other value puts
		// unit_g.
		if(SApplication.oilUnitType ==1){
			oil1.setText(getString(R.string.unit_l));
			oil2.setText(getString(R.string.unit_l));
		}else{
			oil1.setText(getString(R.string.unit_g));
			oil2.setText(getString(R.string.unit_g));
		}
	}

	@Override
	public void initListener() {
		
		super.initListener();

		sp_addOil.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> arg0, View v, int arg2,
					long arg3) {
				tv = (TextView)v;
				tv.setTextColor(getResources().getColor(R.color.black));
				// Stores the 1-based position, so the first entry gives 1, which onClick treats as
				// "greater than".
				sp_1 = arg2+1;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
			
		});
		
		sp_useOil.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> arg0, View v, int arg2,
					long arg3) {
				tv = (TextView)v;
				tv.setTextColor(getResources().getColor(R.color.black));
				sp_2 = arg2+1;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
			
		});
		
		btn_back.setOnClickListener(this);
		btn_filter.setOnClickListener(this);

		cb_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {

				// A row that was unticked unticks the box too (flag false then): the other cars
				// stay ticked. flag keeps whether every listed car is ticked.
				if (!isCheck && !flag) {
					return;
				}
				flag = isCheck;
				// Acts on the search results when there are any and on the whole list otherwise,
				// so rows outside the search keep their ticks. Only items whose flag actually
				// changes go through addCheck or deleteCheck, so checkList gets no duplicates.
				if (selectList.size() > 0) {
					for (int i = 0; i < selectList.size(); i++) {
						if (isCheck) {
							if (selectList.get(i).isCheck() == false) {
								selectList.get(i).setCheck(isCheck);
								addCheck(selectList.get(i));
							}
						} else {
							if (selectList.get(i).isCheck()) {
								selectList.get(i).setCheck(isCheck);
								deleteCheck(selectList.get(i).getCarName());
							}
						}
					}
				} else {
					for (int i = 0; i < list.size(); i++) {
						if (isCheck) {
							if (list.get(i).isCheck() == false) {
								list.get(i).setCheck(isCheck);
								addCheck(list.get(i));
							}
						} else {
							if (list.get(i).isCheck()) {
								list.get(i).setCheck(isCheck);
								deleteCheck(list.get(i).getCarName());
							}
						}
					}
				}
				// Makes the list rebuild its rows from the changed items.
				adapter.notifyDataSetInvalidated();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {

				if (selectList.size() > 0) {
					// position indexes the list the adapter shows: selectList after a search, list
					// before any search.
					if (selectList.get(position).isCheck()) {
						selectList.get(position).setCheck(false);
						deleteCheck(selectList.get(position).getCarName());
					} else {
						selectList.get(position).setCheck(true);
						addCheck(selectList.get(position));
					}
					adapter.notifyDataSetInvalidated();
					flag = true;
					for (int i = 0; i < selectList.size(); i++) {
						if (selectList.get(i).isCheck() == false) {
							flag = false;
						}
					}
				} else {
					if (list.get(position).isCheck()) {
						list.get(position).setCheck(false);
						deleteCheck(list.get(position).getCarName());
					} else {
						list.get(position).setCheck(true);
						addCheck(list.get(position));
					}
					adapter.notifyDataSetInvalidated();
					// flag ends true only if no item in the shown list is unticked; with 3 rows
					// and 2 ticked it ends false.
					flag = true;
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).isCheck() == false) {
							flag = false;
						}
					}
				}
				// setChecked calls the box listener only on a change. With flag false, the early
				// return there keeps the other ticks; with flag true, every item is already
				// ticked, so nothing more changes.
				cb_all.setChecked(flag);
			}
		});

		edt_carCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// Runs the search on every edit, including deletions back to an empty box.
				select();
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});

	}

	private void select() {
		// Keeps items whose car name contains the trimmed text anywhere: input "A1" matches "A12"
		// and "BA1". Empty input matches every item, so selectList then holds all of list.
		input_carName = edt_carCode.getText().toString().trim();
		selectList.clear();
		for (int i = 0; i < list.size(); i++) {
			carName = list.get(i).getCarName();
			if (carName.indexOf(input_carName) >= 0) {
				selectList.add(list.get(i));
			}
		}

		Log.i("oilfilter", "selectList长度===" + selectList.size());

		// A new adapter is set each time, so the list shows only the matches.
		adapter = new OilReportFilterAdapter(OilReportFilterActivity.this,
				selectList);
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_back:
			checkList.clear();
			finish();
			break;
		case R.id.btn_filter:
			filterList.clear();
			String input_addOil = edt_addOil.getText().toString();
			String input_useOil = edt_useOil.getText().toString();

			Log.i("oilfilter", "checkList的长度==click===" + checkList.size());

			// At least one ticked car is required; otherwise a toast shows and the screen stays
			// open.
			if (checkList.size() == 0) {
				Util.toastInfo(this, getString(R.string.pleace_get_one_car));
				break;
			}
			Log.i("oilfilter","Spinner的值====="+sp_1+"    "+sp_2);
			// Integer.parseInt throws NumberFormatException for anything that is not a plain
			// integer, and the phone input type also offers characters such as '#', '*' and '.'.
			// Such input asks for a value, and the screen stays open.
			try {
				if (!input_addOil.equals("")) Integer.parseInt(input_addOil);
				if (!input_useOil.equals("")) Integer.parseInt(input_useOil);
			} catch (NumberFormatException e) {
				Util.toastInfo(this, getString(R.string.please_input_the_value_you_need));
				break;
			}
			// Both fields empty returns every ticked car, one filled field applies only that
			// field's comparison, and both filled go through getFilterList, where both must pass.
			if (input_addOil.equals("") && input_useOil.equals("")) {

				filterList.addAll(checkList);

			} else if (!input_addOil.equals("") && input_useOil.equals("")) {

				int addOil = Integer.parseInt(input_addOil);

				// Example: addOil 50 with sp_1 1 keeps a car with refuel 60 and drops one with 50;
				// sp_1 2 keeps only refuel 50.
				if (sp_1 == 1) {
					for (OilItems oil : checkList) {
						if (oil.getRefuel() > addOil) {
							filterList.add(oil);
						}
					}
				} else if (sp_1 == 2) {
					for (OilItems oil : checkList) {
						if (oil.getRefuel() == addOil) {
							filterList.add(oil);
						}
					}
				} else if (sp_1 == 3) {
					for (OilItems oil : checkList) {
						if (oil.getRefuel() < addOil) {
							filterList.add(oil);
						}
					}
				}
			} else if (input_addOil.equals("") && !input_useOil.equals("")) {

				int useOil = Integer.parseInt(input_useOil);

				if (sp_2 == 1) {
					for (OilItems oil : checkList) {
						if (oil.getConsume() > useOil) {
							filterList.add(oil);
						}
					}
				} else if (sp_2 == 2) {
					for (OilItems oil : checkList) {
						if (oil.getConsume() == useOil) {
							filterList.add(oil);
						}
					}
				} else if (sp_2 == 3) {
					for (OilItems oil : checkList) {
						if (oil.getConsume() < useOil) {
							filterList.add(oil);
						}
					}
				}
			} else {
				int addOil = Integer.parseInt(input_addOil);
				int useOil = Integer.parseInt(input_useOil);
				getFilterList(addOil, useOil);
			}
			Log.i("oilfilter", "FilterList的长度====="+filterList.size());
			
			//存入设置的加油和用油
			SharedPreferences.Editor edit = SApplication.getInstance().spf.edit();
			// Stores the raw text, empty strings included; commit writes before it returns.
			edit.putString("addOil", input_addOil);
			edit.putString("useOil", input_useOil);
			edit.commit();
			SApplication.getInstance().getDefault();
			
			Intent intent = new Intent(OilReportFilterActivity.this,OilIndex.class);
			Bundle bundle = new Bundle();
			// Returns the matches with result code 8; checkList is cleared afterwards, but
			// filterList keeps its items until the next filter press.
			bundle.putSerializable("filterList",(Serializable)filterList);
			intent.putExtras(bundle);
			setResult(8, intent);
			checkList.clear();
			finish();
			break;
		}
	}

	/**
	 * Keeps ticked items that pass both comparisons at once, with one branch for each of the nine
	 * sp_1/sp_2 pairs. For example, sp_1 3 and sp_2 1 with 40 and 10 keep refuel below 40 and
	 * consumption above 10. A pair holding a value outside 1..3 leaves filterList empty.
	 */
	private void getFilterList(int addOil, int useOil) {
		filterList.clear();
		if (sp_1 == 1 && sp_2 == 1) {
			for (OilItems oil : checkList) {
				if (oil.getRefuel() > addOil && oil.getConsume() > useOil) {
					filterList.add(oil);
				}
			}
		} else if (sp_1 == 1 && sp_2 == 2) {
			for (OilItems oil : checkList) {
				if (oil.getRefuel() > addOil && oil.getConsume() == useOil) {
					filterList.add(oil);
				}
			}
		} else if (sp_1 == 1 && sp_2 == 3) {
			for (OilItems oil : checkList) {
				if (oil.getRefuel() > addOil && oil.getConsume() < useOil) {
					filterList.add(oil);
				}
			}
		} else if (sp_1 == 2 && sp_2 == 1) {
			for (OilItems oil : checkList) {
				if (oil.getRefuel() == addOil && oil.getConsume() > useOil) {
					filterList.add(oil);
				}
			}
		} else if (sp_1 == 2 && sp_2 == 2) {
			for (OilItems oil : checkList) {
				if (oil.getRefuel() == addOil && oil.getConsume() == useOil) {
					filterList.add(oil);
				}
			}
		} else if (sp_1 == 2 && sp_2 == 3) {
			for (OilItems oil : checkList) {
				if (oil.getRefuel() == addOil && oil.getConsume() < useOil) {
					filterList.add(oil);
				}
			}
		} else if (sp_1 == 3 && sp_2 == 1) {
			for (OilItems oil : checkList) {
				if (oil.getRefuel() < addOil && oil.getConsume() > useOil) {
					filterList.add(oil);
				}
			}
		} else if (sp_1 == 3 && sp_2 == 2) {
			for (OilItems oil : checkList) {
				if (oil.getRefuel() < addOil && oil.getConsume() == useOil) {
					filterList.add(oil);
				}
			}
		} else if (sp_1 == 3 && sp_2 == 3) {
			for (OilItems oil : checkList) {
				if (oil.getRefuel() < addOil && oil.getConsume() < useOil) {
					filterList.add(oil);
				}
			}
		}
	}

}
