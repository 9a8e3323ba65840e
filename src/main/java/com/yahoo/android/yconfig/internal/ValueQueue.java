/*
 * Holds the value of one property from three sources. An experiment value overrides everything, a
 * queue holds time-bounded values ordered by start and then end time, and a feature value is the
 * fallback. getCurrentValue walks the queue and discards entries whose window has passed, so
 * reading changes the queue. Gson names the fields by their SerializedName annotations.
 */
package com.yahoo.android.yconfig.internal;

import com.google.gson.annotations.SerializedName;

import java.util.Comparator;
import java.util.concurrent.PriorityBlockingQueue;

/**
 *
 * Wrapper for a priority list of values.
 *
 */
public class ValueQueue {

    @SerializedName("mQueue")
    private PriorityBlockingQueue<PropertyValue> queue;

    @SerializedName("mExpValue")
    protected Object mExpValue;

    @SerializedName("mFeatureValue")
    protected Object mFeatureValue;

    /**
     * The initial capacity used when the queue is created lazily; the queue grows past it.
     */
    protected static int INITIAL_QUEUE_SIZE = 3;

    /**
     * Orders by start date and breaks ties by end date. For example, [10,20) comes before [10,30),
     * and both come before [15,18).
     */
    public static final Comparator comparator = new Comparator() {
        @Override
        public int compare(Object o1, Object o2) {
            PropertyValue v1 = (PropertyValue) o1;
            PropertyValue v2 = (PropertyValue) o2;
            if (v1.getStartDate() < v2.getStartDate() ||
                (v1.getStartDate() == v2.getStartDate() &&
                    (v1.getEndDate() < v2.getEndDate()))) {
                return -1;
            } else if (v1.getStartDate() == v2.getStartDate() &&
                    v1.getEndDate() == v2.getEndDate()) {
                return 0;
            } else {
                return 1;
            }
        }
    };

    /**
     * Get the current known value.
     *
     * @return current value
     */
    public Object getCurrentValue() {
        return getCurrentValue(System.currentTimeMillis());
    }

    /**
     * Get the current known value for a specific time (testing)
     *
     * @param time the time to assert for
     * @return value if any is defined
     */
    public Object getCurrentValue(long time) {
        if (mExpValue != null) {
            return mExpValue;
        }
        if (queue != null) {
            while (!queue.isEmpty()) {
                PropertyValue head = queue.peek();

                // Windows are half-open: with [10,20), time 10 matches and time 20 does not. At
                // time 25 with [10,20) and [15,30) queued, the first is polled as expired and the
                // second's value is returned. Because entries are ordered by start, a head that
                // starts after time means no later entry can match yet.
                if (time >= head.getStartDate() && time < head.getEndDate()) {
                    // Range is good
                    return head.getValue();
                } else if (time >= head.getStartDate()) {
                    // Value is too old, remove
                    queue.poll();
                } else {
                    // Value is newer than time, ignore
                    break;
                }
            }
        }
        if (mFeatureValue != null) {
            return mFeatureValue;
        }
        return null;
    }

    /**
     * Method returns debug info for the property.
     * @return debug info.
     */
    public String debugInfo() {
        StringBuilder builder = new StringBuilder();
        if (mExpValue != null) {
            builder.append("exp value" + mExpValue + "\n");
        }
        if (mFeatureValue != null) {
            builder.append("feature value" + mFeatureValue + "\n");
        }
        if (queue != null) {
            // The copy keeps the queue's ordering and is drained instead of the original, so
            // entries print in priority order without being removed.
            PriorityBlockingQueue<PropertyValue> copy = new PriorityBlockingQueue<PropertyValue>(queue);
            int count = 0;
            while (!copy.isEmpty()) {
                PropertyValue head = copy.poll();
                builder.append("entry " + count + "\n");
                builder.append(head.debugInfo() + "\n");
                count++;
            }
        }
        return builder.toString();
    }

    public Object getExpValue() {
        return mExpValue;
    }

    public void setExpValue(Object value) {
        mExpValue = value;
    }

    public Object getFeatureValue() {
        return mFeatureValue;
    }

    public void setFeatureValue(Object value) {
        mFeatureValue = value;
    }

    public PriorityBlockingQueue<PropertyValue> getInternalQueue() {
        return queue;
    }

    public void insertValue(PropertyValue value) {

        // Once an experiment value is set, inserts are dropped because getCurrentValue would never
        // reach them. Null values are ignored too.
        if (mExpValue != null) {
            return;
        }

        if (value != null) {

            if (queue == null) {
                queue = new PriorityBlockingQueue<PropertyValue>(INITIAL_QUEUE_SIZE, comparator);
            }

            queue.offer(value);
        }
    }
}
