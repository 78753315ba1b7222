/*
 * Shows download rows, each with a video title and a numbered horizontal progress bar set from the
 * entry's completion value. getView stores the latest bound position in the field pos and binds
 * through a per-row ViewHolder. The holder's refresh method reads that same pos field.
 */
package com.velrovik.zjg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrovik.view.HorizontalProgressBarWithNumber;
import com.velrovik.zjg.R;
import com.velrovik.zjg.bean.DownLoadBean;

import java.util.List;

public class DownloadAdapter extends BaseAdapter{
	Context context;
	LayoutInflater inflater;
	List<DownLoadBean> downloadlist;
	int pos;
	public DownloadAdapter(List<DownLoadBean> downloadlist,Context context) {
		this.context=context;
		this.downloadlist=downloadlist;
		inflater=LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return downloadlist.size();
		
	}
	@Override
	public Object getItem(int position) {
		return downloadlist.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// pos is overwritten on every bind, so it holds whichever position was bound last.
		pos=position;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.download_item, null);
			viewHolder.download_label=(TextView) convertView.findViewById(R.id.download_label);
			viewHolder.progress=(HorizontalProgressBarWithNumber) convertView.findViewById(R.id.id_progressbar);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.download_label.setText(downloadlist.get(position).videotitle);
		// The completion value goes through Integer.valueOf before setProgress, so a value of 42
		// moves the bar to 42.
		int progress=Integer.valueOf(downloadlist.get(position).CmplPercn);//当前进度
		viewHolder.progress.setProgress(progress);//更新进度
		return convertView;
	}
	class ViewHolder{
		public TextView download_label;
		public HorizontalProgressBarWithNumber progress;
		/**
		 * Re-reads the entry at pos, the most recently bound position, rather than a position
		 * recorded in this holder, and pushes that value to this holder's bar.
		 */
		public void refresh(){
			int progres=Integer.valueOf(downloadlist.get(pos).CmplPercn);//当前进度
			progress.setProgress(progres);//更新进度
		}
	}

}
