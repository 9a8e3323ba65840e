package com.yahoo.android.yconfig.internal.featureconfig.metatags;

import com.yahoo.android.yconfig.internal.featureconfig.MetaTagType;

/** A meta tag of a config value: picks the value that applies to this device. */
public interface MetaTag {
    MetaTagType getMetaTagType();

    Object resolve(Object obj);
}
