// Stand-in for the app's backend server: approvals (task hang-up 1, task close 2, stop receiving 3).
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.*;

import static stub.server.Req.obj;

/**
 * An approval has levels ("executors": [{sort, list:[{userId, status?, applyExplain?, executionTime?}]}])
 * decided in order from currentSort. Status: 1 pending, 2 rejected, 3 approved. When the last
 * level passes, the request takes effect: the applicant's executions of the tasks go on hold (1)
 * or are closed (2), or the applicant stops receiving tasks for the period (3).
 */
final class Approvals {
  private Approvals() {
  }

  private static final String[] TYPE_NAMES = {"", "任务挂起", "任务关闭", "停止接收"};
  private static final String P = "/task/approvalProcess/initiate-approval/";

  static void register(StubServer s) {
    s.on(P + "list", true, r -> new JSONArray(new ArrayList<>(r.state.approvalTypes)));
    s.on(P + "ALlBacklogTask", true, r -> r.page(Tasks.views(r, Tasks.filtered(r, Tasks.mine(r, Tasks.TODO)))));
    s.on(P + "AllApproval", true, Approvals::toDecide);
    s.on(P + "QueryApproval", true, Approvals::mine);
    s.on(P + "ApprovalDetails/*", true, Approvals::detail);
    s.on(P + "passApproval", true, Approvals::decide);
    s.on(P + "selectApprovalExecution/*", true, Approvals::flow);
    s.on(P + "submitApproval", true, Approvals::submit);
    s.on("/task/tasks/task-category/selectlist", true, r -> obj("records", new JSONArray(new ArrayList<>(r.state.taskCategories))));
  }

  private static List<JSONObject> levels(JSONObject a) {
    return a.getJSONArray("executors").toJavaList(JSONObject.class);
  }

  /** The entry of the user at the approval's current level that has not decided yet, or null. */
  private static JSONObject pendingEntry(JSONObject a, long userId) {
    if (a.getIntValue("status") != 1) return null;
    for (JSONObject level : levels(a))
      if (level.getIntValue("sort") == a.getIntValue("currentSort"))
        for (Object o : level.getJSONArray("list")) {
          JSONObject e = (JSONObject) o;
          if (e.getLongValue("userId") == userId && e.getIntValue("status") == 0) return e;
        }
    return null;
  }

  // ---- views ----

  /** ApprovalUserInfo for a user, with the decision of an entry when given. */
  static JSONObject person(State st, long userId, JSONObject entry) {
    JSONObject u = st.user(userId);
    JSONObject emp = st.employeeOf(u);
    JSONObject role = u.getJSONArray("roles").getJSONObject(0);
    JSONObject o = obj("name", emp.get("name"), "url", emp.get("image"), "orgName", st.org(role.getLongValue("orgId")).get("name"),
        "postName", st.position(role.getLongValue("positionId")).get("name"), "ownerId", u.getString("employeeId"),
        "ownerOrgId", role.getString("orgId"), "postId", role.getString("positionId"), "status", 0);
    if (entry != null) for (String k : new String[]{"status", "applyExplain", "executionTime"})
      if (entry.get(k) != null) o.put(k, entry.get(k));
    return o;
  }

  private static JSONObject summary(State st, JSONObject a) {
    JSONObject emp = st.employeeOf(st.user(a.getLongValue("createdBy")));
    int status = a.getIntValue("status");
    return obj("id", a.get("id"), "title", TYPE_NAMES[a.getIntValue("approvalType")] + "申请", "approvalType", TYPE_NAMES[a.getIntValue("approvalType")],
        "orgName", st.org(a.getLongValue("orgId")).get("name"), "image", emp.get("image"), "createBy", emp.get("name"),
        "createTime", a.get("createTime"), "applyCause", a.get("applyCause"), "status", status,
        "applyStatus", status == 1 ? "审批中" : status == 2 ? "已驳回" : "已通过",
        "stopBeginTime", a.get("stopBeginTime"), "stopEndTime", a.get("stopEndTime"));
  }

