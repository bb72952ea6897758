/*
 * Maps a loyalty-points JSON response through Gson, with each field bound to its snake_case key by
 * @SerializedName, and exposes plain getters and setters plus a toString that lists every field.
 * Every value, including the point totals and the active flag, is held as a String exactly as
 * received, so nothing is parsed or validated here.
 */
package com.dramerix.naheedpk.models.Loyalty;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoyaltyPoint {

	@SerializedName("message")
	@Expose
	private String message;
	@SerializedName("page_heading")
	@Expose
	private String pageHeading;
	@SerializedName("card_heading")
	@Expose
	private String cardHeading;
	/**
	 * A String rather than a boolean, so a caller deciding whether the card is active must compare
	 * the text itself; a missing key leaves it null.
	 */
	@SerializedName("active")
	@Expose
	private String active;
	/**
	 * Point balance as text: an absent key gives null, and non-numeric text makes Integer.parseInt
	 * throw.
	 */
	@SerializedName("points")
	@Expose
	private String points;
	@SerializedName("customer_name")
	@Expose
	private String customerName;
	@SerializedName("barcode")
	@Expose
	private String barcode;
	@SerializedName("loyalty_id")
	@Expose
	private String loyaltyId;
	@SerializedName("static_page_identifier")
	@Expose
	private String staticPageIdentifier;
	/**
	 * Also text, so any arithmetic against points is left to the caller.
	 */
	@SerializedName("applied_points")
	@Expose
	private String appliedPoints;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getPageHeading() {
		return pageHeading;
	}

	public void setPageHeading(String pageHeading) {
		this.pageHeading = pageHeading;
	}

	public String getCardHeading() {
		return cardHeading;
	}

	public void setCardHeading(String cardHeading) {
		this.cardHeading = cardHeading;
	}

	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public String getLoyaltyId() {
		return loyaltyId;
	}

	public void setLoyaltyId(String loyaltyId) {
		this.loyaltyId = loyaltyId;
	}

	public String getStaticPageIdentifier() {
		return staticPageIdentifier;
	}

	public void setStaticPageIdentifier(String staticPageIdentifier) {
		this.staticPageIdentifier = staticPageIdentifier;
	}

	public String getAppliedPoints() {
		return appliedPoints;
	}

	public void setAppliedPoints(String appliedPoints) {
		this.appliedPoints = appliedPoints;
	}

	/**
	 * Built by concatenation, so null fields print as "null" rather than throwing.
	 */
	@Override
	public String toString() {
		return "LoyaltyPoint{" +
				"message='" + message + '\'' +
				", pageHeading='" + pageHeading + '\'' +
				", cardHeading='" + cardHeading + '\'' +
				", active='" + active + '\'' +
				", points='" + points + '\'' +
				", customerName='" + customerName + '\'' +
				", barcode='" + barcode + '\'' +
				", loyaltyId='" + loyaltyId + '\'' +
				", staticPageIdentifier='" + staticPageIdentifier + '\'' +
				", appliedPoints=" + appliedPoints +
				'}';
	}
}
