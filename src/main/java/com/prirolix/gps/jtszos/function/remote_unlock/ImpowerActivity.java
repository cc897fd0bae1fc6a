/*
 * Shows and edits the cards registered to one car, which arrives as the "car" extra. Message 11 on
 * myHandler builds the fetch request. Its reply comes back as GET_ALL_CARD and refills the static
 * cardList, which ImpowerLvAdapter shows. onCreate, the refresh button and a self-reposting
 * runnable all go through that message. Adding a card, opening registration mode and removing
 * ticked cards each open SureOrCancelDialog, and onActivityResult applies the outcome; closing
 * registration mode calls the server directly and is handled as CLOSE_REGISTER_MODE. The static
 * flag, button and tick list let other classes read the selection and end registration mode.
 */
package com.prirolix.gps.jtszos.function.remote_unlock;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.SApplication;
import com.prirolix.gps.jtszos.api.AppAPI;
import com.prirolix.gps.jtszos.common.BaseActivity;
import com.prirolix.gps.jtszos.common.MyConstants;
import com.prirolix.gps.jtszos.entity.CarInfo;
import com.prirolix.gps.jtszos.entity.Card;
import com.prirolix.gps.jtszos.function.adapter.ImpowerLvAdapter;
import com.prirolix.gps.jtszos.function.dialog.SureOrCancelDialog;
import com.prirolix.gps.jtszos.util.JSONUtil;
import com.prirolix.gps.jtszos.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**注册授权管理*/
@SuppressLint("HandlerLeak")
public class ImpowerActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * The what values of myHandler messages: each is passed to AppAPI as the what of its reply,
	 * and 11 is the fetch request itself.
	 */
	private static final int GET_ALL_CARD = 1;
	/**
	 * Polling period in milliseconds, 10 s, used by getAllRegistCardsForFiveSecond.
	 */
	private static final int CALL_TIME = 10*1000;
	private static final int CLOSE_REGISTER_MODE = 4;
	
	
	private EditText edt_input_impower_carid;
	private Button btn_impower;
	/**
	 * Static so stopImpower can click it; it holds the button of the most recently created screen.
	 */
	public static Button btn_start_impower;
	private Button btn_renovate;
	private Button btn_cancel_impower;
	
	private ListView lv_impower_cards;	
	
	/**
	 * true means registration mode is off. It is static, so stopImpower reads the state of the
	 * latest screen; each screen starts with it true.
	 */
	private static boolean flag = true;
	
	/**
	 * draw1 is the normal background of the cancel button, draw2 the grey one used while
	 * registration mode is on.
	 */
	Drawable draw1;
	Drawable draw2 ;
	private Card card;
	/**
	 * Static like the tick list; onCreate clears it and each GET_ALL_CARD reply refills it.
	 */
	private static List<Card> cardList = new ArrayList<Card>();
	
	
	private ImpowerLvAdapter adapter;
	Intent intent;
	private CarInfo carInfo;
	
	Bundle bundle;
	private CheckBox cb_all;
	
	/**
	 * Ticked cards keyed by Card.getKey(), the numeric card number, so a card put twice keeps one
	 * entry; onDestroy and a successful removal clear it.
	 */
	private static SparseArray<Card> mCheckCarList = new SparseArray<Card>();
	public static void add(Card info){
		mCheckCarList.put(info.getKey(), info);
	}
	/**
	 * True when a card with this key is ticked.
	 */
	public static boolean getCheckCardByCarNum(int carNum){
		return mCheckCarList.indexOfKey(carNum)>=0;
	}
	public static void delete(int key){
		mCheckCarList.remove(key);
	}
	/**
	 * Acts only while registration mode is on: the click runs onClick with flag false, which sends
	 * the close request.
	 */
	public static void stopImpower(){
		if(btn_start_impower!=null&&!flag){
			btn_start_impower.performClick();
		}
	}
	private HashMap<String, Object> paramsMap = new HashMap<String, Object>();
	/**
	 * Created with no Looper, so it runs on the thread that builds the activity, the main thread;
	 * every message is dropped once isFinish() is true.
	 */
	private Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(isFinish()){
				return;
			}
			switch (msg.what) {
			case CLOSE_REGISTER_MODE:
				Object	obj = msg.obj;
				// msg.obj carries the reply text; a null reply does nothing.
				if(obj!=null){
					String result = (String)obj;
					Log.e("CLOSE_REGISTER_MODE", result+"");
					Log.i("hzl","开锁接口结果===="+result);
					try {
						JSONObject jobj = new JSONObject(result);
						int ErrorCode = jobj.optInt("ErrorCode");// 返回错误码
						// Content "1" means the mode stayed open and only a toast shows; "0"
						// restores the buttons and stops polling; any other value changes nothing.
						if (MyConstants.SuccessState == ErrorCode) {
							String value = jobj.optString("Content");
							if(value.equals("1")){
								Util.toastInfo(ImpowerActivity.this,getString(R.string.close_register_mode_defeat));
							}else if(value.equals("0")){
								flag = true;
								btn_start_impower.setText(R.string.start_impower);
								btn_cancel_impower.setTextColor(getResources().getColor(R.color.title_bar_color));
								btn_cancel_impower.setBackgroundDrawable(draw1);
								myHandler.removeCallbacks(getAllRegistCardsForFiveSecond);
							}
						} else {
							Util.toastInfo(ImpowerActivity.this,Util.getErrorMessage(ImpowerActivity.this, ErrorCode));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case GET_ALL_CARD:
				Object cardObj = msg.obj;
				if(cardObj!=null){
					String result = (String)cardObj;
					Log.i("hzl","获得所有卡号204===="+result);
					if(!TextUtils.isEmpty(result)){
						try {
							JSONObject mainObj = new JSONObject(result);
							int ErrorCode = mainObj.optInt("ErrorCode");//返回错误码 
							if(MyConstants.SuccessState==ErrorCode){
								String content = mainObj.optString("Content");
								JSONArray contentArray = new JSONArray(content);
								int iSize = contentArray.length();
								// The list is rebuilt from scratch on each reply. An empty array
								// leaves the list empty, and the adapter is told so, not replaced.
								if(cardList.size()>0){
									cardList.clear();
								}
								if(iSize>0){
									for(int i =0;i<iSize;i++){
										card = new Card();
										JSONObject jsonObj = contentArray.getJSONObject(i);
										// CardNo is read twice: as an int for the tick key and as
										// text for display and the duplicate check.
										int carno = jsonObj.getInt("CardNo");
										String carNum = jsonObj.getString("CardNo");
										int status = jsonObj.getInt("CarStataus");
										
										card.setCardNum(carNum);
										card.setKey(carno);
										card.setStatus(status);
										cardList.add(card);
									}
									// A new adapter is made on each non-empty reply, so it is
									// non-null whenever cardList has items.
									adapter = new ImpowerLvAdapter(ImpowerActivity.this, cardList);
									lv_impower_cards.setAdapter(adapter);									
								}else if(adapter!=null){
									adapter.notifyDataSetChanged();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			// Fetch request, sent from getData, the refresh button and the polling runnable; its
			// reply arrives as GET_ALL_CARD.
			case 11:
				paramsMap.clear();
				paramsMap.put("userName", SApplication.getUserInfo().getUserName());
				paramsMap.put("TerminalKey", carInfo.getTerminalKey());
				paramsMap.put("TerminalType", carInfo.getTerminalType());
				paramsMap.put("TimeDifference", SApplication.getTimeDifference());
				paramsMap.put("Language", SApplication.currentLanguage);
				Log.i("hzl", "获取所有注册卡号json===="+JSONUtil.JSONString(paramsMap));
				AppAPI.getAllRegistCard(ImpowerActivity.this, JSONUtil.JSONString(paramsMap), myHandler, GET_ALL_CARD, false);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Its run only posts message 11, so the request itself is built on the handler's thread; the
	 * refresh button runs it as a Runnable inside a new Thread.
	 */
	Thread getAllRegistCards = new Thread() {
		@Override
		public void run() {
			myHandler.sendEmptyMessage(11);
		}
	};
	/**
	 * Fetches now and reposts itself every CALL_TIME until it is removed on a "0" close reply or
	 * in onDestroy.
	 */
	Runnable getAllRegistCardsForFiveSecond = new Runnable() {
		
		@Override
		public void run() {
			myHandler.sendEmptyMessage(11);
			myHandler.postDelayed(this, CALL_TIME);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remote_unlock_impower);
		// The screen starts with registration mode off, as its button says, and with no cards
		// until its car's list arrives (the list is static, like the selection).
		flag = true;
		cardList.clear();

		initView();
		initListener();
		getData();
		// Set after getData because carInfo is filled there from the "car" extra.
		setTitle(getString(R.string.impower_manager)+"-"+carInfo.getCarName());	
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pending polls, requests and replies are removed so none reaches a closed screen.
		if(myHandler!=null){
			myHandler.removeCallbacks(getAllRegistCardsForFiveSecond);
			myHandler.removeMessages(11);
			myHandler.removeMessages(GET_ALL_CARD);
			myHandler.removeMessages(CLOSE_REGISTER_MODE);
		}
		if(mCheckCarList!=null){
			mCheckCarList.clear();
		}
		Log.e("zjs", "onDestroy==="+(myHandler==null));
	}
	@Override
	public void initView() {
		super.initView();
		// Placeholder title; onCreate replaces it once the car name is known.
		setTitle(getString(R.string.impower_manager));
		displayRight();
		edt_input_impower_carid = findViewById(R.id.edt_input_impower_carid);
		btn_impower = findViewById(R.id.btn_impower);
		btn_start_impower = findViewById(R.id.btn_start_impower);
		btn_renovate = findViewById(R.id.btn_renovate);
		btn_cancel_impower = findViewById(R.id.btn_cancel_impower);
		lv_impower_cards = findViewById(R.id.lv_impower_cards);
		cb_all = findViewById(R.id.cb_all);
	}

	@Override
	public void initListener() {
		super.initListener();
		title_left.setOnClickListener(this);
		btn_impower.setOnClickListener(this);
		btn_start_impower.setOnClickListener(this);
		btn_cancel_impower.setOnClickListener(this);
		btn_renovate.setOnClickListener(this);
		Resources res = getResources();
		draw1 = res.getDrawable(R.drawable.btn_bg_shape);
		draw2 = res.getDrawable(R.drawable.btn_bg_shape_gray);
		cb_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {
				// Ticking fills the selection with every listed card and unticking empties it;
				// with no cards nothing happens.
				if(cardList.size()>0){
					if(isCheck){
						mCheckCarList.clear();
						for(Card card:cardList){
							card.setCheck(true);
							add(card);
						}
					}else{
						mCheckCarList.clear();
						for(Card card:cardList){
							card.setCheck(false);
						}
					}
					adapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	private void getData(){
		Bundle bundle = super.getIntent().getExtras();
		if(bundle!=null){
			carInfo = (CarInfo)bundle.getSerializable("car");
		}
		
		// First fetch, whose reply arrives as GET_ALL_CARD.
		myHandler.sendEmptyMessage(11);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_linear:
			finish();
			break;
		case R.id.btn_impower:
			// Empty input, a number above the maximum and a number already listed are each refused
			// with a toast before any dialog opens.
			input_card = "";
			input_card = edt_input_impower_carid.getText().toString().trim();
			if(!"".equals(input_card)){
				if(isWithinMaximum(input_card)){
					
					// Padded to ten digits before the duplicate check and shown back in the field,
					// e.g. "123" becomes "0000000123".
					input_card = setCard(input_card);
					
					edt_input_impower_carid.setText(input_card);
					
					if(cardList.size()>0){
						for(int i=0;i<cardList.size();i++){
							if(input_card.equals(cardList.get(i).getCardNum())){
								Util.toastInfo(this, getString(R.string.this_cardNum_is_repeat));
								return;
							}
						}
					}
					intent = new Intent(this,SureOrCancelDialog.class);
					bundle = new Bundle(); 
					bundle.putString("cardNum", input_card);
					bundle.putInt("type", 3);
					bundle.putSerializable("car", carInfo);
					intent.putExtras(bundle);
					// Request code 20; the dialog's result 21 is handled in onActivityResult.
					startActivityForResult(intent, 20);
				}else{
					Util.toastInfo(this, getString(R.string.the_maximum));
				}
			}else{
				Util.toastInfo(this, getString(R.string.please_input_the_need_impower_card));
			}
			break;
		case R.id.btn_start_impower:
			//开始注册
			if(flag){
				intent = new Intent(this,SureOrCancelDialog.class);
				bundle = new Bundle(); 
				bundle.putInt("type", 4);
				bundle.putSerializable("car", carInfo);
				intent.putExtras(bundle);
				startActivityForResult(intent, 30);
			}else{
				paramsMap.clear();
				paramsMap.put("userName", SApplication.getUserInfo().getUserName());
				paramsMap.put("TerminalKey", carInfo.getTerminalKey());
				paramsMap.put("TerminalType", carInfo.getTerminalType());
				paramsMap.put("TimeDifference", SApplication.getTimeDifference());
				paramsMap.put("Language", SApplication.currentLanguage);
				Log.i("hzl","关闭注册授权模式json===="+JSONUtil.JSONString(paramsMap));
				AppAPI.closeRegistCardMode(this, JSONUtil.JSONString(paramsMap), myHandler, CLOSE_REGISTER_MODE,true);
			}
			break;
		case R.id.btn_cancel_impower:
			// Removing cards works only while registration mode is off; otherwise the click does
			// nothing.
			if(flag){
				if(mCheckCarList.size()>0){
					cardNums = new StringBuffer();
					int len = mCheckCarList.size();
					// Joins the ticked numbers with commas in ascending key order, e.g. cards with
					// keys 12 and 5 and numbers "12" and "5" give "5,12".
					for(int i = 0; i<len;i++){
						if(i==0){
							cardNums.append(mCheckCarList.valueAt(i).getCardNum());
						}else if(i>0&&i<len){
							cardNums.append(","+mCheckCarList.valueAt(i).getCardNum());
						}
					}
					Log.i("hzl", "注销卡号==="+cardNums.toString());
					
					intent = new Intent(this,SureOrCancelDialog.class);
					bundle = new Bundle(); 
					bundle.putString("cardNums", cardNums.toString());
					bundle.putInt("type", 2);
					bundle.putSerializable("car", carInfo);
					intent.putExtras(bundle);
					startActivityForResult(intent, 10);
				}else{
					Util.toastInfo(this, getString(R.string.please_check_unregister_cards));
				}
				
			}
			break;
		case R.id.btn_renovate:
			new Thread(getAllRegistCards).start();
			break;

		default:
			break;
		}
	}
	private StringBuffer cardNums;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each block pairs the request code of one dialog from onClick with a result code set by
		// that dialog, so data is read only in those cases.
		if(requestCode==10&&resultCode==11){//注销接口返回
			bundle = data.getExtras();
			int state = bundle.getInt("state");
			if(state==0){
				// The sent cards are no longer ticked.
				mCheckCarList.clear();
				btn_renovate.performClick();
				Util.toastInfo(this, String.format(getString(R.string.send_succeed), carInfo.getCarName()));
			}else{
				Util.toastInfo(this,String.format(getString(R.string.write_off), carInfo.getCarName()));
			}
		}
		if(requestCode==20&&resultCode==21){//注册接口返回
			bundle = data.getExtras();
			int state = bundle.getInt("state");
			if(state==0){
				btn_renovate.performClick();
				// A card added successfully triggers a refresh now and starts polling every
				// CALL_TIME.
				myHandler.postDelayed(getAllRegistCardsForFiveSecond, CALL_TIME);
			}
		}
		if(requestCode==30&&resultCode==31){//开始注册接口返回
			bundle = data.getExtras();
			int state = bundle.getInt("state");
			if(state==0){
				// Registration mode is now on: the start button reads as end, the cancel button
				// turns grey and ignores clicks, and polling starts.
				flag = false;
				btn_start_impower.setText(R.string.end_impower);
				btn_cancel_impower.setTextColor(getResources().getColor(R.color.table_gray));
				btn_cancel_impower.setBackgroundDrawable(draw2);
				myHandler.postDelayed(getAllRegistCardsForFiveSecond, CALL_TIME);
			}
		}
	}
	
	private String input_card;
	
	
	/**
	 * Returns true when the number is within range. Non-numeric text makes Float.parseFloat
	 * throw.
	 */
	private boolean isWithinMaximum(String card){
		float cd = Float.parseFloat(card);
		float more = (float) 4000000000.0;
		System.out.println(cd);
		// Inclusive, so 4000000000 itself passes.
		if(cd<=more){
			return true;
		}
		return false;
	}
	
	/**
	 * Left-pads to ten characters, e.g. "45" becomes "0000000045"; text of ten or more characters
	 * comes back unchanged.
	 */
	private String setCard(String card){
		int len = card.length();
		switch (len) {
		case 1:
			card = "000000000"+card;
			break;
		case 2:
			card = "00000000"+card;
			break;
		case 3:
			card = "0000000"+card;
			break;
		case 4:
			card = "000000"+card;
			break;
		case 5:
			card = "00000"+card;
			break;
		case 6:
			card = "0000"+card;
			break;
		case 7:
			card = "000"+card;
			break;
		case 8:
			card ="00"+card;
			break;
		case 9:
			card = "0"+card;
			break;

		default:
			break;
		}
		return card;
		
	}
	
	
}
