// Stand-in for the app's backend server: home page, messages and announcements, hot events, revenue figures.
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.*;

import static stub.server.Req.obj;

final class Home {
  private Home() {
  }

  static final String LINK = "aihotel://m.app.example";

  static void register(StubServer s) {
    s.on("/message/app/roll", true, Home::roll);
    s.on("/message/app/hasNoReadMsg", true, r -> !unread(r, 0).isEmpty());
    s.on("/message/app/messageCenter", true, Home::messageCenter);
    s.on("/message/app/readAll/*", true, Home::readAll);
    s.on("/message/app/announcements", true, Home::announcements);
    s.on("/message/app/message/readStatus/*", true, Home::readStatus);
    s.on("/message/app/announceInfo/*", true, Home::announceInfo);
    s.on("/common/app/events", true, Home::events);
    s.on("/common/app/events/roll", true, Home::eventRoll);
    s.on("/common/events/*", true, Home::eventDetail);
    s.on("/revenue/RevenueLastTime", true, r -> obj("lastTime", r.state.revenueUpdated));
    s.on("/revenue/getStoreRoomStat", true, Home::roomStat);
    s.on("/revenue/appHomeHundredValueAndOnlineByDay", true, Home::hundredValue);
    s.on("/revenue/LatestRevenueWithRoundComp", true, r -> revenue(r, new int[]{0, 1, 7, 30, 90}[clamp(r.i("dataType", 1), 1, 4)]));
    s.on("/revenue/LatestRevenue", true, r -> revenue(r, r.i("dateScope", 1) <= 1 ? 1 : r.i("dateScope", 1)));
  }

  private static int clamp(int v, int lo, int hi) {
    return Math.max(lo, Math.min(hi, v));
  }

  // ---- messages ----

  static boolean visible(JSONObject m, long userId) {
    return m.getJSONArray("userIds") == null || State.hasId(m.getJSONArray("userIds"), userId);
  }

  static boolean isRead(JSONObject m, long userId) {
    return State.hasId(m.getJSONArray("readBy"), userId);
  }

  /** Messages the user can see, newest first; type 0 = all types. */
  static List<JSONObject> visible(Req r, int type) {
    List<JSONObject> out = Req.filter(r.state.messages, m -> visible(m, r.userId()) && (type == 0 || m.getIntValue("type") == type));
    out.sort(Comparator.comparingLong((JSONObject m) -> m.getLongValue("sendTime")).reversed());
    return out;
  }

  static List<JSONObject> unread(Req r, int type) {
    return Req.filter(visible(r, type), m -> !isRead(m, r.userId()));
  }

  static String linkOf(JSONObject m) {
    return m.getString("linkTo") != null ? m.getString("linkTo") : LINK + "/announce/announce?id=" + m.get("id");
  }

  private static JSONObject typeOf(Req r, int type) {
    for (JSONObject t : r.state.messageTypes) if (t.getIntValue("type") == type) return t;
    return obj("type", type, "title", "消息", "icon", "{base}/static/msg.png");
  }

  private static Object messageCenter(Req r) {
    JSONArray out = new JSONArray();
    for (JSONObject t : r.state.messageTypes) {
      int type = t.getIntValue("type");
      List<JSONObject> list = visible(r, type);
      JSONObject last = list.isEmpty() ? null : list.get(0);
      out.add(obj("type", type, "typeTitle", t.get("title"), "iconUrl", t.get("icon"),
          "dataContent", last == null ? "暂无消息" : last.getString("title"),
          "dataTime", last == null ? "" : State.fmt(last.getLongValue("sendTime"), "yyyy-MM-dd HH:mm"),
          "hasData", last == null ? "0" : "1", "noRead", unread(r, type).size(),
          "linkTo", LINK + "/message/message?type=" + type + "&title=" + URLEncoder.encode(t.getString("title"), StandardCharsets.UTF_8)));
    }
    return out;
  }

  private static Object announcements(Req r) {
    JSONObject t = null;
    int type = r.i("type", 0);
    List<JSONObject> out = new ArrayList<>();
    for (JSONObject m : visible(r, type)) {
      t = typeOf(r, m.getIntValue("type"));
      String text = m.getString("content").replaceAll("<[^>]+>", "");
      out.add(obj("readId", m.get("id"), "msgId", m.get("id"), "status", isRead(m, r.userId()) ? 1 : 0,
          "readStatus", isRead(m, r.userId()) ? "1" : "0", "type", m.get("type"), "msgType", t.getString("title"),
          "msgTitle", m.get("title"), "msgContent", text, "sendTime", State.fmt(m.getLongValue("sendTime"), "yyyy-MM-dd HH:mm"),
          "iconUrl", t.get("icon"), "linkTo", linkOf(m)));
    }
    return r.page(out);
  }

