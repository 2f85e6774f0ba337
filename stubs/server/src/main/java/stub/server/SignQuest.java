// Stand-in for the app's backend server: attendance sign-in and questionnaires.
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.*;

import static stub.server.Req.obj;

final class SignQuest {
  private SignQuest() {
  }

  private static final String Q = "/common/QuestionManagementApp/";

  static void register(StubServer s) {
    s.on("/common/sign/sign", true, SignQuest::sign);
    s.on("/common/sign/getUserSignRecords", true, SignQuest::dayRecords);
    s.on("/common/sign/getUserMonthSignRecords", true, SignQuest::monthDays);
    s.on(Q + "queryPageList", true, SignQuest::questionnaires);
    s.on(Q + "queryQuestion/*", true, SignQuest::questionnaire);
    s.on(Q + "submitQuestion", true, SignQuest::submit);
  }

  // ---- sign-in ----

  private static Object sign(Req r) {
    String address = r.s("address");
    if (address == null) throw new ApiException("定位失败，请重新定位后签到");
    JSONObject rec = obj("id", r.state.nextId(), "userId", r.userId(), "address", address, "province", r.s("province"),
        "city", r.s("city"), "district", r.s("district"), "lat", r.body.getDoubleValue("lat"), "lng", r.body.getDoubleValue("lng"),
        "orgIds", r.s("orgIds", r.role().getString("orgId")), "signTime", System.currentTimeMillis());
    r.state.signRecords.add(rec);
    return rec.clone();
  }

  private static List<JSONObject> records(Req r) {
    List<JSONObject> out = Req.filter(r.state.signRecords, s -> s.getLongValue("userId") == r.userId());
    out.sort(Comparator.comparingLong((JSONObject s) -> s.getLongValue("signTime")).reversed());
    return out;
  }

  /** The user's records on the day of targetTime (default today), newest first. */
  private static Object dayRecords(Req r) {
    long day = State.startOfDay(r.l("targetTime", System.currentTimeMillis()));
    return r.page(Req.filter(records(r), s -> s.getLongValue("signTime") >= day && s.getLongValue("signTime") < day + 86_400_000L));
  }

  /** The days ("yyyy-MM-dd") of the month of targetTime with at least one record. */
  private static Object monthDays(Req r) {
    String month = State.fmt(r.l("targetTime", System.currentTimeMillis()), "yyyy-MM");
    TreeSet<String> days = new TreeSet<>();
    for (JSONObject s : records(r)) {
      String d = State.fmt(s.getLongValue("signTime"), "yyyy-MM-dd");
      if (d.startsWith(month)) days.add(d);
    }
    return new JSONArray(new ArrayList<>(days));
  }

  // ---- questionnaires ----

  private static JSONObject answer(Req r, JSONObject q) {
    for (JSONObject a : r.state.answers)
      if (a.getLongValue("questionnaireId") == q.getLongValue("id") && a.getLongValue("userId") == r.userId()) return a;
    return null;
  }

  private static boolean ended(JSONObject q) {
    return q.getLongValue("evaluationEndDate") < System.currentTimeMillis();
  }

  /** The list tab: 1 answered, 3 ended without an answer, 2 pending. */
  private static int tab(Req r, JSONObject q) {
    return answer(r, q) != null ? 1 : ended(q) ? 3 : 2;
  }

  private static JSONObject evaluator(State st, JSONObject q, long empId) {
    JSONObject emp = st.employee(empId);
    JSONObject pos = st.position(emp.getJSONArray("posIds").getLongValue(0));
    JSONObject u = st.userByEmployee(empId);
    return obj("id", empId, "userId", u == null ? 0 : u.get("id"), "userName", emp.get("name"), "jobNo", emp.get("jobNo"),
        "evaluatedId", empId, "evaluatedOrgId", pos.get("orgId"), "evaluatedOrgName", st.org(pos.getLongValue("orgId")).get("name"),
        "evaluatedPostId", pos.get("id"), "evaluatedPost", pos.get("name"), "qsId", q.get("id"));
  }

  private static JSONArray evaluated(Req r, JSONObject q, JSONObject a) {
    JSONArray out = new JSONArray();
    for (Object id : q.getJSONArray("evaluatedEmpIds"))
      if (a == null || a.getLongValue("evaluatedEmpId") == ((Number) id).longValue())
        out.add(evaluator(r.state, q, ((Number) id).longValue()));
    return out;
  }

  private static double maxScore(JSONObject q) {
    double total = 0;
    for (Object o : q.getJSONArray("subjects")) {
      double best = 0;
      JSONArray opts = ((JSONObject) o).getJSONArray("options");
      if (opts != null) for (Object p : opts) best = Math.max(best, ((JSONObject) p).getDoubleValue("score"));
      total += best;
    }
    return total;
  }

