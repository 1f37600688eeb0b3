/*
 * Feeds a swiped RecyclerView carousel from a list of maps, one poster per map. Each row inflates
 * item_client_ad and loads the map's "image" URL into its single image view with Picasso. The
 * adapter keeps the caller's list reference, so later changes to that list show up only after the
 * adapter is notified.
 */
package com.gardanex.ingenium.tca343.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca343.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Map;

/** The institute's posters on the home screen (a swiped carousel). */
public class AdapterClientAd extends RecyclerView.Adapter<AdapterClientAd.ViewHolder> {

    private Context context;
    private ArrayList<Map> arrayListClientAd;

    public AdapterClientAd(Context context, ArrayList<Map> arrayListClientAd) {
        this.context = context;
        this.arrayListClientAd = arrayListClientAd;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_client_ad, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The value is cast to String before the try block, so a non-String "image" entry throws
        // here and is not caught below.
        String image = (String) arrayListClientAd.get(position).get("image");
        try {
            // Picasso is asked to load only when the URL is non-empty. Its placeholder covers the
            // view while the image loads, and the same drawable is shown when the load fails.
            if (image != null && !image.equalsIgnoreCase("")) {
                Picasso.get().load(image)
                        .placeholder(R.drawable.image_place_holder)
                        .error(R.drawable.image_place_holder)
                        .into(holder.iv_ad);
            }
        } catch (Exception e) {
            // Any exception from building the request is printed and swallowed, so one bad row
            // does not stop the list from binding.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return arrayListClientAd.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView iv_ad;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_ad = itemView.findViewById(R.id.iv_ad);
        }
    }
}
