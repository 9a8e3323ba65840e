package com.yahoo.mobile.client.android.yvideosdk.ui.extension;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.VDMSPlayerImpl;
import com.dratemex.mobile.client.android.player.ui.PlayerRepository;
import com.dratemex.mobile.client.android.player.ui.PlayerView;
import com.dratemex.mobile.client.android.player.ui.PlayerViewEventListener;
import com.dratemex.mobile.client.android.player.ui.behaviors.NetworkAutoPlayConnectionRule;
import com.yahoo.mobile.client.android.yvideosdk.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The lightbox list: one player view (inflated from the player layout) per media item, with the
 * item's title. The first item plays in the seed player when one was handed over; every other item
 * gets its own player, released when its view is recycled.
 */
public class LightBoxAdapter extends RecyclerView.Adapter<LightBoxAdapter.PlayerViewHolder> {
    private final NetworkAutoPlayConnectionRule.Type autoPlayType;
    @Nullable
    private final String seedPlayerId;
    private final PlayerViewEventListener playerViewEventListener;
    @LayoutRes
    private int playerLayoutRes;
    private final List<MediaItem> mediaItems = new ArrayList<>();

    public LightBoxAdapter(NetworkAutoPlayConnectionRule.Type autoPlayType, @Nullable String seedPlayerId,
                           @LayoutRes int playerLayoutRes, PlayerViewEventListener playerViewEventListener) {
        this.autoPlayType = autoPlayType;
        this.seedPlayerId = seedPlayerId;
        this.playerLayoutRes = playerLayoutRes;
        this.playerViewEventListener = playerViewEventListener;
    }

    public List<MediaItem> getMediaItems() {
        return Collections.unmodifiableList(mediaItems);
    }

    public void setMediaItems(List<MediaItem> items) {
        mediaItems.clear();
        mediaItems.addAll(items);
        notifyDataSetChanged();
    }

    /** The layout of the player views made from now on (the views shown are made again). */
    public void setPlayerLayoutRes(@LayoutRes int playerLayoutRes) {
        if (this.playerLayoutRes != playerLayoutRes) {
            this.playerLayoutRes = playerLayoutRes;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return playerLayoutRes;
    }

    @Override
    public int getItemCount() {
        return mediaItems.size();
    }

    @NonNull
    @Override
    public PlayerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        PlayerView playerView = (PlayerView) LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        playerView.addPlayerViewEventListener(playerViewEventListener);
        return new PlayerViewHolder(playerView);
    }

    @Override
    public void onBindViewHolder(@NonNull PlayerViewHolder holder, int position) {
        holder.unbind();
        MediaItem item = mediaItems.get(position);
        TextView title = holder.playerView.findViewById(R.id.yahoo_videosdk_lightbox_title);
        if (title != null) {
            title.setText(item.getTitle());
        }
        VDMSPlayer seedPlayer = position == 0 ? PlayerRepository.getPlayerById(seedPlayerId) : null;
        if (seedPlayer != null) {
            // The seed player already holds the seed item: it moves to this view as it is.
            holder.playerView.bind(seedPlayer);
            holder.ownsPlayer = false;
        } else {
            holder.playerView.bind(new VDMSPlayerImpl(holder.playerView.getContext()));
            holder.ownsPlayer = true;
            List<MediaItem<?, ?, ?, ?, ?, ?>> source = new ArrayList<>();
            source.add(item);
            holder.playerView.setMediaSource(source);
            if (position == 0 && autoPlays(holder.playerView.getContext())) {
                holder.playerView.getPlayer().play();
            }
        }
    }

    @Override
    public void onViewRecycled(@NonNull PlayerViewHolder holder) {
        holder.unbind();
    }

    private boolean autoPlays(Context context) {
        if (autoPlayType == NetworkAutoPlayConnectionRule.Type.AUTO_PLAY_ALWAYS) {
            return true;
        }
        if (autoPlayType == NetworkAutoPlayConnectionRule.Type.AUTO_PLAY_WIFI) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm != null && !cm.isActiveNetworkMetered();
        }
        return false;
    }

    static final class PlayerViewHolder extends RecyclerView.ViewHolder {
        final PlayerView playerView;
        boolean ownsPlayer;

        PlayerViewHolder(PlayerView playerView) {
            super(playerView);
            this.playerView = playerView;
        }

        /**
         * Unbinds the view's player, releasing it when this list made it; the view forgets its item, so
         * the next player bound here (the seed player among them) is not handed the old one.
         */
        void unbind() {
            VDMSPlayer player = playerView.getPlayer();
            playerView.bind(null);
            playerView.clearMediaSource();
            if (player != null && ownsPlayer) {
                player.release();
            }
            ownsPlayer = false;
        }
    }
}