  private static List<JSONObject> summaries(Req r, List<JSONObject> list) {
    List<JSONObject> out = new ArrayList<>();
    for (JSONObject a : list) out.add(summary(r.state, a));
    out.sort(Comparator.comparingLong((JSONObject a) -> a.getLongValue("createTime")).reversed());
    return out;
  }

  private static String names(State st, String ids, boolean tasks) {
    StringJoiner j = new StringJoiner(",");
    if (ids != null) for (String id : ids.split(",")) {
      if (id.isBlank()) continue;
      long n = Long.parseLong(id.trim());
      if (tasks) {
        JSONObject t = st.task(n);
        j.add(t == null ? id : t.getString("title"));
      } else {
        for (JSONObject c : st.taskCategories) {
          if (c.getLongValue("id") == n) j.add(c.getString("name"));
          for (Object o : c.getJSONArray("children")) if (((JSONObject) o).getLongValue("id") == n) j.add(((JSONObject) o).getString("name"));
        }
      }
    }
    return j.toString();
  }

  /** Approvals of the type waiting for the current user's decision; orgName and applyCause filter. */
  private static Object toDecide(Req r) {
    int type = r.i("type", 0), cause = r.i("applyCause", 0);
    String org = r.s("orgName");
    return r.page(summaries(r, Req.filter(r.state.approvals, a -> pendingEntry(a, r.userId()) != null
        && (type == 0 || a.getIntValue("approvalType") == type) && (cause == 0 || a.getIntValue("applyCause") == cause)
        && Req.has(r.state.org(a.getLongValue("orgId")).getString("name"), org))));
  }

  /** The current user's own requests of the type, by status 1 pending, 2 rejected, 3 approved. */
  private static Object mine(Req r) {
    int type = r.i("type", 0), status = r.i("status", 0);
    return r.page(summaries(r, Req.filter(r.state.approvals, a -> a.getLongValue("createdBy") == r.userId()
        && (type == 0 || a.getIntValue("approvalType") == type) && (status == 0 || a.getIntValue("status") == status))));
  }

  private static Object detail(Req r) {
    State st = r.state;
    JSONObject a = st.approval(r.id());
    if (a == null) throw new ApiException("审批不存在");
    JSONObject applicant = st.user(a.getLongValue("createdBy"));
    JSONObject emp = st.employeeOf(applicant);
    JSONObject out = summary(st, a);
    JSONArray lv = new JSONArray(), copy = new JSONArray();
    // Sort 0 is the applicant's step: the reason typed and the time of the request.
    lv.add(obj("sort", 0, "list", new JSONArray(List.of(person(st, applicant.getLongValue("id"),
        obj("applyExplain", a.get("applyExplain"), "executionTime", a.get("createTime")))))));
    for (JSONObject level : levels(a)) {
      JSONArray list = new JSONArray();
      for (Object o : level.getJSONArray("list")) list.add(person(st, ((JSONObject) o).getLongValue("userId"), (JSONObject) o));
      lv.add(obj("sort", level.get("sort"), "list", list));
    }
    for (Object id : a.getJSONArray("copyTos")) copy.add(person(st, ((Number) id).longValue(), null));
    out.putAll(obj("approvalType", a.get("approvalType"), "name", emp.get("name"), "jobNo", emp.get("jobNo"),
        "postName", st.positionNames(emp), "applyExplain", a.get("applyExplain"),
        "createTime", State.fmt(a.getLongValue("createTime"), "yyyy-MM-dd HH:mm"),
        "taskName", names(st, a.getString("tasks"), true), "stopCategory", names(st, a.getString("stopCategory"), false),
        "file", a.get("file"), "execoutionRPVo", lv, "copyTos", copy, "currentSort", a.get("currentSort"), "maxSort", lv.size() - 1,
        "mayCheck", pendingEntry(a, r.userId()) != null ? 1 : 2));
    return out;
  }

