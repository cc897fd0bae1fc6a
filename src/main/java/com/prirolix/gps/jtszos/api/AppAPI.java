/*
 * Sends each web service request in this app to one endpoint: the server address from SApplication
 * joined with the service path below. Each public method takes a JSON string and puts it in a new
 * map under the single key "json". It then passes that map to WSBaseAPI.getWSResponse, along with
 * the operation name from one of the static fields, the shared namespace, the caller's Handler,
 * requestCode and the dialog flag. Nothing is returned and nothing is stored between calls, so the
 * only route back to the caller is the Handler and requestCode it supplied. Same-named overloads
 * differ only in the caller type they forward: activity, fragment, fragment activity or Service.
 */
package com.prirolix.gps.jtszos.api;

import android.app.Service;
import android.os.Handler;

import com.prirolix.gps.jtszos.SApplication;
import com.prirolix.gps.jtszos.common.BaseActivity;
import com.prirolix.gps.jtszos.common.BaseFragment;
import com.prirolix.gps.jtszos.common.BaseFragmentActivity;

import java.util.HashMap;

/**
 * Every member is static, so callers reach the helpers through the class name. The fields are
 * static and not final, so a reassignment anywhere in the package changes the operation name for
 * every later call.
 */
public final class AppAPI {


	/**
	 * Appended to SApplication.getIPAndPort() on each call, so a changed server address takes
	 * effect on the next request. With a host string of "host:8080" the endpoint becomes
	 * "host:8080/app?wsdl". A trailing slash on the host string would produce a double slash.
	 */
	static String serviceUrl = "/app?wsdl";

	/**
	 * Every method in this class sends this same namespace, so methods differ only in the
	 * operation name and the caller type.
	 */
	static String nameSpace = "http://ws.app.fleet.example/";

	/**
	 * App登录
	 */
	static String AppLogin = "AppLogin";
	/**
	 * 设置单位类型
	 */
	static String SetUnitType = "setUnitType";
	/**
	 * 根据用户ID获取资源统计信息
	 */
	static String findStatisticsInfoByUserID = "findStatisticsInfoByUserID";
	/**
	 * 根据用户ID获取实时报警信息
	 */
	static String findRealTimeAlarmByUserID = "findRealTimeAlarmByUserID";
	
	/**
	 * 根据用户ID获取车辆
	 */
	static String SELECT_CAR_BY_USER_ID_METHOD = "findCarByUserID";

	/**
	 * get TirePressureReport
	 */
	static String getTirePressureRecord = "statsTirePressureReportByCarIDAndTime";
	/**每日行驶里程统计*/
	static String getDailyMileageRecord="statsDailyMileageReportByCarIDAndTime";
	/**线路行驶统计*/
	static String getRunningReportRecord="statsRunningSectionReportByCarIDAndTime";
	/**
	 * 根据用户获取车辆轨迹数据缓存状态
	 */
	static String findCacheTrackByUserID = "findCacheTrackByUserID";
	/**
	 * 根据车辆ID和时间搜索轨迹
	 */
	static String findTrackByCarIDAndTime = "findTrackByCarIDAndTime";
	/**
	 * 根据车辆ID和时间搜索报警数据
	 */
	static String findAlarmByCarIDAndTime = "findAlarmByCarIDAndTime";
	/**
	 * 根据车辆ID和时间查询加油数据
	 */
	static String findFuelFillingByCarIDAndTime = "findFuelFillingByCarIDAndTime";
	/**
	 * 根据车辆ID获取车辆基本信息
	 */
	static String findCarInfoByCarID = "findCarInfoByCarID";

	/**
	 * 按用户统计车辆面板获取燃油统计信息
	 */
	static String findFuelStatisticsByUserIDAndTime = "findFuelStatisticsByUserIDAndTime";
	/**
	 * 查询油量曲线
	 */
	static String findOilCurveByCarIDAndTime = "findOilCurveByCarIDAndTime";

