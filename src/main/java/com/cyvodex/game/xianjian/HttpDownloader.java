/*
 * Downloads a URL into a file on its own thread and resumes a partial file with an HTTP Range
 * request. Progress, as the total bytes on disk so far, goes to the Unity object's progress
 * handler after each chunk. The completion handler receives "true" or "false".
 */
package com.cyvodex.game.xianjian;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpDownloader extends Thread {
	private String gameObject;
	private String downLoadProgressHandler;
	private String downloadCompleteHandler;
	private String filePath;
	private String url;
	
	/**
	 * Handler names are Unity method names on gameObject; the work starts when the caller invokes
	 * start().
	 */
	public HttpDownloader(String gameObject, String downLoadProgressHandler, String downloadCompleteHandler, String filePath, String url) {
		super();
		this.gameObject = gameObject;
		this.downLoadProgressHandler = downLoadProgressHandler;
		this.downloadCompleteHandler = downloadCompleteHandler;
		this.filePath = filePath;
		this.url = url;
	}

	@Override
	public void run() {
		long downLoadedLength = 0;// 已经下载的长度
		long contentLength = 0;// 文件的总长度

		HttpURLConnection httpURLConnection = null;
		InputStream netStream = null;
		OutputStream fileOutputStream = null;
		
		try {
			URL url = new URL(this.url);
			// 断点
			httpURLConnection = (HttpURLConnection) url.openConnection();
			// Read timeout in milliseconds; the same value is used for the resumed connection.
			httpURLConnection.setReadTimeout(10000);
			// 断点
			File file = new File(filePath);
			// For an existing file, the first connection only supplies the content length; e.g.
			// 4000 bytes on disk of 10000 leads to a second request with "Range: bytes=4000-".
			// getContentLength gives -1 when the size is unknown, which never equals the file
			// length and so forces a new request.
			if (file.exists()) {
				// 如果文件存在,则下载的起始位置,从当前文件的长度开始
				downLoadedLength = file.length();
				// 得到文件的总长度
				contentLength = httpURLConnection.getContentLength();
				// 关闭当前连接
				httpURLConnection.disconnect();
				if (downLoadedLength == contentLength) {
					// 下载完成
					UnityPlayer.UnitySendMessage(gameObject, downLoadProgressHandler, String.valueOf(downLoadedLength));
					UnityPlayer.UnitySendMessage(gameObject, downloadCompleteHandler, "true");
					return;
				} else {
					// 重新开始连接
					httpURLConnection = (HttpURLConnection) url.openConnection();
					httpURLConnection.setReadTimeout(10000);
					// 如果部分已经下载,设置请求的数据范围 从哪开始
					httpURLConnection.setRequestProperty("Range", "bytes="
							+ downLoadedLength + "-");
					httpURLConnection.connect();// 连接服务端
					// 服务端不支持断点(不是206)时返回整个文件,从头重写
					if (httpURLConnection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
						// Resetting to 0 also opens the file below in overwrite mode, so the full
						// body replaces the partial file and progress restarts from zero.
						downLoadedLength = 0;
					}
				}
			} else {
				// 目录无法创建时直接结束,不通知
				if (!file.getParentFile().exists() && !file.getParentFile().mkdirs()) {
					return;
				}
				// 创建空白文件
				file.createNewFile();
			}
			
			// Opened in append mode when resuming, so resumed bytes follow the bytes already on disk.
			fileOutputStream = new BufferedOutputStream(
					new FileOutputStream(file, downLoadedLength > 0));
			netStream = new BufferedInputStream(
					httpURLConnection.getInputStream());
			
			// Flushing after every 2 KB chunk keeps the file on disk in step with the byte count
			// sent as progress.
			byte[] buf = new byte[1024 * 2];

			int len;
			while ((len = netStream.read(buf)) != -1) {
				fileOutputStream.write(buf, 0, len);
				fileOutputStream.flush();
				downLoadedLength += len;
				// The count includes resumed bytes, e.g. 4000 already on disk plus a first
				// 2048-byte chunk reports 6048.
				UnityPlayer.UnitySendMessage(gameObject, downLoadProgressHandler, String.valueOf(downLoadedLength));
			}
			
			//检查是否下载完成
			if (file.length() == downLoadedLength) {
				// The check compares the file with the bytes counted here, not with the server's
				// content length.
				UnityPlayer.UnitySendMessage(gameObject, downloadCompleteHandler, "true");
			} else {
				UnityPlayer.UnitySendMessage(gameObject, downloadCompleteHandler, "false");
			}

		} catch (Exception e) {
			// Bytes already written stay on disk, so a later run resumes from them.
			e.printStackTrace();
			
			//下载失败
			UnityPlayer.UnitySendMessage(gameObject, downloadCompleteHandler, "false");	
			
		} finally {
			try {																						
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Closed in a separate try so that a failure closing the file still lets the network
			// stream and the connection be released.
			try {
				if (netStream != null) {
					netStream.close();
				}

				if (httpURLConnection != null) {
					httpURLConnection.disconnect();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
