/*
 * Converts JSON text returned by report queries into entity objects, with one static method per
 * report type and no shared state or required call order. Each method parses the whole string as
 * an array (or, for the oil report, a single object), walks it in index order, copies each field
 * with the opt accessors, and collects the results in a new list. Through those accessors a
 * missing key becomes 0, an empty string, NaN or false rather than an error. Malformed text or a
 * missing nested array raises JSONException, which is printed and swallowed, so callers get
 * whatever was built before the failure instead of an exception.
 */
package com.prirolix.gps.jtszos.json;

import com.prirolix.gps.jtszos.entity.Alarm;
import com.prirolix.gps.jtszos.entity.FuelKeyGpsMinInfo;
import com.prirolix.gps.jtszos.entity.OilCarDispatch;
import com.prirolix.gps.jtszos.entity.OilFuelDispatch;
import com.prirolix.gps.jtszos.entity.OilImproper;
import com.prirolix.gps.jtszos.entity.OilInfo;
import com.prirolix.gps.jtszos.entity.OilItems;
import com.prirolix.gps.jtszos.entity.OilListItem;
import com.prirolix.gps.jtszos.entity.OilReport;
import com.prirolix.gps.jtszos.entity.RunningItem;
import com.prirolix.gps.jtszos.entity.TempInfo;
import com.prirolix.gps.jtszos.entity.TireInfo;
import com.prirolix.gps.jtszos.entity.Track;
import com.prirolix.gps.jtszos.entity.TransItem;
import com.prirolix.gps.jtszos.entity.TransParking;
import com.prirolix.gps.jtszos.entity.TransRefuel;
import com.prirolix.gps.jtszos.entity.TransportationTrace;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ReportWSJSON {
	/**
	 * 通过车辆ID,数据类型（报警类型），开始时间，结束时间的报警列表json
	 * param contentStr
	 * @return ArrayList<Alarm>
	 */
	public static ArrayList<Alarm> getAlarmByTimeAndType(String contentStr){
		// Created before the try so the catch path can return it; on a failure partway through,
		// alarms already added stay in the list.
		ArrayList<Alarm> alarmlist = new ArrayList<Alarm>();
		try {
			JSONArray jsonArray = new JSONArray(contentStr);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				int carId = jsonObj.optInt("CarId");
				String alarmType = jsonObj.optString("AlarmType");
				String content = jsonObj.optString("Content");
				// GpsTime is read as an int and later stored as its decimal text, so 120 becomes
				// "120" and a missing or non-numeric value becomes "0".
				int gpsTime = jsonObj.optInt("GpsTime");
				int rcvTime = jsonObj.optInt("RcvTime");
				Alarm alarm = new Alarm();
				alarm.setCarId(carId);
				alarm.setAlarmType(alarmType);
				alarm.setContent(content);
				alarm.setGpsTime(String.valueOf(gpsTime));
				alarm.setRcvTime(rcvTime);
				alarmlist.add(alarm);
			}
			return alarmlist;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return alarmlist;
	}
	/**
	 * 通过车辆id,时间段查询到的信息
	 * param contentStr
	 * @return ArrayList<FuelKeyGpsMinInfo>
	 */
	public static ArrayList<FuelKeyGpsMinInfo> findFuelKeyGpsMinByCarIdAndTime(String contentStr){
		// Each array element yields one per-minute record; the list is returned even when parsing
		// stops early.
		ArrayList<FuelKeyGpsMinInfo>  mlist =  new ArrayList<FuelKeyGpsMinInfo>();
		try {
			JSONArray  jsonArray = new JSONArray(contentStr);
			for (int  i = 0; i < jsonArray.length(); i++) {
				JSONObject json = jsonArray.getJSONObject(i);
				int  carId = json.optInt("CarId");
				int  gpsTime = json.optInt("GpsTime");
				int  runState = json.optInt("RunState");
				int fuelLiter = json.optInt("FuelLiter");
				// Coordinates, speed, heading and mileage are taken as ints, and optInt narrows a
				// decimal such as 113.9 to 113.
				int gpsLng = json.optInt("GpsLng");
				int gpsLat = json.optInt("GpsLat");
				int gpsSpeed = json.optInt("GpsSpeed");
				int gpsHead = json.optInt("GpsHead");
				int gpsMileage = json.optInt("GpsMileage");
				// The three flags become false when the key is absent or not readable as a
				// boolean.
				boolean gpsValid = json.optBoolean("GpsValid");
				boolean accOn = json.optBoolean("AccOn");
				boolean engineOn = json.optBoolean("EngineOn");
				String gpsStatus = json.optString("GpsStatus");
				FuelKeyGpsMinInfo info =  new  FuelKeyGpsMinInfo();
				info.setCarId(carId);
				info.setGpsTime(gpsTime);
				info.setRunState(runState);
				info.setFuelLiter(fuelLiter);
				info.setGpsLng(gpsLng);
				info.setGpsLat(gpsLat);
				info.setGpsHead(gpsHead);
				info.setGpsMileage(gpsMileage);
				info.setGpsValid(gpsValid);
				info.setAccOn(accOn);
				info.setEngineOn(engineOn);
				info.setGpsSpeed(gpsSpeed);
				info.setGpsStatus(gpsStatus);
				mlist.add(info);
			}
			return mlist;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mlist;
	}
	/**
	 * 通过Json获取到OilCarDispatch列表
	 * param contentStr
	 * @return ArrayList<OilCarDispatch>
	 */
	public static ArrayList<OilCarDispatch> findCarDayDispatchByCarIdAndTime(String contentStr){
		// One OilCarDispatch per element, with Day, Year and Month kept as the strings received.
		ArrayList<OilCarDispatch> olist = new ArrayList<OilCarDispatch>();
		try {
			JSONArray jsonArray = new JSONArray(contentStr);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = jsonArray.getJSONObject(i);
				OilCarDispatch oil = new OilCarDispatch();
				oil.setId(json.optInt("Id"));
				oil.setDay(json.optString("Day"));
				oil.setYear(json.optString("Year"));
				oil.setMonth(json.optString("Month"));
				// SumAmount is read as a double, so a missing value arrives as NaN rather than 0,
				// while SumCount and TotalAmount fall back to 0.
				oil.setSumAmount(json.optDouble("SumAmount"));
				oil.setSumCount(json.optInt("SumCount"));
				oil.setTotalAmount(json.optInt("TotalAmount"));
				olist.add(oil);
			}
			return olist;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return olist;
	}
	/**
	 * 根据条件，通过Json获取到加油和漏油的信息
	 * param contentStr
	 * @return ArrayList<OilFuelDispatch>
	 */
	public static ArrayList<OilFuelDispatch> findFuelDispatchByCarIdAndTimeFromJSON(String contentStr){
		// Elements are copied in array order; nothing here sorts them or pairs begin and end
		// records.
		ArrayList<OilFuelDispatch> olist = new ArrayList<OilFuelDispatch>();
		try {
			JSONArray jsonArray = new JSONArray(contentStr);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = jsonArray.getJSONObject(i);
				OilFuelDispatch oilFuel = new OilFuelDispatch();
				// Begin and end fields are copied as separate pairs, and Type is kept as the raw
				// integer with no range check.
				oilFuel.setBeginFuel(json.optInt("BeginFuel"));
				oilFuel.setBeginLat(json.optInt("BeginLat"));
				oilFuel.setBeginLng(json.optInt("BeginLng"));
				oilFuel.setBeginMileage(json.optInt("BeginMileage"));
				oilFuel.setBeginTime(json.optString("BeginTime"));
				oilFuel.setCarId(json.optInt("CarId"));
				oilFuel.setEndFuel(json.optInt("EndFuel"));
				oilFuel.setEndLat(json.optInt("EndLat"));
				oilFuel.setEndLng(json.optInt("EndLng"));
				oilFuel.setEndMileage(json.optInt("EndMileage"));
				oilFuel.setEndTime(json.optString("EndTime"));
				oilFuel.setType(json.optInt("Type"));
				olist.add(oilFuel);
				
			}
			return olist;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return olist;
	}
	
	
	/**
	 * Each element becomes one Track; the key Longitude feeds setLongtitude and IsOverspeed feeds
	 * setOverspeed, so renaming either side must keep those pairs matched.
	 */
	public static ArrayList<Track> findTrackByCarIdAndTime(String contentStr){
		ArrayList<Track> trackList = new ArrayList<Track>();
		try {
			JSONArray jsonArray = new JSONArray(contentStr);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				Track track = new Track();
				track.setAcc(obj.optBoolean("Acc"));
				track.setCarId(obj.optInt("CarId"));
				track.setEngine(obj.optInt("Engine"));
				// Fuel, Latitude and Longitude are doubles and become NaN when absent; the other
				// numeric fields fall back to 0.
				track.setFuel(obj.optDouble("Fuel"));
				track.setGroupId(obj.optInt("GroupId"));
				track.setHead(obj.optInt("Head"));
				track.setOverspeed(obj.optBoolean("IsOverspeed"));
				track.setLatitude(obj.optDouble("Latitude"));
				track.setLongtitude(obj.optDouble("Longitude"));
				track.setMileage(obj.optInt("Mileage"));
				track.setRcvTime(obj.optInt("RcvTime"));
				track.setSpeed(obj.optInt("Speed"));
				track.setSpeedDrum(obj.optInt("SpeedDrum"));
				track.setStatus(obj.optString("Status"));
				track.setTurnDrum(obj.optInt("TurnDrum"));
				track.setValid(obj.optInt("Valid"));
				track.setLocationStatus(obj.optInt("LocationStatus"));
				track.setInSiteDate(obj.optInt("InSiteDate"));
				track.setOutFactoryDate(obj.optInt("OutFactoryDate"));
				trackList.add(track);
			}
			return trackList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return trackList;
	}

	/**
	 * Keys here use CarID with a capital D; JSON keys are case-sensitive, so a payload sending
	 * CarId leaves the id at 0.
	 */
	public static List<OilInfo> getOilList(String Content){
		List<OilInfo> oilList = new ArrayList<OilInfo>();
		try {
			JSONArray array = new JSONArray(Content);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				OilInfo oil = new OilInfo();
				oil.setCarID(obj.optInt("CarID"));
				oil.setCarName(obj.optString("CarName"));
				oil.setTerminalKey(obj.optString("TerminalKey"));
				oil.setGpsTime(obj.optString("GpsTime"));
				oil.setFuel(obj.optInt("Fuel"));
				oilList.add(oil);
			}
			return oilList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return oilList;
	}

	/**
	 * Unlike the other parsers this expects one object: four totals at the top and an Items array
	 * of per-vehicle entries, each carrying its own RefuelList and ImproperList.
	 */
	public static OilReport getOilReport(String Content) {
		// Returned in every case, so the result is never null even when the text is malformed.
		OilReport or = new OilReport();
		try {
			JSONObject mainObj = new JSONObject(Content);
			// Totals are copied before Items is read, so if Items is missing the report still
			// carries the totals but never gets an oil list.
			or.setRefuelCount(mainObj.optInt("RefuelCount"));
			or.setRefuel(mainObj.optInt("Refuel"));
			or.setConsume(mainObj.optInt("Consume"));
			or.setTripMileage(mainObj.optDouble("TripMileage"));
			// Items is required: getJSONArray throws when the key is absent or not an array.
			JSONArray array = mainObj.getJSONArray("Items");
			List<OilItems> itemsList = new ArrayList<OilItems>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				OilItems oilItems = new OilItems();
				oilItems.setCarName(object.optString("CarName"));
				oilItems.setRefuel(object.optInt("Refuel"));
				oilItems.setImproper(object.optInt("Improper"));
				oilItems.setConsume(object.optInt("Consume"));
				oilItems.setTripMileage(object.optDouble("TripMileage"));
				oilItems.setKMConsume(object.optDouble("KMConsume"));
				oilItems.setTripTime(object.optInt("TripTime"));
				oilItems.setHourConsume(object.optDouble("HourConsume"));
				// Both nested arrays are required in every entry; if either is missing the
				// exception ends the parse before setOilList runs, so entries already built are
				// dropped, not returned.
				JSONArray RefuelArray = object.getJSONArray("RefuelList");
				JSONArray ImproperArray = object.getJSONArray("ImproperList");
				List<OilListItem> refuelList = new ArrayList<OilListItem>();
				List<OilListItem> ImproperList = new ArrayList<OilListItem>();
				// Refuel entries fill only the Refuel amount and improper entries only the
				// Improper amount; both share the OilListItem type, and the list an item sits in
				// tells which amount applies.
				for (int j = 0; j < RefuelArray.length(); j++) {
				
					JSONObject itemObject = RefuelArray.getJSONObject(j);
					OilListItem oil = new OilListItem();
					oil.setTime(itemObject.optString("Time"));
					oil.setDriverName(itemObject.optString("DriverName"));
					oil.setRefuel(itemObject.optInt("Refuel"));
					oil.setLatitude(itemObject.optDouble("Latitude"));
					oil.setLongitude(itemObject.optDouble("Longitude"));
					refuelList.add(oil);
				}
				for (int j = 0; j < ImproperArray.length(); j++) {
					JSONObject itemObject = ImproperArray.getJSONObject(j);
					OilListItem oil = new OilListItem();
					oil.setTime(itemObject.optString("Time"));
					oil.setDriverName(itemObject.optString("DriverName"));
					oil.setImproper(itemObject.optInt("Improper"));
					oil.setLatitude(itemObject.optDouble("Latitude"));
					oil.setLongitude(itemObject.optDouble("Longitude"));
					ImproperList.add(oil);
				}
				oilItems.setRefuelList(refuelList);
				oilItems.setImproperList(ImproperList);
				itemsList.add(oilItems);
			}
			// The per-vehicle list is attached only after every entry has parsed.
			or.setOilList(itemsList);
			return or;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return or;

	}
	
	/**
	 * Each element becomes one OilImproper; the fuel keys are looked up exactly as BeginFule and
	 * EndFule, so a payload spelling them BeginFuel or EndFuel reads as 0.
	 */
	public static List<OilImproper> getImproperList(String Content) {
		List<OilImproper> list = new ArrayList<OilImproper>();
		try {
			JSONArray array = new JSONArray(Content);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				OilImproper oil = new OilImproper();
				oil.setCarID(obj.optInt("CarID"));
				oil.setCarName(obj.optString("CarName"));
				oil.setTerminalKey(obj.optString("TerminalKey"));
				oil.setBeginTime(obj.optString("BeginTime"));
				oil.setEndTime(obj.optString("EndTime"));
				oil.setBeginFule(obj.optInt("BeginFule"));
				oil.setEndFule(obj.optInt("EndFule"));
				oil.setLatitude(obj.optDouble("Latitude"));
				oil.setLongitude(obj.optDouble("Longitude"));
				list.add(oil);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * The longitude key is read as Longtitude, not Longitude; Speed and Mileage are doubles here,
	 * whereas Track reads them as ints.
	 */
	public static List<TireInfo> getTireList(String Content) {
		List<TireInfo> list = new ArrayList<TireInfo>();
		try {
			JSONArray array = new JSONArray(Content);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				TireInfo tire = new TireInfo();
				tire.setCarID(obj.optInt("CarID"));
				tire.setCarName(obj.optString("CarName"));
				tire.setTerminalKey(obj.optString("TerminalKey"));
				tire.setGpsTime(obj.optString("GpsTime"));
				tire.setLatitude(obj.optDouble("Latitude"));
				tire.setLongtitude(obj.optDouble("Longtitude"));
				tire.setSpeed(obj.optDouble("Speed"));
				tire.setHead(obj.optInt("Head"));
				tire.setValid(obj.optInt("Valid"));
				tire.setFuel(obj.optInt("Fuel"));
				tire.setMileage(obj.optDouble("Mileage"));
				// TirePressure becomes NaN when absent, so it cannot be told apart from a missing
				// reading by a 0 check.
				tire.setTirePressure(obj.optDouble("TirePressure"));
				tire.setSensorName(obj.optString("SensorName"));
				list.add(tire);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;		
	}

	/**
	 * Same field layout as the tire list, except that the sensor value is read from Temperature.
	 */
	public static List<TempInfo> getTempList(String Content) {
		List<TempInfo> list = new ArrayList<TempInfo>();		
		try {
			JSONArray array = new JSONArray(Content);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				TempInfo temp = new TempInfo();
				temp.setCarID(obj.optInt("CarID"));
				temp.setCarName(obj.optString("CarName"));
				temp.setTerminalKey(obj.optString("TerminalKey"));
				temp.setGpsTime(obj.optString("GpsTime"));
				temp.setLatitude(obj.optDouble("Latitude"));
				temp.setLongtitude(obj.optDouble("Longtitude"));
				temp.setSpeed(obj.optDouble("Speed"));
				temp.setHead(obj.optInt("Head"));
				temp.setValid(obj.optInt("Valid"));
				temp.setFuel(obj.optInt("Fuel"));
				temp.setMileage(obj.optDouble("Mileage"));
				// Temperature is NaN when absent, just as TirePressure is in the tire parser.
				temp.setTemperature(obj.optDouble("Temperature"));
				temp.setSensorName(obj.optString("SensorName"));
				list.add(temp);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;		
	}
	
	/**
	 * Builds one TransItem per delivery, each with its own parking and refuel lists parsed from
	 * nested arrays.
	 */
	public static List<TransItem> getTransListForJson(String Content) {
		List<TransItem> list = new ArrayList<TransItem>();
		// Both lists are replaced with fresh ones for every delivery, so no two items share a
		// list; these first allocations are overwritten before use.
		List<TransParking> parkList = new ArrayList<TransParking>();
		List<TransRefuel> refuelList = new ArrayList<TransRefuel>();
		try {
			JSONArray array = new JSONArray(Content);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				TransItem item = new TransItem();
				item.setDeliveryID(obj.optString("DeliveryID"));
				item.setBeginTime(obj.optString("BeginTime"));
				item.setBeginPostion(obj.optString("BeginPostion"));
				item.setEndTime(obj.optString("EndTime"));
				item.setEndPostion(obj.optString("EndPostion"));
				item.setGoods(obj.optString("Goods"));
				item.setDriverName(obj.optString("DriverName"));
				item.setTripDurration(obj.optInt("TripDurration"));
				item.setTripMileage(obj.optDouble("TripMileage"));
				item.setParkingDurration(obj.optInt("ParkingDurration"));
				item.setTripDurration(obj.optInt("TripDurration"));
				item.setTripMileage(obj.optDouble("TripMileage"));
				//ParkingList
				JSONArray parkArray = new JSONArray(obj.optString("ParkingList"));
				parkList = new ArrayList<TransParking>();
				for (int j = 0; j < parkArray.length(); j++) {
					JSONObject parkObj = parkArray.getJSONObject(j);
					TransParking park = new TransParking();
					park.setLatitude(parkObj.optDouble("Latitude"));
					park.setLongitude(parkObj.optDouble("Longitude"));
					park.setAddress(parkObj.optString("Address"));
					park.setTime(parkObj.optString("Time"));
					// ParkingDurration is kept as a string here, while the item-level
					// ParkingDurration is read as an int.
					park.setParkingDurration(parkObj.optString("ParkingDurration"));
					parkList.add(park);
				}
				item.setParkingList(parkList);
				//RefuelList
				JSONArray refuelArray = new JSONArray(obj.optString("RefuelList"));
				refuelList = new ArrayList<TransRefuel>();
				for (int j = 0; j < refuelArray.length(); j++) {
					JSONObject refuelObj = refuelArray.getJSONObject(j);
					TransRefuel refuel = new TransRefuel();
					refuel.setLatitude(refuelObj.optDouble("Latitude"));
					refuel.setLongitude(refuelObj.optDouble("Longitude"));
					refuel.setAddress(refuelObj.optString("Address"));
					refuel.setTime(refuelObj.optString("Time"));
					refuel.setRefuel(refuelObj.optInt("Refuel"));
					refuelList.add(refuel);
				}
				item.setRefuelList(refuelList);
				list.add(item);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Each element becomes one TransportationTrace point; malformed text returns the points parsed
	 * so far.
	 */
	public static List<TransportationTrace> getTransportationTraceListForJson(
			String Content) {
		List<TransportationTrace> list = new ArrayList<TransportationTrace>();
		try {
			JSONArray array = new JSONArray(Content);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				TransportationTrace t = new TransportationTrace();
				t.setCarID(obj.optInt("CarID"));
				t.setCarName(obj.optString("CarName"));
				t.setTerminalKey(obj.optString("TerminalKey"));
				t.setGpsTime(obj.optString("GpsTime"));
				t.setLatitude(obj.optDouble("Latitude"));
				t.setLongtitude(obj.optDouble("Longtitude"));
				t.setSpeed(obj.optDouble("Speed"));
				t.setHead(obj.optInt("Head"));			
				// These keys are matched literally, including the bracketed text after the field
				// name; a payload sending plain Valid, Fuel, Mileage, Type or ACC yields 0, 0,
				// NaN, 0 and false.
				t.setValid(obj.optInt("Valid(0:不定位，1：Gps定位)"));
				t.setFuel(obj.optInt("Fuel(升数)"));
				t.setMileage(obj.optDouble("Mileage(公里)"));
				t.setType(obj.optInt("Type(0:正常，1：停车，2:怠速，3：速度过高，4：离线， 5：报警或待定)"));
				t.setACC(obj.optBoolean("ACC(状态什么的就在后面加)"));
				t.setParkingTime(obj.optString("ParkingTime"));
				t.setAlarmDesc(obj.optString("AlarmDesc"));
				list.add(t);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Each element becomes one RunningItem; Durration is an int that falls back to 0, and Type is
	 * stored without a range check.
	 */
	public static List<RunningItem> getRunningForJson(String Content) {
		List<RunningItem> list = new ArrayList<RunningItem>();
		try {
			JSONArray array = new JSONArray(Content);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				RunningItem run = new RunningItem();
				run.setBeginTime(obj.optString("BeginTime"));
				run.setEndTime(obj.optString("EndTime"));
				run.setDurration(obj.optInt("Durration"));
				run.setType(obj.optInt("Type"));
				list.add(run);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;		
	}

}
