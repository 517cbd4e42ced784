/*
 * Keeps the five views of one recommendation row, looked up once and stored as the row's view tag.
 */
package com.ts.wxt.adapter.featured;

import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

final class RecommendHolder {
    ImageView image;
    TextView title;
    TextView description;
    TextView moreButton;
    RatingBar rating;
}
