/*
 * Each public call wraps url and its arguments in a request of its own method class and runs it
 * through execute on one shared pooled client. execute releases the connection after every
 * request. Most calls use HEADERS, which validates the reply, drains the body and returns the
 * headers. ssidScan returns the body text through BODY. boxMovieReq, boxTvReq, downLoadReq and
 * downLoadTvVideoExit use response handlers of their own. Every member after the unused() helper
 * throws UnsupportedOperationException.
 */
package de.ralrenor.sardine.impl;

import de.ralrenor.sardine.DavResource;
import de.ralrenor.sardine.GetResourceListen;
import de.ralrenor.sardine.Sardine;
import de.ralrenor.sardine.UploadProgress;
import de.ralrenor.sardine.impl.handler.DownloadTvVideoExitResponseHandler;
import de.ralrenor.sardine.impl.handler.ValidatingResponseHandler;
import de.ralrenor.sardine.impl.handler.boxMovieReqResponseHandler;
import de.ralrenor.sardine.impl.handler.boxTvReqResponseHandler;
import de.ralrenor.sardine.impl.handler.downLoadResponseHandler;
import de.ralrenor.sardine.impl.io.ConsumingInputStream;
import de.ralrenor.sardine.impl.methods.*;
import de.ralrenor.sardine.util.QName;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

/**
 * Sends the box calls the app makes (custom method tokens to url) and returns the reply headers.
 * The caching handlers get no Context: CacheUtils keeps the preferences handle that MyApplication
 * opens at start, and uses it whatever context it is given. The WebDAV members are not used.
 */
public class SardineImpl implements Sardine {

	/** Plain http only: the box has no TLS, and android-all's older org.apache.http.conn.ssl classes clash with 4.5's. */
	private final CloseableHttpClient client = HttpClients.custom()
			.setConnectionManager(new PoolingHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory>create()
					.register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
			.setDefaultRequestConfig(RequestConfig.custom().setConnectTimeout(5000).setSocketTimeout(20000).build())
			.build();

	/** Validates, reads the body away and returns all headers. */
	private static final ResponseHandler<Header[]> HEADERS = new ValidatingResponseHandler<Header[]>() {
		@Override
		public Header[] handleResponse(HttpResponse response) throws IOException {
			// If validateResponse throws, the body is never read and the caller gets that
			// IOException.
			validateResponse(response);
			// Consuming the entity returns the connection to the pool in a reusable state, and the
			// headers stay readable afterwards.
			EntityUtils.consume(response.getEntity());
			return response.getAllHeaders();
		}
	};

	/**
	 * Used only by ssidScan: it validates like HEADERS, then returns the body decoded as UTF-8, or
	 * "" when the reply has no entity.
	 */
	private static final ResponseHandler<String> BODY = new ValidatingResponseHandler<String>() {
		@Override
		public String handleResponse(HttpResponse response) throws IOException {
			validateResponse(response);
			return response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "utf-8");
		}
	};

	/**
	 * Core of every request: the handler runs while the response is still open, and the finally
	 * block releases the connection whether the client or the handler succeeds or throws.
	 */
	private <T> T execute(HttpRequestBase request, ResponseHandler<T> handler) throws IOException {
		try {
			return client.execute(request, handler);
		} finally {
			request.releaseConnection();
		}
	}

	private Header[] execute(HttpRequestBase request) throws IOException {
		return execute(request, HEADERS);
	}

	/**
	 * The movie and TV notifications differ only in their request class; both return headers.
	 */
	public Header[] NotifyMovieReq(String url) throws IOException {
		return execute(new NotifyMovieInfo(url));
	}

	public Header[] NotifyTvReq(String url) throws IOException {
		return execute(new NotifyTvInfo(url));
	}

	/**
	 * The result comes from boxMovieReqResponseHandler rather than HEADERS, so what is validated
	 * and returned is decided there.
	 */
	public Header[] boxMovieReq(String url) throws IOException {
		return execute(new boxMovieReqInfo(url), new boxMovieReqResponseHandler(null));
	}