	/**
	 * 车辆油量面板非正常使用统计分析
	 */
	static String findFuelImproperStatisticsByCarIDAndTime = "findFuelImproperStatisticsByCarIDAndTime";
	/**
	 * 温度报警统计
	 */
	static String statsTEMPReportByCarIDAndTime = "statsTEMPReportByCarIDAndTime";
	/**货物流转信息*/
	static String statsTransitTimesReportByCarIDAndTime = "statsTransitTimesReportByCarIDAndTime";
	/**线路行驶统计*/
	static String statsRunningSectionReportByCarIDAndTime = "statsRunningSectionReportByCarIDAndTime";
	/**
	 * 运输轨迹查询
	 */
	static String findTransTrace = "findTransitTimesInfoByCarIDAndDeliveryID";


	/** 车门解锁*/
	static String UNLOCK = "unlock";
	/** 开关锁日志查询 */
	static String getSwitchLockRecord = "getSwitchLockRecord";
	//根据车辆ID获取所有已注册的卡片信息
	static String getAllRegistCard ="getAllRegistCard";
	//注册卡片
	static String registCard ="registCard";
	//注销卡片
	static String unregistCard ="unregistCard";
	//打开注册模式
	static String openRegistCardMode ="openRegistCardMode";
	//关闭注册模式
	static String closeRegistCardMode ="closeRegistCardMode";
	//moving track
	static String yunShuGuiji = "findTransitTimesInfoByCarIDAndDeliveryID";
	//findAlarm
	static String findAlarm = "findAlarmReportByCarIDAndTime";
	//findAlarmFilterByAlarmType
	static String findAlarmFilterByAlarmType="findAlarmFilterByAlarmType";
	//findCommandRetInfoByUserID
	static String findCommandRetInfoByUserID = "findCommandRetInfoByUserID";
	/**
	 * The operation sent is the value of SetUnitType, which starts with a lower-case "s". That is
	 * the string on the wire, not the field name.
	 */
	public static void setUnitType(BaseActivity context, String json,Handler myhandler, int requestCode,boolean isShowDialog) {
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("json", json);
		WSBaseAPI.getWSResponse(context, SApplication.getIPAndPort()+serviceUrl,
				SetUnitType, nameSpace, paramsMap,myhandler, requestCode, isShowDialog);
	}
	/**
	 * The argument AppLogin resolves to the String field, not to this method. In Java a method
	 * name is never a value, so the shared name causes no clash.
	 */
	public static void AppLogin(BaseActivity context, String json,Handler myhandler, int requestCode,boolean isShowDialog) {
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("json", json);
		WSBaseAPI.getWSResponse(context, SApplication.getIPAndPort()+serviceUrl,
				AppLogin, nameSpace, paramsMap,myhandler, requestCode, isShowDialog);
	}

	/**
	 * Matches the BaseActivity overload below except for the caller type, so any change to the
	 * request map must be made in both.
	 */
	public static void findStatisticsInfoByUserID(BaseFragment context, String json,Handler myhandler, int requestCode,boolean isShowDialog) {
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("json", json);
		WSBaseAPI.getWSResponse(context, SApplication.getIPAndPort()+serviceUrl,
				findStatisticsInfoByUserID, nameSpace, paramsMap,myhandler, requestCode, isShowDialog);
	}
	/**
	 * Sends its operation name as a literal instead of a field. Renaming this operation means
	 * editing this string, not the field table above.
	 */
	public static void findStatisticsInfoByUserID_703(BaseFragment context, String json,Handler myhandler, int requestCode,boolean isShowDialog) {
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("json", json);
		WSBaseAPI.getWSResponse(context, SApplication.getIPAndPort()+serviceUrl,
		"findStatisticsInfoByUserID_703", nameSpace, paramsMap,myhandler, requestCode, isShowDialog);
	}

	/**
	 * Activity-side twin of the fragment overload above; same operation, map and namespace.
	 */
	public static void findStatisticsInfoByUserID(BaseActivity context, String json,Handler myhandler, int requestCode,boolean isShowDialog) {
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("json", json);
		WSBaseAPI.getWSResponse(context, SApplication.getIPAndPort()+serviceUrl,
				findStatisticsInfoByUserID, nameSpace, paramsMap,myhandler, requestCode, isShowDialog);
	}
	
