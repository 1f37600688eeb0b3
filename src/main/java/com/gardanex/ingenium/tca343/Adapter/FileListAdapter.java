/*
 * Shows a list of file entries as rows with the file name and either a type-based icon or a video
 * thumbnail, and opens each entry in a viewer chosen by its file type. onCreateViewHolder inflates
 * a row and onBindViewHolder reads the type, link and name of the Result at that position. It then
 * resets and sets the icon views and installs a tap handler on the row's object layout that starts
 * the video player, a YouTube player picked from a stored preference, or the attachment viewer. A
 * tap elsewhere on the row reports its layout position to the optional listener given to
 * setClickListener. loadFile chooses between a locally saved copy, the video player, or a download
 * plus an embedded document viewer page.
 */
package com.gardanex.ingenium.tca343.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca343.Activity.Introduction.ActivityBBBStream;
import com.gardanex.ingenium.tca343.Activity.Introduction.PlayYouTubeVideo;
import com.gardanex.ingenium.tca343.Activity.Teacher.ActivityShowAttachment;
import com.gardanex.ingenium.tca343.Model.response.fileresponse.Result;
import com.gardanex.ingenium.tca343.R;
import com.gardanex.ingenium.tca343.Service.DownloadTask;
import com.gardanex.ingenium.tca343.View.ActivityExoPlayerNew;
import com.gardanex.ingenium.tca343.interfaces.ItemClickViewPositionListener;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.ViewHolder> {

    /**
     * The adapter keeps the caller's list itself, so getItemCount and every bind read whatever
     * that list holds at that moment.
     */
    private List<Result> fileList;
    /**
     * Used to start activities, read shared preferences and load drawables; several intents set
     * FLAG_ACTIVITY_NEW_TASK so they can be started from a context that is not an Activity.
     */
    private Context mContext;
    /**
     * Stays null until setClickListener is called; ViewHolder.onClick checks for null before using
     * it.
     */
    private ItemClickViewPositionListener mClickListener;

    public FileListAdapter(Context context, List<Result> fileList) {
        mContext = context;
        this.fileList = fileList;
    }

    @NonNull
    @Override
    public FileListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file_list, parent, false);
        return new FileListAdapter.ViewHolder(view);
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickViewPositionListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull FileListAdapter.ViewHolder holder, int position) {
        // The three values are captured as effectively final locals for the click handler below;
        // file_type must be non-null, since every branch calls equalsIgnoreCase on it.
        String file_type = fileList.get(position).getFileType();
        String file_link = fileList.get(position).getFileLink();
        String file_name = fileList.get(position).getFileName();

        holder.tvItem.setText(fileList.get(position).getFileName());

        // The handler is replaced on every bind, so a recycled holder opens the entry it now
        // shows, not the one it showed before.
        holder.ll_object_layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only ".mp4" or "video", in any case, open the video player.
                if (file_type.equalsIgnoreCase(".mp4") || file_type.equalsIgnoreCase("video")) {
                    Intent videoIntent = ActivityExoPlayerNew.getStartIntent(mContext,file_link);
                    mContext.startActivity(videoIntent);
                } else if (file_type.equalsIgnoreCase("youtube")) {
                    // The YouTube player starts only when the row has a thumbnail view; otherwise
                    // the tap does nothing.
                    if (holder.video_thumbnail_image_view != null) {
                        SharedPreferences sharedPreferences = mContext.getSharedPreferences("Mydata", Context.MODE_PRIVATE);
                        // When the preference is unset, its default text matches neither "android"
                        // nor "webview", so the last branch runs.
                        String youtube_method = sharedPreferences.getString("youtube_method", "youtube_method");
                        String youtube_key = sharedPreferences.getString("YOUTUBE_KEY", "YOUTUBE_KEY");

                        // The "android" branch and the fallback branch build the same intent; only
                        // "webview" opens a different screen.
                        if (youtube_method.equalsIgnoreCase("android")) {
                            Intent playYouTube = new Intent(mContext, PlayYouTubeVideo.class);
                            playYouTube.putExtra("videoId", file_link);
                            playYouTube.putExtra("KEY", youtube_key);
                            // The chat flag is passed as the string "false", not as a boolean
                            // extra.
                            playYouTube.putExtra("chat_allowed", "false");
                            playYouTube.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(playYouTube);
                        } else if (youtube_method.equalsIgnoreCase("webview")) {
                            Intent playYouTube = new Intent(mContext, ActivityBBBStream.class);
                            // In webview mode the video link is appended to a player page path and
                            // passed as a server URL with type "youtube".
                            playYouTube.putExtra("serverUrl", "http://player.example/videoplayer/" + file_link);
                            playYouTube.putExtra("type", "youtube");
                            mContext.startActivity(playYouTube);
                        } else {
                            Intent playYouTube = new Intent(mContext, PlayYouTubeVideo.class);
                            playYouTube.putExtra("videoId", file_link);
                            playYouTube.putExtra("KEY", youtube_key);
                            playYouTube.putExtra("chat_allowed", "false");
                            playYouTube.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(playYouTube);
                        }
                    }

                } else {
                    // Every other type goes to the attachment viewer with the raw link, the name
                    // and the type.
                    Intent in = new Intent(mContext, ActivityShowAttachment.class);
                    in.putExtra("attachment_url", file_link);
                    in.putExtra("attachment_name", file_name);
                    in.putExtra("type", file_type);
                    in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(in);
                }

            }
        });

        // Both image views are reset before the type switch because holders are recycled;
        // otherwise a row last used for a YouTube entry would keep its thumbnail visible.
        holder.iv_file_folder_icon.setVisibility(View.VISIBLE);
        holder.video_thumbnail_image_view.setVisibility(View.GONE);
        holder.video_thumbnail_image_view.setImageResource(R.drawable.placeholder_youtube_thumbnail);
        // Image types match with or without a leading dot and in any case, so "PNG" and ".jpeg"
        // both get the gallery icon.
        if (file_type.equalsIgnoreCase(".jpg") || file_type.equalsIgnoreCase("jpeg") || file_type.equalsIgnoreCase(".jpeg") || file_type.equalsIgnoreCase(".png") || file_type.equalsIgnoreCase("png") || file_type.equalsIgnoreCase("jpg")) {
            holder.iv_file_folder_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_menu_gallery));
        } else if (file_type.equalsIgnoreCase(".pdf") || file_type.equalsIgnoreCase("pdf")) {
            holder.iv_file_folder_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_pdf));
        } else if (file_type.equalsIgnoreCase(".doc") || file_type.equalsIgnoreCase("doc")) {
            holder.iv_file_folder_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_doc));
        } else if (file_type.equalsIgnoreCase(".docx") || file_type.equalsIgnoreCase("docx")) {
            holder.iv_file_folder_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_docx));
        } else if (file_type.equalsIgnoreCase("youtube")) {
            holder.iv_file_folder_icon.setVisibility(View.GONE);
            holder.video_thumbnail_image_view.setVisibility(View.VISIBLE);
            // An empty or null thumbnail URL leaves the placeholder set above.
            String video_thumbnail = fileList.get(position).getVideo_thumbnail();
            if (video_thumbnail != null && !video_thumbnail.equalsIgnoreCase("")) {
                // The same drawable serves as placeholder and error image, so a failed load still
                // shows the YouTube placeholder.
                Picasso.get()
                        .load(video_thumbnail)
                        .placeholder(R.drawable.placeholder_youtube_thumbnail)
                        .error(R.drawable.placeholder_youtube_thumbnail)
                        .into(holder.video_thumbnail_image_view);

            }
        } else if (file_type.equalsIgnoreCase(".mp4") || file_type.equalsIgnoreCase("mp4")) {
            // An mp4 row shows the thumbnail view with the placeholder set above; no frame is
            // loaded.
            holder.iv_file_folder_icon.setVisibility(View.GONE);
            holder.video_thumbnail_image_view.setVisibility(View.VISIBLE);
        } else {
            // Any unrecognised type falls back to the PDF icon.
            holder.iv_file_folder_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_pdf));
        }
    }

    /**
     * The local file name is the URL's last path segment; for example, "a/b/report.pdf" is looked
     * up as attachments/report.pdf under the app's files directory.
     */
    private void loadFile(String attachment_url, String attachment_name, String type) {
        try {

            // If the URL has no '/', lastIndexOf returns -1, so the whole URL becomes the file
            // name.
            String file_name = attachment_url.substring(attachment_url.lastIndexOf('/') + 1);

            File file = new File(mContext.getFilesDir() + "/attachments/" + file_name);

            // Even when the local copy exists, the viewer receives an HTML page that embeds the
            // remote URL, not the local path.
            if (file.exists()) {
                String attachmentHtml = "<div> \n" +
                        "<object type=\"text/html\" data=\"http://docs.google.com/gview?embedded=true&url=" + attachment_url + "\" width=\"1000px\" height=\"1800px\">\n" +
                        "</object>\n </div>";
                Intent in = new Intent(mContext, ActivityShowAttachment.class);
                in.putExtra("attachment_url", attachmentHtml);
                in.putExtra("attachment_name", attachment_name);
                in.putExtra("type", type);
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(in);
            } else {
                // A URL with no dot matches neither branch, so nothing is launched.
                if (attachment_url.contains(".")) {
                    // The extension runs from the last dot and keeps the dot, so "a/b.mp4" gives
                    // ".mp4".
                    String extension = attachment_url.substring(attachment_url.lastIndexOf("."));
                    if (extension.equalsIgnoreCase(".mp4") || extension.equalsIgnoreCase(".ogg") || extension.equalsIgnoreCase(".mpeg") || extension.equalsIgnoreCase(".mpg")) {
                        Intent videoIntent = ActivityExoPlayerNew.getStartIntent(mContext,attachment_url);
                        mContext.startActivity(videoIntent);
                    } else {
                        // A download starts only for extensions of at most six characters
                        // including the dot, such as ".docx" (five); a last dot inside an earlier
                        // path segment gives a longer substring and skips it. The viewer opens
                        // either way.
                        if (extension.length() <= 6) {
                            // The download's completion callback does nothing.
                            ItemClickViewPositionListener clickViewPositionListener = (position, itemView) -> {

                            };
                            // The viewer intent below is started right after execute returns.
                            new DownloadTask(mContext, clickViewPositionListener).execute(attachment_url);
                        }
                        String attachmentHtml = "<div> \n" +
                                "<object type=\"text/html\" data=\"http://docs.google.com/gview?embedded=true&url=" + attachment_url + "\" width=\"1000px\" height=\"1800px\">\n" +
                                "</object>\n </div>";


                        Intent in = new Intent(mContext, ActivityShowAttachment.class);
                        in.putExtra("attachment_url", attachmentHtml);
                        in.putExtra("attachment_name", attachment_name);
                        in.putExtra("type", type);
                        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(in);

                    }
                }
            }
        } catch (Exception e) {
            // On any exception the viewer still opens, with the raw URL instead of the HTML
            // wrapper.
            e.printStackTrace();
            Intent in = new Intent(mContext, ActivityShowAttachment.class);
            in.putExtra("attachment_url", attachment_url);
            in.putExtra("attachment_name", attachment_name);
            in.putExtra("type", type);
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(in);
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the size of the caller's list.
        return fileList.size();
    }

    /**
     * A non-static inner class, so onClick can read the adapter's mClickListener.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvItem;
        ImageView iv_file_folder_icon, iv_options,video_thumbnail_image_view;
        LinearLayout ll_object_layout;

        ViewHolder(View itemView) {
            super(itemView);
            if (itemView != null) {
                // The file name is shown in the view with id tv_total_marks.
                tvItem = itemView.findViewById(R.id.tv_total_marks);
                iv_file_folder_icon = itemView.findViewById(R.id.iv_file_folder_icon);
                iv_options = itemView.findViewById(R.id.iv_options);
                ll_object_layout = itemView.findViewById(R.id.ll_object_layout);
                video_thumbnail_image_view = itemView.findViewById(R.id.video_thumbnail_image_view);
            }
            // Taps landing on ll_object_layout are handled by the clickable layout's own handler
            // set in onBindViewHolder; this listener gets taps on the rest of the row.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Reports the layout position with an empty string as the second argument.
            if (mClickListener != null)
                mClickListener.onItemClick(getLayoutPosition(), "");
        }
    }
}
