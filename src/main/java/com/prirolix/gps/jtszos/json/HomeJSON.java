/*
 * Parses home-screen, alarm and command-result responses into entities. The home parser reads a
 * label, a comma-separated color and a car list, giving every car the label's RGB values; the
 * alarm parsers map array elements to Alarm objects that start unread, and the command parser maps
 * elements to CommondRetInfo. JSON errors are printed and the partly built result is returned.
 */
package com.prirolix.gps.jtszos.json;

import com.prirolix.gps.jtszos.entity.Alarm;
import com.prirolix.gps.jtszos.entity.Car;
import com.prirolix.gps.jtszos.entity.CommondRetInfo;
import com.prirolix.gps.jtszos.entity.HomeInformation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeJSON {

	public static HomeInformation getHomeInformationList(
			String content) {
		HomeInformation h=new HomeInformation();
		try{
			JSONObject json=new JSONObject(content);
			h.setLabel(json.optString("Label"));
			String color=json.optString("Color");
			h.setColor(color);
			// Color must be three comma-separated integers: "255,128,0" gives R=255, G=128, B=0.
			// Fewer parts throw ArrayIndexOutOfBoundsException, and a non-integer part, a missing
			// Color included, throws NumberFormatException; neither is caught here, so both reach
			// the caller.
			String rgb[]=color.split(",");
			h.setR(Integer.parseInt(rgb[0]));
			h.setG(Integer.parseInt(rgb[1]));
			h.setB(Integer.parseInt(rgb[2]));
			// A missing CarList throws JSONException after label and color are set, leaving the
			// car list unset.
			JSONArray carArray = json.getJSONArray("CarList");
			List<Car> carList = new ArrayList<Car>();
			for (int i = 0; i < carArray.length(); i++) {
				Car  car=new Car();
				JSONObject carObject = carArray.getJSONObject(i);
				car.setCarName(carObject.optString("CarName"));
				car.setCarID(carObject.optInt("CarID"));
				// Every car copies the RGB already parsed for the label, so all cars in the list
				// share one color.
				car.setR(h.getR());
				car.setG(h.getG());
				car.setB(h.getB());
				carList.add(car);
			}
			h.setCarList(carList);
		}catch(JSONException e){
			e.printStackTrace();
		}
		return h;
	}

	public static List<Alarm> getAllAlarm(String alarmObj){
		List<Alarm> alarmList=new ArrayList<Alarm>();
		try{
			JSONArray array=new JSONArray(alarmObj);
			for (int j = 0; j <array.length(); j++) {
				Alarm alarm=new Alarm();
				JSONObject obj=array.getJSONObject(j);
				alarm.setCarName(obj.optString("CarName"));
				alarm.setTerminalKey(obj.optString("TerminalKey"));
				alarm.setGpsTime(obj.optString("GpsTime"));
				alarm.setAlarmType(obj.optString("AlarmType"));
				alarm.setAlarmDesc(obj.optString("AlarmDesc"));
				alarm.setLat(obj.optDouble("Latitude"));
				alarm.setLng(obj.optDouble("Longitude"));
				alarm.setRead(false);
				alarmList.add(alarm);
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
		return alarmList;
	}

	/**
	 * Same mapping as getAllAlarm plus the AlarmData1 and AlarmData2 integers, which read as 0
	 * when missing.
	 */
	public static List<Alarm> getAlarms(String alarmObj){
		List<Alarm> alarmList=new ArrayList<Alarm>();
		try{
			JSONArray array=new JSONArray(alarmObj);
			for (int j = 0; j <array.length(); j++) {
				Alarm alarm=new Alarm();
				JSONObject obj=array.getJSONObject(j);
				alarm.setCarName(obj.optString("CarName"));
				alarm.setTerminalKey(obj.optString("TerminalKey"));
				alarm.setGpsTime(obj.optString("GpsTime"));
				alarm.setAlarmType(obj.optString("AlarmType"));
				alarm.setAlarmDesc(obj.optString("AlarmDesc"));
				alarm.setLat(obj.optDouble("Latitude"));
				alarm.setLng(obj.optDouble("Longitude"));
				alarm.setAlarmData1(obj.optInt("AlarmData1"));
				alarm.setAlarmData2(obj.optInt("AlarmData2"));
				alarm.setRead(false);
				alarmList.add(alarm);
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
		return alarmList;
	}

	/**
	 * Keys such as Mobile_type and Terminal_key carry this casing in the response; CommandRetTime
	 * is kept both as an integer and as the ready-made string CommandRetTimeStr.
	 */
	public static List<CommondRetInfo> getCommondRetInfos(String content){
		List<CommondRetInfo> list=new ArrayList<CommondRetInfo>();
		try{
			JSONArray array =new JSONArray(content);
			for (int i = 0; i < array.length(); i++) {
				CommondRetInfo com=new CommondRetInfo();
				JSONObject obj=array.getJSONObject(i);
				com.setCarID(obj.optInt("CarID"));
				com.setCarName(obj.optString("CarName"));
				com.setCommandRetTime(obj.optInt("CommandRetTime"));
				com.setCommandRetTimeStr(obj.optString("CommandRetTimeStr"));
				com.setCommandType(obj.optString("CommandType"));
				com.setID(obj.optInt("ID"));
				com.setMobile_type(obj.optInt("Mobile_type"));
				com.setRetValue(obj.optString("RetValue"));
				com.setTerminal_key(obj.optString("Terminal_key"));
				
				list.add(com);
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
		
		
		return list;
	}

}
