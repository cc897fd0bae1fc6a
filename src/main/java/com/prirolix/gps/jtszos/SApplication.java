/*
 * Holds process-wide state in static fields: the server address, unit and display settings, the
 * current user and car, the alarm list, and a registry of open activities. onCreate initializes
 * maps, installs the crash handler, stores the application context and system services, opens the
 * "setInfo" preferences, then calls getDefault. getDefault loads the saved settings and turns
 * their numeric codes into resources: the car marker, the path line colour, the unit strings and
 * the locale. The order matters because getDefault reads spf and passes context to SetLanguage.
 * Only setTempUnitType and setOilUnitType write to preferences; the static setters change memory
 * only.
 */
package com.prirolix.gps.jtszos;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Fragment;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;

import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.prirolix.gps.jtszos.entity.Alarm;
import com.prirolix.gps.jtszos.entity.CarInfo;
import com.prirolix.gps.jtszos.entity.GpsDispatchTaskInfo;
import com.prirolix.gps.jtszos.entity.UserInfo;
import com.prirolix.gps.jtszos.util.SetLanguage;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class SApplication extends Application {
	
	public static final String ServiceIP ="203.0.113.10";
	public static final String ServicePort ="6090";
	public static 		String TicketNo;								//订单号
	public static SApplication instance;	
	public static	String			startTime;
	public static	String			endTime;
	public static boolean isSee=true;
	public static List<CarInfo> carList;
	public static ActivityManager activityManager;
	public static Bitmap default_ico=null;
	public static UserInfo user=null;
	public NotificationManager notifyManager;
	public static Context  context;
	public static BitmapDescriptor gBitmap;
	public static int pathLineColor;
	/**
	 * These start as literals; getDefault replaces them with the saved "ServiceIP" and "port"
	 * values, falling back to the same literals, and getIPAndPort joins them into the base URL.
	 */
	public static String IP = "203.0.113.10";
	public static String port = "6090";
	public static String oilUnit = "";
	public static String tempUnit = "";
	/**
	 * Starts empty and non-null; setRead and getUnreadAlarmCount work on whichever list
	 * setAlarmList last installed.
	 */
	public static List<Alarm> alarmList = new ArrayList<Alarm>();
	private static int  alarmCount=0;
	private static int timeDifference=0;
	public 	static  	String addOil="0";				//加油
	public 	static 	    String useOil="0";				//耗油
	public 	static 	    int oilAlarm=20;				//预警升数
	public 	static 	    int improperValue=30;			//异常阀值
	/**
	 * Both flags start at -1 but getDefault overwrites them at startup with the saved value, or 1
	 * when nothing is saved.
	 */
	public static int oilAlarmType = -1;				//油耗预警打开状态
	public static int improperType = -1;				//发动机异常打开状态
	/**
	 * Type codes stored in preferences; getDefault maps codes 1 and 2 (1 to 4 for carIconType) to
	 * resources and leaves other codes unmapped.
	 */
	public static int pathLineType = 1;//浅色和深色
	public static int carIconType  = 1;
	public static int oilUnitType = 1;
	public static int languageType = 2;
	public static int tempUnitType = 1;
	public static String currentModouleName;
	public static String currentLanguage;
	public SharedPreferences spf;
	public static ArrayList<GpsDispatchTaskInfo> checkedList = null;
	public static Class resultClass;
	public static Class getResultClass() {
		return resultClass;
	}
	public static void setResultClass(Class resultClass) {
		SApplication.resultClass = resultClass;
	}
	
	//driver
		public static CarInfo car=null;

		public static CarInfo getCar() {
			return car;
		}
		public static void setCar(CarInfo car) {
			SApplication.car = car;
		}
	@Override 
	public void onCreate()
	{
		super.onCreate();
		// Lets getInstance return the framework-created object instead of building a new one.
		instance = this;
		MapsInitializer.initialize(this.getApplicationContext());
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
		// Must be set before getDefault, which passes this context to SetLanguage.
		context = this.getApplicationContext();
		notifyManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
		activityManager = (ActivityManager) 
		getApplicationContext().getSystemService(
		Context.ACTIVITY_SERVICE);
		// Has to be opened before getDefault, setTempUnitType and setOilUnitType, which all read
		// or write spf.
		spf 			  = getSharedPreferences("setInfo", MODE_PRIVATE);
		getDefault();
	}
	
	/**
	 * Saves the code and updates tempUnitType, but tempUnit keeps its old symbol until getDefault
	 * runs again.
	 */
	public void setTempUnitType(int type){
		SharedPreferences.Editor editor = spf.edit();
		editor.putInt("tempUnitType", type);
		tempUnitType = type;
		editor.commit();
	}
	public void setOilUnitType(int type){
		SharedPreferences.Editor editor = spf.edit();
		editor.putInt("oilUnitType", type);
		editor.commit();
		oilUnitType = type;
	}
	/**
	 * Preference keys differ in case from the fields ("OilAlarm", "OilAlarmType", "ServiceIP"), so
	 * a writer must use exactly these keys. A code outside the handled values leaves the matching
	 * resource unchanged; for example, carIconType 5 leaves gBitmap as it was, which is null on
	 * first start.
	 */
	public void getDefault(){
		pathLineType   = spf.getInt("pathLineType", 1);
		carIconType    = spf.getInt("carIconType", 1);
		languageType   = spf.getInt("languageType", 2);
		tempUnitType   = spf.getInt("tempUnitType", 1);
		oilUnitType    = spf.getInt("oilUnitType", 1);
		IP             = spf.getString("ServiceIP", "203.0.113.10");
		oilAlarm       = spf.getInt("OilAlarm",20);
		port           = spf.getString("port", "6090");
		addOil         = spf.getString("addOil", "0"); 
		useOil         = spf.getString("useOil", "0"); 
		improperValue  = spf.getInt("improperValue", 30);
		improperType   = spf.getInt("improperType", 1);
		oilAlarmType   = spf.getInt("OilAlarmType", 1);
		// Example: a saved carIconType of 3 selects the r004_1 drawable as the marker for every
		// car.
		if(carIconType ==1){
		    gBitmap = BitmapDescriptorFactory.fromResource(R.drawable.r001_1);
		} else if(carIconType ==2){
		    gBitmap = BitmapDescriptorFactory.fromResource(R.drawable.r002_1);
		} else if(carIconType ==3){
		    gBitmap = BitmapDescriptorFactory.fromResource(R.drawable.r004_1);
		} else if(carIconType ==4){
		    gBitmap = BitmapDescriptorFactory.fromResource(R.drawable.r016_1);
		}
		if(pathLineType ==1){
			pathLineColor = getResources().getColor(R.color.title_bar_color);
		} else if(pathLineType ==2){
			pathLineColor = getResources().getColor(R.color.pathLine_green); 
		}
		if(oilUnitType ==1){
			oilUnit = getResources().getString(R.string.unit_l);
		} else if(oilUnitType ==2){
			oilUnit = getResources().getString(R.string.unit_g);
		}
		if(tempUnitType ==1){
			tempUnit = getResources().getString(R.string.sheshidu_fuhao);
		} else if(tempUnitType ==2){
			tempUnit = getResources().getString(R.string.huashidu_fuhao);
		}
		// Only code 1 selects simplified Chinese; any other value, including the default 2,
		// selects English.
		if(languageType ==1){
			SetLanguage.updateLange(Locale.SIMPLIFIED_CHINESE, context);
			currentLanguage = "zh_CN";
		} else{
			SetLanguage.updateLange(Locale.ENGLISH, context);
			currentLanguage = "en";
		}
	}
	/**
	 * Must run before ImageLoader.getInstance() is used elsewhere. LIFO order loads the most
	 * recently requested images first, and the reduced thread priority keeps decoding behind UI
	 * work.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		ImageLoader.getInstance().init(config);
	}
	public static String getOilUnit() {
		return oilUnit;
	}
	public static void setOilUnit(String oilUnit) {
		SApplication.oilUnit = oilUnit;
	}
	public static String getPort() {
		return port;
	}
	public static void setPort(String port) {
		SApplication.port = port;
	}
	public static String getIP() {
		return IP;
	}
	public static void setIP(String iP) {
		IP = iP;
	}
	public static int getOilAlarm() {
		return oilAlarm;
	}
	public static void setOilAlarm(int value) {
		oilAlarm = value;
	}
	public static int getImproperValue() {
		return improperValue;
	}
	public static void setImproperValue(int value) {
		improperValue = value;
	}
	public static String getAddOil() {
		return addOil;
	}
	public static String getUseOil() {
		return useOil;
	}
	public static UserInfo getUserInfo() {
		return user;
	}
	public static void setUser(UserInfo user) {
		SApplication.user = user;
	}
	/**
	 * Returns the instance set in onCreate. If called before that, it creates a bare SApplication
	 * whose onCreate never ran, so spf and notifyManager are null on it.
	 */
	public static SApplication getInstance()
	{
		if (instance == null) instance = new SApplication();
		return instance;
	}
	public NotificationManager getNotifyManager() {
		return notifyManager;
	}
	public void setNotifyManager(NotificationManager notifyManager) {
		this.notifyManager = notifyManager;
	}
	private int codeSeconds = 0;
	public int getCodeSeconds() {
		return codeSeconds;
	}
	public void setCodeSeconds(int codeSeconds) {
		this.codeSeconds = codeSeconds;
	}
	/**
	 * Filled by addActivity; exit finishes every entry and getActivityByName searches it in
	 * insertion order.
	 */
	public ArrayList<Activity>    allActivity = new ArrayList<Activity>();
	public ArrayList<Fragment>    allFragment = new ArrayList<Fragment>();

	@Override
	public void onLowMemory() {
	}
	
	public void addActivity(Activity activity)
	{
		allActivity.add(activity);
	}
	public ArrayList<Activity> getAllActivity() {
		return allActivity;
	}
	public void setAllActivity(ArrayList<Activity> allActivity) {
		this.allActivity = allActivity;
	}
	public ArrayList<Fragment> getAllFragment() {
		return allFragment;
	}
	public void setAllFragment(ArrayList<Fragment> allFragment) {
		this.allFragment = allFragment;
	}
	public boolean isActive = true;
	public boolean isActive() {
		return isActive;
	}
	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}
	public static List<Alarm> getAlarmList() {
		return alarmList;
	}
	public static void setAlarmList(List<Alarm> alarmList) {
		SApplication.alarmList = alarmList;
	}
	/**
	 * position must be a valid index into alarmList, otherwise get throws
	 * IndexOutOfBoundsException.
	 */
	public static void setRead(int position){
		alarmList.get(position).setRead(true);
	}
	public static int getUnreadAlarmCount(){
		// Recounted from zero on every call. Example: three alarms with one marked read gives 2.
		alarmCount=0;
		for(Alarm alarm : alarmList){
			if(!alarm.isRead()){
				alarmCount++;
			}
		}
		return alarmCount;
	}
	public static  int getTimeDifference() {
		// Raw offset only, with daylight saving ignored. Example: a UTC+8 zone gives 28800000 ms /
		// 1000 = 28800 seconds.
		timeDifference = TimeZone.getDefault().getRawOffset() / 1000;
		return timeDifference;
	}
	/**
	 * 根据类名取得 activity
	 * @param className
	 */
	public Activity getActivityByName(String className)
	{
		// Matches by substring of the fully qualified class name and returns the first registered
		// hit, so "Main" also matches a class such as MainSettingsActivity if it was added first;
		// returns null when nothing matches.
		for (Iterator<Activity> iterator = allActivity.iterator(); iterator.hasNext();) 
		{
			Activity ac = iterator.next();
			if (ac.getClass().getName().indexOf(className)>=0)
			{
				return ac;
			}
		}
		return null;
	}
	public void exit()
	{
		for (Iterator<Activity> iterator = allActivity.iterator(); iterator.hasNext();) {
			Activity ac = iterator.next();
			ac.finish();
		}
		// Finishing the activities first lets each run its finish path before the process is
		// terminated.
		System.exit(0);
	}

	/**
	 * 判断SdCard的状态
	 */
	public boolean existSDcard(){
		// True only for MEDIA_MOUNTED; a read-only mount or any other state returns false.
		if (android.os.Environment.MEDIA_MOUNTED.equals( android.os.Environment.getExternalStorageState()))
		{
			return true;
		}else{
			return false;
		}
	}
	/** 
	 * 获取DataDirectory的容量大小 
	 */  
	@SuppressWarnings("unused")
	private long getDataDirectorySize(){  
	     // Total capacity in bytes is block size times block count. Example: 4096-byte blocks ×
	     // 1,000,000 blocks = 4,096,000,000, which is why both values are held as long.
	     long blockSize = 0;  
	     long totalBlocks = 0;  
	     File file = Environment.getDataDirectory();  
	     if(file == null){ 
	      return 0;  
	     } 
	     String strDataDirectoryPath  = file.getPath();  
	     StatFs localStatFs = new StatFs(strDataDirectoryPath);  
	     blockSize = localStatFs.getBlockSize();  
	     totalBlocks = localStatFs.getBlockCount();
	    return blockSize * totalBlocks;  
	}  
	
	/**
	 * 得到ip地址和端口
	 */
	public static String getIPAndPort(){
		String s = "http://" + getIP() + ":" + getPort();
		return s;
	}
}
