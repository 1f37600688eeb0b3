/*
 * Shows one conversation's messages in a paged list and lets the user attach gallery images,
 * videos, documents or a camera photo, which are uploaded to Amazon S3. onViewCreated reads the
 * stored client user id, builds the adapter and requests page 1. Pull-to-refresh and reaching the
 * list bottom raise currentPage and fetch again, and each later page is placed ahead of the
 * messages already shown. A picked or captured file is copied into the app's external files
 * directory in onActivityResult, then getAwsCredentialsList fetches bucket settings,
 * openUploadDialog starts one thread per file, and uploadMultipleFileToS3 uploads each file and
 * records every completed one in file_array. Loading and uploading read conversation_id, tvContact
 * and clientId, which only the four-argument constructor sets.
 */
package com.gardanex.ingenium.tca343.Chat;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtilityOptions;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.gardanex.ingenium.tca343.Activity.Backend.ApiService;
import com.gardanex.ingenium.tca343.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tca343.Activity.Model.SignUpResponse;
import com.gardanex.ingenium.tca343.Adapter.GroupChatListAdapter;
import com.gardanex.ingenium.tca343.Fragment.BaseFragment;
import com.gardanex.ingenium.tca343.Helper.Constant;
import com.gardanex.ingenium.tca343.Helper.Utility;
import com.gardanex.ingenium.tca343.Model.local.FileModel;
import com.gardanex.ingenium.tca343.Model.response.conversation.ConversationResponse;
import com.gardanex.ingenium.tca343.Model.response.conversation.MessageArray;
import com.gardanex.ingenium.tca343.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static android.content.Context.MODE_PRIVATE;

