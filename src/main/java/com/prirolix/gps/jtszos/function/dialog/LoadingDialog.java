/*
 * One shared LoadingDialog shows a non-cancelable loading dialog in the context given to the
 * latest getInstance call. showDialog replaces any dialog already showing and schedules myHandler
 * to hide it after 10000 ms. hideDialog closes it at once.
 */
package com.prirolix.gps.jtszos.function.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.prirolix.gps.jtszos.R;

@SuppressLint("HandlerLeak")
public class LoadingDialog 
{

	private static Dialog dialog;
	private static LoadingDialog instance =null;
	private static Context mContext;
	
	
	public static LoadingDialog getInstance(Context context)
	{
		mContext=context;
		return instance==null?(instance=new LoadingDialog()):instance;
	}
	
	
	public void showDialog()
	{
		if ((dialog!=null) && dialog.isShowing())
		{
			dialog.dismiss();
		}
		// Built anew on each call with the context from the last getInstance, so showDialog must
		// follow getInstance.
		dialog = new Dialog(mContext,R.style.dialog2);
		dialog.setCancelable(false);
		if (dialog!=null && !dialog.isShowing())
		{
			dialog.show();
			dialog.setContentView(R.layout.loading_process_dialog_anim2); 
		}
		
		// Hides after 10000 ms. A message an earlier call queued is dropped first, so that it
		// cannot close this dialog early.
		myHandler.removeMessages(1);
		myHandler.sendEmptyMessageDelayed(1, 10000);
	}
	
	public void hideDialog()
	{
		if ((dialog!=null) && dialog.isShowing())
		{
			dialog.dismiss();
		}
	} 
	
	Handler myHandler =new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			hideDialog();
		}
	};
}
