/*
 * Shows the study bin on two levels: the institute's folders at the "homepage" sentinel, then the
 * files of a tapped folder. Each level is loaded by an ApiService call that refills folderList or
 * fileList and builds a new adapter. With an empty operation it is a browser: tapping a file
 * offers copy or move and starts StudyBinCopyMove for a result. With an operation set, files are
 * not tappable, and inside a folder a paste button sends the source folder, file id, this folder
 * and the operation to copyOrMoveStudyBinFile. All navigation goes through getFolderContent, which
 * picks the call from current_folder_id.
 */
package com.gardanex.ingenium.tca343.View;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gardanex.ingenium.tca343.Activity.Backend.ApiService;
import com.gardanex.ingenium.tca343.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tca343.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.tca343.Adapter.DocListAdapter;
import com.gardanex.ingenium.tca343.Adapter.FileListAdapter;
import com.gardanex.ingenium.tca343.Fragment.BaseFragment;
import com.gardanex.ingenium.tca343.Helper.Utility;
import com.gardanex.ingenium.tca343.Model.response.doclist.DocListResponse;
import com.gardanex.ingenium.tca343.Model.response.fileresponse.FileResponse;
import com.gardanex.ingenium.tca343.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The study bin: the institute's folders, and the files of a folder. Given an operation ("copy" or "move") it picks
 * the folder a file goes to (StudyBinCopyMove).
 */
public class FragmentStudyBinCopy extends BaseFragment {

    /**
     * Lets onActivityResult tell the copy/move screen's result apart from any other request this
     * fragment receives.
     */
    private static final int REQUEST_COPY_MOVE = 301;

