/*
 * Fills a RecyclerView with one tile per particle image, with the count taken from particle_num,
 * and lets several tiles be checked at once. Init loads one boolean per tile from the particleNum
 * preferences and stores the count there under "type". BindItem shows each flag in its tile's
 * checkbox and decodes the drawable particle_g_N directly with BitmapFactory. Reset flips one flag
 * and redraws only that row.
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

public class ParticlesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int REC_CONTENT = 1234;
    private static final int NATIVE_AD = 4321;
    private Context mContext;
    private int numOfParticles = 0;
    /**
     * One flag per tile: index i matches preference key PNN_i and drawable particle_g_(i+1). The
     * field is public, so other classes can read or change it directly.
     */
    public boolean[] array;
    private int nativePosition = 0;

    public ParticlesAdapter(Context context) {
        mContext = context;
        numOfParticles = Integer.parseInt(mContext.getString(R.string.particle_num));
        nativePosition = Integer.parseInt(mContext.getString(R.string.native_position_particles));
        // Init sizes the array from numOfParticles, so it must run after the count is parsed.
        Init();
        // prepare ImageLoader
        ImageLoaderConfiguration imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(mContext).build();
        // Configures the shared loader singleton, although this adapter's own binds decode images
        // with BitmapFactory.
        ImageLoader.getInstance().init(imageLoaderConfiguration);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == NATIVE_AD) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.native_ad_square,
                            parent, false);
            return new ViewHolderAd(v);
        }

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.predefined_item_particle,
                        parent, false);

        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        BindItem(position, holder);
    }

    private void BindItem(final int position, final RecyclerView.ViewHolder holder) {

        MyViewHolder myViewHolder = (MyViewHolder) holder;

        if (position != numOfParticles) {
            // The flag array holds exactly numOfParticles entries, so this lookup needs a position
            // below that count.
            myViewHolder.mCheckBox.setChecked(array[position]);
            // Decodes the full bitmap on the calling thread at every bind, so index 0 yields
            // particle_g_1.
            myViewHolder.mImageView.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(),
                    mContext.getResources().getIdentifier("particle_g_" + (position + 1),"drawable",mContext.getPackageName())));
        }
        else {
            myViewHolder.mCheckBox.setVisibility(View.GONE);
            myViewHolder.mImageView.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(),
                    mContext.getResources().getIdentifier("more_wallpapers_particle", "drawable", mContext.getPackageName())));
        }
    }

    @Override
    public int getItemCount() {

        return numOfParticles;
    }

    public void Reset(int position) {

        // This flips only the in-memory flag, so calling it twice on the same row restores the
        // original state. For example, if flag 2 is true, Reset(2) makes it false and row 2
        // rebinds unchecked.
        array[position] = !array[position];
        notifyItemChanged(position);
    }

    private void Init() {
        array = new boolean[numOfParticles];

        // Each stored value is parsed as an int. A missing key reads as "1" and becomes true, "0"
        // becomes false, and a non-numeric value throws NumberFormatException.
        for (int i = 0; i < numOfParticles; i++)
            array[i] = Integer.parseInt(mContext.getSharedPreferences("particleNum",
                    Context.MODE_PRIVATE).getString("PNN_" + i,"1")) == 1;

        // apply() writes in the background, and the count is recorded under "type" beside the PNN_
        // flags.
        mContext.getSharedPreferences("particleNum",Context.MODE_PRIVATE)
                .edit().putString("type", String.valueOf(numOfParticles)).apply();

        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {

        return REC_CONTENT;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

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
