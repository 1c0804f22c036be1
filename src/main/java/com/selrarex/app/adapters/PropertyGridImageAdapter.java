/*
 * Backs a grid of image file paths, drawing each as a thumbnail and reporting taps on each cell's
 * remove icon to a ClickListener. getView shows the cached bitmap for a path when there is one.
 * Otherwise it clears the cell and starts a LoadThumbnail task, which decodes the file through
 * ImagePicker off the main thread, stores the result in a static LruCache keyed by path and draws
 * it only if the cell still shows that row. The path list changes through add and remove, which
 * notify the grid; the icon only reports a position and leaves the removal to the listener.
 */
package com.selrarex.app.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.selrarex.app.R;
import com.selrarex.app.utils.ImagePicker;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PropertyGridImageAdapter extends BaseAdapter {

    /**
     * maxMemory is the heap limit in kilobytes, and the cache gets an eighth of it: a 256 MB limit
     * is 262144 KB, which gives a cacheSize of 32768 KB. Field initialisers run before the
     * constructor body, so cacheSize is set by the time the cache is built.
     */
    final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
    final int cacheSize = maxMemory / 8;
    /**
     * Static, so it is shared by every instance of this adapter; each constructor replaces it with
     * an empty cache, dropping bitmaps cached for other instances.
     */
    private static LruCache<String, Bitmap> mMemoryCache;

    /**
     * Used only by the one-argument constructor; the other constructor replaces it with the
     * caller's list.
     */
    private ArrayList<String> mediaPaths = new ArrayList<>();
    private Context mContext;
    private ClickListener mClickListener;

    public PropertyGridImageAdapter(Context context) {
        mContext = context;
// Use 1/8th of the available memory for this memory cache.
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {

            // A 1000x1000 ARGB_8888 bitmap is 4,000,000 bytes and counts as 3906 toward the limit,
            // so about eight such bitmaps fit in 32768 KB.
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
// The cache size will be measured in kilobytes rather than
// number of items.
                return bitmap.getByteCount() / 1024;
            }
        };
    }


    public PropertyGridImageAdapter(Context context, ArrayList<String> allMedia) {
        // The caller's list is kept by reference, so add, remove and clear here change it too.
        mediaPaths = allMedia;
        mContext = context;
// Use 1/8th of the available memory for this memory cache.
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {

            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
// The cache size will be measured in kilobytes rather than
// number of items.
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    @Override
    public int getCount() {
        return mediaPaths.size();
    }

    @Override
    public String getItem(int position) {
        return mediaPaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    public void add(String path) {
        mediaPaths.add(path);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy, as getList also does.
     */
    public ArrayList<String> getAllMediaPaths() {
        return mediaPaths;
    }

    public boolean contains(String path) {
        return mediaPaths.contains(path);
    }

    public void add(int index, String path) {
        mediaPaths.add(index, path);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        mediaPaths.remove(position);
        notifyDataSetChanged();
    }

    public List<String> getList() {
        return mediaPaths;
    }

    /**
     * Unlike add and remove, this does not call notifyDataSetChanged, so the caller has to notify
     * before the grid redraws.
     */
    public void clear() {
        mediaPaths.clear();
    }

    public void setOnClickListener(PropertyGridImageAdapter.ClickListener clickListener) {
        mClickListener = clickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            view = layoutInflater.inflate(R.layout.item_property_grid_view_image, parent, false);
view.setTag(new ViewHolder(view));



    }
    // position and path are updated on every bind. The remove icon's click and LoadThumbnail's
    // check both read them, so they always describe the row the cell shows now.
    ViewHolder holder = (ViewHolder) view.getTag();
    holder.position=position;
    holder.path=mediaPaths.get(position);
    // On a cache miss, the view is cleared until the decode finishes.
    if (getBitmapFromMemCache(mediaPaths.get(position)) == null)
    {
        holder.ivProperty.setImageDrawable(null);
        // Each miss starts its own task, so a row rebound before its decode finishes can decode
        // the same path twice; addBitmapToMemoryCache keeps only the first result.
        new LoadThumbnail(mContext,holder,position,mediaPaths.get(position)).execute();
    }
    else {
        holder.ivProperty.setImageBitmap(getBitmapFromMemCache(mediaPaths.get(position)));
    }
        return view;
}

public static void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // Only an absent key is stored, so a later decode of the same path does not replace the
        // cached bitmap.
        if (getBitmapFromMemCache(key) == null) {
        mMemoryCache.put(key, bitmap);
        }
        }

public static Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
        }

private class ViewHolder {
    int position;
    String path;
    ImageView ivProperty, ivRemove;

    public ViewHolder(View view) {
        ivProperty = (ImageView) ButterKnife.findById(view, R.id.ivProperty);
        ivRemove = (ImageView) ButterKnife.findById(view, R.id.ivRemove);
        // The click reads the holder's position field at tap time, and getView keeps that field
        // current, so the listener gets the row the cell shows now rather than the row it was
        // created for.
        ivRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mClickListener != null) {
                    mClickListener.onImageDelete(position);
                }
            }
        });
    }
}

public interface ClickListener {
    void onImageDelete(int position);
}

    /**
     * A static nested class, so it holds no adapter reference of its own; it reaches the cache
     * through the static methods.
     */
    private static class LoadThumbnail extends AsyncTask<Void, Void, Bitmap>
    {
        PropertyGridImageAdapter.ViewHolder viewHolder;
        int position;
        String path;
        Context mContext;
        public LoadThumbnail(final Context context, ViewHolder viewHolder, int position, String path)
        {
            this.viewHolder=viewHolder;
            this.position=position;
            this.path=path;
            this.mContext = context;
        }

        @Override
        protected Bitmap doInBackground(Void... voids)
        {
            // Runs on a background thread; the bitmap it returns goes to onPostExecute on the main
            // thread.
            return ImagePicker.getImageFromResult(mContext, new File(path));
        }

        @Override
        protected void onPostExecute(Bitmap bitmap)
        {
            super.onPostExecute(bitmap);

            // A null result, as when decoding fails, caches nothing and leaves the cell cleared,
            // so the next bind of that row tries again.
            if(bitmap!=null)
            {
                PropertyGridImageAdapter.addBitmapToMemoryCache(path,bitmap);
                // The bitmap is drawn only if the holder still shows the position and path this
                // task was started for.
                if(position==viewHolder.position && path.equals(viewHolder.path))
                {
                    viewHolder.ivProperty.setImageBitmap(bitmap);
                }
            }
        }
    }



    /**
     * A Picasso target that draws a loaded bitmap straight into the holder and, on failure, falls
     * back to the cached bitmap or to a LoadThumbnail decode of the same path.
     */
    private class PicassoTarget implements Target
    {
        PropertyGridImageAdapter.ViewHolder viewHolder;
        int position;
        String path;
        PicassoTarget(PropertyGridImageAdapter.ViewHolder viewHolder, int position, String path)
        {
            this.position=position;
            this.viewHolder=viewHolder;
            this.path=path;
        }
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from)
        {
            viewHolder.ivProperty.setImageBitmap(bitmap);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable)
        {

            if (getBitmapFromMemCache(path) == null)
            {
                new LoadThumbnail(mContext,viewHolder,position,path).execute();
            }
            else {
                viewHolder.ivProperty.setImageBitmap(getBitmapFromMemCache(path));
            }
        }


        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable)
        {

        }
    }
        }