  private static JSONObject visibleMessage(Req r, long id) {
    JSONObject m = State.byId(r.state.messages, id);
    if (m == null || !visible(m, r.userId())) throw new ApiException("消息不存在");
    return m;
  }

  private static Object readStatus(Req r) {
    JSONObject m = visibleMessage(r, r.id());
    if (!isRead(m, r.userId())) m.getJSONArray("readBy").add(r.userId());
    return null;
  }

  /** Marks every message of the type (0 = all) read; the bare count is the result. */
  private static Object readAll(Req r) {
    List<JSONObject> list = unread(r, (int) r.id());
    for (JSONObject m : list) m.getJSONArray("readBy").add(r.userId());
    return list.size();
  }

  private static Object announceInfo(Req r) {
    JSONObject m = visibleMessage(r, r.tail.isEmpty() ? r.l("id", 0) : r.id());
    return obj("msgId", m.get("id"), "msgTitle", m.get("title"), "content", m.get("content"),
        "sendTime", State.fmt(m.getLongValue("sendTime"), "yyyy-MM-dd HH:mm"));
  }

  /** The home page's notice flipper: latest announcements, then coming hot events (typeCode 9). */
  private static Object roll(Req r) {
    JSONArray out = new JSONArray();
    for (JSONObject m : visible(r, 2).subList(0, Math.min(3, visible(r, 2).size())))
      out.add(obj("content", m.get("title"), "type", "公告", "typeCode", 2, "typeColor", "#3A7BF6",
          "pushDate", State.fmt(m.getLongValue("sendTime"), "yyyy-MM-dd"), "linkTo", linkOf(m), "dataId", m.get("id")));
    for (JSONObject e : comingEvents(r))
      out.add(obj("content", e.get("title"), "type", "热点", "typeCode", 9, "typeColor", "#F5A623",
          "startDate", day(e, "startDate"), "endDate", day(e, "endDate"), "pushDate", day(e, "startDate"),
          "linkTo", LINK + "/event/eventDetail?id=" + e.get("id"), "dataId", e.get("id")));
    return out;
  }

  // ---- hot events ----

  private static String day(JSONObject o, String key) {
    return State.fmt(o.getLongValue(key), "yyyy-MM-dd");
  }

  private static List<JSONObject> comingEvents(Req r) {
    List<JSONObject> out = Req.filter(r.state.events, e -> e.getLongValue("endDate") >= State.startOfDay(System.currentTimeMillis()));
    out.sort(Comparator.comparingLong(e -> e.getLongValue("startDate")));
    return out;
  }

  private static Object events(Req r) {
    List<JSONObject> out = new ArrayList<>();
    for (JSONObject e : comingEvents(r))
      out.add(obj("id", e.get("id"), "title", e.get("title"), "cityName", e.get("cityName"),
          "startDate", day(e, "startDate"), "endDate", day(e, "endDate"), "mainImg", e.get("mainImg")));
    return r.page(out);
  }

  private static Object eventRoll(Req r) {
    JSONArray out = new JSONArray();
    for (JSONObject e : comingEvents(r))
      out.add(obj("eventId", e.get("id"), "title", e.get("title"), "date", State.fmt(e.getLongValue("startDate"), "MM-dd")));
    return out;
  }

  private static Object eventDetail(Req r) {
    JSONObject e = State.byId(r.state.events, r.tail.isEmpty() ? r.l("id", 0) : r.id());
    if (e == null) throw new ApiException("事件不存在");
    return obj("id", e.get("id"), "title", e.get("title"), "content", e.get("content"),
        "startDate", day(e, "startDate"), "endDate", day(e, "endDate"));
  }

  // ---- revenue and rooms ----

