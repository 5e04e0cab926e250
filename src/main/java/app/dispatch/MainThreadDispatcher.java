/*
 * Registers a Handler on the main looper whose callback claims only messages with what equal to 0,
 * casting obj to the empty Payload type and checking it under a shared lock.
 */
package app.dispatch;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class MainThreadDispatcher {
    public static MainThreadDispatcher instance;

    private final Object lock = new Object();

    private static final class Payload {

    }

    public MainThreadDispatcher() {

        new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Returning false for any other what value lets the Handler's own handleMessage
                // deal with the message.
                if (msg.what != 0) {
                    return false;
                }
                Payload payload = (Payload) msg.obj;
                synchronized (lock) {
                    // A what-0 message with a null obj throws on the main thread.
                    if (payload == null) {
                        throw new NullPointerException();
                    }
                    return true;
                }
            }
        });
    }

}
