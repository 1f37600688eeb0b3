/*
 * Shows people in a RecyclerView strip, one map per row, with keys "name", "description" and
 * "image". Each row sets two texts and loads the photo into a circular image view with Picasso. A
 * missing or empty URL falls back to the profile_male drawable. The adapter keeps the caller's
 * list reference, so later changes to that list show up only after the adapter is notified.
 */
package com.gardanex.ingenium.tca343.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca343.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Map;

/** A strip of people on the home screen: the star performers or the testimonials (name, photo, text). */
public class AdapterClientResult extends RecyclerView.Adapter<AdapterClientResult.ViewHolder> {

    private Context context;
    private ArrayList<Map> arrayListResult;

    public AdapterClientResult(Context context, ArrayList<Map> arrayListResult) {
        this.context = context;
        this.arrayListResult = arrayListResult;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_client_result, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Map map = arrayListResult.get(position);
        // Both texts are cast straight from the map, so a non-String value throws
        // ClassCastException outside the try below.
        holder.tv_name.setText((String) map.get("name"));
        holder.tv_description.setText((String) map.get("description"));
        String image = (String) map.get("image");
        try {
            if (image != null && !image.equalsIgnoreCase("")) {
                // The profile_male drawable is both the placeholder while loading and the error
                // image, so a broken URL still shows a default face.
                Picasso.get().load(image)
                        .placeholder(R.drawable.profile_male)
                        .error(R.drawable.profile_male)
                        .into(holder.iv_image);
            } else {
                // Rows with no photo get the default drawable set directly.
                holder.iv_image.setImageResource(R.drawable.profile_male);
                // Holders are recycled, so a load started for an earlier row may still be pending
                // for this view. Cancelling it stops that old image from landing on top of the
                // default after this row is bound.
                Picasso.get().cancelRequest(holder.iv_image);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return arrayListResult.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView iv_image;
        TextView tv_name, tv_description;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_image = itemView.findViewById(R.id.iv_image);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_description = itemView.findViewById(R.id.tv_description);
        }
    }
}
