/*
 * Gson model with two String fields read from the product and uenc keys, exposed through getters
 * and setters without checks on either value.
 */
package com.dramerix.naheedpk.models.Search;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Data {

	@SerializedName("product")
	@Expose
	private String product;
	@SerializedName("uenc")
	@Expose
	private String uenc;

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public String getUenc() {
		return uenc;
	}

	public void setUenc(String uenc) {
		this.uenc = uenc;
	}

}