	/**
	 * Fragment caller; the Service overload below sends the identical request.
	 */
	public static void findRealTimeAlarmByUserID(BaseFragment context, String json,Handler myhandler, int requestCode,boolean isShowDialog) {
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("json", json);
		WSBaseAPI.getWSResponse(context, SApplication.getIPAndPort()+serviceUrl,
				findRealTimeAlarmByUserID, nameSpace, paramsMap,myhandler, requestCode, isShowDialog);
	}

	/**
	 * Takes an Android Service as caller, so this request can be sent from a background service.
	 * isShowDialog is still passed on unchanged.
	 */
	public static void findRealTimeAlarmByUserID(Service context, String json,Handler myhandler, int requestCode,boolean isShowDialog) {
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("json", json);
		WSBaseAPI.getWSResponse(context, SApplication.getIPAndPort()+serviceUrl,
				findRealTimeAlarmByUserID, nameSpace, paramsMap,myhandler, requestCode, isShowDialog);
	}


	/**
	 * The Java name ends in "Id", but the operation sent is the value of
	 * SELECT_CAR_BY_USER_ID_METHOD, which ends in "ID". Three overloads cover fragment activity,
	 * activity and fragment callers.
	 */
	public static void findCarByUserId(BaseFragmentActivity mfragment, String json,Handler myhandler, int requestCode,boolean isShowDialog){
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("json", json);
		WSBaseAPI.getWSResponse(mfragment, SApplication.getIPAndPort()+serviceUrl,
				SELECT_CAR_BY_USER_ID_METHOD, nameSpace, paramsMap,myhandler, requestCode, isShowDialog);
	}
	/**
	 * Same request as the fragment-activity overload above.
	 */
	public static void findCarByUserId(BaseActivity context, String json,Handler myhandler, int requestCode,boolean isShowDialog){
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("json", json);
		WSBaseAPI.getWSResponse(context, SApplication.getIPAndPort()+serviceUrl,
				SELECT_CAR_BY_USER_ID_METHOD, nameSpace, paramsMap,myhandler, requestCode, isShowDialog);
	}
	/**
	 * Same request again, for fragment callers.
	 */
	public static void findCarByUserId(BaseFragment context, String json,Handler myhandler, int requestCode,boolean isShowDialog){
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("json", json);
		WSBaseAPI.getWSResponse(context, SApplication.getIPAndPort()+serviceUrl,
				SELECT_CAR_BY_USER_ID_METHOD, nameSpace, paramsMap,myhandler, requestCode, isShowDialog);
	}


	/**
	 * get TirePressureRecord
	 */
	public static void getTirePressureReportByCarIDAndTime(BaseActivity context, String json, Handler myhandler,int requestCode, boolean isShowDialog){
		// A new map is built on every call, so two requests in flight never share parameter state.
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();

		// For a String, toString returns the same content. However, a null json throws
		// NullPointerException here, before any request is sent. The plain put used in most other
		// methods would store null instead.
		paramsMap.put("json", json.toString());

		WSBaseAPI.getWSResponse(context, SApplication.getIPAndPort() + serviceUrl,
				getTirePressureRecord, nameSpace, paramsMap, myhandler,
				requestCode, isShowDialog);
	}
	/**get DailyMileageRecord*/
	public static void getDailyMileageReportByCarIDAndTime(BaseActivity context, String json, Handler myhandler,int requestCode, boolean isShowDialog){
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();

		// Same toString step as the tire pressure method, with the same NullPointerException when
		// json is null.
		paramsMap.put("json", json.toString());

		WSBaseAPI.getWSResponse(context, SApplication.getIPAndPort() + serviceUrl,
				getDailyMileageRecord, nameSpace, paramsMap, myhandler,
				requestCode, isShowDialog);
	}
	
