// Stand-in for ARCore's (a device) com.google.ar.core.Config: the settings a session runs with.
package com.google.ar.core;

public class Config {
    public enum UpdateMode { BLOCKING, LATEST_CAMERA_IMAGE }

    public enum AugmentedFaceMode { DISABLED, MESH3D }

    /**
     * ARCore's LightEstimationMode also has ENVIRONMENTAL_HDR; this stub offers only these two
     * modes.
     */
    public enum LightEstimationMode { DISABLED, AMBIENT_INTENSITY }

    private UpdateMode updateMode = UpdateMode.BLOCKING;
    private AugmentedFaceMode augmentedFaceMode = AugmentedFaceMode.DISABLED;
    private LightEstimationMode lightEstimationMode = LightEstimationMode.AMBIENT_INTENSITY;

    public Config(Session session) {
    }

    public UpdateMode getUpdateMode() {
        return updateMode;
    }

    public Config setUpdateMode(UpdateMode updateMode) {
        this.updateMode = updateMode;
        return this;
    }

    public AugmentedFaceMode getAugmentedFaceMode() {
        return augmentedFaceMode;
    }

    public Config setAugmentedFaceMode(AugmentedFaceMode augmentedFaceMode) {
        this.augmentedFaceMode = augmentedFaceMode;
        return this;
    }

    public LightEstimationMode getLightEstimationMode() {
        return lightEstimationMode;
    }

    public Config setLightEstimationMode(LightEstimationMode lightEstimationMode) {
        this.lightEstimationMode = lightEstimationMode;
        return this;
    }
}
