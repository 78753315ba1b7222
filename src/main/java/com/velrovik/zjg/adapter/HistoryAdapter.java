/*
 * Reuses SearchDetailAdapter unchanged, handing the history records to its constructor.
 */
package com.velrovik.zjg.adapter;

import android.content.Context;

import com.velrovik.zjg.bean.HistoryBean;

import java.util.List;

/** The watch history list. */
public class HistoryAdapter extends SearchDetailAdapter {
	public HistoryAdapter(List<HistoryBean> list, Context context) {
		super(list, context);
	}
}
