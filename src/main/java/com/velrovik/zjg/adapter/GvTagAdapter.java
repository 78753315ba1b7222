package com.velrovik.zjg.adapter;

import android.content.Context;

import java.util.List;

/** The search history tags: same grid of tags as the hot searches. */
public class GvTagAdapter extends HotSerachGvTagAdapter {
	public GvTagAdapter(Context context, List<String> list) {
		super(context, list);
	}
}