  /** Stores (type 6) in the subtree of the org asked (orgId), else of the current role's org. */
  private static List<JSONObject> stores(Req r) {
    long orgId = r.l("orgId", r.role().getLongValue("orgId"));
    if (r.state.org(orgId) == null) throw new ApiException("组织不存在");
    JSONObject store = r.state.storeOf(orgId);
    if (store != null) return List.of(store);
    List<JSONObject> out = new ArrayList<>();
    for (long id : r.state.subtree(orgId)) if (r.state.org(id).getIntValue("type") == 6) out.add(r.state.org(id));
    return out;
  }

  private static Object roomStat(Req r) {
    long storeId = r.l("storeId", -1);
    for (JSONObject o : r.state.orgs)
      if (o.getIntValue("type") == 6 && (o.getLongValue("storeId") == storeId || o.getLongValue("id") == storeId))
        return o.getJSONObject("rooms").clone();
    if (storeId < 0) {
      JSONObject store = r.state.storeOf(r.role().getLongValue("orgId"));
      if (store != null) return store.getJSONObject("rooms").clone();
    }
    throw new ApiException("门店不存在");
  }

  private static Object hundredValue(Req r) {
    double hundred = 0, online = 0;
    int n = 0;
    for (JSONObject s : stores(r)) {
      JSONObject d = s.getJSONObject("daily");
      if (d.getDoubleValue("revenue") <= 0) continue;
      hundred += d.getDoubleValue("hundredValue");
      online += d.getDoubleValue("onlineValue");
      n++;
    }
    return obj("hundredValue", n == 0 ? 0 : round(hundred / n), "onlineValue", n == 0 ? 0 : round(online / n));
  }

  private static double round(double v) {
    return Math.round(v * 100) / 100.0;
  }

  /**
   * RevenueInfo over the last {@code days} days for the stores in scope, from their seeded figures
   * (seed.json, revenueFigures): all revenue and, under the income* names, overnight rooms. Money in
   * yuan, occupancy and changes in percent; "Chain" compares with the period before, "Ratio" with the
   * same period a year before.
   */
  private static final String[] PERIODS = {"now", "before", "lastYear"};

  private static Object revenue(Req r, int days) {
    double[][] sums = new double[3][4];
    double available = 0;
    for (JSONObject s : stores(r)) {
      JSONObject byPeriod = r.state.revenueFigures.getJSONObject(s.getString("id"));
      JSONObject period = byPeriod == null ? null : byPeriod.getJSONObject(String.valueOf(days));
      if (period == null) continue;
      available += s.getJSONObject("rooms").getDoubleValue("saleableRmCount") * days;
      for (int i = 0; i < 3; i++) {
        JSONObject f = period.getJSONObject(PERIODS[i]);
        sums[i][0] += f.getDoubleValue("revenue");
        sums[i][1] += f.getDoubleValue("nights");
        sums[i][2] += f.getDoubleValue("overnightRevenue");
        sums[i][3] += f.getDoubleValue("overnightNights");
      }
    }
    JSONObject out = obj("datekey", State.fmt(r.state.revenueUpdated, "yyyyMMdd"), "updateTime", r.state.revenueUpdated);
    double[][] all = new double[3][], overnight = new double[3][];
    for (int i = 0; i < 3; i++) {
      all[i] = figures(sums[i][0], sums[i][1], available);
      overnight[i] = figures(sums[i][2], sums[i][3], available);
    }
    String[] names = {"revenue", "occ", "adr", "revPar"}, incomeNames = {"incomeRomNightAmount", "incomeOcc", "incomeAdr", "incomeRevPar"};
    for (int k = 0; k < 4; k++) {
      put(out, names[k], all[0][k], all[1][k], all[2][k]);
      put(out, incomeNames[k], overnight[0][k], overnight[1][k], overnight[2][k]);
    }
    out.put("incomeOccRadio", out.remove("incomeOccRatio"));
    return out;
  }

  /** Revenue, occupancy (%), ADR and RevPAR of the money taken over the room nights sold. */
  private static double[] figures(double money, double nights, double available) {
    return new double[]{money, available == 0 ? 0 : nights * 100 / available, nights == 0 ? 0 : money / nights,
        available == 0 ? 0 : money / available};
  }

  private static void put(JSONObject out, String key, double now, double before, double lastYear) {
    out.put(key, round(now));
    out.put(key + "Chain", change(now, before));
    out.put(key + "Ratio", change(now, lastYear));
  }

  /** The change from {@code then} to {@code now} in percent; 0 without a figure to compare with. */
  private static double change(double now, double then) {
    return then == 0 ? 0 : round((now - then) * 100 / then);
  }
}
