package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.annotations;

/** The kind of annotations (e.g. chapters) to ask the video server for with a media item. */
public class VideoAnnotationDetails {
    private final String videoAnnotationType;

    public VideoAnnotationDetails(String videoAnnotationType) {
        this.videoAnnotationType = videoAnnotationType;
    }

    public String getVideoAnnotationType() {
        return videoAnnotationType;
    }
}
