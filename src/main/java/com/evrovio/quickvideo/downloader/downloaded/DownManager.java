package com.evrovio.quickvideo.downloader.downloaded;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.evrovio.quickvideo.downloader.Baseactivity;
import com.evrovio.quickvideo.downloader.R;
import com.evrovio.quickvideo.downloader.common.Common;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.LinkedList;

/**
 * The download queue. linkedList holds every item offered in this run, as the Downloads tab lists
 * it. requestDownload works the items not yet started, in order, on one worker thread, writes each
 * into Common.getVideoDir and reports to the handler set by setHandler in the codes that
 * DownFragment reads: 11 size known, 12 progress, 13 complete, 3 list changed, 1 queue done. The
 * items themselves carry the same state, so the list shows it even when no handler was set.
 */
@SuppressWarnings("deprecation")
public class DownManager {
	public static LinkedList<ItemDownloaded> linkedList = new LinkedList<ItemDownloaded>();
	/** Items added but not yet taken by the worker. */
	private static final LinkedList<ItemDownloaded> waiting = new LinkedList<ItemDownloaded>();
	private static DownManager instance;
	private static Context mContext;
	private static Handler mHandler;
	private static ItemDownloaded current;
	private static volatile boolean canceled;

	/**
	 * Keeps the application context that downloads and notifications use.
	 */
	public static DownManager getInstance(Context context) {
		mContext = context.getApplicationContext();
		if (instance == null) {
			instance = new DownManager();
		}
		return instance;
	}

	public static synchronized void setHandler(Handler handler) {
		mHandler = handler;
	}

	public static synchronized void addItem(ItemDownloaded item) {
		linkedList.add(item);
		waiting.add(item);
	}

	/**
	 * Starts the worker unless it runs already; a running worker takes the new items in turn.
	 */
	public static synchronized void requestDownload() {
		if (Common.NOW_DOWNLOAD) {
			return;
		}
		Common.NOW_DOWNLOAD = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				work();
			}
		}).start();
	}

	/**
	 * Stops the item being downloaded and takes it off the list; the worker deletes its partial
	 * file and goes on with the next item. Progress messages still queued for it are dropped, as
	 * their indexes no longer match the list.
	 */
	public static synchronized void cancelIndex() {
		if (current == null) {
			return;
		}
		canceled = true;
		linkedList.remove(current);
		if (mHandler != null) {
			mHandler.removeMessages(11);
			mHandler.removeMessages(12);
			mHandler.removeMessages(13);
			mHandler.sendEmptyMessage(3);
		}
	}

	private static void work() {
		while (true) {
			ItemDownloaded item;
			synchronized (DownManager.class) {
				item = waiting.poll();
				current = item;
				canceled = false;
				if (item == null) {
					Common.NOW_DOWNLOAD = false;
					send(1, null, 0);
					return;
				}
			}
			download(item);
		}
	}

	private static void download(ItemDownloaded item) {
		File dir = new File(Common.getVideoDir(mContext));
		dir.mkdirs();
		File file = new File(dir, item.getName());
		InputStream in = null;
		OutputStream out = null;
		long done = 0;
		boolean complete = false;
		try {
			URLConnection conn = new URL(item.getURL()).openConnection();
			in = conn.getInputStream();
			int size = conn.getContentLength();
			out = new FileOutputStream(file);
			item.setSize(Math.max(size, 0));
			send(11, item, Math.max(size, 0));
			byte[] buffer = new byte[8192];
			int percent = 0;
			int read;
			while (!canceled && (read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
				done += read;
				if (size > 0 && done * 100 / size != percent) {
					percent = (int) (done * 100 / size);
					item.setProgress(percent);
					item.setStatus(1);
					send(12, item, percent);
				}
			}
			complete = !canceled;
		} catch (IOException e) {
		} finally {
			close(in);
			close(out);
		}
		if (complete) {
			item.setSize(done);
			item.setProgress(100);
			item.setStatus(2);
			send(13, item, 0);
			notifyComplete(item);
		} else if (out != null) {
			file.delete();
		}
	}

	/**
	 * Messages go out only while the current item stands, so none follows its cancel.
	 */
	private static synchronized void send(int what, ItemDownloaded item, int arg2) {
		if (mHandler != null && !canceled) {
			mHandler.obtainMessage(what, linkedList.indexOf(item), arg2).sendToTarget();
		}
	}

	private static void notifyComplete(ItemDownloaded item) {
		PendingIntent pi = PendingIntent.getActivity(mContext, 0,
				new Intent(mContext, Baseactivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
		Notification noti = new Notification.Builder(mContext)
				.setSmallIcon(R.drawable.bottom_download)
				.setContentTitle(item.getName())
				.setContentText(mContext.getString(R.string.download_complete))
				.setContentIntent(pi)
				.setAutoCancel(true)
				.build();
		NotificationManager manager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(Common.NOTI_ID, noti);
	}

	private static void close(Closeable c) {
		try {
			if (c != null) {
				c.close();
			}
		} catch (IOException e) {
		}
	}
}
