/*
 * Shows the downloads running on a box reached over the LAN and keeps the list current by polling
 * it. A Timer ticks every three seconds and posts to a main-thread Handler, which caches the
 * scroll position and starts a worker thread that requests the list through sardine; the handler
 * then rebuilds mList and the adapter from the JSON cached under "downloadresult". Row clicks
 * start stop, resume and delete threads that copy reply headers into the shared resultData and
 * post a result code; the handler reads "Status" from that map. Each click cancels the Timer, and
 * each reply restarts it through timeStart, which always makes a fresh Timer.
 */
package com.velrovik.zjg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velrovik.entity.DownLoadBean;
import com.velrovik.zjg.utils.CacheUtils;
import com.velrovik.zjg.utils.LanIP;
import com.velrovik.view.ListViewCompat;
import com.velrovik.view.LoadingDialog;
import com.velrovik.view.SlideView;

import de.ralrenor.sardine.Sardine;
import de.ralrenor.sardine.SardineFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as click listener for the back button, slide listener for every row (set in getView) and
 * item-click listener.
 */
public class MyDownloadActivity extends Activity implements View.OnClickListener, SlideView.OnSlideListener, AdapterView.OnItemClickListener {

    ImageView back;
    /**
     * Chooses what a successful stop reply (111) leads to: true, set by a row's delete button,
     * goes on to a delete thread; false, set by the status icon, only restarts polling.
     */
    private boolean isDelete=false;
    /**
     * Read by every worker thread, which returns without a request unless it is non-null and
     * non-empty and otherwise prefixes it to "/webdav/".
     */
    private String lanIP;
    private Sardine sardine;
    /**
     * Maps reply header names to values. Worker threads write it and the handler reads it, and
     * entries stay across requests, so "Status" holds whatever the latest reply carrying that
     * header set.
     */
    private HashMap<String,String> resultData;
    /**
     * Overwritten by each worker thread with the headers of its latest reply.
     */
    private Header[] headers;
    /**
     * Replaced by a fresh list on each load (110). Worker threads index it by the row position
     * they were given.
     */
    private List<DownLoadBean> mList;
    @SuppressLint("HandlerLeak")
    private Handler mhandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Log.d("mydown", "\u62ff\u5230\u4e0a\u4e00\u6b21\u7684\u4f4d\u7f6e----clo -" + loc);
                    // The first visible row is stored before the fetch so the 110 case can scroll
                    // back to it after it swaps in a new adapter.
                    CacheUtils.cacheIntData(MyDownloadActivity.this, "last_pos_id",getLoc() );
                    new DownLoadThread().start();
                    break;
                case 2:
                    mTimer.cancel();
                    // falls through to reload the list
                case 110:

