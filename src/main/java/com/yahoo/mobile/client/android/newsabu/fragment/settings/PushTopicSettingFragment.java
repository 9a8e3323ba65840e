/*
 * Lists the user-pickable push topics with a checkbox each and flips a topic's subscription when
 * its row is tapped. onCreateView loads the topic list once into the shared field, and both
 * TopicAdapter and the click listener index into it by position. toggle picks subscribe or
 * unsubscribe from the topic's shown state, refreshes the rows at once, and refreshes them again
 * when the manager reports the result. A failure, whether the request could not be sent or the
 * server answered no, ends in the same short toast.
 */
package com.yahoo.mobile.client.android.newsabu.fragment.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.notification.MessageSubscribeManager;
import com.yahoo.mobile.client.android.newsabu.notification.Topic;

import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The push topics page of the settings: one row per topic a user picks one by one (the topics of
 * type {@link MessageSubscribeManager#TYPE_USER}), checked when subscribed. A tap asks
 * MessageSubscribeManager to subscribe or unsubscribe the topic at once.
 */
public class PushTopicSettingFragment extends Fragment {

    public static final String TAG = "PushTopicSettingFragment";

    /**
     * Starts empty so the adapter can report zero rows before the view is built. The adapter and
     * the click listener both read this one list, so a list position is also an index into it.
     */
    private List<Topic> topics = Collections.emptyList();
    private TopicAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_push_topic_setting, container, false);
        // Opaque and clickable, so the settings list below gets no touches.
        view.setClickable(true);
        // Read once for each view creation and not reloaded after a toggle. The rows change only
        // through each Topic's own state, which notifyDataSetChanged redraws.
        topics = MessageSubscribeManager.getInstance().getTopicList(MessageSubscribeManager.TYPE_USER);

        ListView listView = view.findViewById(R.id.list);
        listView.setEmptyView(view.findViewById(R.id.empty));
        adapter = new TopicAdapter();
        listView.setAdapter(adapter);
        // The position maps straight into topics because the adapter serves items in list order
        // and no header rows are added.
        listView.setOnItemClickListener((parent, row, position, id) -> toggle(topics.get(position)));
        return view;
    }

    /**
     * The direction follows what the row shows, so tapping a checked row unsubscribes and tapping
     * an unchecked one subscribes. The rows are refreshed twice: right after sending, and again in
     * onResult.
     */
    private void toggle(Topic topic) {
        MessageSubscribeManager manager = MessageSubscribeManager.getInstance();
        List<Topic> request = Collections.singletonList(topic);
        Function1<Boolean, Unit> onResult = success -> {
            // The result can arrive after the fragment has left its activity. requireContext would
            // throw then, so a detached fragment skips both the refresh and the toast.
            if (isAdded()) {
                adapter.notifyDataSetChanged();
                if (!success) {
                    Toast.makeText(requireContext(), R.string.push_topic_setting_failed, Toast.LENGTH_SHORT).show();
                }
            }
            return Unit.INSTANCE;
        };
        // A false return means the request was not sent, and that is reported here with the same
        // failure toast the callback uses.
        boolean sent = topic.shouldUiShowSubscribed()
                ? manager.unSubscribeTopic(request, true, onResult)
                : manager.subscribeTopic(request, true, onResult);
        if (!sent) {
            Toast.makeText(requireContext(), R.string.push_topic_setting_failed, Toast.LENGTH_SHORT).show();
        }
        // A sent request already shows in the topic's state.
        adapter.notifyDataSetChanged();
    }

    private class TopicAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return topics.size();
        }

        @Override
        public Topic getItem(int position) {
            return topics.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position itself, since topics carry no stable numeric id here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            // Clickability is turned off only when the row is inflated, because a recycled row
            // keeps that setting.
            if (row == null) {
                row = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.fujify_preference_checkbox, parent, false);
                CheckBox box = row.findViewById(R.id.checkBox);
                // The row takes the tap; the box only shows the state.
                box.setClickable(false);
                box.setFocusable(false);
            }
            Topic topic = getItem(position);
            ((TextView) row.findViewById(R.id.title)).setText(topic.getName(parent.getContext()));
            ((CheckBox) row.findViewById(R.id.checkBox)).setChecked(topic.shouldUiShowSubscribed());
            return row;
        }
    }
}