  /** Body {id: "5,9", status: 3 pass | 2 reject, applyExplain}. */
  private static Object decide(Req r) {
    int status = r.i("status", 0);
    if (status != 2 && status != 3) throw new ApiException("审批结果无效");
    String ids = r.need("id", "审批编号");
    List<JSONObject> list = new ArrayList<>();
    for (String id : ids.split(",")) {
      JSONObject a = r.state.approval(Long.parseLong(id.trim()));
      if (a == null) throw new ApiException("审批不存在: " + id);
      if (pendingEntry(a, r.userId()) == null) throw new ApiException("审批 " + id + " 不在您的待审批列表中");
      list.add(a);
    }
    long now = System.currentTimeMillis();
    for (JSONObject a : list) {
      JSONObject e = pendingEntry(a, r.userId());
      e.put("status", status);
      e.put("applyExplain", r.s("applyExplain", status == 3 ? "同意" : "驳回"));
      e.put("executionTime", now);
      List<Long> applicant = List.of(a.getLongValue("createdBy"));
      String link = Home.LINK + "/approval?id=" + a.get("id");
      String name = TYPE_NAMES[a.getIntValue("approvalType")];
      if (status == 2) {
        a.put("status", 2);
        r.state.notify(applicant, 4, "您的" + name + "申请已被驳回", e.getString("applyExplain"), link);
      } else if (a.getIntValue("currentSort") < levels(a).size()) {
        a.put("currentSort", a.getIntValue("currentSort") + 1);
        r.state.notify(approvers(a), 4, "您有一条待审批的" + name + "申请", "请及时处理", link);
      } else {
        a.put("status", 3);
        apply(r.state, a);
        r.state.notify(applicant, 4, "您的" + name + "申请已通过", e.getString("applyExplain"), link);
      }
    }
    return null;
  }

  private static List<Long> approvers(JSONObject a) {
    List<Long> out = new ArrayList<>();
    for (JSONObject level : levels(a))
      if (level.getIntValue("sort") == a.getIntValue("currentSort"))
        for (Object o : level.getJSONArray("list")) out.add(((JSONObject) o).getLongValue("userId"));
    return out;
  }

  private static void apply(State st, JSONObject a) {
    JSONObject user = st.user(a.getLongValue("createdBy"));
    long emp = user.getLongValue("employeeId");
    int type = a.getIntValue("approvalType");
    if (type == 3) {
      user.put("stopReceive", obj("begin", a.get("stopBeginTime"), "end", a.get("stopEndTime"), "categories", a.get("stopCategory")));
      return;
    }
    for (String id : a.getString("tasks").split(",")) {
      JSONObject t = st.task(Long.parseLong(id.trim()));
      JSONObject e = t == null ? null : Tasks.execOf(t, emp);
      if (e == null) continue;
      e.put("status", type == 1 ? Tasks.ON_HOLD : Tasks.DONE);
      if (type == 2) {
        e.put("comments", "任务已关闭（审批通过）");
        e.put("finishTime", System.currentTimeMillis());
      }
    }
  }

  /** The seeded flow of an approval type (the id its link carries), with its levels and copied users. */
  private static JSONObject flowOf(Req r, long type) {
    JSONObject flow = r.state.approvalFlows.getJSONObject(String.valueOf(type));
    if (flow == null) throw new ApiException("审批类型无效");
    return flow;
  }

  /** The default approval levels of the type for the current user: its flow without the user. */
  private static List<List<Long>> defaultLevels(Req r, long type) {
    List<List<Long>> out = new ArrayList<>();
    for (Object level : flowOf(r, type).getJSONArray("levels")) {
      List<Long> ids = new ArrayList<>();
      for (Object id : (JSONArray) level) if (((Number) id).longValue() != r.userId()) ids.add(((Number) id).longValue());
      if (!ids.isEmpty()) out.add(ids);
    }
    return out;
  }

  private static Object flow(Req r) {
    JSONArray lv = new JSONArray(), copy = new JSONArray();
    int sort = 1;
    for (List<Long> ids : defaultLevels(r, r.id())) {
      JSONArray list = new JSONArray();
      for (long id : ids) list.add(person(r.state, id, null));
      lv.add(obj("sort", sort++, "list", list));
    }
    for (Object id : flowOf(r, r.id()).getJSONArray("copyTos"))
      if (((Number) id).longValue() != r.userId()) copy.add(person(r.state, ((Number) id).longValue(), null));
    return obj("copyTos", copy, "execoutionRPVo", lv);
  }

