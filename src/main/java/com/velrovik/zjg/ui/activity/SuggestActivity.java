/*
 * Sends user feedback made of the label of the preset button tapped last, followed by the text
 * typed into contentEt. onClick either stores that label in mText or calls suggestSubmit.
 * suggestSubmit checks the connection and that the input is not empty, then posts a JSON body with
 * the cached cookie on a new thread. A 200 reply goes to handler as FEEDBACK_SUCCESS, which shows
 * a toast and clears the field on success.
 */
package com.velrovik.zjg.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrovik.zjg.R;
import com.velrovik.zjg.utils.CacheUtils;
import com.velrovik.zjg.utils.NetworkUitls;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 */
public class SuggestActivity extends Activity implements View.OnClickListener {
	ImageView back;
	private TextView submit;
	private EditText contentEt;
	private Button btn1,btn2,btn3,btn4,btn5;
	private String content;
	/**
	 * Starts empty, so with no preset tapped the sent content is only the typed text; each preset
	 * tap overwrites the previous label.
	 */
	private CharSequence mText = "";
	private static final int FEEDBACK_SUCCESS = 666;
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FEEDBACK_SUCCESS:
				String results = (String) msg.obj;
				JSONObject objs;
				try {
					objs = new JSONObject(results);
					// Any other result shows the server's reason; text that is not JSON is only
					// printed.
					if (objs.get("result").equals("success")) {
						Toast.makeText(SuggestActivity.this, "反馈成功", Toast.LENGTH_SHORT).show();
						contentEt.setText("");
					} else {
						Toast.makeText(SuggestActivity.this, objs.get("reason").toString(), Toast.LENGTH_SHORT).show();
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
		// requestWindowFeature has to run before setContentView; here it also comes before
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Makes the window shrink above the soft keyboard instead of being covered by it.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.suggest);
		back = (ImageView) findViewById(R.id.back11);
		submit = (TextView) findViewById(R.id.submitBtn);
		contentEt = (EditText) findViewById(R.id.contentEt);
		back.setOnClickListener(this);
		submit.setOnClickListener(this);
		btn1 = (Button) findViewById(R.id.btn1);
		btn2 = (Button) findViewById(R.id.btn2);
		btn3 = (Button) findViewById(R.id.btn3);
		btn4 = (Button) findViewById(R.id.btn4);
		btn5 = (Button) findViewById(R.id.btn5);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn4.setOnClickListener(this);
		btn5.setOnClickListener(this);
	}
	/**
	 * 意见反馈
	 */
	private void suggestSubmit() {
		// With no connection the method returns without any message to the user.
		if (NetworkUitls.getInstance().isNetworkConnected(this)) {
			// content is read on the main thread and kept in a field, so the worker thread below
			// sends this value.
			content=contentEt.getText().toString();
			if(!TextUtils.isEmpty(content)){
				// Puts the preset label into the box in place of the typed text; content already
				// holds what was typed.
				contentEt.setText(mText);
			}else{
				Toast.makeText(SuggestActivity.this, "反馈信息不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			new Thread() {
				public void run() {
					String baseuri = "http://p.vendor.example/message_manage/insert_message";
					HttpClient httpclient = new DefaultHttpClient();
					HttpPost post = new HttpPost(baseuri);
					// 指定使用cookie
					String cookie = CacheUtils.getStringData(SuggestActivity.this, "cookie", "");
					// The cookie comes from the cache; an empty string is sent when none is
					// stored.
					post.addHeader("Cookie", cookie);
					// 指定传送和返回报文类型
					post.addHeader("Content-Type", "application/json");
					JSONObject param = new JSONObject();
					try {
						param.put("user_id", "device");
						param.put("email", "feedback@vendor.example");
						StringBuffer sb = new StringBuffer();
						// Worked example: with preset label A and typed text B, the content sent
						// is AB, with no separator.
						sb.append(mText.toString()).append(content);
						param.put("content",sb.toString());
						param.put("type", 0);
						StringEntity entity = new StringEntity(param.toString(), "UTF-8");
						post.setEntity(entity);
						HttpResponse response = httpclient.execute(post);
						// Only a 200 reply reaches handler; other statuses and any exception end
						// the thread without telling the user.
						if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							String strText = EntityUtils.toString(response.getEntity(), "utf-8");
							// Message.obtain ties the message to handler, so handleMessage runs on
							// the main thread and can touch views.
							Message msg = Message.obtain(handler, FEEDBACK_SUCCESS, strText);
							msg.sendToTarget();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				};
			}.start();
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
		case R.id.btn1:
			// Preset buttons only record their label; nothing is sent until submit is pressed.
			mText=btn1.getText();
			Log.d("mText", mText.toString());
			break;
		case R.id.btn2:
			mText=btn2.getText();
			break;
		case R.id.btn3:
			mText=btn3.getText();
			break;
		case R.id.btn4:
			mText=btn4.getText();
			break;
		case R.id.btn5:
			mText=btn5.getText();
		break;
		}
	}
}
