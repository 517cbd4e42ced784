/*
 * Starts a reply when a comment's avatar is tapped: the TopicPost stored as the view's tag
 * supplies the reply target and author, and a colored "回复 author：" prefix is put into the reply
 * box. CommentTextWatcher then keeps that prefix at the front.
 */
package com.ts.wxt.ui.circle;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;

import com.ts.wxt.R;
import com.ts.wxt.model.circle.TopicPost;
import com.ts.wxt.util.ColorSpanUtils;
import com.ts.wxt.util.UiUtil;

final class CommentReplyClickListener implements View.OnClickListener {
    final CommentListActivity commentListActivity;
    
    CommentReplyClickListener(CommentListActivity commentListactivity)
    {
        commentListActivity = commentListactivity;
    }

    public final void onClick(View view) {
        if (view.getId() == R.id.imgAvatar) {
            TopicPost post = (TopicPost) view.getTag();
            // replyToId takes the post's getTitle() value.
            commentListActivity.replyToId = post.getTitle();
            commentListActivity.replyPrefix = (new StringBuilder("回复 ")).append(post.getAuthor()).append("：").toString();
            // Color spans positions 3 to length−1; for author "Bo" the prefix has length 6, so the
            // range is 3 to 5, the name between the space and the colon.
            SpannableStringBuilder spannablestringbuilder = ColorSpanUtils.colorize(commentListActivity.replyPrefix, 3, commentListActivity.replyPrefix.length() - 1, commentListActivity.likedColor);
            commentListActivity.replyEditText.setText(spannablestringbuilder);
            Context context = commentListActivity.getApplicationContext();
            UiUtil.toggleSoftKeyboard(context);
            commentListActivity.replyEditText.requestFocus();
            // Cursor goes after the prefix so typed text follows it.
            commentListActivity.replyEditText.setSelection(commentListActivity.replyPrefix.length());
        }
    }
}
