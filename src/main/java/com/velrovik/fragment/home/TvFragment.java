/*
 * Fragment that pages a TV video list from a remote service into a horizontal gallery, treating
 * the reported total as pages of 11. initData reads the cached box id and requests page q through
 * getVedioImgInfo. The reply goes to mHandler, which appends the parsed videos to list, rebuilds
 * ImageShowAdapter and attaches the gallery listeners. The adapter can turn the last row into a
 * load-more cell that requests the next page when it is bound. The changes button instead clears
 * list and jumps to the next page, wrapping to the first. q, location and list are shared by the
 * handler, the adapter and the click code.
 */
package com.velrovik.fragment.home;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velrovik.zjg.bean.VideoImageBean;
import com.velrovik.fragment.BaseFragment;
import com.velrovik.zjg.utils.CacheUtils;
import com.velrovik.zjg.utils.HttpGetThread;
import com.velrovik.zjg.utils.ImageBlurUtils;
import com.velrovik.zjg.utils.LanIP;
import com.velrovik.zjg.utils.NetworkUitls;
import com.velrovik.zjg.utils.StringUtil;
import com.velrovik.zjg.utils.Uuid;
import com.velrovik.view.DetialGallery;
import com.velrovik.zjg.R;
import com.velrovik.zjg.ui.activity.TvDetailActivity;
import com.velrovik.zjg.TvDownloadActivity;
import com.velrovik.zjg.WebViewActivity;
import com.velrovik.zjg.widget.ImageLoadHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.ralrenor.sardine.Sardine;
import de.ralrenor.sardine.SardineFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
@SuppressLint("NewApi")
public class TvFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Root inflated in initView; initData and the page handler look up the gallery, button and
     * progress bar inside it, so initView must have run first.
     */
    View view;
    /**
     * Total from the last page reply; the page count is (videototal - 1) / 11 + 1, e.g. 30 gives
     * 29 / 11 + 1 = 3 pages.
     */
    private int videototal;
    private DetialGallery gallery;
    /**
     * Videos from every page loaded since the last reset; the adapter holds this same list object,
     * so appends and clears here change what it shows once it is notified or replaced.
     */
    private List<VideoImageBean> list = new ArrayList<VideoImageBean>();
    /**
     * Header names to values filled by HeaderThread; message 12345 reads its MAC entry into boxid.
     */
    private HashMap<String, String> map1;
    private TextView changes;
    private ImageShowAdapter mAdapter = null;
    private String boxid;
    /**
     * Zero-based index of the page last requested, sent as the q query parameter and advanced by
     * the load-more cell and the changes button.
     */
    private int q = 0;
    /**
     * Code of the video whose subscription was last posted; the SUBSCRIBE_SUCCESS branch uses it
     * to find the row to update.
     */
    private String tvcode;
    protected static final int REQUEST_EARE_SUCCESS = 1000000;
    protected static final int SUBSCRIBE_SUCCESS = 112022;
    protected static final int REQUEST_SUCCESS = 100;
    protected static final int REQUEST_SUCCESS1 = 1010;
    private static final String MIAN_PAGE = "/get_main_page";
    private Sardine sardine;
    private String lanIP;

    protected static final int SUBSTATUS = 11202;
    private String url;
    ViewHolder viewHolder = null;
    VideoImageBean bean = null;
    DisplayImageOptions options;
    private String userid;
    private int subState;
    protected static final int VIDEODOWNDED_SUCCESS = 6666;
    private ProgressBar probar;
    private LinearLayout rootView;
    private boolean mIsItemSelected;
    /**
     * 第几个Item
     */
    int thepos;
    protected boolean isCreated = false;
    /**
     * Blurred poster drawables keyed by video id, filled by saveBg.
     */
    private Map<String, Drawable> bgMap = new HashMap<String, Drawable>();
    /**
     * Handler() binds to the Looper of the thread that builds the fragment; the page request, the
     * subscribe thread and HeaderThread are all handed mHandler and report back by message code.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressLint("NewApi")
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                // Page reply: parse the videos, append them to list, then attach a new adapter
                // around the grown list.
                case REQUEST_SUCCESS:
                    String result = (String) msg.obj;
                    JSONObject jo;
                    try {
                        jo = new JSONObject(result);
                        // getInt, getString and getJSONArray throw on a missing key, jumping to
                        // the catch, which re-enables the button and hides the progress bar.
                        videototal = jo.getInt("total");
                        JSONArray jsonArray = jo.getJSONArray("videos");
                        // A fresh bean is made on each pass, so each list entry is its own object
                        // even though the bean field is reused.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            bean = new VideoImageBean();
                            HashMap<String, String> map = new HashMap<String, String>();
                            bean.id = jsonObject.getString("code");
                            bean.videoTitle = jsonObject.getString("title");
                            bean.grade = jsonObject.getString("grade");
                            bean.type = jsonObject.getString("type");
                            bean.videoIconUrl = jsonObject.getString("poster");
                            bean.slogan = jsonObject.getString("slogan");
                            bean.subState = jsonObject.getInt("subState");
                            bean.maxEpisode = jsonObject.getInt("maxEpisode");
                            list.add(bean);
                            changes.setClickable(false);
                        }
                        // A new adapter is attached after every page, so the gallery rebinds from
                        // the start of the list; the selection below puts the user back.
                        gallery = (DetialGallery) view.findViewById(R.id.gallery);
                        mAdapter = new ImageShowAdapter(mContext, list, gallery);
                        gallery.setAdapter(mAdapter);
                        Log.d("TVresult===", "右滑刷新的位置---"+location);
                         // location is the position of the load-more cell that triggered this
                         // page, or 0 after a reset; selecting location - 1 returns to the last
                         // real item before it, e.g. a cell at 10 selects 9.
                         if(location!=0){
                             gallery.setSelection(location-1);
                         }
                        changes.setClickable(true);
                        probar.setVisibility(View.INVISIBLE);
                        // Records whether the last touch ended in ACTION_UP; returning false lets
                        // the gallery still scroll and deliver item clicks.
                        gallery.setOnTouchListener(new View.OnTouchListener() {

                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                switch (event.getAction()) {
                                    case MotionEvent.ACTION_DOWN:
                                        mIsItemSelected = false;
                                        break;
                                    case MotionEvent.ACTION_UP:
                                        mIsItemSelected = true;
                                        break;
                                    default:
                                        break;
                                }

                                return false;
                            }
                        });

                        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> arg0, View view,
                                                    int position, long id) {
                                // Gallery positions index list directly; the chosen video's id,
                                // type and poster plus the current page are cached for the detail
                                // screen, and only the box id travels in the intent.
                                CacheUtils.cacheIntData(mContext, "lastid", position);
                                Intent intent = new Intent(mContext, TvDetailActivity.class);
                                CacheUtils.cacheStringData(
                                        mContext,"videoid",
                                        list.get(position).id);
                                CacheUtils.cacheStringData(
                                        mContext,"videotype",
                                        list.get(position).type);
                                CacheUtils.cacheStringData(
                                        mContext,"poster",
                                        list.get(position).videoIconUrl);
                                CacheUtils.cacheIntData(mContext, "q", q);
                                intent.putExtra("boxid", boxid);
                                mContext.startActivity(intent);

                            }
                        });
                    } catch (Exception e) {
                        // Videos parsed before the failure stay in list, but no new adapter is
                        // attached for them.
                        e.printStackTrace();
                        changes.setClickable(true);
                        probar.setVisibility(View.INVISIBLE);
                    }
                    break;
                // Subscribe reply: only a result of "success" changes state; the returned subState
                // replaces that of the row whose code equals tvcode, and the first match ends the
                // search.
                case SUBSCRIBE_SUCCESS:
                    String sub = (String) msg.obj;
                    Log.d("tvVideoDetail===", "----订阅" + sub);

                    try {
                        JSONObject oo = new JSONObject(sub);
                        if (oo.get("result").equals("success")) {
                            subState = Integer.parseInt(oo.get("subState").toString());
                            for (int i = 0; i < list.size(); i++) {
                                if (tvcode.equals(list.get(i).getId())) {
                                    list.get(i).setSubState(subState);
                                    break;
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                // Sent by HeaderThread once map1 holds the device headers; its MAC value becomes
                // the box id used by later requests.
                case 12345:
                    boxid = map1.get("MAC");
                    System.out.println(boxid);
                    break;
            }
        }

        ;
    };
    private String eara;

    private int location = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here so that setUserVisibleHint, which can be called before onCreate, only logs
        // after creation.
        isCreated = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isCreated) {
            if (isVisibleToUser) {
                Log.e("hehe", "hehe");
            } else
                Log.e("onPause", "onPause");
        }
    }



    public TvFragment(Context context) {
        super(context);

    }

    /**
     * data is stored as eara and sent as the channel parameter of every page request; the
     * one-argument constructor leaves it null.
     */
    public TvFragment(Context context, String data) {
        super(context);
        eara = data;

    }

    @Override
    protected View initView(Context context) {
         // Besides the layout, prepares map1, the LAN address and the WebDAV client that
         // HeaderThread reads.
         view = View.inflate(mContext,
                R.layout.frament_home_tv, null);
        map1 = new HashMap<String, String>();
        lanIP = LanIP.getWifiWay(mContext);
        sardine = SardineFactory.begin();
        if (rootView == null) {
            rootView = (LinearLayout) view.findViewById(R.id.tv_root_view);
        }
        return view;

    }

    @SuppressWarnings("deprecation")
    @Override
    public void initData() {

        // Needs view from initView; boxid falls back to an empty string when nothing is cached,
        // which the subscribe and download taps treat as having no box.
        changes = (TextView) view.findViewById(R.id.changes);
        probar = (ProgressBar) view.findViewById(R.id.probar);
        changes.setOnClickListener(this);

        userid = "demo";
        boxid = CacheUtils.getStringData(getActivity(), "boxid", "");

        // q starts at 0, so the first load requests page 0.
        getVedioImgInfo(q);
        Log.d("q开始=", q + "");
    }

    /**
     * 获取视频预览图片的数据
     *
     * @param q
     */
    private void getVedioImgInfo(int q) {
        String baseuri = "http://p.service.example" + MIAN_PAGE;
        // Query carries the page index, client id, box id, type "tv" and channel; HttpGetThread
        // gets mHandler and REQUEST_SUCCESS, so the reply is read by the page branch of
        // handleMessage.
        HashMap<String, String> sb = new HashMap<String, String>();
        sb.put("q", String.valueOf(q));
        new Uuid();
        sb.put("client_id", Uuid.id(mContext));

        sb.put("cloudboxid", boxid);
        sb.put("type", "tv");
        sb.put("channel", eara);
        String geturl = StringUtil.getInstance().getUrl(baseuri, sb);
        new HttpGetThread(mHandler, geturl, mContext).RequestHttpClientGet(REQUEST_SUCCESS);
        // Progress shows and the button stays disabled until the handler has parsed the reply,
        // whether parsing succeeds or fails.
        probar.setVisibility(View.VISIBLE);
        changes.setClickable(false);
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 订阅后台数据请求
     *
     * @param substate
     * @param videoid
     */
    private void subscribe(final int substate, final String videoid) {

        // Without a connection nothing is posted and no message comes back, so the row keeps its
        // subscription state.
        if (NetworkUitls.getInstance().isNetworkConnected(mContext)) {
            new Thread() {
                public void run() {

                    String baseuri = "http://p.service.example/tv_subscribe";

                    HttpClient httpclient = new DefaultHttpClient();
                    HttpPost post = new HttpPost(baseuri);
                    // Sends the cached cookie, or an empty string, as Cookie, with a JSON body of
                    // code, client id, box id and the current subState as a string.
                    post.addHeader("Cookie", CacheUtils.getStringData(mContext,
                            "cookie", ""));
                    post.addHeader("Content-Type", "application/json");

                    JSONObject param = new JSONObject();
                    try {
                        param.put("code", videoid);
                        new Uuid();
                        param.put("client_id", Uuid.id(mContext));
                        param.put("cloudboxid", boxid);
                        param.put("subState", String.valueOf(substate));

                        StringEntity entity = new StringEntity(param.toString(),
                                "UTF-8");
                        post.setEntity(entity);
                        HttpResponse response = httpclient.execute(post);

                        // Only a 200 reply reaches the handler; other status codes and exceptions
                        // end the thread with at most a stack trace.
                        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                            String strText = EntityUtils.toString(
                                    response.getEntity(), "utf-8");
                            Message msg = Message.obtain(mHandler,
                                    SUBSCRIBE_SUCCESS, strText);
                            msg.sendToTarget();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }


    // 获取高斯图片
    public void saveBg(final VideoImageBean bean, int position) {
        // Once a call finds six or more drawables it empties the cache before adding, so it never
        // grows past seven.
        if (bgMap.size() > 5) {
            bgMap.clear();
        }
        // Position 0 is loaded and blurred on the calling thread and replaces any cached entry;
        // other positions load on a new thread and only when their id is not cached yet.
        if (position == 0) {
            Drawable drawable = new BitmapDrawable(mContext.getResources(), ImageBlurUtils.fastblur(ImageLoader
                    .getInstance().loadImageSync(bean.videoIconUrl), 50));
            bgMap.put(bean.id, drawable);
        } else {
            if (!bgMap.containsKey(bean.id)) {
                new Thread(new Runnable() {

                    @SuppressWarnings("deprecation")
                    @Override
                    public void run() {
                        Drawable drawable = new BitmapDrawable(mContext.getResources(), ImageBlurUtils.fastblur(ImageLoader
                                .getInstance().loadImageSync(bean.videoIconUrl), 50));
                        bgMap.put(bean.id, drawable);
                    }
                }).start();
            }
        }
    }

    /**
     * Gallery图片横向填充器
     */
    public class ImageShowAdapter extends BaseAdapter {
        LayoutInflater inflater;
        ImageLoader imageLoader;
        /**
         * A row is either a video card or the load-more cell that takes the place of the last row
         * when another page exists.
         */
        private static final int TYPE_ITEM = 1;
        private static final int TYPE_LOAD_MORE = 0;

        /**
         * The fragment's own list object, so getCount follows appends and clears made there.
         */
        List<VideoImageBean> videoImageList;
        private Context mContext;

        public ImageShowAdapter(Context context,
                                List<VideoImageBean> videoImageList, Gallery gally) {
            this.mContext = context;
            this.videoImageList = videoImageList;

            this.inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.getInstance();
        }

        @Override
        public int getCount() {
            return videoImageList.size();
        }

        @Override
        public Object getItem(int position) {
            return this.videoImageList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint({"NewApi", "InflateParams"})
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // thepos ends up as the position of the most recently bound row, not the selected one.
            thepos = position;
            if (convertView == null) {

                // Load-more cells inflate a plain layout with no holder; the shared viewHolder
                // field is still stored as their tag.
                if (getItemViewType(position) == TYPE_LOAD_MORE) {
                    convertView = inflater.inflate(R.layout.dufault_item, null);

                } else {
                    viewHolder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.tv_item, null);
                    viewHolder.fl = (FrameLayout) convertView.findViewById(R.id.fl);
                    viewHolder.ivIcon = (ImageView) convertView
                            .findViewById(R.id.iv);
                    viewHolder.downloadpic = (ImageView) convertView.findViewById(R.id.downpic);
                    viewHolder.tvTitle = (TextView) convertView
                            .findViewById(R.id.videoTitle);
                    viewHolder.episodeTv = (TextView) convertView
                            .findViewById(R.id.episodeNum);

                    viewHolder.subscribePic = (ImageView) convertView
                            .findViewById(R.id.sharepic);
                    viewHolder.videoInduction = (TextView) convertView
                            .findViewById(R.id.videoInduction);
                    viewHolder.commentScoreTv = (TextView) convertView
                            .findViewById(R.id.commentScoreTv);

                    // Card frame size follows screen height: base = height / 1.55, width = base *
                    // 2 / 3, height = base + 40; a 1920 px screen gives base 1238 and a frame 825
                    // by 1278.
                    DisplayMetrics metric = new DisplayMetrics();
                    ((Activity) mContext).getWindowManager().getDefaultDisplay()
                            .getMetrics(metric);
                    int width = metric.widthPixels; // 屏幕宽度（像素）
                    int height = metric.heightPixels; // 屏幕高度（像素）
                    ViewGroup.LayoutParams para = viewHolder.fl
                            .getLayoutParams();
                    int baseHeight = (int) (height / 1.55);
                    para.width = baseHeight * 2 / 3;
                    para.height = baseHeight + 40;
                    viewHolder.fl.setLayoutParams(para);

                    viewHolder.ivSmall = (ImageView) convertView
                            .findViewById(R.id.smallIv);
                    viewHolder.downloading = (ImageView) convertView
                            .findViewById(R.id.downloadingIv);

                } // end if TYPE_ITEM

                convertView.setTag(viewHolder);

            } else {

                // Recycled views reuse the holder stored as their tag.
                viewHolder = (ViewHolder) convertView.getTag();
            } // end if view==null

            // 加载更多的位置只请求一次下一页，再次绑定不再请求
            if (getItemViewType(position) == TYPE_LOAD_MORE) {

                // location holds the position of the cell that last requested a page, so rebinding
                // that cell requests nothing; a later cell advances q, and a page is requested
                // only while q is below the page count and list has items.
                if (position > location) {
                    q++;
                    // With videototal 30: the cell at 10 sets q to 1 and loads page 1, the cell at
                    // 21 sets q to 2 and loads page 2, after which getItemViewType no longer
                    // yields the cell.
                    if (q < ((videototal - 1) / 11 + 1) && list != null
                            && list.size() > 0) {
                        getVedioImgInfo(q);
                        setPos(position);

                    }
                }
                Log.d("下一页q==", "position=" + position + "--下一页=" + q);
            } else {
                viewHolder.subscribePic.setVisibility(View.VISIBLE);
                VideoImageBean itemBean = list.get(position);
                Log.e("8888888", itemBean.videoTitle+" 订阅状态："+itemBean.subState );
                // subState 0 shows the subscribe icon, 1 the subscribed icon, and 2 hides it and
                // switches the episode text to the complete form.
                if (itemBean.subState == 0) {
                    viewHolder.subscribePic
                            .setImageResource(R.drawable.tv_detail_share_select);
                } else if (itemBean.subState == 1) {
                    viewHolder.subscribePic
                            .setImageResource(R.drawable.tv_detail_share_selected);
                } else if (itemBean.subState == 2) {
                    viewHolder.subscribePic.setVisibility(View.GONE);
                }
                url = itemBean.getVideoIconUrl();
                Log.d("url===========", url.toString());
                // The poster URL is tagged on the image view before ImageLoadHelper loads it with
                // a default image.
                viewHolder.ivIcon.setTag(url);
                String title = itemBean.videoTitle;
                String slogan = itemBean.slogan;
                int maxEpisode = itemBean.maxEpisode;
                viewHolder.episodeTv.setVisibility(View.VISIBLE);

                if (itemBean.subState == 2) {
                    viewHolder.episodeTv.setText(maxEpisode + "集全");
                } else {
                    viewHolder.episodeTv.setText("已更新至" + maxEpisode + "集");
                }
                String grade = list.get(position).grade;
                // Score and slogan are written only when non-empty.
                if (!TextUtils.isEmpty(grade)) {
                    viewHolder.commentScoreTv.setText(grade + "分");
                }

                viewHolder.tvTitle.setText(title);
                if (slogan != null && !slogan.equals("")) {
                    viewHolder.videoInduction.setText(slogan);
                }

                // 延时加载数据
                ImageLoadHelper.display(url, viewHolder.ivIcon,
                        R.drawable.defaultimg);

                // Listeners are set on every bind so each captures this row's position.
                viewHolder.subscribePic.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // With no box id the tap opens WebViewActivity; otherwise it records the
                        // row in tvcode and posts the row's current subState, and the reply
                        // updates the icon.
                        if (TextUtils.isEmpty(boxid)) {
                            Intent inte = new Intent(mContext, WebViewActivity.class);
                            mContext.startActivity(inte);
                        } else {
                            CacheUtils.cacheIntData(mContext, "lastid", position);
                            tvcode = list.get(position).id;

                            subscribe(list.get(position).subState, tvcode);
                        }

                    }
                });

                viewHolder.downloadpic.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Download also needs a box id; with one, the row's title, type and code
                        // and the box id are passed to TvDownloadActivity.
                        if (TextUtils.isEmpty(boxid)) {
                            Intent inte = new Intent(mContext, WebViewActivity.class);
                            mContext.startActivity(inte);
                        } else {
                            Intent inte = new Intent(mContext, TvDownloadActivity.class);
                            inte.putExtra("Tv_play_Title", list.get(position).videoTitle);
                            inte.putExtra("type", list.get(position).type);
                            inte.putExtra("code", list.get(position).id);

                            Log.d("tvLen=====", "Ttvfrgment上发送的数据-------" + " videoTitle=" + list.get(position).videoTitle
                                    + " type=" + list.get(position).type + " id=" + list.get(position).id);
                            inte.putExtra("cloudboxid", boxid);
                            mContext.startActivity(inte);

                        }

                    }
                });

            }
            return convertView;
        }

        /**
         * The last row is load-more only when there are at least 11 rows and q is below
         * (videototal - 1) / 11, the last page index; with videototal 30 that index is 2, so the
         * cell shows while q is 0 or 1.
         */
        @Override
        public int getItemViewType(int position) {
            // q之后还有一页时，最后一项为加载更多
            return (getCount() - 1) == position && getCount() >= 11
                    && q < (videototal - 1) / 11 ? TYPE_LOAD_MORE : TYPE_ITEM;
        }

        /**
         * BaseAdapter reports one type, so this returns 2, covering the type ids 0 and 1.
         */
        @Override
        public int getViewTypeCount() {
            return super.getViewTypeCount() + 1;
        }

    }

    class ViewMoreHolder {
        public TextView tv;
    }

    /**
     * Views of one video card, found once per inflate and stored as the card's tag.
     */
    class ViewHolder {
        public TextView commentScoreTv;
        public TextView tvTitle;
        public TextView episodeTv;
        public ImageView ivIcon;
        public ImageView boxivIcon;
        public TextView boxTitle;
        public TextView boxInduction;
        public TextView tvContent;
        public ImageView ivSmall;
        public FrameLayout fl;
        public ImageView subscribePic;
        public ImageView downloading;
        public ImageView downloadpic;
        public TextView videoInduction;

    }

    /**
     * Reads device headers from the "/webdav/" path at lanIP through sardine, copies each into
     * map1 and sends message 12345; a null or empty address ends it at once, and an IOException or
     * null result sends nothing.
     */
    class HeaderThread extends Thread {
        public void run() {
            if (lanIP == null || "".equals(lanIP)) {
                return;
            }
            try {
                headers1 = sardine.getDevinformation(lanIP + "/webdav/");
                if (headers1 != null) {

                    for (int i = 0; i < headers1.length; i++) {
                        map1.put(headers1[i].getName(), headers1[i].getValue());
                    }

                    mHandler.sendEmptyMessage(12345);
                }
            } catch (IOException e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * The changes button advances to the next page and wraps to 0 past the last, so with
     * videototal 30 q goes 0, 1, 2, 0. When list has items it resets location, clears list,
     * requests page q and notifies the adapter so the gallery empties while loading; with an empty
     * list only q moves.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.changes:
                q++;
                if (q >= ((videototal - 1) / 11 + 1)) {
                    q = 0;
                }
                if (list != null && list.size() > 0) {
                    setPos(0);
                    list.clear();
                    getVedioImgInfo(q);
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Headers last read by HeaderThread.
     */
    private Header[] headers1;

    /**
     * location is read by getView to decide when to request a page and by the page handler to
     * decide which item to select.
     */
    public void setPos(int position) {
        this.location = position;
    }

    public int getPos() {
        return this.location;
    }
}
