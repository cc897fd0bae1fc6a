/*
 * Base for API classes that send asynchronous HTTP requests through one static AsyncHttpClient
 * shared by all instances and created lazily by the first request. Each request method chooses
 * POST only when postMethod equals "POST" and uses GET otherwise. The result goes back through the
 * listener's refresh: requestCode with the body on success, or code 10001 on failure. Several POST
 * paths also read the JSON "ret" field and report 10002 alone. With showDealing set, a POST shows
 * a progress dialog in onStart and cancels that same dialog in onFinish.
 */
package com.prirolix.gps.jtszos.api;

import android.app.Dialog;
import android.util.Log;

import com.prirolix.gps.jtszos.common.BaseActivity;
import com.prirolix.gps.jtszos.common.BaseFragment;
import com.prirolix.gps.jtszos.common.BaseFragmentActivity;
import com.prirolix.gps.jtszos.function.dialog.CustomProgressDialog;
import com.prirolix.gps.jtszos.util.Util;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseAPI {
	/**
	 * getAbsoluteUrl concatenates directly. Example: "?act=login" becomes
	 * ".../index.php?act=login".
	 */
	public static final String API_SERVER = "http://192.168.1.9/mobileapi/index.php";
	public static final String 		    HTTPMETHOD_POST ="POST";
	public static final String 		    HTTPMETHOD_GET  ="GET";
	/**
	 * Null until the first request call, so the static get and post throw NullPointerException if
	 * used before any request method.
	 */
	public static AsyncHttpClient       client     		=null;
	public static PersistentCookieStore cookieStore;
	private				Dialog 			mDialog;
	/**
	 * Holds only the most recently shown dialog of this instance; each handler cancels its own
	 * copy.
	 */
	private CustomProgressDialog dialog;
	public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.get(getAbsoluteUrl(url), params, responseHandler);
	}
	public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.post(getAbsoluteUrl(url), params, responseHandler);
	}
	public static String getAbsoluteUrl(String relativeUrl) {
		return API_SERVER + relativeUrl;
	}
	/**
	 * 网络加载
	 * @param url
	 * 地址
	 * @param params
	 * 参数
	 * @param postMethod
	 * 方法
	 * @param showDealing
	 * 是否加载动
	 * @param listener
	 * 继承baseActivty的类
	 * @param requestCode
	 * 为加载数据的标记
	 */
	protected void request(final String url, final RequestParams params,final String postMethod,
			final boolean showDealing, final BaseActivity listener, final int requestCode) {
		// Timeout is set to 60 s only when this method creates the client; an existing client
		// keeps whatever timeout it last got.
		if (client == null) {
			client = new AsyncHttpClient();
			client.setTimeout(60000);
		}
		// Any value other than exactly "POST", including "post", goes to the GET branch.
		if (postMethod.equals(HTTPMETHOD_POST)) {
			System.out.println("--post--" + url);
			post(url, params, new AsyncHttpResponseHandler() {
				// This request's own dialog: another request may put its own in the field meanwhile.
				private CustomProgressDialog requestDialog;
				@Override
				public void onStart() {
					if (showDealing) {
						try{
							requestDialog = dialog = CustomProgressDialog.createDialog(listener);
							requestDialog.show();
						}catch(Exception e){}
					}
				}
				@Override
				public void onSuccess(String response) {
					// If refresh throws, the catch calls refresh again with the same arguments.
					try {
						listener.refresh(requestCode, response);
					} catch (Exception ex) {
						listener.refresh(requestCode, response);
						ex.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(Throwable e, String response) {
					Util.toastInfo(listener, "连接超时");
					// This POST failure passes both requestCode and 10001, while the GET failure
					// below passes only 10001.
					listener.refresh(requestCode,10001);
				}
				
				@Override
				public void onFinish() {
					// Each request cancels the dialog it showed; the field of this BaseAPI instance
					// only holds the latest one.
					if (showDealing)
					{
						try{
							if (null != requestDialog) {
								requestDialog.cancel();
								dialog=null;
							}
						}
						catch(Exception e){}
					}
				}
			});
		} else {
			get(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					
				}
				@Override
				public void onSuccess(String response) {
					listener.refresh(requestCode, response);
				}
				
				@Override
				public void onFailure(Throwable e, String response) {
					e.printStackTrace();
					listener.refresh(10001);
					
				}
				
				@Override
				public void onFinish() {
					
				}
			});
		}
	}
	protected void request(final String url, final RequestParams params,final String postMethod,
			final boolean showDealing, final BaseActivity listener, final int requestCode,int timeout) {
		if (client == null) {
			client = new AsyncHttpClient();
		}
		// Non-positive values fall back to 60000 ms. The value is set on the shared client, so it
		// carries over to later requests from every method.
		if(timeout<=0)timeout=60000;
		client.setTimeout(timeout);
		
		if (postMethod.equals(HTTPMETHOD_POST)) {
			post(url, params, new AsyncHttpResponseHandler() {
				// This request's own dialog: another request may put its own in the field meanwhile.
				private CustomProgressDialog requestDialog;
				@Override
				public void onStart() {
					if (showDealing) {
						try{
							requestDialog = dialog = CustomProgressDialog.createDialog(listener);
							requestDialog.show();
						}catch(Exception e){}
					}
				}
				@Override
				public void onSuccess(String response) {
					// A JSON body with "ret" equal to 10002 calls refresh(10002) without the
					// requestCode or body. A body that is not JSON or has no "ret" throws
					// JSONException and falls back to passing the whole response. Example:
					// {"ret":0} reaches refresh(requestCode, body).
					try {
						JSONObject jsonObject = new JSONObject(response);
						int ret = jsonObject.getInt("ret");
						if (ret == 10002) {
							listener.refresh(10002);
						} else {
							listener.refresh(requestCode, response);
						}
					} catch (JSONException ex) {
						listener.refresh(requestCode, response);
						ex.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(Throwable e, String response) {
					listener.refresh(10001);
				}
				
				@Override
				public void onFinish() {
					if (showDealing)
						{
						try{
								if (null != requestDialog) {
									requestDialog.cancel();
									dialog=null;
								}
							}catch(Exception e){}
						}
				}
			});
		} else {
			get(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					
				}
				@Override 
				public void onSuccess(String response) {
					listener.refresh(requestCode, response);
				}
				
				@Override
				public void onFailure(Throwable e, String response) {
					e.printStackTrace();
					listener.refresh(10001);
				}
				
				@Override
				public void onFinish() {
					
				}
			});
		}
	}
	
	protected void request(final String url, final RequestParams params,final String postMethod,
			final boolean showDealing, final BaseFragment listener, final int requestCode) {
		if (client == null) {
			client = new AsyncHttpClient();
			client.setTimeout(60000);
		}
		if (postMethod.equals(HTTPMETHOD_POST)) {
			post(url, params, new AsyncHttpResponseHandler() {
				// This request's own dialog: another request may put its own in the field meanwhile.
				private CustomProgressDialog requestDialog;
				@Override
				public void onStart() {
					if (showDealing) {
						try{
							// The dialog needs the fragment's host activity; if getActivity() is
							// null or creation fails, the catch skips the dialog and the request
							// still runs.
							requestDialog = dialog = CustomProgressDialog.createDialog(listener.getActivity());
							requestDialog.show();
						}catch(Exception e){}
					}
				}

				@Override
				public void onSuccess(String response) {

					try {
						if (params != null)
							Log.d("params", params.toString());
						JSONObject jsonObject = new JSONObject(response);
						int ret = jsonObject.getInt("ret");
						if (ret == 10002) {
							listener.refresh(10002);
						} else {
							listener.refresh(requestCode, response);
						}
					} catch (JSONException ex) {
						listener.refresh(requestCode, response);
						ex.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable e, String response) {
					listener.refresh(10001);
				}

				@Override
				public void onFinish() {
					if (showDealing)
					{
						try{
							if (null != requestDialog) {
								requestDialog.cancel();
								dialog=null;
							}
						}
						catch(Exception e){}
					}
						
				}
			});
		} else {
			get(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
				}

				
				@Override
				public void onSuccess(String response) {
					listener.refresh(requestCode, response);
				}

				@Override
				public void onFailure(Throwable e, String response) {
					e.printStackTrace();
					listener.refresh(10001);
				}

				@Override
				public void onFinish() {

				}
			});
		}
	}
	/**
	 * 网络加载
	 * @param url
	 * 地址
	 * @param params
	 * 参数
	 * @param postMethod
	 * 方法
	 * @param liste
	 * 继承MessageListener类
	 */
	protected void requestNoLister(String url, RequestParams params,String postMethod, final MessageListener liste) {
		if (client == null) {
			client = new AsyncHttpClient();
		}
		if (postMethod.equals(HTTPMETHOD_POST)){
			post(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
						
				}
				@Override
				public void onSuccess(String response) {
					liste.OnMessageGet(response);
		
				}
				
				@Override
				public void onFailure(Throwable e, String response) {
				}
				
				@Override
				public void onFinish() {
					
				}
			});
		} else {
			get(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					
				}
				@Override
				public void onSuccess(String response) {
					liste.OnMessageGet(response);
		
				}
				
				@Override
				public void onFailure(Throwable e, String response) {
					e.printStackTrace();
		
				}
				
				@Override
				public void onFinish() {
					
				}
			});
		}
	}
	
	/**
	 * Same flow as the BaseFragment version, including the "ret" check, for a BaseFragmentActivity
	 * listener.
	 */
	protected void requestforframeactivity(final String url, final RequestParams params,
			final String postMethod,
			final boolean showDealing, final BaseFragmentActivity listener,
			final int requestCode) {
		if (client == null) {
			client = new AsyncHttpClient();
			client.setTimeout(60000);
		}
		if (postMethod.equals(HTTPMETHOD_POST)) {
			post(url, params, new AsyncHttpResponseHandler() {
				// This request's own dialog: another request may put its own in the field meanwhile.
				private CustomProgressDialog requestDialog;
				@Override
				public void onStart() {
					if (showDealing) {
						try{
							requestDialog = dialog = CustomProgressDialog.createDialog(listener);
							requestDialog.show();
						}catch(Exception e){}
					}
				}
				
				@Override
				public void onSuccess(String response) {
					
					try {
						JSONObject jsonObject = new JSONObject(response);
						int ret = jsonObject.getInt("ret");
						if (ret == 10002) {
							listener.refresh(10002);
						} else {
							listener.refresh(requestCode, response);
						}
					} catch (JSONException ex) {
						listener.refresh(requestCode, response);
						ex.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(Throwable e, String response) {
					listener.refresh(10001);
				}
				
				@Override
				public void onFinish() {
					if (showDealing)
					{
						try{
							if (null != requestDialog) {
								requestDialog.cancel();
								dialog=null;
							}
						}
						catch(Exception e){}
					}
						
				}
			});
		} else {
			get(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					
				}
				
				@Override
				public void onSuccess(String response) {
					
					listener.refresh(requestCode, response);
				}
				
				@Override
				public void onFailure(Throwable e, String response) {
					e.printStackTrace();
					listener.refresh(10001);
				}
				
				@Override
				public void onFinish() {
					
				}
			});
		}
	}
	/**
	 * Calls client.post and client.get directly, so url is used unchanged and must already be
	 * absolute; no dialog is shown and the timeout is left as the shared client has it.
	 */
	protected void request(final String url, final RequestParams params,final String postMethod,
			 final BaseActivity listener, final int requestCode) {
		if (client == null) {
			client = new AsyncHttpClient();
		}
		
		
		if (postMethod.equals(HTTPMETHOD_POST)) {
			client.post(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					      
				}
				@Override
				public void onSuccess(String response) {
					listener.refresh(requestCode, response);
				}
				@Override
				public void onFailure(Throwable e, String response) {
					e.printStackTrace();
					listener.refresh(10001);
				}
				@Override
				public void onFinish() {
					
				}
			});
		} else {
			client.get(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					
				}
				@Override
				public void onSuccess(String response) {
					listener.refresh(requestCode, response);
				}
				
				@Override
				public void onFailure(Throwable e, String response) {
					e.printStackTrace();
					listener.refresh(10001);
				}
				
				@Override
				public void onFinish() {
					
				}
			});
		}
	}
	/**
	 * Receives the raw response body from requestNoLister on success only.
	 */
	public interface MessageListener {
		void OnMessageGet(String s);
	}
}
