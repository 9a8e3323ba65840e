/*
 * Shows a horizontal, scrollable row of recommended content providers taken from a ProviderInfo.
 * The outer view inflates its layout and builds an Adapter with an avatar size read from
 * resources. bind() passes the data to the Adapter, which rebuilds every row. Each row's
 * ViewHolder is stored as the tag of both the row and its follow button. That lets a row tap, or a
 * tap on the follower count, reach callback.onProviderInfoClicked, and lets a follow-button tap
 * reach onProviderFollowClicked, both with the item at the holder's position. clear() nulls the
 * callback, so clicks after it are ignored.
 */
package com.yahoo.mobile.client.android.newsabu.view.home;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.home.HomeWidgetAdapter;
import com.yahoo.mobile.client.android.newsabu.model.content.ProviderInfo;
import com.yahoo.mobile.client.android.newsabu.view.AvatarView;
import com.yahoo.mobile.client.android.newsabu.view.FollowButton;

public class RecommendedProvidersView extends FrameLayout {

  private RecyclerView recyclerView;
  private Adapter adapter;

  public RecommendedProvidersView(@NonNull Context context,
      @NonNull HomeWidgetAdapter.Callback callback) {
    super(context);

    init(context, callback);
  }

  private void init(@NonNull Context context, @NonNull HomeWidgetAdapter.Callback callback) {
    LayoutInflater.from(context).inflate(R.layout.view_recommended_providers, this);

    recyclerView = findViewById(R.id.recyclerView);

    // This is a pixel size, applied to each avatar once, when its holder is created.
    int avatarDiameter = context.getResources()
        .getDimensionPixelSize(R.dimen.recommended_provider_icon_size);
    adapter = new Adapter(avatarDiameter, callback);
    recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    recyclerView.setAdapter(adapter);

    // The view fills the parent's width and wraps the height of the list.
    setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
  }

  public void bind(@Nullable ProviderInfo providerInfo) {
    // A null argument is ignored, and the previously bound list stays shown.
    if (providerInfo == null) {
      return;
    }

    adapter.setProviderInfo(providerInfo);
  }

  /**
   * Only the callback is dropped. The rows keep showing their data.
   */
  public void clear() {
    adapter.clear();
  }

  public static class Adapter extends RecyclerView.Adapter<ViewHolder> implements
      FollowButton.Listener, View.OnClickListener {

    private int avatarDiameter;
    private ProviderInfo providerInfo;
    private HomeWidgetAdapter.Callback callback;

    public Adapter(int avatarDiameter, @NonNull HomeWidgetAdapter.Callback callback) {
      this.avatarDiameter = avatarDiameter;
      this.callback = callback;
    }

    public void clear() {
      callback = null;
    }

    @Override
    public int getItemCount() {
      // Returns zero until setProviderInfo has been called, so the list starts empty.
      return providerInfo != null ? providerInfo.getListSize() : 0;
    }

    @Override
    public void onClick(View v) {
      if (callback == null) {
        return;
      }

      // the follower count view sits two levels below the follow button that carries the tag
      if (v.getId() == R.id.follow_button_count) {
        v = (View) v.getParent().getParent();
      }

      final Object tagObject = v.getTag();
      if (tagObject instanceof ViewHolder) {
        final ViewHolder holder = (ViewHolder)tagObject;
        // The adapter position indexes into the current providerInfo, the same list that
        // onBindViewHolder reads.
        final int position = holder.getAdapterPosition();
        final ProviderInfo.Item item = providerInfo.getItem(position);

        callback.onProviderInfoClicked(item, position);
      }
    }

    @Override
    public void onClicked(FollowButton followButton, boolean followed, boolean isCountRegion) {
      // Does nothing once clear() has run, or if the button has no ViewHolder tag.
      if (callback != null && followButton.getTag() instanceof ViewHolder) {
        final ViewHolder holder = (ViewHolder)followButton.getTag();
        final int position = holder.getAdapterPosition();
        final ProviderInfo.Item item = providerInfo.getItem(position);

        callback.onProviderFollowClicked(item, followed, isCountRegion);
      }
    }

    @Override
    public void onStatusChanged(FollowButton followButton, boolean followed, int followerCount) {
      // do nothing
    }

    public void setProviderInfo(@NonNull ProviderInfo providerInfo) {
      this.providerInfo = providerInfo;

      // Every row is rebound because the whole list is replaced.
      notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
      final ProviderInfo.Item item = providerInfo.getItem(position);

      // The holder is stored as the tag so that onClick can recover the position from the clicked
      // row.
      holder.itemView.setTag(holder);

      holder.avatar.bind(item.getLogo(), item.getId(), item.getName());
      holder.name.setText(item.getName());

      // Sets up the button with the provider id and the fixed type string "content-provider".
      holder.followButton.setup(item.getId(), "content-provider", null);
      holder.followButton.setVisibility(View.VISIBLE);
      holder.followButton.setClickable(true);
      // This tag is what onClicked reads, and it is also where a follower-count tap lands after
      // onClick climbs two parents.
      holder.followButton.setTag(holder);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      Context context = parent.getContext();
      View view = LayoutInflater.from(context).inflate(R.layout.view_recommended_providers_item, parent, false);
      ViewHolder holder = new ViewHolder(view);
      // Click listeners are attached once per created holder, not on every bind.
      view.setOnClickListener(this);

      holder.avatar.setDiameter(avatarDiameter);
      // The name text is two thirds of the diameter, using integer division. For example, a 48 px
      // avatar gets a 32 px name and a 50 px avatar gets 33 px.
      holder.avatar.setNameTextSize(TypedValue.COMPLEX_UNIT_PX, avatarDiameter * 2 / 3);
      holder.followButton.setListener(this);
      // The count view needs its own listener so its taps are handled as row taps.
      holder.followButton.findViewById(R.id.follow_button_count).setOnClickListener(this);
      return holder;
    }
  }


    /**
     * Caches the row's avatar, name and follow button so binding does not repeat the lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

    public AvatarView avatar;
    public TextView name;
    public FollowButton followButton;

    public ViewHolder(View itemView) {
      super(itemView);

      avatar = itemView.findViewById(R.id.avatar);
      name = itemView.findViewById(R.id.name);
      followButton = itemView.findViewById(R.id.followButton);
    }
  }
}
