/*
 * Builds a MediaStore photo picker from three views: an album list, a grid of the chosen album's
 * images, and a horizontal strip of picked paths. At construction fillAlbums reads every external
 * image, keeps one entry per album name and sorts the list, then fillAlbumFirst opens a default
 * album through fillGallery. Grid taps either report one path to the listener or append to the
 * strip adapter's list, which is the current selection; strip taps remove entries. The done button
 * hands that list to the listener, which must be the Context passed in. imageUrls is shared state:
 * fillGallery replaces it, and GridAdapter and grid clicks read it.
 */
package com.lorvibex.videoslideshow.customgallery;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import it.sephiroth.android.library.widget.HListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

import video.slideshow.maker.R;

public class GalleryView implements View.OnClickListener
{

	boolean mIsSinglePhotoEnable;
	private HListView  mViewBottom;
	private LinearLayout mLinearBottom, mLinearLayoutNext,mScollBottom;
	private RelativeLayout imageDone1;
	private TextView text_img_counter;
	private GridView mGridView;
	private ListView listView;
	private AlbumAdapter albumAdapter;
	private SubAlbumAdapter mAdapter;
	protected ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ImageListSelectedListener mGalleryImageSelectedListener;
	private LinearLayout mView;
	private ArrayList<Album> mAlbumsList;
	private HListView mHListView;
	private GridAdapter gridAdapter;
	private ArrayList<String> mArrayUrl = new ArrayList<String>();
	private TextView textViewEmpty; 
	private ArrayList<String> imageUrls;
	/**
	 * Reset to -1 by refresh.
	 */
	private int i = -1;
	private boolean isAlbumView;
	/**
	 * When false, album rows whose holder already exists skip loading their thumbnail. Picking an
	 * album clears it; a scroll-state change or a newly created row holder sets it again.
	 */
	boolean loadAlbumThumbnails = true;

