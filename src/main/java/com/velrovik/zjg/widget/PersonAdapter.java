/*
 * Feeds a ListView with users, hiding any whose id appears in the space-separated selected string
 * given at construction. setData keeps a reference to the list it is given and filters that same
 * list in place rather than a copy. Rows reuse a holder stored in the view tag, and each avatar is
 * loaded through ImageLoadHelper.
 */
package com.velrovik.zjg.widget;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrovik.zjg.R;
import com.velrovik.zjg.bean.AtUserBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PersonAdapter extends BaseAdapter {

	private Context mContext;
	private List<AtUserBean.User> mUserDatas;
	private String mIniSelectedCids;

	public PersonAdapter(Context ctx, String iniSelectedCids) {
		mContext = ctx;
		mIniSelectedCids = iniSelectedCids;

	}

	/**
	 * users must not be null, because removeSelectedCids reads its size right away.
	 */
	public void setData(List<AtUserBean.User> users) {
		mUserDatas = users;
		removeSelectedCids();
	}

	@Override
	public int getCount() {
		return (mUserDatas == null ? 0 : mUserDatas.size());
	}

	@Override
	public Object getItem(int position) {
		return mUserDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PersonHolder holder;
		if (convertView == null) {
			holder = new PersonHolder();

			convertView = View.inflate(mContext, R.layout.at_lv_item, null);
			holder.user_name = (TextView) convertView
					.findViewById(R.id.item_user_name);
			holder.user_photo = (ImageView) convertView
					.findViewById(R.id.item_user_image);
			convertView.setTag(holder);
		} else {
			holder = (PersonHolder) convertView.getTag();
		}

		AtUserBean.User user = mUserDatas.get(position);

		if (user.user_id != null) {
			holder.user_name.setText(user.nickname);
			Log.d("Tag", "user_name" + user.nickname);
		}
		String url = user.headimgurl;
		// The same placeholder drawable shows while loading, for a missing URL and on failure.
		ImageLoadHelper.display(url, holder.user_photo, R.drawable.ali_head);
		
		return convertView;
	}

	private void removeSelectedCids() {
	
		// Matches are collected first and removed afterwards, because removing inside the index
		// loop would skip the element that shifts into the freed slot. Example: "7 9 " splits into
		// ["7","9"], so users 7 and 9 are dropped; a null string drops none.
		List<AtUserBean.User> tmp = new ArrayList<AtUserBean.User>();
		for(int i=0;i<mUserDatas.size();i++){
			AtUserBean.User  entity = mUserDatas.get(i);
			
			// The cid string holds ids each followed by a space (see PersonActivity's KEY_CID).
			if(mIniSelectedCids!=null&&Arrays.asList(mIniSelectedCids.split(" ")).contains(entity.user_id)){
				tmp.add(entity);
			}
		}

		mUserDatas.removeAll(tmp);
	}

	class PersonHolder {

		TextView user_name;
		ImageView user_photo;
	}
}
