/*
 * Mutable bean for the logged-in user: ids, names, password, version and download details, three
 * module lists and a few client flags. Only some fields have getters. ClientName, Password,
 * ClientAdmin, GroupId, IsEnable, LineCount and AppMenus are written but cannot be read back
 * through this class.
 */
package com.prirolix.gps.jtszos.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in user, built from the AppLogin reply; SApplication keeps it while the app runs.
 * ClientID: AppLoginJSON writes it with setClientID, the old UserWSJSON with setClientId, and every
 * screen reads getClientId; the three share one field. Password: setPassword (AppLoginJSON) and
 * setUserPass (UserWSJSON) write the same field.
 */
public class UserInfo {
	private int UserID;
	private String UserName;
	private int ClientID;
	private String Password;
	private String ClientName;
	private String LastVersion;
	private String DownloadFile;
	private String AdvertLinkFile;
	/**
	 * The three module lists are stored and returned by reference, so a caller that edits the list
	 * from getModuleList edits the user's own list.
	 */
	private List<Module> ModuleList;
	private List<Module> ToolBarModuleList;
	private List<Module> AlarmModuleList;
	private int ClientAdmin;
	private int GroupId;
	private int IsEnable;
	private int LineCount;
	/**
	 * Typed as ArrayList rather than List, so setAppMenus accepts only that concrete type.
	 */
	private ArrayList<AppMenu> AppMenus;

	public int getUserID() {
		return UserID;
	}

	public void setUserID(int userID) {
		UserID = userID;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	/**
	 * Returns the single ClientID field, so whichever of setClientID and setClientId ran last
	 * wins. For example, setClientID(5) followed by setClientId(7) makes this return 7.
	 */
	public int getClientId() {
		return ClientID;
	}

	public void setClientID(int clientID) {
		ClientID = clientID;
	}

	public void setClientId(int clientID) {
		ClientID = clientID;
	}

	public void setPassword(String password) {
		Password = password;
	}

	/**
	 * Writes the same field as setPassword, so the later of the two calls overwrites the earlier.
	 */
	public void setUserPass(String password) {
		Password = password;
	}

	public void setClientName(String clientName) {
		ClientName = clientName;
	}

	public String getLastVersion() {
		return LastVersion;
	}

	public void setLastVersion(String lastVersion) {
		LastVersion = lastVersion;
	}

	public String getDownloadFile() {
		return DownloadFile;
	}

	public void setDownloadFile(String downloadFile) {
		DownloadFile = downloadFile;
	}

	public String getAdvertLinkFile() {
		return AdvertLinkFile;
	}

	public void setAdvertLinkFile(String advertLinkFile) {
		AdvertLinkFile = advertLinkFile;
	}

	public List<Module> getModuleList() {
		return ModuleList;
	}

	public void setModuleList(List<Module> moduleList) {
		ModuleList = moduleList;
	}

	public List<Module> getToolBarModuleList() {
		return ToolBarModuleList;
	}

	public void setToolBarModuleList(List<Module> toolBarModuleList) {
		ToolBarModuleList = toolBarModuleList;
	}

	public List<Module> getAlarmModuleList() {
		return AlarmModuleList;
	}

	public void setAlarmModuleList(List<Module> alarmModuleList) {
		AlarmModuleList = alarmModuleList;
	}

	public void setClientAdmin(int clientAdmin) {
		ClientAdmin = clientAdmin;
	}

	public void setGroupId(int groupId) {
		GroupId = groupId;
	}

	public void setIsEnable(int isEnable) {
		IsEnable = isEnable;
	}

	public void setLineCount(int lineCount) {
		LineCount = lineCount;
	}

	public void setAppMenus(ArrayList<AppMenu> appMenus) {
		AppMenus = appMenus;
	}
}
