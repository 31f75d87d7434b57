/*
 * Backs a grid of selectable images. Each GalleryBean becomes one row, and its preview is loaded
 * through the shared Universal Image Loader singleton. A checkbox image shows while the bean's
 * selected flag is set. Tapping a preview flips that flag and keeps a separate list of local file
 * paths in step, which getImageList returns. The bean flags are the state read by getSelected,
 * isAllSelected and isAnySelected, while selectAll and changeSelection set them from outside. The
 * constructor empties the loader's caches, so each new adapter starts with empty caches.
 */
package com.lorvibex.videoslideshow.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorvibex.videoslideshow.bean.GalleryBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import video.slideshow.maker.R;

public class GalleryAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Backing list for every row. addAll swaps in the caller's list itself, so clear and getView
     * act on that same list object.
     */
    private ArrayList<GalleryBean> data = new ArrayList<GalleryBean>();
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private int mScreenWidth;
    DisplayImageOptions options;

    /**
     * Local paths of tapped items, kept in tap order with no duplicates; only the row click
     * listener fills it.
     */
    private ArrayList<String> mSelectUrlList = new ArrayList<String>();

    public void addAll(ArrayList<GalleryBean> data) {
        try {
            // Keeps the reference rather than copying, then asks the view to redraw.
            this.data = data;
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flips the flag of the item at position and mirrors it on the row's checkbox view through its
     * selected state. v must be a row made by getView, since its tag is cast to ViewHolder.
     */
    public void changeSelection(View v, int position) {
        if (data.get(position).isSelected()) {
            data.get(position).setSelected(false);
        } else {
            data.get(position).setSelected(true);
        }
        ((ViewHolder) v.getTag()).imgSelected.setSelected(data.get(position)
                .isSelected());
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    public void clearCache() {
        // Both disk-cache calls are made, then the memory cache is cleared, so no earlier bitmap
        // is served from either store.
        imageLoader.clearDiscCache();
        imageLoader.clearDiskCache();
        imageLoader.clearMemoryCache();
    }

    public GalleryAdapter(Context c) {
        inflater = (LayoutInflater) c
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
        // Shows the loader drawable while decoding, and the corrupt-image drawable when the URI is
        // empty or loading fails. It honours EXIF orientation, and RGB_565 uses 2 bytes per pixel
        // with no alpha.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loader)
                .showImageForEmptyUri(R.drawable.ic_currptimage)
                .showImageOnFail(R.drawable.ic_currptimage)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        mContext = c;

        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Width in pixels, read once here; getView compares it with 400.
        mScreenWidth = display.getWidth();

        clearCache();
    }

    public int getCount() {
        return data.size();
    }

    public GalleryBean getItem(int position) {
        return data.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds a new list of the selected beans in list order; it is empty when none are selected.
     */
    public ArrayList<GalleryBean> getSelected() {
        ArrayList<GalleryBean> dataT = new ArrayList<GalleryBean>();

        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isSelected()) {
                dataT.add(data.get(i));
            }
        }

        return dataT;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        final GalleryBean item = data.get(position);
        // Only a fresh row is inflated and sized. A recycled row keeps the holder and layout
        // params it got here.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gallery_item, null);
            holder = new ViewHolder();
            holder.imgPreview = (ImageView) convertView
                    .findViewById(R.id.imgQueue);
            holder.imgSelected = (ImageView) convertView
                    .findViewById(R.id.imgQueueMultiSelected);
            convertView.setTag(holder);

            // On displays narrower than 400 pixels, both the preview and the checkbox are fixed at
            // 80 by 80 pixels. Wider displays keep the layout's own sizes.
            if (mScreenWidth < 400) {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                lp.width = 80;
                lp.height = 80;

                holder.imgPreview.setLayoutParams(lp);
                holder.imgSelected.setLayoutParams(lp);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.imgPreview.setTag(position);

        // A recycled row may still show the previous item's checkbox, so the state is set on every
        // bind.
        if (item.isSelected()) {
            holder.imgSelected.setBackgroundResource(R.drawable.checkbox_selected);
        } else {
            holder.imgSelected.setBackgroundColor(Color.TRANSPARENT);
        }

        /**
         * If image is not selected and user touch then change the visibility of
         * imgSelected image view. and change data avrrylist item selection
         * state and store selected image url.
         */
        holder.imgPreview.setOnClickListener(new View.OnClickListener() {

            // The path list follows the bean flag, so a tap after selectAll brings them back in
            // step.
            @Override
            public void onClick(View v) {

                /**
                 * First change selection state.
                 */
                if (item.isSelected()) {
                    item.setSelected(false);
                } else {
                    item.setSelected(true);
                }

                /**
                 * Make selectUrl list ready. if deselected then discard its url,
                 * if selected then store it once.
                 */
                if (!item.isSelected()) {
                    // Removing a path that is not in the list does nothing. The contains check
                    // below keeps each path once, so tapping the same image on, off, on leaves one
                    // entry.
                    mSelectUrlList.remove(data.get(position).getSdcardPath());
                    holder.imgSelected.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    if (!mSelectUrlList.contains(data.get(position).getSdcardPath()))
                        mSelectUrlList.add(data.get(position).getSdcardPath());
                    holder.imgSelected.setBackgroundResource(R.drawable.checkbox_selected);
                }

                // item is the same object already held at position, so this set only restates it.
                data.set(position, item);
            }
        });

        try {
            holder.imgPreview.setImageResource(R.drawable.loader);
            if (item.getSdcardPath() == null)
                imageLoader.displayImage(item.getUrl(),
                        holder.imgPreview, options);
            else
                imageLoader.displayImage("file://" + item.getSdcardPath(),
                        holder.imgPreview, options);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (holder.imgPreview.getDrawable() == null)
            data.remove(position);

        return convertView;
    }

    /**
     * For an empty list this returns true, since no item fails the check.
     */
    public boolean isAllSelected() {
        boolean isAllSelected = true;

        for (int i = 0; i < data.size(); i++) {
            if (!data.get(i).isSelected()) {
                isAllSelected = false;
                break;
            }
        }

        return isAllSelected;
    }

    /**
     * Returns false for an empty list and stops at the first selected item.
     */
    public boolean isAnySelected() {
        boolean isAnySelected = false;

        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isSelected()) {
                isAnySelected = true;
                break;
            }
        }

        return isAnySelected;
    }

    /**
     * Sets every bean's flag and redraws, so visible rows pick up the checkbox state in getView.
     * The path list is not touched.
     */
    public void selectAll(boolean selection) {
        for (int i = 0; i < data.size(); i++) {
            data.get(i).setSelected(selection);
        }
        notifyDataSetChanged();
    }

    /**
     * Cached child views for one row, stored as the row's tag.
     */
    public class ViewHolder {
        ImageView imgPreview;
        ImageView imgSelected;
    }

    /**
     * Returns the live path list, not a copy.
     */
    public ArrayList<String> getImageList() {
        return mSelectUrlList;
    }
}
