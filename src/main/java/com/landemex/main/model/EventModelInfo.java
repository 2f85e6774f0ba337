/*
 * Holds one event's long eventId, a title and a date; date is a String, so its format is whatever
 * the setter was given.
 */
package com.landemex.main.model;

public final class EventModelInfo {

    public long eventId;

    public String title;

    public String date;

    public final long getEventId() {
        return eventId;
    }

    public final void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getDate() {
        return date;
    }

    public final void setDate(String date) {
        this.date = date;
    }
}
