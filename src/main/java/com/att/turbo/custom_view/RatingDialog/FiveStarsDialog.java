/*
 * Callers configure the dialog through chained setters and then call showAfter. showAfter keeps a
 * call count in the "Turbo" preferences and shows the dialog once the count passes the given
 * number. The fields are read only when the dialog is built, so the setters must run before
 * showAfter. The dialog builds its five-star bar in code, and the rate button turns the rating
 * into whole stars for the listeners.
 */
package com.att.turbo.custom_view.RatingDialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RatingBar;

import com.iamhabib.easy_preference.EasyPreference;

/**
 * Five-star rating dialog. Every rating goes to the ReviewListener; a rating at or under the upper
 * bound also goes to the NegativeReviewListener.
 */
public class FiveStarsDialog {

    private final Context context;
    private String rateText = "Rate";
    private String title;
    private boolean forceMode;
    /**
     * 0 means no tint is set and the bar keeps its default star color.
     */
    private int starColor;
    /**
     * With the default of 2, ratings of 0, 1 and 2 count as negative.
     */
    private int upperBound = 2;
    private NegativeReviewListener negativeReviewListener;
    private ReviewListener reviewListener;

    /**
     * @param supportEmail not used by this dialog; callers pass null.
     */
    public FiveStarsDialog(Context context, String supportEmail) {
        // supportEmail is not stored.
        this.context = context;
    }

    public FiveStarsDialog setRateText(String rateText) {
        this.rateText = rateText;
        return this;
    }

    public FiveStarsDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    /* In force mode the dialog can only be left by rating. */
    public FiveStarsDialog setForceMode(boolean forceMode) {
        this.forceMode = forceMode;
        return this;
    }

    public FiveStarsDialog setStarColor(int starColor) {
        this.starColor = starColor;
        return this;
    }

    public FiveStarsDialog setUpperBound(int upperBound) {
        this.upperBound = upperBound;
        return this;
    }

    public FiveStarsDialog setNegativeReviewListener(NegativeReviewListener negativeReviewListener) {
        this.negativeReviewListener = negativeReviewListener;
        return this;
    }

    public FiveStarsDialog setReviewListener(ReviewListener reviewListener) {
        this.reviewListener = reviewListener;
        return this;
    }

    /**
     * Shows the dialog once this has been called more than numberOfAccess times (0: at once).
     */
    public void showAfter(int numberOfAccess) {
        // The count persists across launches and grows on every call, including calls that show
        // the dialog. With showAfter(3), calls 1 to 3 store counts 1 to 3 and show nothing; call 4
        // and every later call show it.
        int accessCount = EasyPreference.with(context, "Turbo").getInt("RATING_DIALOG_ACCESS_COUNT", 0) + 1;
        EasyPreference.with(context, "Turbo").addInt("RATING_DIALOG_ACCESS_COUNT", accessCount).save();
        if (accessCount > numberOfAccess) {
            show();
        }
    }

    private void show() {
        final RatingBar ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        // With step size 1 and the int cast, stars is a whole number. An untouched bar gives 0,
        // which counts as negative under the default bound.
        ratingBar.setStepSize(1);
        if (starColor != 0) {
            ratingBar.setProgressTintList(ColorStateList.valueOf(starColor));
        }
        FrameLayout frame = new FrameLayout(context);
        frame.addView(ratingBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(frame)
                .setCancelable(!forceMode)
                .setPositiveButton(rateText, (dialog, which) -> {
                    int stars = (int) ratingBar.getRating();
                    // The negative listener runs first, then the review listener with the same
                    // count. With bound 2, a 2-star rating reaches both and a 3-star rating
                    // reaches only the review listener.
                    if (stars <= upperBound && negativeReviewListener != null) {
                        negativeReviewListener.onNegativeReview(stars);
                    }
                    if (reviewListener != null) {
                        reviewListener.onReview(stars);
                    }
                    dialog.dismiss();
                })
                .show();
    }
}
