/*
 * Works with CommentReplyClickListener, which sets replyPrefix and replyToId: afterTextChanged
 * puts a displaced prefix back at the front, or, once the prefix is broken, leaves reply mode
 * according to the state beforeTextChanged saved.
 */
package com.ts.wxt.ui.circle;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;

import com.ts.wxt.util.ColorSpanUtils;

/**
 * Keeps the reply prefix at the start of the box. beforeTextChanged stores the prior state in
 * prefixState: 2 if the text was exactly the prefix, 1 if it held more, 0 if it held none.
 */
final class CommentTextWatcher implements TextWatcher
{

    final CommentListActivity commentListActivity;
    
    CommentTextWatcher(CommentListActivity commentListactivity)
    {
        commentListActivity = commentListactivity;
    }

    public final void afterTextChanged(Editable s)
    {
        String keyword = commentListActivity.replyEditText.getText().toString();
        if(keyword.contains(commentListActivity.replyPrefix))
        {
            // Text typed before the prefix is moved behind it: every copy of the prefix is removed
            // and one is put at the start, e.g. "hi回复 Bo：" becomes "回复 Bo：hi", recolored, cursor
            // at the end.
            if(!keyword.startsWith(commentListActivity.replyPrefix))
            {
                String keyword2 = (new StringBuilder(String.valueOf(commentListActivity.replyPrefix))).append(keyword.replace(commentListActivity.replyPrefix, "")).toString();
                SpannableStringBuilder spannablestringbuilder = ColorSpanUtils.colorize(keyword2, 3, commentListActivity.replyPrefix.length() - 1, commentListActivity.likedColor);
                commentListActivity.replyEditText.setText(spannablestringbuilder);
                commentListActivity.replyEditText.setSelection(keyword2.length());
            }
        } else
        if(commentListActivity.prefixState == 2)
        {
            // The box held only the prefix and an edit broke it, so the whole box is cleared; the
            // prefix becomes a fixed marker string and replyToId is cleared.
            commentListActivity.replyEditText.setText("");
            commentListActivity.replyPrefix = "~~@#$%^";
            commentListActivity.replyToId = null;
        } else
        if(commentListActivity.prefixState == 1)
        {
            // The box held the prefix plus a message, so the remaining text is kept, set again in
            // the plain color without the span, and reply mode ends the same way.
            commentListActivity.replyEditText.setTextColor(commentListActivity.unlikedColor);
            commentListActivity.replyEditText.setText(keyword);
            commentListActivity.replyEditText.setSelection(keyword.length());
            commentListActivity.replyPrefix = "~~@#$%^";
            commentListActivity.replyToId = null;
        }
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
        // Runs before each edit; afterTextChanged uses the saved state to tell whether the box was
        // prefix-only or prefix plus text.
        if(s.toString().contains(commentListActivity.replyPrefix))
        {
            if(s.toString().equals(commentListActivity.replyPrefix))
                commentListActivity.prefixState = 2;
            else
                commentListActivity.prefixState = 1;
        } else
        {
            commentListActivity.prefixState = 0;
        }
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }
}
