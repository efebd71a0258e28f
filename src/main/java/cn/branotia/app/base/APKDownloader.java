/*
 * Downloads an APK over plain HTTP into external storage with a progress notification, then offers
 * to install it. download() broadcasts a cancel to other instances, builds the notification (which
 * sets the shared static cancel action), registers this object as a receiver for that action and
 * starts a DownloadRequest task. The task streams the body to tempFile, feeds progress into
 * onProgress and updateNotification, and passes its result to onRequestComplete on the main
 * thread. A 301 or 302 is followed by posting the Location to a Handler that starts a fresh task.
 * Without mounted external storage, the URL is opened with ACTION_VIEW instead.
 */
package cn.branotia.app.base;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RemoteViews;
import android.widget.TextView;

import cn.branotia.app.R;
import cn.branotia.app.activity.MainActivity;
import cn.branotia.base.context.AppContext;
import cn.branotia.base.device.DeviceInfo;
import cn.branotia.base.device.Server;
import cn.branotia.base.device.VersionHelper;
import cn.branotia.base.util.AlertMessage;
import cn.branotia.base.util.Tools;
import cn.branotia.base.widget.CustomAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.Calendar;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Registered dynamically by register() so that cancel broadcasts from the notification button or
 * from other instances reach the download this object owns.
 */
public class APKDownloader extends BroadcastReceiver {
	public final static String TAG = "APKDownloader";
	
	/**
	 * Extra set to true only on the notification's cancel button broadcast; it cancels the
	 * receiving instance unconditionally.
	 */
	public static final String FORCE = "FORCE";
	/**
	 * Extra carrying the sender's hashCode, so a receiver can tell its own broadcast from another
	 * instance's.
	 */
	public static final String ID = "ID";
	
	Notification notification;
	RemoteViews contentView;
	PendingIntent cancelIntent; 
	/**
	 * Static, so all instances share it; it stays empty until startNotification runs, which is why
	 * register() is called after startNotification() in download().
	 */
	private static String cancelIntentAction = "";
	/**
	 * True means not currently registered; it keeps unRegister() from calling unregisterReceiver
	 * twice.
	 */
	boolean unRegisterFlag = true;
	/**
	 * Set to the fixed 16010 in startNotification, so every instance posts to and cancels the same
	 * notification slot.
	 */
	int notifycationId;
	
	NotificationManager mNotificationManager;
	private String url;
	Context context;
	/**
	 * Read by the copy loop in doInBackground and by onPostExecute; setting it ends the loop at
	 * the next chunk and marks the result as a user cancel.
	 */
	boolean stopLoad = false;
	/**
	 * Stays null when external storage was not mounted at construction; download() checks hasSD()
	 * again and falls back to downloadFromWap() in that case.
	 */
	File tempFile = null;
	/**
	 * Last percent shown in the notification; onProgress uses it to throttle updates.
	 */
	private int lastProgress;                //记录上一次进度值

	/**
	 * When true the download runs quietly: no toast, no notification, no progress updates, a
	 * dialog on success instead of the installer, and no browser fallback on failure.
	 */
	private boolean isUpdateUnderWifi = false;
	private CheckBox check;
	private String verDesc;
	private VersionHelper versionHelper;
	
	@Override
	public void onReceive(Context context,Intent intent){
		// 0 is the default when no ID extra is present; such broadcasts never cancel through the
		// non-force path.
		int id = intent.getIntExtra(ID,0);
		boolean force = intent.getBooleanExtra(FORCE, false);
		
		// The notification's cancel button sends FORCE=true, which stops this instance regardless
		// of ID.
		if(force){
			cancelMySelf();
		}else{
			if(cancelIntentAction.equals(intent.getAction())){
				// a broadcast sent by another downloader instance cancels this one
				if(id != 0 && id != hashCode()){
					if(AppContext.getInstance().getAppConfig().isTesting())
						Log.d(TAG,"APKDownloader download cancel onReceice");
					cancelMySelf();
				}
			}
		}
	}
	
