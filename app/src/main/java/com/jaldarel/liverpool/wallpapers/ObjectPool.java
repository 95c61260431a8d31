package com.jaldarel.liverpool.wallpapers;

/**
 * Base of a pool of reusable objects: acquire() hands out a kept object or a new one, and
 * release() resets an object and keeps it for reuse.
 */
public abstract class ObjectPool {
    /**
     * At most ten objects are kept. Further releases are dropped.
     */
    private static final int MAX_KEPT = 10;
    private Object[] kept;
    private int keptCount;

    protected abstract Object create();

    protected abstract void reset(Object obj);

    protected abstract Object[] newArray(int size);

    public Object acquire() {
        if (this.keptCount == 0) {
            // Kept objects were reset when released, so acquire does not reset them again.
            return create();
        }
        this.keptCount--;
        Object obj = this.kept[this.keptCount];
        // Cleared so the pool holds no reference to an object it has handed out.
        this.kept[this.keptCount] = null;
        return obj;
    }

    public void release(Object obj) {
        // Reset runs even when the object is then dropped. An object must be released only once,
        // since a second release keeps it twice.
        reset(obj);
        if (this.kept == null) {
            this.kept = newArray(MAX_KEPT);
        }
        // A full pool drops the object.
        if (this.keptCount < this.kept.length) {
            this.kept[this.keptCount] = obj;
            this.keptCount++;
        }
    }
}
