/*
 * Shows the signed-in user's conversations in a RecyclerView loaded from getConversationsOfUser,
 * and opens a picked conversation in FragmentAllChats inside chat_container. Picking one opens a
 * new websocket, stored in the static socket field, and sends a join event naming the user and
 * conversation before the fragment is shown. The fragment goes on the back stack, so going back
 * returns to the list; when the stack empties, the title and contact line are reset and the
 * conversations are fetched again. The back arrow calls the fragment's leave() before going back.
 */
package com.gardanex.ingenium.tca343.Chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca343.Activity.Backend.ApiService;
import com.gardanex.ingenium.tca343.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tca343.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca343.Adapter.GroupListAdapter;
import com.gardanex.ingenium.tca343.Helper.Utility;
import com.gardanex.ingenium.tca343.Model.response.ChatListResponse;
import com.gardanex.ingenium.tca343.R;
import com.gardanex.ingenium.tca343.interfaces.ChatGroupSelectionListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The signed-in user's conversations; a picked one opens in FragmentAllChats and is joined on the chat socket. */
public class ActivityChatList extends BaseActivity implements ChatGroupSelectionListener {

    /**
     * Public and static, so code outside this activity can reach the socket; each pick replaces it
     * with a new one.
     */
    public static ChatSocket socket;

    private Context mContext;
    private ImageButton ivBack;
    private AppCompatTextView tvTitle, tvContact, tvNoChats;
    private AppCompatEditText etSearch;
    private RecyclerView rvChatList;
    private ProgressBar pbLoad;
    private GroupListAdapter adapter;
    /**
     * The adapter is given this same list, so it is refilled in place rather than replaced, which
     * keeps the adapter's reference valid.
     */
    private List<ChatListResponse.Result> chatList = new ArrayList<>();
    private String client_user_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_list);
        mContext = this;
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tvTitle);
        tvContact = findViewById(R.id.tvContact);
        tvNoChats = findViewById(R.id.tvNoChats);
        etSearch = findViewById(R.id.etSearch);
        rvChatList = findViewById(R.id.rvChatList);
        pbLoad = findViewById(R.id.pbLoad);

        SharedPreferences sp = getSharedPreferences("Mydata", MODE_PRIVATE);
        // A missing id falls back to its own key name.
        client_user_id = sp.getString("client_user_id", "client_user_id");

        rvChatList.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new GroupListAdapter(mContext, chatList);
        adapter.setClickListener(this);
        rvChatList.setAdapter(adapter);

        ivBack.setOnClickListener(v -> {
            // Only the chat fragment is told to leave; on the list itself the arrow just goes
            // back.
            Fragment chat = getSupportFragmentManager().findFragmentById(R.id.chat_container);
            if (chat instanceof FragmentAllChats) {
                ((FragmentAllChats) chat).leave();
            }
            onBackPressed();
        });
        // Runs after each back stack change; a count of 0 means the chat fragment has been popped,
        // so the header returns to its list state and the list is reloaded.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                tvTitle.setText(getResources().getString(R.string.chat_title));
                tvContact.setVisibility(View.GONE);
                getConversations();
            }
        });
        getConversations();
    }

    private void getConversations() {
        // Without a connection no call is made, and the list on screen stays as it is.
        if (Utility.isNetworkConnectedSimple(mContext)) {
            pbLoad.setVisibility(View.VISIBLE);
            ApiService apiService = new RetroClient().getApiService(mContext);
            apiService.getConversationsOfUser(client_user_id).enqueue(new Callback<ChatListResponse>() {
                @Override
                public void onResponse(Call<ChatListResponse> call, Response<ChatListResponse> response) {
                    pbLoad.setVisibility(View.GONE);
                    // A successful reply with no body or no result is treated as a failure, and
                    // the list shown before is kept.
                    if (response.isSuccessful() && response.body() != null && response.body().getResult() != null) {
                        chatList.clear();
                        chatList.addAll(response.body().getResult());
                        adapter.notifyDataSetChanged();
                        // An empty result shows the no-chats message instead of a blank list.
                        tvNoChats.setVisibility(chatList.isEmpty() ? View.VISIBLE : View.GONE);
                    } else {
                        Utility.showToast(mContext, getResources().getString(R.string.generic_failure_msg));
                    }
                }

                @Override
                public void onFailure(Call<ChatListResponse> call, Throwable t) {
                    pbLoad.setVisibility(View.GONE);
                    Utility.showToast(mContext, getResources().getString(R.string.generic_failure_msg));
                }
            });
        } else
            Utility.showToast(mContext, getResources().getString(R.string.network_error_generic_msg));
    }

    @Override
    public void onItemClick(int position, String conversationId, String name) {
        tvTitle.setText(name);
        // Emptied and shown here; the fragment receives this view to fill in.
        tvContact.setText("");
        tvContact.setVisibility(View.VISIBLE);

        // The socket path from resources is resolved against the portal base URL, so a relative
        // path ends up under that base.
        HttpUrl socketUrl = HttpUrl.get(getString(R.string.portal_base_url)).resolve(getString(R.string.chat_socket_url));
        socket = new ChatSocket(socketUrl);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("client_user_id", client_user_id);
            jsonObject.put("conversation_id", conversationId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The message sent is
        // {"event":"join","data":{"client_user_id":...,"conversation_id":...}}, and it goes out
        // before the fragment is added.
        socket.send("join", jsonObject.toString());

        // addToBackStack makes going back pop this fragment, which fires the back stack listener
        // set in onCreate.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.chat_container, new FragmentAllChats(etSearch, conversationId, tvContact, getClientId()))
                .addToBackStack(null)
                .commit();
    }

    /** The chat's websocket: each message is {"event": ..., "data": {...}}. */
    public static class ChatSocket extends WebSocketListener {

        private final WebSocket webSocket;

        ChatSocket(HttpUrl url) {
            // OkHttp connects in the background and reports the socket's events to this object;
            // none of the listener methods is overridden here, so incoming events get
            // WebSocketListener's empty default handling.
            webSocket = new OkHttpClient().newWebSocket(new Request.Builder().url(url).build(), this);
        }

        /**
         * data must be JSON object text; if it does not parse, the stack trace is printed and the
         * message goes out with only its event name.
         */
        public void send(String event, String data) {
            JSONObject message = new JSONObject();
            try {
                message.put("event", event);
                message.put("data", new JSONObject(data));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // OkHttp queues the text, so a send made before the connection opens goes out once it
            // does.
            webSocket.send(message.toString());
        }

        public void close() {
            // 1000 is the WebSocket normal-closure code, and no reason text is sent.
            webSocket.close(1000, null);
        }
    }
}
