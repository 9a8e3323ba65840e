// Stand-in for firebase-encoders-proto's AtProtobuf: builds a Protobuf annotation instance carrying a field tag.
package com.google.firebase.encoders.proto;

import java.lang.annotation.Annotation;

/**
 * Builds a Protobuf annotation that holds only a tag; the library's builder also sets an int
 * encoding.
 */
public final class AtProtobuf {
    private int tag;

    public static AtProtobuf builder() {
        return new AtProtobuf();
    }

    public AtProtobuf tag(int tag) {
        this.tag = tag;
        return this;
    }

    public Protobuf build() {
        final int t = tag;
        return new Protobuf() {
            @Override public int tag() { return t; }
            @Override public Class<? extends Annotation> annotationType() { return Protobuf.class; }
            @Override public boolean equals(Object o) { return o instanceof Protobuf && ((Protobuf) o).tag() == t; }
            @Override public int hashCode() { return (127 * "tag".hashCode()) ^ t; }
            @Override public String toString() { return "@com.google.firebase.encoders.proto.Protobuf(tag=" + t + ")"; }
        };
    }
}
