// Stand-in for Sceneform's (a renderer) com.google.ar.sceneform.HitTestResult: the node under a touch, if any.
package com.google.ar.sceneform;

public class HitTestResult {
    private Node node;

    public Node getNode() {
        return node;
    }

    public void setNode(Node node) {
        this.node = node;
    }
}