	/**
	 * Saves to a different file name than the three-argument constructor.
	 */
	public APKDownloader(Context context,String url){
		this.context = context;
		this.url = url;
		
		if (hasSD()) {
			tempFile = new File(Environment.getExternalStorageDirectory() + File.separator+"lanchou_temp.apk");
		} 
	}
	
	public APKDownloader(Context context,String url,boolean isUpdateUnderWifi){
		this.context = context;
		this.url = url;
		
		if (hasSD()) {
			tempFile = new File(Environment.getExternalStorageDirectory() + File.separator+"lanchou.apk");
		} 
		
		this.isUpdateUnderWifi = isUpdateUnderWifi;
	}
	
	private void register() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(cancelIntentAction);
		if(context != null){
			// From API 33 the receiver is registered as not exported, so only broadcasts from this
			// app reach it.
			if (android.os.Build.VERSION.SDK_INT >= 33) {
				context.registerReceiver(this, intentFilter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				context.registerReceiver(this, intentFilter);
			}
			unRegisterFlag = false;
		}
	}
	
	private void unRegister(){
		try{
			// The catch covers unregisterReceiver throwing; the flag is still set so later calls
			// do nothing.
			if(context != null && unRegisterFlag == false){
				context.unregisterReceiver(this);
				
				unRegisterFlag = true;
			}
		}catch(Exception e){
			unRegisterFlag = true;
		}
	}

	public boolean isUpdateUnderWifi() {
		return isUpdateUnderWifi;
	}

	public void setUpdateUnderWifi(boolean isUpdateUnderWifi) {
		this.isUpdateUnderWifi = isUpdateUnderWifi;
	}

	public String getVerDesc() {
		return verDesc;
	}

	public void setVerDesc(String verDesc) {
		this.verDesc = verDesc;
	}

	/**
	 * The download is only stopped if a request was started; stopLoad is set as well as
	 * cancel(true) so the copy loop ends even if the thread is not interrupted. Unregistering
	 * happens in every case.
	 */
	public void cancelMySelf() {
		if (request != null) {
			request.cancel(true);
			stopLoad = true;
			
			if(mNotificationManager != null){
				mNotificationManager.cancel(notifycationId);
			}
		}
		
		unRegister();
	}
	
	public void cancelAllExcMyself(){
		// Builds the action locally instead of using the static field, because download() calls
		// this before startNotification() has set it.
		String cancelIntentAction = context.getPackageName()+".DOWNLOAD_BTN_CLICKED"; 
		Intent cancel = new Intent();
		cancel.setAction(cancelIntentAction);
		// Receivers compare this ID with their own hashCode and skip the broadcast when they
		// match.
		cancel.putExtra(ID, hashCode());
		context.sendBroadcast(cancel);
	}
	
	public void download() {
		if (AppContext.getInstance().getAppConfig().isTesting()) Log.d(TAG, "APKDownloader download");
		if (hasSD()) {
			if (AppContext.getInstance().getAppConfig().isTesting()) Log.d(TAG, "APKDownloader download hasSD");
			
			if(!isUpdateUnderWifi)
				AlertMessage.show(context, "开始下载...");
			// Order matters: other downloads are cancelled before this one registers, so this
			// instance does not receive its own broadcast; the notification sets the action before
			// register() uses it.
			cancelAllExcMyself();
			request = new DownloadRequest();
			startNotification();
			
			register();
			request.startRequest(url);
			stopLoad = false;
		} else {
			downloadFromWap();
		}
	}
	
