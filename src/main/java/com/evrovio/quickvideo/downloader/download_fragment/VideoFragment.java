/*
 * Lists the files saved in the video folder as a grid and opens a full viewer when one is tapped.
 * init binds the views, sets the tap handler and starts videoLoad on a new thread. videoLoad reads
 * the folder into videoList and reports SUCCESS or FAILED to mHandler. mHandler then sorts the
 * list and attaches a VideoAdapter, or shows the empty image. init runs when the view is created
 * and again when the viewer returns a result, each time starting from a new empty list.
 */
package com.evrovio.quickvideo.downloader.download_fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.evrovio.quickvideo.downloader.Baseactivity;
import com.evrovio.quickvideo.downloader.R;
import com.evrovio.quickvideo.downloader.ViewActivity;
import com.evrovio.quickvideo.downloader.adpater.VideoAdapter;
import com.evrovio.quickvideo.downloader.common.Common;
import com.evrovio.quickvideo.downloader.data.MyListItem;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

/**
 * Simple subclass implementation of the {@link Fragment} class.
 **/
public class VideoFragment extends Fragment {
	/**
	 * These are the message codes that videoLoad sends to mHandler.
	 */
	static final int SUCCESS = 0; 
	static final int FAILED = 1;
	GridView gv;
	ListView lv;
	ImageView noimage;
	LinkedList<MyListItem> videoList;
	VideoAdapter gridAdapter ;
	Baseactivity mFragActivity;
	public VideoFragment() {
	}
	/**
	 * The handler is tied to the looper of the thread that builds the fragment, so the worker's
	 * result touches views only on that thread.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Either outcome ends loading, so the shared flag is cleared first.
			Common.NOW_LOADING=false;
			if(msg.what == SUCCESS){
				// Sort failures are ignored; the list is then shown in the order it was read.
				try {
					firstSort();
				} catch (Exception e) {

				}
				noimage.setVisibility(View.INVISIBLE);
				gv.setVisibility(View.VISIBLE);
				gridAdapter = new VideoAdapter(mFragActivity,videoList);
				gv.setAdapter(gridAdapter);
			}else if(msg.what == FAILED ){
				noimage.setVisibility(View.VISIBLE);
				gv.setVisibility(View.INVISIBLE);
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Inflated with no parent, so layout parameters on the root of fragment_video are not
		// resolved against a container.
		return inflater.inflate(R.layout.fragment_video, null);
	}
	@Override
	public void onResume() {
		super.onResume(); 
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// init runs before super.onViewCreated and looks up views through the activity, not the
		// view passed in, so the ids must already be findable in the activity's hierarchy.
		init();
		super.onViewCreated(view, savedInstanceState);
	}
	void init(){
		mFragActivity=(Baseactivity)getActivity();
		noimage = (ImageView)getActivity().findViewById(R.id.noimage);
		// A fresh list is created on each init, so a repeated call does not add the folder's files
		// twice.
		videoList = new LinkedList<MyListItem>();
		gv = (GridView)getActivity().findViewById(R.id.gv);
		// LISTLAYOUT 
		lv =  (ListView) getActivity().findViewById(R.id.lv);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The tapped list is shared through Common.videoList; only mode 0 and the position
				// travel as intent extras.
				Common.videoList = videoList;
				Intent intent = new Intent(mFragActivity, ViewActivity.class);
				intent.putExtra("select", 0);
				intent.putExtra("position", position);
				startActivityForResult(intent, 0);
			}
		});
		getSaveFiles(); 
	}
	private void getSaveFiles() {
		new Thread(videoLoad).start();
	}
	Runnable videoLoad = new Runnable() {
		@Override
		public void run() {
			// listFiles gives null when the folder is missing or cannot be read, and an empty
			// array when it has no entries; both cases report FAILED.
			File dir = new File(Common.getVideoDir(mFragActivity));
			File[] fList = dir.listFiles();
			if(fList == null){
				mHandler.sendEmptyMessage(FAILED);
			}else if(fList.length<1){
				mHandler.sendEmptyMessage(FAILED);
			}else{
				for (int i = 0; i < fList.length; i++) {
					File f = fList[i];
					MyListItem item = new MyListItem();
					// Every file becomes a type 1 item holding its path, its name, its
					// last-modified time in milliseconds and its length in bytes, the last two
					// stored as text.
					item.setType(1);
					item.setPath(f.getPath());
					item.setName(f.getName());
					item.setDate(""+f.lastModified ());
					item.setSize(""+f.length());
					// addFirst reverses the order that listFiles returned, before firstSort
					// reorders the list.
					videoList.addFirst(item);	
				}
				// Sent only after the loop has filled videoList, so the handler sees the complete
				// list.
				mHandler.sendEmptyMessage(SUCCESS);
			}
		}
	};
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning from the viewer rescans the folder and rebuilds the grid.
		init();
		
	};
	/**
	 * Sorts videoList in place. Type 2 items compare equal to anything. A type 1 item followed by
	 * a type 0 item compares equal, while a non-1 item against a type 1 item returns 1 and goes
	 * after it. Every other pair is decided by the date text compared in reverse, so for two type
	 * 1 items dated 1700000000500 and 1700000000100 the first sorts ahead.
	 */
	public  void firstSort() { 
		Collections.sort(videoList, new Comparator<MyListItem>(){   
			public int compare(MyListItem arg0, MyListItem arg1) {
				if(arg0.getType() == 2 || arg1.getType() ==2)return 0;
				if(arg0.getType() == 1){
					if(arg1.getType() == 0) return 0;
				}else{
					if(arg1.getType() == 1)return 1;
				} 
				// newest first, by date string
				return -arg0.getDate().compareTo(arg1.getDate());
			}
		});
	}
	@Override
	public void onInflate(Activity activity, AttributeSet attrs,Bundle savedInstanceState) {

		super.onInflate(activity, attrs, savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {

		super.onStart();
	}

	@Override
	public void onPause() {

		super.onPause();
	}

	@Override
	public void onStop() { 
		super.onStop();
	}

	@Override
	public void onDestroyView() {

		super.onDestroyView();
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void onDetach() {

		super.onDetach();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) { 
		super.onSaveInstanceState(outState);
	}

}
