/*
 * Holds one store's data as a flat mutable bean: store, brand, investor and organization ids as
 * longs, and names, location, code, openDate, status and tell as strings. Each final getter
 * returns its field and each setter overwrites it with no check, so null strings pass through
 * unchanged.
 */
package com.landemex.main.model;

/**
 * 门店
 */

public final class StoreInfo {

	/**
	 * The id fields are primitives, so an unset brandId, id, investorId or orgId reads as 0 rather
	 * than null.
	 */
	public long	brandId;

	public String	brandName;

	/**
	 * categoryId is held as a String, unlike the long ids, so it keeps whatever text it is given,
	 * including leading zeros.
	 */
	public String	categoryId;

	public String	city;

	public String	code;

	public long	id;

	public String	img;

	public long	investorId;

	public String	name;

	/**
	 * openDate and status are stored as given; no date parsing or status validation happens here.
	 */
	public String	openDate;

	public long	orgId;

	/**
	 * orgName and porgName are separate strings, and nothing here keeps them consistent with
	 * orgId.
	 */
	public String	orgName;

	public String	porgName;

	public String	province;

	public String	status;

	public String	tell;

	public final long getBrandId() {

		return brandId;
	}

	public final String getBrandName() {

		return brandName;
	}

	public final String getCategoryId() {

		return categoryId;
	}

	public final String getCity() {

		return city;
	}

	public final String getCode() {

		return code;
	}

	public final long getId() {

		return id;
	}

	public final String getImg() {

		return img;
	}

	public final long getInvestorId() {

		return investorId;
	}

	public final String getName() {

		return name;
	}

	public final String getOpenDate() {

		return openDate;
	}

	public final long getOrgId() {

		return orgId;
	}

	public final String getOrgName() {

		return orgName;
	}

	public final String getPorgName() {

		return porgName;
	}

	public final String getProvince() {

		return province;
	}

	public final String getStatus() {

		return status;
	}

	public final String getTell() {

		return tell;
	}

	public final void setBrandId(long brandId) {

		this.brandId = brandId;
	}

	public final void setBrandName(String brandName) {

		this.brandName = brandName;
	}

	public final void setCategoryId(String categoryId) {

		this.categoryId = categoryId;
	}

	public final void setCity(String city) {

		this.city = city;
	}

	public final void setCode(String code) {

		this.code = code;
	}

	public final void setId(long id) {

		this.id = id;
	}

	public final void setImg(String img) {

		this.img = img;
	}

	public final void setInvestorId(long investorId) {

		this.investorId = investorId;
	}

	public final void setName(String name) {

		this.name = name;
	}

	public final void setOpenDate(String openDate) {

		this.openDate = openDate;
	}

	public final void setOrgId(long orgId) {

		this.orgId = orgId;
	}

	public final void setOrgName(String orgName) {

		this.orgName = orgName;
	}

	public final void setPorgName(String porgName) {

		this.porgName = porgName;
	}

	public final void setProvince(String province) {

		this.province = province;
	}

	public final void setStatus(String status) {

		this.status = status;
	}

	public final void setTell(String tell) {

		this.tell = tell;
	}
}
