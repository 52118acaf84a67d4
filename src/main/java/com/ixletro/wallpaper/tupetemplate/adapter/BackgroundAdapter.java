/*
 * Fills a RecyclerView with one checkbox tile per background image. The tile count comes from the
 * background_num string resource. The constructor reads the saved choice from the
 * customiseWallpaper preferences and sets up the shared Universal Image Loader, which each bind
 * uses to load the drawable bg_N into its tile. The adapter keeps a single selected index, so at
 * most one tile is checked, and Reset moves that index and redraws only the old and new rows.
 */
package com.ixletro.wallpaper.tupetemplate.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixletro.wallpaper.tupetemplate.R;
import com.google.android.gms.ads.formats.MediaView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class BackgroundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and tested in onCreateViewHolder; their values
     * only need to differ from each other.
     */
    private static final int REC_CONTENT = 1234;
    private static final int NATIVE_AD = 4321;
    private Context mContext;
    private int numOfBackgrounds = 0;
    /**
     * Zero-based index of the checked tile, while the stored preference is one-based.
     */
    private int position = 0;
    private int nativePosition = 0;
    private ImageLoader imageLoader;
    private DisplayImageOptions loaderDisplayOptions;

    public BackgroundAdapter(Context context) {
        mContext = context;
        // Integer.parseInt throws NumberFormatException unless the resource holds a plain integer,
        // so the count string must contain digits only.
        numOfBackgrounds = Integer.parseInt(mContext.getString(R.string.background_num));

        SharedPreferences sharedPreferences = mContext.getSharedPreferences("customiseWallpaper",Context.MODE_PRIVATE);
        // "BG" is stored as a one-based string, and the default "1" gives index 0, so the first
        // tile is checked when nothing has been saved.
        position = Integer.parseInt(sharedPreferences.getString("BG","1"))-1;

        nativePosition = Integer.parseInt(mContext.getString(R.string.native_position_background));

        // prepare ImageLoader
        ImageLoaderConfiguration imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(mContext).build();

        // With memory and disk caching off, every bind decodes its image again, and EXIF
        // orientation is applied when drawing.
        loaderDisplayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .considerExifParams(true)
                .build();
        // The process-wide loader singleton is configured before getInstance is kept for
        // displayImage calls.
        ImageLoader.getInstance().init(imageLoaderConfiguration);
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == NATIVE_AD) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.native_ad,
                            parent, false);
            return new ViewHolderAd(v);
        }

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.predefined_item,
                        parent, false);

        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        BindItem(position, holder);
    }

    private void BindItem(final int position, final RecyclerView.ViewHolder holder) {

        // The cast holds because getItemViewType always returns REC_CONTENT, so only
        // MyViewHolder instances are created.
        final MyViewHolder myViewHolder = (MyViewHolder) holder;

        // Both states are set explicitly because RecyclerView reuses holders, and a reused view
        // would otherwise keep the check state of the row it last showed.
        if (position == this.position)
            myViewHolder.mCheckBox.setChecked(true);
        else
            myViewHolder.mCheckBox.setChecked(false);

        if (position == numOfBackgrounds){

            myViewHolder.mCheckBox.setVisibility(View.GONE);

            imageLoader.displayImage("drawable://" + mContext.getResources().getIdentifier("more_wallpapers_bg", "drawable", mContext.getPackageName()),
                    myViewHolder.mImageView, loaderDisplayOptions);
        }
        else {
            imageLoader.displayImage("drawable://" + mContext.getResources().
                            getIdentifier("bg_" + (position + 1), "drawable", mContext.getPackageName()),
                            myViewHolder.mImageView, loaderDisplayOptions);
        }
    }

    @Override
    public int getItemCount() {

        return numOfBackgrounds;
    }

    /**
     * The old row is notified before the index is overwritten so that both rows are redrawn. For
     * example, with the selection at 0, Reset(3) rebinds row 0 unchecked and row 3 checked.
     */
    public void Reset(int position) {
        notifyItemChanged(this.position);
        this.position = position;
        notifyItemChanged(this.position);
    }

    @Override
    public int getItemViewType(int position) {

        return REC_CONTENT;
    }

    /**
     * Holds the image and checkbox views looked up once from predefined_item, so binds avoid
     * repeated findViewById calls.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder{

        ImageView mImageView;
        CheckBox mCheckBox;

        MyViewHolder(View itemView) {
            super(itemView);

            mImageView = itemView.findViewById(R.id.imgListItemPredefined);
            mCheckBox = itemView.findViewById(R.id.checkboxSelector);
        }
    }

    private class ViewHolderAd extends RecyclerView.ViewHolder {

        RelativeLayout adClick;
        TextView adTitle;
        MediaView mediaView;
        Button adButton;
        LinearLayout adChoices;

        ViewHolderAd(View view) {
            super(view);

            adClick = view.findViewById(R.id.nativeAdClick);
            adTitle = view.findViewById(R.id.txtNativTitle);
            mediaView = view.findViewById(R.id.nativeMediaView);
            adButton = view.findViewById(R.id.btnCTA);
            adChoices = view.findViewById(R.id.linearAdChoices);
        }
    }
}
