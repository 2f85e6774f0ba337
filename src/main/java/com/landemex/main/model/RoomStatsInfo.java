/*
 * Holds three room counts, expected, booked and saleable, as ints that start at 0, with
 * pass-through getters and setters.
 */
package com.landemex.main.model;

public final class RoomStatsInfo {

    /**
     * 预期房间数
     * */
    public int expectedNgRmCount;

    /**
     * 预订房间数
     * */
    public int revBookingRmcount;

    /**
     * 可出租房间数
     * */
    public int saleableRmCount;

    public final int getExpectedNgRmCount() {
        return expectedNgRmCount;
    }

    public final int getRevBookingRmcount() {
        return revBookingRmcount;
    }

    public final int getSaleableRmCount() {
        return saleableRmCount;
    }

    /**
     * Setters accept any int; nothing checks that bookings stay within the saleable count.
     */
    public final void setExpectedNgRmCount(int expectedNgRmCount) {
        this.expectedNgRmCount = expectedNgRmCount;
    }

    public final void setRevBookingRmcount(int revBookingRmcount) {
        this.revBookingRmcount = revBookingRmcount;
    }

    public final void setSaleableRmCount(int saleableRmCount) {
        this.saleableRmCount = saleableRmCount;
    }
}
