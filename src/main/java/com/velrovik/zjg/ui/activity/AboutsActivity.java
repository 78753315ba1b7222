/*
 * Shows the app version and a feedback form, and posts the feedback text as JSON from a background
 * thread. The worker thread sends a result back only when the status is 200. The main-thread
 * handler then turns the body into a toast and clears the input on success. With no network
 * connection, a non-200 status or an exception, the user sees nothing.
 */
package com.velrovik.zjg.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrovik.zjg.R;
import com.velrovik.zjg.utils.CacheUtils;
import com.velrovik.zjg.utils.NetworkUitls;
import com.velrovik.zjg.utils.StringUtil;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AboutsActivity extends Activity implements View.OnClickListener {
	ImageView back;
	/**
	 * Message code that links the worker thread's result to the handler's single case.
	 */
	private static final int FEEDBACK_SUCCESS = 666;
	private EditText contentEt;
	private String content;
	private TextView submit;
	private TextView version;

	/**
	 * This Handler is created on the main thread in a field initializer, so handleMessage runs on
	 * the UI thread and may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FEEDBACK_SUCCESS:
				String results = (String) msg.obj;
				JSONObject objs;
				try {
					objs = new JSONObject(results);
					// The body must be a JSON object with a "result" key; any other value shows
					// "reason". A missing key throws JSONException, which is only logged, so no
					// toast appears.
					if (objs.get("result").equals("success")) {
						Toast.makeText(AboutsActivity.this, "反馈成功", Toast.LENGTH_SHORT).show();
						// 清除edittext的值
						contentEt.setText("");
					} else {
						Toast.makeText(AboutsActivity.this,
								objs.get("reason").toString(), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.abouts);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		back = (ImageView) findViewById(R.id.back11);
		version = (TextView) findViewById(R.id.version);
		version.setText("当前版本 " + StringUtil.getVersion(this));
		submit = (TextView) findViewById(R.id.submitBtn);
		contentEt = (EditText) findViewById(R.id.contentEt);
		back.setOnClickListener(this);
		submit.setOnClickListener(this);
	}

	private void suggestSubmit() {
		if (NetworkUitls.getInstance().isNetworkConnected(this)) {
			// The text is read on the main thread before the worker starts, and the thread uses
			// this stored field.
			content = contentEt.getText().toString();
			if (!TextUtils.isEmpty(content)) {
				new Thread() {
					@Override
					public void run() {
						String baseuri = "http://api.mediabox.example"
								+ "/message_manage/insert_message";
						HttpClient httpclient = new DefaultHttpClient();
						HttpPost post = new HttpPost(baseuri);
						post.addHeader("Cookie", CacheUtils.getStringData(AboutsActivity.this,"cookie", ""));
						post.addHeader("Content-Type", "application/json");
						JSONObject param = new JSONObject();
						try {
							// The sender fields are fixed; only content comes from the user.
							param.put("user_id", "device");
							param.put("email", "feedback@mediabox.example");
							param.put("content", content);
							param.put("type", 0);
							StringEntity entity = new StringEntity(
									param.toString(), "UTF-8");
							post.setEntity(entity);
							HttpResponse response = httpclient.execute(post);
							if (response.getStatusLine().getStatusCode() == 200) {
								String strText = EntityUtils.toString(response
										.getEntity(), "utf-8");
								Message msg = Message.obtain(handler,
										FEEDBACK_SUCCESS, strText);
								msg.sendToTarget();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.start();
			} else {
				Toast.makeText(this, "反馈信息不能为空", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back11:
			finish();
			break;

		case R.id.submitBtn:
			suggestSubmit();
			break;
		}
	}

}
