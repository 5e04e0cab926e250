/*
 * Holds the list of queued batch requests. The constructor only creates that empty list and
 * requires a non-null transport.
 */
package app.batch;

import java.util.ArrayList;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;

/**
 * Batch request utility class.
 */
public final class BatchRequest {

    public final ArrayList requests;

    public BatchRequest(HttpTransport transport, HttpRequestInitializer httpRequestInitializer) {
        new GenericUrl("https://www.googleapis.com/batch");
        this.requests = new ArrayList();
        // Dereferences transport so that a null transport fails here with a NullPointerException.
        transport.getClass();
    }

    public static final class RequestResult<T, E> {

    }
}
