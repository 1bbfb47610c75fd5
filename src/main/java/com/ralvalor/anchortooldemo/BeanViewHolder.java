/*
 * Holds the six text views of one list row so the adapter can refill a recycled row without
 * looking them up again.
 */
package com.ralvalor.anchortooldemo;

import android.widget.TextView;

public final class BeanViewHolder {  
	final BeanFragment fragment;
	public BeanViewHolder(BeanFragment f){
		fragment = f;
	}
	public TextView dateView;//日期
	public TextView channelView;//频道描述
	public TextView timeView; //每一项出来的时间
	public TextView actionView ;  //收支类型及数量
	public TextView orderIdView;  //交易流水号
	public TextView afterView;
}
