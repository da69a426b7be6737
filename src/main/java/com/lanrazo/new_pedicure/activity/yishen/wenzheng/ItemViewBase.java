/*
 * Base for message item views: getView builds the subclass view once through getViewChild, then
 * records the message type in tag and tags the view with this object so the helper can be
 * recovered from the view; setData fills in each item.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.lanrazo.new_pedicure.mode.msg.ModeMsgBase;

public abstract class ItemViewBase<T> {
	public String tag;
	
	protected Context context;
	protected View contextView;
	public abstract View getViewChild(Context context) ;
	public View getView(Context context,ModeMsgBase itemModel){
		this.context=context;
		// Later calls reuse the same view and only update context and tag.
		if(contextView==null){
			contextView=getViewChild(context);
		}
		this.tag=itemModel.msgType;
		contextView.setTag(this);
		return contextView;
	}
	public abstract void setData(Context context,ModeMsgBase itemModel, T data, int position, boolean flag) ;
	

	
	
	public View getViewByLayoutId(Context context,int id){		
		// Inflated with no parent, so the root element's layout params are not applied.
		View ll=LayoutInflater.from(context).inflate(id, null);
		return ll;
	}


	
}