	private void downloadFromWap() {
		Uri uri = Uri.parse(url); 
		Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
		try{
			context.startActivity(intent);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Only updates on the first call, a jump of more than 10 points, or completion. With
	 * lastProgress 5, progress 16 updates (gap 11), but 15 does not (gap 10).
	 */
	public void onProgress(int progress, int curK, int totalK) {
		if(!isUpdateUnderWifi)
		{
			if (lastProgress == 0 || (progress - lastProgress) > 10 || progress >= 100) {
				updateNotification(progress, curK, totalK);
	        	lastProgress = progress;
			}
		}
	}

	public void onRequestComplete(APKDownloaderResponse listener) {
		if (AppContext.getInstance().getAppConfig().isTesting()) Log.d(TAG, "APKDownloader onRequestComplete");
		
		// A redirect already started a new task through the handler, which will report its own
		// result, so this one returns without cleanup and stays registered.
		if(listener.retCode == 302 || listener.retCode == 301)
			return;
		
		if(listener.retCode == APKDownloaderResponse.ERR_NO_SPACE){
			AlertMessage.show(context, "SD卡剩余空间不足,下载失败");
			
			if(mNotificationManager != null){
				mNotificationManager.cancel(notifycationId);
			}
		}else if (listener.retCode == APKDownloaderResponse.ERR_SUCCESS) {
			AppContext.getInstance().setApkDownloaded(true);
			
			if(isUpdateUnderWifi){
				this.wifiInstallDialog();
			}else 
			{
		        Intent intent = new Intent(); 
		        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		        intent.setAction(android.content.Intent.ACTION_VIEW);  
		        // The file URI comes from APKProvider, and the read grant lets the installer open
		        // it.
		        intent.setDataAndType(APKProvider.getUri(context, tempFile), "application/vnd.android.package-archive"); 
		        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		        context.startActivity(intent);  
			}

			// Switches the notification to its finished state; in Wi-Fi mode onProgress ignores
			// this call.
			onProgress(100, 1, 1);
		}else{
			if(mNotificationManager != null){
				mNotificationManager.cancel(notifycationId);
			}
			// Other HTTP status codes arrive here unchanged (for example 404). Any failure that is
			// not a user cancel opens the URL with ACTION_VIEW, but not in Wi-Fi mode.
			if(listener.retCode != APKDownloaderResponse.ERR_USER_CANCEL && isUpdateUnderWifi == false)
				downloadFromWap();
		}
		unRegister();
 
	}

	private boolean hasSD() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	private void updateNotification(int percent, int curK, int totalK) {
		if (AppContext.getInstance().getAppConfig().isTesting()) Log.d(TAG, "APKDownloader onProgressUpdate  process = " + percent + " current size=" + curK + " total size=" + totalK);
		
		contentView.setProgressBar(R.id.progressBar1, 100, percent, false);

		// At 100 the cancel button is hidden and the receiver unregistered; tapping the
		// notification then opens the installer and dismisses it.
		if (percent >= 100) {
			contentView.setViewVisibility(R.id.btn_cancel, View.GONE);
			
			//unregister the cancel receiver!
			unRegister();
			
			//下载完毕后，变换通知形式
			contentView.setTextViewText(R.id.tv_title, "下载完成,点击安装");
			notification.flags |= Notification.FLAG_AUTO_CANCEL;

			Intent intent = new Intent(); 
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
	        intent.setAction(android.content.Intent.ACTION_VIEW);  
	        intent.setDataAndType(APKProvider.getUri(context, tempFile), "application/vnd.android.package-archive");  
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_GRANT_READ_URI_PERMISSION);  

	        // The PendingIntent matching request code 0 and this intent is fetched and cancelled
	        // first, so the following getActivity builds a new one carrying the current intent.
	        PendingIntent sender = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE); 
	        sender.cancel();
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
					intent, PendingIntent.FLAG_IMMUTABLE);
			notification.contentIntent = contentIntent;
		} else {
			DecimalFormat fnum = new DecimalFormat("##0.0");

			// Sizes arrive in KiB. For example, totalK 5120 gives "5.0", curK 512 shows
			// "512K/5.0M", and curK 2048 shows "2.0M/5.0M".
			String total = fnum.format( (float)totalK / 1024.0f );
			
			String p = "";
			if (curK < 1) {
				p = "1K" + "/" + total + "M";
			} else if (curK < 1024) {
				p = curK + "K" + "/" + total + "M";
			} else {
				String current = fnum.format((float)curK / 1024.0f);
				p = current + "M" + "/" + total + "M";
			}
			contentView.setTextViewText(R.id.tv_title, "版本更新    "+p);
		}

