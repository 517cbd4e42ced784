/*
 * Refreshes the word count view whenever the feedback text changes. It formats the current length
 * into the feedback_tip_contentleft string and colours most of it.
 */
package com.ts.wxt.ui.more;

import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;

import com.ts.wxt.R;

final class FeedbackTextWatcher implements TextWatcher {
	final FeedbackActivity feedbackActivity;

	FeedbackTextWatcher(FeedbackActivity feedbackactivity) {
		super();
		this.feedbackActivity = feedbackactivity;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
	}

	@Override
	public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
	}

	@Override
	public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
		// The length is read from the field itself, counting every character including spaces, not
		// from the callback arguments.
		int length = feedbackActivity.contentInput.getText().toString().length();
		String text;
		SpannableString spannablestring;
		text = feedbackActivity.getString(R.string.feedback_tip_contentleft, new Object[] { Integer.valueOf(length) });
		spannablestring = new SpannableString(text);
		// Red covers all but the last four characters; for a 12-character tip that is characters 0
		// to 7. Flag 18 is Spanned.SPAN_INCLUSIVE_INCLUSIVE.
		spannablestring.setSpan(new ForegroundColorSpan(feedbackActivity.getResources().getColor(R.color.red_date)), 0, text.length() - 4,
				18);
		feedbackActivity.wordCountView.setText(spannablestring);
	}
}
