/*
 * Converts web-service responses, mostly JSON array text, into lists of vehicle entities, one
 * entity per array element. Each method parses on its own and shares no state. Parse errors are
 * printed and swallowed: a failure inside a loop keeps the elements already added, while a failure
 * on the outer text gives an empty list, or null for the queue and single-car methods. Missing
 * fields read as 0, NaN, false or an empty string, depending on the opt method used.
 */
package com.prirolix.gps.jtszos.json;

import com.prirolix.gps.jtszos.entity.AlarmType;
import com.prirolix.gps.jtszos.entity.Car;
import com.prirolix.gps.jtszos.entity.CarInfo;
import com.prirolix.gps.jtszos.entity.DailyMeleageItem;
import com.prirolix.gps.jtszos.entity.LockRecord;
import com.prirolix.gps.jtszos.entity.OnlineCar;
import com.prirolix.gps.jtszos.entity.QueueInfo;
import com.prirolix.gps.jtszos.entity.Running;
import com.prirolix.gps.jtszos.entity.Track;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CarUserWSJSON {
	/**
	 * Returns null rather than an empty list when contentStr is not a JSON array, since the list
	 * is only created after the array parses.
	 */
	public static ArrayList<QueueInfo> findMixerQueueByUserIdForJson(
			String contentStr) {
		ArrayList<QueueInfo> list = null;
		try {
			JSONArray array = new JSONArray(contentStr);
			list = new ArrayList<QueueInfo>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject json = array.getJSONObject(i);

				int clientId = json.optInt("ClientId");
				int carId = json.optInt("CarId");
				int groupId = json.optInt("GroupId");
				int carStatus = json.optInt("CarStatus");
				// optDouble yields NaN, not 0, when MaxAmount is missing or not a number.
				double maxAmount = json.optDouble("MaxAmount");
				int inDate = json.optInt("InDate");
				int driverId = json.optInt("DriverId");
				String carCode = json.optString("CarCode");
				String carName = json.optString("CarName");
				String terminalKey = json.optString("TerminalKey");

				QueueInfo queue = new QueueInfo();
				queue.setClientId(clientId);
				queue.setCarId(carId);
				queue.setGroupId(groupId);

				queue.setCarStatus(carStatus);
				queue.setMaxAmount(maxAmount);
				queue.setInDate(inDate);
				queue.setDriverId(driverId);
				queue.setCarCode(carCode);
				queue.setCarName(carName);
				queue.setTerminalKey(terminalKey);

				list.add(queue);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Keys here mix cases, such as CarID beside carbuyDate and mobile_type, and must match the
	 * response exactly because the lookups are case-sensitive.
	 */
	public static List<CarInfo> findAllCarList(String content) {
		List<CarInfo> list = new ArrayList<CarInfo>();
		try {
			JSONArray array = new JSONArray(content);
			for (int i = 0; i < array.length(); i++) {
				JSONObject json = array.getJSONObject(i);

				CarInfo info = new CarInfo();

				// CarID here differs from the CarId key read by the queue and alarm mappings.
				info.setCarId(json.optInt("CarID"));
				info.setCarName(json.optString("CarName"));
				info.setTerminalKey(json.optString("TerminalKey"));
				info.setSimCode(json.optString("SimCode"));
				info.setTerminalType(json.optInt("TerminalType"));
				info.setGroupName(json.optString("GroupName"));
				info.setCarbuyDate(json.optString("carbuyDate"));
				info.setInsuranceDate(json.optString("insuranceDate"));
				info.setMobile_type(json.optInt("mobile_type"));
				info.setIsLock(json.optInt("isLock"));
				info.setDriverName(json.optString("DriverName"));

				list.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static ArrayList<AlarmType> findAllAlarmByUserIdForJson(
			String context) {
		ArrayList<AlarmType> list = new ArrayList<AlarmType>();
		try {
			JSONArray array = new JSONArray(context);
			for (int i = 0; i < array.length(); i++) {
				JSONObject json = array.getJSONObject(i);
				int carID = json.optInt("CarId");
				int gpsTime = json.optInt("GpsTime");
				int revTime = json.optInt("RcvTime");
				// The RawData text is stored through setRevDate and RcvTime through setRevTime, so
				// the entity's names do not follow the JSON keys.
				String revDate = json.optString("RawData");
				String terminalKey = json.optString("TerminalKey");

				AlarmType type = new AlarmType();
				type.setCarId(carID);
				type.setGpsTime(gpsTime);
				type.setRevTime(revTime);
				type.setRevDate(revDate);
				type.setTerminalKey(terminalKey);
				list.add(type);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * Catches any Exception, not only JSONException, so any runtime failure while mapping also
	 * ends the loop and returns the cars read so far.
	 */
	public static ArrayList<OnlineCar> findCacheTrackByUserIdForIOS(
			String content){
		ArrayList<OnlineCar> list = new ArrayList<OnlineCar>();
		try{
			JSONArray array=new JSONArray(content);
			for (int i = 0; i < array.length(); i++) {
				JSONObject json =array.getJSONObject(i);
				OnlineCar car=new OnlineCar();
				car.setTerminalKey(json.optString("TerminalKey"));
				car.setGpsTime(json.optInt("GpsTime"));
				car.setLocationStatus(json.optInt("LocationStatus"));
				car.setSiteName(json.optString("SiteName"));
				car.setOutFactoryDate(json.optInt("OutFactoryDate"));
				car.setInSiteDate(json.optInt("InSiteDate"));
				car.setFuel(json.optString("Fuel"));
				car.setAcc(json.optInt("Acc"));
				// getInt throws when Speed or TurnDrum is missing or not numeric; the car being
				// built is then dropped along with all later elements.
				car.setSpeed(json.getInt("Speed"));
				car.setTurnDrum(json.getInt("TurnDrum"));
				
				list.add(car);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return list;
	}
	public static ArrayList<Track> findCacheTrackByUserIdForJson(
			String content) {
		ArrayList<Track> list = new ArrayList<Track>();
		try {
			JSONArray array = new JSONArray(content);
			for (int i = 0; i < array.length(); i++) {
				JSONObject json = array.getJSONObject(i);
				Track track = new Track();
				// ACC is read as a boolean and falls back to false when absent; GpsTime and
				// ParkingTime stay strings here, unlike the integer times of the other mappings.
				track.setAcc(json.optBoolean("ACC"));
				track.setAlarmDesc(json.optString("AlarmDesc"));
				track.setCarId(json.optInt("CarID"));
				track.setCarName(json.optString("CarName"));
				track.setFuel(json.optDouble("Fuel"));
				track.setGpsTime(json.optString("GpsTime"));
				track.setHead(json.optInt("Head"));
				track.setLatitude(json.optDouble("Latitude"));				
				// The key is spelled Longtitude, matching the setter; the lock record mapping
				// reads Longitude instead.
				track.setLongtitude(json.optDouble("Longtitude"));
				track.setMileage(json.optDouble("Mileage"));
				track.setParkingTime(json.optString("ParkingTime"));
				track.setSpeed(json.optDouble("Speed"));
				track.setTerminalKey(json.optString("TerminalKey"));
				track.setType(json.optInt("Type"));
				track.setValid(json.optInt("Valid"));
				track.setDriverName(json.optString("DriverName"));
				track.setEngine(json.optInt("Engine"));
				
				list.add(track);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static List<LockRecord> findAllLockRecords(String content) {
		List<LockRecord> list = new ArrayList<LockRecord>();
		try {
			JSONArray array = new JSONArray(content);
			for (int i = 0; i < array.length(); i++) {
				JSONObject json = array.getJSONObject(i);
				LockRecord lock = new LockRecord();

				lock.setCardNum(json.optString("CardNum"));
				lock.setCarName(json.optString("CarName"));
				lock.setLatitude(json.optDouble("Latitude"));
				lock.setLongitude(json.optDouble("Longitude"));
				lock.setTime(json.optInt("Time"));
				lock.setLock(json.optBoolean("IsLock"));
				list.add(lock);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * Takes an already parsed array, so the only JSONException possible is an element that is not
	 * an object.
	 */
	public static ArrayList<DailyMeleageItem> findDailyByUserIdForJson(
			JSONArray context) {
		ArrayList<DailyMeleageItem> list = new ArrayList<DailyMeleageItem>();
		try {
			for (int i = 0; i < context.length(); i++) {
				JSONObject json =context.getJSONObject(i);
				DailyMeleageItem item=new DailyMeleageItem();
				// The id is the element's position in this array, so the third element gets id 2;
				// ids restart at 0 on every call.
				item.setId(i);
				item.setGpsTime(json.optString("GpsTime"));
				item.setCarName(json.optString("CarName"));
				item.setMileage(json.optDouble("Mileage"));
				item.setTerminalKey(json.optString("TerminalKey"));
				item.setTimeRange(json.optInt("TimeRange"));
				list.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * Builds one Running per element without reading any field; getJSONObject only checks that
	 * each element is an object and ends the loop at the first one that is not.
	 */
	public static ArrayList<Running> findRunningByUserIdForJson(
			JSONArray context){
		ArrayList<Running> list = new ArrayList<Running>();
		try {
			for (int i = 0; i < context.length(); i++) {
				context.getJSONObject(i);
				Running item=new Running();
				list.add(item);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return list;
	}
	/**
	 * Returns null only when content does not parse as an object; after that every read is an opt
	 * lookup, which does not throw, so a returned Car has every field set.
	 */
	public static Car getCar(String content){
		Car car=null;
		try{
			// NoNullJSONObject makes explicit JSON null fields act like missing ones for the opt
			// reads below, so they fall back to their defaults.
			JSONObject obj=new NoNullJSONObject(content);
			car=new Car();
			car.setCarCode(obj.optString("CarCode"));
			car.setCarID(obj.optInt("CarID"));
			car.setCarName(obj.optString("CarName"));
			car.setCarOwnerId(obj.optString("CarOwnerId"));
			car.setCarStatus(obj.optInt("CarStatus"));
			car.setCarType(obj.optString("CarType"));
			car.setCarbrand(obj.optString("Carbrand"));
			car.setCarbuyDate(obj.optString("CarbuyDate"));
			car.setCertification(obj.optString("Certification"));
			car.setClientId(obj.optInt("ClientId"));
			car.setDriveAge(obj.optInt("DriveAge"));
			car.setDriverCode(obj.optString("DriverCode"));
			car.setDriverAge(obj.optInt("DriverAge"));
			car.setDriverAddress(obj.optString("DriverAddress"));
			car.setDriverEntryDate(obj.optString("DriverEntryDate"));
			car.setDriverId(obj.optInt("DriverId"));
			car.setDriverLicence(obj.optString("DriverLicence"));
			car.setDriverName(obj.optString("DriverName"));
			car.setDriverSex(obj.optString("DriverSex"));
			car.setDriverTNumber(obj.optString("DriverTNumber"));
			car.setDriverWorkAge(obj.optInt("DriverWorkAge"));
			car.setFuleVolume(obj.optInt("FuleVolume"));
			car.setGroupName(obj.optString("GroupName"));
			car.setIdCard(obj.optInt("IdCard"));
			car.setInsuranceCmp(obj.optString("InsuranceCmp"));
			car.setInsuranceDate(obj.optString("InsuranceDate"));
			car.setIsEnable(obj.optInt("IsEnable"));
			car.setMCarStatus(obj.optInt("MCarStatus"));
			car.setMaxConcreteCapacity(obj.optInt("MaxConcreteCapacity"));
			car.setSimCode(obj.optString("SimCode"));
			car.setTerminalKey(obj.optString("TerminalKey"));
			car.setTerminalType(obj.optString("TerminalType"));
			car.setTonnage(obj.optInt("Tonnage"));
			car.setVehicleCardNum(obj.optString("VehicleCardNum"));
			car.setGroup_id(obj.optInt("group_id"));
			car.setVin(obj.optString("Vin"));
			car.setLisenceNumber(obj.optString("LisenceNumber"));
			car.setChassisNumber(obj.optString("ChassisNumber"));
			car.setManufacBy(obj.optString("ManufacBy"));
			car.setManufacDate(obj.optString("ManufacDate"));
			car.setFunction(obj.optString("Function"));
			car.setWeight(obj.optString("Weight"));
			car.setAxle(obj.optString("Axle"));
			car.setTire(obj.optString("Tire"));
			car.setLandingGear(obj.optString("LandingGear"));
			car.setSlidingBogie(obj.optString("SlidingBogie"));
		}catch(JSONException e){
			e.printStackTrace();
		}
		return car;
	}
}
