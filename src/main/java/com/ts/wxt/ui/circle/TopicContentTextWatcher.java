/*
 * Refreshes the content character count label on every edit of the topic content.
 */
package com.ts.wxt.ui.circle;

import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;

final class TopicContentTextWatcher implements TextWatcher
{

    final CreateTopicActivity createTopicActivity;
    
    TopicContentTextWatcher(CreateTopicActivity docreatetopicactivity)
    {
        createTopicActivity = docreatetopicactivity;
    }
    
    public final void afterTextChanged(Editable arg0)
    {
    }
    
    public final void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
    {
    }
    
    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // The length is read from the EditText itself, not from the callback arguments, so it is
        // the full text length after the edit.
        int countInt = createTopicActivity.contentEdit.getText().toString().length();
        String countString;
        countString = createTopicActivity.getString(2131230725, new Object[] {
                Integer.valueOf(countInt)
            });
        SpannableString spannablestring = new SpannableString(countString);
        // The color covers the formatted string except its last 4 characters; for a string of 10
        // characters the span runs from 0 to 6.
        spannablestring.setSpan(new ForegroundColorSpan(createTopicActivity.getResources().getColor(2131099652)), 0, countString.length() - 4, 18);
        createTopicActivity.contentCountText.setText(spannablestring);
    }
}
