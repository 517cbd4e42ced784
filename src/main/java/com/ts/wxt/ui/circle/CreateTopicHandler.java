/*
 * Runs judgeScale then judgeDrag on the activity's crop view for every message, whatever its what
 * value. It relies on showCropDialog having set cutImageView before sending the message.
 */
package com.ts.wxt.ui.circle;

import android.os.Handler;
import android.os.Message;

final class CreateTopicHandler extends Handler
{
 
 final CreateTopicActivity createTopicActivity;
 
 CreateTopicHandler(CreateTopicActivity pActivity)
 {
     createTopicActivity = pActivity;
 }

 public final void handleMessage(Message msg)
 {
     createTopicActivity.cutImageView.judgeScale();
     createTopicActivity.cutImageView.judgeDrag();
 }
}
