/*
 * Single-method callback that receives an int star rating from a review.
 */
package com.att.turbo.custom_view.RatingDialog;

public interface ReviewListener {
    void onReview(int starRating);
}