  /** The user of an ApprovalUserInfo: its ownerId is the employee id, as the app's people picker gives it. */
  private static long ownerId(State st, Object o) {
    String id = ((JSONObject) o).getString("ownerId");
    JSONObject u = id == null || !id.matches("\\d+") ? null : st.userByEmployee(Long.parseLong(id));
    return u == null ? -1 : u.getLongValue("id");
  }

  /**
   * Body {approvalType, applyCause, applyExplain, tasks:"id,id", stopCategory, stopBeginTime,
   * stopEndTime, copyTos:[{ownerId}], executors:[{sort, list:[{ownerId}]}], file:[{fileName, filePath, fileSize}]}.
   */
  private static Object submit(Req r) {
    int type = r.i("approvalType", 0);
    if (type < 1 || type > 3) throw new ApiException("审批类型无效");
    String tasks = r.s("tasks");
    if (type != 3) {
      if (tasks == null) throw new ApiException("请选择任务");
      for (String id : tasks.split(",")) {
        JSONObject t = id.trim().matches("\\d+") ? r.state.task(Long.parseLong(id.trim())) : null;
        JSONObject e = t == null ? null : Tasks.execOf(t, r.employee().getLongValue("id"));
        if (e == null || e.getIntValue("status") != Tasks.TODO) throw new ApiException("任务 " + id + " 不是您的待办任务");
      }
    } else {
      long begin = r.l("stopBeginTime", 0), end = r.l("stopEndTime", 0);
      if (begin <= 0 || end <= begin) throw new ApiException("请选择正确的停止接收时间");
    }
    JSONArray levels = new JSONArray();
    JSONArray sent = r.body.getJSONArray("executors");
    if (sent != null) for (Object o : sent) {
      JSONArray list = new JSONArray();
      for (Object p : ((JSONObject) o).getJSONArray("list")) if (ownerId(r.state, p) > 0) list.add(obj("userId", ownerId(r.state, p)));
      if (!list.isEmpty()) levels.add(obj("sort", levels.size() + 1, "list", list));
    }
    if (levels.isEmpty()) for (List<Long> ids : defaultLevels(r, type)) {
      JSONArray list = new JSONArray();
      for (long id : ids) list.add(obj("userId", id));
      levels.add(obj("sort", levels.size() + 1, "list", list));
    }
    if (levels.isEmpty()) throw new ApiException("请选择审批人");
    JSONArray copy = new JSONArray();
    JSONArray sentCopy = r.body.getJSONArray("copyTos");
    if (sentCopy != null) for (Object p : sentCopy) if (ownerId(r.state, p) > 0 && !copy.contains(ownerId(r.state, p))) copy.add(ownerId(r.state, p));
    JSONObject a = obj("id", r.state.nextId(), "approvalType", type, "createdBy", r.userId(), "orgId", r.role().getLongValue("orgId"),
        "applyCause", r.i("applyCause", 0), "applyExplain", r.s("applyExplain", ""), "tasks", tasks,
        "stopCategory", r.s("stopCategory"), "stopBeginTime", type == 3 ? r.l("stopBeginTime", 0) : null,
        "stopEndTime", type == 3 ? r.l("stopEndTime", 0) : null, "createTime", System.currentTimeMillis(),
        "status", 1, "currentSort", 1, "copyTos", copy, "executors", levels,
        "file", r.body.getJSONArray("file") == null ? new JSONArray() : r.body.getJSONArray("file"));
    r.state.approvals.add(a);
    r.state.notify(approvers(a), 4, "您有一条待审批的" + TYPE_NAMES[type] + "申请", r.employee().getString("name") + " 提交了申请",
        Home.LINK + "/approval?id=" + a.get("id"));
    return obj("id", a.get("id"));
  }
}
