/*
 * A general confirm dialog built from the my_dialog layout. Callers set the title, an optional
 * message or custom view and the button texts, then show it. Each button click is handed, together
 * with the dialog itself, to the single registered listener.
 */
package com.prirolix.gps.jtszos.function.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prirolix.gps.jtszos.R;

/**
 * 提示对话框: a title, a message or a custom view, and OK/Cancel buttons whose clicks go to the
 * OnMyDialogClickListener (which dismisses the dialog itself).
 */
public class MyDialog extends Dialog implements View.OnClickListener {

	private TextView tv_title, tv_message;
	private FrameLayout fl_content;
	private Button btn_true, btn_false;
	private OnMyDialogClickListener listener;

	public MyDialog(Context context) {
		super(context);
		// Must come before setContentView, because a window feature cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_dialog);
		tv_title = findViewById(R.id.my_dialog_title);
		tv_message = findViewById(R.id.my_dialog_message);
		fl_content = findViewById(R.id.my_dialog_content);
		btn_true = findViewById(R.id.my_dialog_true);
		btn_false = findViewById(R.id.my_dialog_false);
		// Both buttons share this class's onClick, which tells them apart by view id.
		btn_true.setOnClickListener(this);
		btn_false.setOnClickListener(this);
	}

	public void setTitle(String title) {
		tv_title.setText(title);
	}

	public void setMessage(String message) {
		tv_message.setText(message);
		// The message view is made visible whatever its starting visibility in the layout.
		tv_message.setVisibility(View.VISIBLE);
	}

	/** 确定按钮的文字 */
	public void setTuerText(String text) {
		btn_true.setText(text);
	}

	/** 取消按钮的文字 */
	public void setFalseText(String text) {
		btn_false.setText(text);
	}

	/** 是否显示确定按钮 */
	public void showTrue(boolean show) {
		btn_true.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/** 自定义内容 */
	public void setView(View view) {
		// Views are added, not replaced, so calling setView twice stacks both views in the frame.
		fl_content.addView(view);
		fl_content.setVisibility(View.VISIBLE);
	}

	/** 是否可用返回键取消 */
	public void setCancel(boolean cancel) {
		setCancelable(cancel);
	}

	public void setOnMyDialogClickListener(OnMyDialogClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Any click that is not the OK button counts as Cancel.
		if (v.getId() == R.id.my_dialog_true) {
			listener.onTrueClick(this);
		} else {
			listener.onFlaseClick(this);
		}
	}

	/**
	 * Receives the clicked dialog, so one listener can serve several dialogs.
	 */
	public interface OnMyDialogClickListener {
		void onTrueClick(MyDialog dialog);

		void onFlaseClick(MyDialog dialog);
	}
}