	/**
	 * Same pattern as boxMovieReq, with the TV request and handler.
	 */
	public Header[] boxTvReq(String url) throws IOException {
		return execute(new boxTvReqInfo(url), new boxTvReqResponseHandler(null));
	}

	/**
	 * The only handler here that is built without an argument.
	 */
	public Header[] downLoadReq(String url) throws IOException {
		return execute(new downLoadReqInfo(url), new downLoadResponseHandler());
	}

	/**
	 * Resume, pause, TV delete and the exit checks all take the video's md5, and all but the movie
	 * check also take an episode, passed unchanged to their request objects.
	 */
	public Header[] downLoadContinueReq(String url, String videoMd5, String episode) throws IOException {
		return execute(new DownLoadContinue(url, videoMd5, episode));
	}

	/**
	 * A movie is deleted by md5 alone, a TV series by md5 plus a request id; both return headers
	 * only.
	 */
	public Header[] deleteVodeoBox(String url, String videoMd5) throws IOException {
		return execute(new deleteVodeoBoxInfo(url, videoMd5));
	}

	public Header[] deleteTvBox(String url, String videoMd5, String requestId) throws IOException {
		return execute(new deleteTvBoxInfo(url, videoMd5, requestId));
	}

	public Header[] downLoadStopReq(String url, String videoMd5, String episode) throws IOException {
		return execute(new DownLoadPause(url, videoMd5, episode));
	}

	public Header[] downLoadDeleteTvReq(String url, String videoMd5, String episode) throws IOException {
		return execute(new DownLoadDeleteTv(url, videoMd5, episode));
	}

	/**
	 * Among the episode calls, only this TV exit check has its own handler; the movie exit check
	 * below returns headers through HEADERS.
	 */
	public Header[] downLoadTvVideoExit(String url, String videoMd5, String episode) throws IOException {
		return execute(new DownLoadTvVideoExit(url, videoMd5, episode), new DownloadTvVideoExitResponseHandler(null));
	}

	public Header[] downLoadVideoExit(String url, String videoMd5) throws IOException {
		return execute(new DownLoadVideoExit(url, videoMd5));
	}

	/**
	 * Box management calls from here on pass their arguments to the matching request class and
	 * return the headers once HEADERS has validated the reply.
	 */
	public Header[] querybindBox(String url) throws IOException {
		return execute(new queryBindBoxInfo(url));
	}

	/**
	 * passType and passwd go to HttpSetPasswd unchanged; how they are sent is decided by that
	 * class.
	 */
	public Header[] setPasswd(String url, String passType, String passwd) throws IOException {
		return execute(new HttpSetPasswd(url, passType, passwd));
	}

	public Header[] getPasswd(String url, String passType) throws IOException {
		return execute(new HttpGetPasswd(url, passType));
	}

	public Header[] restart(String url) throws IOException {
		return execute(new HttpRestart(url));
	}

	public Header[] getDevinformation(String url) throws IOException {
		return execute(new HttpDevInfo(url));
	}

	public Header[] firwareUpdate(String url) throws IOException {
		return execute(new HttpfirwareUpdate(url));
	}

	/**
	 * The only call returning text: the body of the scan reply, in the XML form PullXML reads.
	 */
	public String ssidScan(String url) throws IOException {
		return execute(new HttpSsidScan(url), BODY);
	}

	/**
	 * ssid and pass go to HttpSsidConn unchanged; only headers come back.
	 */
	public Header[] ssidConn(String url, String ssid, String pass) throws IOException {
		return execute(new HttpSsidConn(url, ssid, pass));
	}

	public Header[] getUplevestate(String url) throws IOException {
		return execute(new HttpUpSsidState(url));
	}

	public Header[] getNewFirwareVersion(String url) throws IOException {
		return execute(new HttpNewFirwareVersion(url));
	}

	public Header[] formatDisk(String url) throws IOException {
		return execute(new HttpFormatDisk(url));
	}

	// ---- members the app does not call

	private static UnsupportedOperationException unused() {
		// Returned rather than thrown, so each member can write "throw unused()" and still compile
		// whatever its return type.
		return new UnsupportedOperationException("not used by the app");
	}

