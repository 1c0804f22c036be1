/*
 * Backs a grid of image file paths. Each cell shows a thumbnail and a remove icon, and taps on the
 * icon go to the ClickListener's onInteriorImageDelete with the row the cell currently shows.
 * Thumbnails come from a static LruCache keyed by path. On a miss, getView starts a LoadThumbnail
 * task that decodes the file with ImagePicker in the background, caches the bitmap and draws it if
 * the cell still holds that path. add and remove notify the grid after changing the list; clear
 * does not.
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

public class PropertyInteriorGridImageAdapter extends BaseAdapter {

    /**
     * This is the heap limit in kilobytes, with an eighth of it as the cache limit: a 512 MB heap
     * gives 524288 KB and a cacheSize of 65536 KB.
     */
    final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
    final int cacheSize = maxMemory / 8;
    /**
     * A separate static cache from PropertyGridImageAdapter's, so the same path is decoded and
     * cached once per class; creating any instance of this class resets the cache to empty.
     */
    private static LruCache<String, Bitmap> mMemoryCache;

    /**
     * Empty list for the one-argument constructor; the two-argument constructor swaps in the
     * caller's list.
     */
    private ArrayList<String> mediaPaths = new ArrayList<>();
    private Context mContext;
    private PropertyInteriorGridImageAdapter.ClickListener mClickListener;


    public PropertyInteriorGridImageAdapter(Context context) {
        mContext = context;
// Use 1/8th of the available memory for this memory cache.
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {

            // A 2000x1500 ARGB_8888 bitmap is 12,000,000 bytes and counts as 11718 KB, so about
            // five of them fill a 65536 KB cache.
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
// The cache size will be measured in kilobytes rather than
// number of items.
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    /**
     * The caller's list is kept by reference, so edits through this adapter show up in the
     * caller's list and the other way round.
     */
    public PropertyInteriorGridImageAdapter(Context context, ArrayList<String> allMedia) {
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
        // Each row reports id 0.
        return 0;
    }

    public void add(String path) {
        mediaPaths.add(path);
        notifyDataSetChanged();
    }

    /**
     * getAllMediaPaths and getList both hand out the live list, so changes made to it outside the
     * adapter need a notifyDataSetChanged before the grid shows them.
     */
    public ArrayList<String> getAllMediaPaths() {
        return mediaPaths;
    }

    public boolean contains(String path) {
        return mediaPaths.contains(path);
    }

    /**
     * index follows the List.add rules: 0 up to getCount() inclusive, otherwise an
     * IndexOutOfBoundsException is thrown.
     */
    public void add(int index, String path) {
        mediaPaths.add(index, path);
        notifyDataSetChanged();
    }

    /**
     * Removes by index, because an int argument selects ArrayList's remove(int) rather than
     * removal by value.
     */
    public void remove(int position) {
        mediaPaths.remove(position);
        notifyDataSetChanged();
    }

    public List<String> getList() {
        return mediaPaths;
    }

    /**
     * Leaves the grid as drawn until something notifies it, since no notifyDataSetChanged is
     * called here.
     */
    public void clear() {
        mediaPaths.clear();
    }

    public void setOnClickListener(PropertyInteriorGridImageAdapter.ClickListener clickListener) {
        mClickListener = clickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            view = layoutInflater.inflate(R.layout.item_property_grid_view_image, parent, false);
            view.setTag(new PropertyInteriorGridImageAdapter.ViewHolder(view));



        }
        PropertyInteriorGridImageAdapter.ViewHolder holder = (PropertyInteriorGridImageAdapter.ViewHolder) view.getTag();
        // Records the holder's current position and path. LoadThumbnail compares against the path
        // so it does not paint a bitmap meant for an earlier row.
        holder.position=position;
        holder.path=mediaPaths.get(position);
        // On a cache miss, the recycled view is cleared until the background decode finishes.
        if (getBitmapFromMemCache(mediaPaths.get(position)) == null)
        {
            holder.ivProperty.setImageDrawable(null);
            // Each miss starts its own task; if a row is rebound before its decode finishes, the
            // path may be decoded twice, and only the first bitmap stays cached.
            new PropertyInteriorGridImageAdapter.LoadThumbnail(mContext,holder,position,mediaPaths.get(position)).execute();
        }
        else {
            holder.ivProperty.setImageBitmap(getBitmapFromMemCache(mediaPaths.get(position)));
        }
        return view;
    }

    public static void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // Stores a bitmap only for an absent key, so the first decode of a path wins.
        if (getBitmapFromMemCache(key) == null) {
            mMemoryCache.put(key, bitmap);
        }
    }

    /**
     * Returns null on a miss; a hit also marks the entry as most recently used, so it is evicted
     * last.
     */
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
            // position here is the holder's field, read at tap time, so it reflects the latest
            // bind.
            ivRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mClickListener != null) {
                        mClickListener.onInteriorImageDelete(position);
                    }
                }
            });
        }
    }

    public interface ClickListener {
        void onInteriorImageDelete(int position);
    }

    /**
     * A static nested task that uses the context and holder passed in and writes back through the
     * static cache methods.
     */
    private static class LoadThumbnail extends AsyncTask<Void, Void, Bitmap>
    {
        PropertyInteriorGridImageAdapter.ViewHolder viewHolder;
        int position;
        String path;
        Context mContext;
        public LoadThumbnail(final Context context, PropertyInteriorGridImageAdapter.ViewHolder viewHolder, int position, String path)
        {
            this.viewHolder=viewHolder;
            this.position=position;
            this.path=path;
            this.mContext = context;
        }

        @Override
        protected Bitmap doInBackground(Void... voids)
        {
            // Runs off the main thread; onPostExecute then receives the result on the main thread.
            return ImagePicker.getImageFromResult(mContext, new File(path));
        }

        @Override
        protected void onPostExecute(Bitmap bitmap)
        {
            super.onPostExecute(bitmap);

            // A null from the decoder stores nothing, so the next bind of the row misses the cache
            // and tries again.
            if(bitmap!=null)
            {
                PropertyInteriorGridImageAdapter.addBitmapToMemoryCache(path,bitmap);
                // The bitmap is drawn only while the holder still shows the path this task was
                // started for.
                if(path.equals(viewHolder.path))
                {
                    viewHolder.ivProperty.setImageBitmap(bitmap);
                }
            }
        }
    }
    /**
     * A Picasso target for one cell: a loaded bitmap is drawn directly, and a failure falls back
     * to the cached bitmap for the path or, on a miss, to a LoadThumbnail decode.
     */
    private class PicassoTarget implements Target
    {
        PropertyInteriorGridImageAdapter.ViewHolder viewHolder;
        int position;
        String path;
        PicassoTarget(PropertyInteriorGridImageAdapter.ViewHolder viewHolder, int position, String path)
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
                new PropertyInteriorGridImageAdapter.LoadThumbnail(mContext,viewHolder,position,path).execute();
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
