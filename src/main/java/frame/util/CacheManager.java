/*
 * Caches objects by key in a static in-memory map shared by all instances, with a file copy under
 * the app's files directory. Writes go through a single background thread in the order they were
 * submitted. Reads check memory first, then load the file on the caller's thread and keep the
 * result in memory. T only affects the unchecked cast in get, so reading a key with the wrong T
 * fails later, at the caller's use.
 */
package frame.util;

import frame.base.FrameApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 按键缓存对象: 存于内存, 并在后台写入应用文件目录(对象须可序列化)
 */
public class CacheManager<T> {
    /**
     * The map is synchronized because writes happen on the writer thread while reads happen on
     * callers' threads.
     */
    static final Map<String, Object> cache = Collections.synchronizedMap(new HashMap<String, Object>());
    static final Store store = new Store();
    /**
     * With a single thread, two puts for the same key are written in call order, so the last one
     * wins on disk.
     */
    private static final ExecutorService writer = Executors.newSingleThreadExecutor();

    public static void put(String key, Object value) {
        cache.put(key, value);
        // put returns before the file write happens.
        writer.execute(new CacheTask(key, value));
    }

    /**
     * save and write behave exactly like put.
     */
    public static void save(String key, Object value) {
        put(key, value);
    }

    public static void write(String key, Object value) {
        put(key, value);
    }

    // 等之前排队的写入完成后再清除(CacheTask会把对象放回内存), 删除后读不到旧对象
    public static void remove(final String key) {
        // The get() blocks the caller until every write queued earlier has finished.
        try {
            writer.submit(new Runnable() {
                @Override
                public void run() {
                    cache.remove(key);
                    store.remove(key);
                }
            }).get();
        } catch (Exception e) {
            // If the wait fails or is interrupted, the entry may still be present.
            Logger.error("CacheManager", "remove " + key + ": " + e);
        }
    }

    /**
     * 读取缓存, 内存中没有时从文件读取; 都没有时为null
     */
    @SuppressWarnings("unchecked")
    public T get(String key) {
        Object value = cache.get(key);
        // A null key skips the file store and only checks memory.
        if (value == null && key != null) {
            value = store.load(key);
            if (value != null) {
                // The loaded object is kept in memory, so the file is read once per key until
                // remove is called.
                cache.put(key, value);
            }
        }
        // Unchecked cast: a stored object of another type throws only where the caller uses it as
        // T.
        return (T) value;
    }

    public T load(String key) {
        return get(key);
    }

    public T read(String key) {
        return get(key);
    }

    /**
     * 缓存对象的文件存储, 每个键一个文件
     */
    static class Store {

        private File fileOf(String key) {
            // The directory is checked and created on every access.
            File dir = new File(FrameApplication.getInstance().getFilesDir(), "objects");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // Hashing the key gives a valid file name whatever characters the key contains.
            return new File(dir, HashUtils.hash(key));
        }

        void save(String key, Object value) {
            File file = fileOf(key);
            // A null value deletes the file instead of writing it.
            if (value == null) {
                file.delete();
                return;
            }
            try {
                ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
                try {
                    out.writeObject(value);
                } finally {
                    out.close();
                }
            } catch (Exception e) {
                Logger.error("CacheManager", "save " + key + ": " + e);
                // A partly written file is deleted, so load never reads a truncated object.
                file.delete();
            }
        }

        Object load(String key) {
            File file = fileOf(key);
            if (!file.exists()) {
                return null;
            }
            try {
                ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
                try {
                    return in.readObject();
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                // An unreadable or incompatible file returns null and is left on disk.
                Logger.error("CacheManager", "load " + key + ": " + e);
                return null;
            }
        }

        void remove(String key) {
            fileOf(key).delete();
        }
    }
}
