/*
 * Represents one dispatch order: the client, task, customer and site it serves, the factory, car
 * and driver assigned, product grade, amounts and construction method, and a series of int time
 * points and mileage readings around leaving the factory, reaching and leaving the site and
 * unloading. It is a passive serializable bean; the 34-argument constructor or the setters fill it
 * and the getters hand values back unchanged. All fields are declared after the methods, at the
 * bottom of the class.
 */
package com.prirolix.gps.jtszos.entity;

import java.io.Serializable;

//派车单
public class Schedule implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * finishDate is the only field the constructor does not take, so it stays 0 until
	 * setFinishDate is called.
	 */
	public int getFinishDate() {
		return finishDate;
	}

	public void setFinishDate(int finishDate) {
		this.finishDate = finishDate;
	}

	public Schedule() {
		super();
	}
	/**
	 * Parameters follow the field declaration order, leaving out only finishDate. With 34
	 * arguments, most of them int, a swap between same-typed neighbors such as outSiteMileage and
	 * inSiteMileage compiles and stores the wrong data without any error.
	 */
	public Schedule(int clientId, int scheduleId, Factory factory,
			String scheduleCode, Task task, Customer customer, Site site,
			CarInfo car, Driver driver, String engineeringParts,
			String strengthGrade, double amount, double amountIssued,
			String constructionMethod, String residueAmount, String theAmount,
			int line, int isFinish, int outDate, int outFactoryDate, int inDate,
			int inSite, int dischargeDate, int outSiteDate, int inMileage,
			int outMileage, int startUnloadDate, int endUnloadDate,
			int outSiteMileage, int inSiteMileage, int startUnloadMileage,
			int endUnloadMileage, int sendCount, String prodNo) {
		super();
		this.clientId = clientId;
		this.scheduleId = scheduleId;
		this.factory = factory;
		this.scheduleCode = scheduleCode;
		// The Task, like the other object arguments, is stored by reference, not copied, so a Task
		// changed elsewhere is seen through this schedule as well.
		this.task = task;
		this.customer = customer;
		this.site = site;
		this.car = car;
		this.driver = driver;
		// Schedule and its Task each keep their own strengthGrade, amount, amountIssued,
		// constructionMethod, factory, customer and site; nothing here keeps the two copies in
		// step.
		this.engineeringParts = engineeringParts;
		this.strengthGrade = strengthGrade;
		this.amount = amount;
		this.amountIssued = amountIssued;
		this.constructionMethod = constructionMethod;
		// residueAmount and theAmount are Strings while amount and amountIssued are double, so
		// arithmetic across them needs parsing first.
		this.residueAmount = residueAmount;
		this.theAmount = theAmount;
		// line is an int here but a String in Task, so copying it between the two needs an
		// explicit conversion.
		this.line = line;
		// An int flag rather than a boolean; this class attaches no meaning to its values.
		this.isFinish = isFinish;
		this.outDate = outDate;
		this.outFactoryDate = outFactoryDate;
		this.inDate = inDate;
		this.inSite = inSite;
		this.dischargeDate = dischargeDate;
		this.outSiteDate = outSiteDate;
		this.inMileage = inMileage;
		this.outMileage = outMileage;
		this.startUnloadDate = startUnloadDate;
		this.endUnloadDate = endUnloadDate;
		this.outSiteMileage = outSiteMileage;
		this.inSiteMileage = inSiteMileage;
		this.startUnloadMileage = startUnloadMileage;
		this.endUnloadMileage = endUnloadMileage;
		this.sendCount = sendCount;
		this.prodNo = prodNo;
	}
	public int getClientId() {
		return clientId;
	}
	public void setClientId(int clientId) {
		this.clientId = clientId;
	}
	public int getScheduleId() {
		return scheduleId;
	}
	public void setScheduleId(int scheduleId) {
		this.scheduleId = scheduleId;
	}
	public Factory getFactory() {
		return factory;
	}
	public void setFactory(Factory factory) {
		this.factory = factory;
	}
	public String getScheduleCode() {
		return scheduleCode;
	}
	public void setScheduleCode(String scheduleCode) {
		this.scheduleCode = scheduleCode;
	}
	public Task getTask() {
		return task;
	}
	public void setTask(Task task) {
		this.task = task;
	}
	public Customer getCustomer() {
		return customer;
	}
	public void setCustomer(Customer customer) {
		this.customer = customer;
	}
	public Site getSite() {
		return site;
	}
	public void setSite(Site site) {
		this.site = site;
	}
	public CarInfo getCar() {
		return car;
	}
	public void setCar(CarInfo car) {
		this.car = car;
	}
	public Driver getDriver() {
		return driver;
	}
	public void setDriver(Driver driver) {
		this.driver = driver;
	}
	public String getEngineeringParts() {
		return engineeringParts;
	}
	public void setEngineeringParts(String engineeringParts) {
		this.engineeringParts = engineeringParts;
	}
	public String getStrengthGrade() {
		return strengthGrade;
	}
	public void setStrengthGrade(String strengthGrade) {
		this.strengthGrade = strengthGrade;
	}
	public double getAmount() {
		return amount;
	}
	public void setAmount(double amount) {
		this.amount = amount;
	}
	public double getAmountIssued() {
		return amountIssued;
	}
	public void setAmountIssued(double amountIssued) {
		this.amountIssued = amountIssued;
	}
	public String getConstructionMethod() {
		return constructionMethod;
	}
	public void setConstructionMethod(String constructionMethod) {
		this.constructionMethod = constructionMethod;
	}
	public String getResidueAmount() {
		return residueAmount;
	}
	public void setResidueAmount(String residueAmount) {
		this.residueAmount = residueAmount;
	}
	public String getTheAmount() {
		return theAmount;
	}
	public void setTheAmount(String theAmount) {
		this.theAmount = theAmount;
	}
	public int getLine() {
		return line;
	}
	public void setLine(int line) {
		this.line = line;
	}
	public int getIsFinish() {
		return isFinish;
	}
	public void setIsFinish(int isFinish) {
		this.isFinish = isFinish;
	}
	public int getOutDate() {
		return outDate;
	}
	public void setOutDate(int outDate) {
		this.outDate = outDate;
	}
	public int getOutFactoryDate() {
		return outFactoryDate;
	}
	public void setOutFactoryDate(int outFactoryDate) {
		this.outFactoryDate = outFactoryDate;
	}
	public int getInDate() {
		return inDate;
	}
	public void setInDate(int inDate) {
		this.inDate = inDate;
	}
	public int getInSite() {
		return inSite;
	}
	public void setInSite(int inSite) {
		this.inSite = inSite;
	}
	public int getDischargeDate() {
		return dischargeDate;
	}
	public void setDischargeDate(int dischargeDate) {
		this.dischargeDate = dischargeDate;
	}
	public int getOutSiteDate() {
		return outSiteDate;
	}
	public void setOutSiteDate(int outSiteDate) {
		this.outSiteDate = outSiteDate;
	}
	public int getInMileage() {
		return inMileage;
	}
	public void setInMileage(int inMileage) {
		this.inMileage = inMileage;
	}
	public int getOutMileage() {
		return outMileage;
	}
	public void setOutMileage(int outMileage) {
		this.outMileage = outMileage;
	}
	public int getStartUnloadDate() {
		return startUnloadDate;
	}
	public void setStartUnloadDate(int startUnloadDate) {
		this.startUnloadDate = startUnloadDate;
	}
	public int getEndUnloadDate() {
		return endUnloadDate;
	}
	public void setEndUnloadDate(int endUnloadDate) {
		this.endUnloadDate = endUnloadDate;
	}
	public int getOutSiteMileage() {
		return outSiteMileage;
	}
	public void setOutSiteMileage(int outSiteMileage) {
		this.outSiteMileage = outSiteMileage;
	}
	public int getInSiteMileage() {
		return inSiteMileage;
	}
	public void setInSiteMileage(int inSiteMileage) {
		this.inSiteMileage = inSiteMileage;
	}
	public int getStartUnloadMileage() {
		return startUnloadMileage;
	}
	public void setStartUnloadMileage(int startUnloadMileage) {
		this.startUnloadMileage = startUnloadMileage;
	}
	public int getEndUnloadMileage() {
		return endUnloadMileage;
	}
	public void setEndUnloadMileage(int endUnloadMileage) {
		this.endUnloadMileage = endUnloadMileage;
	}
	public int getSendCount() {
		return sendCount;
	}
	public void setSendCount(int sendCount) {
		this.sendCount = sendCount;
	}
	public String getProdNo() {
		return prodNo;
	}
	public void setProdNo(String prodNo) {
		this.prodNo = prodNo;
	}
	
	private int clientId;
	private int scheduleId;
	/**
	 * Serializing a Schedule also writes the Factory, Task, Customer, Site, CarInfo and Driver it
	 * references, and Java serialization throws NotSerializableException if any non-null one is
	 * not Serializable.
	 */
	private Factory factory;
	private String scheduleCode;
	private Task task;
	private Customer customer;
	private Site site;
	private CarInfo car;
	private Driver driver;
	private String engineeringParts;
	private String strengthGrade;
	private double amount;
	private double amountIssued;
	private String constructionMethod;
	private String residueAmount;
	private String theAmount;
	private int line;
	private int isFinish;
	/**
	 * Every time point here is a plain int; the class imposes no ordering among them, so values
	 * set out of sequence are stored as given.
	 */
	private int outDate;
	private int outFactoryDate;
	private int inDate;
	private int inSite;
	private int dischargeDate;
	private int outSiteDate;
	private int inMileage;
	private int outMileage;
	private int startUnloadDate;      //开始卸货
	private int endUnloadDate;        //结束卸货
	private int outSiteMileage;
	private int inSiteMileage;
	private int startUnloadMileage;
	private int endUnloadMileage;
	private int sendCount;
	private String prodNo;
	/**
	 * Declared last and written only by setFinishDate, never by the constructor.
	 */
	private int finishDate;
}
