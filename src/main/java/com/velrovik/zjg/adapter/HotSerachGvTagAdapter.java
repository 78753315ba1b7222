/*
 * Binds a list of plain strings to tag cells inflated from channel_pager_tag_item, one TextView
 * per string. Cells are reused through a static ViewHolder kept in each cell's tag.
 */
package com.velrovik.zjg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrovik.zjg.R;

import java.util.List;

public class HotSerachGvTagAdapter extends BaseAdapter{
	public Context context;
	List<String> hotserachylist;
	/**
	 * Leaves both the context and the list unset, so getCount and getView require the two-argument
	 * constructor.
	 */
	public HotSerachGvTagAdapter() {
	}
	public HotSerachGvTagAdapter(Context context, List<String> hotserachylist) {
		this.context=context;
		this.hotserachylist=hotserachylist;
	}

	@Override
	public int getCount() {
		return hotserachylist.size();
	}

	@Override
	public Object getItem(int position) {
		return hotserachylist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0, so ids cannot tell items apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.channel_pager_tag_item, null);
			holder.tvChannelPagerTag = (TextView) convertView
					.findViewById(R.id.tv_channel_pager_tag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvChannelPagerTag.setText(hotserachylist.get(position));
		return convertView;
	}

	static class ViewHolder {
		TextView tvChannelPagerTag;
	}
}
