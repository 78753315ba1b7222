/*
 * Supplies rows for a list or gallery widget from BoxBean entries. Each row is inflated from
 * box_movie_item only when no recycled view is offered. Its child views are kept in the
 * package-level ViewHolder, which is stored as the row's tag. The poster image is set up to fill
 * its frame. Count, item and id all come straight from the backing list, so that list must be
 * non-null.
 */
package com.velrovik.zjg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrovik.zjg.R;
import com.velrovik.zjg.bean.BoxBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BoxAdapter extends BaseAdapter {
	List<BoxBean> boxList;
	private Context mContext;
	private ImageLoader imageLoader;
	LayoutInflater inflater;
	public void getInitView(){
		
	}
	/**
	 * Keeps the caller's list reference rather than a copy, so changes made to that list appear
	 * once the widget is notified.
	 */
	public BoxAdapter(Context context,List<BoxBean> list,Gallery gally){
		this.mContext = context;  
		this.boxList=list;  
		inflater=LayoutInflater.from(context);
		imageLoader=ImageLoader.getInstance();
	}
	@Override
	public int getCount() {
		return boxList.size();
	}

	@Override
	public Object getItem(int position) {
		return boxList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			ViewHolder viewHolder = new ViewHolder();
			convertView = inflater .inflate(R.layout.box_movie_item, null);
			viewHolder.boxivIcon = (ImageView) convertView .findViewById(R.id.iv);
			viewHolder.boxTitle=(TextView) convertView.findViewById(R.id.videoTitle);
			viewHolder.boxInduction=(TextView) convertView.findViewById(R.id.videoInduction);
			// FIT_XY together with MATCH_PARENT stretches the poster over the whole frame and
			// ignores its aspect ratio. These settings are applied once per inflated row and stay
			// in place when the row is recycled.
			viewHolder.boxivIcon .setScaleType(ImageView.ScaleType.FIT_XY);
			// 设置控件的图片布局参数
			viewHolder.boxivIcon .setLayoutParams(new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			// Shrinks the image to 91% of its width at full height. With the default centre pivot
			// this leaves a gap of about 4.5% at each side.
			viewHolder.boxivIcon.setScaleX(0.91f);
			viewHolder.boxivIcon.setScaleY(1.00f);
			convertView.setTag(viewHolder);
		} else {
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		}
		getInitView(position);
		return convertView;
	}
	public void getInitView(int position) {

	}

}
