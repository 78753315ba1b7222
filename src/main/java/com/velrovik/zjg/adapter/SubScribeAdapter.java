/*
 * Shows subscribed shows, each with a poster from the application's image loader, the title, and a
 * red line giving the latest episode. Display options are built once in the constructor and reused
 * for every row. Rows recycle through a ViewHolder stored in each row's tag.
 */
package com.velrovik.zjg.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrovik.zjg.MyApplication;
import com.velrovik.zjg.R;
import com.velrovik.zjg.bean.SubscribeBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**ListView的数据适配器*/
public class SubScribeAdapter extends BaseAdapter{
	Context context;
	LayoutInflater inflater;
	List<SubscribeBean> subscribelist;
	private ImageLoader imageLoader;
	DisplayImageOptions options;
	public SubScribeAdapter(List<SubscribeBean> subscribelist,Context context) {
		this.context=context;
		this.subscribelist=subscribelist;
		inflater=LayoutInflater.from(context);
		imageLoader=MyApplication.imageloaderAll;
		// moviedefault serves as the loading, empty-URL and failure image. Images are cached in
		// memory and on disk, scaled exactly to the view and decoded as RGB_565. Each load resets
		// the view first, so a recycled row drops its previous poster before the new one arrives.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.moviedefault)
				.showImageForEmptyUri(R.drawable.moviedefault)
				.showImageOnFail(R.drawable.moviedefault).cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true).build();
	}
	@Override
	public int getCount() {
		return subscribelist.size();
	}

	@Override
	public Object getItem(int position) {
		return subscribelist.get(position);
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
			convertView = inflater.inflate(R.layout.subscribe_item, null);
			viewHolder.videoIcon = (ImageView) convertView.findViewById(R.id.item_comment_image);
			viewHolder.titleTv = (TextView) convertView.findViewById(R.id.item_my_tv);
			viewHolder.updateepisodeTv = (TextView) convertView.findViewById(R.id.updateepisode);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String url=subscribelist.get(position).image;
		// The view is tagged with the poster URL before the request, so it records which image
		// this recycled row was last asked to show.
		viewHolder.videoIcon.setTag(url);
		imageLoader.displayImage(url, viewHolder.videoIcon,options);
		viewHolder.titleTv.setText(subscribelist.get(position).title);
		// Joining with an empty string turns maxepisode into text. For example, 12 yields 更新至12集.
		String episode=""+subscribelist.get(position).maxepisode;
		viewHolder.updateepisodeTv.setText("更新至"+episode+"集");
		// The colour is looked up from resources on every bind, not once at inflation.
		viewHolder.updateepisodeTv.setTextColor(context.getResources().getColor(R.color.main_red));
		return convertView;
	}
	class ViewHolder {
		public ImageView videoIcon;
		public TextView titleTv;
		public TextView episodeTv;//收藏点播到第几集
		public TextView updateepisodeTv;//更新至多少集
	}
}
