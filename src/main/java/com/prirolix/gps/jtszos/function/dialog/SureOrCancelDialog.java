/*
 * A confirm-or-cancel dialog Activity that, once confirmed, sends one of four terminal requests
 * and hands the outcome back to the Activity that started it. The request is chosen by the integer
 * "type" extra: 1 unlock, 2 unregister cards, 3 authorize a card, 4 open register-card mode.
 * onCreate binds the views and then reads the extras into fields. onClick builds a parameter map
 * and passes it as JSON to an AppAPI call, together with myHandler and a message code. myHandler
 * reads the reply, puts a "state" extra, sets result code 11, 21 or 31, and finishes.
 */
package com.prirolix.gps.jtszos.function.dialog;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.SApplication;
import com.prirolix.gps.jtszos.api.AppAPI;
import com.prirolix.gps.jtszos.common.BaseActivity;
import com.prirolix.gps.jtszos.common.MyConstants;
import com.prirolix.gps.jtszos.entity.CarInfo;
import com.prirolix.gps.jtszos.util.JSONUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开锁、注销卡、授权及打开注册卡模式的确认对话框
 */
public class SureOrCancelDialog extends BaseActivity implements View.OnClickListener {
    private TextView sure;
    private TextView cancel;
    private EditText edt_input;
    private LinearLayout ll_password;
    /**
     * These are msg.what codes handed to AppAPI and matched in myHandler, not the type values from
     * the intent: type 2 sends UNREGISTER_CARD (5), type 3 sends REGISTER_CRAD (2), type 4 sends
     * OPEN_REGISTER_MODE (3).
     */
    private final int UNLOCK = 1;//开锁
    private final int REGISTER_CRAD = 2;//注册卡
    private final int OPEN_REGISTER_MODE = 3;//打开注册卡模式
    private final int UNREGISTER_CARD = 5;//注销卡
    /**
     * Stays -1 when the intent has no extras; getInt gives 0 when "type" is absent. Neither value
     * matches a branch in onClick, so the sure button then sends nothing.
     */
    private int type = -1;
    private TextView message;
    private String password;
    private String cardNums;
    /**
     * Read from the "car" extra; every request branch of onClick reads its terminal key and type,
     * and the UNLOCK reply log calls toString on it.
     */
    private CarInfo carInfo;
    private Intent intent;
    private Bundle bundle;
    /**
     * Shared by all request types and cleared before each fill, so a key from one request (such as
     * PassWord) is not sent with another.
     */
    private HashMap<String, Object> paramsMap = new HashMap<>();
    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            Log.i("zjs", "handleMessage  msg.what=" + msg.what + " " + msg.obj);
            String jsonString;
            // Returns early when isFinish() reports true, so no result is set and finish is not
            // called again.
            if (isFinish()) return;
            switch (msg.what) {
                case UNLOCK:
                    // A null reply skips the whole case, so the dialog stays open and no result is
                    // set.
                    if (null != msg.obj) {
                        jsonString = (String) msg.obj;
                        Log.i("zjs", "开锁接口结果====" + jsonString + " carInfo==" + carInfo.toString());
                        JSONObject obj;
                        try {
                            obj = new JSONObject(jsonString);
                            // optInt yields 0 when ErrorCode is missing or not numeric, and that 0
                            // is what gets compared with SuccessState.
                            int ErrorCode = obj.optInt("ErrorCode");
                            if (MyConstants.SuccessState == ErrorCode) {
                                String value = obj.optString("Content");
                                if (value.equals("1")) {
                                } else if (value.equals("0")) {
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // The finally block closes the dialog even when parsing throws; this
                            // case never calls setResult, so the caller gets the default cancelled
                            // result.
                            finish();
                        }
                    }
                    break;
                case REGISTER_CRAD:
                    intent = new Intent();
                    bundle = new Bundle();
                    if (null != msg.obj) {
                        jsonString = (String) msg.obj;
                        Log.e("zjs", "REGISTER_CRAD=====" + jsonString);
                        JSONObject obj;
                        try {
                            obj = new JSONObject(jsonString);
                            int ErrorCode = obj.optInt("ErrorCode");
                            // Content "1" stores state 1 and "0" stores state 0; any other
                            // Content, or an ErrorCode other than SuccessState, leaves the bundle
                            // without a "state" key.
                            if (MyConstants.SuccessState == ErrorCode) {
                                String value = obj.optString("Content");
                                if (value.equals("1")) {
                                    bundle.putInt("state", 1);
                                } else if (value.equals("0")) {
                                    bundle.putInt("state", 0);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // Runs in finally, so result code 21 is returned even after a
                            // JSONException, possibly with an empty bundle.
                            intent.putExtras(bundle);
                            setResult(21, intent);
                            finish();
                        }
                    }
                    break;
                case OPEN_REGISTER_MODE:
                    intent = new Intent();
                    bundle = new Bundle();
                    if (null != msg.obj) {
                        jsonString = (String) msg.obj;
                        Log.i("hzl", "OPEN_REGISTER_MODE=====" + jsonString);
                        JSONObject obj;
                        try {
                            obj = new JSONObject(jsonString);
                            int ErrorCode = obj.optInt("ErrorCode");
                            if (MyConstants.SuccessState == ErrorCode) {
                                String value = obj.optString("Content");
                                if (value.equals("1")) {
                                    bundle.putInt("state", 1);
                                } else if (value.equals("0")) {
                                    bundle.putInt("state", 0);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            intent.putExtras(bundle);
                            // Code 31 marks the register-mode reply for the caller, set in finally
                            // just as code 21 is above.
                            setResult(31, intent);
                            finish();
                        }
                    }
                    break;
                case UNREGISTER_CARD:
                    intent = new Intent();
                    bundle = new Bundle();
                    if (null != msg.obj) {
                        jsonString = (String) msg.obj;
                        Log.e("zjs", "UNREGISTER_CARD=======" + jsonString);
                        // Unlike the other cases, the reply is not parsed as JSON; the whole
                        // string is compared with "1" or "0" as it stands.
                        if (jsonString.equals("1")) {
                            bundle.putInt("state", 1);
                        } else if (jsonString.equals("0")) {
                            bundle.putInt("state", 0);
                        }
                        intent.putExtras(bundle);
                        // Code 11 is set whenever the reply is non-null; a reply other than "1" or
                        // "0" still returns 11, with no state.
                        setResult(11, intent);
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cancelor_or_sure);
        initView();
        initListener();
        // Must run after initView, because getData writes to ll_password and message.
        getData();
    }

    @Override
    public void initView() {
        super.initView();
        sure = findViewById(R.id.tv_sure);
        cancel = findViewById(R.id.tv_cancel);
        message = findViewById(R.id.tv_message);
        edt_input = findViewById(R.id.edt_input_pass_word);
        ll_password = findViewById(R.id.ll_input_pass_word);
    }

    @Override
    public void initListener() {
        super.initListener();
        sure.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    private void getData() {
        // When the intent carries no extras, type stays -1 and carInfo stays null.
        Bundle bundle = super.getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getInt("type");

            carInfo = (CarInfo) bundle.getSerializable("car");
            // Only type 1 shows the password row; the other types leave it as the layout inflated
            // it.
            if (type == 1) {//开锁时,出现密码框
                ll_password.setVisibility(View.VISIBLE);
            }
            if (type == 2) {//注销卡
                cardNums = "";
                // The key is "cardNums" for type 2 but "cardNum" for type 3; a missing key makes
                // getString return null, which replaces the "" set just above.
                cardNums = bundle.getString("cardNums");
                message.setText(R.string.and_you_sure_unregister_these_cards);
            }
            if (type == 3) {//授权
                cardNums = "";
                cardNums = bundle.getString("cardNum");
                // The card number is placed between two string resources, giving one sentence that
                // names the card being authorized.
                message.setText(getString(R.string.are_you_sure) + cardNums + getString(R.string.this_card_impower));
            }
            if (type == 4) {//打开注册卡模式
                message.setText(R.string.are_you_sure_open_this_mode);
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel finishes without setResult and without a request, so the caller gets the
            // default cancelled result.
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_sure:
                if (type == 1) {
                    // Trimmed before sending; an empty password is still sent, because nothing
                    // checks it.
                    password = edt_input.getText().toString().trim();//密码
                    paramsMap.clear();
                    // Each branch sends userName, TerminalKey, TerminalType, TimeDifference and
                    // Language; only unlock adds PassWord, and only types 2 and 3 add CardNum.
                    paramsMap.put("userName", SApplication.getUserInfo().getUserName());
                    paramsMap.put("TerminalKey", carInfo.getTerminalKey());
                    paramsMap.put("TerminalType", carInfo.getTerminalType());
                    paramsMap.put("PassWord", password);
                    paramsMap.put("TimeDifference", SApplication.getTimeDifference());
                    paramsMap.put("Language", SApplication.currentLanguage);
                    // Passing myHandler with UNLOCK routes the reply to the UNLOCK case, which
                    // finishes without setting a result.
                    AppAPI.unlock(this, JSONUtil.JSONString(paramsMap), myHandler, UNLOCK, true);

                } else if (type == 2) {
                    Log.i("hzl", "注销卡号===" + cardNums);
                    paramsMap.clear();
                    paramsMap.put("userName", SApplication.getUserInfo().getUserName());
                    paramsMap.put("TerminalKey", carInfo.getTerminalKey());
                    paramsMap.put("TerminalType", carInfo.getTerminalType());
                    paramsMap.put("CardNum", cardNums);
                    paramsMap.put("TimeDifference", SApplication.getTimeDifference());
                    paramsMap.put("Language", SApplication.currentLanguage);
                    Log.i("hzl", "注销卡号json＝＝＝" + JSONUtil.JSONString(paramsMap));
                    // The reply arrives as UNREGISTER_CARD and is returned to the caller with
                    // result code 11.
                    AppAPI.unregistCard(this, JSONUtil.JSONString(paramsMap), myHandler, UNREGISTER_CARD, true);
                } else if (type == 3) {
                    paramsMap.clear();
                    paramsMap.put("userName", SApplication.getUserInfo().getUserName());
                    paramsMap.put("TerminalKey", carInfo.getTerminalKey());
                    paramsMap.put("TerminalType", carInfo.getTerminalType());
                    paramsMap.put("CardNum", cardNums);
                    paramsMap.put("TimeDifference", SApplication.getTimeDifference());
                    paramsMap.put("Language", SApplication.currentLanguage);
                    Log.i("hzl", "授权json＝＝＝" + JSONUtil.JSONString(paramsMap));
                    // The reply arrives as REGISTER_CRAD and is returned with result code 21.
                    AppAPI.registCard(this, JSONUtil.JSONString(paramsMap), myHandler, REGISTER_CRAD, true);
                } else if (type == 4) {
                    paramsMap.clear();
                    paramsMap.put("userName", SApplication.getUserInfo().getUserName());
                    paramsMap.put("TerminalKey", carInfo.getTerminalKey());
                    paramsMap.put("TerminalType", carInfo.getTerminalType());
                    paramsMap.put("TimeDifference", SApplication.getTimeDifference());
                    paramsMap.put("Language", SApplication.currentLanguage);
                    // No CardNum is sent for this mode; the reply arrives as OPEN_REGISTER_MODE
                    // and is returned with result code 31.
                    AppAPI.openRegistCardMode(this, JSONUtil.JSONString(paramsMap), myHandler, OPEN_REGISTER_MODE, true);
                }
                break;
        }
    }
}