	/**get RunningReport*/
	public static void getRunningReportReportByCarIDAndTime(BaseActivity context, String json, Handler myhandler,int requestCode, boolean isShowDialog){
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();

		// The operation string here equals the value of statsRunningSectionReportByCarIDAndTime,
		// held in a separate field. Both methods therefore send the same operation, and editing
		// one field does not change the other.
		paramsMap.put("json", json);

		WSBaseAPI.getWSResponse(context, SApplication.getIPAndPort() + serviceUrl,
				getRunningReportRecord, nameSpace, paramsMap, myhandler,
				requestCode, isShowDialog);
	}
	public static void findCacheTrackByUserID(BaseFragment context, String json,Handler myhandler, int requestCode,boolean isShowDialog)
	{
		// Fragment overload of the cache-track request.
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("json", json);
		WSBaseAPI.getWSResponse(context, SApplication.getIPAndPort()+serviceUrl,
				findCacheTrackByUserID, nameSpace, paramsMap,myhandler, requestCode, isShowDialog);	
	}
	public static void findCacheTrackByUserID(BaseActivity context, String json,Handler myhandler, int requestCode,boolean isShowDialog)
	{
		// Activity overload, identical apart from the caller type.
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("json", json);
		WSBaseAPI.getWSResponse(context, SApplication.getIPAndPort()+serviceUrl,
				findCacheTrackByUserID, nameSpace, paramsMap,myhandler, requestCode, isShowDialog);
	}
	public static void findCacheTrackByUserID(BaseFragmentActivity context, String json,Handler myhandler, int requestCode,boolean isShowDialog){
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		// Fragment-activity overload; all three put only the "json" key.
		paramsMap.put("json", json);
		WSBaseAPI.getWSResponse(context, SApplication.getIPAndPort()+serviceUrl,
				findCacheTrackByUserID, nameSpace, paramsMap,myhandler, requestCode, isShowDialog);
	}

