/*
 * Sends one SOAP 1.1 call on a background thread and returns the reply text through a Handler.
 * Four overloads differ only in the caller used for the progress dialog and the error toast. Each
 * call can show a dialog first. A new thread then builds the request from the namespace, method
 * name and parameter map, and adds a TicketNo header unless the method is AppLogin. It ends by
 * cancelling its own dialog and sending the request code with the reply string, which is empty
 * when the call failed or returned nothing.
 */
package com.prirolix.gps.jtszos.api;

import android.app.Activity;
import android.app.Service;
import android.os.Handler;
import android.os.Message;

import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.SApplication;
import com.prirolix.gps.jtszos.common.BaseActivity;
import com.prirolix.gps.jtszos.common.BaseFragment;
import com.prirolix.gps.jtszos.common.BaseFragmentActivity;
import com.prirolix.gps.jtszos.function.dialog.CustomProgressDialog;
import com.prirolix.gps.jtszos.util.Util;

import java.util.HashMap;

import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;

public class WSBaseAPI {
	/**
	 * The progress dialog of the latest call. Each call cancels its own dialog when it finishes, so
	 * calls that overlap in time leave none on screen.
	 */
	static CustomProgressDialog dialog;

	/**
	 * Returns at once, and the reply arrives later as a Message on the handler's thread. Errors
	 * from creating or showing the dialog are printed, and the request still goes ahead.
	 */
	public static void getWSResponse(final BaseActivity context,
			final String serviceUrl, final String methodName,final String nameSpace,
			final HashMap<String, Object> paramsMap, final Handler handler,final int requestCode,
			boolean isShowDialog) {
		CustomProgressDialog shown = null;
		if(isShowDialog){
			try{
				// If createDialog succeeds but show throws, shown already holds the dialog, so the
				// worker still cancels it. If createDialog throws, shown stays null and nothing is
				// cancelled.
				shown = dialog = CustomProgressDialog.createDialog(context);
				shown.show();
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		// This call's own dialog: a later call may have put its own in the field before this one ends.
		final CustomProgressDialog callDialog = shown;
		// Each request gets a new thread, so overlapping calls run in parallel, each with its own
		// msg and result.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = "";
				// msg is built before the try so the finally block can send it on every path. arg1
				// is left at zero.
				Message msg = new Message();
				msg.what = requestCode;
				try {// 创建SOAP对象
					org.ksoap2.serialization.SoapObject request = new org.ksoap2.serialization.SoapObject(
							nameSpace, methodName);
					// HashMap iteration order is unspecified, so the property order in the request
					// body may differ from the order the caller added them. A null paramsMap
					// throws here and ends in the catch with an empty result.
					for (String key : paramsMap.keySet()) {
						request.addProperty(key, paramsMap.get(key));
					}
					// 创建SoapSerializationEnvelope对象，同时指定SOAP版本
					org.ksoap2.serialization.SoapSerializationEnvelope envelope = new org.ksoap2.serialization.SoapSerializationEnvelope(
							org.ksoap2.SoapEnvelope.VER11);
					//如果不是登录接口，添加票据
					if(!methodName.equals("AppLogin")){
						// TicketNo is read here on the worker thread, not when getWSResponse was
						// called. A value set in between is the one sent.
						Element[] header = new Element[1];
						header[0] = new Element();
						header[0].setName("TicketNo");  
						header[0].addChild(org.kxml2.kdom.Node.TEXT, SApplication.TicketNo);
						envelope.headerOut = header;
					}
					envelope.bodyOut = request;
					// The timeout is in milliseconds: 1000*1000 = 1,000,000 ms, about 16.7
					// minutes. A stalled server holds this thread and the dialog that long before
					// the catch runs.
					HttpTransportSE ht = new HttpTransportSE(serviceUrl,1000*1000);
					ht.call(null, envelope);
					// A null response leaves result as the empty string, the same value a failed
					// call yields, so obj alone cannot tell the two apart.
					if (envelope.getResponse() != null) {
						result = envelope.getResponse().toString();
					}
				} catch (Exception e) {
					e.printStackTrace();
					// The toast is posted through the activity because this code runs on the
					// worker thread. Any Exception, not only a timeout, shows the timeout text.
					context.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Util.toastInfo(
									context,
									context.getResources().getString(
											R.string.timeout));
						}
					});
				} finally {
					if(isShowDialog){
						try {
							if (callDialog != null) {
								callDialog.cancel();
								// This clears the shared field even when a later call has since
								// stored its own dialog there. That later call still cancels its
								// own dialog through its captured callDialog.
								dialog = null;
							}
						} catch (Exception e) {
						}
					}
					msg.obj = result;
					// This is sent after the dialog is cancelled, on success and failure alike, so
					// the handler gets exactly one message per call.
					handler.sendMessage(msg);
				}
			}
		}).start();
	}
	
	/**
	 * Same flow as the Activity overload, but the dialog is built on the fragment's host activity.
	 * Errors from creating or showing it are ignored without a trace.
	 */
	public static void getWSResponse(final BaseFragment context,
			final String serviceUrl, final String methodName,final String nameSpace,
			final HashMap<String, Object> paramsMap,final Handler handler,final int requestCode,
			boolean isShowDialog) {
		CustomProgressDialog shown = null;
		if(isShowDialog){
			try{
				shown = dialog = CustomProgressDialog.createDialog(context.getActivity());
				shown.show();
			}catch(Exception e){}
		}
		// This call's own dialog: a later call may have put its own in the field before this one ends.
		final CustomProgressDialog callDialog = shown;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = "";
				Message msg = new Message();
				msg.what = requestCode;
				// arg1 is set to zero explicitly, which is also a fresh Message's default, so
				// every overload sends arg1 as 0.
				msg.arg1 = 0;
				try {// 创建SOAP对象
					org.ksoap2.serialization.SoapObject request = new org.ksoap2.serialization.SoapObject(
							nameSpace, methodName);
					for (String key : paramsMap.keySet()) {
						request.addProperty(key, paramsMap.get(key));
					}
					// 创建SoapSerializationEnvelope对象，同时指定SOAP版本
					org.ksoap2.serialization.SoapSerializationEnvelope envelope = new org.ksoap2.serialization.SoapSerializationEnvelope(
							org.ksoap2.SoapEnvelope.VER11);
					//如果不是登录接口，添加票据
					if(!methodName.equals("AppLogin")){
						Element[] header = new Element[1];
						header[0] = new Element();
						header[0].setName("TicketNo");  
						header[0].addChild(org.kxml2.kdom.Node.TEXT, SApplication.TicketNo);
						envelope.headerOut = header;
					}
					envelope.bodyOut = request;
					HttpTransportSE ht = new HttpTransportSE(serviceUrl,1000*1000);
					ht.call(null, envelope);
					if (envelope.getResponse() != null) {
						result = envelope.getResponse().toString();
					}
				} catch (Exception e) {
					e.printStackTrace();
					// The toast also goes through the fragment's host activity, and is left out when
					// the fragment has already left it.
					final Activity host = context.getActivity();
					// The host is read once, after the failure, so a fragment detached during the
					// request gets no toast.
					if (host != null) {
						host.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Util.toastInfo(
										host,
										host.getResources().getString(
												R.string.timeout));
							}
						});
					}
				} finally {
					if(isShowDialog){
						try {
							if (callDialog != null) {
								callDialog.cancel();
								dialog = null;
							}
						} catch (Exception e) {
						}
					}
					msg.obj = result;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}
	
	/**
	 * Same flow as the Activity overload for a BaseFragmentActivity caller. Errors from creating
	 * or showing the dialog are ignored without a stack trace.
	 */
	public static void getWSResponse(final BaseFragmentActivity context,
			final String serviceUrl, final String methodName,final String nameSpace,
			final HashMap<String, Object> paramsMap, final Handler handler,final int requestCode,
			boolean isShowDialog) {
		CustomProgressDialog shown = null;
		if(isShowDialog){
			try{
				shown = dialog = CustomProgressDialog.createDialog(context);
				shown.show();
			}catch(Exception e){}
		}
		// This call's own dialog: a later call may have put its own in the field before this one ends.
		final CustomProgressDialog callDialog = shown;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = "";
				Message msg = new Message();
				msg.what = requestCode;	
				msg.arg1 =0;
				try {// 创建SOAP对象
					org.ksoap2.serialization.SoapObject request = new org.ksoap2.serialization.SoapObject(
							nameSpace, methodName);
					for (String key : paramsMap.keySet()) {
						request.addProperty(key, paramsMap.get(key));
					}
					// 创建SoapSerializationEnvelope对象，同时指定SOAP版本
					org.ksoap2.serialization.SoapSerializationEnvelope envelope = new org.ksoap2.serialization.SoapSerializationEnvelope(
							org.ksoap2.SoapEnvelope.VER11);
					//如果不是登录接口，添加票据
					if(!methodName.equals("AppLogin")){
						Element[] header = new Element[1];
						header[0] = new Element();
						header[0].setName("TicketNo");  
						header[0].addChild(org.kxml2.kdom.Node.TEXT, SApplication.TicketNo);
						envelope.headerOut = header;
					}
					envelope.bodyOut = request;
					HttpTransportSE ht = new HttpTransportSE(serviceUrl,1000*1000);
					ht.call(null, envelope);
					if (envelope.getResponse() != null) {
						result = envelope.getResponse().toString();
					}
				} catch (Exception e) {
					e.printStackTrace();
					// The toast is posted through the activity because Util.toastInfo would
					// otherwise run on the worker thread.
					context.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Util.toastInfo(context, context
									.getResources().getString(R.string.timeout));
						}
					});
				} finally {
					if(isShowDialog){
						try {
							if (callDialog != null) {
								callDialog.cancel();
								dialog = null;
							}
						} catch (Exception e) {
						}
					}
					msg.obj = result;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}
	
	/**
	 * Same flow for a Service caller. A failed call only prints its stack trace, with no toast,
	 * and the handler still receives an empty result.
	 */
	public	static void getWSResponse(final Service context, final String serviceUrl,
			final String methodName,final String nameSpace, final HashMap<String, Object> paramsMap,
			final Handler handler,final int requestCode,boolean isShowDialog){
		CustomProgressDialog shown = null;
		if(isShowDialog){
			try{
				shown = dialog = CustomProgressDialog.createDialog(context);
				shown.show();
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		// This call's own dialog: a later call may have put its own in the field before this one ends.
		final CustomProgressDialog callDialog = shown;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = "";
				Message msg = new Message();
				msg.what = requestCode;
				try {// 创建SOAP对象
					org.ksoap2.serialization.SoapObject request = new org.ksoap2.serialization.SoapObject(
							nameSpace, methodName);
					for (String key : paramsMap.keySet()) {
						request.addProperty(key, paramsMap.get(key));
					}
					// 创建SoapSerializationEnvelope对象，同时指定SOAP版本
					org.ksoap2.serialization.SoapSerializationEnvelope envelope = new org.ksoap2.serialization.SoapSerializationEnvelope(
							org.ksoap2.SoapEnvelope.VER11);
					//如果不是登录接口，添加票据
					if(!methodName.equals("AppLogin")){
						Element[] header = new Element[1];
						header[0] = new Element();
						header[0].setName("TicketNo");  
						header[0].addChild(org.kxml2.kdom.Node.TEXT, SApplication.TicketNo);
						envelope.headerOut = header;
					}
					envelope.bodyOut = request;
					HttpTransportSE ht = new HttpTransportSE(serviceUrl,1000*1000);
					ht.call(null, envelope);
					if (envelope.getResponse() != null) {
						result = envelope.getResponse().toString();
					}
				} catch (Exception e) {
					// Nothing is posted to a UI thread here. The failure reaches the caller only
					// as the empty obj sent in finally.
					e.printStackTrace();
				} finally {
					if(isShowDialog){
						try {
							if (callDialog != null) {
								callDialog.cancel();
								dialog = null;
							}
						} catch (Exception e) {
						}
					}
					// On success obj holds the toString of the SOAP response, so receivers must
					// parse that text themselves.
					msg.obj = result;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}
}
