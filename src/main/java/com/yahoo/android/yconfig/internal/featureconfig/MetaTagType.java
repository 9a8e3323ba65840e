package com.yahoo.android.yconfig.internal.featureconfig;

/** The kinds of meta tags. */
public enum MetaTagType {
    MetaTagTypeTypeOSVersion
}