  private static Object questionnaires(Req r) {
    int status = r.i("status", 0);
    List<JSONObject> out = new ArrayList<>();
    for (JSONObject q : r.state.questionnaires) {
      if (!State.hasId(q.getJSONArray("userIds"), r.userId()) || (status != 0 && tab(r, q) != status)) continue;
      JSONObject a = answer(r, q);
      out.add(obj("id", q.get("id"), "questionId", q.get("id"), "type", 1, "title", q.get("title"), "status", ended(q) ? 2 : 1,
          "evaluatedStatus", a != null ? 1 : 2, "scoreTotal", a != null ? a.getDoubleValue("scoring") : maxScore(q),
          "answerTime", a != null ? a.get("answerTime") : null, "evaluationEndDate", q.get("evaluationEndDate"),
          "pushTime", q.get("pushTime"), "createBy", q.get("createBy"), "createOrg", q.get("createOrg"),
          "warmingFlag", q.getBooleanValue("warmingFlag"), "evaluated", evaluated(r, q, a)));
    }
    out.sort(Comparator.comparingLong((JSONObject q) -> q.getLongValue("pushTime")).reversed());
    return r.page(out);
  }

  private static JSONObject assigned(Req r, long id) {
    JSONObject q = r.state.questionnaire(id);
    if (q == null || !State.hasId(q.getJSONArray("userIds"), r.userId())) throw new ApiException("问卷不存在");
    return q;
  }

  /** QuestionnaireDetailInfo; once answered, the chosen options come back preselected (pitchNo). */
  private static Object questionnaire(Req r) {
    JSONObject q = assigned(r, r.id());
    JSONObject a = answer(r, q);
    JSONArray subjects = new JSONArray();
    for (Object o : q.getJSONArray("subjects")) {
      JSONObject s = (JSONObject) o;
      JSONArray opts = new JSONArray();
      if (s.getJSONArray("options") != null) for (Object p : s.getJSONArray("options")) {
        JSONObject opt = ((JSONObject) p).clone();
        opt.put("pitchNo", a != null && a.getJSONObject("choices").getLongValue(s.getString("id")) == opt.getLongValue("id"));
        opts.add(opt);
      }
      subjects.add(obj("id", s.get("id"), "sort", s.get("sort"), "title", s.get("title"), "type", s.get("type"), "fore", s.get("fore"),
          "content", a == null ? null : a.getJSONObject("texts").getString(s.getString("id")), "optionList", opts));
    }
    JSONArray ev = evaluated(r, q, a);
    return obj("id", q.get("id"), "questionId", q.get("id"), "type", 1, "title", q.get("title"), "remark", q.get("remark"),
        "status", ended(q) ? 2 : 1, "tester", q.get("tester"), "evaluatedStatus", a != null ? 1 : 2,
        "evaluatedName", a != null && !ev.isEmpty() ? ev.getJSONObject(0).getString("userName") : null,
        "scoreTotal", maxScore(q), "scoring", a == null ? 0 : a.getDoubleValue("scoring"),
        "warinningFlag", q.getBooleanValue("warmingFlag") ? 1 : 0, "evaluated", ev, "files", q.get("files"), "subjectList", subjects);
  }

  /** Body: the detail echoed back, evaluated = [the chosen person], choice subjects cut to the chosen option, text subjects with content. */
  private static Object submit(Req r) {
    JSONObject q = assigned(r, r.l("id", r.l("questionId", 0)));
    if (answer(r, q) != null) throw new ApiException("您已提交过该问卷");
    if (ended(q)) throw new ApiException("问卷已结束");
    long evaluated = 0;
    JSONArray ev = r.body.getJSONArray("evaluated");
    if (ev != null && !ev.isEmpty()) evaluated = ev.getJSONObject(0).getLongValue("evaluatedId") > 0
        ? ev.getJSONObject(0).getLongValue("evaluatedId") : ev.getJSONObject(0).getLongValue("id");
    if (q.getIntValue("tester") == 1 && !State.hasId(q.getJSONArray("evaluatedEmpIds"), evaluated)) throw new ApiException("请选择被考评人");
    Map<Long, JSONObject> sent = new HashMap<>();
    JSONArray list = r.body.getJSONArray("subjectList");
    if (list != null) for (Object o : list) sent.put(((JSONObject) o).getLongValue("id"), (JSONObject) o);
    JSONObject choices = new JSONObject(), texts = new JSONObject();
    double scoring = 0;
    for (Object o : q.getJSONArray("subjects")) {
      JSONObject s = (JSONObject) o, in = sent.get(s.getLongValue("id"));
      boolean answered = false;
      if (in != null && s.getIntValue("type") == 1 && in.getJSONArray("optionList") != null) {
        for (Object p : in.getJSONArray("optionList")) {
          JSONObject chosen = (JSONObject) p;
          for (Object opt : s.getJSONArray("options"))
            if (((JSONObject) opt).getLongValue("id") == chosen.getLongValue("id")
                && (in.getJSONArray("optionList").size() == 1 || chosen.getBooleanValue("pitchNo"))) {
              choices.put(s.getString("id"), chosen.getLongValue("id"));
              scoring += ((JSONObject) opt).getDoubleValue("score");
              answered = true;
            }
          if (answered) break;
        }
      } else if (in != null && s.getIntValue("type") == 4 && in.getString("content") != null && !in.getString("content").isBlank()) {
        texts.put(s.getString("id"), in.getString("content"));
        answered = true;
      }
      if (!answered && s.getIntValue("fore") == 1) throw new ApiException("请完成必答题：" + s.getString("title"));
    }
    r.state.answers.add(obj("id", r.state.nextId(), "questionnaireId", q.get("id"), "userId", r.userId(),
        "answerTime", System.currentTimeMillis(), "scoring", scoring, "choices", choices, "texts", texts, "evaluatedEmpId", evaluated));
    return null;
  }
}
