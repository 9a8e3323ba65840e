/*
 * Immutable holder of a value and its time window. The SerializedName annotations fix the JSON
 * names Gson uses, so renaming a field does not change the stored form. debugInfo prints, for
 * example, "value 5 from 1000 to 2000".
 */
package com.yahoo.android.yconfig.internal;

import com.google.gson.annotations.SerializedName;

/** A value of a property for a time window [startDate, endDate) in epoch millis. */
public class PropertyValue {
    @SerializedName("value")
    private final Object value;
    @SerializedName("startDate")
    private final long startDate;
    @SerializedName("endDate")
    private final long endDate;

    public PropertyValue(Object value, long startDate, long endDate) {
        this.value = value;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public Object getValue() {
        return value;
    }

    public long getStartDate() {
        return startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public String debugInfo() {
        return "value " + value + " from " + startDate + " to " + endDate;
    }
}
