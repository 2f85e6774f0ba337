/*
 * Covers signing in and the monthly records calendar, opening SignActivity through the /sign/sign
 * link as manager with location permissions granted. The first test signs at the fixed location
 * the location client returns, then checks both the record stored on the server and the row added
 * to today's list. The other tests add records straight to the server state before opening
 * SignRecordActivity from the sign screen, so the records must be in place before that screen
 * loads. They then take the fragment for the current month and check which days MonthView marks
 * and which records its list shows.
 */
package com.landemex.main.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocationClient;
import com.landemex.main.AppTestSupport;
import com.landemex.main.StubServerRule;
import com.landemex.main.linkto.LinkToUtils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Looper;
import android.view.MotionEvent;

import com.landemex.main.sign.fragment.SignRecordFragment;
import com.landemex.main.view.MonthView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.landemex.main.R;

/** Sign in and the sign-in records, reached through the /sign/sign link. */
@RunWith(RobolectricTestRunner.class)
public class SignJobsTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Before
    public void login() throws Exception {
        AppTestSupport.loginAs(stub.server, "manager");
        // Granted before any screen opens, so the sign screen's location request is allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private SignActivity openSign() {
        // A fresh caller, so getNextStartedActivity returns only the intent this link started.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        LinkToUtils.openLink(caller, Uri.parse("aihotel://m.app.example/sign/sign"));
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(SignActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SignActivity.class, intent).setup().get();
    }

    @Test
    public void signingAtTheLocatedPlaceAddsARecordToTodaysList() {
        SignActivity sign = openSign();
        TextView location = sign.findViewById(R.id.tv_location);
        // Both the screen text and the stored record are compared with this fixed address.
        String address = AMapLocationClient.getFixedLocation().getAddress();
        StubServerRule.waitUntil(() -> address.equals(location.getText().toString()));
        RecyclerView list = sign.findViewById(R.id.rv_list);
        // An empty list counts only once loading has ended, which is when the dialog closes.
        StubServerRule.waitUntil(() -> !sign.loadingDialog.isShowing());
        assertEquals(0, list.getAdapter().getItemCount()); // the seed has no record today

        // Counted before the tap so that exactly one new record can be asserted.
        int before = stub.server.state().signRecords.size();
        sign.findViewById(R.id.tv_to_sign).performClick();
        // The wait ends once the list has reloaded with the new record.
        StubServerRule.waitUntil(() -> list.getAdapter().getItemCount() == 1);

        List<JSONObject> records = stub.server.state().signRecords;
        assertEquals(before + 1, records.size());
        JSONObject added = records.get(records.size() - 1);
        assertEquals(address, added.getString("address"));
        // The stored record must also carry the district of the fixed location, not only its
        // address.
        assertEquals("黄浦区", added.getString("district"));
        // Laid out so that the rows are bound before their texts are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertTrue(AppTestSupport.texts(list).toString(), AppTestSupport.texts(list).contains(address));
    }

    /** A record of the user at the given time, as the stand-in stores a sign-in. */
    private void addRecord(long userId, Calendar at, String address) {
        JSONObject rec = new JSONObject();
        rec.put("id", stub.server.state().nextId());
        rec.put("userId", userId);
        rec.put("address", address);
        // Epoch milliseconds of the given Calendar, e.g. day 1 at hour 0 is local midnight on the
        // first of this month.
        rec.put("signTime", at.getTimeInMillis());
        stub.server.state().signRecords.add(rec);
    }

    /**
     * Keeps the current year, month, seconds and milliseconds; e.g. (1, 0) gives the first of this
     * month at 00:00 plus the current seconds.
     */
    private static Calendar dayOfThisMonth(int day, int hour) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, day);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        return c;
    }

    /** Opens the records screen from SignActivity's 签到记录 button; returns this month's page. */
    private SignRecordFragment openRecordsOfThisMonth() {
        SignActivity sign = openSign();
        // txt_end on the sign screen starts SignRecordActivity.
        sign.findViewById(R.id.txt_end).performClick();
        Intent intent = shadowOf(sign).getNextStartedActivity();
        assertEquals(SignRecordActivity.class.getName(), intent.getComponent().getClassName());
        SignRecordActivity records = Robolectric.buildActivity(SignRecordActivity.class, intent).setup().get();
        Calendar now = Calendar.getInstance();
        for (androidx.fragment.app.Fragment f : records.getSupportFragmentManager().getFragments()) {
            // Every fragment is cast to SignRecordFragment, one per month page; the page whose
            // calendar has this year and month is returned.
            SignRecordFragment page = (SignRecordFragment) f;
            if (page.getCalendar().get(Calendar.MONTH) == now.get(Calendar.MONTH)
                    && page.getCalendar().get(Calendar.YEAR) == now.get(Calendar.YEAR)) return page;
        }
        throw new AssertionError("no page for this month");
    }

    @Test
    public void tappingADayOfTheRecordsCalendarListsThatDaysRecords() {
        addRecord(1, dayOfThisMonth(1, 0), "第一天的签到地点");
        SignRecordFragment page = openRecordsOfThisMonth();
        MonthView month = page.rootView.findViewById(R.id.month_view);
        // getRightDatas stays null until the month's signed days have arrived.
        StubServerRule.waitUntil(() -> month.getRightDatas() != null);

        // The height is left unspecified so the view sizes itself; it is then laid out and drawn
        // before getRectS is read for the day cells.
        month.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        month.layout(0, 0, 1080, month.getMeasuredHeight());
        month.draw(new Canvas(Bitmap.createBitmap(1080, month.getMeasuredHeight(), Bitmap.Config.ARGB_8888)));
        RectF first = month.getRectS().get(0);
        // A single ACTION_UP at the centre of the first cell selects day 1; no ACTION_DOWN is
        // sent.
        month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, first.centerX(), first.centerY(), 0));

        RecyclerView list = page.rootView.findViewById(R.id.rv_list);
        StubServerRule.waitUntil(() -> list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertTrue(AppTestSupport.texts(list).toString(), AppTestSupport.texts(list).contains("第一天的签到地点"));
        assertEquals(1, month.getCurrentCalendar().get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void theMonthViewMarksExactlyTheDaysTheServerReturns() {
        Calendar now = Calendar.getInstance();
        // Cleared so that only the four records below exist.
        stub.server.state().signRecords.clear();
        addRecord(1, dayOfThisMonth(1, 0), "a");
        addRecord(1, now, "b");
        // On the 10th, for example, this record sits on day 2, which must stay unmarked; on the
        // 1st or 2nd it falls on day 1, which record a marks anyway.
        addRecord(2, dayOfThisMonth(now.get(Calendar.DAY_OF_MONTH) > 2 ? 2 : 1, 0), "someone else"); // not this user's
        // Day 3 of last month must add no mark to this month.
        Calendar lastMonth = dayOfThisMonth(3, 0);
        lastMonth.add(Calendar.MONTH, -1);
        addRecord(1, lastMonth, "last month");
        // Holds day 1 and today; on the 1st the set has a single day.
        Set<Integer> expected = new HashSet<>(List.of(1, now.get(Calendar.DAY_OF_MONTH)));

        SignRecordFragment page = openRecordsOfThisMonth();
        MonthView month = page.rootView.findViewById(R.id.month_view);
        StubServerRule.waitUntil(() -> month.getRightDatas() != null);
        assertEquals(expected, new HashSet<>(month.getRightDatas()));
        // Also checks for duplicates, which the set comparison alone would hide: on the 1st,
        // records a and b share day 1, and it must be listed once.
        assertEquals(expected.size(), month.getRightDatas().size());
        // Today's list is loaded with the page, without a tap: the record "b".
        RecyclerView list = page.rootView.findViewById(R.id.rv_list);
        StubServerRule.waitUntil(() -> list.getAdapter().getItemCount() == 1);
    }
}
