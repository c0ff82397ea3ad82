package com.evrovio.quickvideo.downloader.downloaded;

/**
 * One entry of the DownManager queue. Status 0 is ready, 1 in progress, 2 complete and 3
 * downloading, as DownAdapter shows them; size is in bytes and progress runs from 0 to 100.
 */
public class ItemDownloaded {
	private String name;
	private String url;
	private volatile int status;
	private volatile long size;
	private volatile int progress;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getURL() {
		return url;
	}

	public void setURL(String url) {
		this.url = url;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}
}
