/*
 * Keeps pooled values grouped under equal keys in a circular doubly linked list of entries
 * anchored by a sentinel head, with a HashMap for direct lookup of each entry. put adds a value to
 * its group and inserts new groups at the tail; get pops from a group and moves it to the head;
 * removeLast evicts from the group nearest the tail. Callers hand over their keys: a key equal to
 * one already stored is released back to its pool.
 */
package com.hpplay.glide.load.engine.bitmappool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups values by key in a circular list; groups near the head were used most recently.
 */
class GroupedLinkedMap<K extends Poolable, V> {
    /**
     * Sentinel whose prev is the tail and whose next is the most recently read group; its key is
     * null and it is never stored in keyToEntry.
     */
    private final LinkedEntry<K, V> head = new LinkedEntry<K, V>();
    private final Map<K, LinkedEntry<K, V>> keyToEntry = new HashMap<K, LinkedEntry<K, V>>();

    GroupedLinkedMap() {
    }

    public void put(K key, V value) {
        LinkedEntry<K, V> linkedEntry = this.keyToEntry.get(key);
        if (linkedEntry == null) {
            linkedEntry = new LinkedEntry<K, V>(key);
            // New groups start at the tail, so groups filled by put but never read are the first
            // that removeLast evicts.
            this.moveToTail(linkedEntry);
            this.keyToEntry.put(key, linkedEntry);
        } else {
            // The map already holds an equal key, so the caller's duplicate is released and only
            // the stored key is kept.
            key.release();
        }

        linkedEntry.add(value);
    }

    public V get(K key) {
        LinkedEntry<K, V> linkedEntry = this.keyToEntry.get(key);
        if (linkedEntry == null) {
            linkedEntry = new LinkedEntry<K, V>(key);
            this.keyToEntry.put(key, linkedEntry);
        } else {
            key.release();
        }

        // The group moves to the head even when it holds no value, so a lookup of an unseen key
        // leaves an empty group there and returns null.
        this.moveToHead(linkedEntry);
        return linkedEntry.pop();
    }

    public V removeLast() {
        // Walks from the tail toward the head, dropping each empty group it meets, so the first
        // group that still holds a value supplies the result.
        for (LinkedEntry<K, V> last = head.prev; !last.equals(head); last = last.prev) {
            V removed = last.pop();
            if (removed != null) {
                return removed;
            }

            unlink(last);
            keyToEntry.remove(last.key);

            ((Poolable) last.key).release();
        }

        return null;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("GroupedLinkedMap( ");
        boolean hadAtLeastOneItem = false;
        for (LinkedEntry<K, V> current = head.next; !current.equals(head); current = current.next) {
            hadAtLeastOneItem = true;
            builder.append('{').append(current.key).append(':').append(current.size()).append("}, ");
        }
        if (hadAtLeastOneItem) {
            // Cuts the trailing ", " after the last group.
            builder.delete(builder.length() - 2, builder.length());
        }
        return builder.append(" )").toString();
    }

    private void moveToHead(LinkedEntry<K, V> entry) {
        unlink(entry);
        entry.prev = head;
        entry.next = head.next;
        link(entry);
    }

    private void moveToTail(LinkedEntry<K, V> entry) {
        unlink(entry);

        entry.prev = head.prev;
        entry.next = head;
        link(entry);
    }

    private static <K, V> void link(LinkedEntry<K, V> entry) {
        entry.next.prev = entry;
        entry.prev.next = entry;
    }

    private static <K, V> void unlink(LinkedEntry<K, V> entry) {
        entry.prev.next = entry.next;
        entry.next.prev = entry.prev;
    }


    private static class LinkedEntry<K, V> {
        private final K key;
        private List<V> values;
        /**
         * A fresh entry links to itself, so the unlink in moveToHead or moveToTail leaves the list
         * unchanged.
         */
        LinkedEntry<K, V> prev = this;
        LinkedEntry<K, V> next = this;


        public LinkedEntry() {
            this((K) null);
        }

        public LinkedEntry(K key) {
            this.key = key;
        }

        /**
         * Takes from the end of the list, so a group returns its most recently added value first.
         */
        public V pop() {
            final int valueSize = size();
            return valueSize > 0 ? values.remove(valueSize - 1) : null;

        }

        public int size() {
            return values != null ? values.size() : 0;
        }

        public void add(V value) {
            if (values == null) {
                values = new ArrayList<V>();
            }
            values.add(value);
        }
    }
}
