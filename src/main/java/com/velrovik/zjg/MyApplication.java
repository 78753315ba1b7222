/*
 * Prepares the application process. It fetches a cookie and server addresses from the portal on a
 * background thread and registers a crash reporter. It then caches a client id, configures the
 * image loader, and keeps the loader's singleton in a static field. The keys cached by getCookie
 * are written whenever its request completes, independent of onCreate's remaining steps.
 */
package com.velrovik.zjg;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.velrovik.zjg.bean.ServerBean;
import com.velrovik.zjg.utils.CacheUtils;
import com.velrovik.zjg.utils.Uuid;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.pgyersdk.crash.PgyCrashManager;

import java.io.File;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class MyApplication extends Application {
	private  String clientid = null;
	/**
	 * Assigned from ImageLoader.getInstance() only after initImageLoader has configured it, and
	 * null until then.
	 */
	public static ImageLoader imageloaderAll;
	@Override
	public void onCreate() {
		super.onCreate();
		getCookie();
		//获取uuuid 
		new Uuid();
		//注册蒲公英
		PgyCrashManager.register(this);
		//获取id
		clientid = Uuid.id(getApplicationContext());
		//将获取到的id缓存
		CacheUtils.cacheStringData(getApplicationContext(), "clientid", clientid);
		//初始化com.nostra13.universalimageloader.core.ImageLoader框架.加载图片
		initImageLoader(getApplicationContext());
		imageloaderAll=ImageLoader.getInstance();
	}
	/**
	 * 获取cookie的方法
	 */
	private void getCookie() {
		//基本的url
		String baseuri = "http://portal.example/cloudbox_init";
		// Builds base?client_id=<id>, with the id from Uuid.id appended as is.
		StringBuilder sb = new StringBuilder(baseuri);
		sb.append("?");
		sb.append("client_id=");
		new Uuid();
		sb.append(Uuid.id(MyApplication.this));
		//创建http对象
		HttpClient httpclient = new DefaultHttpClient();
		//创建get对象
		final HttpGet get = new HttpGet(sb.toString());
		//添加get对象请求头类型
		get.addHeader("Content-Type", "application/json");
		//用户异步从服务器获取json数据
		new Thread() {
			@Override
			public void run() {
				try {
					//发送get对象
					HttpResponse response = httpclient.execute(get);
					//获取请求头
					Header[] responseHeaders = response.getAllHeaders();
					// Each set-cookie header, matched case-insensitively, has its text before the
					// first ';' cached as "cookie", so "SID=ab12; Path=/" gives "SID=ab12". A
					// value with no ';' makes substring throw, and the catch below then ends the
					// whole scan.
					for (int i = 0; i < responseHeaders.length; i++) {
						//返回的header的名字
						String name = responseHeaders[i].getName();
						//返回的header的值
						String value = responseHeaders[i].getValue();
						//在请求头中找到 set-cookie 
						if(name.equalsIgnoreCase("set-cookie")){
							//获取cookie数据
							String d = value.substring(0, value.indexOf(";"));
							//缓存cookie
							CacheUtils.cacheStringData(getApplicationContext(), "cookie", d);
							//是否访问成功
							if (response.getStatusLine().getStatusCode() == 200) {
								//获取返回的json数据值
								String rev = EntityUtils.toString(response.getEntity(), "utf-8");
								//解析自动解析json
								Gson gson = new Gson();
								// Runs only on HTTP 200: the body is read as UTF-8 and mapped onto
								// ServerBean. Its four addresses are cached, with the push server
								// stored under "jabber_serve". A body without servers throws,
								// which the catch absorbs.
								ServerBean serverBean = gson.fromJson(rev, ServerBean.class);
								Log.e("请求到的结果为：", serverBean.servers.img_server);
								CacheUtils.cacheStringData(getApplicationContext(), "img_server", serverBean.servers.img_server);
								CacheUtils.cacheStringData(getApplicationContext(), "portal_server", serverBean.servers.portal_server);
								CacheUtils.cacheStringData(getApplicationContext(), "jabber_serve", serverBean.servers.push_server);
								CacheUtils.cacheStringData(getApplicationContext(), "video_server", serverBean.servers.video_server);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	/**
	 * 设置com.nostra13.universalimageloader.core.ImageLoader配置
	 * @param context
	 */
	public static void initImageLoader(Context context) {
		// Disk cache files go in a "videoImageCache" directory resolved by StorageUtils.
		File cacheDir = StorageUtils.getOwnCacheDirectory(context, "videoImageCache");//获取到缓存的目录地址
		// Caps decoded images at 400x600 in memory. Three threads load at priority NORM_PRIORITY -
		// 2 (5 - 2 = 3). The LRU memory cache holds 2 * 1024 * 1024 = 2,097,152 bytes, with one
		// size kept per image. LIFO order loads the newest request first, the disk cache has no
		// size limit, and downloads use a 5000 ms connect timeout and a 30000 ms read timeout.
		@SuppressWarnings("deprecation")
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.memoryCacheExtraOptions(400, 600) //内存缓存文件的最大长宽
				.threadPoolSize(3)//线程池数量
				.threadPriority(Thread.NORM_PRIORITY - 2)
				// 设置当前线程优先级  
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
				// 设置缓存最大的字节大小
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCache(new UnlimitedDiscCache(cacheDir))
				// 自定义缓存路径
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000))
				// connectTimeout (5 s)
				//readTimeout (30 s) 网络超时时间
				.writeDebugLogs() //打印调试log
				.build();//开始构建  

		// Must run before any display call; onCreate calls it before storing getInstance in
		// imageloaderAll.
		ImageLoader.getInstance().init(config);//初始化
	}
}
