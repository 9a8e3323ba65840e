package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayer;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolboxWithActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One place a player is shown (inline in a layout, or fullscreen). A player's presentations form a
 * stack in its toolbox: push moves the video onto this presentation, pop moves it back to the one below.
 */
public abstract class VideoPresentation {
    private final List<PresentationListener> listeners = new CopyOnWriteArrayList<>();
    private final ContentSinkWithControls mainContentSink;
    private YVideoToolboxWithActivity toolbox;
    private String experienceName;
    private int contentState;

    protected VideoPresentation(Context context, String experienceName) {
        this.experienceName = experienceName;
        // The container comes from a layout so that the app can give its own video view class.
        FrameLayout container = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.yahoo_videosdk_view_content, null, false);
        mainContentSink = new ContentSinkWithControls(container, v -> toggleFullscreen());
    }

    public FrameLayout getContainer() {
        return mainContentSink.getContainer();
    }

    public ContentSinkWithControls getMainContentSink() {
        return mainContentSink;
    }

    public YVideoPlayer getPlayer() {
        return toolbox != null ? toolbox.getPlayer() : null;
    }

    public boolean isPresenting() {
        return toolbox != null && toolbox.getTopPresentation() == this;
    }

    public abstract YVideoPlayer.WindowState getWindowState();

    public void setExperienceName(String experienceName) {
        this.experienceName = experienceName;
    }

    public String getExperienceName() {
        return experienceName;
    }

    public void addPresentationListener(PresentationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removePresentationListener(PresentationListener listener) {
        listeners.remove(listener);
    }

    /** Called by the player when its playback status changes while this presentation is on top. */
    public void setContentState(int newState) {
        int oldState = contentState;
        contentState = newState;
        for (PresentationListener l : listeners) {
            l.onContentStateChanged(this, newState, oldState);
        }
    }

    /** Shown: add the container where it belongs (inline containers are placed at construction). */
    protected void onAttach() {
    }

    /** No longer on top of a pop: take the container away. */
    protected void onDetach() {
    }

    /** Moves the toolbox's player onto this presentation. */
    public void push(YVideoToolboxWithActivity toolbox) {
        VideoPresentation previous = toolbox.getTopPresentation();
        if (previous == this) {
            return;
        }
        this.toolbox = toolbox;
        if (previous != null) {
            for (PresentationListener l : previous.listeners) {
                l.onPushingFrom(previous, this);
            }
        }
        for (PresentationListener l : listeners) {
            l.onPushing(this, previous);
        }
        transition(previous, this);
        toolbox.getPresentations().add(this);
        for (PresentationListener l : listeners) {
            l.onPushed(this, previous);
        }
    }

    /** Moves the player back to the presentation below this one; does nothing unless this is on top. */
    public void pop() {
        if (!isPresenting()) {
            return;
        }
        List<VideoPresentation> stack = toolbox.getPresentations();
        VideoPresentation next = stack.size() > 1 ? stack.get(stack.size() - 2) : null;
        for (PresentationListener l : listeners) {
            l.onPopping(this, next);
        }
        if (next != null) {
            transition(this, next);
        }
        stack.remove(this);
        onDetach();
        for (PresentationListener l : listeners) {
            l.onPopped(this, next);
        }
        if (next != null) {
            for (PresentationListener l : next.listeners) {
                l.onPoppedTo(next, this);
            }
        }
    }

    private static void transition(VideoPresentation from, VideoPresentation to) {
        YVideoPlayer player = to.getPlayer();
        boolean windowChange = from != null && from.getWindowState() != to.getWindowState();
        if (windowChange) {
            player.notifyWindowStateChanging(to.getWindowState());
        }
        for (PresentationListener l : to.listeners) {
            l.onTransitioningTo(to, from);
        }
        if (from != null) {
            for (PresentationListener l : from.listeners) {
                l.onTransitioningFrom(from, to);
            }
        }
        to.onAttach();
        to.mainContentSink.attachSurface(player.getSurfaceView());
        player.showStateOverlay(to);
        for (PresentationListener l : to.listeners) {
            l.onTransitionedTo(to, from);
        }
        if (from != null) {
            for (PresentationListener l : from.listeners) {
                l.onTransitionedFrom(from, to);
            }
        }
        if (windowChange) {
            player.notifyWindowStateChanged(to.getWindowState());
        }
    }

    private void toggleFullscreen() {
        if (toolbox == null) {
            return;
        }
        if (getWindowState() == YVideoPlayer.WindowState.FULLSCREEN) {
            pop();
        } else {
            new FullscreenPresentation(toolbox.getActivity(), experienceName).push(toolbox);
        }
    }
}
