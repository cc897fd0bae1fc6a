/*
 * Represents one production task: client and task ids, the factory, customer, site and contract it
 * belongs to, the strength grade, a collapse value, the ordered and issued amounts, construction
 * method, proportion code, production time, line and work state. It is a serializable bean with a
 * no-argument constructor and a 15-argument one; getters return fields unchanged, and the fields
 * are declared after the methods. A no-argument instance holds zeros in its numeric fields and
 * null in its object and String fields.
 */
package com.prirolix.gps.jtszos.entity;

import java.io.Serializable;

//任务单
public class Task implements Serializable {
	private static final long serialVersionUID = 1L;

	public Task() {
		super();
	}
	
	/**
	 * Parameters follow the field declaration order. The Factory, Customer, Site and Contract
	 * objects are kept by reference, not copied, so later changes to them show through this task;
	 * serializing a Task also writes them and fails if a non-null one is not Serializable.
	 */
	public Task(int clientId, int taskId, Factory factory, Customer customer,
			Site site, Contract contract, String strengthGrade, String collapse,
			double amount, double amountIssued, String constructionMethod,
			String proportionCode, int productionTime, String line,
			String workState) {
		super();
		this.clientId = clientId;
		this.taskId = taskId;
		this.factory = factory;
		this.customer = customer;
		this.site = site;
		this.contract = contract;
		this.strengthGrade = strengthGrade;
		this.collapse = collapse;
		// amount and amountIssued are independent doubles stored as given; nothing here derives
		// one from the other or checks how they relate.
		this.amount = amount;
		this.amountIssued = amountIssued;
		this.constructionMethod = constructionMethod;
		this.proportionCode = proportionCode;
		this.productionTime = productionTime;
		this.line = line;
		this.workState = workState;
	}
	public int getClientId() {
		return clientId;
	}
	public void setClientId(int clientId) {
		this.clientId = clientId;
	}
	public int getTaskId() {
		return taskId;
	}
	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}
	public Factory getFactory() {
		return factory;
	}
	public void setFactory(Factory factory) {
		this.factory = factory;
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
	public Contract getContract() {
		return contract;
	}
	public void setContract(Contract contract) {
		this.contract = contract;
	}
	public String getStrengthGrade() {
		return strengthGrade;
	}
	public void setStrengthGrade(String strengthGrade) {
		this.strengthGrade = strengthGrade;
	}
	public String getCollapse() {
		return collapse;
	}
	public void setCollapse(String collapse) {
		this.collapse = collapse;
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
	public String getProportionCode() {
		return proportionCode;
	}
	public void setProportionCode(String proportionCode) {
		this.proportionCode = proportionCode;
	}
	public int getProductionTime() {
		return productionTime;
	}
	public void setProductionTime(int productionTime) {
		this.productionTime = productionTime;
	}
	public String getLine() {
		return line;
	}
	public void setLine(String line) {
		this.line = line;
	}
	public String getWorkState() {
		return workState;
	}
	public void setWorkState(String workState) {
		this.workState = workState;
	}
	private int clientId;
	private int taskId;
	private Factory factory;
	private Customer customer;
	private Site site;
	private Contract contract;
	private String strengthGrade;
	private String collapse;
	private double amount;
	private double amountIssued;
	private String constructionMethod;
	private String proportionCode;
	/**
	 * An int, like the time fields in Schedule; this class does not define or check its encoding.
	 */
	private int productionTime;
	/**
	 * A String here while Schedule.line is an int, so moving the value between the two needs a
	 * conversion.
	 */
	private String line;
	/**
	 * Free text; no fixed set of states is checked, so any string is accepted.
	 */
	private String workState;
}
