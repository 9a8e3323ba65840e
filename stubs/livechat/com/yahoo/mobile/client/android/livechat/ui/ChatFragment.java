// Stand-in for the livechat library's ui.ChatFragment (not served by a registry; the real one shows a Firebase chat room).
// No chat service runs here: the page shows the room's name and, until a chat user is signed in, a line that asks the host to sign in.
package com.yahoo.mobile.client.android.livechat.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.yahoo.mobile.client.android.livechat.core.model.firebase.ChatRoomInfo;
import com.yahoo.mobile.client.android.livechat.core.user.UserInfo;

public class ChatFragment extends Fragment {

    private static final String KEY_NAME = "key_chatroom_name";
    private static final String KEY_ROOM_ID = "key_chatroom_id";
    private static final String KEY_THEME = "key_theme";
    private static final String KEY_START_TIME = "key_start_time";

    /** Told when a chat user's avatar is tapped. */
    public interface onAvatarClick {
        void avatarOnClick(String id, String name, String imgUrl);
    }

    /** The host: asked to sign a user in when one taps to chat. */
    public interface Controller {
        void requestUserLogin();
    }

    @Nullable
    private onAvatarClick onAvatarClick;
    @Nullable
    private Controller controller;
    @Nullable
    private UserInfo userInfo;
    private boolean current;
    @Nullable
    private TextView tvStatus;

    public static ChatFragment newInstance(String chatroomName, ChatRoomInfo chatRoomInfo, int theme, long startTime) {
        Bundle args = new Bundle();
        args.putString(KEY_NAME, chatroomName);
        args.putString(KEY_ROOM_ID, chatRoomInfo != null ? chatRoomInfo.getId() : null);
        args.putInt(KEY_THEME, theme);
        args.putLong(KEY_START_TIME, startTime);
        ChatFragment fragment = new ChatFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }

    public boolean isCurrent() {
        return current;
    }

    public void setOnAvatarClick(@Nullable onAvatarClick onAvatarClick) {
        this.onAvatarClick = onAvatarClick;
    }

    public void setController(@Nullable Controller controller) {
        this.controller = controller;
    }

    /** A chat user was signed in: the sign-in line goes away. */
    public void notifyUserLogin(@NonNull UserInfo userInfo) {
        this.userInfo = userInfo;
        updateStatus();
    }

    /**
     * Closes the soft keyboard if it is open for this page; true when it was open.
     */
    public boolean disableInputMethod() {
        View view = getView();
        Context context = getContext();
        if (view == null || context == null) {
            return false;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm != null && imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        TextView tvName = new TextView(context);
        tvName.setText(getArguments() != null ? getArguments().getString(KEY_NAME, "") : "");
        tvName.setTextSize(16.0f);
        root.addView(tvName, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        tvStatus = new TextView(context);
        tvStatus.setGravity(Gravity.CENTER);
        tvStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userInfo == null && controller != null) {
                    controller.requestUserLogin();
                }
            }
        });
        root.addView(tvStatus, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        updateStatus();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        tvStatus = null;
    }

    private void updateStatus() {
        if (tvStatus != null) {
            tvStatus.setText(userInfo == null ? "Sign in to chat" : "");
            tvStatus.setVisibility(userInfo == null ? View.VISIBLE : View.GONE);
        }
    }
}