	public static void findTrackByCarIDAndTime(BaseActivity context, String json,Handler myhandler, int requestCode,boolean isShowDialog)
	{
		// Activity caller; the fragment-activity overload below sends the same operation.
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("json", json);
		WSBaseAPI.getWSResponse(context, SApplication.getIPAndPort()+serviceUrl,
				findTrackByCarIDAndTime, nameSpace, paramsMap,myhandler, requestCode, isShowDialog);
	}
	/**
	 * 根据车辆ID和时间搜索轨迹
	 */
	public static void findTrackByCarIDAndTime(BaseFragmentActivity context, String json,Handler myhandler, int requestCode,boolean isShowDialog){
		// Same track request for a fragment activity.
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("json", json);
		WSBaseAPI.getWSResponse(context, SApplication.getIPAndPort()+serviceUrl,
				findTrackByCarIDAndTime, nameSpace, paramsMap,myhandler, requestCode, isShowDialog);
	}
	/**
	 * 根据车辆ID和时间搜索报警数据
	 */
	public static void findAlarmByCarIDAndTime(BaseFragmentActivity context, String json,Handler myhandler, int requestCode,boolean isShowDialog)
	{
		// Uses findAlarmByCarIDAndTime. That is a different operation from the value of the field
		// findAlarm, which is findAlarmReportByCarIDAndTime.
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("json", json);
		WSBaseAPI.getWSResponse(context, SApplication.getIPAndPort()+serviceUrl,
				findAlarmByCarIDAndTime, nameSpace, paramsMap,myhandler, requestCode, isShowDialog);
	}
	/**
	 * 根据车辆ID和时间查询加油数据
	 */
	public static void findFuelFillingByCarIDAndTime(BaseFragmentActivity context, String json,Handler myhandler, int requestCode,boolean isShowDialog)
	{
		// Fragment-activity overload; the activity overload below matches it.
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("json", json);
		WSBaseAPI.getWSResponse(context, SApplication.getIPAndPort()+serviceUrl,
				findFuelFillingByCarIDAndTime, nameSpace, paramsMap,myhandler, requestCode, isShowDialog);
	}
	public static void findFuelFillingByCarIDAndTime(BaseActivity context, String json,Handler myhandler, int requestCode,boolean isShowDialog)
	{
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("json", json);
		WSBaseAPI.getWSResponse(context, SApplication.getIPAndPort()+serviceUrl,
				findFuelFillingByCarIDAndTime, nameSpace, paramsMap,myhandler, requestCode, isShowDialog);
	}
	/**
	 * 根据车辆ID获取车辆基本信息
	 */
	public static void findCarInfoByCarID(BaseActivity context, String json,Handler myhandler, int requestCode,boolean isShowDialog)
	{
		// Only the JSON string is sent, so the car identifier has to be inside json.
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("json", json);
		WSBaseAPI.getWSResponse(context, SApplication.getIPAndPort()+serviceUrl,
				findCarInfoByCarID, nameSpace, paramsMap,myhandler, requestCode, isShowDialog);
	}
	/**
	 * 按用户统计车辆面板获取燃油统计信息
	 */
	public static void findFuelStatisticsByUserIDAndTime(BaseFragment context, String json,Handler myhandler, int requestCode,boolean isShowDialog){
		// Fragment overload; the activity overload below sends the same operation.
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("json", json);
		WSBaseAPI.getWSResponse(context, SApplication.getIPAndPort()+serviceUrl,
				findFuelStatisticsByUserIDAndTime, nameSpace, paramsMap,myhandler, requestCode, isShowDialog);
	}
	public static void findFuelStatisticsByUserIDAndTime(BaseActivity context, String json,Handler myhandler, int requestCode,boolean isShowDialog)
	{
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("json", json);
		WSBaseAPI.getWSResponse(context, SApplication.getIPAndPort()+serviceUrl,
				findFuelStatisticsByUserIDAndTime, nameSpace, paramsMap,myhandler, requestCode, isShowDialog);
	}
	/**
	 * 查询油量曲线
	 */
	public static void findOilCurveByCarIDAndTime(BaseActivity context, String json,Handler myhandler, int requestCode,boolean isShowDialog)
	{
		// Activity overload; the fragment overload below matches it.
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("json", json);
		WSBaseAPI.getWSResponse(context, SApplication.getIPAndPort()+serviceUrl,
				findOilCurveByCarIDAndTime, nameSpace, paramsMap,myhandler, requestCode, isShowDialog);
	}
	
	public static void findOilCurveByCarIDAndTime(BaseFragment context, String json,Handler myhandler, int requestCode,boolean isShowDialog)
	{
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("json", json);
		WSBaseAPI.getWSResponse(context, SApplication.getIPAndPort()+serviceUrl,
				findOilCurveByCarIDAndTime, nameSpace, paramsMap,myhandler, requestCode, isShowDialog);
	}
	