	/**
	 * Each member from here to the end throws on any call, whatever its arguments.
	 */
	public Header[] BackupBaidu(String url) { throw unused(); }
	public Header[] SignOutBaidu(String url) { throw unused(); }
	public Header[] LoginBaidu(String url, String userName, String password) { throw unused(); }
	public Header[] SingoutSyncBackUp(String url) { throw unused(); }
	public Header[] BaiduProgress(String url) { throw unused(); }
	public Header[] syncBaidu(String url) { throw unused(); }
	public Header[] downLoadDeleteMovieReq(String url, String videoMd5, String requestId) { throw unused(); }
	public Header[] bindBox(String url, String json) { throw unused(); }
	public Header[] unbindBox(String url, String id) { throw unused(); }
	public Header[] setBaiduCloudMsg(String url, String id, String token) { throw unused(); }
	public Header[] getBaiduCloudMsg(String url) { throw unused(); }
	public Header[] getAuth(String url, String passwd) { throw unused(); }
	public Header[] getWifiInformation(String url) { throw unused(); }
	public Header[] setWifiInfo(String url, String json) { throw unused(); }
	public Header[] setWanIp(String url, String name, String filePath, String value) { throw unused(); }
	public Header[] setRemotoSwitch(String url, String value) { throw unused(); }
	public Header[] getRemotoSwitch(String url) { throw unused(); }
	/**
	 * The configuration members throw too, so credentials, compression and preemptive
	 * authentication cannot be set on this client.
	 */
	public void setCredentials(String key, String remark, String username, String password) { throw unused(); }
	public void setCredentials(String username, String password) { throw unused(); }
	public void enableCompression() { throw unused(); }
	public void disableCompression() { throw unused(); }
	public void abort() { throw unused(); }
	public boolean isAborted() { throw unused(); }
	public void enablePreemptiveAuthentication(String hostName) { throw unused(); }
	public void disablePreemptiveAuthentication() { throw unused(); }
	/**
	 * The WebDAV members throw as well; DavResource, GetResourceListen and UploadProgress appear
	 * only in these signatures.
	 */
	public List<DavResource> patch(String url, Map<QName, String> setProps) { throw unused(); }
	public List<DavResource> patch(String url, Map<QName, String> setProps, List<QName> removeProps) { throw unused(); }
	public void setCustomProps(String url, Map<String, String> setProps, List<String> removeProps) { throw unused(); }
	public List<DavResource> list(GetResourceListen lResourceListen, String url, int depth) { throw unused(); }
	public List<DavResource> list(GetResourceListen lResourceListen, String url) { throw unused(); }
	public List<DavResource> getResources(GetResourceListen lResourceListen, String url) { throw unused(); }
	public ConsumingInputStream get(String url, Map<String, String> headers) { throw unused(); }
	public ConsumingInputStream get(String url) { throw unused(); }
	public void createDirectory(String url) { throw unused(); }
	public void put(String url, byte[] data, String contentType, UploadProgress uploadProgress) { throw unused(); }
	public void put(String url, byte[] data, UploadProgress uploadProgress) { throw unused(); }
	public void put(String url, InputStream dataStream, String contentType, boolean expectContinue, long contentLength, UploadProgress uploadProgress) { throw unused(); }
	public void put(String url, InputStream dataStream, UploadProgress uploadProgress) { throw unused(); }
	public void put(String url, InputStream dataStream, String contentType, UploadProgress uploadProgress) { throw unused(); }
	public void put(String url, InputStream dataStream, Map<String, String> requestHeaders, UploadProgress uploadProgress) { throw unused(); }
	public void delete(String url) { throw unused(); }
	public void copy(String sourceUrl, String destinationUrl) { throw unused(); }
	public void move(String sourceUrl, String destinationUrl) { throw unused(); }
	public boolean exists(String url) { throw unused(); }
	public String lock(String url) { throw unused(); }
	public void unlock(String url, String lockToken) { throw unused(); }
}
