/*
 * Keeps in-memory LRU caches of entities keyed by id, with one cache per entity class held in a
 * static map. Size is counted in bytes of each value's toString text, and the budget is a
 * sixteenth of the app's memory class. A separate keys list records ids in insertion order so that
 * getAll can list the cached entries; entryRemoved drops ids from it when the LRU evicts or
 * removes them.
 */
package ir.talneto.booksharing.business.storage.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.support.v4.util.LruCache;

import ir.talneto.booksharing.business.model.BaseEntity;

import java.util.ArrayList;
import java.util.HashMap;

public class CacheHelper<T extends BaseEntity> extends LruCache<Long, T> {

    private ArrayList<Long> keys;
    private static HashMap<Class, CacheHelper> instances;

    private CacheHelper(int maxSize) {
        super(maxSize);
        keys = new ArrayList<>();
    }

    /**
     * The first call for a class builds its cache; later calls return that same instance and
     * ignore the context.
     */
    public static <T extends BaseEntity> CacheHelper<T> getInstance(Context context, Class<T> tClass) {
        if (instances != null) {
            if (instances.get(tClass) != null) {
                return instances.get(tClass);
            }
        } else {
            instances = new HashMap<>();
        }
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final int memClass = activityManager.getMemoryClass();
        // Bytes, to match sizeOf: with a memory class of 64 MB this is 1024*1024*64/16 =
        // 4,194,304.
        final int cacheSize = 1024 * 1024 * memClass / 16;
        instances.put(tClass, new CacheHelper<T>(cacheSize));
        return instances.get(tClass);
    }

    @Override
    protected int sizeOf(Long key, T value) {
        // The entry's weight is the length in bytes of its toString text in the default charset,
        // so it is measured in the same units as the budget.
        return value.toString().getBytes().length;
    }

    @Override
    protected void entryRemoved(boolean evicted, Long key, T oldValue, T newValue) {
        // An evicted or removed entry leaves keys too; a replaced one keeps its place.
        if (newValue == null)
            keys.remove(key);
    }

    public void addToCache(T object) {
        this.put(object.getId(), object);
        // Skip an id that is already listed so that getAll returns each entry once.
        if (!keys.contains(object.getId()))
            keys.add(object.getId());
    }

    public void addToCache(ArrayList<T> objects) {
        for (T object : objects) {
            this.addToCache(object);
        }
    }

    public T getFromCache(Long key) {
        return this.get(key);
    }

    public ArrayList<T> getAll() {
        ArrayList<T> list = new ArrayList<>();
        for (Long key : keys) {
            list.add(this.get(key));
        }
        // An empty cache yields null rather than an empty list, so callers must check for null.
        if (list.size() <= 0) {
            list = null;
        }
        return list;
    }
}