	/**
	 * 车辆油量面板非正常使用统计分析
	 */
	public static void findFuelImproperStatisticsByCarIDAndTime(BaseFragmentActivity context, String json,Handler myhandler, int requestCode,boolean isShowDialog)
	{
		// Fragment-activity overload; the activity one below is identical apart from the caller
		// type.
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("json", json);
		WSBaseAPI.getWSResponse(context, SApplication.getIPAndPort()+serviceUrl,
				findFuelImproperStatisticsByCarIDAndTime, nameSpace, paramsMap,myhandler, requestCode, isShowDialog);
	}
	public static void findFuelImproperStatisticsByCarIDAndTime(BaseActivity context, String json,Handler myhandler, int requestCode,boolean isShowDialog)
	{
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("json", json);
		WSBaseAPI.getWSResponse(context, SApplication.getIPAndPort()+serviceUrl,
				findFuelImproperStatisticsByCarIDAndTime, nameSpace, paramsMap,myhandler, requestCode, isShowDialog);
	}
	/**
	 * 温度报警统计
	 */
	public static void statsTEMPReportByCarIDAndTime(BaseActivity context, String json,Handler myhandler, int requestCode,boolean isShowDialog) {
		// Activity-only: no fragment or Service overload exists for this operation.
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("json", json);
		WSBaseAPI.getWSResponse(context, SApplication.getIPAndPort()+serviceUrl,
				statsTEMPReportByCarIDAndTime, nameSpace, paramsMap,myhandler, requestCode, isShowDialog);
	}
	/**货物流转信息 */
	public static void statsTransitTimesReportByCarIDAndTime(BaseActivity context, String json,Handler myhandler, int requestCode,boolean isShowDialog) {
		// Activity-only, like the temperature report above.
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("json", json);
		WSBaseAPI.getWSResponse(context, SApplication.getIPAndPort()+serviceUrl,
				statsTransitTimesReportByCarIDAndTime, nameSpace, paramsMap,myhandler, requestCode, isShowDialog);
	}
	/**线路行驶统计*/
	public static void statsRunningSectionReportByCarIDAndTime(BaseActivity context, String json,Handler myhandler, int requestCode,boolean isShowDialog){
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("json", json);
		// Sends the same operation string as getRunningReportReportByCarIDAndTime through a
		// different field.
		WSBaseAPI.getWSResponse(context, SApplication.getIPAndPort()+serviceUrl,
				statsRunningSectionReportByCarIDAndTime, nameSpace, paramsMap,myhandler, requestCode, isShowDialog);
	}

	/**
	 * 运输轨迹查询
	 */
	public static void findTransTrace(BaseActivity context, String json,Handler myhandler, int requestCode,boolean isShowDialog){
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("json", json);
		// The value of findTransTrace is the same operation string as yunShuGuiji. The two methods
		// differ only in caller type: activity here, fragment activity there.
		WSBaseAPI.getWSResponse(context, SApplication.getIPAndPort()+serviceUrl,
				findTransTrace, nameSpace, paramsMap, myhandler, requestCode, isShowDialog);
	}

