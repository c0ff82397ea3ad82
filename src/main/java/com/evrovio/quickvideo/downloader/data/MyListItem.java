package com.evrovio.quickvideo.downloader.data;

/**
 * One saved file in the Videos tab. VideoFragment fills it from the file; type 1 is a video, date
 * is lastModified in milliseconds and size the length in bytes, both as text.
 */
public class MyListItem {
	int type;
	String path;
	String name;
	String date;
	String size;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setSize(String size) {
		this.size = size;
	}
}
