/*
 * Offers empty hooks for tab setup, radio changes and clicks, plus a helper that adds icon-only
 * tabs; tabHost must be set before addIconTab is called or it throws NullPointerException.
 */
package com.ts.wxt;

import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TabHost;

/**
 * Base of the tab screens. The subclass sets its layout, tabHost and tabRadioGroup, and adds its
 * tabs in setupTabs. Clicks on views given this listener arrive in onTabClicked by id.
 */
public class BaseTabActivity extends TabActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	protected TabHost tabHost;
	public RadioGroup tabRadioGroup;

	protected void setupTabs() {
	}

	/**
	 * The tab shows only an image as its indicator and starts the given intent as its content
	 * under the tag.
	 */
	protected void addIconTab(String tag, int iconRes, Intent content) {
		ImageView icon = new ImageView(this);
		icon.setImageResource(iconRes);
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(icon).setContent(content));
	}

	protected void onTabClicked(int viewId) {
	}

	/**
	 * Empty until a subclass overrides it.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
	}

	@Override
	public void onClick(View v) {
		onTabClicked(v.getId());
	}
}
