/*
 * Shows the download queue from DownManager in a list and keeps it in step with progress messages.
 * init fetches the DownManager instance and registers mDownloadHandler with it. It then either
 * shows the empty image or attaches a DownAdapter plus a cancel button; it runs from onCreateView,
 * from onResume and on message 3. Messages 11 to 13 change the status, size or progress of an item
 * in the shared DownManager.linkedList and then post to notiHandler, which redraws the list
 * through the adapter. The fragment instance is retained across configuration changes, while its
 * views are rebuilt in onCreateView.
 */
package com.evrovio.quickvideo.downloader.download_fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evrovio.quickvideo.downloader.Baseactivity;
import com.evrovio.quickvideo.downloader.R;
import com.evrovio.quickvideo.downloader.adpater.DownAdapter;
import com.evrovio.quickvideo.downloader.common.Common;
import com.evrovio.quickvideo.downloader.downloaded.DownManager;

import java.util.List;

public class DownFragment extends Fragment {
	/**
	 * Message codes: 1 switches to the video screen when SELECTMODE is VIDEO or DOWNLOAD. 3 rebuilds the
	 * list. 11 marks item arg1 ready with size arg2. 12 sets progress arg2 on item arg1. 13 marks
	 * item arg1 complete.
	 */
	Handler mDownloadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The no-argument Handler is tied to the looper of the thread that constructs the
			// fragment, so messages sent from any thread are handled on that looper.
			switch (msg.what) {
			case 1:
				if(Baseactivity.SELECTMODE == Baseactivity.DOWNLOAD || Baseactivity.SELECTMODE == Baseactivity.VIDEO)mFragActivity.switchVideoAfterDownload();
				break;
			case 3:
				init();
				break;
			case 11:
				// Status and size are changed on the shared item in place, so the adapter picks
				// them up on the next redraw without needing a new list.
				if (DownManager.linkedList != null && DownManager.linkedList.size() > 0) {
					DownManager.linkedList.get(msg.arg1).setStatus(0);
					DownManager.linkedList.get(msg.arg1).setSize(msg.arg2);
				}
				// The redraw goes through notiHandler as a separate queued message and is sent
				// even when the guard skipped the update.
				notiHandler.sendEmptyMessage(0);
				// Scrolls the list to the item that has just been marked ready.
				lv.smoothScrollToPosition(msg.arg1);
				break;
			case 12:
				if (DownManager.linkedList != null && DownManager.linkedList.size() > 0) {
					DownManager.linkedList.get(msg.arg1).setStatus(1);
					DownManager.linkedList.get(msg.arg1).setProgress(msg.arg2);
				}
				notiHandler.sendEmptyMessage(0);
				break;
			case 13:
				// Status 2 makes DownAdapter draw a full bar labelled COMPLETE.
				DownManager.linkedList.get(msg.arg1).setStatus(2);
				notiHandler.sendEmptyMessage(0);
				break;
			}

		}
	};
	Baseactivity mFragActivity;
	DownAdapter downloadAdapter;
	ListView lv;
	Button btnCancel;
	ProgressDialog  mProgressDialog;
	List<String> list;
	RelativeLayout layoutLv;
	ImageView ivNoimage;
	public DownFragment() {
		// The retained instance keeps the handlers and fields across configuration changes, while
		// onCreateView still reruns and binds the new views.
		setRetainInstance(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.downloadfrag, container, false);
		layoutLv = (RelativeLayout) view.findViewById(R.id.layout_list);
		btnCancel = (Button) view.findViewById(R.id.btn_cancel);
		lv = (ListView) view.findViewById(R.id.lv);
		ivNoimage = (ImageView) view.findViewById(R.id.noimage);
		Common.NOW_LOADING = false;
		// The host must be a Baseactivity, or this cast throws; message 1 relies on it to switch
		// screens.
		mFragActivity = (Baseactivity) getActivity(); 
		init();
		return view;
	}
	/**
	 * Must run after onCreateView has found the views, since every branch touches them. The
	 * handler is registered with DownManager on every call, before any list is shown.
	 */
	public void init() {
		DownManager.getInstance(mFragActivity);
		DownManager.setHandler(mDownloadHandler);
		// A missing list and an empty list are treated alike: the no-image placeholder is shown,
		// and the list and cancel button are hidden.
		if(DownManager.linkedList==null){
			ivNoimage.setVisibility(View.VISIBLE);
			layoutLv.setVisibility(View.INVISIBLE);
			btnCancel.setVisibility(View.INVISIBLE);
		}
		else{
			if(DownManager.linkedList.size()==0){
				ivNoimage.setVisibility(View.VISIBLE);
				layoutLv.setVisibility(View.INVISIBLE);
				btnCancel.setVisibility(View.INVISIBLE);
			}
			else{	
				ivNoimage.setVisibility(View.INVISIBLE);
				layoutLv.setVisibility(View.VISIBLE);
				btnCancel.setVisibility(View.VISIBLE);
				// A new adapter is created on every init that finds items, and setting it makes
				// the ListView lay out again from the top.
				downloadAdapter = new DownAdapter(mFragActivity, DownManager.linkedList);
				lv.setAdapter(downloadAdapter);
				btnCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AlertDialog.Builder alert = new AlertDialog.Builder(mFragActivity);
						alert.setMessage(mFragActivity.getResources().getString(R.string.ru_cancel));
						alert.setPositiveButton(mFragActivity.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {	
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Only the Yes button acts by asking DownManager to cancel; No
								// just closes the dialog.
								DownManager.cancelIndex();
							}
						});
						alert.setNegativeButton(mFragActivity.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {

							}
						});
						alert.show();

					}
				});
			}	
		}
	}
	/**
	 * This is the redraw target for progress messages; it does nothing until init has created an
	 * adapter, which never happens while the queue is missing or empty.
	 */
	Handler notiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (downloadAdapter != null)
				downloadAdapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilds the list on every return to the screen, so items added while the user was away
		// are shown.
		init();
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
