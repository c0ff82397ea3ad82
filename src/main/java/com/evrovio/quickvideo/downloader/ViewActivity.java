/*
 * Shows one entry of Common.videoList, picked by the "position" extra, as its name and a thumbnail
 * as wide as the screen; tapping the thumbnail hands the entry's file to PlayerActivity as a file
 * URI.
 */
package com.evrovio.quickvideo.downloader;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovio.quickvideo.downloader.common.Common;
import com.evrovio.quickvideo.downloader.data.MyListItem;
import com.evrovio.quickvideo.downloader.image.ImageLoader;

import java.io.File;

/**
 * One saved video, item "position" of Common.videoList: its name and thumbnail. A tap on the
 * thumbnail plays the file in PlayerActivity.
 */
public class ViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_activity);

		// Without a "position" extra the first entry is shown; an index outside the list throws,
		// so the list must be filled before this screen starts.
		final MyListItem item = Common.videoList.get(getIntent().getIntExtra("position", 0));
		((TextView) findViewById(R.id.txt_name)).setText(item.getName());
		ImageView iv = (ImageView) findViewById(R.id.iv);
		new ImageLoader(this).displayImage(iv, item.getPath(),
				getResources().getDisplayMetrics().widthPixels, 0, 0);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ViewActivity.this, PlayerActivity.class);
				// PlayerActivity reads the "url" extra and loads it, so the path goes as a file
				// URI string.
				intent.putExtra("url", Uri.fromFile(new File(item.getPath())).toString());
				startActivity(intent);
			}
		});
	}
}
