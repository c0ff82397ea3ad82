/*
 * Feeds a ListView with rows for the download queue held in the static DownManager.linkedList,
 * which it reads on every call instead of keeping its own copy. Each row is inflated once from
 * R.layout.list_download, with its child views cached in a ViewHolder tag, and refilled on reuse
 * from the item's name, status, progress and size. Callers change items in that shared list and
 * then call refresh or notifyDataSetChanged, so the ListView asks getCount and getView again.
 * sizeConverter turns each byte count into a KB, MB or GB label.
 */
package com.evrovio.quickvideo.downloader.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrovio.quickvideo.downloader.R;
import com.evrovio.quickvideo.downloader.downloaded.DownManager;
import com.evrovio.quickvideo.downloader.downloaded.ItemDownloaded;

import java.util.LinkedList;

public class DownAdapter extends BaseAdapter{
	Context mContext;
	private LayoutInflater mInflater;
	private DownManager mDownManager;
	public DownAdapter(Context context, LinkedList<ItemDownloaded> itemArray) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}
	public void refresh(){
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// The count comes from the shared static queue, so items added elsewhere appear as soon as
		// the list is redrawn.
		return DownManager.linkedList.size();
	}

	@Override
	public Object getItem(int position) {
		return DownManager.linkedList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id shifts when earlier items leave the queue.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		// Only a fresh row is inflated and searched for its children; a recycled row reuses the
		// holder stored in its tag.
		if(convertView==null){
			convertView = mInflater.inflate(R.layout.list_download, null);
			mHolder = new ViewHolder();	
			mHolder.iv = (ImageView)convertView.findViewById(R.id.iv);
			mHolder.ivRight = (ImageView)convertView.findViewById(R.id.iv_right);
			mHolder.name = (TextView)convertView.findViewById(R.id.txt_name);
			mHolder.size = (TextView)convertView.findViewById(R.id.txt_size);
			mHolder.percent = (TextView)convertView.findViewById(R.id.txt_percent);
			mHolder.prg = (ProgressBar)convertView.findViewById(R.id.prg);
			convertView.setTag(mHolder);
		}
		else{
			mHolder = (ViewHolder)convertView.getTag();
		}

		ItemDownloaded mItem =null;
		// If the item at this position is gone by the time the row is drawn, for example because
		// the list shrank after getCount, a placeholder with status 3 is drawn so the row reads
		// DOWNLOADING instead of throwing.
		try {
			mItem = DownManager.linkedList.get(position);
		} catch (Exception e) {
			mItem = new ItemDownloaded();
			mItem.setName("Now downloading..");
			mItem.setStatus(3);
		}
		mHolder.name.setText(mItem.getName());
		// Status 0 is ready with an empty bar, 1 is in progress, 2 is finished and 3 is
		// downloading with a full bar; any other value leaves a recycled row's previous size, bar
		// and label in place.
		switch (mItem.getStatus()) {
		case 0:
			mHolder.prg.setProgress(0);
			mHolder.size.setText(sizeConverter(String.valueOf(mItem.getSize())));
			mHolder.percent.setText("READY");
			break;
		case 1:
			mHolder.prg.setProgress(mItem.getProgress());
			mHolder.size.setText(sizeConverter(String.valueOf(mItem.getSize())));
			// Progress is on a 0 to 100 scale, so 100 is labelled COMPLETE and 42, say, shows as
			// 42/100.
			if(mItem.getProgress()==100){
				mHolder.percent.setText("COMPLETE");
			}
			else{
				mHolder.percent.setText(mItem.getProgress()+"/100");
			}
			break;
		case 2:
			mHolder.size.setText(sizeConverter(String.valueOf(mItem.getSize())));
			mHolder.prg.setProgress(100);
			mHolder.percent.setText("COMPLETE");
			break;
		case 3:
			mHolder.size.setText(sizeConverter(String.valueOf(mItem.getSize())));
			mHolder.prg.setProgress(100);
			mHolder.percent.setText("DOWNLOADING");
			break;

		default:
			break;
		}
		return convertView;
	}
	/**
	 * Parses the byte count text as a float and picks the unit by the 1024² and 1024³ thresholds.
	 * For 1572864, the value is not below 1048576, so it becomes 1572864/1024/1024 = 1.5 and
	 * returns 1.50MB. For 500, the result is 0.49 printed with no decimals, giving 0KB. Text that
	 * is not a number makes parseFloat throw NumberFormatException.
	 */
	public String sizeConverter(String size) {
		Float flSize= Float.parseFloat(size);
		if (flSize < 1024*1024) {
			flSize = flSize/1024;
			size = String.format("%.0fKB", flSize);
		} else if (flSize < 1024 * 1024 * 1024) {
			flSize = flSize/1024/1024;
			size = String.format("%.2fMB", flSize);
		} else {
			flSize = flSize/1024/1024/1024;
			size = String.format("%.2fGB", flSize);
		}
		return size;
	}



	/**
	 * Holds the child views of one row; it is stored as the row's tag so getView can refill a
	 * recycled row without searching again.
	 */
	public static class ViewHolder{
		ImageView iv;
		ImageView ivRight;
		TextView name;
		TextView size;
		TextView percent;
		ProgressBar prg;
	}
}
