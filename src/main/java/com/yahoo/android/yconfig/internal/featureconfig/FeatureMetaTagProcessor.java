package com.yahoo.android.yconfig.internal.featureconfig;

/** Collaborator handed to the parser for meta-tagged values; the payloads here carry plain values. */
public final class FeatureMetaTagProcessor {
}
