/*
 * Pools bitmaps for reuse, keyed by byte size and config, storing them in a GroupedLinkedMap while
 * sortedSizes counts how many bitmaps of each byte size each config holds. put files a bitmap
 * under its key and raises the count for its size. get picks the smallest acceptable pooled size,
 * takes a bitmap from that group, lowers the count and reconfigures the bitmap to the requested
 * dimensions. Keys are recycled through KeyPool, and get and removeLast both call decrementCount
 * so the counts stay in step with groupedMap.
 */
package com.hpplay.glide.load.engine.bitmappool;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;

import com.hpplay.glide.util.Util;

import java.util.HashMap;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

/**
 * Pools bitmaps by byte size and config; a request may be served by a larger
 * pooled bitmap of a compatible config.
 */
public class SizeConfigStrategy implements BitmapPool {
    /**
     * Caps how much larger a reused bitmap may be: a 1000-byte request accepts pooled sizes up to
     * 8000 bytes.
     */
    private static final int MAX_SIZE_MULTIPLE = 8;
    /**
     * An ARGB_8888 request may also reuse bitmaps whose config is null; array order sets which
     * config is tried first.
     */
    private static final Config[] ARGB_8888_CONFIGS = {Config.ARGB_8888, null};
    private static final Config[] RGB_565_CONFIGS = {Config.RGB_565};
    private static final Config[] ARGB_4444_CONFIGS = {Config.ARGB_4444};
    private static final Config[] ALPHA_8_CONFIGS = {Config.ALPHA_8};


    private final KeyPool keyPool = new KeyPool();
    private final GroupedLinkedMap<Key, Bitmap> groupedMap = new GroupedLinkedMap();
    /**
     * For each config, maps byte size to the number of pooled bitmaps of that size; TreeMap
     * ordering is what lets findKey use ceilingKey.
     */
    private final Map<Bitmap.Config, NavigableMap<Integer, Integer>> sortedSizes = new HashMap();

    @Override
    public void put(Bitmap bitmap) {
        int size = Util.getBitmapByteSize(bitmap);
        // groupedMap either keeps this key or, if an equal key is already stored, releases it back
        // to keyPool.
        Key key = keyPool.get(size, bitmap.getConfig());

        groupedMap.put(key, bitmap);

        NavigableMap<Integer, Integer> sizes = getSizeMap(bitmap.getConfig());
        Integer current = sizes.get(key.size);
        // For example, putting a second 4000-byte ARGB_8888 bitmap turns {4000=1} into {4000=2}.
        sizes.put(key.size, current != null ? current + 1 : 1);
    }

    @Override
    public Bitmap get(int width, int height, Bitmap.Config config) {
        int size = Util.getBitmapByteSize(width, height, config);
        Key key = keyPool.get(size, config);
        // findKey may swap the key for one with a larger size or another candidate config,
        // returning the original key to keyPool.
        key = findKey(key, size, config);

        Bitmap result = groupedMap.get(key);
        if (result != null) {
            // The count is lowered using the pooled bitmap's own size and config, which are what
            // put recorded, not the requested values.
            int reconfiguredSize = Util.getBitmapByteSize(result);
            decrementCount(reconfiguredSize, result.getConfig());

            // Reshapes the reused bitmap to the requested width and height in its own config,
            // falling back to ARGB_8888 when it has none.
            result.reconfigure(width, height, result.getConfig() != null ? result.getConfig() : Config.ARGB_8888);
        }


        return result;
    }

    // Picks the smallest pooled size of a candidate config that is at most MAX_SIZE_MULTIPLE times the request.
    private Key findKey(Key key, int size, Config config) {
        Config[] configs = getCandidateConfigs(config);
        for (Config current : configs) {
            // ceilingKey gives the smallest pooled size not below the request; a request of 1000
            // with pooled sizes {800, 3000, 9000} yields 3000, which passes the 8000 cap.
            Integer possibleSize = getSizeMap(current).ceilingKey(size);
            if (possibleSize != null && possibleSize <= size * MAX_SIZE_MULTIPLE) {
                // A new key is needed only when the size or config differs; otherwise the request
                // key already names the chosen group.
                if (possibleSize != size || (current == null ? config != null : !current.equals(config))) {
                    keyPool.offer(key);
                    key = keyPool.get(possibleSize, current);
                }
                // The first candidate config with an acceptable size wins, even if a later config
                // has a closer size.
                break;
            }
        }
        return key;
    }

