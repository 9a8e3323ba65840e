/*
 * Builds a channel row in code. The header comes from view_channel_provider, and below it sit
 * VIDEO_COUNT mini cards sharing the width equally. bind fills the texts and images and sets the
 * tags, and setListeners installs one listener per kind. Those listeners never get the Channel
 * itself: they find out what was clicked by reading the tags bind sets, so bind and setListeners
 * can be called in either order.
 */
package com.yahoo.mobile.client.android.newsabu.tv24hours.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.model.content.Content;
import com.yahoo.mobile.client.android.newsabu.model.content.Image;
import com.yahoo.mobile.client.android.newsabu.model.content.ImageResolution;
import com.yahoo.mobile.client.android.newsabu.tv24hours.model.Channel;
import com.yahoo.mobile.client.android.newsabu.view.AvatarView;
import com.yahoo.mobile.client.android.newsabu.view.DisplayUtils;
import com.yahoo.mobile.common.util.ImageFetcher;

import java.util.ArrayList;
import java.util.List;

/**
 * One channel: a header (avatar, title, provider and follow button) above a row of its first two
 * videos. The views carry the tags the click listeners read: uuid, title, position and parent on
 * the header and the cards, the Content as the cards' plain tag, uuid and title on the follow
 * button.
 */
public class ChannelView extends LinearLayout {

    /**
     * Also used as the weight sum of the video row, so each card gets 1/VIDEO_COUNT of the width.
     */
    private static final int VIDEO_COUNT = 2;

    private final View header;
    private final AvatarView avatarView;
    private final TextView tvMainTitle;
    private final TextView tvTitle;
    private final TextView tvFollow;
    private final LinearLayout llVideos;
    private final List<VideoCoverMiniCard> videoCards = new ArrayList<>();

