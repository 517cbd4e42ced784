/*
 * Row of dot images showing the current page. setImageRes must come before setNum, which rebuilds
 * one ImageView per page with the normal image. setNowPosition then gives the chosen index the
 * highlight image and every other dot the normal one.
 */
package com.ts.wxt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class WaderScrollerPositionIndicator extends LinearLayout {
	private Context context;
	private int normalImageRes=-9999;
	private int nowImageRes=-9999;
	private boolean hasSetImageRes;
	public WaderScrollerPositionIndicator(Context context) {
		super(context);
		this.context=context;
	}
	
	public WaderScrollerPositionIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
	}

	public void setImageRes(int otherImageRes,int nowImageRes){
		this.normalImageRes=otherImageRes;
		this.nowImageRes=nowImageRes;
		hasSetImageRes=true;
	}
	private int num;
	public void setNowPosition(int i){
		// Indices that are negative or at least num are ignored and the old highlight stays; num
		// stays 0 until setNum runs after the image resources are set.
		if(i>=0&&i<num){
			for (int j=0;j<num;j++) {
				if(j==i){
					ImageView img=(ImageView) this.getChildAt(j);
					img.setImageResource(this.nowImageRes);
				}else{
					ImageView img=(ImageView) this.getChildAt(j);
					img.setImageResource(this.normalImageRes);
				}
			}
		}
	}

	public void setNum(int num){
		// Without image resources this call does nothing and num keeps its old value.
		if(hasSetImageRes){
			this.num=num;
			this.removeAllViews();
			for(int i=0;i<num;i++){
				ImageView img=new ImageView(context);
				LayoutParams params=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				params.rightMargin=5;
				img.setLayoutParams(params);
				img.setImageResource(this.normalImageRes);
				this.addView(img);
			}
		}
	}
}
