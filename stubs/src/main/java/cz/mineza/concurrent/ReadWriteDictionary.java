// Stand-in for the cz.mineza core library (not part of this project): only what the project calls.
package cz.mineza.concurrent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * A map behind a read/write lock: many readers at once, one writer alone.
 */
public class ReadWriteDictionary<K, V> implements Serializable {

    private static final long serialVersionUID = 1L;

    private final ReadWriteLock lock = new ReentrantReadWriteLock();

    private Map<K, V> map = new HashMap<K, V>();

    public V get(K key) {
        lock.readLock().lock();
        try {
            return map.get(key);
        } finally {
            lock.readLock().unlock();
        }
    }

    public Set<K> allKeys() {
        lock.readLock().lock();
        try {
            return new HashSet<K>(map.keySet());
        } finally {
            lock.readLock().unlock();
        }
    }

    public void clear() {
        clearAndPutAll(new HashMap<K, V>());
    }

    /**
     * Replaces the whole content in one step, so a reader sees either the old or the new entries.
     */
    public void clearAndPutAll(Map<K, V> values) {
        Map<K, V> copy = new HashMap<K, V>(values);
        lock.writeLock().lock();
        try {
            map = copy;
        } finally {
            lock.writeLock().unlock();
        }
    }
}
