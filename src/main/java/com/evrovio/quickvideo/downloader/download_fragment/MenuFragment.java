/*
 * Inflates the Menu tab, clears Common.NOW_LOADING while it is built, and makes the help row open
 * HelpActivity.
 */
package com.evrovio.quickvideo.downloader.download_fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrovio.quickvideo.downloader.HelpActivity;
import com.evrovio.quickvideo.downloader.R;
import com.evrovio.quickvideo.downloader.common.Common;

/**
 * The Menu tab: a Help entry that opens HelpActivity.
 */
public class MenuFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching, since the fragment manager adds the returned view to
		// container itself.
		View view = inflater.inflate(R.layout.fragment_menu, container, false);
		// As in DownFragment: lets the next tab click redraw.
		Common.NOW_LOADING = false;
		view.findViewById(R.id.layout_help).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getActivity() is the host activity here, as the click comes from the view the
				// fragment shows.
				startActivity(new Intent(getActivity(), HelpActivity.class));
			}
		});
		return view;
	}
}
