/*
 * Drives one RetryBackoff through a sequence of response codes and checks failureCount and
 * nextAttemptMillis. The 503 and 429 count as failures with a short wait, 200, 401 and 404 reset
 * the count, and 400 defers the next attempt by roughly retryDelayMillis.
 */
package app.retry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RetryBackoffTest {
    @Test
    public void successCodesResetServerErrorsBackOffOthersWaitADay() {
        RetryBackoff backoff = new RetryBackoff();
        backoff.onResponseCode(503);
        backoff.onResponseCode(429);
        assertEquals(2, backoff.failureCount);
        long now = System.currentTimeMillis();
        assertTrue(backoff.nextAttemptMillis - now <= 1004);
        for (int code : new int[]{200, 401, 404}) {
            // Each pass records a 500 first, so the reset by the following code can be seen.
            backoff.onResponseCode(500);
            backoff.onResponseCode(code);
            assertEquals(0, backoff.failureCount);
        }
        backoff.onResponseCode(400);
        assertEquals(1, backoff.failureCount);
        assertTrue(backoff.nextAttemptMillis - System.currentTimeMillis() > RetryBackoff.retryDelayMillis - 60000);
    }
}