    @Override
    public Bitmap removeLast() {
        // groupedMap evicts from its tail group; the count for the evicted bitmap's size and
        // config is then lowered to match.
        Bitmap removed = groupedMap.removeLast();
        if (removed != null) {
            decrementCount(Util.getBitmapByteSize(removed), removed.getConfig());
        }
        return removed;
    }

    private void decrementCount(Integer size, Bitmap.Config config) {
        NavigableMap<Integer, Integer> countMap = getSizeMap(config);
        Integer current = countMap.get(size);
        // A size whose count would reach zero is removed, so ceilingKey only returns sizes that
        // still have pooled bitmaps.
        if (current == 1) {
            countMap.remove(size);
        } else {
            countMap.put(size, current - 1);
        }
    }

    private NavigableMap<Integer, Integer> getSizeMap(Bitmap.Config config) {
        // Creates the map for a config on first use; a null config is a valid HashMap key here.
        NavigableMap<Integer, Integer> sizes = sortedSizes.get(config);
        if (sizes == null) {
            sizes = new TreeMap();
            sortedSizes.put(config, sizes);
        }
        return sizes;
    }

    @Override
    public String getKeyForBitmap(Bitmap bitmap) {
        return makeKey(Util.getBitmapByteSize(bitmap), bitmap.getConfig());
    }

    @Override
    public String getKeyForDimensions(int width, int height, Bitmap.Config config) {
        return makeKey(Util.getBitmapByteSize(width, height, config), config);
    }

    @Override
    public int getSize(Bitmap bitmap) {
        return Util.getBitmapByteSize(bitmap);
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("SizeConfigStrategy{")
                .append("groupedMap=")
                .append(groupedMap)
                .append(", sortedSizes=(");

        for (Map.Entry<Bitmap.Config, NavigableMap<Integer, Integer>> entry : sortedSizes.entrySet()) {
            stringBuilder.append(entry.getKey()).append('[').append(entry.getValue()).append("], ");
        }
        if (!sortedSizes.isEmpty()) {
            // Cuts the trailing ", " after the last config.
            stringBuilder.replace(stringBuilder.length() - 2, stringBuilder.length(), "");
        }
        return stringBuilder.append(")}").toString();

    }

    /**
     * create hands BaseKeyPool a fresh Key bound to this pool, and get fills a pooled key with the
     * size and config.
     */
    static class KeyPool extends BaseKeyPool {
        public KeyPool() {
        }

        @Override
        protected Poolable create() {
            return newKey();
        }

        public Key get(int size, Bitmap.Config config) {
            // A recycled Key may still hold old values, so set overwrites both fields before the
            // key is used.
            Key result = (Key) get();
            result.set(size, config);
            return result;
        }

        protected Key newKey() {
            return new Key(this);
        }
    }

    static final class Key implements Poolable {
        private final KeyPool pool;
        private int size;
        private Bitmap.Config config;

        public Key(KeyPool pool) {
            this.pool = pool;
        }

        Key(KeyPool pool, int size, Bitmap.Config config) {
            this(pool);
            set(size, config);
        }

        public void set(int size, Bitmap.Config config) {
            this.size = size;
            this.config = config;
        }

        @Override
        public void release() {
            // Returns this key to the pool it came from, so a later get can reuse it.
            pool.offer(this);
        }

        @Override
        public String toString() {
            return makeKey(size, config);
        }

        @Override
        public boolean equals(Object o) {
            boolean equal = false;
            if (o instanceof Key) {
                Key other = (Key) o;
                // Sizes must match and configs must be equal, with two null configs counting as
                // equal; together with hashCode this lets a freshly filled key find its group in
                // groupedMap.
                equal = size == other.size && (config == null ? other.config == null : config.equals(other.config));
            }
            return equal;
        }

        @Override
        public int hashCode() {
            int result = size;
            result = 31 * result + (config != null ? config.hashCode() : 0);
            return result;
        }
    }

    private static String makeKey(int size, Bitmap.Config config) {
        // For example, size 4000 with ARGB_8888 gives "[4000](ARGB_8888)".
        return "[" + size + "](" + config + ")";
    }

    private static Config[] getCandidateConfigs(Bitmap.Config config) {
        // Lists the configs whose pooled bitmaps may serve a request, in order of preference; any
        // config not listed matches only itself.
        switch (config) {
            case ALPHA_8:
                return ALPHA_8_CONFIGS;
            case RGB_565:
                return RGB_565_CONFIGS;
            case ARGB_4444:
                return ARGB_4444_CONFIGS;
            case ARGB_8888:
                return ARGB_8888_CONFIGS;
            default:
                return new Config[]{config};
        }
    }
}
