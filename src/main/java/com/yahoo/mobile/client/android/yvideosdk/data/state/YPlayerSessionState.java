/*
 * Bundles a player's instrumentation session, playback session and audio track list into one
 * Parcelable so the state can be saved and rebuilt. The private constructor forces creation
 * through the static factories. The copy factory fills missing sessions with fresh defaults, while
 * the Parcel constructor reads back the three parts in the same order writeToParcel writes them.
 */
package com.yahoo.mobile.client.android.yvideosdk.data.state;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratemex.mobile.client.android.player.MediaTrack;
import com.yahoo.mobile.client.android.yvideosdk.instrumentation.YVideoInstrumentationSession;

import java.util.List;

public class YPlayerSessionState implements Parcelable {

    public static final Creator<YPlayerSessionState> CREATOR =
            new Creator<YPlayerSessionState>() {
                @Override
                public YPlayerSessionState createFromParcel(Parcel src) {
                    return new YPlayerSessionState(src);
                }

                @Override
                public YPlayerSessionState[] newArray(int size) {
                    return new YPlayerSessionState[size];
                }
            };
    YVideoInstrumentationSession instrumentationSession;
    YPlaybackSessionState playbackSession;
    List<MediaTrack> audioTrackList;

    /**
     * Creates an instance of the YPlayerSessionState object.
     * 
     * @param src Origin.
     */
    public YPlayerSessionState(Parcel src) {
        // Reads must follow writeToParcel's order exactly: instrumentation, playback, then the
        // list. A different order would assign data to the wrong field.
        instrumentationSession = (YVideoInstrumentationSession) src.readParcelable(YVideoInstrumentationSession.class.getClassLoader());
        playbackSession = (YPlaybackSessionState) src.readParcelable(YPlayerSessionState.class.getClassLoader());
        // Rebuilds the list written by writeList as an ArrayList; a null list written out comes
        // back as null.
        audioTrackList = src.readArrayList(MediaTrack.class.getClassLoader());
    }

    /**
     * Stores the three arguments by reference without copying or null checks, so later changes to
     * the list are seen through this state.
     */
    public static YPlayerSessionState createPlayerSessionState(YVideoInstrumentationSession instrumentationSession, YPlaybackSessionState playbackSession, List<MediaTrack> audioTrackList) {
        YPlayerSessionState newSessionState = YPlayerSessionState.playerSessionStateInstance();
        newSessionState.setInstrumentationSession(instrumentationSession);
        newSessionState.setPlaybackSession(playbackSession);
        newSessionState.setMultiAudioList(audioTrackList);
        return newSessionState;
    }

    /**
     * The copy keeps the source's session objects by reference, creating a new default only for a
     * null session; the audio list is shared as is and stays null when missing. For a null source,
     * both sessions are new defaults and the list is null.
     */
    public static YPlayerSessionState createPlayerSessionState(YPlayerSessionState src) {
        YPlayerSessionState newSessionState = YPlayerSessionState.playerSessionStateInstance();
        if (src != null) {
            newSessionState.setInstrumentationSession((null != src.getInstrumentationSession()) ? src.getInstrumentationSession() : YVideoInstrumentationSession.playerInstSessionStateInstance());
            newSessionState.setPlaybackSession((null != src.getPlaybackSession()) ? src.getPlaybackSession() : YPlaybackSessionState.playerPlaybackStateInstance());
            newSessionState.setMultiAudioList((null != src.getMultiAudioList()) ? src.getMultiAudioList() : null);
        } else {
            newSessionState.setInstrumentationSession(YVideoInstrumentationSession.playerInstSessionStateInstance());
            newSessionState.setPlaybackSession(YPlaybackSessionState.playerPlaybackStateInstance());
        }
        return newSessionState;
    }

    private YPlayerSessionState() {
    }

    public static YPlayerSessionState playerSessionStateInstance() {
        return new YPlayerSessionState();
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public YVideoInstrumentationSession getInstrumentationSession() {
        return instrumentationSession;
    }

    /**
     * List of available audio tracks
     */
    public List<MediaTrack> getMultiAudioList() {
        return audioTrackList;
    }

    public YPlaybackSessionState getPlaybackSession() {
        return playbackSession;
    }

    public void setInstrumentationSession(YVideoInstrumentationSession instrumentationSession) {
        this.instrumentationSession = instrumentationSession;
    }

    public void setMultiAudioList(List<MediaTrack> multiAudioList) {
        this.audioTrackList = multiAudioList;
    }

    public void setPlaybackSession(YPlaybackSessionState playbackSession) {
        this.playbackSession = playbackSession;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The second argument carries the write flags, passed through unchanged to both nested
        // parcelables.
        parcel.writeParcelable(instrumentationSession, i);
        parcel.writeParcelable(playbackSession, i);
        parcel.writeList(audioTrackList);
    }
}
