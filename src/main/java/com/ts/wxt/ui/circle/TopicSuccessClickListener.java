package com.ts.wxt.ui.circle;

import android.view.View;

final class TopicSuccessClickListener implements View.OnClickListener
{

 final CreateTopicActivity createTopicActivity;
    
    TopicSuccessClickListener(CreateTopicActivity docreatetopicactivity)
    {
        createTopicActivity = docreatetopicactivity;
    }
    
    public final void onClick(View arg0)
    {
        // The tab activity's created-today flag is set before closing; a failed upload leaves it.
        CircleListTabActivity.topicCreatedToday = true;
        createTopicActivity.finish();
    }
}
