// Stand-in for Sceneform's (a renderer) com.google.ar.sceneform.Node: one object of the scene.
package com.google.ar.sceneform;

public class Node {
}