	/**
	 * 车门解锁
	 */
	public static void unlock(BaseActivity context, String json, Handler myhandler,int requestCode, boolean isShowDialog){
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();

		// The request carries no parameter besides json, so whatever identifies what to unlock
		// travels inside that string. It is sent the same way as the read-only queries.
		paramsMap.put("json", json);

		WSBaseAPI.getWSResponse(context, SApplication.getIPAndPort()+serviceUrl,
				UNLOCK, nameSpace, paramsMap, myhandler,
				requestCode, isShowDialog);
	}
	/**
	 * 开关锁日志查询
	 */
	public static void getSwitchLockRecord(BaseActivity context, String json, Handler myhandler,int requestCode, boolean isShowDialog){
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();

		// Same single-key map as the other calls; the log query's filters come only from json.
		paramsMap.put("json", json);

		WSBaseAPI.getWSResponse(context, SApplication.getIPAndPort()+serviceUrl,
				getSwitchLockRecord, nameSpace, paramsMap, myhandler,
				requestCode, isShowDialog);
	}
	/**
	 * 根据车辆ID获取所有已注册的卡
	 */
	public static void getAllRegistCard(BaseActivity context, String json, Handler myhandler,int requestCode, boolean isShowDialog){
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();

		// Lists registered cards through the same single-parameter path.
		paramsMap.put("json", json);

		WSBaseAPI.getWSResponse(context, SApplication.getIPAndPort()+serviceUrl,
				getAllRegistCard, nameSpace, paramsMap, myhandler,
				requestCode, isShowDialog);
	}
	/**
	 * 注册卡
	 */
	public static void registCard(BaseActivity context, String json, Handler myhandler,int requestCode, boolean isShowDialog){
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		// Sends only json; the card data to register has to be inside it.
		paramsMap.put("json", json);
		WSBaseAPI.getWSResponse(context, SApplication.getIPAndPort()+serviceUrl,
				registCard, nameSpace, paramsMap, myhandler,
				requestCode, isShowDialog);
	}
	/**
	 * 注销卡
	 */
	public static void unregistCard(BaseActivity context, String json, Handler myhandler,int requestCode, boolean isShowDialog){
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		// Mirrors registCard, sending the unregister operation instead.
		paramsMap.put("json", json);
		WSBaseAPI.getWSResponse(context, SApplication.getIPAndPort()+serviceUrl,
				unregistCard, nameSpace, paramsMap, myhandler,
				requestCode, isShowDialog);
	}
	/**
	 * 打开注册模式
	 */
	public static void openRegistCardMode(BaseActivity context, String json, Handler myhandler,int requestCode, boolean isShowDialog){
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		// Opening and closing the mode are separate calls. This class keeps no record of whether
		// the mode is open, so pairing them with registCard is up to the caller.
		paramsMap.put("json", json);
		WSBaseAPI.getWSResponse(context, SApplication.getIPAndPort()+serviceUrl,
				openRegistCardMode, nameSpace, paramsMap, myhandler,
				requestCode, isShowDialog);
	}
	/**
	 * 关闭注册模式
	 */
	public static void closeRegistCardMode(BaseActivity context, String json, Handler myhandler,int requestCode, boolean isShowDialog){
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		// Sends the close operation without checking that open was called first.
		paramsMap.put("json", json);
		WSBaseAPI.getWSResponse(context, SApplication.getIPAndPort()+serviceUrl,
				closeRegistCardMode, nameSpace, paramsMap, myhandler,
				requestCode, isShowDialog);
	}
	/**
     *运输轨迹查询
	 */
	public static void yunShuGuiji (BaseFragmentActivity context, String json, Handler myhandler,
									int requestCode, boolean isShowDialog){
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("json", json);
		// The value of yunShuGuiji is the same operation string as findTransTrace, sent here for a
		// fragment-activity caller.
		WSBaseAPI.getWSResponse(context, SApplication.getIPAndPort() + serviceUrl,
				yunShuGuiji, nameSpace, paramsMap, myhandler,
				requestCode, isShowDialog);
	}
	/**
	 * 报警报表查询
     */
	public static void findAlarm(BaseActivity context, String json, Handler myhandler,
								 int requestCode, boolean isShowDialog){
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("json", json);
		// The field findAlarm holds findAlarmReportByCarIDAndTime, not the findAlarmByCarIDAndTime
		// operation used by the fragment-activity method above.
		WSBaseAPI.getWSResponse(context, SApplication.getIPAndPort() + serviceUrl,
				findAlarm, nameSpace, paramsMap, myhandler,
				requestCode, isShowDialog);
	}

	public static void findAlarmFilterByAlarmType(BaseActivity context, String json, Handler myhandler,
								 int requestCode, boolean isShowDialog){
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("json", json);
		// Activity-only filtered alarm query; the alarm type to filter by travels in json.
		WSBaseAPI.getWSResponse(context, SApplication.getIPAndPort() + serviceUrl,
				findAlarmFilterByAlarmType, nameSpace, paramsMap, myhandler,
				requestCode, isShowDialog);
	}
	/**findCommandRetInfoByUserID*/
	public static void findCommandRetInfoByUserID(BaseFragment context, String json, Handler myhandler,
							  int requestCode, boolean isShowDialog){
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("json", json);
		// Fragment overload; the Service overload below sends the same operation.
		WSBaseAPI.getWSResponse(context, SApplication.getIPAndPort() + serviceUrl,
				findCommandRetInfoByUserID, nameSpace, paramsMap, myhandler,
				requestCode, isShowDialog);
	}
	/**findCommandRetInfoByUserID*/
	public static void findCommandRetInfoByUserID(Service context, String json,Handler myhandler,
								  int requestCode, boolean isShowDialog){
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("json", json);
		// Service overload, so command results can be requested from a background service as well
		// as from a fragment.
		WSBaseAPI.getWSResponse(context, SApplication.getIPAndPort() + serviceUrl,
				findCommandRetInfoByUserID, nameSpace, paramsMap, myhandler,
				requestCode, isShowDialog);
	}
}
