/*
 * Shows the user's viewing history and lets them open, delete or clear its entries. On each
 * resume, and after a pull-down refresh, the history is requested by client id; the reply arrives
 * on the main-thread handler, which rebuilds the list and adapter and attaches the tap and
 * long-press listeners. Clearing all records (action sheet option 0) and deleting one record (long
 * press, then confirm) each send a JSON POST on a new background thread. On HTTP 200 the response
 * body goes back to the same handler under its own message code. All list and adapter changes
 * happen in the handler, so worker threads never touch views.
 */
package com.velrovik.zjg.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrovik.zjg.R;
import com.velrovik.zjg.adapter.HistoryAdapter;
import com.velrovik.zjg.bean.HistoryBean;
import com.velrovik.zjg.utils.ActionSheet;
import com.velrovik.zjg.utils.CacheUtils;
import com.velrovik.zjg.utils.HttpGetThread;
import com.velrovik.zjg.utils.NetworkUitls;
import com.velrovik.zjg.utils.StringUtil;
import com.velrovik.zjg.utils.Uuid;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * HistoryActivity:观看记录
 */
@SuppressLint("HandlerLeak")
public class HistoryActivity extends Activity implements
		ActionSheet.OnActionSheetSelected, DialogInterface.OnCancelListener {

	/**
	 * Distinct message codes that the handler switches on to tell which request a response body
	 * belongs to.
	 */
	private static final int REQUEST_SUCCESS = 11111;
	private static final int DELETE_All_SUCCESS = 111111;
	private static final int DELETE_HISTORY_SUCCESS = 1111111;
	private ImageButton imgbtn_title_left;
	private ImageButton deleteBtn;
	private PullToRefreshListView historyLv;
	private TextView tvtitle;
	private String code;
	private String type;
	/**
	 * Holds the watched entries shown, newest first; a new list replaces it on each successful
	 * load, and it stays null until the first one.
	 */
	private ArrayList<HistoryBean> list;
	HistoryAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.history);
		initView();
	}

	private void initView() {
		imgbtn_title_left = (ImageButton) findViewById(R.id.imgbtn_title_left);
		deleteBtn = (ImageButton) findViewById(R.id.deleteBtn);
		historyLv = (PullToRefreshListView) findViewById(R.id.historyLv);
		tvtitle = (TextView) findViewById(R.id.tvtitle);

		// Only pull-down refresh does anything; the pull-up callback is left empty.
		historyLv
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Keeps the list in pull-from-start mode, so only pulling down can trigger
						// a refresh.
						historyLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						new GetDataTask().execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

					}
				});
		tvtitle.setText("观看历史");
		imgbtn_title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActionSheet.showSheet(HistoryActivity.this,
						HistoryActivity.this, HistoryActivity.this);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so the list is also refreshed when returning from a detail
		// screen.
		ListHistoryRecordInfo(Uuid.id(HistoryActivity.this));
	}

	/**
	 * @Description:获取观影历史
	 * @param clientid
	 */
	private void ListHistoryRecordInfo(String clientid) {
		String baseuri = "http://p.history-api.example/watch_history/get_history";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("client_id", clientid);
		// The client id is added to the base URI as a query parameter; the reply comes back to the
		// handler as REQUEST_SUCCESS.
		String geturl = StringUtil.getInstance().getUrl(baseuri, params);
		HttpGetThread getThread = new HttpGetThread(handler, geturl,
				HistoryActivity.this);
		getThread.RequestHttpClientGet(REQUEST_SUCCESS);
	}

	/**
	 * @Description:清空所有历史记录
	 */
	private void deleteAll() {
		// When offline nothing is sent and no feedback is shown.
		if (NetworkUitls.getInstance().isNetworkConnected(HistoryActivity.this)) {
			new Thread() {
				@Override
				public void run() {
					String baseuri = "http://p.history-api.example/watch_history/delete_all";
					HttpClient httpclient = new DefaultHttpClient();
					HttpPost post = new HttpPost(baseuri);
					// Sends the cached cookie, or an empty value if none has been cached.
					post.addHeader("Cookie", CacheUtils.getStringData(
							HistoryActivity.this, "cookie", ""));
					post.addHeader("Content-Type", "application/json");
					JSONObject param = new JSONObject();
					try {
						param.put("client_id", Uuid.id(HistoryActivity.this));
						StringEntity entity = new StringEntity(
								param.toString(), HTTP.UTF_8);
						post.setEntity(entity);
						HttpResponse response = httpclient.execute(post);
						
						// Only a 200 reply reaches the handler; other statuses and any exception
						// are printed and dropped, so the list stays unchanged.
						if (response.getStatusLine()
								.getStatusCode() == HttpStatus.SC_OK) {

							String strText = EntityUtils.toString(
									response.getEntity(), "utf-8");

							Message msg = Message.obtain(handler,
									DELETE_All_SUCCESS, strText);
							msg.sendToTarget();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	/**
	 * @Description:长按删除一条观看记录
	 */
	private void deleteComentOnclick() {
		// This listener is only installed after a successful load, so long press does nothing
		// before the first history response.
		historyLv.getRefreshableView().setOnItemLongClickListener(
				new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, final int position, long id) {
						if (!NetworkUitls.getInstance().isNetworkConnected(
								HistoryActivity.this)) {
							// Returning false when offline leaves the long press unconsumed and
							// shows no dialog.
							return false;
						} else {
							new AlertDialog.Builder(HistoryActivity.this)
									.setTitle("提示")
									.setMessage("确定删除该记录吗？")
									.setPositiveButton(
											"确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													new Thread() {
														@Override
														public void run() {
															String baseuri = "http://p.history-api.example/watch_history/delete";
															HttpClient httpclient = new DefaultHttpClient();
															HttpPost post = new HttpPost(
																	baseuri);
															post.addHeader(
																	"Cookie",
																	CacheUtils
																			.getStringData(
																					HistoryActivity.this,
																					"cookie",
																					""));
															post.addHeader(
																	"Content-Type",
																	"application/json");
															JSONObject param = new JSONObject();
															try {
																// position minus one turns the list row into a list
																// index, so the row at position 1 is list.get(0);
																// the same offset is used for taps.
																param.put(
																		"code",
																		list.get(
																				position - 1).video_code);
																param.put(
																		"client_id",
																		Uuid.id(HistoryActivity.this));
																StringEntity entity = new StringEntity(
																		param.toString(),
																		HTTP.UTF_8);
																post.setEntity(entity);
																HttpResponse response = httpclient
																		.execute(post);
																if (response
																		.getStatusLine()
																		.getStatusCode() == HttpStatus.SC_OK) {
																	String strText = EntityUtils
																			.toString(
																					response.getEntity(),
																					"utf-8");

																	// The list index travels in arg1 so the handler can
																	// remove that entry once the server confirms the
																	// delete.
																	Message msg = Message
																			.obtain(handler,
																					DELETE_HISTORY_SUCCESS,
																					position - 1, 0,
																					strText);
																	msg.sendToTarget();
																}
															} catch (Exception e) {
																e.printStackTrace();
															}
														}
													}.start();
												}
											})
									.setNegativeButton(
											"取消",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											}).show();
						}
						// Consumes the long press once the confirm dialog is shown, so the tap
						// listener does not also fire.
						return true;
					}
				});
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
	}

	@Override
	public void onClick(int whichButton) {
		// Only the first action sheet option (index 0) does anything; other indexes are ignored.
		switch (whichButton) {
		case 0:
			deleteAll();
			break;
		}
	}

	/**
	 * 网络请求放在另一个线程中，请求到数据通过Handler更新到UI上
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			/**
			 * 观看历史
			 */
			case REQUEST_SUCCESS:
				String keyresult = (String) msg.obj;
				try {
					JSONObject object = new JSONObject(keyresult);
					// A reply with no "result" key throws JSONException, which is caught below and
					// only printed.
					if (object.get("result").equals("success")) {
						list = new ArrayList<HistoryBean>();
						// Declared outside the loop, so a non-tv entry gets the episode of the
						// last tv entry before it in the array, or "0" if none came first.
						String episode = "0";

						JSONArray array = object.getJSONArray("videos");
						// An empty array only triggers a hint toast; the code still goes on to
						// install an empty list and adapter.
						if (array.toString().equals("[]")) {
							Toast.makeText(HistoryActivity.this, "没有播放历史，可以看看我们的视频", Toast.LENGTH_SHORT).show();
						}
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							HistoryBean historybean = new HistoryBean();
							historybean.videoImg = obj.getString("poster");
							historybean.videoTitle = obj.getString("title");
							historybean.video_code = obj.getString("code");
							historybean.video_type = obj.getString("type");
							historybean.finish = obj.getString("time");
							historybean.thumbnail = obj
									.getString("thumbnail");
							historybean.type = obj.getString("type");
							if (historybean.type.equals("tv")) {
								episode = obj.getString("episode");
							}
							historybean.episode = episode;
							// 只保留已观看过的记录，最新的放在最前
							if (Integer.valueOf(historybean.finish) != 0) {
								list.add(0, historybean);
							}
						}
						// A new adapter is built from the new list on each load instead of
						// updating the old one.
						adapter = new HistoryAdapter(list, HistoryActivity.this);
						// 设置adapter
						historyLv.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						deleteComentOnclick();
						// Returns false, so long presses on the outer view are not consumed and
						// reach the row listener.
						historyLv.setOnLongClickListener(new View.OnLongClickListener() {
							@Override
							public boolean onLongClick(View v) {
								return false;
							}
						});

						historyLv.getRefreshableView()
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										
										Log.d("position=", position + "");
										// The tapped entry's code and type are kept in the fields
										// and also cached below for the detail screen.
										code = list.get(position - 1).video_code;
										type = list.get(position - 1).video_type;
										Log.d("code=", code + "");
										Log.d("type=", type + "");
										Intent intent = null;
										if (type.equals("movie")) {
											intent = new Intent(HistoryActivity.this,
													VideoDetailActivity.class);
											// The saved time is passed as a string multiplied by
											// 1000; for example a time of "125" becomes "125000".
											intent.putExtra(
													"historytime",
													Integer.parseInt(list.get(
															position - 1)
															.getFinish())
															* 1000 + "");
											CacheUtils.cacheStringData(
													HistoryActivity.this,
													"videoid", code);
											CacheUtils.cacheStringData(
													HistoryActivity.this,
													"videotype", type);
										} else if (type.equals("tv")) {
											intent = new Intent(HistoryActivity.this,
													TvDetailActivity.class);
											intent.putExtra(
													"historytime",
													Integer.parseInt(list.get(
															position - 1)
															.getFinish())
															* 1000 + "");
											// Tv entries also pass their episode as an int; an
											// episode that is not numeric throws
											// NumberFormatException here.
											intent.putExtra(
													"history_ep",
													Integer.parseInt(list.get(
															position - 1)
															.getEpisode()));
											CacheUtils.cacheStringData(
													HistoryActivity.this,
													"videoid", code);
											CacheUtils.cacheStringData(
													HistoryActivity.this,
													"videotype", type);
										}
										// A type other than movie or tv leaves intent null, so the
										// tap does nothing.
										if (intent != null) {
											startActivity(intent);
										}
									}
								});
					} else {
						// On a non-success result the server's "reason" text is shown as a toast.
						Toast.makeText(HistoryActivity.this,
								object.get("reason").toString(),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			/**
			 * 清空历史记录
			 */
			case DELETE_All_SUCCESS: {
				String results = (String) msg.obj;
				try {
					JSONObject objs = new JSONObject(results);
					if (objs.get("result").equals("success")) {
						// The null checks cover a clear-all reply that arrives before any history
						// has loaded.
						if (list != null && adapter != null) {
							list.clear();
							adapter.notifyDataSetChanged();
						}
					} else {
						Toast.makeText(HistoryActivity.this,
								objs.get("reason").toString(),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
				break;
			/**
			 * 删除一条观看记录
			 */
			case DELETE_HISTORY_SUCCESS:
				String result = (String) msg.obj;
				try {
					JSONObject obj = new JSONObject(result);
					if (obj.get("result").equals("success")) {
						// Removes the entry at the index sent in arg1, then tells the adapter to
						// redraw.
						list.remove(msg.arg1);
						adapter.notifyDataSetChanged();
					} else {
						Toast.makeText(HistoryActivity.this,
								obj.get("reason").toString(),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}

		}

	};

	/**
	 * Gives the pull-to-refresh gesture a short delay before reloading the data.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Waits about one second off the main thread; if interrupted it only logs and
				// continues.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				Log.e("msg", "GetDataTask:" + e.getMessage());
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the main thread, issues the same history request as onResume, then clears
			// the refresh indicator.
			ListHistoryRecordInfo(Uuid.id(HistoryActivity.this));
			// Call onRefreshComplete when the list has been refreshed.
			historyLv.onRefreshComplete();
		}
	}
}
