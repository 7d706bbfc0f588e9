/*
 * Stand-in for the app's backend, written for this project: where the backend hands the pushes it
 * makes (push JSON with tl, ct, parms, mod, st_tm, notice_id, m_type, us, uid) to the push
 * stand-in. Does nothing until the push stand-in sets a sink.
 */
package standin;

import org.json.JSONObject;

import java.util.List;
import java.util.function.BiConsumer;

public final class PushHook {

    private static volatile BiConsumer<List<String>, JSONObject> sink;

    private PushHook() {
    }

    /** Where pushes go from now on (null: nowhere). */
    public static void set(BiConsumer<List<String>, JSONObject> s) {
        sink = s;
    }

    /** Sends msg to every client registered with one of the tags. */
    public static void push(List<String> tags, JSONObject msg) {
        BiConsumer<List<String>, JSONObject> s = sink;
        if (s != null)
            s.accept(tags, msg);
    }
}
