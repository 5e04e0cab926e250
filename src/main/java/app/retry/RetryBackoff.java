/*
 * Tracks when the next request attempt may happen, based on the HTTP status codes it is given. The
 * constructor creates the shared DeviceClock and ClockUtils singletons if they are missing and
 * keeps the ClockUtils instance in backoffHelper. Each failure raises failureCount and moves
 * nextAttemptMillis forward. A success only resets the count.
 */
package app.retry;

import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import time.DeviceClock;
import util.ClockUtils;

public final class RetryBackoff {
    public static final long retryDelayMillis = TimeUnit.HOURS.toMillis(24);
    public static final long maxBackoffMillis = TimeUnit.MINUTES.toMillis(30);
    public long nextAttemptMillis;
    public int failureCount;
    public final ClockUtils backoffHelper;

    public RetryBackoff() {
        if (DeviceClock.instance == null) {
            Pattern pattern = ClockUtils.pattern;
            DeviceClock.instance = new DeviceClock();
        }
        DeviceClock clock = DeviceClock.instance;
        if (ClockUtils.instance == null) {
            ClockUtils.instance = new ClockUtils(clock);
        }
        backoffHelper = ClockUtils.instance;
    }

    /**
     * Synchronized so that failureCount and nextAttemptMillis are read and written together. A
     * success leaves nextAttemptMillis unchanged.
     */
    public final synchronized void onResponseCode(int code) {
        // 401 and 404 are treated like a success
        boolean isSuccessful = code >= 200 && code < 300 || code == 401 || code == 404;

        if (isSuccessful) {
            failureCount = 0;
        } else {
            failureCount++;

            long delay;
            boolean isServerError = code == 429 || code >= 500 && code < 600;
            if (isServerError) {
                // Exponential backoff with up to one second of random jitter, capped
                double base = Math.pow(2, failureCount);
                long offset = (long) (Math.random() * 1000.0);
                // The base is 2^failureCount milliseconds, so the third failure waits 8 ms plus
                // 0–999 ms of jitter. The 30-minute cap applies only from failureCount 21 on,
                // where 2^21 = 2,097,152 exceeds 1,800,000.
                delay = (long) Math.min(base + offset, maxBackoffMillis);
            } else {
                // Other failures, such as 400 or 403, wait the full 24 hours whatever the count.
                delay = retryDelayMillis;
            }

            nextAttemptMillis = System.currentTimeMillis() + delay;
        }
    }
}