                    String downloadresult= CacheUtils.getStringData(MyDownloadActivity.this,"downloadresult",null);
                    Log.d("mydown", "\u6211\u7684\u4e0b\u8f7d\u6570\u636e----"+downloadresult);
                    try {
                        // The adapter built below holds this new list, so removals in 113 and 114
                        // and the threads' lookups all go through the same object.
                        mList = new ArrayList<DownLoadBean>();
                        JSONObject jsonObject = new JSONObject(downloadresult);
                        JSONArray jsonArray = jsonObject.getJSONArray("videos");
                        // Compares the array's text to "[]", which is the case when it has no
                        // elements.
                        if (jsonArray.toString().equals("[]")) {
                            Log.d("mydown", "\u6211\u7684\u4e0b\u8f7d\u6570\u636e----\u53d6\u6d88");
                            Toast.makeText(MyDownloadActivity.this, "\u6ca1\u6709\u4e0b\u8f7d", Toast.LENGTH_SHORT).show();
                            // the list view drops the old rows too, as the threads read mList
                            mAdapter = new DownloadAdapter(mList, MyDownloadActivity.this);
                            mListView.setAdapter(mAdapter);
                            my_probar.setVisibility(View.INVISIBLE);
                            // Polling stays off after an empty list until something calls
                            // timeStart again, such as onRestart or a row slide.
                            mTimer.cancel();
                        } else {
                            count=true;
                            // Each entry becomes one bean. Episode, Status and CmplPercn stay
                            // strings and must hold integer text, because getView parses all three
                            // with Integer.valueOf.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jobj = jsonArray.getJSONObject(i);
                                DownLoadBean downloadbean = new DownLoadBean();
                                HashMap<String, String> map = new HashMap<String, String>();
                                downloadbean.Code = jobj.optString("Code");
                                downloadbean.videotitle = jobj.optString("Name");
                                downloadbean.Episode = jobj.optString("Episode");
                                downloadbean.Status = jobj.optString("Status");
                                downloadbean.CmplPercn = jobj.optString("CmplPercn");
                                mList.add(downloadbean);
                                // Every loaded position starts as not paused; getView later sets
                                // it to true for rows whose Status is 0.
                                pauseMap.put(i, false);
                            }
                            mAdapter = new DownloadAdapter(mList, MyDownloadActivity.this);
                            mListView.setAdapter(mAdapter);
                            // Read from the value cached in case 1. onCreate resets it to 0, so
                            // the first load shows the top of the list.
                            int lastPos=CacheUtils.getIntData(MyDownloadActivity.this, "last_pos_id", 0);
                            // Installs the scroll listener that keeps loc current for the next
                            // tick.
                            setData();
                            mListView.setSelection(lastPos);
                            my_probar.setVisibility(View.INVISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 111:
                    // DownLoaddStopThread sets arg1 to the row position and arg2 to the parsed
                    // episode number.
                    int position = msg.arg1;
                    int episode = msg.arg2;
                    // "Status" is the header from the latest response copied into the shared
                    // resultData. Other values go to 115 as a failure.
                    if (resultData.get("Status").toString().equals("Success")) {
                        if (!isDelete) {
                            Log.d("mydown", "\u8fd9\u662f\u6309\u94ae\u6682\u505c----\u6210\u529f");
                            timeStart();
                        } else {
                            // episode 0 marks a movie, anything else a TV series
                            if (episode == 0) {
                                Log.d("mydown", "deleteMovie----pos---" + position + "--title");
                                // The thread gets the position from the message, not from the
                                // adapter, and posts 114 with it once the box replies.
                                DownLoadDeleteMovieThread downLoadDeleteMovieThread = new DownLoadDeleteMovieThread();
                                downLoadDeleteMovieThread.setPos(position);
                                downLoadDeleteMovieThread.start();
                            } else {
                                Log.d("mydown", "deleteTv----pos---" + position + "--title");
                                DownLoadDeleteTvThread downLoadDeleteTvThread = new DownLoadDeleteTvThread();
                                downLoadDeleteTvThread.setPos(position);
                                downLoadDeleteTvThread.start();
                            }
                            Log.d("mydown", "\u8fd9\u662f\u9700\u8981\u5220\u9664\u7684\u6682\u505c----\u6210\u529f");
                        }

                    } else {
                        // Goes through the shared failure path, which closes the dialog and
                        // restarts polling.
                        mhandler.sendEmptyMessage(115);
                    }

                    break;
                case 112:
                    // Reply to a resume request. On success polling restarts; the icon was already
                    // switched by the click.
                    if (resultData.get("Status").toString().equals("Success")) {
                        Log.d("mydown", "\u6211\u7684\u6682\u505c\u7ee7\u7eed\u7ed3\u679c---\u6210\u529f");
                        timeStart();
                    } else {
                        mhandler.sendEmptyMessage(115);
                    }
                    break;
                case 113:
                    if (resultData.get("Status").toString().equals("Success")) {
                        // The worker posts the row's position in arg1; the row leaves mList here,
                        // on the main thread, together with the redraw.
                        mList.remove(msg.arg1);
                        mAdapter.notifyDataSetChanged();
                        // Closes the dialog that the delete button showed before it started the
                        // stop request.
                        dialog.dismiss();
                        Toast.makeText(MyDownloadActivity.this, "\u5220\u9664\u6210\u529f", Toast.LENGTH_SHORT).show();
                        timeStart();
                        Log.d("mydown", "\u6211\u7684\u5220\u9664---\u6210\u529f");
                    } else {
                        mhandler.sendEmptyMessage(115);
                    }
                    break;
                case 114:
                    if (resultData.get("Status").toString().equals("Success")) {
                        // Same as 113 but for a movie delete; arg1 is the position
                        // DownLoadDeleteMovieThread was given.
                        mList.remove(msg.arg1);
                        mAdapter.notifyDataSetChanged();
                        dialog.dismiss();
                        Toast.makeText(MyDownloadActivity.this, "\u5220\u9664\u6210\u529f", Toast.LENGTH_SHORT).show();
                        timeStart();
                        Log.d("mydown", "\u6211\u7684\u7535\u5f71\u5220\u9664---\u6210\u529f");
                    } else {
                        mhandler.sendEmptyMessage(115);
                    }
                    break;
                case 115:
                    // a request failed: the dialog closes and polling goes on
                    dialog.dismiss();
                    timeStart();
                    break;
            }
            }

    };


    /**
     * Hidden once the first load has been handled, whether the list came back empty or not.
     */
    private ProgressBar my_probar=null;


    DownloadAdapter mAdapter;
    /**
     * The row currently slid open. onSlide uses it so that only one row stays open at a time.
     */
    private SlideView mLastSlideViewWithStatusOn;
    private LoadingDialog dialog;
    private ListViewCompat mListView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Without a LAN address or a client the screen closes below, before polling is scheduled.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.my_download);
        lanIP= LanIP.getWifiWay(MyDownloadActivity.this);
        resultData= new HashMap<String, String>();
        sardine= SardineFactory.begin();
        // Created before any thread starts, because both the load loop and the row clicks write to
        // it.
        pauseMap = new HashMap<Integer, Boolean>();
        initView();
        // Resets the cached scroll position so that a new visit begins at the top of the list.
        CacheUtils.cacheIntData(MyDownloadActivity.this,"last_pos_id",0);
        if(lanIP==null||"".equals(lanIP)||sardine==null){
            Toast.makeText(this, "\u8bf7\u8fde\u4e0a\u76d2\u5b50", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }else {
            // The first fetch runs at once; the schedule made below adds one tick every three
            // seconds after a three-second delay.
            new DownLoadThread().start();
        }


        // Uses the Timer created in the field initializer, which has not been cancelled yet at
        // this point.
        timerTask();

    }

    /**
     * The null checks mean the list and progress bar are looked up only when those fields are
     * still unset.
     */
    private void initView() {
        back=(ImageView) findViewById(R.id.back11);
        dialog=new LoadingDialog(this);
        if(mListView==null){
            mListView= (ListViewCompat) findViewById(R.id.doloadlist);
        }
        if(my_probar==null){
            my_probar= (ProgressBar) findViewById(R.id.my_download_progressbar);
        }
        back.setOnClickListener(this);
    }
    private boolean count=true;
    private int loc;
    /**
     * Called on each load with rows, and each call replaces the list's previous scroll listener
     * with a new one.
     */
    private void setData() {
        // remember the first visible row so the list can be restored after a reload
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // A pass with no visible rows is ignored, so an empty layout does not reset loc to
                // 0.
                if (visibleItemCount != 0) {
                    Log.d("mydown", "\u6ed1\u52a8\u7684\u4f4d\u7f6evisibleItemCount--" + visibleItemCount+"---"+firstVisibleItem);
                    setLoc(firstVisibleItem);

                }
            }
        });

    }

    /**
     * Written by the scroll callback and read by the tick in case 1, both on the main thread.
     */
    protected void setLoc(int firstVisibleItem) {
        loc=firstVisibleItem;
    }
    protected int getLoc(){
        return loc;
    }
    @Override
    public void onClick(View v) {
        // Only the back button is wired to this listener in initView.
        switch (v.getId()) {
            case R.id.back11:
                // The Timer is cancelled before finishing, so no later tick posts to the handler
                // once the screen has gone.
                mTimer.cancel();
                finish();
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Toast.makeText(MyDownloadActivity.this, "onItemClick position=" + position, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSlide(View view, int status) {
        timeCancel();
        // Shrinks the previously open row when another row reports a slide, keeping at most one
        // row open.
        if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
            mLastSlideViewWithStatusOn.shrink();
        }
        if (status == SlideView.SLIDE_STATUS_ON) {
            mLastSlideViewWithStatusOn = (SlideView) view;
        }
        timeStart();
    }

    /**
     * Wraps each inflated item layout in a SlideView and keeps a view holder in the SlideView's
     * tag, so recycled rows skip the lookups.
     */
    class DownloadAdapter extends BaseAdapter {
        List<DownLoadBean> downloadlist;
        LayoutInflater mInflater;
        Context context;
        protected DownLoadBean bean;
        private DownLoadBean loadBean;
        private int pos;
        private String title;
        private String deleteTitle;

        public DownloadAdapter(List<DownLoadBean> downloadlist, Context context) {
            this.context = context;
            this.downloadlist = downloadlist;

            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return downloadlist.size();
        }

        @Override
        public Object getItem(int position) {
            return downloadlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // getView always returns a SlideView, so any recycled convertView can be cast back to
            // one.
            SlideView slideView = (SlideView) convertView;
            DownLoadViewHolder holder;
            if (slideView == null) {
                View itemView = mInflater.inflate(R.layout.item_my_download, null);
                slideView = new SlideView(context);
                slideView.setContentView(itemView);
                holder = new DownLoadViewHolder(slideView);
                slideView.setOnSlideListener(MyDownloadActivity.this);
                slideView.setTag(holder);
            } else {
                holder = (DownLoadViewHolder) slideView.getTag();

            }

             // Stored in an adapter field shared by all getView calls; only the current call uses
             // it.
             loadBean = downloadlist.get(position);
            loadBean.slideView = slideView;
            // Every bind collapses the row, so a recycled view does not show the delete area it
            // had open for another item.
            loadBean.slideView.shrink();
            // Episode 0 shows the name alone; for any other value, say 3, the name is followed by
            // the escaped text, the number 3 and more escaped text.
            int episode=Integer.valueOf(loadBean.Episode);
            if(episode==0){
                title=loadBean.videotitle;
            }else{
                title=loadBean.videotitle+"\u7b2c"+episode+"\u96c6";
            }

            int progress= Integer.valueOf(loadBean.getCmplPercn());
            holder.download_label.setText(title);
            // Status 0 shows the stop icon and marks the position paused; 1 shows the start icon;
            // any other value clears the image with resource 0. A status of 1 does not clear the
            // paused flag.
            int status=Integer.valueOf(loadBean.getStatus());
            if(status==0){
                holder.download_status.setImageResource(R.drawable.my_download_stop);
                pauseMap.put(position, true);

            }else if(status==1){
                holder.download_status.setImageResource(R.drawable.my_download_start);

            }else {
                holder.download_status.setImageResource(0);
            }
            // Sets the bar and binds the status icon's click handler for this position.
            holder.refresh(position, progress);


            // The listener is replaced on each bind and captures this bind's position and episode.
            holder.deleteHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    timeCancel();
                    isDelete=true;
                    setPos(position);
                    bean = downloadlist.get(position);
                    // For a movie the Episode text, such as "0", is appended to the name.
                    if(episode==0){
                        deleteTitle=bean.videotitle+bean.Episode;
                    }else{
                        deleteTitle=bean.videotitle+"\u7b2c"+bean.Episode+"\u96c6";
                    }
                    Log.d("mydown", "\u5220\u9664\u4f4d\u7f6e\u7684pos1----" + position + "------" + bean.videotitle+"e--"+bean.Episode);
                    dialog.show();
                    // the download is stopped first; the delete follows once the stop succeeds
                    DownLoaddStopThread downLoaddStopThread = new DownLoaddStopThread();
                    downLoaddStopThread.setPos(position);
                    downLoaddStopThread.start();

                }
            });

            return slideView;
        }



        public void setPos(int pos) {
            this.pos=pos;
        }
        public int getPos() {
          return pos;
       }

        /**
         * Holds the views looked up once per inflated row; refresh rebinds the progress and the
         * icon's click handler.
         */
        class DownLoadViewHolder {
            public ImageView download_status;
            public TextView download_label,down_staus,numSize;
            DownLoadBean mBean;
            public ViewGroup deleteHolder;
            public ProgressBar progressBar;
            public SlideView slideView;
            private boolean isPause = false;
            /**
             * Receives the SlideView, whose findViewById searches the item layout set as its
             * content.
             */
            DownLoadViewHolder(View view) {
                download_label = (TextView) view.findViewById(R.id.item_my_down_title);
                progressBar= (ProgressBar) view.findViewById(R.id.item_progressBar);
                download_status= (ImageView) view.findViewById(R.id.item_progress_status);
                numSize= (TextView) view.findViewById(R.id.item_my_down_numSize);
                deleteHolder = (ViewGroup) view.findViewById(R.id.holder);
            }

            public void refresh(final int position, int progress) {
                // A progress of 0 or below sets the bar to 0 but leaves numSize showing whatever
                // text it had before.
                if(progress>0){
                    progressBar.setProgress(progress);
                    numSize.setText(progress + "%");
                }else{
                    progressBar.setProgress(0);
                }
                download_status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The icon and pauseMap flip at once, before the box replies. Polling
                        // restarts once the reply comes (111, 112 or 115). A stop from here is a
                        // pause, not a delete.
                        timeCancel();
                        isDelete=false;
                        // Reads the paused flag that the load loop, getView and earlier clicks
                        // wrote for this position.
                        isPause = pauseMap.get(position);
                        if(!isPause){
                            // pauseMap holds the paused state per position, false at first
                            Log.d("mydown", "--\u6682\u505c\u72b6\u6001\u70b9\u51fb\u4e8b\u4ef6  " + position + "----" + isPause);
                            download_status.setImageResource(R.drawable.my_download_stop);
                            DownLoaddStopThread downLoaddStopThread =new DownLoaddStopThread();
                            downLoaddStopThread.setPos(position);
                            downLoaddStopThread.start();
                            isPause = true;
                        }else {
                            Log.d("mydown", "--\u6682\u505c\u540e\u7ee7\u7eed\u70b9\u51fb\u4e8b\u4ef6   " + position + "----" + isPause);
                            download_status.setImageResource(R.drawable.my_download_start);
                            DownLoadContinueThread downContinue =new DownLoadContinueThread();
                            downContinue.setPos(position);
                            downContinue.start();
                            isPause = false;
                        }
                        // Writes back the new state so the next click on this position sends the
                        // opposite request.
                        pauseMap.put(position, isPause);

                    }
                });
            }


        }
    }

    @Override
    protected void onStop(){
            // polling stops while the screen is away; onRestart starts it again
            isStop=true;
            mTimer.cancel();
        super.onStop();
    }
    @Override
    protected void onRestart(){
        super.onRestart();
        isStop=false;
        // Clears the flag before timeStart, which would otherwise return without scheduling.
        timeStart();
    }
    private boolean isStop=false;
    /**
     * Replaced by timeStart on every restart; its own thread runs the tick, which only posts to
     * the handler.
     */
    public Timer mTimer = new Timer();
    /**
     * Every tick posts 1 when count is true and 2 when it is false. Scheduling on a cancelled
     * Timer throws IllegalStateException, which is why restarts go through timeStart.
     */
    public void timerTask(){

            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if(count){
                        mhandler.sendEmptyMessage(1);
                    }else{
                        mhandler.sendEmptyMessage(2);
                    }
                }
            }, 3000, 3000);

    }
    /**
     * Called before every request started from a row so that a reload cannot rebuild the list
     * while the request is under way.
     */
    public void timeCancel(){
        mTimer.cancel();
    }
    /**
     * A cancelled java.util.Timer rejects new tasks with IllegalStateException, so restarting
     * needs a fresh Timer. A reply that comes while the screen is stopped starts nothing.
     */
    public void timeStart(){
        if(isStop){
            return;
        }
        // Cancelling again has no effect on a Timer that is already cancelled, so this is harmless
        // after timeCancel.
        if(mTimer!=null){
            mTimer.cancel();
        }
        mTimer=new Timer();
        timerTask();
    }
    /**
     * Keyed by list position, as are the threads' pos fields, so the keys refer to the rows of the
     * latest load.
     */
    private Map<Integer,Boolean> pauseMap;
    /**
     * Asks the box to resume the row at pos. On success the reply headers go into resultData and
     * 112 is posted. An IOException posts 115.
     */
    class DownLoadContinueThread extends Thread{
        private int pos;
        @Override
        public void run() {
            if(lanIP!=null&&!"".equals(lanIP)) {
                try {
                    String code = mList.get(pos).Code;
                    String episode = mList.get(pos).Episode;

                    // If the request returns null headers, nothing is posted, and polling stays
                    // cancelled after the click.
                    headers = sardine.downLoadContinueReq(lanIP + "/webdav/", code, episode);
                    if (headers != null) {
                        for (int i = 0; i < headers.length; i++) {
                            resultData.put(headers[i].getName(), headers[i].getValue());
                        }
                        mhandler.sendEmptyMessage(112);

                    }
                } catch (IOException e) {
                    mhandler.sendEmptyMessage(115);
                    e.printStackTrace();
                }
            }

        }
        public void setPos(int pos) {
            this.pos=pos;
        }
    }
    /**
     * On success it posts 110; an IOException is only printed, and the Timer keeps ticking because
     * this thread never cancels it.
     */
    class DownLoadThread extends Thread{
        @Override
        public void run() {
            if (lanIP != null && !"".equals(lanIP)) {

                try {
                    headers = sardine.downLoadReq(lanIP + "/webdav/");
                    if (headers != null) {
                        for (int i = 0; i < headers.length; i++) {
                            resultData.put(headers[i].getName(), headers[i].getValue());
                        }
                        mhandler.obtainMessage();
                        // Tells the handler to rebuild the list from the cached JSON.
                        mhandler.sendEmptyMessage(110);

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }
    /**
     * Sends the row's Code with ";" appended, so a Code of "A1" goes as "A1;". The Episode text
     * built next is only logged.
     */
    class DownLoadDeleteMovieThread extends Thread{
        private int pos;
        @Override
        public void run() {
            if(lanIP!=null&&!"".equals(lanIP)) {

                try {
                    String v_id=mList.get(pos).Code+";";
                    String ue=mList.get(pos).Episode+";";

                    Log.d("mydown", "\u7535\u5f71\u5220\u9664----" + "code=" + v_id + "----" + ue);
                    // The reply's headers replace the matching entries in resultData before 114 is
                    // posted with the row position.
                    headers = sardine.deleteVodeoBox(lanIP + "/webdav/", v_id);
                    if(headers!=null) {
                        for (int i = 0; i < headers.length; i++) {
                            resultData.put(headers[i].getName(), headers[i].getValue());
                        }
                        // The handler removes the row from mList if resultData's Status is
                        // Success; an IOException goes to 115 as a failure.
                        mhandler.obtainMessage(114, pos, 0).sendToTarget();

                    }


                } catch (IOException e) {
                    mhandler.sendEmptyMessage(115);
                    e.printStackTrace();
                }
            }

        }
        public void setPos(int pos) {
            this.pos=pos;
        }
    }
    /**
     * Sends Code unchanged and the Episode with ";" appended, so an Episode of "3" goes as "3;".
     * Success posts 113 with the row position.
     */
    class DownLoadDeleteTvThread extends Thread{
        private int pos;
        @Override
        public void run() {
            if(lanIP!=null&&!"".equals(lanIP)) {
                try {
                    String v_id=mList.get(pos).Code;
                    String ue=mList.get(pos).Episode+";";
                    String t=mList.get(pos).videotitle;
                    Log.d("mydown", "\u7535\u89c6\u5267\u5220\u9664----" + pos+"code=" + v_id +"t--"+t+ "----" + ue);
                    headers = sardine.downLoadDeleteTvReq(lanIP + "/webdav/", v_id,ue);
                    if(headers!=null) {
                        for (int i = 0; i < headers.length; i++) {
                            resultData.put(headers[i].getName(), headers[i].getValue());
                        }
                        // The handler removes the row at this position from mList and redraws if
                        // "Status" says "Success".
                        mhandler.obtainMessage(113, pos, 0).sendToTarget();

                    }


                } catch (IOException e) {
                    mhandler.sendEmptyMessage(115);
                    e.printStackTrace();
                }
            }

        }

        public void setPos(int pos) {
            this.pos=pos;
        }
    }
    /**
     * Used both for a plain pause and as the first step of a delete. The 111 reply carries the
     * episode number so the handler can pick the movie or series delete.
     */
    class DownLoaddStopThread extends Thread{
        private int pos;
        @Override
        public void run() {

            if (lanIP != null && !"".equals(lanIP)) {
                try {
                    String code = mList.get(pos).Code;
                    String epesido = mList.get(pos).Episode;
                    // A non-numeric Episode throws NumberFormatException here, which the
                    // IOException handler below does not catch.
                    int ue = Integer.valueOf(epesido);

                    headers = sardine.downLoadStopReq(lanIP + "/webdav/", code, epesido);
                    if (headers != null) {
                        for (int i = 0; i < headers.length; i++) {
                            resultData.put(headers[i].getName(), headers[i].getValue());
                        }
                        Message msg=new Message();
                        msg.what=111;
                        msg.arg1=pos;
                        // arg2 carries the episode, and 0 sends a later delete to the movie
                        // thread.
                        msg.arg2=ue;
                        mhandler.sendMessage(msg);

                    }
                } catch (IOException e) {
                    mhandler.sendEmptyMessage(115);
                    e.printStackTrace();
                }
            }
        }
        public void setPos(int pos) {
            this.pos=pos;
        }
    }

}
