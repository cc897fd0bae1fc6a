/*
 * Turns JSON array text from the server into lists of dispatch task, dispatch car and site
 * objects, one object per array element and in array order. Each static method parses the array
 * and reads every field with an org.json opt getter, so a missing key gives a default (0, NaN,
 * empty string or false) instead of an error, then copies the values in through setters. A
 * JSONException from text that is not an array, or from an element that is not an object, is
 * printed and swallowed, so the list parsed so far is returned. The methods share no state and can
 * be called in any order.
 */
package com.prirolix.gps.jtszos.json;

import com.prirolix.gps.jtszos.entity.GpsDispatchCarInfo;
import com.prirolix.gps.jtszos.entity.GpsDispatchTaskInfo;
import com.prirolix.gps.jtszos.entity.Site;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * @Description:将服务器端返回的数据进行解析 --- 车辆状态
 * @File: WorkflowWSJSON.java
 *
 */
public final class WorkflowWSJSON {
    /**
     * 任务调度车辆
     */
	public static ArrayList<GpsDispatchTaskInfo> findTaskGpsDispathCarByUserIdForJson(String Context) {
		// The list is created before the try, so a failure on the first parse still returns an
		// empty list rather than null.
		ArrayList<GpsDispatchTaskInfo>gpsDispatchInfoList = new ArrayList<GpsDispatchTaskInfo>();
		JSONArray jsonArr;
		try {
			// Throws JSONException when Context is not JSON array text, which leaves the list
			// empty.
			jsonArr = new JSONArray(Context);
			GpsDispatchTaskInfo gpsDispatchTaskInfo;
			JSONObject objct;
			for(int i=0;i<jsonArr.length();i++){
				// An element that is not a JSON object throws here and ends the loop; objects
				// added on earlier passes stay in the returned list.
				objct=jsonArr.getJSONObject(i);
				gpsDispatchTaskInfo=new GpsDispatchTaskInfo();
				String siteName=objct.optString("SiteName");
				String FactoryName=objct.optString("FactoryName");
				String Spot=objct.optString("Spot");
				// This key is spelled "siteId" with a lowercase s, unlike the capitalised keys
				// around it. org.json keys are case-sensitive, so the server must send exactly
				// this spelling or the value reads as 0.
				int SiteId=objct.optInt("siteId");
				int FinishCar=objct.optInt("FinishCar");
				// optDouble gives NaN for a missing key, so absent amounts and distances arrive as
				// NaN, while the optInt fields arrive as 0.
				double UnfinishAmount=objct.optDouble("UnfinishAmount");
				int UnfinishCar=objct.optInt("UnfinishCar");
				int CustomerId=objct.optInt("CustomerId");
				int TaskId=objct.optInt("TaskId");
				int FactoryId=objct.optInt("FactoryId");
				double Distance=objct.optDouble("Distance");
				String StrengthCode=objct.optString("StrengthCode");
				int Examount=objct.optInt("Examount");
				double FinishAmount=objct.optDouble("FinishAmount");
				String Latlngall=objct.optString("Latlngall");
				String TaskCode=objct.optString("TaskCode");
				int Radius=objct.optInt("Radius");
				// Only the first point is used: "22.5,113.9|22.6,113.8" gives lat 22.5, lng 113.9, and
				// a single point "22.5,113.9" the same. A value lacking ',', or with non-numeric
				// parts, throws a runtime exception that the JSONException catch does not stop.
				if(Latlngall!=null&&!"".equals(Latlngall)){
					String lat=Latlngall.substring(0,Latlngall.indexOf(","));
					String lng=Latlngall.substring(Latlngall.indexOf(",")+1,Latlngall.indexOf("|")<0?Latlngall.length():Latlngall.indexOf("|"));
					gpsDispatchTaskInfo.setLat(Double.parseDouble(lat));
					gpsDispatchTaskInfo.setLng(Double.parseDouble(lng));
				}
				gpsDispatchTaskInfo.setTaskCode(TaskCode);
				gpsDispatchTaskInfo.setSiteName(siteName);
				gpsDispatchTaskInfo.setFactoryName(FactoryName);
				gpsDispatchTaskInfo.setFactoryId(FactoryId);
				gpsDispatchTaskInfo.setSpot(Spot);
				gpsDispatchTaskInfo.setFinishCar(FinishCar);
				gpsDispatchTaskInfo.setCustomerId(CustomerId);
				gpsDispatchTaskInfo.setTaskId(TaskId);
				gpsDispatchTaskInfo.setSiteId(SiteId);
				gpsDispatchTaskInfo.setUnfinishAmount(UnfinishAmount);
				gpsDispatchTaskInfo.setUnfinishCar(UnfinishCar);
				gpsDispatchTaskInfo.setStrengthCode(StrengthCode);
				gpsDispatchTaskInfo.setDistance(Distance);
				gpsDispatchTaskInfo.setExamount(Examount);
				gpsDispatchTaskInfo.setFinishAmount(FinishAmount);
				// The raw point string is stored whole next to the parsed first point, so any
				// later points stay available to callers.
				gpsDispatchTaskInfo.setLatlngall(Latlngall);
				gpsDispatchTaskInfo.setRadius(Radius);
				gpsDispatchInfoList.add(gpsDispatchTaskInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return gpsDispatchInfoList;
	}
	
	/**
	 * 配送车辆调度
	 */
	public static ArrayList<GpsDispatchCarInfo> findAllGpsDispathCarByUserIdForJson(String Context){
		// As in the task parser, a JSON error leaves this list empty or holding only the elements
		// before the bad one.
		ArrayList<GpsDispatchCarInfo>gpsDispatchInfoList = new ArrayList<GpsDispatchCarInfo>();
		JSONArray jsonArr;
		try {
			jsonArr = new JSONArray(Context);
			GpsDispatchCarInfo gpsDispatchInfo;
			JSONObject objct;
			for(int i=0;i<jsonArr.length();i++){
				objct=jsonArr.getJSONObject(i);
				gpsDispatchInfo=new GpsDispatchCarInfo();
				String siteName=objct.optString("SiteName");
				String FactoryName=objct.optString("FactoryName");
				String CarName=objct.optString("CarName");
				String CarCode=objct.optString("CarCode");
				int CarType=objct.optInt("CarType");
				int CarId=objct.optInt("CarId");
				String TerminalKey=objct.optString("TerminalKey");
				int Shipbno=objct.optInt("Shipbno");
				int TaskId=objct.optInt("TaskId");
				int FactoryId=objct.optInt("FactoryId");
				int CarStatus=objct.optInt("CarStatus");
				int LocationStatus=objct.optInt("LocationStatus");
				double TotalDistance=objct.optDouble("TotalDistance");
				double RestDistance=objct.optDouble("RestDistance");
				// The update time is kept as the server's text and is not converted here.
				String upddate=objct.optString("Upddate");
				int Amount=objct.optInt("Amount");
				// A missing Latitude or Longitude gives NaN, not 0, so a car with no fix can be
				// told apart from one at 0,0.
				double latitude=objct.optDouble("Latitude");
				double longitude=objct.optDouble("Longitude");
				// The key is "InsiteDate" with a lowercase s, while the setter below uses
				// InSiteDate; a missing key gives 0.
				int InSiteDate=objct.optInt("InsiteDate");
				
				int OutDate=objct.optInt("OutDate");
				int InDate=objct.optInt("InDate");
				int OutFactoryDate=objct.optInt("OutFactoryDate");
				int DischargeDate=objct.optInt("DischargeDate");
				int OutsiteDate=objct.optInt("OutsiteDate");
				int OutMileage=objct.optInt("OutMileage");
				int InMileage=objct.optInt("InMileage");
				String ScheduleCode=objct.optString("ScheduleCode");
				
				gpsDispatchInfo.setScheduleCode(ScheduleCode);
				gpsDispatchInfo.setOutDate(OutDate);
				gpsDispatchInfo.setInDate(InDate);
				gpsDispatchInfo.setOutFactoryDate(OutFactoryDate);
				gpsDispatchInfo.setDischargeDate(DischargeDate);
				gpsDispatchInfo.setOutsiteDate(OutsiteDate);
				gpsDispatchInfo.setOutMileage(OutMileage);
				gpsDispatchInfo.setInMileage(InMileage);
				gpsDispatchInfo.setInSiteDate(InSiteDate);
				gpsDispatchInfo.setSiteName(siteName);
				gpsDispatchInfo.setFactoryName(FactoryName);
				gpsDispatchInfo.setFactoryId(FactoryId);
				gpsDispatchInfo.setTaskId(TaskId);
				gpsDispatchInfo.setCarName(CarName);
				gpsDispatchInfo.setCarCode(CarCode);
				gpsDispatchInfo.setCarType(CarType);
				gpsDispatchInfo.setCarId(CarId);
				gpsDispatchInfo.setTerminalKey(TerminalKey);
				gpsDispatchInfo.setShipbno(Shipbno);
				gpsDispatchInfo.setCarStatus(CarStatus);
				gpsDispatchInfo.setTotalDistance(TotalDistance);
				gpsDispatchInfo.setRestDistance(RestDistance);
				gpsDispatchInfo.setLocationStatus(LocationStatus);
				gpsDispatchInfo.setUpddate(upddate);
				gpsDispatchInfo.setAmount(Amount);
				gpsDispatchInfo.setLatitude(latitude);
				gpsDispatchInfo.setLongitude(longitude);
				gpsDispatchInfoList.add(gpsDispatchInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return gpsDispatchInfoList;
	}
	public static ArrayList<Site> findAllSiteByClientId(String Context){
		ArrayList<Site>site = new ArrayList<Site>();
		JSONArray jsonArr;
		try {
			jsonArr = new JSONArray(Context);
			JSONObject obj;
			Site s;
			for(int i=0;i<jsonArr.length();i++){
				obj=jsonArr.getJSONObject(i);
				s=new Site();
				// optBoolean gives false when IsCircle is missing or is not a boolean value.
				boolean IsCircle=obj.optBoolean("IsCircle");
				int ClientId=obj.optInt("ClientId");
				int CustomerId=obj.optInt("CustomerId");
				String CustomerName=obj.optString("CustomerName");
				// Distance is read with optInt here, so a JSON value of 12.7 becomes 12, while the
				// task parser reads its Distance as a double.
				int Distance=obj.optInt("Distance");
				int FactoryId=obj.optInt("FactoryId");
				int Id=obj.optInt("Id");
				double latitude=obj.optDouble("Latitude");
				// The key here is "LatlngAll", spelled differently from the task parser's
				// "Latlngall", and the string is stored without being split into a point.
				String latlnall=obj.optString("LatlngAll");
				double longitude=obj.optDouble("Longitude");
				int Radius=obj.optInt("Radius");
				String SiteName=obj.optString("SiteName");
				int TagDate=obj.optInt("TagDate");
				
				s.setCircle(IsCircle);
				s.setClientId(ClientId);
				s.setCustomerId(CustomerId);
				s.setCustomerName(CustomerName);
				s.setDistance(Distance);
				s.setFactoryId(FactoryId);
				s.setId(Id);
				s.setLatitude(latitude);
				s.setLatlngAll(latlnall);
				s.setLongitude(longitude);
				s.setRadius(Radius);
				s.setSiteName(SiteName);
				s.setTagDate(TagDate);
				
				site.add(s);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return site;
	}
	/**
	 * The class holds no state; every method is static.
	 */
	public WorkflowWSJSON() {
		super();
	}
}