	public GalleryView(Context context, LinearLayout mView, HListView mViewBottom, LinearLayout mLinearLayoutNext, boolean mIsSinglePhotoEnable)
	{
		this.mView = mView;
		// These lookups must come before fillAlbums, because fillGallery, reached through
		// fillAlbumFirst, uses mView's grid and empty-text view, and fillAlbumFirst checks
		// listView.
		listView = (ListView) this.mView.findViewById(R.id.listViewImage);
		this.mGridView = (GridView) this.mView.findViewById(R.id.gridGallery);
		this.textViewEmpty = (TextView) this.mView.findViewById(R.id.textview_no_gallery_image);
		// Throws ClassCastException unless the Context implements ImageListSelectedListener.
		mGalleryImageSelectedListener=(ImageListSelectedListener)context;

		this.mViewBottom = mViewBottom;
		this.mLinearLayoutNext = mLinearLayoutNext;
		this.mIsSinglePhotoEnable = mIsSinglePhotoEnable;
		imageLoader=ImageLoader.getInstance();
		options=new DisplayImageOptions.Builder().showStubImage(android.R.drawable.ic_menu_gallery)
				.showImageForEmptyUri(android.R.drawable.ic_menu_gallery)
				.cacheOnDisk(true)
				.build();

		fillAlbums();
		albumAdapter = new AlbumAdapter(this.mView.getContext(), mAlbumsList);


		mHListView = (HListView) this.mViewBottom.findViewById(R.id.hListView1);
		mHListView.setHeaderDividersEnabled(true);
		mHListView.setFooterDividersEnabled(true);
		// The strip starts empty; its mList is the selection that the done button reports.
		mAdapter = new SubAlbumAdapter(context, new ArrayList<String>());
		mHListView.setAdapter(mAdapter);

		listView = (ListView) this.mView.findViewById(R.id.listViewImage);
		mGridView = (GridView) this.mView.findViewById(R.id.gridGallery);
		textViewEmpty = (TextView) this.mView.findViewById(R.id.textview_no_gallery_image);
		mLinearBottom = (LinearLayout) this.mViewBottom.findViewById(R.id.linearBottom);
		imageDone1 = (RelativeLayout) this.mLinearLayoutNext.findViewById(R.id.imageDone1);
		text_img_counter = (TextView) this.mLinearLayoutNext.findViewById(R.id.text_img_counter);
		mScollBottom = (LinearLayout) this.mLinearLayoutNext.findViewById(R.id.scollBottom);
		// In single-photo mode the strip and done bar are hidden, since each grid tap returns at
		// once.
		if(mIsSinglePhotoEnable){

			mScollBottom.setVisibility(View.GONE);
		}
		else{

			mScollBottom.setVisibility(View.VISIBLE);
		}
		imageDone1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			// Passes the strip adapter's own list, not a copy, so the listener sees the selection
			// in the order it was tapped.
			mGalleryImageSelectedListener.onImageSelected(mAdapter.mList);				
			}
		});
		listView.setAdapter(albumAdapter);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				loadAlbumThumbnails = true;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// Album clicks act only while isAlbumView is set; fillAlbums and onBackPressed set
				// it.
				if(isAlbumView) {
					refreshAlbumListSelection(position);
					fillGallery(mAlbumsList.get(position).albumId);
					loadAlbumThumbnails = false;
				}
			}
		});

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
			{
				// Grid positions index imageUrls, the list from the last fillGallery call.
				String strImage=imageUrls.get(position);
				if(mIsSinglePhotoEnable ){
					mGalleryImageSelectedListener.onImageSelected(strImage);
				}else{
					// Appends without a duplicate check, so tapping the same image twice adds it
					// twice and the counter shows 2.
					addElements(strImage);
					text_img_counter.setText(mAdapter.mList.size()+"");
					Log.v("test mAdapter.mList.size()+", mAdapter.mList.size()+"");
				}

			}
		});


	}

	private void addElements(String s){
		mAdapter.addElements(s);

	}

	private void removeElements(int position){
		mAdapter.remove(position);
		mAdapter.notifyDataSetChanged();
	}

	public void refresh()
	{
		// Only local state is reset here; the strip's mList and the counter are left as they are.
		if(mArrayUrl!=null)
		{
			mArrayUrl.clear();
			i = -1;
		}
		if(mLinearBottom!=null)
		{
			mLinearBottom.removeAllViews();
		}
	}

	public void onBackPressed()
	{
		// Puts the album adapter back into the list view and re-enables album clicks.
		isAlbumView = true;
		listView.setAdapter(albumAdapter);
	}	

	public void onDoneAlbum(View view){
	}
	public void onDone(View view){
		// gridAdapter stays null until some album yields at least one non-empty image file.
		if(gridAdapter == null)
			Toast.makeText(mView.getContext(), "Select Photos from a Album first.", Toast.LENGTH_LONG).show();
	}   

	@Override
	public void onClick(View v) {
	}
	public void setVisibility(boolean bVisibility)
	{
		if(bVisibility)
		{
			mView.setVisibility(View.VISIBLE);
		}
		else
		{
			mView.setVisibility(View.GONE);
		}
	}

	public class Album
	{
		private String imageUrl;
		private String albumName;
		public String albumId;
		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		private boolean selected;

		public String getImageUrl() {
			return imageUrl;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public String getAlbumName() {
			return albumName;
		}

		public void setAlbumName(String albumName) {
			this.albumName = albumName;
		}

	}


	private void fillAlbums()
	{
		// Rows are newest first, so the first row seen for each album name supplies its thumbnail
		// path and bucket id. For example, rows (Camera, a.jpg), (Downloads, b.jpg), (Camera,
		// c.jpg) give two albums, with Camera shown by a.jpg.
		isAlbumView = true;
		mAlbumsList = new ArrayList<Album>();
		int dataColumnIndex = 0; 
		HashSet<String> hs = new HashSet<String>();

		String[] projection =
			{ MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
				MediaStore.Images.Media.BUCKET_ID };

		Cursor cur = mView.getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, 
				null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC ");
		for(int i=0;i<cur.getCount();i++)
		{
			Album mAlbum = new Album();
			cur.moveToPosition(i);
			dataColumnIndex = cur.getColumnIndex(MediaStore.Images.Media.DATA);
			int albumNameColumnIndex = cur.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
			int albumIdColumnIndex = cur.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
			String albumString = cur.getString(albumNameColumnIndex);
			mAlbum.setAlbumName(albumString);
			mAlbum.setSelected(false);
			mAlbum.setImageUrl(cur.getString(dataColumnIndex));
			mAlbum.albumId = cur.getString(albumIdColumnIndex);


			// one entry per album name
			if(hs.add(albumString))
			{
				mAlbumsList.add(mAlbum);
			}
		}
		cur.close();
		if(mAlbumsList.size()>0)
		{
			// Case-insensitive name order, so "camera" and "Downloads" sort as c before D.
			Collections.sort(mAlbumsList, new Comparator<Album>() {

				public int compare(Album obj1, Album obj2) {
					return obj1.getAlbumName().compareToIgnoreCase(obj2.getAlbumName());
				}
			});
		}
		fillAlbumFirst();

	}

	private void refreshAlbumListSelection(final int position)
	{
		// Clears every flag before marking the clicked row, so only one album shows the border.
		if(mAlbumsList!=null && mAlbumsList.size()>0)
		{
			for(int i=0;i<mAlbumsList.size();i++)
			{
				mAlbumsList.get(i).setSelected(false);
			}

			mAlbumsList.get(position).setSelected(true);
			if(albumAdapter!=null)
			{
				albumAdapter.notifyDataSetChanged();
				// The scroll is posted so it runs after the list has handled the data change.
				listView.post(new Runnable() {
					@Override
					public void run() {
						listView.smoothScrollToPosition(position);
					}
				});
			}
		}
	}

	/**
	 * Scans the sorted albums, stopping at the first one named "camera" in any case. Otherwise it
	 * keeps the strictly largest image count: counts A=5, B=9, C=9 pick B, the earlier of the tied
	 * albums.
	 */
	private void fillAlbumFirst()
	{
		// open the "camera" album, or else the album with the most images
		int albumIndex=-1;
		int big=0;
		if(mAlbumsList!=null)
		{
			for (int i = 0; i < mAlbumsList.size(); i++) 
			{
				if(mAlbumsList.get(i).getAlbumName().equalsIgnoreCase("camera")){
					albumIndex = i;
					break;
				}else{
					// Each test queries MediaStore, and a new maximum queries it again; an album
					// with 0 images, or one whose count query returns -1, never wins.
					if(getAlbumImageCount(mAlbumsList.get(i).albumId) > big){
						big = getAlbumImageCount(mAlbumsList.get(i).albumId);
						albumIndex = i;
					}
				}
			}
		}
		// With no camera album and every count at 0 or below, nothing is selected and the grid
		// stays unfilled.
		if(albumIndex!=-1 && listView!=null)
		{
			mAlbumsList.get(albumIndex).setSelected(true);
			fillGallery(mAlbumsList.get(albumIndex).albumId);
			final int position = albumIndex;
			listView.post(new Runnable() {
				@Override
				public void run() {
					listView.smoothScrollToPosition(position);
				}
			});
		}
	}

	/**
	 * Cached as the row's tag so recycled rows skip the findViewById calls.
	 */
	private class ViewHolder
	{
		public LinearLayout linearLayout;
		public ImageView imageView;
		public TextView textView;
	}

	public class AlbumAdapter extends BaseAdapter
	{
		ArrayList<Album> mList;
		LayoutInflater mInflater;
		Context mContext;

		public AlbumAdapter(Context context,ArrayList<Album> list)
		{
			mContext=context;
			mInflater = LayoutInflater.from(mContext);
			mList = list;
			notifyDataSetChanged();
		}

		public int getCount() {
			return mList.size();
		}

		public Album getItem(int position) {
			return mList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			View view = convertView;
			ViewHolder mHolder = null;
			if(view == null)
			{
				view = mInflater.inflate(R.layout.row_album_item, null);
			}
			// Both recycled and new rows are checked for a tag, so any row lacking a holder gets
			// one.
			mHolder = (ViewHolder) view.getTag();
			if(mHolder == null)
			{
				mHolder = new ViewHolder();
				mHolder.linearLayout = (LinearLayout) view.findViewById(R.id.linearlayoutMain);
				mHolder.imageView = (ImageView) view.findViewById(R.id.imageView1);
				mHolder.textView = (TextView) view.findViewById(R.id.albumName);
				// A row that has just been set up always loads its thumbnail, even while
				// loadAlbumThumbnails is false.
				loadAlbumThumbnails = true;
			}
			if(mList.get(position).isSelected()){
				mHolder.linearLayout.setBackgroundResource(R.drawable.border);
			}
			else{
				mHolder.linearLayout.setBackgroundColor(Color.TRANSPARENT);
			}
			// When skipped, the row's ImageView keeps whatever it last showed.
			if(loadAlbumThumbnails)
			{
			imageLoader.displayImage("file://"+mList.get(position).imageUrl, mHolder.imageView, options,
					new SimpleImageLoadingListener()
			{
				@Override
				public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) 
				{
					super.onLoadingComplete(imageUri, view, loadedImage);
				}
			});
			}
			mHolder.textView.setText(mList.get(position).albumName);
			view.setTag(mHolder);
			return view;
		}

	}


	/**
	 * Queries one bucket id, newest first, and keeps only paths whose file has a non-zero length.
	 * File.length returns 0 for a missing file, so missing files are dropped as well.
	 */
	private void fillGallery(String albumId){
		// fill the grid with the album's non-empty image files
		final String[] columns = { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID };

		Cursor imagecursor = mView.getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				columns, MediaStore.Images.Media.BUCKET_ID + "=?",new String[]{albumId}, MediaStore.Images.Media.DATE_TAKEN + " DESC");

		imageUrls = new ArrayList<String>();

		for (int i = 0; i < imagecursor.getCount(); i++) {
			imagecursor.moveToPosition(i);
			int dataColumnIndex = imagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
			checkCorruptImages(imagecursor,dataColumnIndex);
		}
		imagecursor.close();
		textViewEmpty = (TextView) mView.findViewById(R.id.textview_no_gallery_image);
		textViewEmpty.setVisibility(View.GONE);
		mGridView.setVisibility(View.VISIBLE);
		// A new GridAdapter is set only when some path survived. Otherwise the empty-text view is
		// shown and the grid is made invisible.
		if(imageUrls!=null && imageUrls.size()>0)
		{
			gridAdapter=new GridAdapter(mView.getContext(),imageUrls);
			mGridView.setAdapter(gridAdapter);
		}
		if(imageUrls==null || imageUrls.size()<=0)
		{
			textViewEmpty.setVisibility(View.VISIBLE);
			mGridView.setVisibility(View.INVISIBLE);
		}	


	}

	private void checkCorruptImages(Cursor imageCursor,int dataColumnIndex) {
		File f  = new File(imageCursor.getString(dataColumnIndex));
		if(f.length()!=0)
			imageUrls.add(imageCursor.getString(dataColumnIndex));
	}

	/**
	 * Counts every row in the bucket, including files that fillGallery would drop. It returns -1
	 * when the query gives no cursor.
	 */
	private int getAlbumImageCount(String albumId) {

		String[] projection =
			{ MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};

		Cursor cur = mView.getContext().getContentResolver()
				.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, 
						MediaStore.Images.Media.BUCKET_ID + "=?", new String[]{albumId}, MediaStore.Images.Media.DATE_TAKEN + " DESC");
		if(cur!=null)
		{
			int count = cur.getCount();
			cur.close();
			return count;
		}
		return -1;
	}


	public class GridAdapter extends BaseAdapter
	{
		ArrayList<String> mList;
		LayoutInflater mInflater;
		Context mContext;
		/**
		 * Checked flags keyed by grid position; getCheckedItems returns the paths whose flag is
		 * true, in list order.
		 */
		SparseBooleanArray mSparseBooleanArray;

		public GridAdapter(Context context, ArrayList<String> list)
		{
			mContext=context;
			mInflater = LayoutInflater.from(mContext);
			mSparseBooleanArray = new SparseBooleanArray();
			mList = list;
		}

		public ArrayList<String> getCheckedItems()
		{
			ArrayList<String> mTempArry = new ArrayList<String>();

			for(int i=0;i<mList.size();i++)
			{
				if(mSparseBooleanArray.get(i))
				{
					mTempArry.add(mList.get(i));
				}
			}

			return mTempArry;
		}

		public int getCount() {
			// Counts the outer imageUrls rather than mList; both refer to the same list when the
			// adapter is built by fillGallery.
			return imageUrls.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {

			View view = convertView;

			if(convertView == null)
			{
				view = mInflater.inflate(R.layout.row_multiphoto_item, null);
			}

			final ImageView mImageView = (ImageView) view.findViewById(R.id.imageView1);
			imageLoader.displayImage("file://"+imageUrls.get(position), mImageView, options,
					new SimpleImageLoadingListener()
			{
				@Override
				public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) 
				{
					super.onLoadingComplete(imageUri, view, loadedImage);
				}
			});

			return view;
		}

		CompoundButton.OnCheckedChangeListener mCheckedChangeListener=new CompoundButton.OnCheckedChangeListener() 
		{
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) 
			{
				// The button's tag must be an Integer position, otherwise this cast throws.
				mSparseBooleanArray.put((Integer) buttonView.getTag(), isChecked);

				int totalItem = gridAdapter.getCheckedItems().size();	
			}
		};
	}


	/**
	 * Backs the horizontal strip of picked paths; its list is the multi-photo selection.
	 */
	public class SubAlbumAdapter extends BaseAdapter
	{
		ArrayList<String> mList;
		LayoutInflater mInflater;
		Context mContext;

		public SubAlbumAdapter(Context context, ArrayList<String> list)
		{
			mContext=context;
			mInflater = LayoutInflater.from(mContext);
			mList = list;
		}

		public int getCount() {
			return mList.size();
		}

		public String getItem(int position) {
			return mList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View v, ViewGroup parent)
		{
			if(v == null)
			{
				v = mInflater.inflate(R.layout.test_item_1, null);
			}

			ImageView ivImage = (ImageView) v.findViewById(R.id.image);
			imageLoader.displayImage("file://"+ mList.get(position), ivImage, options,
					new SimpleImageLoadingListener()
			{
				@Override
				public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) 
				{
					super.onLoadingComplete(imageUri, view, loadedImage);
				}
			});

			// tapping a selected image removes it from the selection
			v.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View arg0) 
				{
					removeElements(position);
					// Keeps the counter equal to the selection size after the removal.
					text_img_counter.setText(mAdapter.mList.size()+"");
					Log.v("test mAdapter.mList.size()+", mAdapter.mList.size()+"");
				}
			});
			return v;
		}

		private void addElements(String s){
			mList.add(s);
			notifyDataSetChanged();
		}

		private void remove(int position){
			mList.remove(position);
			notifyDataSetChanged();
		}

	}

}