		// After a cancel the notification has been removed, and this keeps a late update from
		// posting it again.
		if (!stopLoad) {

			if (mNotificationManager != null) {
				mNotificationManager.notify(notifycationId, notification);
			}
		}

	}

	private void startNotification() {
		if (AppContext.getInstance().getAppConfig().isTesting()) Log.d(TAG, "APKDownloader download notification send");
		long when = Calendar.getInstance().getTimeInMillis();    
		mNotificationManager = (NotificationManager)context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);   
		int resId = R.drawable.icon;
		Intent intent= new Intent(context,MainActivity.class);
		// Tapping the notification while downloading opens MainActivity.
		PendingIntent pendingIntent= PendingIntent.getActivity(context, 0,intent, PendingIntent.FLAG_IMMUTABLE);
		contentView = new RemoteViews(context.getPackageName(),R.layout.notify_bar);
		notification = new Notification(resId, context.getString(R.string.update), when);
		contentView.setProgressBar(R.id.progressBar1, 100, 0, false);
     	contentView.setTextViewText(R.id.btn_cancel, "取消");
     	contentView.setImageViewResource(R.id.img_logo, resId);
		cancelIntentAction = context.getPackageName()+".DOWNLOAD_BTN_CLICKED"; 
		Intent cancel = new Intent();
		cancel.setAction(cancelIntentAction);
		cancel.putExtra(FORCE, true);
		// The cancel button's broadcast carries FORCE=true, so onReceive cancels whichever
		// instance is registered for the action.
		cancelIntent = PendingIntent.getBroadcast(context, 0,cancel, PendingIntent.FLAG_IMMUTABLE);
		contentView.setOnClickPendingIntent(R.id.btn_cancel, cancelIntent); 
		notification.contentIntent = pendingIntent;
		notification.contentView = contentView;
        notifycationId = 16010;
        
        if (mNotificationManager != null){
        	// In Wi-Fi mode the notification is built but never posted.
        	if(isUpdateUnderWifi == false)
        		mNotificationManager.notify(notifycationId, notification);
        }
		
	}
 
	/**
	 * Carries one download outcome; retCode is one of these constants or a raw HTTP status such as
	 * 301, 302 or 404, and it stays ERR_SUCCESS unless something sets it.
	 */
	class APKDownloaderResponse{
		public final static int ERR_SUCCESS = 100;
		public final static int ERR_USER_CANCEL = -2;
		public final static int ERR_NET = -1;
		public final static int ERR_TIMEOUT = -3;
		public final static int ERR_SERVER = -4;
		public final static int ERR_NO_SPACE = -5; 
		
		long size;
		int retCode = ERR_SUCCESS;
		String retDesc;
		
		public void setSize(long csize) { 
			size = csize;
		}

		public void setRetCode(int rc) {
			retCode = rc;
		}

		public void setRetDesc(String des) {
			retDesc = des; 
		}
		
	}
	
	/**
	 * Runs on the looper of the thread that created this object; it starts a new task for a
	 * redirect URL. That task is not stored in request, so stopping it relies on stopLoad.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			DownloadRequest request = new DownloadRequest();
			request.startRequest((String)msg.obj);
		}
	};
	
	DownloadRequest request = null;
	
	class DownloadRequest extends  AsyncTask<String, Integer,APKDownloaderResponse> {
		/**
		 * Milliseconds, used for both the connect and the socket read timeouts.
		 */
		private static final int TIMEOUT = 20000;

		@Override
		protected void onCancelled() {

			super.onCancelled();
		}
		
		private final HttpParams createHttpParams( )
	    {
	        final HttpParams params = new BasicHttpParams( );
	        HttpConnectionParams.setConnectionTimeout( params, TIMEOUT );
	        HttpConnectionParams.setSoTimeout( params, TIMEOUT );
	        DeviceInfo deviceInfo = AppContext.getInstance().getDeviceInfo(); 
	        // On a WAP APN, requests go through that APN's HTTP proxy.
	        if( deviceInfo.isWapApn() )
	        {
	            final Server proxyServer = deviceInfo.getApn( ).getProxyServer( );
	            final HttpHost proxy = new HttpHost( proxyServer.getAddress( ), proxyServer.getPort( ), "http" );
	            params.setParameter( ConnRoutePNames.DEFAULT_PROXY, proxy);
	        }
	        return params;
	    }
		
		private final DefaultHttpClient createHttpClient( )
	    {
	        SchemeRegistry supportedSchemes = new SchemeRegistry( );
	        SocketFactory sf = PlainSocketFactory.getSocketFactory( );
	        // Only plain http on port 80 is registered with the connection manager.
	        final Scheme httpS = new Scheme( "http", sf, 80 );
	        supportedSchemes.register( httpS );
	        final HttpParams httpParams = createHttpParams( );
	        // Automatic redirects are off so that doInBackground sees 301 and 302 and handles them
	        // itself.
	        HttpClientParams.setRedirecting( httpParams, false );
	        final ClientConnectionManager ccm = new ThreadSafeClientConnManager( httpParams, supportedSchemes);
	        DefaultHttpClient client = new DefaultHttpClient(ccm, httpParams);
	        return client;
	    }

		protected APKDownloaderResponse doInBackground(String... params) {
			APKDownloaderResponse result = new APKDownloaderResponse();
			HttpClient client = null;
			try {
				client = createHttpClient();
				HttpGet httpRequest = new HttpGet(params[0]);
				HttpResponse response = client.execute( httpRequest );

				int httpCode = response.getStatusLine().getStatusCode();
				if (AppContext.getInstance().getAppConfig().isTesting()) Log.d(TAG, "APKDownloader download response httpCode is " + httpCode);

				if (httpCode == HttpStatus.SC_OK) {
					// Any previous file is replaced, so a partial earlier download is never
					// appended to.
					if (tempFile.exists()) {
						tempFile.delete();
					}
					tempFile.createNewFile();
					
					// getContentLength() returns a negative value when unknown, and progress is
					// then never published.
					long dataSize = response.getEntity().getContentLength(); 
					result.setSize(dataSize);
					
					InputStream in = response.getEntity().getContent();
					if (in != null) {
						FileOutputStream out = new FileOutputStream(tempFile);
						byte[] temp = new byte[1024];
						int l;
						long sum = 0;
						try {

							while ((l = in.read(temp)) > 0 && !stopLoad) {

								if (l > 0) {
									out.write(temp, 0, l);
									sum += l;

									if (dataSize > 0) {
										// Percent, KiB so far and total KiB; for example, sum
										// 524288 of 2097152 bytes publishes 25, 512, 2048.
										publishProgress((int) (100 * sum / dataSize), (int) (sum >> 10), (int) (dataSize >> 10));
									}
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
							
							if(e.getMessage() != null){
								// Detects a full disk by the exception message and rethrows, so
								// the IOException handler below keeps ERR_NO_SPACE instead of
								// overwriting it with ERR_NET.
								if(e.getMessage().contains("No space left")){
									result.setRetCode(APKDownloaderResponse.ERR_NO_SPACE);
								}
							}
							
							throw e;
						}finally {
							in.close();
							out.close();
						}

					} else {
						result.setRetCode(APKDownloaderResponse.ERR_NET);
					}

				} else if( httpCode == HttpStatus.SC_MOVED_TEMPORARILY || httpCode == HttpStatus.SC_MOVED_PERMANENTLY ){
					String url = null;
					// Takes the first Location header with a non-empty value.
					Header[] head = response.getHeaders("Location");
					for(int i = 0; i < head.length; i++)
					{
					   if(head[i].getValue() == null || head[i].getValue().length() <= 0)	
						    continue;
					   url = head[i].getValue();
					   break;
					}
					
					if(url != null){
						Message msg = new Message();
						msg.obj = url;
						handler.sendMessage(msg);
						
						// Keeping the raw 301 or 302 makes onRequestComplete return early while
						// the handler's new task runs.
						result.setRetCode(httpCode);
						return result;
					}else{
						// A redirect without a usable Location counts as a server error.
						result.setRetCode(APKDownloaderResponse.ERR_SERVER);
					}
					
					return result;
				}else{
					result.setRetCode(httpCode);
				}
			} 
			catch ( ConnectTimeoutException e )
	        {
	            result.setRetCode(APKDownloaderResponse.ERR_TIMEOUT);
				result.setRetDesc("timeout");
	        } catch (ClientProtocolException e) {
				result.setRetCode(APKDownloaderResponse.ERR_NET);
				result.setRetDesc(e.getMessage());
			} catch (IOException e) {
				if (result.retCode != APKDownloaderResponse.ERR_NO_SPACE)
					result.setRetCode(APKDownloaderResponse.ERR_NET);
				result.setRetDesc(e.getMessage());
			}
			catch (Exception e) {
				result.setRetCode(APKDownloaderResponse.ERR_SERVER);
				result.setRetDesc(e.getMessage());
			}
			finally {
				if (client != null) {
					// Shuts down the connection manager built for this request only; each task
					// creates its own client.
					client.getConnectionManager().shutdown();
				}
			}

			return result;
		}

		public void startRequest(String url) {
			execute(url);
		}
		
		protected void onPostExecute(APKDownloaderResponse result) {
			super.onPostExecute(result);

			// A stop requested through stopLoad is reported as a user cancel, so onRequestComplete
			// skips the fallback.
			if ((isCancelled() || stopLoad) && result != null) {
				result.setRetCode(APKDownloaderResponse.ERR_USER_CANCEL);
			}

			onRequestComplete(result);
			
			if (AppContext.getInstance().getAppConfig().isTesting()) Log.d(TAG, "APKDownloaderonPostExecute");
			return;
		}
		
		protected void onProgressUpdate(Integer... values) {

			super.onProgressUpdate(values);

			// Values arrive in the order published: percent, current KiB, total KiB.
			onProgress(values[0], values[1], values[2]);
		}
	}
	
	private void wifiInstallDialog(){
		if(context != null){
			// Kept in a field so the button listener can update and store the remind setting.
			versionHelper = AppContext.getInstance().getVersion();
			
			View view = View.inflate(context, R.layout.update_dialog, null);
			TextView descTxt = (TextView) view.findViewById(R.id.textView1);
			
			if(!Tools.isEmpty(this.verDesc))
				descTxt.setText(verDesc);
			
			TextView wifiHintTxt = (TextView)view.findViewById(R.id.auto_update_hint_txt);
			check = (CheckBox) view.findViewById(R.id.checkBox1);
			wifiHintTxt.setVisibility(View.VISIBLE);
			
			CustomAlertDialog dialog = new CustomAlertDialog.Builder(context)
					.setView(view)
					.setTitle(R.string.wifi_auto_update)
					.setIcon(R.drawable.alert_dialog_icon)
					.createDialog();

			// The positive button is labelled cancel; if the checkbox is ticked it turns off
			// reminders and stores the version settings.
			dialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (check != null) {
						if (versionHelper != null && check.isChecked()) {
							versionHelper.setRemindMe(false);
							AppContext.getInstance().storeVersion(versionHelper);
						}
					}
				}
			});

			// The negative button is labelled install and launches the package installer on
			// tempFile.
			dialog.setNegativeButton("安装", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
			        Intent intent = new Intent(); 
			        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
			        intent.setAction(android.content.Intent.ACTION_VIEW);  
			        intent.setDataAndType(APKProvider.getUri(context, tempFile), "application/vnd.android.package-archive"); 
			        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			        context.startActivity(intent);  
				}
			});

			dialog.show();
		}
	}
}
