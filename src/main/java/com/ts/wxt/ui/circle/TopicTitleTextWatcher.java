/*
 * Refreshes the title character count label on every edit of the topic title.
 */
package com.ts.wxt.ui.circle;

import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;

final class TopicTitleTextWatcher implements TextWatcher
{

    final CreateTopicActivity createTopicActivity;
    
    TopicTitleTextWatcher(CreateTopicActivity docreatetopicactivity)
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
        // Counts the EditText's whole current text, so a paste or deletion is counted in full.
        int countInt = createTopicActivity.titleEdit.getText().toString().length();
        String countString;
        countString = createTopicActivity.getString(2131230724, new Object[] {
                Integer.valueOf(countInt)
            });
        SpannableString spannablestring = new SpannableString(countString);
        // The color covers all but the last 3 characters; a formatted string of 8 characters is
        // colored from 0 to 5.
        spannablestring.setSpan(new ForegroundColorSpan(createTopicActivity.getResources().getColor(2131099652)), 0, countString.length() - 3, 18);
        createTopicActivity.titleCountText.setText(spannablestring);
    }
}
