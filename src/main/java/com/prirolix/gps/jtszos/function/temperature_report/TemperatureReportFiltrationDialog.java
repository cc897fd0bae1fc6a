/*
 * Collects two comparison choices and two whole-number temperature values for filtering a
 * temperature report, then returns them to the caller instead of opening a screen. Both inputs
 * start at "0", and when SApplication.tempUnitType is 2 the unit labels show the huashidu_fuhao
 * string. The filter button validates and parses the values, puts them into an Intent with both
 * spinners' selected item ids, and finishes with result code 55. The back button finishes without
 * setting a result.
 */
package com.prirolix.gps.jtszos.function.temperature_report;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.SApplication;
import com.prirolix.gps.jtszos.common.BaseActivity;
import com.prirolix.gps.jtszos.util.Util;

/**
 * @des 温度的过滤对话框
 */
public class TemperatureReportFiltrationDialog extends BaseActivity
		implements View.OnClickListener
{

	//定义变量
	private EditText edt_value1,edt_value2;
	private Spinner sp_choice1,sp_choice2;
	private Button btn_filter,btn_back;
	private TextView tv_du_1,tv_du_2;
	private TextView selectedText ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.temperature_report_filter);
		initView();
		initListener();
	}
	
	@Override
	public void initView()
	{
		//实例化，并初始化数据
		edt_value1 = findViewById(R.id.edt_input_value1);
		edt_value2 = findViewById(R.id.edt_input_value2);
		sp_choice1 = findViewById(R.id.sp_temp1);
		sp_choice2 = findViewById(R.id.sp_temp2);
		btn_filter = findViewById(R.id.btn_filter);
		btn_back = findViewById(R.id.btn_back);
		
		//初始化数据
		tv_du_1 = findViewById(R.id.tv_du_1);
		tv_du_2 = findViewById(R.id.tv_du_2);
		//数字键盘输入
		edt_value1.setInputType(InputType.TYPE_CLASS_PHONE);
		edt_value2.setInputType(InputType.TYPE_CLASS_PHONE);
		//初始化数据
		edt_value1.setText("0");
		edt_value2.setText("0");
		
		if(SApplication.tempUnitType==2)
		{
			tv_du_1.setText(getString(R.string.huashidu_fuhao));
			tv_du_2.setText(getString(R.string.huashidu_fuhao));
		}
	}
	
	@Override
	public void initListener()
	{
		//1.注册监听事件
		btn_filter.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		
		//2.下拉列表选中项样式
		sp_choice1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id) {
				 // Casts the selected item's view to TextView, so the spinner's item layout must
				 // be a TextView. Both spinners share selectedText, which only holds the view
				 // styled last.
				 selectedText = (TextView) v;
				 selectedText.setTextColor(getResources().getColor(R.color.text_black));
				 selectedText.setPadding(5, 0, 0, 0);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		//3.下拉列表选中项样式
		sp_choice2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id) {
				 selectedText = (TextView) v;
				 selectedText.setTextColor(getResources().getColor(R.color.text_black));
				 selectedText.setPadding(5, 0, 0, 0);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
	}

	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_back://关闭
			
				finish();
				break;
		
			case R.id.btn_filter:
				
				//1.判断输入的是否为空
				if("".equals(edt_value1.getText().toString())||
						"".equals(edt_value2.getText().toString()))
				{
					Util.toastInfo(this, getString(R.string.the_filter_value_can_not_null));
					break;
				}
				
				//2.获取参数，转换类型
				int value1 = 0;
				int value2 = 0;
				// Text such as "#" or a number beyond the int range makes parseInt throw, which
				// shows the same empty-value toast and keeps the dialog open. For example, "-12"
				// parses to -12 and "30" to 30.
				try {
					if(!"".equals(edt_value1.getText().toString())){
						 value1=Integer.parseInt(edt_value1.getText().toString());
					}
					if(!"".equals(edt_value2.getText().toString())){
						 value2=Integer.parseInt(edt_value2.getText().toString());
					}
				} catch (NumberFormatException e) {
					Util.toastInfo(this, getString(R.string.the_filter_value_can_not_null));
					break;
				}
				Log.i("tempFilter", "第1个比较符=="+sp_choice1.getSelectedItemId());
				Log.i("tempFilter", "第2个比较符=="+sp_choice2.getSelectedItemId());
				Log.i("tempFilter", "第1个比较值=="+value1);
				Log.i("tempFilter", "第2个比较值=="+value2);

				//3.初始化意向
				Intent intent = new Intent( this , TemperatureReportActivity.class);
				
				//4.传参数到intent
				intent.putExtra("sp_choice1",sp_choice1.getSelectedItemId());
				intent.putExtra("sp_choice2",sp_choice2.getSelectedItemId());
				intent.putExtra("value1", value1);
				intent.putExtra("value2", value2);
				
				//5.设置结果码，用于activity返回值
				setResult(55, intent);
				
				//6.返回到上一个activity
				finish();
				break;
			default:
				break;
		}
	}
}
