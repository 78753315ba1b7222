/*
 * Renders search results from VideoImageBean entries. Each row shows a poster loaded through the
 * application's image loader, a title prefixed by its type, and lines for director, type and
 * actors. Display options are built once in the constructor and reused for every poster request.
 * Rows are inflated from search_list and recycled through a ViewHolder kept in each row's tag.
 */
package com.velrovik.zjg.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrovik.zjg.MyApplication;
import com.velrovik.zjg.R;
import com.velrovik.zjg.bean.VideoImageBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**ListView的数据适配器*/
public class SearchAdapter extends BaseAdapter{
	Context context;
	LayoutInflater inflater;
	List<VideoImageBean> searchlist;
	private ImageLoader imageLoader;
	DisplayImageOptions options;
	/**
	 * Leaves the list, inflater, loader and options unset, so only the two-argument constructor
	 * gives a working adapter.
	 */
	public SearchAdapter() {
	}

	public SearchAdapter(Context context, List<VideoImageBean> searchlist) {
		this.context=context;
		inflater=LayoutInflater.from(context);
		this.searchlist=searchlist;
		imageLoader=MyApplication.imageloaderAll;
		// moviedefault is shown while loading, for an empty URL and on failure. Images are cached
		// in memory and on disk, scaled exactly to the view, and decoded as RGB_565 at 2 bytes per
		// pixel instead of 4. Resetting before each load clears a recycled row's old poster.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.moviedefault)
		.showImageForEmptyUri(R.drawable.moviedefault)
		.showImageOnFail(R.drawable.moviedefault).cacheInMemory(true).cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565)
		.resetViewBeforeLoading(true).build();
	}

	@Override
	public int getCount() {
		return searchlist.size();
	}

	@Override
	public Object getItem(int position) {
		return searchlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,R.layout.search_list, null);
			holder.llLikeItem = (LinearLayout) convertView.findViewById(R.id.ll_like_item);
			holder.imgLikePhoto = (ImageView) convertView.findViewById(R.id.img_like_photo);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tvVideoName = (TextView) convertView.findViewById(R.id.tv_video_name);
			holder.tvDirector = (TextView) convertView.findViewById(R.id.tv_director);
			holder.actor = (TextView) convertView.findViewById(R.id.actor);
			holder.type = (TextView) convertView.findViewById(R.id.type);
			holder.playTv= (TextView) convertView.findViewById(R.id.playTv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the exact string "tv" gets the TV-series prefix. Any other type, "TV" included,
		// gets the film prefix, and a null type throws.
		if (searchlist.get(position).type.equals("tv")) {
			holder.tvVideoName.setText("[电视剧] "+searchlist.get(position).videoTitle);
		}else{
			holder.tvVideoName.setText("[电影] "+searchlist.get(position).videoTitle);
		}
		holder.tvDirector.setText("导演："+searchlist.get(position).director);
		holder.type.setText("类型："+searchlist.get(position).type);
		holder.actor.setText("演员："+searchlist.get(position).actor);
		String url = searchlist.get(position).poster;
		// The tag records which URL this image view was last asked to show.
		holder.imgLikePhoto.setTag(url);
		imageLoader.displayImage(url, holder.imgLikePhoto,options);
		return convertView;
	}

	class ViewHolder {
		LinearLayout llLikeItem;
		ImageView imgLikePhoto;
		TextView tvVideoName;
		TextView tvTime,tvDirector,type,actor,playTv;
	}
}
