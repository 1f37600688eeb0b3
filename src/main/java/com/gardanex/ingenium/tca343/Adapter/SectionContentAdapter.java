/*
 * Shows a section's content items in a RecyclerView, opens each one by its type on tap, and
 * supports reordering rows. Binding first resets the recycled row with clearViews, then sets a
 * type label, the name, and either an icon or the video thumbnail view. Taps go to a YouTube
 * player, a test screen, or loadFile for other files; long presses pass the position, the
 * rearrange flag and the list to the LongItemClickListener. As the ItemMoveCallback contract,
 * onRowMoved reorders contentList in place, and onRowSelected and onRowClear recolor the dragged
 * row.
 */
package com.gardanex.ingenium.tca343.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.youtube.player.YouTubeThumbnailView;
import com.gardanex.ingenium.tca343.Activity.Introduction.ActivityBBBStream;
import com.gardanex.ingenium.tca343.Activity.Introduction.PlayYouTubeVideo;
import com.gardanex.ingenium.tca343.Activity.Teacher.ActivityAssignmentQuestions;
import com.gardanex.ingenium.tca343.Activity.Teacher.ActivityShowAttachment;
import com.gardanex.ingenium.tca343.Helper.ItemMoveCallback;
import com.gardanex.ingenium.tca343.Helper.Utility;
import com.gardanex.ingenium.tca343.Model.response.contentList.Result;
import com.gardanex.ingenium.tca343.R;
import com.gardanex.ingenium.tca343.View.ActivityExoPlayerNew;
import com.gardanex.ingenium.tca343.interfaces.LongItemClickListener;

import java.util.ArrayList;
import java.util.Collections;

public class SectionContentAdapter extends RecyclerView.Adapter<SectionContentAdapter.ViewHolder> implements ItemMoveCallback.ItemTouchHelperContract {

    /**
     * Shared with the caller and reordered in place by onRowMoved, so the caller sees the new
     * order.
     */
    private ArrayList<Result> contentList;
    /**
     * Only passed on to the long-click listener; it changes nothing in this adapter.
     */
    private boolean rearrange;
    private LayoutInflater mInflater;
    private LongItemClickListener mClickListener;
    private Context mContext;