public class FragmentAllChats extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * ButterKnife fills the bound view fields below from fragment_all_chats in onCreateView; they
     * are null before that call.
     */
    @BindView(R.id.rvChat)
    RecyclerView rvChat;
    @BindView(R.id.ivAttachment)
    AppCompatImageView ivAttachment;
    @BindView(R.id.etMsg)
    AppCompatEditText etMsg;
    @BindView(R.id.ivSend)
    AppCompatImageView ivSend;
    @BindView(R.id.ivemoji)
    AppCompatImageView ivemoji;
    @BindView(R.id.ivCamera)
    AppCompatImageView ivCamera;
    @BindView(R.id.ivRecord)
    AppCompatImageView ivRecord;
    @BindView(R.id.pbLoad)
    ProgressBar pbLoad;
    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.cvTextMsg)
    CardView cvTextMsg;
    @BindView(R.id.llTextMsg)
    LinearLayout llTextMsg;
    /**
     * Attachment option row: ivAttachment shows it, and tapping image, video, document or audio
     * hides it again.
     */
    @BindView(R.id.llOptions)
    LinearLayout llOptions;
    @BindView(R.id.tvImage)
    AppCompatTextView tvImage;
    @BindView(R.id.tvVideo)
    AppCompatTextView tvVideo;
    @BindView(R.id.tvDocument)
    AppCompatTextView tvDocument;
    @BindView(R.id.tvAudio)
    AppCompatTextView tvAudio;
    @BindView(R.id.view)
    View view;
    private Context mContext;
    private GroupChatListAdapter adapter;
    /**
     * The same list instance is handed to GroupChatListAdapter in setAdapter, so it is only
     * changed in place and followed by notifyDataSetChanged, never replaced.
     */
    private List<MessageArray> msgList;
    /**
     * Page number sent to the backend. Page 1 toggles pbLoad and appends its messages, while each
     * higher page is inserted before the existing ones.
     */
    private int currentPage = 1;
    private boolean isLastPage = false;
    /**
     * The scroll listener fetches the next page only while this is true. It is set false after
     * each successful response and true after each scroll-triggered request.
     */
    private boolean isLoading = false;
    int itemCount = 0;
    /**
     * Set to the number of files listed in the upload dialog.
     */
    private int fileSize = 0;
    RetroClient retroClient = new RetroClient();
    ApiService apiService;
    /**
     * Progress dialog created by showProgress while credentials are fetched. The upload listener's
     * onError and the completed-state check also dismiss this same field.
     */
    private ProgressDialog dialog;
    /**
     * Set by the image, video and document options to "gallery", "video" or "file", and passed on
     * to the upload to choose the record type. captureImage leaves it unchanged, so a camera photo
     * carries the last chosen value, which starts empty.
     */
    private String fileType = "";
    /**
     * Supplied by the four-argument constructor and embedded in each uploaded object's name.
     */
    private String clientId = "";
    private String filePath = "";
    /**
     * FileProvider URI of the temporary photo file set by captureImage. onActivityResult falls
     * back to it when the result carries no data URI, then clears it.
     */
    private Uri photoURI = null;
    /**
     * Read from the "Mydata" preferences in onViewCreated and sent with page requests, the leave
     * event, the adapter and uploaded object names.
     */
    private String client_user_id;
    /**
     * Collects one FileModel per completed upload. openUploadDialog empties it before starting
     * each upload thread.
     */
    private ArrayList<FileModel> file_array;
    /**
     * Order counter for recorded uploads: it starts at 1 and grows by one per recorded completion,
     * so after three completions the next order is "4". Nothing shown resets it.
     */
    private int fileCount = 1;
    private AppCompatEditText etSearch;
    private String conversation_id;
    private AppCompatTextView tvContact;
    /**
     * Argument-bundle keys used by newInstance and read back into mParam1 and mParam2 in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Required by the framework to recreate the fragment. It leaves conversation_id, tvContact and
     * etSearch null and clientId empty.
     */
    public FragmentAllChats() {

    }

    /**
     * Stores the two strings only in the argument bundle. It does not set conversation_id,
     * tvContact or clientId, which the chat requests and uploads read.
     */
    public static FragmentAllChats newInstance(String param1, String param2) {
        FragmentAllChats fragment = new FragmentAllChats();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Keeps references to views owned by the host, and tvContact later receives the participant
     * count text. conversation_id selects the chat fetched in getChtOfConversation.
     */
    public FragmentAllChats(AppCompatEditText etSearch, String conversation_id, AppCompatTextView tvContact, String clientId) {
        this.etSearch = etSearch;
        this.conversation_id = conversation_id;
        this.tvContact = tvContact;
        this.clientId = clientId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are present only when the fragment was made through newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_all_chats, container, false);
        // Must run before any bound field is used; onViewCreated relies on it for swipeRefresh,
        // rvChat and etMsg.
        ButterKnife.bind(this, rootView);
        return rootView;

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host activity serves as the context for every later resource, preference,
        // content-resolver and network call.
        mContext = getActivity();
        msgList = new ArrayList<>();
        file_array = new ArrayList<>();
        SharedPreferences sp = mContext.getSharedPreferences("Mydata", MODE_PRIVATE);
        // If the key is missing, the literal string "client_user_id" itself is used as the id.
        client_user_id = sp.getString("client_user_id", "client_user_id");
        // The adapter and refresh listener are set up before the first request, because its
        // response handler calls adapter.notifyDataSetChanged and swipeRefresh.setRefreshing.
        setAdapter();
        getChtOfConversation();
        setEditText();
        try {
            // The root view must be focusable and focused to receive key events at all. Otherwise
            // the back-key listener below never fires.
            getView().setFocusableInTouchMode(true);
            getView().requestFocus();
            getView().setOnKeyListener((v, keyCode, event) -> {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        leave();
                        // Returning false leaves the back press unconsumed, so normal back
                        // handling still runs after leave.
                        return false;
                    }
                }
                return false;
            });
        } catch (Exception e) {
            // Exceptions from focus or listener setup are logged and the screen continues without
            // back-key handling.
            e.printStackTrace();
        }
    }

    /** What going back from the conversation does, by the back key or the toolbar's arrow. */
    public void leave() {
        // The JSON carries client_user_id and conversation_id. It is sent as a string under the
        // event name "leave" on ActivityChatList's static socket, and close is then called on that
        // socket.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("client_user_id", client_user_id);
            jsonObject.put("conversation_id", conversation_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ActivityChatList.socket.send("leave", (jsonObject.toString()));
        ActivityChatList.socket.close();
    }

    /**
     * Any edit, including deleting all text, swaps the record icon for the send icon. The text
     * itself is never inspected, and tapping ivSend swaps the icons back.
     */
    private void setEditText() {
        etMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                ivRecord.setVisibility(View.GONE);
                ivSend.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Runs only with a network connection; otherwise a toast is shown and currentPage keeps
     * whatever value the caller gave it.
     */
    private void getChtOfConversation() {
        if (Utility.isNetworkConnectedSimple(mContext)) {
            if (currentPage == 1)
                pbLoad.setVisibility(View.VISIBLE);
            // A fresh ApiService is built for each request instead of using the apiService field.
            ApiService apiService = new RetroClient().getApiService(mContext);
            Call<ConversationResponse> call = apiService.getChtOfConversation(client_user_id, conversation_id, String.valueOf(currentPage));
            call.enqueue(new Callback<ConversationResponse>() {
                @Override
                public void onResponse(Call<ConversationResponse> call, Response<ConversationResponse> response) {
                    if (currentPage == 1)
                        pbLoad.setVisibility(View.GONE);
                    try {
                        // On an unsuccessful or empty response only a toast is shown. The refresh
                        // spinner and isLoading are left as they were.
                        if (response.isSuccessful() && response.body() != null) {
                            tvContact.setText(response.body().getResult().getParticipantsCount() + " participants");
                            // Older pages go in front. For example, with 20 messages loaded and
                            // page 2 returning 20, msgList becomes 40 with the new ones at indices
                            // 0 to 19, and the list scrolls to position 20, the first message that
                            // was already shown.
                            if (currentPage != 1) {
                                List<MessageArray> tempList = new ArrayList<>();
                                // The existing messages are copied to tempList before clearing,
                                // because clear empties the very list the adapter displays.
                                tempList.addAll(msgList);
                                if (msgList.size() > 0) {
                                    msgList.clear();
                                }
                                msgList.addAll(response.body().getResult().getMessageArray());
                                msgList.addAll(tempList);
                                adapter.notifyDataSetChanged();
                                rvChat.smoothScrollToPosition(response.body().getResult().getMessageArray().size());
                            } else {
                                // Page 1 is appended as is and the list scrolls toward its end.
                                msgList.addAll(response.body().getResult().getMessageArray());
                                adapter.notifyDataSetChanged();
                                rvChat.smoothScrollToPosition(msgList.size());
                            }
                            swipeRefresh.setRefreshing(false);
                            isLoading = false;
                        } else {
                            Utility.showToast(mContext, "No Data Found");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ConversationResponse> call, Throwable t) {
                    t.printStackTrace();
                    if (currentPage == 1)
                        pbLoad.setVisibility(View.GONE);
                    Utility.showToast(mContext, mContext.getResources().getString(R.string.generic_failure_msg));
                }
            });
        } else
            Utility.showToast(mContext, mContext.getResources().getString(R.string.network_error_generic_msg));
    }

    /**
     * Connects the refresh listener, layout manager, adapter and scroll listener. The adapter
     * receives msgList and client_user_id.
     */
    private void setAdapter() {
        swipeRefresh.setOnRefreshListener(this);
        rvChat.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        rvChat.setLayoutManager(layoutManager);
        adapter = new GroupChatListAdapter(mContext, msgList, client_user_id);
        rvChat.setAdapter(adapter);
        rvChat.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(1) is false only when the list cannot move further down,
                // meaning the bottom is reached.
                if (!recyclerView.canScrollVertically(1)) {
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int pastVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    // With 10 children visible starting at position 30 of 40 items, 10 + 30 >= 40
                    // holds. A request still starts only if isLoading is true at that moment.
                    if (isLoading && (visibleItemCount + pastVisibleItem) >= totalItemCount) {
                        Log.e("...", "Last Item Wow !");
                        // The page is raised before the call, because getChtOfConversation reads
                        // currentPage when it builds the request.
                        currentPage++;
                        getChtOfConversation();
                        isLoading = true;
                    }
                }
            }
        });
    }

    /**
     * The swipe gesture requests the next page, whose messages are put before the current ones.
     * The spinner stops in the success path of the response.
     */
    @Override
    public void onRefresh() {
        currentPage++;
        getChtOfConversation();
    }

    /**
     * ButterKnife routes taps on all listed views here. Every picker is launched with
     * PICK_FROM_FILE_MANAGER, the same request code as the camera, so onActivityResult handles
     * them alike and relies on fileType to tell them apart.
     */
    @OnClick({R.id.ivAttachment, R.id.ivemoji, R.id.ivCamera, R.id.ivRecord, R.id.ivSend, R.id.tvImage, R.id.tvVideo, R.id.tvDocument, R.id.tvAudio})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivCamera:
                captureImage();
                break;

            case R.id.ivAttachment:
                llOptions.setVisibility(View.VISIBLE);
                break;

            // fileType is set before the permission check, so it is already changed even when the
            // permission request is shown instead of the chooser.
            case R.id.tvImage:
                llOptions.setVisibility(View.GONE);
                fileType = "gallery";
                // Without READ_EXTERNAL_STORAGE, a request with code 123 is made and no chooser
                // opens on this tap.
                if (ContextCompat.checkSelfPermission(mContext,
                        Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            123);
                } else {
                    if (ContextCompat.checkSelfPermission(mContext,
                            Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                123);
                    } else {
                        try {
                            Intent intent = new Intent();
                            intent.setType("image/*");
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            // With multiple selection allowed, the picker may return the items as
                            // ClipData instead of a single data URI, and onActivityResult handles
                            // both forms.
                            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                            startActivityForResult(Intent.createChooser(intent, "Select File"), Constant.PICK_FROM_FILE_MANAGER);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;

            case R.id.tvVideo:
                llOptions.setVisibility(View.GONE);
                fileType = "video";
                if (ContextCompat.checkSelfPermission(mContext,
                        Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            123);
                } else {
                    if (ContextCompat.checkSelfPermission(mContext,
                            Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                123);
                    } else {
                        try {
                            Intent intent = new Intent();
                            // Only MP4 is offered and multiple selection is not enabled, so the
                            // result normally arrives as a single data URI.
                            intent.setType("video/mp4");
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            startActivityForResult(Intent.createChooser(intent, "Select File"), Constant.PICK_FROM_FILE_MANAGER);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;

            case R.id.tvDocument:
                llOptions.setVisibility(View.GONE);
                fileType = "file";
                if (ContextCompat.checkSelfPermission(mContext,
                        Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            123);
                } else {
                    if (ContextCompat.checkSelfPermission(mContext,
                            Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                123);
                    } else {
                        try {
                            // The wildcard type lets the picker browse everything, while
                            // EXTRA_MIME_TYPES narrows the choices to the types listed in the
                            // mime_types array resource.
                            String[] mimeTypes =
                                    mContext.getResources().getStringArray(R.array.mime_types);
                            Intent intent = new Intent();
                            intent.setType("*/*");
                            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                            startActivityForResult(Intent.createChooser(intent, "Select File"), Constant.PICK_FROM_FILE_MANAGER);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;

            // Audio only closes the option row; no picker is launched for it.
            case R.id.tvAudio:
                llOptions.setVisibility(View.GONE);
                break;

            // Only swaps the icons back; the message text is not read or sent here.
            case R.id.ivSend:
                ivRecord.setVisibility(View.VISIBLE);
                ivSend.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Asks for CAMERA with request code 125 when it is missing, and on that tap nothing else
     * happens. When granted, the photo is written to a temporary file, not returned inline.
     */
    public void captureImage() {

        if (ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.CAMERA},
                    125);
        } else {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // resolveActivity returns null when no installed app handles image capture; in that
            // case nothing is launched.
            if (takePictureIntent.resolveActivity(mContext.getPackageManager()) != null) {
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                } catch (IOException ex) {
                }
                if (photoFile != null) {
                    // The authority passed is the package name. FileProvider.getUriForFile throws
                    // IllegalArgumentException when no provider is configured for that authority.
                    Uri photoURI = FileProvider.getUriForFile(mContext, mContext.getPackageName(), photoFile);
                    // The URI is kept in the field so onActivityResult can locate the photo later.
                    this.photoURI = photoURI;
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(takePictureIntent, Constant.PICK_FROM_FILE_MANAGER);
                }
            }
        }
    }

    /**
     * Creates an empty file in the app-specific external Pictures directory, named JPEG_ plus a
     * yyyyMMdd_HHmmss timestamp plus "_". createTempFile adds a generated part before ".jpg", so
     * two photos taken in the same second still get distinct files.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        String mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles request code 123 with a single data URI by showing the URI and its MIME type in
        // a toast. Nothing is uploaded on this path.
        if (requestCode == 123 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            String mime = mContext.getContentResolver().getType(uri);
            Toast.makeText(mContext, uri.toString() + " mime type is " + mime,
                    Toast.LENGTH_SHORT).show();
            File file = new File(uri.getPath());
        } else {
            // A cancelled result does nothing, and photoURI keeps any value captureImage stored.
            if (resultCode == RESULT_CANCELED) {
            } else {
                // A result is accepted when there is either picker data or a pending camera URI.
                if (requestCode == Constant.PICK_FROM_FILE_MANAGER && resultCode == RESULT_OK && (data != null || photoURI != null)) {
                    try {
                        ArrayList<File> files_path = new ArrayList<>();
                        ArrayList<String> file_extension = new ArrayList<>();
                        if (files_path.size() > 0) {
                            files_path.clear();
                        }
                        if (file_extension.size() > 0) {
                            file_extension.clear();
                        }

                        // Multi-select pickers return ClipData. Each item is copied in turn, and
                        // the whole collected batch is uploaded once after the loop.
                        ClipData clipData = data == null ? null : data.getClipData();
                        if (clipData != null) {
                            int count = data.getClipData().getItemCount();
                            int currentItem = 0;
                            while (currentItem < count) {
                                Uri fileUri = data.getClipData().getItemAt(currentItem).getUri();

                                String fileName = "";

                                // When the resolver reports no MIME type, the name comes from the
                                // path resolved by Utility.getPath, or is empty when no path is
                                // found. Otherwise it comes from the provider's DISPLAY_NAME
                                // column.
                                if (mContext.getContentResolver().getType(fileUri) == null) {
                                    String path = Utility.getPath(mContext, fileUri);
                                    if (path == null) {
                                        fileName = "";
                                    } else {
                                        File myFile = new File(path);
                                        fileName = myFile.getName();
                                    }
                                } else {
                                    Cursor returnCursor = mContext.getContentResolver().query(fileUri, null, null, null, null);
                                    int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                                    int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
                                    returnCursor.moveToFirst();
                                    // lastPathComponent keeps only the final name part, so a
                                    // display name "a/b.jpg" becomes "b.jpg" and "." or ".."
                                    // becomes empty. The copy therefore lands directly inside the
                                    // external files directory.
                                    fileName = lastPathComponent(returnCursor.getString(nameIndex));
                                    String size = Long.toString(returnCursor.getLong(sizeIndex));
                                }
                                String filename = fileName;
                                File source = mContext.getExternalFilesDir(null);
                                source = mContext.getExternalFilesDir(null);
                                String destination = source.toString();
                                // The copy goes to getExternalFilesDir(null)/name, so an earlier
                                // copy with the same name is overwritten.
                                File newFile = new File(destination + "/" + filename);

                                try {
                                    copyFileStream(newFile, fileUri, mContext);
                                    String destinationPath = destination + "/" + filename;
                                    files_path.add(new File(destinationPath));
                                    // The extension is the text from the last "." of the whole
                                    // destination path, for example ".../report.pdf" gives ".pdf".
                                    // Any exception in this block skips just that item.
                                    String file_ext = destinationPath.substring(destinationPath.lastIndexOf("."));
                                    file_extension.add(file_ext);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                currentItem = currentItem + 1;
                            }
                            // Called even when every item failed; the dialog then lists no rows
                            // and starts no uploads.
                            getAwsCredentialsList(files_path, file_extension, fileType);
                        } else {
                            // the camera writes its photo to photoURI and usually returns no data
                            Uri fileUri = data != null && data.getData() != null ? data.getData() : photoURI;
                            // Cleared right away so a later picker result cannot mistake an old
                            // photo URI for its own.
                            photoURI = null;
                            if (fileUri != null) {
                                String fileName = "";
                                if (mContext.getContentResolver().getType(fileUri) == null) {
                                    String path = Utility.getPath(mContext, fileUri);
                                    if (path == null) {
                                        fileName = "";
                                    } else {
                                        File myFile = new File(path);
                                        fileName = myFile.getName();
                                    }
                                } else {
                                    Cursor returnCursor = mContext.getContentResolver().query(fileUri, null, null, null, null);
                                    int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                                    int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
                                    returnCursor.moveToFirst();
                                    fileName = lastPathComponent(returnCursor.getString(nameIndex));
                                    String size = Long.toString(returnCursor.getLong(sizeIndex));
                                }
                                String filename = fileName;
                                File source = mContext.getExternalFilesDir(null);
                                source = mContext.getExternalFilesDir(null);
                                String destination = source.toString();
                                File newFile = new File(destination + "/" + filename);

                                try {
                                    copyFileStream(newFile, fileUri, mContext);
                                    String destinationPath = destination + "/" + filename;
                                    File file = new File(destinationPath);
                                    String file_ext = destinationPath.substring(destinationPath.lastIndexOf("."));
                                    files_path.add(file);
                                    file_extension.add(file_ext);
                                    // For a single file, credentials are fetched only after the
                                    // copy and extension step succeed.
                                    getAwsCredentialsList(files_path, file_extension, fileType);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Builds a non-cancelable dialog with one row per file showing its name and upload percentage.
     * Each file is then handed to uploadMultipleFileToS3 on its own new thread, with the
     * credentials map shared by all of them.
     */
    private void openUploadDialog(ArrayList<File> filePathArrayList, ArrayList<String> fileExtension, Map awsCredentialsList, String fileType) {
        Dialog dialog = new Dialog(mContext, R.style.DialogCustomTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_upload_dialog);
        AppCompatTextView tvUpload = dialog.findViewById(R.id.tvUpload);
        AppCompatButton btnClose = dialog.findViewById(R.id.btnClose);

        LinearLayout llMain = dialog.findViewById(R.id.llMain);

        fileSize = filePathArrayList.size();

        for (int i = 0; i < filePathArrayList.size(); i++) {
            final File fileNew;
            // Inflated with attachToRoot false and then added explicitly, so each row gets
            // llMain's layout params.
            View columnItem = LayoutInflater.from(mContext).inflate(R.layout.layout_text_view, llMain, false);
            AppCompatTextView tvFileName = columnItem.findViewById(R.id.tvFileName);
            AppCompatTextView tvValue = columnItem.findViewById(R.id.tvValue);

            llMain.addView(columnItem);

            // fileExtension and filePathArrayList are index-aligned, because onActivityResult adds
            // to both together for each successful copy.
            String file_extension = fileExtension.get(i);
            fileNew = filePathArrayList.get(i);
            tvFileName.setText(fileNew.getName());

            if (file_array.size() > 0) {
                file_array.clear();
            }

            // upload numbering starts at 1
            int finalI = i + 1;
            Thread uploadThread = new Thread() {
                @Override
                public void run() {

                    uploadMultipleFileToS3(awsCredentialsList, file_extension, fileNew, finalI, tvValue,
                            tvUpload, btnClose, fileType);
                }
            };
            uploadThread.start();
        }

        // Because setCancelable(false) blocks back and outside taps, the close button is the way
        // this dialog is dismissed.
        btnClose.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }

    /**
     * Runs on the thread started by openUploadDialog. The object name joins the file name,
     * clientId, client_user_id, a timestamp and the extension: photo.jpg with clientId 7, user 42
     * and extension .jpg gives photo.jpg742 followed by the timestamp and .jpg.
     */
    public void uploadMultipleFileToS3(Map awsCredentialsList, String file_extension, File fileNew, int finalI,
                                       AppCompatTextView tvValue, AppCompatTextView tvUpload, AppCompatButton btnClose, String fileType) {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = fileNew.getName() + clientId + client_user_id + timeStamp + file_extension;

        // The map must hold bucket_name, key, secret and region, plus max_error_retry,
        // connection_timeout and socket_timeout as numeric strings.
        String bucketName = (String) awsCredentialsList.get("bucket_name");
        String key = (String) awsCredentialsList.get("key");
        String secret = (String) awsCredentialsList.get("secret");
        String region = (String) awsCredentialsList.get("region");

        // A missing numeric entry throws NullPointerException and a non-numeric one throws
        // NumberFormatException. Either ends this upload thread before any transfer starts.
        int maxErrorRetry = Integer.parseInt((String) Objects.requireNonNull(awsCredentialsList.get("max_error_retry")));
        int connectionTimeout = Integer.parseInt((String) Objects.requireNonNull(awsCredentialsList.get("connection_timeout")));
        int socketTimeout = Integer.parseInt((String) Objects.requireNonNull(awsCredentialsList.get("socket_timeout")));

        ClientConfiguration clientConfiguration = new ClientConfiguration();
        clientConfiguration.setMaxErrorRetry(maxErrorRetry);
        clientConfiguration.setConnectionTimeout(connectionTimeout);
        clientConfiguration.setSocketTimeout(socketTimeout);

        BasicAWSCredentials credentials = new BasicAWSCredentials(key, secret);
        AmazonS3Client amazonS3Client = new AmazonS3Client(credentials, clientConfiguration);
        // Regions.fromName throws IllegalArgumentException for a region name it does not know.
        amazonS3Client.setRegion(Region.getRegion(Regions.fromName(region)));

        // Each transfer utility uses one transfer thread and checks its transfer service every
        // 30,000 ms.
        TransferUtilityOptions transferUtilityOptions = new TransferUtilityOptions();
        transferUtilityOptions.setTransferThreadPoolSize(1);
        transferUtilityOptions.setTransferServiceCheckTimeInterval(30 * 1000);

        // A new S3 client and TransferUtility are built for every file, each bound to the bucket
        // named in the map.
        TransferUtility transferUtility =
                TransferUtility.builder()
                        .context(mContext)
                        .s3Client(amazonS3Client)
                        .transferUtilityOptions(transferUtilityOptions)
                        .defaultBucket(bucketName)
                        .build();


        // The object key is prefixed with the folder name returned by getProductionOrDevelopment()
        // and a "/".
        TransferObserver uploadObserver =
                transferUtility.upload(getProductionOrDevelopment() + "/" + imageFileName, fileNew);
        uploadObserver.setTransferListener(new TransferListener() {

            @Override
            public void onStateChanged(int id, TransferState state) {

                // Every state change, not just completion, hides pbLoad and the progress dialog.
                pbLoad.setVisibility(View.GONE);
                hideProgress();
                // Only a completed transfer records a FileModel, using the file name, fileType,
                // the object's S3 resource URL and the current fileCount as its order.
                if (TransferState.COMPLETED == state) {
                    String resourceUrl = amazonS3Client.getResourceUrl(bucketName, uploadObserver.getKey());
                    String lastString = filePath.substring(filePath.lastIndexOf("/") + 1);

                    // The three branches build the same record. Any other fileType, such as the
                    // empty initial value, records nothing.
                    if (fileType.equalsIgnoreCase("file")) {
                        FileModel fm = new FileModel();
                        fm.setFileName(fileNew.getName());
                        fm.setFileType(fileType);
                        fm.setFileUrl(resourceUrl);
                        fm.setOrder(String.valueOf(fileCount));
                        file_array.add(fm);
                        fileCount += 1;
                    } else if (fileType.equalsIgnoreCase("gallery")) {
                        FileModel fm = new FileModel();
                        fm.setFileName(fileNew.getName());
                        fm.setFileType(fileType);
                        fm.setFileUrl(resourceUrl);
                        fm.setOrder(String.valueOf(fileCount));
                        file_array.add(fm);
                        fileCount += 1;
                    } else if (fileType.equalsIgnoreCase("video")) {
                        FileModel fm = new FileModel();
                        fm.setFileName(fileNew.getName());
                        fm.setFileType(fileType);
                        fm.setFileUrl(resourceUrl);
                        fm.setOrder(String.valueOf(fileCount));
                        file_array.add(fm);
                        fileCount += 1;
                    }
                }
            }

            @Override
            public void onProgressChanged(int id, long current, long total) {
                // The percentage is computed in float: 512 of 2048 bytes gives 25%. A total of 0
                // with current 0 yields NaN, which casts to 0%.
                int done = (int) (((float) current / total) * 100.0F);
                tvValue.setText(done + "%");
            }

            @Override
            public void onError(int id, Exception ex) {
                dialog.dismiss();
            }

        });

        // Checked once right after the listener is attached, catching a transfer whose state is
        // already complete at that point.
        if (TransferState.COMPLETED == uploadObserver.getState()) {
            dialog.dismiss();
        }
    }


    /**
     * Returns null for null. Otherwise it keeps only the last path element: "dir/sub/name.txt"
     * gives "name.txt", and "." or ".." gives an empty string.
     */
    private static String lastPathComponent(String name) {
        if (name == null) {
            return null;
        }
        String base = new File(name).getName();
        return (".".equals(base) || "..".equals(base)) ? "" : base;
    }

    /**
     * Copies in 1024-byte chunks until read returns 0 or less. Errors while opening or copying are
     * only logged, while anything thrown by the closes in the finally block reaches the caller,
     * whose catch then skips that file.
     */
    private void copyFileStream(File dest, Uri uri, Context context)
            throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            is = context.getContentResolver().openInputStream(uri);
            os = new FileOutputStream(dest);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            is.close();
            os.close();
        }
    }

    /**
     * Shows the progress dialog while the bucket configuration is fetched. Both callbacks hide it
     * before acting.
     */
    private void getAwsCredentialsList(ArrayList<File> filePathArrayList, ArrayList<String> file_extension, String fileType) {
        showProgress();
        ApiService apiService = new RetroClient().getApiService(mContext);
        Call<SignUpResponse> call = apiService.getAwsCredentialsWithBucketConfiguration();
        call.enqueue(new Callback<SignUpResponse>() {
            @Override
            public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {
                hideProgress();
                // A missing body ends the flow with a toast, and no upload dialog opens.
                if (response.body() == null) {
                    Utility.showToast(mContext, mContext.getResources().getString(R.string.generic_failure_msg));
                    return;
                }
                // The result is used as a raw map whose string entries uploadMultipleFileToS3
                // reads by key.
                Map awsCredentials = response.body().getResult();
                openUploadDialog(filePathArrayList, file_extension, awsCredentials, fileType);
            }

            @Override
            public void onFailure(Call<SignUpResponse> call, Throwable t) {
                hideProgress();
                Utility.showToast(mContext, mContext.getResources().getString(R.string.generic_failure_msg));
            }
        });
    }

    /**
     * Creates the dialog only while the host activity exists and is not finishing. Each call
     * replaces the dialog field with a new instance.
     */
    public void showProgress() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            dialog = new ProgressDialog(mContext);
            dialog.setMessage("Uploading...Do not go back.");
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Does nothing when no dialog was created or it is already hidden.
     */
    public void hideProgress() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
