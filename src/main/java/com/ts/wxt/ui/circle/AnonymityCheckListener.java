/*
 * Copies every change of the anonymity check box into the activity's anonymous field, which
 * onViewClicked later sends as "1" or "0" with the new topic.
 */
package com.ts.wxt.ui.circle;

import android.widget.CompoundButton;

final class AnonymityCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener
{
        final CreateTopicActivity createTopicActivity;
        
        AnonymityCheckListener(CreateTopicActivity pActivity)
        {
            createTopicActivity = pActivity;
        }
        
        @Override
        public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
        {
            createTopicActivity.anonymous = flag;
        }
}
