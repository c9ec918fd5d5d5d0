/*
 * Builds the RequestQueue on the first getInstance call and hands every later request to that same
 * queue.
 */
package ir.talneto.commonslibrary.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one Volley RequestQueue of the process, built on the application context.
 */
public class VolleyHelper {

    private static VolleyHelper instance;
    private RequestQueue requestQueue;

    private VolleyHelper(Context context) {
        // The application context, so the queue never holds the activity that was passed in.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * synchronized, so two first calls can't build two queues; later calls ignore their context.
     */
    public static synchronized VolleyHelper getInstance(Context context) {
        if (instance == null)
            instance = new VolleyHelper(context);
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
