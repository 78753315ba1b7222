/*
 * Declares a client interface with two groups of calls. The first group is device and box
 * operations: each takes a target URL, sometimes with extra string parameters, and returns the
 * response's Header array. The second is WebDAV resource calls: list, get, put, patch, copy, move,
 * delete, exists, lock and unlock. Settings for credentials, compression and preemptive
 * authentication are set through separate void methods. A Header[] return carries no response
 * body, so callers of those operations get only header data from the return value.
 */
package de.ralrenor.sardine;

import de.ralrenor.sardine.impl.io.ConsumingInputStream;
import de.ralrenor.sardine.util.QName;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public interface Sardine
{
    
    /**
     * This and the URL-only operations below it return the response's Header array and declare
     * IOException.
     */
    Header[] BackupBaidu(String url) throws IOException;
    
    Header[] SignOutBaidu(String url) throws IOException;
    
    Header[] LoginBaidu(String url, String userName, String password)
            throws IOException;
    
    Header[] SingoutSyncBackUp(String url) throws IOException;
    
    Header[] BaiduProgress(String url) throws IOException;
    
    Header[] syncBaidu(String url) throws IOException;
    
    Header[] NotifyMovieReq(String url) throws IOException;
    
    Header[] NotifyTvReq(String url) throws IOException;
    
    Header[] boxMovieReq(String url) throws IOException;
    
    Header[] boxTvReq(String url) throws IOException;
    
    Header[] downLoadReq(String url) throws IOException;
    
    /**
     * The download calls that take videoMd5 identify a video by that string, and the TV variants
     * also take an episode string.
     */
    Header[] downLoadContinueReq(String url, String videoMd5, String episode)
            throws IOException;
    
    Header[] deleteVodeoBox(String url, String videoMd5) throws IOException;
    
    Header[] deleteTvBox(String url, String videoMd5, String requestId)
            throws IOException;
    
    Header[] downLoadStopReq(String url, String videoMd5, String episode)
            throws IOException;
    
    Header[] downLoadDeleteMovieReq(String url, String videoMd5, String requestId)
            throws IOException;
    
    Header[] downLoadDeleteTvReq(String url, String videoMd5, String episode)
            throws IOException;
    
    Header[] downLoadTvVideoExit(String url, String videoMd5, String episode)
            throws IOException;
    
    Header[] downLoadVideoExit(String url, String videoMd5)
            throws IOException;
	
   Header[] bindBox(String url, String json) throws IOException;
	
   Header[] unbindBox(String url, String id) throws IOException;
	
   Header[] querybindBox(String url) throws IOException;
	
   /**
    * This is the only Header[] method here that declares no IOException, so implementations cannot
    * throw that checked exception from it.
    */
   Header[] setBaiduCloudMsg(String url, String id, String token);
	
   Header[] getBaiduCloudMsg(String url) throws IOException;
	
   Header[] setPasswd(String url, String passType, String passwd)throws IOException;
	
   Header[] getPasswd(String url, String passType) throws IOException;

   Header[] getAuth(String url,String passwd) throws IOException;
   
   Header[] restart(String url) throws IOException;
   
   Header[] getWifiInformation(String url) throws IOException;

   Header[] getDevinformation(String url) throws IOException;
   
   Header[] setWifiInfo(String url,String json) throws IOException;
   
   Header[] setWanIp(String url,String name,String filePath,String value) throws IOException;
   
   /**
    * This credentials overload takes a key and a remark besides the user name and password. The
    * two-argument setCredentials further down takes only the pair.
    */
   void setCredentials(String key, String remark, String username,
                       String password);
   
   void enableCompression();
   
   void disableCompression();
   
   void abort();
   
   boolean isAborted();
   
   void enablePreemptiveAuthentication(String hostName);
   
   void setCredentials(String username, String password);
   
   void disablePreemptiveAuthentication();
   
   /**
    * patch sets the properties in setProps, keyed by QName. The three-argument overload also
    * removes the properties named in removeProps.
    */
   List<DavResource> patch(String url, Map<QName, String> setProps)
            throws IOException;
   
   List<DavResource> patch(String url, Map<QName, String> setProps,
            List<QName> removeProps) throws IOException;
   
   /**
    * This is the deprecated string-keyed form of patch, beside the QName-keyed overloads above.
    */
   @Deprecated
   void setCustomProps(String url, Map<String, String> setProps,
            List<String> removeProps) throws IOException;
   
   /**
    * Both list overloads take a GetResourceListen before the URL. Only this one lets the caller
    * choose the depth.
    */
   List<DavResource> list(GetResourceListen lResourceListen,String url,
                          int depth) throws IOException;
   
   List<DavResource> list(GetResourceListen lResourceListen,String url) throws IOException;
   
   /**
    * This deprecated call has the same parameters as the two-argument list.
    */
   @Deprecated
   List<DavResource> getResources(GetResourceListen lResourceListen,String url) throws IOException;
   
   /**
    * get returns the body as a ConsumingInputStream. This overload also sends the given request
    * headers.
    */
   ConsumingInputStream get(String url, Map<String, String> headers)
            throws IOException;
   
   ConsumingInputStream get(String url) throws IOException;
   
   void createDirectory(String url) throws IOException;
   
   /**
    * Every put overload takes an UploadProgress as its last argument. The byte-array forms send
    * data held in memory, and the stream forms read from dataStream.
    */
   void put(String url, byte[] data, String contentType,
            UploadProgress uploadProgress) throws IOException;
   
   void put(String url, byte[] data, UploadProgress uploadProgress)
            throws IOException;
   
   /**
    * This is the fullest stream overload. contentLength gives the body size, and expectContinue
    * chooses whether the request asks for a 100-continue reply before the body is sent.
    */
   void put(
           String url,
           InputStream dataStream,
           String contentType,
           boolean expectContinue,
           long contentLength,
           UploadProgress uploadProgress) throws IOException;
   
   void put(String url, InputStream dataStream,
                          UploadProgress uploadProgress)
            throws IOException;
   
   void put(String url, InputStream dataStream,
            String contentType, UploadProgress uploadProgress)
            throws IOException;
   
   void put(String url, InputStream dataStream,
            Map<String, String> requestHeaders, UploadProgress uploadProgress)
            throws IOException;
   
   void delete(String url) throws IOException;
   
   void copy(String sourceUrl, String destinationUrl) throws IOException;
   
   void move(String sourceUrl, String destinationUrl) throws IOException;
   
   boolean exists(String url) throws IOException;
   
   /**
    * lock returns a token string, which unlock takes as lockToken to release the same url.
    */
   String lock(String url) throws IOException;
   
   void unlock(String url, String lockToken) throws IOException;
   
   Header[] firwareUpdate(String url) throws IOException;
   
   /**
    * ssidScan returns a String rather than Header[], as lock does.
    */
   String ssidScan(String url) throws IOException;
   
   Header[] ssidConn(String url, String ssid, String pass) throws IOException;
   
   Header[] setRemotoSwitch(String url, String value) throws IOException;
   
   Header[] getRemotoSwitch(String url) throws IOException;
   
   Header[] getUplevestate(String url) throws IOException;
   
   Header[] getNewFirwareVersion(String url) throws IOException;
   
   Header[] formatDisk(String url) throws IOException;
}
