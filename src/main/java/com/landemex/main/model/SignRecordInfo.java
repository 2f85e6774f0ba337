/*
 * Holds one sign record as a mutable bean: the location as address parts plus lat and lng, the
 * signing user, a sign time and orgIds. Each field is public and is also reachable through final
 * getters and setters that do no checks.
 */
package com.landemex.main.model;

import java.io.Serializable;

/**
 * Implements Serializable, so any field added here must itself be serializable; every current
 * field is a String or a primitive.
 */
public final class SignRecordInfo implements Serializable {

	public String	address;

	public String	city;

	public String	district;

	public String	province;

	/**
	 * Long and double fields start at zero when never set, so a zero here cannot be told apart
	 * from a missing value.
	 */
	public long	id;

	public long	signTime;

	public long	userId;

	public double	lat;

	public double	lng;

	public String	orgIds;

	public final String getAddress() {

		return address;
	}

	public final String getCity() {

		return city;
	}

	public final String getDistrict() {

		return district;
	}

	public final long getId() {

		return id;
	}

	public final double getLat() {

		return lat;
	}

	public final double getLng() {

		return lng;
	}

	public final String getOrgIds() {

		return orgIds;
	}

	public final String getProvince() {

		return province;
	}

	public final long getSignTime() {

		return signTime;
	}

	public final long getUserId() {

		return userId;
	}

	public final void setAddress(String address) {

		this.address = address;
	}

	public final void setCity(String city) {

		this.city = city;
	}

	public final void setDistrict(String district) {

		this.district = district;
	}

	public final void setId(long id) {

		this.id = id;
	}

	public final void setLat(double lat) {

		this.lat = lat;
	}

	public final void setLng(double lng) {

		this.lng = lng;
	}

	public final void setOrgIds(String orgIds) {

		this.orgIds = orgIds;
	}

	public final void setProvince(String province) {

		this.province = province;
	}

	public final void setSignTime(long signTime) {

		this.signTime = signTime;
	}

	public final void setUserId(long userId) {

		this.userId = userId;
	}
}
