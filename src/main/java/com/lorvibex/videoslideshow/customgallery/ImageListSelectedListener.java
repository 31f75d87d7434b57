/*
 * Callback through which the gallery reports one picked path or a list.
 */
package com.lorvibex.videoslideshow.customgallery;

import java.util.ArrayList;

public interface ImageListSelectedListener 
{
	public void onImageSelected(String filePath);
	public void onImageSelected(ArrayList<String> filePath);
}
