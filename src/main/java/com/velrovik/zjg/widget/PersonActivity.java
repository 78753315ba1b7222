/*
 * Shows a list of users fetched over HTTP and returns the tapped one to the caller. onCreate reads
 * type, code and the already-selected ids from the launching intent, binds views, starts the GET
 * request and attaches click listeners. The reply arrives later on the handler as a JSON string,
 * which Gson parses into an AtUserBean whose users feed a new PersonAdapter. Picking a row ends
 * the activity with RESULT_OK plus the user's name and id; the cancel view finishes it without
 * setting a result.
 */
package com.velrovik.zjg.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velrovik.zjg.R;
import com.velrovik.zjg.bean.AtUserBean;
import com.velrovik.zjg.utils.HttpGetThread;
import com.velrovik.zjg.utils.StringUtil;
import com.google.gson.Gson;

import java.util.HashMap;

public class PersonActivity extends Activity implements View.OnClickListener {

	private PersonAdapter mAdapter;

	private ListView mListView;

	public static final String KEY_CID = "cid";
	public static final String KEY_NAME = "name";
	public static final String KEY_SELECTED = "selected";

	private String type;
	private String code;
	protected static final int REQUEST_SUCCESS = 0;
	/**
	 * Only REQUEST_SUCCESS is handled; if parsing or binding throws, the trace is printed and the
	 * list keeps whatever adapter it had before.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST_SUCCESS:
				String atUserJson = (String) msg.obj;
				Log.d("ATDetail===", atUserJson);
				try {
					Gson gson = new Gson();
					mBean = gson.fromJson(atUserJson, AtUserBean.class);
					mAdapter = new PersonAdapter(PersonActivity.this,
							mIniSelectedCids);
					mListView.setAdapter(mAdapter);
					mAdapter.setData(mBean.users);

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}

	};

	private AtUserBean mBean;
	private TextView mBtCancel;
	private String mIniSelectedCids;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.vedio_detail_at);
		Intent intent = getIntent();

		type = intent.getStringExtra("type");
		code = intent.getStringExtra("code");
		mIniSelectedCids = intent.getStringExtra(KEY_SELECTED);

		initView();
		// getAt only starts the request, so initData runs before any reply. That works because the
		// item listener reads rows from whatever adapter is attached when a row is tapped.
		getAt();
		initData();

	}

	private void getAt() {
		String baseuri = "http://p.api.example/at_user";
		HashMap<String, String> requestVideo = new HashMap<String, String>();
		requestVideo.put("type", type);
		requestVideo.put("code", code);

		String geturl = StringUtil.getInstance().getUrl(baseuri, requestVideo);
		new HttpGetThread(handler, geturl, this).RequestHttpClientGet(REQUEST_SUCCESS);
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.lv);
		mBtCancel = (TextView) findViewById(R.id.at_cancel);
	}

	private void initData() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				AtUserBean.User bean = (AtUserBean.User) parent
						.getItemAtPosition(position);

				Intent intent = new Intent();
				// For nickname "Ann" and id "42" the caller gets "@Ann:" and "42 ". The trailing
				// space matches the space-separated form that PersonAdapter splits the selected
				// string on.
				intent.putExtra(KEY_NAME, "@" + bean.nickname + ":");
				intent.putExtra(KEY_CID, bean.user_id + " ");
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		mBtCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// mBtCancel is the only view registered with this listener, so any click here finishes the
		// activity.
		if (mBtCancel != null) {
			clickCancel();
		}
	}

	private void clickCancel() {
		finish();
	}
}
