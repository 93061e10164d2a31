/*
 * Downloads one URL into a directory on an AsyncTask background thread, writing to a .tmp file and
 * renaming it once complete. doInBackground returns either the saved absolute path or the
 * Exception it caught. onPostExecute branches on that type on the main thread and calls one of the
 * two abstract callbacks. The private Uri helper only strips the query string and takes the text
 * after the last slash.
 */
package com.alrerix.yyim.eva;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP文件下载。
 */
public class HttpFileDownloadHelper
{
	/**
	 * 把 fileURL 下载到目录 saveDir 中（文件名取URL的最后一段，或由 fileName 给出），进度（百分比）经
	 * onProgressUpdate 报告，成功时以保存路径调用 onPostExecute_onSucess()，失败时调用 onPostExecute_onException()。
	 */
	public static abstract class DownloadAsyncRoot extends AsyncTask<Object, Integer, Object>
	{
		protected Context context;
		protected String fileURL;
		protected String saveDir;
		protected String fileName;

		public DownloadAsyncRoot(Context context, String fileURL, String saveDir)
		{
			this(context, fileURL, saveDir, null);
		}

		public DownloadAsyncRoot(Context context, String fileURL, String saveDir, String fileName)
		{
			this.context = context;
			this.fileURL = fileURL;
			this.saveDir = saveDir;
			this.fileName = fileName;
		}

		@Override
		protected Object doInBackground(Object... params)
		{
			try
			{
				String name = fileName != null ? fileName : Uri.lastSegment(fileURL);
				File dir = new File(saveDir);
				dir.mkdirs();
				// Data is written to name.tmp first, so a partially written download never sits
				// under the final name.
				File to = new File(dir, name), tmp = new File(dir, name + ".tmp");
				HttpURLConnection c = (HttpURLConnection) new URL(fileURL).openConnection();
				try
				{
					// Any non-2xx status becomes an exception. The connection is released before
					// rethrowing, since the later finally block is not reached on that path.
					if (c.getResponseCode() / 100 != 2)
						throw new IllegalStateException("HTTP " + c.getResponseCode() + " " + fileURL);
				}
				catch (Exception e)
				{
					c.disconnect();
					throw e;
				}
				long total = c.getContentLengthLong(), done = 0;
				try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(tmp))
				{
					byte[] buf = new byte[16 * 1024];
					for (int n; (n = in.read(buf)) > 0; )
					{
						out.write(buf, 0, n);
						done += n;
						if (total > 0)
							publishProgress((int) (done * 100 / total));
					}
				}
				finally
				{
					c.disconnect();
				}
				if (!tmp.renameTo(to))
					throw new IllegalStateException("cannot save " + to);
				return to.getAbsolutePath();
			}
			catch (Exception e)
			{
				return e;
			}
		}

		@Override
		protected void onPostExecute(Object result)
		{
			// The result type decides the callback, so doInBackground must return only a String
			// path or an Exception.
			if (result instanceof Exception)
				onPostExecute_onException((Exception) result);
			else
				onPostExecute_onSucess((String) result);
		}

		protected abstract void onPostExecute_onSucess(String savedPath);

		protected abstract void onPostExecute_onException(Exception e);
	}

	private static class Uri
	{
		static String lastSegment(String url)
		{
			String path = url;
			int q = path.indexOf('?');
			if (q >= 0)
				path = path.substring(0, q);
			return path.substring(path.lastIndexOf('/') + 1);
		}
	}
}
