/*
 * Holds process-wide static state and helpers shared by the downloader's screens: the video and
 * photo lists passed between screens, ad and device settings, and the download and loading flags.
 * getVideoDir gives the folder where saved videos are kept. checkVideoExtension and
 * checkAvailableDownload map a URL to a file extension by pattern matching. The log overloads
 * write to Logcat only while NOW_DEVELOP_OFF_ADS is true.
 */
package com.evrovio.quickvideo.downloader.common;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.evrovio.quickvideo.downloader.data.MyListItem;

import java.util.LinkedList;

public class Common {	
	/**
	 * VideoFragment writes this list just before it opens ViewActivity on a chosen position.
	 */
	public static LinkedList<MyListItem> videoList;
	public static LinkedList<MyListItem> photoList;
	//	이부분을 수정하시면 됩니다.
	public static String TEST_DEVICE_S6 = "0000000000000000";
	/**
	 * This is false unless set elsewhere, which keeps the three log methods silent.
	 */
	public static boolean NOW_DEVELOP_OFF_ADS;
	public static String ADMOB_BANNER_MAIN = "ca-app-pub-0000000000000000/0000000000";
	public static String ADMOB_MID_INTRO = "ca-app-pub-0000000000000000/0000000000";
	public static String ADMOB_MID_EXIT = "ca-app-pub-0000000000000000/0000000000";
	public static String SITE = "";
	public static int NOTI_ID = 153153;
	public static int sdk = 16;
	public static int width = 720;
	public static int height = 1280;

	/**
	 * Builds the path under external storage; if that call throws, it falls back to the app's
	 * internal files folder with the same subfolder name.
	 */
	public static String getVideoDir(Context c){
		try {
			return Environment.getExternalStorageDirectory()+"/Video Downloader/";
		} catch (Exception e) {
			return c.getFilesDir().getPath()+"/Video Downloader/";
		}
	}

	public static boolean NOW_DOWNLOAD = false;
	public static boolean NOW_LOADING = false;
	

	/**
	 * Each pattern is an unanchored match in which every dot stands for any character, so the
	 * first extension in this order found anywhere in the URL wins. For example, a URL containing
	 * both 3gp and mp4 gives .3gp. A URL that matches nothing defaults to .mp4.
	 */
	public static String checkVideoExtension(String url){
		if(url.matches(".*.3gp.*")){
			return ".3gp";
		} else if(url.matches(".*.mp4.*")){
			return ".mp4";
		}else if(url.matches(".*.flac.*")){
			return ".flac";
		}else if(url.matches(".*.ogg.*")){
			return ".ogg";
		}else if(url.matches(".*.wma.*")){
			return ".wma";
		}else if(url.matches(".*.ape.*")){
			return ".ape";
		}else if(url.matches(".*.avi.*")){
			return ".avi";
		}else if(url.matches(".*.mp3.*")){
			return ".mp3";
		}else if(url.matches(".*.wmv.*")){
			return ".wmv";
		}else if(url.matches(".*.wma.*")){
			return ".wma";
		}else if(url.matches(".*.mpg.*")){
			return ".mpg";
		}else if(url.matches(".*.flv.*")){
			return ".flv";
		}else if(url.matches(".*.mkv.*")){
			return ".mkv";
		}else if(url.matches(".*.swf.*")){
			return ".swf";
		}else if(url.matches(".*.mov.*")){
			return ".mov";
		}
		else{
			return ".mp4";
		}
	}

	/**
	 * Uses the same matching as checkVideoExtension over a shorter list, but returns novideo when
	 * nothing matches, so callers can tell an unrecognised URL apart from a real extension.
	 */
	public static String checkAvailableDownload(String url){
		if(url.matches(".*.3gp.*")){
			return ".3gp";
		} else if(url.matches(".*.mp4.*")){
			return".mp4";
		}else if(url.matches(".*.flac.*")){
			return ".flac";
		}else if(url.matches(".*.wmv.*")){
			return ".wmv";
		}else if(url.matches(".*.mpg.*")){
			return ".mpg";
		}else if(url.matches(".*.flv.*")){
			return ".flv";
		}else if(url.matches(".*.mkv.*")){
			return ".mkv";
		}else if(url.matches(".*.swf.*")){
			return ".swf";
		}else if(url.matches(".*.mov.*")){
			return ".mov";
		}
		else{
			return "novideo";
		}
	}
	public static void log(String a){
		if(NOW_DEVELOP_OFF_ADS){
			Log.d("vdl str",a);
		}
	}
	public static void log(int a){
		if(NOW_DEVELOP_OFF_ADS){
			Log.d("vdl int",a+"");
		}
	}
	public static void log(long a){
		if(NOW_DEVELOP_OFF_ADS){
			Log.d("vdl long",a+"");
		}
	}

}
