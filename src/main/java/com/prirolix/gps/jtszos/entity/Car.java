/*
 * Plain serializable record of one vehicle with its terminal, driver, ownership, insurance and
 * load attributes. It holds no logic: each accessor stores or returns its field unchanged, and
 * with no explicit constructor every String starts null and every number starts 0. Several fields
 * overlap in meaning yet stay independent: two terminal keys, three plate-style numbers, three
 * driver age counters and two fuel values. Writing one of them never updates another, so callers
 * must set and read the same one.
 */
package com.prirolix.gps.jtszos.entity;

import java.io.Serializable;

/**
 * 车辆实体类
 */
public class Car implements Serializable {

	/**
	 * Fixed at 1L. Java serialization matches fields by name and type, so a renamed field reads
	 * back as null or 0 from earlier serialized forms instead of failing.
	 */
	private static final long serialVersionUID = 1L;
	private String Vin; // Vin码
	/**
	 * LisenceNumber, BrandNo and Carbrand each hold a plate-style number on their own; setting one
	 * leaves the other two unchanged.
	 */
	private String LisenceNumber; //（车牌号）车辆牌照号码
	private String ChassisNumber;//  （车架号）底盘厂家号码
	/**
	 * Separate from terminal_key below: getTerminalKey and getTerminal_key read different fields,
	 * so a value set through one accessor is not seen through the other.
	 */
	private String TerminalKey;
	
	private String CarCode;// （车辆编号）唯一的车辆编号（静态）
	private String CarType;//（车类）类型，例如：工程车、拖头等
	private String SimCode;// 终端SIM卡号
	private String TerminalType;//终端型号
	private String CarName; //客户给车的命名
	private String OfficePhone;//司机办公电话
	private String MobilePhone;//司机手机号码
	private String Remark;//备注	
	private String Company;//所属公司
	private String Department;//所属部门
	private String CarOwner;//车主
	private String Driver;//（司机）当前司机
	private String DrivingNo;// （驾车证号）司机的驾车证号

	private String BrandNo;// （牌照号）车辆牌照号
	private String GeneratorNO;// （发动机号）

	private String terminal_key;
	private String InstallTime;
	private String Installer;
	/**
	 * Kept as a String, while FuleVolume further down is a double; no conversion links the two.
	 */
	private String FuelSize;//油的量

	/**
	 * Stored as a String rather than a boolean, so callers must compare its text to decide.
	 */
	private String IsOilDevice; // 是否油量设备
	/**
	 * Any int is accepted by setType; nothing restricts it to the 0 and 1 values described.
	 */
	private int type; // 信号类型 0是单键 1是三键
	private int ClientId;
	/**
	 * DriveAge, DriverAge and DriverWorkAge are three independent ints; each defaults to 0, which
	 * cannot be told apart from an explicitly set 0.
	 */
	private int DriveAge;
	private String DriverCode;
	private String DriverEntryDate;
	private int DriverId;
	private String DriverLicence;
	private String DriverName;
	private int DriverAge;
	private String DriverAddress;// 司机家庭住址
	private String DriverSex;
	private String DriverTNumber;
	private int DriverWorkAge;
	private double FuleVolume;
	private int group_id;// 车组
	private String GroupName;// 车组名称
	/**
	 * An int, so values above 2147483647 cannot be held and leading zeros are lost.
	 */
	private int IdCard;
	private String InsuranceCmp;
	private String InsuranceDate;
	private int IsEnable;
	private int MCarStatus;
	private int MaxConcreteCapacity;
	private int Tonnage;
	private String VehicleCardNum;

	private int CarStatus;// 车辆状态
	private String CarbuyDate;// 车辆购买日期
	private String Carbrand;// 车牌号
	/**
	 * Certification, like Weight, Axle and LandingGear below, holds a numeric quantity as a
	 * String, so callers must parse it and handle text that is not a number.
	 */
	private String Certification;// 系数
	
	private String CarOwnerId;
	private String ManufacDate; //厂牌出厂日期
	private String ManufacBy;//厂牌出厂标识
	
	/**
	 * B, G and R are plain ints defaulting to 0, with no range check in their setters.
	 */
	private int B;
	private int G;
	private int R;
	private int CarID;
	
	private String Function;//	函数	
	private String Weight;// 重量系数	
	private String Axle; //桥数
	private String Tire;// 轮胎类型	
	private String LandingGear;//支腿重量系数
	private String SlidingBogie;//滑动架	
	
	/**
	 * The matching setter, setDriverName, appears further down rather than beside this getter.
	 */
	public String getDriverName() {
		return DriverName;
	}

	public String getFuelSize() {
		return FuelSize;
	}

	public void setFuelSize(String fuelSize) {
		FuelSize = fuelSize;
	}

	public String getMobilePhone() {
		return MobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		MobilePhone = mobilePhone;
	}

	public String getOfficePhone() {
		return OfficePhone;
	}

