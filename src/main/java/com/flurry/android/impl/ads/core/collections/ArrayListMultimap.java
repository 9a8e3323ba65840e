/*
 * Maps each non-null key to a list of values kept in a backing map, creating the list on first put
 * and dropping it when remove empties it. Lookups and inserts go through getOrCreateValues, which
 * either only reads the list or also creates and stores one. Whole-multimap results such as
 * entries, values and size are built by walking every key's list in the backing map's iteration
 * order.
 */
package com.flurry.android.impl.ads.core.collections;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ArrayListMultimap<K, V> {
    /**
     * Backing map from each key to its value list; the delegate constructors store the given map
     * itself.
     */
    public final Map<K, List<V>> map;
    /**
     * When above zero, this is the initial capacity of each newly created list.
     */
    public int expectedValuesPerKey;

    public ArrayListMultimap() {
        // A LinkedHashMap keeps keys in insertion order for entries, values and keySet.
        this.map = new LinkedHashMap();
    }

    public ArrayListMultimap(int expectedKeys, int expectedValuesPerKey) {
        this.map = new HashMap(expectedKeys);
        this.expectedValuesPerKey = expectedValuesPerKey;
    }

    public ArrayListMultimap(Map<K, List<V>> delegate) {
        this.map = delegate;
    }

    public ArrayListMultimap(Map<K, List<V>> delegate, int expectedValuesPerKey) {
        this.map = delegate;
        this.expectedValuesPerKey = expectedValuesPerKey;
    }

    public void clear() {
        this.map.clear();
    }

    public boolean containsEntry(K key, V value) {
        // Null keys are never stored, so reads reject them up front and put ignores them.
        if (key == null) {
            return false;
        }
        List values = getOrCreateValues(key, false);
        if (values != null) {
            return values.contains(value);
        }
        return false;
    }

    public boolean containsKey(K key) {
        if (key == null) {
            return false;
        }
        return this.map.containsKey(key);
    }

    public Collection<Map.Entry<K, V>> entries() {
        List<Map.Entry<K, V>> result = new ArrayList();
        for (Map.Entry<K, List<V>> entry : this.map.entrySet()) {
            List<V> values = (List) entry.getValue();
            // A key with three values contributes three entries, one per value, in list order.
            for (Object value : values) {
                result.add(new AbstractMap.SimpleImmutableEntry(entry.getKey(), value));
            }
        }
        return result;
    }

    public List<V> get(K key) {
        if (key == null) {
            return Collections.emptyList();
        }
        // Returns the stored list itself, so adding to it changes the multimap, while an absent
        // key gets an immutable empty list.
        List values = getOrCreateValues(key, false);
        if (values == null) {
            return Collections.emptyList();
        }
        return values;
    }

    public boolean isEmpty() {
        // Counts keys, not values, and relies on remove dropping keys whose list became empty.
        return this.map.keySet().size() == 0;
    }

    public Set<K> keySet() {
        return this.map.keySet();
    }

    public void put(K key, V value) {
        if (key != null) {
            getOrCreateValues(key, true).add(value);
        }
    }

    public void putAll(ArrayListMultimap<K, V> multimap) {
        if (multimap != null) {
            for (Map.Entry<K, List<V>> entry : multimap.map.entrySet()) {
                // Appends the other multimap's values to this one's, so a key present in both ends
                // up with both lists concatenated.
                getOrCreateValues(entry.getKey(), true).addAll((Collection) entry.getValue());
            }
        }
    }

    public boolean remove(K key, V value) {
        if (key == null) {
            return false;
        }
        List<V> values = getOrCreateValues(key, false);
        if (values != null) {
            boolean removed = values.remove(value);
            // Dropping the emptied list keeps containsKey, keySet and isEmpty from reporting a key
            // that has no values.
            if (values.size() == 0) {
                this.map.remove(key);
            }
            return removed;
        }
        return false;
    }

    public boolean removeAll(K key) {
        if (key == null) {
            return false;
        }
        return this.map.remove(key) != null;
    }

    public int size() {
        // Sums the list sizes: a->[x,y] and b->[z] give 3.
        int result = 0;
        for (Map.Entry<K, List<V>> entry : this.map.entrySet()) {
            result += ((List) entry.getValue()).size();
        }
        return result;
    }

    public Collection<V> values() {
        List<V> result = new ArrayList();
        for (Map.Entry<K, List<V>> entry : this.map.entrySet()) {
            result.addAll((List) entry.getValue());
        }
        return result;
    }

    /**
     * With create false this returns null for an absent key; with create true it stores and
     * returns a new empty list.
     */
    public final List<V> getOrCreateValues(K key, boolean create) {
        List<V> result = (List) this.map.get(key);
        if (create && result == null) {
            if (this.expectedValuesPerKey > 0) {
                result = new ArrayList(this.expectedValuesPerKey);
            } else {
                result = new ArrayList();
            }
            this.map.put(key, result);
        }
        return result;
    }
}
