/*
 * Feeds a grid of saved video files, one cell per MyListItem in the list given to the constructor.
 * Each cell shows the file name and a square thumbnail loaded through ImageLoader, sized to half
 * the width stored in the default SharedPreferences. Tapping a cell's play icon passes the item's
 * path to openFile, which asks the system for an app able to view that file type.
 */
package com.evrovio.quickvideo.downloader.adpater;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovio.quickvideo.downloader.R;
import com.evrovio.quickvideo.downloader.data.MyListItem;
import com.evrovio.quickvideo.downloader.image.ImageLoader;

import java.io.File;
import java.util.LinkedList;

public class VideoAdapter extends BaseAdapter{ 
	int bmpsample=1;
	SharedPreferences sp;
	SharedPreferences.Editor ed;
	LinkedList<MyListItem> itemlists;
	ImageLoader imageLoader ;
	private LayoutInflater mInflater;
	Context mContext;
	int imagesize;
	public class Holder{
		ImageView play;
		ImageView view;
		TextView text;
		
	}
	public VideoAdapter(Context context,LinkedList<MyListItem> itemlist) {
		mContext = context;
		itemlists = itemlist;
		mInflater = LayoutInflater.from(context);
		sp = PreferenceManager.getDefaultSharedPreferences(mContext);
		ed = sp.edit();
		// This is half the stored width preference, which defaults to 720 when unset, so by
		// default each thumbnail is 360 by 360 pixels.
		imagesize = sp.getInt("width", 720)/2;
		imageLoader = new ImageLoader(mContext);
		bmpsample = sp.getInt("bmp", 4);
	}

	@Override
	public int getCount() {
		return itemlists.size();
	}

	@Override
	public MyListItem getItem(int position) {
		return itemlists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0, so ids cannot tell items apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder mHolder;
		// Only a newly inflated cell gets its size and crop mode set; a recycled cell already
		// carries them, along with the Holder in its tag.
		if(convertView ==null){
			mHolder = new Holder();
			convertView = mInflater.inflate(R.layout.list_video_grid, null);
			mHolder.play = (ImageView)convertView.findViewById(R.id.item_play);
			mHolder.view = (ImageView)convertView.findViewById(R.id.item_img);
			mHolder.text = (TextView) convertView.findViewById(R.id.item_name);
			mHolder.view.setLayoutParams(new RelativeLayout.LayoutParams(imagesize, imagesize));
			mHolder.view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			convertView.setTag(mHolder);
		}
		else{
			mHolder = (Holder)convertView.getTag();
			
		}
		// The listener is replaced on every bind so that a recycled cell's play button opens the
		// file at its current position, not the one the cell was first built for.
		mHolder.play.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openFile(itemlists.get(position).getPath());
				
			}
		});
		mHolder.text.setText(itemlists.get(position).getName());
		// The thumbnail is requested at imagesize, matching the layout size set on the ImageView
		// when the cell was created.
		imageLoader.displayImage(mHolder.view,itemlists.get(position).getPath(),imagesize , 0, 0);
		return convertView; 
	}


	/**
	 * Builds a VIEW intent for the file's URI, with a MIME type looked up from the text after the
	 * last dot; for /x/clip.mp4 the lookup key is mp4. A path with no dot passes the whole path as
	 * the key, and an unknown extension leaves the type null.
	 */
	private void openFile(String mFilePath) {
		MimeTypeMap map = MimeTypeMap.getSingleton();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		File mFile = new File(mFilePath);
		String type = map.getMimeTypeFromExtension(mFilePath.substring(mFilePath.lastIndexOf('.') + 1));
		intent.setDataAndType(Uri.fromFile(mFile), type);
		// NEW_TASK is needed because the stored context may not be an Activity, and starting an
		// activity from a non-activity context requires this flag.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			mContext.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// Reached when no app can handle the intent; a short toast is shown instead of letting
			// the exception escape.
			Toast.makeText(mContext, "Failed...", Toast.LENGTH_SHORT).show();
		}
	}
	
}
