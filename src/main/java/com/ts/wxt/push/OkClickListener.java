/*
 * Handles the confirm button of the single-button message dialog. For type 1 it opens
 * RecommentDetailActivity with the pushed id as "id". For type 3 it opens
 * HealthTopicDetailActivity with that id as "tid" and flag 0. It then always finishes the host
 * activity.
 */
package com.ts.wxt.push;

import android.content.Intent;
import android.view.View;

import com.ts.wxt.R;
import com.ts.wxt.ui.circle.HealthTopicDetailActivity;
import com.ts.wxt.ui.recomment.RecommentDetailActivity;

final class OkClickListener implements android.view.View.OnClickListener 
{
	final DialogShowMsgActivity activity;
	
	OkClickListener(DialogShowMsgActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view)
	{
		switch (view.getId()) 
		{
		// Only the confirm button id acts; clicks on any other view fall to default and leave the
		// activity open.
		case R.id.dialog_ok_btn:

			if(activity.messageType == 1)
			{
				Intent intent = new Intent(activity, RecommentDetailActivity.class);
				intent.putExtra("id", activity.getIntent().getStringExtra("id"));
				activity.startActivity(intent);
			}
			else if(activity.messageType == 3)
			{
				Intent intent = new Intent(activity, HealthTopicDetailActivity.class);
				intent.putExtra("tid", activity.getIntent().getStringExtra("id"));
				intent.putExtra("flag", 0);
				activity.startActivity(intent);
			}
			
			// Runs after startActivity, so the detail screen replaces the dialog; for other types
			// this only closes the dialog screen.
			activity.finish();
			
			break;
			
		default:
			
			break;
		}
	}
}
