/*
 * Mutable holder for one server's code, level, rank, name, address, port, region and capacity;
 * each setter stores its value exactly as given, with no validation.
 */
package com.zenvetix.net.model;

public class ServerInfo {

	private int code;
	private int level;
	private int rank;
	private String name;
	private String address;
	/**
	 * Kept as a plain int, so values outside the TCP port range are accepted unchanged.
	 */
	private int port;
	private String region;
	private int capacity;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public int getCapacity() {
		return capacity;
	}

	public void setCapacity(int capacity) {
		this.capacity = capacity;
	}

}
