// Stand-in for Sceneform's (a renderer) com.google.ar.sceneform.rendering.PlaneRenderer: whether planes are drawn.
package com.google.ar.sceneform.rendering;

public class PlaneRenderer {
    private boolean visible = true;

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