    public ChannelView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.char_coal_gray));

        int padding = DisplayUtils.toPixels(context, 8);
        // Inflated with no parent and then added with explicit MATCH_PARENT and WRAP_CONTENT
        // params.
        header = inflate(context, R.layout.view_channel_provider, null);
        header.setPadding(padding, padding, padding, padding);
        avatarView = header.findViewById(R.id.avatar);
        avatarView.setDiameter(getResources().getDimensionPixelSize(R.dimen.item_follow_channel_avatar_size));
        View titleContainer = header.findViewById(R.id.title_container);
        titleContainer.setPadding(padding, 0, 0, 0);
        tvMainTitle = titleContainer.findViewById(R.id.tvMainTitle);
        tvMainTitle.setTypeface(Typeface.DEFAULT_BOLD);
        tvMainTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvMainTitle.setVisibility(VISIBLE);
        tvTitle = titleContainer.findViewById(R.id.tvTitle);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tvTitle.setTextColor(getResources().getColor(R.color.cool_grey));
        tvFollow = titleContainer.findViewById(R.id.tvFollow);
        tvFollow.setTextColor(getResources().getColor(R.color.bright_blue));
        tvFollow.setBackgroundResource(R.drawable.bg_usertag_follow);
        // Half the padding on top and bottom gives the follow button a flatter shape than its
        // sides.
        tvFollow.setPadding(padding, padding / 2, padding, padding / 2);
        tvFollow.setVisibility(VISIBLE);
        addView(header, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        llVideos = new LinearLayout(context);
        llVideos.setOrientation(HORIZONTAL);
        // A weight sum of 2, with each card at width 0 and weight 1, gives each card exactly half
        // the row.
        llVideos.setWeightSum(VIDEO_COUNT);
        for (int i = 0; i < VIDEO_COUNT; i++) {
            // The cast needs view_tv_card_mini's root to be a VideoCoverMiniCard, or a
            // ClassCastException is thrown here.
            VideoCoverMiniCard card = (VideoCoverMiniCard) inflate(context, R.layout.view_tv_card_mini, null);
            // The category label is hidden because every card in this row belongs to the same
            // channel.
            card.getTvCategory().setVisibility(GONE);
            // Outer edges get the full padding and inner edges half, as elsewhere on the TV pages.
            card.setPadding(i == 0 ? padding : padding / 2, 0, i == 0 ? padding / 2 : padding, padding);
            llVideos.addView(card, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            videoCards.add(card);
        }
        addView(llVideos, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Each kind gets a single listener shared by all the views of that kind, and a null clears it.
     * The cards share one video listener, which tells them apart by their tags.
     */
    public void setListeners(@Nullable OnClickListener channelListener, @Nullable OnClickListener videoListener,
                             @Nullable OnClickListener followListener) {
        header.setOnClickListener(channelListener);
        for (VideoCoverMiniCard card : videoCards) {
            card.setOnClickListener(videoListener);
        }
        tvFollow.setOnClickListener(followListener);
    }

    /**
     * Shows channel as the position-th row (counted from 1) of the list whose uuid is parent.
     */
    public void bind(@Nullable String parent, int position, @NonNull Channel channel) {
        Image avatar = channel.getAvatar();
        ImageResolution thumb = avatar != null ? avatar.getThumb() : null;
        // The avatar URL is null when the channel has no avatar or no thumb. The uuid and title
        // are passed along too.
        avatarView.bind(thumb != null ? thumb.getUrl() : null, channel.getUuid(), channel.getTitle());
        tvMainTitle.setText(channel.getTitle());
        String provider = channel.getProvider();
        tvTitle.setText(provider);
        // Hidden when the provider is null or empty, so the main title is not followed by a blank
        // line.
        tvTitle.setVisibility(provider != null && !provider.isEmpty() ? VISIBLE : GONE);

        // The selected state and the label (tracking or track) both come from channel.isFollow(),
        // so rebinding after a follow change updates the button.
        tvFollow.setSelected(channel.isFollow());
        tvFollow.setText(channel.isFollow() ? R.string.tracking : R.string.track);
        // The follow listener reads these tags to learn which channel to follow or unfollow.
        tvFollow.setTag(R.id.uuid, channel.getUuid());
        tvFollow.setTag(R.id.title, channel.getTitle());

        header.setTag(R.id.uuid, channel.getUuid());
        header.setTag(R.id.title, channel.getTitle());
        header.setTag(R.id.position, position);
        // The header carries the same uuid, title, position and parent tags as the cards, so a
        // single handler style can serve both.
        header.setTag(R.id.parent, parent);

        List<Content> videos = channel.getVideos();
        int count = videos != null ? videos.size() : 0;
        // The whole video row is hidden when the channel has no videos or a null list, and only
        // the header shows.
        llVideos.setVisibility(count > 0 ? VISIBLE : GONE);
        for (int i = 0; i < videoCards.size(); i++) {
            VideoCoverMiniCard card = videoCards.get(i);
            if (i >= count) {
                // INVISIBLE keeps the slot in the layout, so a channel with one video shows card 0
                // at half width and an empty half beside it. Clearing the plain tag stops a stale
                // Content from an earlier bind from being read.
                card.setVisibility(INVISIBLE);
                card.setTag(null);
                continue;
            }
            Content content = videos.get(i);
            card.setVisibility(VISIBLE);
            card.getTvMainTitle().setText(content.getTitle());
            card.getTvProvider().setText(content.getPublisher());
            card.setTag(content);
            card.setTag(R.id.uuid, content.getUuid());
            card.setTag(R.id.title, content.getTitle());
            // Every card gets the channel's position and parent, not a position of its own within
            // the channel.
            card.setTag(R.id.position, position);
            card.setTag(R.id.parent, parent);
            // The first thumbnail is used when there is one, and the main image otherwise.
            ImageResolution image = content.getThumbnails().size() > 0 ? content.getThumbnails().get(0) : content.getMainImage();
            // A display request is made for every visible card on every bind, also when there is
            // no URL, so the cover is requested again each time.
            ImageFetcher.getInstance().displayImage(image == null ? "" : image.getUrl(), card.getIvCover());
        }
    }
}
