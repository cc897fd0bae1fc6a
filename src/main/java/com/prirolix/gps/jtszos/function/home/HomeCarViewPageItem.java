/*
 * Shows four car-status rows on the home page, each with a coloured swatch, a label and a
 * horizontal strip of car-name chips, all built from the first four HomeInformation entries given
 * to refreshData. The constructor inflates the layout and wires the click listeners. onClick reads
 * homeList, which stays null until refreshData receives a non-null list. For each group,
 * refreshData measures one chip holding the first car name, works out how many chips fit the
 * screen width, and adds that many names plus a "..." chip when the group has more cars. Tapping a
 * row or its more icon opens HomeCarNumberDialog with that group's state constant and entry.
 */
package com.prirolix.gps.jtszos.function.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.entity.Car;
import com.prirolix.gps.jtszos.entity.HomeInformation;
import com.prirolix.gps.jtszos.function.dialog.HomeCarNumberDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 各个状态的车辆情况
 * 
 */
public class HomeCarViewPageItem extends LinearLayout implements
		View.OnClickListener {
	private List<Car> locatList = new ArrayList<Car>();
	private List<Car> notLocatList = new ArrayList<Car>();
	private List<Car> onlineList = new ArrayList<Car>();
	private List<Car> offLineList = new ArrayList<Car>();
	private Context mcontext;
	private LinearLayout ll_list1, ll_list2, ll_list3, ll_list4;
	private TextView tv_color1, tv_desc1, tv_color2, tv_desc2, tv_color3,
			tv_desc3, tv_color4, tv_desc4;
	private List<HomeInformation> homeList;
	private ImageView iv_more1, iv_more2, iv_more3, iv_more4;
	/**
	 * Chips per row, overwritten by calculateTextViewNum just before each group is filled;
	 * setTextColor's parameter of the same name is the group index instead.
	 */
	private int num = 0;
	private int measureWidth, measureHeight;
	/**
	 * Every chip gets this as its maximum width in pixels, so a long name is cut short rather than
	 * widening the chip; textSize goes to setTextSize(float), which treats it as sp.
	 */
	private int maxWidth = 200;
	private int textSize = 12;

	@SuppressLint("NewApi")
	public HomeCarViewPageItem(Context context) {
		super(context);
		this.mcontext = context;
		initView();
		initListener();
	}

	/**
	 * Inflating with this as the root attaches the layout to this LinearLayout, so the lookups on
	 * v find its children.
	 */
	private void initView() {
		View v = LayoutInflater.from(mcontext).inflate(
				R.layout.view_page_item3, this);
		ll_list1 = v.findViewById(R.id.ll_list1);
		ll_list2 = v.findViewById(R.id.ll_list2);
		ll_list3 = v.findViewById(R.id.ll_list3);
		ll_list4 = v.findViewById(R.id.ll_list4);
		tv_color1 = v.findViewById(R.id.tv_color1);
		tv_desc1 = v.findViewById(R.id.tv_desc1);
		tv_color2 = v.findViewById(R.id.tv_color2);
		tv_desc2 = v.findViewById(R.id.tv_desc2);
		tv_color3 = v.findViewById(R.id.tv_color3);
		tv_desc3 = v.findViewById(R.id.tv_desc3);
		tv_color4 = v.findViewById(R.id.tv_color4);
		tv_desc4 = v.findViewById(R.id.tv_desc4);
		iv_more1 = v.findViewById(R.id.iv_more1);
		iv_more2 = v.findViewById(R.id.iv_more2);
		iv_more3 = v.findViewById(R.id.iv_more3);
		iv_more4 = v.findViewById(R.id.iv_more4);
	}

	/**
	 * A row container and its more icon share one handler; onClick maps each pair to the same
	 * group.
	 */
	private void initListener() {
		ll_list1.setOnClickListener(this);
		ll_list2.setOnClickListener(this);
		ll_list3.setOnClickListener(this);
		ll_list4.setOnClickListener(this);
		iv_more1.setOnClickListener(this);
		iv_more2.setOnClickListener(this);
		iv_more3.setOnClickListener(this);
		iv_more4.setOnClickListener(this);
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public void refreshData(List<HomeInformation> homeList) {
		// A null list leaves the rows unchanged; a non-null list needs at least four entries, each
		// with a car list, because indices 0 to 3 are read without checks.
		if (homeList != null) {
			this.homeList = homeList;
			tv_color1
					.setBackgroundColor(Color.rgb(homeList.get(0).getR(),
							homeList.get(0).getG(), homeList.get(0).getB()));
			tv_desc1.setText(homeList.get(0).getLabel() + ":");
			tv_color2
					.setBackgroundColor(Color.rgb(homeList.get(1).getR(),
							homeList.get(1).getG(), homeList.get(1).getB()));
			tv_desc2.setText(homeList.get(1).getLabel() + ":");
			tv_color3
					.setBackgroundColor(Color.rgb(homeList.get(2).getR(),
							homeList.get(2).getG(), homeList.get(2).getB()));
			tv_desc3.setText(homeList.get(2).getLabel() + ":");
			tv_color4
					.setBackgroundColor(Color.rgb(homeList.get(3).getR(),
							homeList.get(3).getG(), homeList.get(3).getB()));
			tv_desc4.setText(homeList.get(3).getLabel() + ":");
			// The full display width in pixels is the budget shared by the label, the icon and the
			// chips in each row.
			WindowManager wm = (WindowManager) mcontext
					.getSystemService(Context.WINDOW_SERVICE);

			int width = wm.getDefaultDisplay().getWidth();
			// One LayoutParams with 5px side margins is shared by every chip; those margins are
			// why calculateTextViewNum adds 10 to each chip width.
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			// UNSPECIFIED specs make measure report each view's natural single-line width, free of
			// any parent limit.
			measureWidth = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			measureHeight = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			param.setMargins(5, 0, 5, 0);
			TextView sampleView = new TextView(mcontext);
			for (int i = 0; i < homeList.size(); i++) {
				if (homeList.get(i).getCarList().size() > 0) {
					sampleView.setText(homeList.get(i).getCarList().get(0).getCarName());
					break;
				}
			}

			sampleView.setTextColor(getResources().getColor(R.color.white));
			sampleView.setBackgroundResource(R.drawable.real_time_card_btn_green_bg);

			sampleView.setGravity(Gravity.CENTER);
			sampleView.setPadding(2, 0, 2, 0);
			sampleView.setTextSize(12);
			sampleView.setSingleLine();
			sampleView.setLayoutParams(param);
			sampleView.measure(measureWidth, measureHeight);
			sampleView.setPadding(5, 0, 5, 0);
			sampleView.getMeasuredWidth();

			// A fixed 20dp allowance; calculateTextViewNum subtracts it along with another 20dp of
			// its own.
			int width_1 = dip2px(mcontext, 20);
			tv_desc1.measure(measureWidth, measureHeight);
			// The first row's label width stands in for the label width of all four rows.
			int width_2 = tv_desc1.getMeasuredWidth();

			iv_more1.measure(measureWidth, measureHeight);
			// Likewise, the first more icon's width is used for every row.
			int width_4 = iv_more1.getMeasuredWidth();

			// Chip width is estimated from this group's first name alone: the probe is measured
			// with 2px side padding, so its 5px padding is set only after the width is taken.
			List<Car> locatList = homeList.get(0).getCarList();
			if (locatList.size() > 0) {
				ll_list1.removeAllViews();
				TextView sampleView1 = new TextView(mcontext);
				sampleView1.setText(locatList.get(0).getCarName());
				sampleView1.setTextColor(getResources().getColor(R.color.white));
				sampleView1.setBackgroundResource(R.drawable.real_time_card_btn_green_bg);

				sampleView1.setGravity(Gravity.CENTER);
				sampleView1.setPadding(2, 0, 2, 0);
				sampleView1.setTextSize(12);
				sampleView1.setSingleLine();
				sampleView1.setLayoutParams(param);
				sampleView1.measure(measureWidth, measureHeight);
				sampleView1.setPadding(5, 0, 5, 0);
				int tw = sampleView1.getMeasuredWidth();
				// Sets num for this group from the screen width and the probe width.
				calculateTextViewNum(width, tw, width_1, width_2, width_4);
				// With strictly more cars than num, only the first num names are shown, followed
				// by a "..." chip: 7 cars with num 4 give 4 names plus "...". Otherwise every name
				// is shown with no ellipsis. If num is zero or negative, only "..." appears.
				if (locatList.size() > num) {
					for (int i = 0; i < num; i++) {
						TextView t = new TextView(mcontext);
						setTextColor(param, t, locatList.get(i).getCarName(), 0);
						ll_list1.addView(t);
					}
					TextView t = new TextView(mcontext);
					setTextColor(param, t, "...", 0);
					ll_list1.addView(t);
				} else {
					for (int i = 0; i < locatList.size(); i++) {
						TextView t = new TextView(mcontext);
						setTextColor(param, t, locatList.get(i).getCarName(), 0);
						ll_list1.addView(t);
					}
				}
			} else {
				// Clearing an empty group removes chips left over from an earlier refresh.
				ll_list1.removeAllViews();
			}
			// The same steps as the first group, with colour index 1.
			List<Car> notLocatList = homeList.get(1).getCarList();
			if (notLocatList.size() > 0) {
				ll_list2.removeAllViews();
				TextView sampleView2 = new TextView(mcontext);
				sampleView2.setText(notLocatList.get(0).getCarName());
				sampleView2.setTextColor(getResources().getColor(R.color.white));
				sampleView2.setBackgroundResource(R.drawable.real_time_card_btn_green_bg);

				sampleView2.setGravity(Gravity.CENTER);
				sampleView2.setPadding(2, 0, 2, 0);
				sampleView2.setTextSize(12);
				sampleView2.setSingleLine();
				sampleView2.setLayoutParams(param);
				sampleView2.measure(measureWidth, measureHeight);
				sampleView2.setPadding(5, 0, 5, 0);
				int tw1 = sampleView2.getMeasuredWidth();
				calculateTextViewNum(width, tw1, width_1, width_2, width_4);
				if (notLocatList.size() > num) {
					for (int i = 0; i < num; i++) {
						TextView t = new TextView(mcontext);
						setTextColor(param, t, notLocatList.get(i).getCarName(),
								1);
						ll_list2.addView(t);
					}
					TextView t = new TextView(mcontext);
					setTextColor(param, t, "...", 1);
					ll_list2.addView(t);
				} else {
					for (int i = 0; i < notLocatList.size(); i++) {
						TextView t = new TextView(mcontext);
						setTextColor(param, t, notLocatList.get(i).getCarName(),
								1);
						ll_list2.addView(t);
					}
				}
			} else {
				ll_list2.removeAllViews();
			}
			// The same steps again, with colour index 2.
			List<Car> onlineList = homeList.get(2).getCarList();
			if (onlineList.size() > 0) {
				ll_list3.removeAllViews();
				TextView sampleView3 = new TextView(mcontext);
				sampleView3.setText(onlineList.get(0).getCarName());
				sampleView3.setTextColor(getResources().getColor(R.color.white));
				sampleView3.setBackgroundResource(R.drawable.real_time_card_btn_green_bg);

				sampleView3.setGravity(Gravity.CENTER);
				sampleView3.setPadding(2, 0, 2, 0);
				sampleView3.setTextSize(12);
				sampleView3.setSingleLine();
				sampleView3.setLayoutParams(param);
				sampleView3.measure(measureWidth, measureHeight);
				sampleView3.setPadding(5, 0, 5, 0);
				int tw2 = sampleView3.getMeasuredWidth();
				calculateTextViewNum(width, tw2, width_1, width_2, width_4);
				if (onlineList.size() > num) {
					for (int i = 0; i < num; i++) {
						TextView t = new TextView(mcontext);
						setTextColor(param, t, onlineList.get(i).getCarName(), 2);
						ll_list3.addView(t);
					}
					TextView t = new TextView(mcontext);
					setTextColor(param, t, "...", 2);
					ll_list3.addView(t);
				} else {
					for (int i = 0; i < onlineList.size(); i++) {
						TextView t = new TextView(mcontext);
						setTextColor(param, t, onlineList.get(i).getCarName(), 2);
						ll_list3.addView(t);
					}
				}
			} else {
				ll_list3.removeAllViews();
			}
			// The same steps again, with colour index 3.
			List<Car> offLineList = homeList.get(3).getCarList();
			if (offLineList.size() > 0) {
				ll_list4.removeAllViews();
				TextView sampleView4 = new TextView(mcontext);
				sampleView4.setText(offLineList.get(0).getCarName());
				sampleView4.setTextColor(getResources().getColor(R.color.white));
				sampleView4.setBackgroundResource(R.drawable.real_time_card_btn_green_bg);

				sampleView4.setGravity(Gravity.CENTER);
				sampleView4.setPadding(2, 0, 2, 0);
				sampleView4.setTextSize(12);
				sampleView4.setSingleLine();
				sampleView4.setLayoutParams(param);
				sampleView4.measure(measureWidth, measureHeight);
				sampleView4.setPadding(5, 0, 5, 0);
				int tw3 = sampleView4.getMeasuredWidth();
				calculateTextViewNum(width, tw3, width_1, width_2, width_4);
				if (offLineList.size() > num) {
					for (int i = 0; i < num; i++) {
						TextView t = new TextView(mcontext);
						setTextColor(param, t, offLineList.get(i).getCarName(), 3);
						ll_list4.addView(t);
					}
					TextView t = new TextView(mcontext);
					setTextColor(param, t, "...", 3);
					ll_list4.addView(t);
				} else {
					for (int i = 0; i < offLineList.size(); i++) {
						TextView t = new TextView(mcontext);
						setTextColor(param, t, offLineList.get(i).getCarName(), 3);
						ll_list4.addView(t);
					}
				}
			} else {
				ll_list4.removeAllViews();
			}
		}

	}

	/**
	 * Styles one chip with the background colour of homeList entry num, so the chips match their
	 * row's swatch; homeList must already be set, which refreshData does first.
	 */
	private void setTextColor(LinearLayout.LayoutParams param, TextView t,
			String car_name, int num) {
		t.setText(car_name);
		t.setTextColor(getResources().getColor(R.color.white));
		t.setBackgroundColor(Color.rgb(homeList.get(num).getR(), homeList.get(
				num).getG(), homeList.get(num).getB()));

		t.setGravity(Gravity.CENTER);
		t.setMaxWidth(maxWidth);
		t.setTextSize(textSize);
		t.setSingleLine();
		t.setLayoutParams(param);
		t.setPadding(5, 0, 5, 0);
	}

	private void calculateTextViewNum(int width, int tw, int width_1,
			int width_2, int width_4) {
		num = 4;
		// Space left after the fixed parts, divided by the chip width plus its 10px of margins,
		// minus one chip kept free for "...". Example: width 1080, width_1 60, width_2 150,
		// width_4 60 and 60 for 20dp (density 3) leave 750; with tw 140, 750/150 = 5, so num is 4.
		// Integer division truncates.
		num = (width - width_1 - width_2 - width_4 - dip2px(mcontext, 20))
				/ (tw + 10) - 1;
	}

	@Override
	public void onClick(View v) {
		// Groups 0 to 3 map to the running, park-and-stop, sleeping and offline states in that
		// order, each passing its own HomeInformation entry.
		switch (v.getId()) {
		case R.id.ll_list1:
		case R.id.iv_more1:
			HomeCarNumberDialog.openActivity(getContext(), HomeCarNumberDialog.CAR_STATE_RUNNING, homeList.get(0));
			break;
		case R.id.ll_list2:
		case R.id.iv_more2:
			HomeCarNumberDialog.openActivity(getContext(), HomeCarNumberDialog.CAR_STATE_PARK_AND_STOP, homeList.get(1));
			break;
		case R.id.ll_list3:
		case R.id.iv_more3:
			HomeCarNumberDialog.openActivity(getContext(), HomeCarNumberDialog.CAR_STATE_SLEEPING, homeList.get(2));
			break;
		case R.id.ll_list4:
		case R.id.iv_more4:
			HomeCarNumberDialog.openActivity(getContext(), HomeCarNumberDialog.CAR_STATE_OFFLINE, homeList.get(3));
			break;
		default:
			break;
		}
	}

	private void goToOffLineDialog() {
		if (offLineList != null && offLineList.size() > 0) {
			Intent intent = new Intent(mcontext, HomeCarNumberDialog.class);
			Bundle extras = new Bundle();
			extras.putInt("type", HomeCarNumberDialog.CAR_STATE_OFFLINE);
			extras.putSerializable("home", homeList.get(3));
			intent.putExtra("content", extras);
			mcontext.startActivity(intent);
		}
	}

	private void goToOnlineDialog() {
		if (onlineList != null && onlineList.size() > 0) {
			Intent intent = new Intent(mcontext, HomeCarNumberDialog.class);
			Bundle extras = new Bundle();
			extras.putInt("type", HomeCarNumberDialog.CAR_STATE_SLEEPING);
			extras.putSerializable("home", homeList.get(2));
			intent.putExtra("content", extras);
			mcontext.startActivity(intent);
		}
	}

	private void goToNotLocationdialog() {
		if (notLocatList != null && notLocatList.size() > 0) {
			Intent intent = new Intent(mcontext, HomeCarNumberDialog.class);
			Bundle extras = new Bundle();
			extras.putInt("type", HomeCarNumberDialog.CAR_STATE_PARK_AND_STOP);
			extras.putSerializable("home", homeList.get(1));
			intent.putExtra("content", extras);
			mcontext.startActivity(intent);
		}
	}

	private void goToLocationDialog() {
		if (locatList != null && locatList.size() > 0) {
			Intent intent = new Intent(mcontext, HomeCarNumberDialog.class);
			Bundle extras = new Bundle();
			extras.putInt("type", HomeCarNumberDialog.CAR_STATE_RUNNING);
			extras.putSerializable("home", homeList.get(0));
			intent.putExtra("content", extras);
			mcontext.startActivity(intent);
		}
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		// Multiplying by the display density and adding 0.5 before truncating rounds to the
		// nearest pixel: 15dp at density 1.5 gives 22.5 + 0.5 = 23.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

}
