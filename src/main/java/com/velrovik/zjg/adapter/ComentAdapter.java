/*
 * Feeds a comment list in which each row shows the commenter's avatar, nickname, a formatted
 * comment time and the comment text, all read from CommentBean entries. When the list is empty,
 * getCount reports one row and getView returns a grey hint TextView for it instead of an inflated
 * comment row. Non-empty rows reuse a CommentViewHolder kept in the view's tag, except row 0,
 * which is always built fresh.
 */
package com.velrovik.zjg.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrovik.zjg.R;
import com.velrovik.zjg.bean.CommentBean;
import com.velrovik.zjg.utils.CacheUtils;
import com.velrovik.zjg.utils.DateFormates;
import com.velrovik.zjg.widget.ImageLoadHelper;

import java.util.Date;
import java.util.List;

/** ListView的数据适配器 */
public class ComentAdapter extends BaseAdapter{
	Context context;
	LayoutInflater inflater;
	List<CommentBean> comentlist;
	private String userid=null;
	public ComentAdapter(List<CommentBean> comentlist,Context context) {
		this.context=context;
		this.comentlist=comentlist;
		inflater=LayoutInflater.from(context);
	}
	public class CommentViewHolder{
		public ImageView nickIcon;
		public TextView nickNameTv, ComentTimeTv, CommentContentTv;
	}
	@Override
	public int getCount() {
		// An empty list still yields one row so that the hint can be shown. For example, size 0
		// gives 1 and size 3 gives 3.
		return comentlist.size()==0?1:comentlist.size();
	}
	@Override
	public Object getItem(int position) {
		return comentlist.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The hint view is built anew on every call, carries no tag and is not clickable. Its
		// height of 80 is in pixels, and its text size of 16 is in sp.
		if (comentlist.size()==0) {
			TextView tv = new TextView(context);  
		    tv.setText("赶快成为第一个评论的人吧~"); 
		    tv.setTextSize(16);
		    tv.setHeight(80);
		    tv.setTextColor(Color.GRAY);
		    tv.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		    tv.setClickable(false);
			return tv;
		}else{
			// Discarding the offered view here means position 0 never reuses a recycled row.
			if (position == 0) {
				convertView = null;
			}
			CommentViewHolder viewHolder = null;
			// The tag test also catches a recycled hint TextView, which has no holder and must be
			// replaced by a freshly inflated comment row.
			if (convertView == null || convertView.getTag() == null) {
				viewHolder = new CommentViewHolder();
				convertView = inflater.inflate(R.layout.comment_item, null);
				viewHolder.nickIcon = (ImageView) convertView.findViewById(R.id.ic);
				viewHolder.nickNameTv = (TextView) convertView.findViewById(R.id.tvTitle);
				viewHolder.ComentTimeTv = (TextView) convertView.findViewById(R.id.tvTime);
				viewHolder.CommentContentTv= (TextView) convertView.findViewById(R.id.tvContent);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (CommentViewHolder) convertView.getTag();
			}
			userid=CacheUtils.getStringData(context,"user_id", null);
			String url=comentlist.get(position).headimgurl;
			// The avatar view is tagged with its URL before loading starts, and ali_head is passed
			// as the fallback image.
			viewHolder.nickIcon.setTag(url);
			ImageLoadHelper.display(url, viewHolder.nickIcon, R.drawable.ali_head);
			viewHolder.nickNameTv.setText(comentlist.get(position).nickname);
			//--------------------- 时间格式的处理-----------------------------
			Date date=DateFormates.stringToDate(comentlist.get(position).coment_time);
			String time=DateFormates.getTimeFormatText(date);
			viewHolder.ComentTimeTv.setText(time);
			viewHolder.CommentContentTv.setText(comentlist.get(position).comment_content);
			return convertView;
		}
	}

}
