/*
 * Counts outstanding permits and, once tripped, refuses new acquisitions; the subclass's isHealthy
 * decides whether the breaker reports open once the count falls to zero or below.
 */
package app.support;

import java.util.concurrent.atomic.AtomicLong;

public abstract class CircuitBreaker {
    /**
     * Starts at 1 as a base permit; each successful tryAcquire adds one, each release removes one,
     * and the first trip releases the base.
     */
    protected final AtomicLong permits = new AtomicLong(1);
    protected volatile boolean available = true;
    protected volatile boolean healthy = false;
    private volatile long trippedAt = 0L;

    public synchronized boolean tryAcquire() {
        if (isAvailable()) {
            // Succeeds only if the value before the increment was positive; otherwise the
            // increment is undone and the count is unchanged.
            if (permits.getAndIncrement() > 0) {
                return true;
            } else {
                permits.getAndDecrement();
            }
        }
        return false;
    }

    public boolean isAvailable() {
        return available;
    }

    public void trip(long restoreMilSeconds) {
        if (this.available) {
            this.available = false;
            this.trippedAt = System.currentTimeMillis();
            this.release();
        } else if (this.getPermits() > 0) {
            if (System.currentTimeMillis() - this.trippedAt >= restoreMilSeconds) {
                // force the count well below zero so the release below re-evaluates health
                this.permits.set(-1000 - this.getPermits());
                this.release();
            }
        }
    }

    public void release() {
        long rest = permits.decrementAndGet();
        // healthy is recomputed only when the count reaches zero or below.
        if (rest > 0) {
            return;
        }
        synchronized (this) {
            healthy = isHealthy(rest);
        }
    }

    public long getPermits() {
        return this.permits.get();
    }

    public abstract boolean isHealthy(long rest);

    public boolean isOpen() {
        return this.permits.get() <= 0 && healthy;
    }


}
