// Stand-in for the Umeng analytics SDK's event API (see UMConfigure for why the served SDK isn't used).
// Events and the signed-in profile are kept in memory, in the order reported, instead of being sent.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MobclickAgent {

    /** One reported event: its id and its attributes. */
    public static final class Event {
        public final String id;
        public final Map<String, Object> attributes;

        Event(String id, Map<String, ?> attributes) {
            this.id = id;
            this.attributes = attributes == null ? Collections.emptyMap() : new LinkedHashMap<>(attributes);
        }
    }

    public static final List<Event> events = Collections.synchronizedList(new ArrayList<>());

    public static volatile String profile;

    private MobclickAgent() {
    }

    public static void onEvent(Context context, String eventId) {
        events.add(new Event(eventId, null));
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        events.add(new Event(eventId, attributes));
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> attributes) {
        events.add(new Event(eventId, attributes));
    }

    public static void onProfileSignIn(String userId) {
        profile = userId;
    }

    public static void onProfileSignOff() {
        profile = null;
    }
}
