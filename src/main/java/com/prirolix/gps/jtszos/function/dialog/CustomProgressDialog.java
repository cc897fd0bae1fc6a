/*
 * Builds the app's loading dialog through one factory, so every instance gets the same theme and
 * content layout.
 */
package com.prirolix.gps.jtszos.function.dialog;

import android.app.Dialog;
import android.content.Context;

import com.prirolix.gps.jtszos.R;

/**
 * 加载中对话框: the frameless loading spinner shown while a server request runs (style dialog2,
 * layout loading_process_dialog_anim2, as LoadingDialog builds it).
 */
public class CustomProgressDialog extends Dialog {

	/**
	 * Private, so createDialog is the only way to get one, and no instance is left without its
	 * content view.
	 */
	private CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.dialog2);
		dialog.setContentView(R.layout.loading_process_dialog_anim2);
		return dialog;
	}
}
