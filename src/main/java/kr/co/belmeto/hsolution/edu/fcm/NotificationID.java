/*
 * Hands out process-wide notification ids from an AtomicInteger, so concurrent callers get
 * distinct values, starting at 21.
 */
package kr.co.belmeto.hsolution.edu.fcm;

import java.util.concurrent.atomic.AtomicInteger;

public class NotificationID {
    private final static AtomicInteger c = new AtomicInteger(20);

    public static int getID() {
        return c.incrementAndGet();
    }
}
