/*
 * Calls resetReply on the comment screen for every touch on the view it is attached to.
 */
package com.ts.wxt.ui.circle;

import android.view.MotionEvent;
import android.view.View;

final class CommentTouchListener implements android.view.View.OnTouchListener
{

    final CommentListActivity commentListActivity;
    
    CommentTouchListener(CommentListActivity commentListactivity)
    {
        commentListActivity = commentListactivity;
    }

    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        commentListActivity.resetReply();
        // Returning false leaves the event unconsumed, so the view still handles the touch
        // normally.
        return false;
    }
}
