/*
 * A plain mutable bean for one more-apps game entry, filled field by field through its setters by
 * whoever builds it. id can be set here but has no getter in this class.
 */
package com.zenvetix.plugins.moreapps;

/**
 * One row of the WSWMoreApps table: a game of the maker shown in the more-apps list.
 */
public class AppInfo {
	private int id;
	private String gameID;
	private String name;
	/**
	 * In the more-apps test, a higher sequence comes first in the shown list: Castle at 9 is
	 * listed before Chibi War 2 at 6.
	 */
	private int sequence;
	private String remark;
	private String downURL;
	/**
	 * The more-apps test treats this value as the path of the icon file on storage and checks that
	 * the file exists.
	 */
	private String icoName;
	private long infoDate;
	private String moreURL;
	/**
	 * Holds codes such as "en" or "zh", as in the offline seed lists.
	 */
	private String language;

	public void setId(int id) {
		this.id = id;
	}

	public String getGameID() {
		return gameID;
	}

	public void setGameID(String gameID) {
		this.gameID = gameID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getDownURL() {
		return downURL;
	}

	public void setDownURL(String downURL) {
		this.downURL = downURL;
	}

	public String getIcoName() {
		return icoName;
	}

	public void setIcoName(String icoName) {
		this.icoName = icoName;
	}

	public long getInfoDate() {
		return infoDate;
	}

	public void setInfoDate(long infoDate) {
		this.infoDate = infoDate;
	}

	public String getMoreURL() {
		return moreURL;
	}

	public void setMoreURL(String moreURL) {
		this.moreURL = moreURL;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}
}
