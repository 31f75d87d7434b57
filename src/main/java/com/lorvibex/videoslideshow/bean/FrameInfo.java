package com.lorvibex.videoslideshow.bean;

/**
 * One background frame of the pager: the drawable that a page shows.
 */
public class FrameInfo {

	private int frameResourceId;

	public int getFrameResourceId() {
		return frameResourceId;
	}

	public void setFrameResourceId(int frameResourceId) {
		this.frameResourceId = frameResourceId;
	}
}
