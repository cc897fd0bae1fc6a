/*
 * Holds one contract record, including links to a Customer and a Site, as a serializable bean. It
 * can be built empty and filled through setters, or filled at once through the all-fields
 * constructor. Accessors read and write fields directly with no checks, and dates and times are
 * kept as unparsed strings.
 */
package com.prirolix.gps.jtszos.entity;

import java.io.Serializable;

public class Contract implements Serializable{

	/**
	 * Fixed at 1 so that compatible member changes still let older serialized contracts be read.
	 */
	private static final long serialVersionUID = 1L;
	private int clientId;
	private int contractId;
	private String contractCode;
	/**
	 * totalMoney, totalAmount and totalAmountIssued are independent doubles, and nothing here
	 * relates the three to each other.
	 */
	private double totalMoney;//合同金额
	private int contractType;
	private String deliveryTime;
	private String finsihTime;
	private String signingTime;
	/**
	 * customer and site hold the references passed in, not copies, so edits made through another
	 * holder show here; serializing a Contract also serializes these objects, so they must be
	 * serializable when non-null.
	 */
	private Customer customer;
	private String representative;
	private String lawPerson;
	private Site site;
	private double totalAmount;//合同方量
	private double totalAmountIssued;
	private String contacts;
	private String sales;
	/**
	 * paymentType, contractType, checkState and actived are int codes with no meaning fixed in
	 * this class, and any int is stored.
	 */
	private int paymentType;
	private String telephone;
	private int checkState;
	private int actived;
	/**
	 * checkDate, unCheckDate, updateTime, enteyTime and the other time fields are plain strings
	 * whose format is whatever the caller supplies.
	 */
	private String checkDate;
	private String checkPerson;
	private String unCheckDate;
	private String updateTime;
	private String entryPerson;
	private String enteyTime;
	private String updatePerson;
	
	/**
	 * Leaves every int and double at 0 and every reference null, for code that creates the object
	 * first and fills it through setters.
	 */
	public Contract(){}
	
	/**
	 * Parameters map one-to-one onto fields in declaration order. Many neighbouring parameters
	 * share a type (runs of String, int and double), so swapping two of them still compiles and
	 * silently stores values in the wrong fields. A new field must be added here too, or it stays
	 * at its default when this constructor is used.
	 */
	public Contract(int clientId,int contractId,String contractCode,double totalMoney,int contractType,
			String deliveryTime ,String finsihTime , String signingTime ,Customer customer,String representative,
			String lawPerson ,Site site ,double totalAmount ,double totalAmountIssued,String contacts,String sales,
			int paymentType,String telephone,int checkState,int actived,String checkDate,String checkPerson,
			String unCheckDate,String updateTime,String entryPerson,String enteyTime,String updatePerson){
		this.clientId=clientId ;
		this.contractId=contractId;
		this.contractCode=contractCode;
		this.totalMoney=totalMoney;
		this.contractType=contractType;
		this.deliveryTime=deliveryTime ;
		this.finsihTime=finsihTime ;
		this.signingTime=signingTime ;
		this.customer=customer ;
		this.representative=representative ;
		this.lawPerson=lawPerson ;
		this.site=site;
		this.totalAmount=totalAmount ;
		this.totalAmountIssued=totalAmountIssued ;
		this.contacts=contacts ;
		this.sales=sales;
		this.paymentType=paymentType ;
		this.telephone=telephone ;
		this.checkState=checkState ;
		this.actived=actived ;
		this.checkDate=checkDate ;
		this.checkPerson=checkPerson ;
		this.unCheckDate=unCheckDate ;
		this.updateTime=updateTime ;
		this.entryPerson=entryPerson;
		this.enteyTime=enteyTime;
		this.updatePerson=updatePerson;
	}
	
	
	/**
	 * Accessors follow getX/setX on field x, the naming bean-based mappers use to find properties,
	 * so getFinsihTime and getEnteyTime expose those exact spellings as property names.
	 */
	public int getClientId() {
		return clientId;
	}
	public void setClientId(int clientId) {
		this.clientId = clientId;
	}
	public int getContractId() {
		return contractId;
	}
	public void setContractId(int contractId) {
		this.contractId = contractId;
	}
	public String getContractCode() {
		return contractCode;
	}
	public void setContractCode(String contractCode) {
		this.contractCode = contractCode;
	}
	public double getTotalMoney() {
		return totalMoney;
	}
	public void setTotalMoney(double totalMoney) {
		this.totalMoney = totalMoney;
	}
	public int getContractType() {
		return contractType;
	}
	public void setContractType(int contractType) {
		this.contractType = contractType;
	}
	public String getDeliveryTime() {
		return deliveryTime;
	}
	public void setDeliveryTime(String deliveryTime) {
		this.deliveryTime = deliveryTime;
	}
	public String getFinsihTime() {
		return finsihTime;
	}
	public void setFinsihTime(String finsihTime) {
		this.finsihTime = finsihTime;
	}
	public String getSigningTime() {
		return signingTime;
	}
	public void setSigningTime(String signingTime) {
		this.signingTime = signingTime;
	}
	public Customer getCustomer() {
		return customer;
	}
	public void setCustomer(Customer customer) {
		this.customer = customer;
	}
	public String getRepresentative() {
		return representative;
	}
	public void setRepresentative(String representative) {
		this.representative = representative;
	}
	public String getLawPerson() {
		return lawPerson;
	}
	public void setLawPerson(String lawPerson) {
		this.lawPerson = lawPerson;
	}
	public Site getSite() {
		return site;
	}
	public void setSite(Site site) {
		this.site = site;
	}
	public double getTotalAmount() {
		return totalAmount;
	}
	public void setTotalAmount(double totalAmount) {
		this.totalAmount = totalAmount;
	}
	public double getTotalAmountIssued() {
		return totalAmountIssued;
	}
	public void setTotalAmountIssued(double totalAmountIssued) {
		this.totalAmountIssued = totalAmountIssued;
	}
	public String getContacts() {
		return contacts;
	}
	public void setContacts(String contacts) {
		this.contacts = contacts;
	}
	public String getSales() {
		return sales;
	}
	public void setSales(String sales) {
		this.sales = sales;
	}
	public int getPaymentType() {
		return paymentType;
	}
	public void setPaymentType(int paymentType) {
		this.paymentType = paymentType;
	}
	public String getTelephone() {
		return telephone;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	public int getCheckState() {
		return checkState;
	}
	public void setCheckState(int checkState) {
		this.checkState = checkState;
	}
	public int getActived() {
		return actived;
	}
	public void setActived(int actived) {
		this.actived = actived;
	}
	public String getCheckDate() {
		return checkDate;
	}
	public void setCheckDate(String checkDate) {
		this.checkDate = checkDate;
	}
	public String getCheckPerson() {
		return checkPerson;
	}
	public void setCheckPerson(String checkPerson) {
		this.checkPerson = checkPerson;
	}
	public String getUnCheckDate() {
		return unCheckDate;
	}
	public void setUnCheckDate(String unCheckDate) {
		this.unCheckDate = unCheckDate;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	public String getEntryPerson() {
		return entryPerson;
	}
	public void setEntryPerson(String entryPerson) {
		this.entryPerson = entryPerson;
	}
	public String getEnteyTime() {
		return enteyTime;
	}
	public void setEnteyTime(String enteyTime) {
		this.enteyTime = enteyTime;
	}
	public String getUpdatePerson() {
		return updatePerson;
	}
	public void setUpdatePerson(String updatePerson) {
		this.updatePerson = updatePerson;
	}

}
