package com.dramerix.naheedpk.models.MyReviews;

/**
 * One of the customer's product reviews, built in code from the reviews/mine response. rating is
 * text that the list parses with Float.parseFloat, and emoji is an image URL.
 */
public class Review {

    private String id;
    private String date;
    private String product;
    private String rating;
    private String emoji;
    private String title;

    public Review(String id, String date, String product, String rating, String emoji, String title) {
        this.id = id;
        this.date = date;
        this.product = product;
        this.rating = rating;
        this.emoji = emoji;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getProduct() {
        return product;
    }

    public String getRating() {
        return rating;
    }

    public String getEmoji() {
        return emoji;
    }

    public String getTitle() {
        return title;
    }

}