	public void setOfficePhone(String officePhone) {
		OfficePhone = officePhone;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	public String getCompany() {
		return Company;
	}

	public void setCompany(String company) {
		Company = company;
	}

	public String getDepartment() {
		return Department;
	}

	public void setDepartment(String department) {
		Department = department;
	}

	public String getCarOwner() {
		return CarOwner;
	}

	public void setCarOwner(String carOwner) {
		CarOwner = carOwner;
	}

	public String getDriver() {
		return Driver;
	}

	public void setDriver(String driver) {
		Driver = driver;
	}

	public String getDrivingNo() {
		return DrivingNo;
	}

	public void setDrivingNo(String drivingNo) {
		DrivingNo = drivingNo;
	}

	public String getBrandNo() {
		return BrandNo;
	}

	public void setBrandNo(String brandNo) {
		BrandNo = brandNo;
	}

	public String getGeneratorNO() {
		return GeneratorNO;
	}

	public void setGeneratorNO(String generatorNO) {
		GeneratorNO = generatorNO;
	}

	public String getTerminal_key() {
		return terminal_key;
	}

	public void setTerminal_key(String terminal_key) {
		this.terminal_key = terminal_key;
	}

	public String getInstallTime() {
		return InstallTime;
	}

	public void setInstallTime(String installTime) {
		InstallTime = installTime;
	}

	public String getInstaller() {
		return Installer;
	}

	public void setInstaller(String installer) {
		Installer = installer;
	}

	public String getIsOilDevice() {
		return IsOilDevice;
	}

	public void setIsOilDevice(String isOilDevice) {
		IsOilDevice = isOilDevice;
	}

	/**
	 * Static, so it is not an instance property; it always returns the fixed constant 1L.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public void setDriverName(String driverName) {
		DriverName = driverName;
	}

	public int getDriverAge() {
		return DriverAge;
	}

	public void setDriverAge(int driverAge) {
		DriverAge = driverAge;
	}

	public String getDriverAddress() {
		return DriverAddress;
	}

	public void setDriverAddress(String driverAddress) {
		DriverAddress = driverAddress;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getCarCode() {
		return CarCode;
	}

	public void setCarCode(String carCode) {
		CarCode = carCode;
	}

	public String getCarType() {
		// Returns the type text as stored; it is unrelated to the int type field read by getType.
		return CarType;
	}

	public void setCarType(String carType) {
		CarType = carType;
	}


	public String getCarOwnerId() {
		return CarOwnerId;
	}

	public void setCarOwnerId(String carOwnerId) {
		CarOwnerId = carOwnerId;
	}

	public int getCarStatus() {
		return CarStatus;
	}

	public void setCarStatus(int carStatus) {
		CarStatus = carStatus;
	}

	public String getCarbuyDate() {
		return CarbuyDate;
	}

	public void setCarbuyDate(String carbuyDate) {
		CarbuyDate = carbuyDate;
	}

	public String getCarbrand() {
		return Carbrand;
	}

	public void setCarbrand(String carbrand) {
		Carbrand = carbrand;
	}

	public String getCertification() {
		return Certification;
	}

	public void setCertification(String certification) {
		Certification = certification;
	}

	public int getClientId() {
		return ClientId;
	}

	public void setClientId(int clientId) {
		ClientId = clientId;
	}

	/**
	 * Reads DriveAge, not DriverAge; the two getters have similar names but read different fields.
	 */
	public int getDriveAge() {
		return DriveAge;
	}

	public void setDriveAge(int driveAge) {
		DriveAge = driveAge;
	}

	public String getDriverCode() {
		return DriverCode;
	}

	public void setDriverCode(String driverCode) {
		DriverCode = driverCode;
	}

	public String getDriverEntryDate() {
		return DriverEntryDate;
	}

	public void setDriverEntryDate(String driverEntryDate) {
		DriverEntryDate = driverEntryDate;
	}

	public int getDriverId() {
		return DriverId;
	}

	public void setDriverId(int driverId) {
		DriverId = driverId;
	}

	public String getDriverLicence() {
		return DriverLicence;
	}

	public void setDriverLicence(String driverLicence) {
		DriverLicence = driverLicence;
	}

	public String getDriverSex() {
		return DriverSex;
	}

	public void setDriverSex(String driverSex) {
		DriverSex = driverSex;
	}

	public String getDriverTNumber() {
		return DriverTNumber;
	}

	public void setDriverTNumber(String driverTNumber) {
		DriverTNumber = driverTNumber;
	}

	public int getDriverWorkAge() {
		return DriverWorkAge;
	}

	public void setDriverWorkAge(int driverWorkAge) {
		DriverWorkAge = driverWorkAge;
	}

	/**
	 * A double defaulting to 0.0; FuelSize is never derived from it.
	 */
	public double getFuleVolume() {
		return FuleVolume;
	}

	public void setFuleVolume(double fuleVolume) {
		FuleVolume = fuleVolume;
	}

	/**
	 * GroupName is set separately from group_id; changing the id does not update the name.
	 */
	public String getGroupName() {
		return GroupName;
	}

	public void setGroupName(String groupName) {
		GroupName = groupName;
	}

	public int getIdCard() {
		return IdCard;
	}

	public void setIdCard(int idCard) {
		IdCard = idCard;
	}

	public String getInsuranceCmp() {
		return InsuranceCmp;
	}

	public void setInsuranceCmp(String insuranceCmp) {
		InsuranceCmp = insuranceCmp;
	}

	public String getInsuranceDate() {
		return InsuranceDate;
	}

	public void setInsuranceDate(String insuranceDate) {
		InsuranceDate = insuranceDate;
	}

	public int getIsEnable() {
		return IsEnable;
	}

	public void setIsEnable(int isEnable) {
		IsEnable = isEnable;
	}

	public int getMCarStatus() {
		return MCarStatus;
	}

	public void setMCarStatus(int mCarStatus) {
		MCarStatus = mCarStatus;
	}

	public int getMaxConcreteCapacity() {
		return MaxConcreteCapacity;
	}

	public void setMaxConcreteCapacity(int maxConcreteCapacity) {
		MaxConcreteCapacity = maxConcreteCapacity;
	}

	public int getTonnage() {
		return Tonnage;
	}

	public void setTonnage(int tonnage) {
		Tonnage = tonnage;
	}

	public String getVehicleCardNum() {
		return VehicleCardNum;
	}

	public void setVehicleCardNum(String vehicleCardNum) {
		VehicleCardNum = vehicleCardNum;
	}

	/**
	 * Defaults to 0 when never set, so 0 cannot be told apart from an explicit group id of 0.
	 */
	public int getGroup_id() {
		return group_id;
	}

	public void setGroup_id(int group_id) {
		this.group_id = group_id;
	}

	public String getCarName() {
		return CarName;
	}

	public void setCarName(String carName) {
		CarName = carName;
	}

	/**
	 * CarID is an int kept apart from the String CarCode and from ClientId; none is derived from
	 * another.
	 */
	public int getCarID() {
		return CarID;
	}

	public void setCarID(int carID) {
		CarID = carID;
	}

	public int getR() {
		return R;
	}

	public void setR(int r) {
		R = r;
	}

	public int getG() {
		return G;
	}

	public void setG(int g) {
		G = g;
	}

	public int getB() {
		return B;
	}

	public void setB(int b) {
		B = b;
	}

	public String getTerminalKey() {
		return TerminalKey;
	}

	public void setTerminalKey(String terminalKey) {
		TerminalKey = terminalKey;
	}

	/** 终端SIM卡号     */
	public String getSimCode() {
		return SimCode;
	}

	public void setSimCode(String simCode) {
		SimCode = simCode;
	}

	/** 终端型号     */
	public String getTerminalType() {
		return TerminalType;
	}

	public void setTerminalType(String terminalType) {
		TerminalType = terminalType;
	}

	/** Vin码     */
	public String getVin() {
		return Vin;
	}

	public void setVin(String vin) {
		Vin = vin;
	}

	/** 车辆牌照号码     */
	public String getLisenceNumber() {
		return LisenceNumber;
	}

	public void setLisenceNumber(String lisenceNumber) {
		LisenceNumber = lisenceNumber;
	}

	/** （车架号）底盘厂家号码      */
	public String getChassisNumber() {
		return ChassisNumber;
	}

	public void setChassisNumber(String chassisNumber) {
		ChassisNumber = chassisNumber;
	}

	/** 厂牌出厂标识     */
	public String getManufacBy() {
		return ManufacBy;
	}

	public void setManufacBy(String manufacBy) {
		ManufacBy = manufacBy;
	}

	/**厂牌出厂日期     */
	public String getManufacDate() {
		return ManufacDate;
	}

	public void setManufacDate(String manufacDate) {
		ManufacDate = manufacDate;
	}

	/**函数	   */
	public String getFunction() {
		return Function;
	}

	public void setFunction(String function) {
		Function = function;
	}

	/**	重量系数     */
	public String getWeight() {
		return Weight;
	}

	public void setWeight(String weight) {
		Weight = weight;
	}

	/**	桥数     */
	public String getAxle() {
		// Although it holds a count, Axle is a String, so arithmetic requires parsing first.
		return Axle;
	}

	public void setAxle(String axle) {
		Axle = axle;
	}

	/**	轮胎类型     */
	public String getTire() {
		return Tire;
	}

	public void setTire(String tire) {
		Tire = tire;
	}

	/**	支腿重量系数     */
	public String getLandingGear() {
		return LandingGear;
	}

	public void setLandingGear(String landingGear) {
		LandingGear = landingGear;
	}

	/**	滑动架     */
	public String getSlidingBogie() {
		return SlidingBogie;
	}

	public void setSlidingBogie(String slidingBogie) {
		SlidingBogie = slidingBogie;
	}

}
