/*
 * Callback that receives an int star rating from a negative review.
 */
package com.att.turbo.custom_view.RatingDialog;

public interface NegativeReviewListener {
    void onNegativeReview(int starRating);
}
