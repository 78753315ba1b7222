/*
 * Lists watch-history entries, each with a thumbnail, the title in black and a grey watched-time
 * line built from the entry's finish field. getView converts finish from seconds to milliseconds
 * and passes it to updateTextViewWithTimeFormat, which splits it back into hours, minutes and
 * seconds. Thumbnail options are built once: moviedefault as the placeholder, memory and disk
 * caching, and RGB_565 decoding.
 */
package com.velrovik.zjg.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrovik.zjg.MyApplication;
import com.velrovik.zjg.R;
import com.velrovik.zjg.bean.HistoryBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class SearchDetailAdapter extends BaseAdapter{
	Context context;
	LayoutInflater inflater;
	List<HistoryBean> historylist;
	private ImageLoader imageLoader;
	DisplayImageOptions options;
	boolean visflag=false;
	private ArrayList<Integer> idList = new ArrayList<Integer>();
	public SearchDetailAdapter(List<HistoryBean> historylist,Context context) {
		this.context=context;
		this.historylist=historylist;
		inflater=LayoutInflater.from(context);
		imageLoader=MyApplication.imageloaderAll;
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.moviedefault)
		.showImageForEmptyUri(R.drawable.moviedefault)
		.showImageOnFail(R.drawable.moviedefault).cacheInMemory(true).cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565)
		.resetViewBeforeLoading(true).build();
	}
	@Override
	public int getCount() {
		return historylist.size();
	}

	@Override
	public Object getItem(int position) {
		return historylist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.history_item, null);
			viewHolder.videoIcon = (ImageView) convertView.findViewById(R.id.pic);
			viewHolder.titleTv = (TextView) convertView.findViewById(R.id.videoTitelTv);
			viewHolder.finishTv = (TextView) convertView.findViewById(R.id.finishTV);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String url=historylist.get(position).videoImg;
		// Tagging the view with its URL records which thumbnail this recycled row was last asked
		// to show.
		viewHolder.videoIcon.setTag(url);
		imageLoader.displayImage(url, viewHolder.videoIcon,options);
		viewHolder.titleTv.setText(historylist.get(position).videoTitle);
		viewHolder.titleTv.setTextColor(Color.BLACK);
		String finish=historylist.get(position).finish;
		// finish must be a decimal integer string, because parseInt throws on null or other text.
		// The multiplication happens in int before widening to long, so finish must stay at or
		// below 2147483 seconds.
		updateTextViewWithTimeFormat(viewHolder.finishTv, Integer.parseInt(finish)*1000);
		viewHolder.finishTv.setTextColor(Color.GRAY);
		return convertView;
	}
	
	/**
	 * Integer division drops any sub-second rest. For example, 3725000 ms gives 3725 s, which
	 * splits into 1 h, 2 min and 5 s and shows 已看01:02:05. 125000 ms has 0 hours and shows
	 * 已看02:05. Hours do not wrap at 24, so 90000 s shows 25:00:00.
	 */
	private void updateTextViewWithTimeFormat(TextView textView, long musicTime) {
		int totalSeconds = (int) (musicTime / 1000);
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		if (hours > 0) {
			textView.setText("已看"+String.format("%02d:%02d:%02d", hours, minutes,seconds));
		} else {
			textView.setText("已看"+String.format("%02d:%02d", minutes, seconds));
		}
	}
	class ViewHolder {
		public ImageView videoIcon;
		public TextView titleTv;
		public TextView finishTv;
		public CheckBox cb;
	}
}
