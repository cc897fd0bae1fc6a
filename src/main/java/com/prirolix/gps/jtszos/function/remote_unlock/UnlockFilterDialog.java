/*
 * Lets the user toggle two check rows and returns a single integer filter type to the calling
 * activity. Each row flips a boolean and swaps its check icon. The filter button turns the pair of
 * booleans into a type, stores it under the key type and finishes with result code 1001, while
 * back finishes without setting a result.
 */
package com.prirolix.gps.jtszos.function.remote_unlock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.common.BaseActivity;

/**
 * 开关锁过滤(筛选)
 */
public class UnlockFilterDialog extends BaseActivity implements View.OnClickListener {

	private TextView tv_back, tv_filter;
	private ImageView img_lock_check, img_unlock_check;
	private RelativeLayout rl_lock, rl_unlock;
	/**
	 * Both flags start false, matching the sel_check icon set in initView. A true flag is shown
	 * with nor_check.
	 */
	private boolean lock = false, unlock = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_unlock_filter);
		initView();
		initListener();
	}

	@Override
	public void initView() { 
		super.initView();
		tv_back = findViewById(R.id.tv_back);
		tv_filter = findViewById(R.id.tv_filter);
		img_lock_check = findViewById(R.id.img_lock_check);
		img_unlock_check = findViewById(R.id.img_unlock_check);
		img_lock_check.setImageResource(R.drawable.pop_ico_sel_check);
		img_unlock_check.setImageResource(R.drawable.pop_ico_sel_check);
		rl_lock = findViewById(R.id.rl_lock);
		rl_unlock = findViewById(R.id.rl_unlock);
	}
	
	@Override
	public void initListener() {
		super.initListener();
		tv_back.setOnClickListener(this);
		tv_filter.setOnClickListener(this);
		rl_lock.setOnClickListener(this);
		rl_unlock.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		
		case R.id.tv_filter:
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// Type stays 0 when both flags are equal. For example, both false or both true give 0,
			// unlock alone gives 1, and lock alone gives 2.
			int type = 0;
			if(!lock && unlock) {
				type = 1;
			} else if (lock && !unlock) {
				type = 2;
			}
			bundle.putInt("type", type);
			intent.putExtras(bundle);
			// The caller reads type only when the request code is 1000 and this result code is
			// 1001.
			setResult(1001, intent);
			finish();
			break;
			
		case R.id.rl_lock:
			// Each tap toggles the flag and keeps the icon in step with it. The rl_unlock case
			// does the same for unlock.
			if(lock) {
				lock = false;
				img_lock_check.setImageResource(R.drawable.pop_ico_sel_check);
			} else {
				lock = true;
				img_lock_check.setImageResource(R.drawable.pop_ico_nor_check);
			}
			break;
			
		case R.id.rl_unlock:
			if(unlock) {
				unlock = false;
				img_unlock_check.setImageResource(R.drawable.pop_ico_sel_check);
			} else {
				unlock = true;
				img_unlock_check.setImageResource(R.drawable.pop_ico_nor_check);
			}
			break;

		default:
			break;
		}
	}
}