    @BindView(R.id.iv_back)
    ImageButton ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tvPaste)
    AppCompatTextView tvPaste;
    @BindView(R.id.ll_tool_bar)
    LinearLayout ll_tool_bar;
    @BindView(R.id.rl_title_bar)
    RelativeLayout rl_title_bar;
    @BindView(R.id.progress_bar_fields)
    ProgressBar progress_bar_fields;
    @BindView(R.id.rv_students_corner)
    RecyclerView rv_students_corner;
    @BindView(R.id.ll_students_corner)
    LinearLayout ll_students_corner;
    @BindView(R.id.nsv)
    NestedScrollView nsv;
    @BindView(R.id.tv_no_fields)
    TextView tv_no_fields;

    private Context mContext;
    private String client_id = "";
    /**
     * The folder the file is copied or moved from; paste() sends it as the source.
     */
    private String present_folder_id = "";
    private String fileOrFolderPresent = "";
    /**
     * "homepage" is the sentinel for the top level, which lists folders; any other value is a
     * folder id whose files are listed.
     */
    private String current_folder_id = "homepage";
    /**
     * Id of the file being copied or moved; it is only meaningful when operation is set.
     */
    private String file_folder_id = "";
    private String operation = "";
    /**
     * The folder the back button returns to; it is fixed at construction, so back leads there and
     * then closes the activity.
     */
    private String start_folder_id = "homepage";
    /**
     * Title shown inside a folder; the folder click listener sets it before reloading, so the
     * title matches the folder just opened.
     */
    private String folder_name = "";
    private List<com.gardanex.ingenium.tca343.Model.response.doclist.Result> folderList = new ArrayList<>();
    private List<com.gardanex.ingenium.tca343.Model.response.fileresponse.Result> fileList = new ArrayList<>();

    public FragmentStudyBinCopy() {
    }

    public FragmentStudyBinCopy(String client_id, String present_folder_id, String fileOrFolderPresent,
                                String current_folder_id, String file_folder_id, String operation) {
        this.client_id = client_id;
        this.present_folder_id = present_folder_id;
        this.fileOrFolderPresent = fileOrFolderPresent;
        this.current_folder_id = current_folder_id;
        this.file_folder_id = file_folder_id;
        // A null operation becomes "", because later code calls isEmpty and equalsIgnoreCase on it
        // and treats "" as browse mode.
        this.operation = operation == null ? "" : operation;
        // Remembers the opening folder so the back handler can tell whether the user has moved
        // away from it.
        this.start_folder_id = current_folder_id;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_study_bin_copy, container, false);
        // Fills the @BindView fields from rootView; no field may be used before this runs.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = getActivity();
        rv_students_corner.setLayoutManager(new LinearLayoutManager(mContext));
        // Any operation other than "move", case-insensitive, gets the copy label; paste() uses the
        // same test to pick its toast.
        tvPaste.setText(operation.equalsIgnoreCase("move") ? R.string.chat_move_here : R.string.chat_copy_here);
        getFolderContent();
    }

    private void getFolderContent() {
        // Paste is offered only in copy/move mode and only inside a folder, so a file can never be
        // pasted at the top level. For example, with operation "move" the button is hidden at
        // "homepage" and shown once folder "42" is opened.
        tvPaste.setVisibility(!operation.isEmpty() && !current_folder_id.equals("homepage") ? View.VISIBLE : View.GONE);
        tv_no_fields.setVisibility(View.GONE);
        // The top level shows folders and any other id shows files; no deeper nesting exists.
        if (current_folder_id.equals("homepage")) {
            tvTitle.setText(R.string.chat_study_bin);
            getFolders();
        } else {
            tvTitle.setText(folder_name);
            getFiles();
        }
    }

    private void getFolders() {
        // With no network the call is skipped after a toast, and the list keeps whatever it showed
        // before.
        if (!Utility.isNetworkConnectedSimple(mContext)) {
            Utility.showToast(mContext, mContext.getResources().getString(R.string.network_error_generic_msg));
            return;
        }
        progress_bar_fields.setVisibility(View.VISIBLE);
        ApiService apiService = new RetroClient().getApiService(mContext);
        apiService.getStudyBinFolders(client_id).enqueue(new Callback<DocListResponse>() {
            @Override
            public void onResponse(Call<DocListResponse> call, Response<DocListResponse> response) {
                progress_bar_fields.setVisibility(View.GONE);
                // Clears before adding, so a failed or empty response leaves an empty list rather
                // than the previous folder's rows.
                folderList.clear();
                if (response.isSuccessful() && response.body() != null && response.body().getResult() != null) {
                    folderList.addAll(response.body().getResult());
                }
                // A new adapter is built on every load and replaces the old one, so there is no
                // need to notify changes.
                DocListAdapter adapter = new DocListAdapter(mContext, folderList);
                adapter.setClickListener((position, categoryId) -> {
                    // folder_name is set before getFolderContent runs, because that method puts it
                    // into the title; current_folder_id moves off "homepage", so the next load
                    // lists files.
                    folder_name = folderList.get(position).getCategory();
                    current_folder_id = categoryId;
                    getFolderContent();
                });
                rv_students_corner.setAdapter(adapter);
                // Covers both a real empty result and an unsuccessful response, since both leave
                // folderList empty.
                if (folderList.isEmpty()) {
                    tv_no_fields.setText(R.string.chat_no_folders);
                    tv_no_fields.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<DocListResponse> call, Throwable t) {
                progress_bar_fields.setVisibility(View.GONE);
                Utility.showToast(mContext, mContext.getResources().getString(R.string.generic_failure_msg));
            }
        });
    }

    private void getFiles() {
        if (!Utility.isNetworkConnectedSimple(mContext)) {
            Utility.showToast(mContext, mContext.getResources().getString(R.string.network_error_generic_msg));
            return;
        }
        progress_bar_fields.setVisibility(View.VISIBLE);
        ApiService apiService = new RetroClient().getApiService(mContext);
        apiService.getStudyBinFiles(client_id, current_folder_id).enqueue(new Callback<FileResponse>() {
            @Override
            public void onResponse(Call<FileResponse> call, Response<FileResponse> response) {
                progress_bar_fields.setVisibility(View.GONE);
                fileList.clear();
                if (response.isSuccessful() && response.body() != null && response.body().getResult() != null) {
                    fileList.addAll(response.body().getResult());
                }
                FileListAdapter adapter = new FileListAdapter(mContext, fileList);
                // Files get a click listener only in browse mode, so a file cannot start a second
                // copy or move while a destination is being picked.
                if (operation.isEmpty()) {
                    adapter.setClickListener((position, value) -> showFileOptions(position));
                }
                rv_students_corner.setAdapter(adapter);
                if (fileList.isEmpty()) {
                    tv_no_fields.setText(R.string.chat_no_files);
                    tv_no_fields.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<FileResponse> call, Throwable t) {
                progress_bar_fields.setVisibility(View.GONE);
                Utility.showToast(mContext, mContext.getResources().getString(R.string.generic_failure_msg));
            }
        });
    }

    private void showFileOptions(int position) {
        // Indexed by the dialog's which, so the items must stay in the same order: 0 gives "copy"
        // and 1 gives "move".
        String[] operations = {"copy", "move"};
        new AlertDialog.Builder(mContext)
                .setTitle(fileList.get(position).getFileName())
                .setItems(new String[]{mContext.getString(R.string.chat_copy), mContext.getString(R.string.chat_move)}, (dialog, which) -> {
                    Intent intent = new Intent(mContext, StudyBinCopyMove.class);
                    intent.putExtra("client_id", client_id);
                    // The folder being browsed is passed as the source folder of the file.
                    intent.putExtra("present_folder_id", current_folder_id);
                    intent.putExtra("fileOrFolderPresent", "file");
                    // Starts the picker at the top level, so a destination folder is chosen from
                    // the folder list.
                    intent.putExtra("current_folder_id", "homepage");
                    intent.putExtra("file_folder_id", fileList.get(position).getFileId());
                    intent.putExtra("operation", operations[which]);
                    startActivityForResult(intent, REQUEST_COPY_MOVE);
                })
                .show();
    }

    /**
     * Sends the source folder, file id, destination (the folder now shown) and operation in one
     * call; the progress bar covers the request until either callback hides it.
     */
    private void paste() {
        progress_bar_fields.setVisibility(View.VISIBLE);
        ApiService apiService = new RetroClient().getApiService(mContext);
        apiService.copyOrMoveStudyBinFile(client_id, present_folder_id, file_folder_id, current_folder_id, operation)
                .enqueue(new Callback<SignUpAfterOtpResponse>() {
                    @Override
                    public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                        progress_bar_fields.setVisibility(View.GONE);
                        // Success is getSuccess() equal to 1; on success the host activity is
                        // finished with RESULT_OK, which makes the browsing screen that started it
                        // reload.
                        if (response.body() != null && response.body().getSuccess() == 1) {
                            Utility.showToast(mContext, mContext.getString(operation.equalsIgnoreCase("move")
                                    ? R.string.chat_file_moved : R.string.chat_file_copied));
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        } else if (response.body() != null && response.body().getResult() != null) {
                            Utility.showToast(mContext, (String) response.body().getResult().get("message"));
                        } else {
                            Utility.showToast(mContext, mContext.getResources().getString(R.string.generic_failure_msg));
                        }
                    }

                    @Override
                    public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                        progress_bar_fields.setVisibility(View.GONE);
                        Utility.showToast(mContext, mContext.getResources().getString(R.string.generic_failure_msg));
                    }
                });
    }

    @OnClick({R.id.iv_back, R.id.tvPaste})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // Inside a folder opened from the starting point, back returns to the start and
                // reloads it; at the start it closes the activity.
                if (!current_folder_id.equals(start_folder_id)) {
                    current_folder_id = start_folder_id;
                    getFolderContent();
                } else {
                    getActivity().finish();
                }
                break;
            case R.id.tvPaste:
                paste();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the folder being shown after a copy or move succeeded, so a moved file
        // disappears from the list.
        if (requestCode == REQUEST_COPY_MOVE && resultCode == Activity.RESULT_OK) {
            getFolderContent();
        }
    }
}
