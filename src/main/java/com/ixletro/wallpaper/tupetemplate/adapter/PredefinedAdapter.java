/*
 * Fills a RecyclerView with one tile per predefined wallpaper, with the count taken from
 * wallpapers_num, and lets at most one tile be checked. Init reads the saved choice from the
 * predefinedWallpaper preferences. BindItem checks the tile at that index and decodes the drawable
 * predefined_N with BitmapFactory on the calling thread. Reset moves the single selection and
 * redraws the two rows it touches.
 */
package com.ixletro.wallpaper.tupetemplate.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class PredefinedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int REC_CONTENT = 1234;
    private static final int NATIVE_AD = 4321;
    private Context mContext;
    private int numOfWallpapers = 0;
    /**
     * Zero-based index of the checked tile, converted by Init from the one-based "pw" preference.
     */
    private int position = 0;
    private int nativePosition = 0;

    public PredefinedAdapter(Context context) {
        mContext = context;
        // Integer.parseInt throws NumberFormatException unless the resource holds a plain integer.
        numOfWallpapers = Integer.parseInt(mContext.getString(R.string.wallpapers_num));
        nativePosition = Integer.parseInt(mContext.getString(R.string.native_position_predefined));
        Init();
        // prepare ImageLoader
        ImageLoaderConfiguration imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(mContext).build();
        ImageLoader.getInstance().init(imageLoaderConfiguration);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == NATIVE_AD) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.native_ad, parent, false);
            return new ViewHolderAd(v);
        }

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.predefined_item, parent, false);

        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        BindItem(position, holder);
    }

    private void BindItem(final int position, final RecyclerView.ViewHolder holder) {

        final MyViewHolder myViewHolder = (MyViewHolder) holder;

        // Both states are set because recycled holders would otherwise keep another row's check
        // state.
        if (position == this.position)
            myViewHolder.mCheckBox.setChecked(true);
        else
            myViewHolder.mCheckBox.setChecked(false);

        if (position == numOfWallpapers) {
            myViewHolder.mCheckBox.setVisibility(View.GONE);
            myViewHolder.mImageView.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(),
                    mContext.getResources().getIdentifier("more_wallpapers_bg", "drawable", mContext.getPackageName())));
        } else {
            // The index maps to a one-based drawable name, so position 4 decodes predefined_5.
            myViewHolder.mImageView.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(),
                    mContext.getResources().getIdentifier("predefined_" + (position + 1),
                            "drawable", mContext.getPackageName())));
        }
    }

    @Override
    public int getItemCount() {

        return numOfWallpapers;
    }

    /**
     * Notifying before and after the assignment redraws both rows. For example, with the selection
     * at 1, Reset(0) unchecks row 1 and checks row 0.
     */
    public void Reset(int position) {
        notifyItemChanged(this.position);
        this.position = position;
        notifyItemChanged(this.position);
    }

    private void Init() {
        // "pw" is stored as a one-based string, with a default of "1". A non-numeric value throws
        // NumberFormatException.
        position = Integer.parseInt(mContext.getSharedPreferences("predefinedWallpaper",
                Context.MODE_PRIVATE).getString("pw", "1"));
        // Turns the one-based stored value into a row index, so the default "1" selects row 0.
        position--;
        notifyDataSetChanged();
    }

    /**
     * A constant type means only MyViewHolder is ever created, which the cast in BindItem
     * depends on.
     */
    @Override
    public int getItemViewType(int position) {

        return REC_CONTENT;
    }

    /**
     * Holds the image and checkbox views from predefined_item, looked up once per created holder.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {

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
