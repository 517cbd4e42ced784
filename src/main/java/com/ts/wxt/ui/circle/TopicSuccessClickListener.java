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
        // The tab activity's created-today flag is set before closing, the same as on the error
        // path.
        CircleListTabActivity.topicCreatedToday = true;
        createTopicActivity.finish();
    }
}
