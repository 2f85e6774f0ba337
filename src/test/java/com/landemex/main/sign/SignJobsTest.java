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

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.landemex.main.R;

/** J35 sign in and J36 sign-in records, reached through the /sign/sign link. */
@RunWith(RobolectricTestRunner.class)
public class SignJobsTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Before
    public void login() throws Exception {
        AppTestSupport.loginAs(stub.server, "manager");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private SignActivity openSign() {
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
        String address = AMapLocationClient.getFixedLocation().getAddress();
        StubServerRule.waitUntil(() -> address.equals(location.getText().toString()));
        RecyclerView list = sign.findViewById(R.id.rv_list);
        StubServerRule.waitUntil(() -> !sign.loadingDialog.isShowing());
        assertEquals(0, list.getAdapter().getItemCount()); // the seed has no record today

        int before = stub.server.state().signRecords.size();
        sign.findViewById(R.id.tv_to_sign).performClick();
        StubServerRule.waitUntil(() -> list.getAdapter().getItemCount() == 1);

        List<JSONObject> records = stub.server.state().signRecords;
        assertEquals(before + 1, records.size());
        JSONObject added = records.get(records.size() - 1);
        assertEquals(address, added.getString("address"));
        assertEquals("黄浦区", added.getString("district"));
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertTrue(AppTestSupport.texts(list).toString(), AppTestSupport.texts(list).contains(address));
    }
}
