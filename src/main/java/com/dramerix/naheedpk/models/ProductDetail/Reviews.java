package com.dramerix.naheedpk.models.ProductDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Review totals of a product. Both totals arrive as text: the summary is parsed as a float
 * (e.g. "4.5", "0.0" for none) and the count as an int.
 */
public class Reviews {

    @SerializedName("reviews_summary")
    @Expose
    private String reviewsSummary;
    @SerializedName("reviews_count")
    @Expose
    private String reviewsCount;
    @SerializedName("individual")
    @Expose
    private List<Individual> individuals = null;

    public String getReviewsSummary() {
        return reviewsSummary;
    }

    public String getReviewsCount() {
        return reviewsCount;
    }

    public List<Individual> getIndividuals() {
        return individuals;
    }

}
