package app.batch;

import java.util.ArrayList;

import y4.g_2;
import y4.q_2;
import y4.u_2;

/**
 * Batch request utility class.
 */
public final class BatchRequest {

    public final ArrayList requests;

    public BatchRequest(u_2 transport, q_2 httpRequestInitializer) {
        new g_2("https://www.googleapis.com/batch");
        this.requests = new ArrayList();
        transport.getClass();
    }

    public static final class RequestResult<T, E> {

    }
}