    // data is passed into the constructor
    public SectionContentAdapter(Context context, ArrayList<Result> contentList, boolean rearrange) {
        this.mContext = context;
        this.contentList = contentList;
        this.rearrange = rearrange;
        this.mInflater = LayoutInflater.from(context);
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_section_content, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Resets the text and the icon/thumbnail visibility left over from the row's previous
        // item.
        holder.clearViews();

        // Tests show their test type and all other content shows its file type, for example "Type:
        // .pdf".
        if (contentList.get(position).getContentType().equalsIgnoreCase("test"))
            holder.tvDuration.setText("Type: " + contentList.get(position).getTestType());
        else
            holder.tvDuration.setText("Type: " + contentList.get(position).getFileType());

        holder.tvName.setText(contentList.get(position).getName());

        // File types are compared ignoring case: .pdf, .doc and .docx get the file icon, youtube
        // and .mp4 swap the icon for the thumbnail view, and anything else gets the gallery icon.
        // getFileType is called for every item, tests included, so it must not be null.
        if (contentList.get(position).getFileType().equalsIgnoreCase(".pdf")) {
            holder.ivFileType.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_file));
        } else if (contentList.get(position).getFileType().equalsIgnoreCase(".doc")) {
            holder.ivFileType.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_file));
        } else if (contentList.get(position).getFileType().equalsIgnoreCase(".docx")) {
            holder.ivFileType.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_file));
        } else if (contentList.get(position).getFileType().equalsIgnoreCase("youtube")) {
            holder.ivFileType.setVisibility(View.GONE);
            holder.video_thumbnail_image_view.setVisibility(View.VISIBLE);
        } else if (contentList.get(position).getFileType().equalsIgnoreCase(".mp4")) {
            holder.ivFileType.setVisibility(View.GONE);
            holder.video_thumbnail_image_view.setVisibility(View.VISIBLE);
        } else {
            holder.ivFileType.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_menu_gallery));
        }


    }

    // total number of rows
    @Override
    public int getItemCount() {
        return contentList.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        View rowView;
        AppCompatTextView tvName, tvDuration;
        AppCompatImageView ivFileType;
        YouTubeThumbnailView video_thumbnail_image_view;

        ViewHolder(View itemView) {
            super(itemView);
            rowView = itemView;
            tvName = itemView.findViewById(R.id.tvName);
            tvDuration = itemView.findViewById(R.id.tvDuration);
            ivFileType = itemView.findViewById(R.id.ivFileType);
            video_thumbnail_image_view = itemView.findViewById(R.id.video_thumbnail_image_view);
            // The listeners are set once per holder and read the current item through the holder's
            // position, so they follow the row after it moves or is rebound.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mClickListener != null) {
                        mClickListener.onItemLongClick(getAdapterPosition(), rearrange, contentList);
                    }
                    // Returning true consumes the long press, so the click listener does not also
                    // run.
                    return true;
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // YouTube is checked by file type before tests are checked by content type, so
                    // a test whose file type is youtube opens as a video.
                    if (contentList.get(getAdapterPosition()).getFileType().equalsIgnoreCase("youtube")){
                        SharedPreferences sharedPreferences = mContext.getSharedPreferences("Mydata", Context.MODE_PRIVATE);
                        // The default for each setting is the key itself; "youtube_method" matches
                        // neither "android" nor "webview", so it falls through to the last branch,
                        // which opens the in-app player just as "android" does.
                        String youtube_method = sharedPreferences.getString("youtube_method", "youtube_method");
                        String YOUTUBE_KEY = sharedPreferences.getString("YOUTUBE_KEY", "YOUTUBE_KEY");

                        if (youtube_method.equalsIgnoreCase("android")) {
                            Intent video_intent = new Intent(mContext, PlayYouTubeVideo.class);
                            video_intent.putExtra("videoId", contentList.get(getAdapterPosition()).getFileLink());
                            video_intent.putExtra("KEY", YOUTUBE_KEY);
                            video_intent.putExtra("chat_allowed", "false");
                            // The new-task flag lets the activity start from a context that is not
                            // an Activity.
                            video_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(video_intent);
                        } else if (youtube_method.equalsIgnoreCase("webview")) {
                            Intent intent = new Intent(mContext, ActivityBBBStream.class);
                            // The webview route loads a player page whose address ends with the
                            // file link and marks the stream type as "youtube".
                            intent.putExtra("serverUrl", "http://player.example/videoplayer/" + contentList.get(getAdapterPosition()).getFileLink());
                            intent.putExtra("type", "youtube");
                            mContext.startActivity(intent);
                        } else {
                            Intent video_intent = new Intent(mContext, PlayYouTubeVideo.class);
                            video_intent.putExtra("videoId", contentList.get(getAdapterPosition()).getFileLink());
                            video_intent.putExtra("KEY", YOUTUBE_KEY);
                            video_intent.putExtra("chat_allowed", "false");
                            video_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(video_intent);
                        }

                    } else if (contentList.get(getAdapterPosition()).getContentType().equalsIgnoreCase("test")) {
                        Intent intent = new Intent(mContext, ActivityAssignmentQuestions.class);
                        // The test screen gets the id as text, the name, the draft flag, the
                        // language type, and "sectioncontentadapter" as the place it was opened
                        // from.
                        intent.putExtra("test_id", String.valueOf(contentList.get(getLayoutPosition()).getId()));
                        intent.putExtra("test_name", contentList.get(getLayoutPosition()).getName());
                        intent.putExtra("draftOrSent", contentList.get(getLayoutPosition()).getIs_draft());
                        intent.putExtra("language_type", contentList.get(getLayoutPosition()).getLanguageType());
                        intent.putExtra("fromWhere", "sectioncontentadapter");

                        mContext.startActivity(intent);
                    } else {
                        // An empty link shows a toast instead of trying to open anything; errors
                        // from loadFile are printed and swallowed.
                        if (!contentList.get(getAdapterPosition()).getFileLink().equalsIgnoreCase("")) {
                            try {
                                loadFile(contentList.get(getAdapterPosition()).getFileLink(), contentList.get(getAdapterPosition()).getName(), contentList.get(getAdapterPosition()).getFileType());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Utility.showToast(mContext, "File cannot be opened");
                        }
                    }
                }
            });
        }

        /**
         * Must run at the start of each bind, because the branches in onBindViewHolder only hide
         * the icon or show the thumbnail and never undo either change.
         */
        public void clearViews() {
            tvDuration.setText("");
            tvName.setText("");
            ivFileType.setVisibility(View.VISIBLE);
            video_thumbnail_image_view.setVisibility(View.GONE);
        }

    }

    // allows clicks events to be caught
    public void setClickListener(LongItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    /**
     * Moves one item by swapping neighbours step by step, which shifts the items in between.
     * Example: in [A, B, C, D], moving from 1 to 3 swaps 1-2 then 2-3, giving [A, C, D, B], while
     * moving from 3 to 1 gives [A, D, B, C]. Equal positions change nothing but still notify.
     */
    @Override
    public void onRowMoved(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(contentList, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(contentList, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Grays the row that the drag contract reports as selected; onRowClear sets it back to white.
     */
    @Override
    public void onRowSelected(ViewHolder myViewHolder) {
        myViewHolder.rowView.setBackgroundColor(Color.GRAY);
    }

    @Override
    public void onRowClear(ViewHolder myViewHolder) {
        myViewHolder.rowView.setBackgroundColor(Color.WHITE);
    }


    // links without an extension are ignored
    private void loadFile(String attachment_url, String attachment_name, String type) {
        // The extension is everything from the last dot, compared ignoring case: "lesson.MP4"
        // opens the video player, while "site.com/file" yields ".com/file" and goes to the
        // attachment viewer with the given name and type.
        try {
            if (attachment_url.contains(".")) {
                String extension = attachment_url.substring(attachment_url.lastIndexOf("."));
                if (extension.equalsIgnoreCase(".mp4")) {
                    Intent intent = ActivityExoPlayerNew.getStartIntent(mContext, attachment_url);
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, ActivityShowAttachment.class);
                    intent.putExtra("attachment_url", attachment_url);
                    intent.putExtra("attachment_name", attachment_name);
                    intent.putExtra("type", type);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void showYoutubeVideo(ViewHolder holder, String file_link) {
    }
}
