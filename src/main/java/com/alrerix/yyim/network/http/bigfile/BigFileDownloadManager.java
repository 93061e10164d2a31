/*
 * Downloads one file at a time on a background thread into dir/fileName. A download resumes from
 * startPos by sending an HTTP Range request and writing at that same file offset. Every stage is
 * posted to the observer on the main thread. startTask gives each run a fresh token object and
 * stores it in task. The worker compares its token with task after each chunk and at the end, so
 * clear, cancelTask or a later startTask make an older worker exit without further callbacks.
 * pauseTask only sets a flag, which the worker checks after writing a chunk. Fields shared with
 * the worker are volatile.
 */
package com.alrerix.yyim.network.http.bigfile;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alrerix.yyim.logic.chat_root.sendfile.ReceivedFileHelper;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 大文件下载（一次一个文件）：从已下载的位置续传到目录中，可暂停；进度与结果通知 BigFileDownloadObserver。
 */
public class BigFileDownloadManager
{
	public enum FileStatus
	{
		FILE_COMPLETE, FILE_NOT_COMPLETE, FILE_DOWNLOADING, FILE_DOWNLOAD_PAUSE
	}

	/** 下载的各个阶段（均在主线程中通知；md5 为当前任务的文件）。 */
	public static abstract class BigFileDownloadObserver
	{
		protected void onPreExecute(String currentTaskMd5) { }
		protected void onProgressUpdate(String currentTaskMd5, Integer... values) { }
		protected void onPostExecute_onException(String currentTaskMd5, Exception e) { }
		protected void onPostExecute_onSucess(String currentTaskMd5, String fileMd5) { }
		protected void onCancel(String currentTaskMd5) { }
		protected void onPause(String currentTaskMd5) { }
	}

	private final Context context;
	private final Handler main = new Handler(Looper.getMainLooper());
	private BigFileDownloadObserver downloadObserver;
	/**
	 * Null after clear, so isCurrentFile then matches no md5.
	 */
	private volatile String currentMd5;
	private volatile FileStatus status = FileStatus.FILE_NOT_COMPLETE;
	private volatile boolean pauseRequested;
	private volatile String fileName;
	/**
	 * Identity token of the running worker. It is only ever compared with == and never read for
	 * content.
	 */
	private volatile Object task;

	public BigFileDownloadManager(Context context)
	{
		this.context = context;
	}

	public void setDownloadObserver(BigFileDownloadObserver observer) { this.downloadObserver = observer; }
	public boolean isCurrentFile(String md5) { return md5 != null && md5.equals(currentMd5); }
	public FileStatus getFileStatus() { return status; }
	public boolean isDownloading() { return status == FileStatus.FILE_DOWNLOADING; }
	public boolean isPause() { return status == FileStatus.FILE_DOWNLOAD_PAUSE; }

	public String getFileName() { return fileName; }

	public void printDebug()
	{
		android.util.Log.d("BigFileDownloadManager", "current=" + currentMd5 + ", file=" + fileName + ", status=" + status);
	}

	/** 停止当前下载；notify 为 true 时通知观察者已取消。 */
	public void cancelTask(boolean notify)
	{
		// Captured before clear() nulls it, so the observer still learns which file was cancelled.
		String md5 = currentMd5;
		clear();
		if (notify)
			main.post(() -> { if (downloadObserver != null) downloadObserver.onCancel(md5); });
	}

	public void pauseTask()
	{
		pauseRequested = true;
	}

	/** 清除当前任务（正在下载的会停下）。 */
	public void clear()
	{
		// The token is dropped as well, and the loop checks the token first. A worker that finds
		// its token gone returns before writing, without reporting a pause.
		pauseRequested = true;
		task = null;
		currentMd5 = null;
		status = FileStatus.FILE_NOT_COMPLETE;
	}

	public void startTask(String md5, long startPos, String dir, String fileName, long totalLength)
	{
		final Object token = new Object();
		task = token;
		currentMd5 = md5;
		this.fileName = fileName;
		// Resets a pause left over from an earlier task. Without this, the new worker would stop
		// after its first chunk.
		pauseRequested = false;
		status = FileStatus.FILE_DOWNLOADING;
		main.post(() -> { if (downloadObserver != null) downloadObserver.onPreExecute(md5); });
		new Thread(() -> {
			try
			{
				File f = new File(dir, fileName);
				f.getParentFile().mkdirs();
				// 文件在对象存储中以其MD5为名（SendFileHelper 如此上传）
				HttpURLConnection c = (HttpURLConnection) new URL(ReceivedFileHelper.getBigFileDownloadURL(context, md5, null, totalLength)).openConnection();
				if (startPos > 0)
					c.setRequestProperty("Range", "bytes=" + startPos + "-");
				long done = startPos;
				try (InputStream in = c.getInputStream(); RandomAccessFile out = new RandomAccessFile(f, "rw"))
				{
					// Mode "rw" keeps the bytes already on disk. Seeking to startPos makes a
					// resumed download continue right after them.
					out.seek(startPos);
					byte[] buf = new byte[64 * 1024];
					for (int n; (n = in.read(buf)) > 0; )
					{
						if (task != token)
							return;
						out.write(buf, 0, n);
						done += n;
						// Percentage of the whole file, including bytes from earlier runs. For
						// example, totalLength 1,000,000 after 262,144 bytes gives 26. The long
						// product avoids int overflow, and a length of 0 or less reports 0.
						int p = totalLength > 0 ? (int) (done * 100 / totalLength) : 0;
						main.post(() -> { if (downloadObserver != null) downloadObserver.onProgressUpdate(md5, p); });
						// Checked only after the chunk has been written and its progress posted,
						// so a pause always ends on a chunk boundary.
						if (pauseRequested)
						{
							status = FileStatus.FILE_DOWNLOAD_PAUSE;
							main.post(() -> { if (downloadObserver != null) downloadObserver.onPause(md5); });
							return;
						}
					}
				}
				finally
				{
					c.disconnect();
				}
				// Checked again after the stream ends, so a task cleared during the last chunk
				// does not report success.
				if (task != token)
					return;
				status = FileStatus.FILE_COMPLETE;
				// The same md5 is passed as both the task md5 and the file md5.
				main.post(() -> { if (downloadObserver != null) downloadObserver.onPostExecute_onSucess(md5, md5); });
			}
			catch (Exception e)
			{
				// Errors from a cleared or superseded task are dropped without any callback.
				if (task != token)
					return;
				status = FileStatus.FILE_NOT_COMPLETE;
				main.post(() -> { if (downloadObserver != null) downloadObserver.onPostExecute_onException(md5, e); });
			}
		}, "big-file-download").start();
	}
}
