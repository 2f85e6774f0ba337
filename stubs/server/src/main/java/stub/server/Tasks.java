// Stand-in for the app's backend server: tasks (lists, publish, detail, complete, accept or reject, forward, counts).
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.*;

import static stub.server.Req.obj;

/**
 * A task holds executions, one per executing employee, each with a status: 1 to do, 10 done and
 * awaiting acceptance by the publisher, 20 accepted (finished), 50 on hold. The task's own status
 * is the least advanced of them (see {@link #overall}).
 */
final class Tasks {
  private Tasks() {
  }

  static final int TODO = 1, TO_CHECK = 10, DONE = 20, ON_HOLD = 50;
  private static final String TIME = "yyyy-MM-dd HH:mm";

  static void register(StubServer s) {
    s.on("/task/task/app/parameters", true, r -> new JSONArray(new ArrayList<>(r.state.taskFilters)));
    s.on("/task/task/app/publish_parameters", true, r -> new JSONArray(new ArrayList<>(r.state.publishParams)));
    s.on("/task/task/app/v2/myTaskTODO", true, Tasks::myTodo);
    s.on("/task/task/app/v2/myTaskPublish", true, Tasks::myPublish);
    s.on("/task/task/app/v2/tasks", true, Tasks::dynamics);
    s.on("/task/task/app/firstPageTask", true, r -> r.page(views(r, mine(r, TODO))));
    s.on("/task/task/app/first_task_count", true, Tasks::firstCount);
    s.on("/task/getTaskPanelCounts", true, Tasks::panelCounts);
    s.on("/task/getTaskPanelList", true, Tasks::panelList);
    s.on("/task/task/app/storeOpenStatus", true, Tasks::storeOpen);
    s.on("/task/task/app/add_tasks", true, Tasks::publish);
    s.on("/task/task/app/tasks/v2/*", true, Tasks::detail);
    s.on("/task/tasks/task-forward/accomplish/*", true, Tasks::accomplish);
    s.on("/task/task/app/taskExecuter/v2/*", true, Tasks::executions);
    s.on("/task/tasks/task-forward/Taskcheck/*", true, Tasks::check);
    s.on("/task/tasks/task-forward/TaskForward/*", true, Tasks::forward);
  }

  // ---- state helpers ----

  static List<JSONObject> execs(JSONObject t) {
    List<JSONObject> out = new ArrayList<>();
    for (Object o : t.getJSONArray("executions")) out.add((JSONObject) o);
    return out;
  }

  static int overall(JSONObject t) {
    Set<Integer> s = new HashSet<>();
    for (JSONObject e : execs(t)) s.add(e.getIntValue("status"));
    for (int st : new int[]{TODO, TO_CHECK, ON_HOLD}) if (s.contains(st)) return st;
    return DONE;
  }

  /** A task is in a list tab when one of its executions has that status (finished: all of them). */
  static boolean inTab(JSONObject t, int status) {
    if (status == 0) return true;
    if (status == DONE) return overall(t) == DONE;
    for (JSONObject e : execs(t)) if (e.getIntValue("status") == status) return true;
    return false;
  }

  static JSONObject execOf(JSONObject t, long empId) {
    for (JSONObject e : execs(t)) if (e.getLongValue("empId") == empId) return e;
    return null;
  }

  /** Tasks where the current user has an execution in the status (0 = any). */
  static List<JSONObject> mine(Req r, int status) {
    long emp = r.employee().getLongValue("id");
    return Req.filter(r.state.tasks, t -> {
      JSONObject e = execOf(t, emp);
      return e != null && (status == 0 || e.getIntValue("status") == status);
    });
  }

  private static JSONObject task(Req r) {
    JSONObject t = r.state.task(r.id());
    if (t == null) throw new ApiException("任务不存在");
    return t;
  }

  // ---- views ----

  /** TaskInfo for the current user: its own execution's status when it executes the task. */
  static JSONObject view(Req r, JSONObject t) {
    State st = r.state;
    JSONObject pub = st.user(t.getLongValue("createdBy"));
    JSONObject pubEmp = st.employeeOf(pub);
    JSONObject mine = execOf(t, r.employee().getLongValue("id"));
    int status = mine != null ? mine.getIntValue("status") : overall(t);
    long now = System.currentTimeMillis(), deadline = t.getLongValue("deadline"), begin = t.getLongValue("begin");
    long finished = mine != null ? mine.getLongValue("finishTime") : 0;
    int isPast = 0;
    String time = null;
    if (begin > now) {
      isPast = 1;
      time = State.fmt(begin, TIME);
    } else if (status == DONE ? finished > deadline : deadline < now) {
      isPast = 2;
      time = State.fmt(status == DONE ? finished : deadline, TIME);
    }
    StringJoiner avatars = new StringJoiner(","), posts = new StringJoiner(",");
    int done = 0;
    for (JSONObject e : execs(t)) {
      JSONObject emp = st.employee(e.getLongValue("empId"));
      avatars.add(emp.getString("image"));
      if (!posts.toString().contains(st.positionNames(emp))) posts.add(st.positionNames(emp));
      if (e.getIntValue("status") == DONE) done++;
    }
    return obj("id", t.get("id"), "title", t.get("title"), "body", t.get("body"), "status", status,
        "name", pubEmp.get("name"), "image", pubEmp.get("image"), "sex", pubEmp.get("sex"),
        "postName", st.position(pub.getJSONArray("roles").getJSONObject(0).getLongValue("positionId")).get("name"),
        "createby", pub.get("id"), "createTime", t.get("createTime"), "deadline", deadline,
        "begin", begin > 0 ? State.fmt(begin, TIME) : null, "taskStartTime", begin > 0 ? begin : null,
        "isPast", isPast, "time", time, "isMyTAsk", mine != null ? 1 : 0,
        "executeStatus", mine != null ? mine.get("status") : null, "executeTime", mine != null ? mine.get("signTime") : null,
        "taskType", t.get("taskType"), "taskTypeName", st.taskTypes.getString(t.getString("taskType")),
        "needEvidence", t.getIntValue("needEvidence"), "useLocalImage", t.getIntValue("useLocalImage"),
        "guideId", t.getIntValue("guideId"), "uplodDesc", t.get("uplodDesc"), "file", t.get("file"),
        "images", avatars.toString(), "positionNames", posts.toString(),
        "accomplish", done, "noAccomplish", execs(t).size() - done, "pushCount", execs(t).size());
  }

  static List<JSONObject> views(Req r, List<JSONObject> tasks) {
    List<JSONObject> sorted = new ArrayList<>(tasks);
    sorted.sort(Comparator.comparingLong((JSONObject t) -> t.getLongValue("createTime")).reversed());
    List<JSONObject> out = new ArrayList<>();
    for (JSONObject t : sorted) out.add(view(r, t));
    return out;
  }

  // ---- lists ----

  /**
   * The filters of TaskFilterInfo: seekKey (title or content), and json [{type, value}] with the
   * groups of /parameters: 1 task types "1,3", 2 overdue "1" or not "2", 3 deadline day(s)
   * "yyyy-MM-dd[,yyyy-MM-dd]", 4 text.
   */
  static List<JSONObject> filtered(Req r, List<JSONObject> tasks) {
    String seek = r.s("seekKey");
    Object raw = r.body.get("json");
    JSONArray groups = raw instanceof JSONArray a ? a : raw instanceof String s && s.startsWith("[") ? JSON.parseArray(s) : new JSONArray();
    long now = System.currentTimeMillis();
    return Req.filter(tasks, t -> {
      if (!Req.has(t.getString("title"), seek) && !Req.has(t.getString("body"), seek)) return false;
      for (Object o : groups) {
        JSONObject g = (JSONObject) o;
        String v = g.getString("value");
        if (v == null || v.isEmpty()) continue;
        long deadline = t.getLongValue("deadline");
        boolean ok = switch (g.getIntValue("type")) {
          case 1 -> Arrays.asList(v.split(",")).contains(t.getString("taskType"));
          case 2 -> (deadline < now && overall(t) != DONE) == v.equals("1");
          case 3 -> {
            String[] d = v.split(",");
            String day = State.fmt(deadline, "yyyy-MM-dd");
            yield day.compareTo(d[0]) >= 0 && day.compareTo(d[d.length - 1]) <= 0;
          }
          case 4 -> Req.has(t.getString("title"), v) || Req.has(t.getString("body"), v);
          default -> true;
        };
        if (!ok) return false;
      }
      return true;
    });
  }

  private static Object myTodo(Req r) {
    return r.page(views(r, filtered(r, mine(r, r.i("status", 0)))));
  }

  private static Object myPublish(Req r) {
    int status = r.i("status", 0);
    return r.page(views(r, filtered(r, Req.filter(r.state.tasks,
        t -> t.getLongValue("createdBy") == r.userId() && inTab(t, status)))));
  }

  /** Task dynamics: myKey 1 published by me, 2 executed by me, 0 everything in my role's org. */
  private static Object dynamics(Req r) {
    int status = r.i("status", 0), key = r.i("myKey", 0);
    Set<Long> scope = r.state.subtree(r.role().getLongValue("orgId"));
    long emp = r.employee().getLongValue("id");
    return r.page(views(r, filtered(r, Req.filter(r.state.tasks, t -> {
      if (!inTab(t, status)) return false;
      if (key == 1) return t.getLongValue("createdBy") == r.userId();
      if (key == 2) return execOf(t, emp) != null;
      if (t.getLongValue("createdBy") == r.userId()) return true;
      for (JSONObject e : execs(t))
        for (Object p : r.state.employee(e.getLongValue("empId")).getJSONArray("posIds"))
          if (scope.contains(r.state.position(((Number) p).longValue()).getLongValue("orgId"))) return true;
      return false;
    }))));
  }

  private static Object firstCount(Req r) {
    int published = Req.filter(r.state.tasks, t -> t.getLongValue("createdBy") == r.userId() && overall(t) != DONE).size();
    return obj("myTaskCount", mine(r, TODO).size(), "myTaskPublishCount", published);
  }

  /** Type 1 today, 2 this month: open work counts always, finished work within the period. */
  private static Object panelCounts(Req r) {
    int type = r.i("type", 1);
    long now = System.currentTimeMillis(), from = type == 2 ? State.startOfMonth(now) : State.startOfDay(now);
    int todo = 0, timeout = 0, toVerify = 0, onTime = 0, late = 0;
    for (JSONObject t : mine(r, 0)) {
      JSONObject e = execOf(t, r.employee().getLongValue("id"));
      long deadline = t.getLongValue("deadline"), fin = e.getLongValue("finishTime");
      switch (e.getIntValue("status")) {
        case TODO -> {
          if (deadline < now) timeout++;
          else todo++;
        }
        case TO_CHECK -> toVerify++;
        case DONE -> {
          if (fin >= from && fin <= deadline) onTime++;
          else if (fin >= from) late++;
        }
        default -> {
        }
      }
    }
    for (JSONObject t : r.state.tasks)
      if (t.getLongValue("createdBy") == r.userId())
        for (JSONObject e : execs(t)) if (e.getIntValue("status") == TO_CHECK) toVerify++;
    return obj("type", type, "todo", todo, "toVerify", toVerify, "todoTimeout", timeout, "finishOnTime", onTime, "finishTimeout", late);
  }

  /** The tasks behind one panel cell (taskType 1 to do, 2 to verify, 3 overdue, 4 finished late, 5 on time), as panelCounts counts them. */
  private static Object panelList(Req r) {
    int cell = r.i("taskType", 1);
    long now = System.currentTimeMillis(), from = r.i("type", 1) == 2 ? State.startOfMonth(now) : State.startOfDay(now);
    long emp = r.employee().getLongValue("id");
    return r.page(views(r, Req.filter(r.state.tasks, t -> {
      if (cell == 2 && t.getLongValue("createdBy") == r.userId())
        for (JSONObject x : execs(t)) if (x.getIntValue("status") == TO_CHECK) return true;
      JSONObject e = execOf(t, emp);
      if (e == null) return false;
      long deadline = t.getLongValue("deadline"), fin = e.getLongValue("finishTime");
      return switch (e.getIntValue("status")) {
        case TODO -> cell == (deadline < now ? 3 : 1);
        case TO_CHECK -> cell == 2;
        case DONE -> fin >= from && cell == (fin <= deadline ? 5 : 4);
        default -> false;
      };
    })));
  }

  private static Object storeOpen(Req r) {
    JSONObject store = r.state.storeOf(r.role().getLongValue("orgId"));
    if (store != null && !"营业中".equals(store.getString("status")))
      throw new ApiException("门店" + store.getString("status") + "，暂不能发布任务");
    return obj("status", store == null ? "营业中" : store.get("status"));
  }

  // ---- publish and detail ----

  /** Employees named by a list of Pos: their employees, else everyone at posId, else everyone in orgId. */
  static LinkedHashSet<Long> employeesOf(State st, JSONArray poses) {
    LinkedHashSet<Long> out = new LinkedHashSet<>();
    if (poses == null) return out;
    for (Object o : poses) {
      JSONObject p = (JSONObject) o;
      JSONArray emps = p.getJSONArray("employees");
      if (emps != null && !emps.isEmpty()) {
        for (Object e : emps) if (st.employee(((JSONObject) e).getLongValue("empId")) != null) out.add(((JSONObject) e).getLongValue("empId"));
      } else if (p.getLongValue("posId") > 0) {
        for (JSONObject e : st.employeesAt(p.getLongValue("posId"))) out.add(e.getLongValue("id"));
      } else if (p.getLongValue("orgId") > 0) {
        Set<Long> orgs = st.subtree(p.getLongValue("orgId"));
        for (JSONObject pos : st.positions)
          if (orgs.contains(pos.getLongValue("orgId")))
            for (JSONObject e : st.employeesAt(pos.getLongValue("id"))) out.add(e.getLongValue("id"));
      }
    }
    return out;
  }

  static List<Long> usersOf(State st, Collection<Long> empIds) {
    List<Long> out = new ArrayList<>();
    for (long id : empIds) {
      JSONObject u = st.userByEmployee(id);
      if (u != null) out.add(u.getLongValue("id"));
    }
    return out;
  }

  /**
   * Body {title, content, executors:[Pos], duplicators:[Pos], tags:[{type, text, value}], picImgs,
   * isUploadFile (1 = photo required), useLocalImage}. Tag types: 1 task type, 3 deadline (ms or
   * yyyy-MM-dd), 2 photo required (1), 5 category.
   */
  private static Object publish(Req r) {
    if (r.role().getIntValue("manType") == 0) throw new ApiException("当前角色没有发布任务的权限");
    String title = r.need("title", "任务标题");
    LinkedHashSet<Long> emps = employeesOf(r.state, r.body.getJSONArray("executors"));
    if (emps.isEmpty()) throw new ApiException("请选择执行人");
    long now = System.currentTimeMillis();
    JSONObject t = obj("id", r.state.nextId(), "title", title, "body", r.s("content", ""), "createdBy", r.userId(),
        "createTime", now, "deadline", now + 3 * 86_400_000L, "taskType", 1,
        "needEvidence", r.i("isUploadFile", 2) == 1 ? 1 : 0, "useLocalImage", r.i("useLocalImage", 0));
    JSONArray tags = r.body.getJSONArray("tags");
    if (tags != null) for (Object o : tags) {
      JSONObject tag = (JSONObject) o;
      String v = tag.getString("value");
      if (v == null || v.isEmpty()) continue;
      switch (tag.getString("type")) {
        case "1" -> t.put("taskType", Integer.parseInt(v));
        case "2" -> t.put("needEvidence", v.equals("1") ? 1 : 0);
        case "3" -> t.put("deadline", v.matches("\\d+") ? Long.parseLong(v) : parseDay(v) + 86_399_000L);
        case "5" -> t.put("categoryId", v);
        default -> {
        }
      }
    }
    if (t.getLongValue("deadline") < now) throw new ApiException("截止时间不能早于当前时间");
    JSONArray pics = r.body.getJSONArray("picImgs");
    if (pics != null && !pics.isEmpty()) t.put("file", String.join(",", pics.toJavaList(String.class)));
    t.put("ccEmpIds", new JSONArray(new ArrayList<>(employeesOf(r.state, r.body.getJSONArray("duplicators")))));
    JSONArray executions = new JSONArray();
    for (long emp : emps) executions.add(obj("id", r.state.nextId(), "empId", emp, "status", TODO));
    t.put("executions", executions);
    r.state.tasks.add(t);
    r.state.notify(usersOf(r.state, emps), 3, "您有新的任务：" + title, r.s("content", title),
        Home.LINK + "/task/taskDetail?id=" + t.get("id"));
    return obj("id", t.get("id"));
  }

  private static long parseDay(String v) {
    try {
      return new java.text.SimpleDateFormat("yyyy-MM-dd").parse(v).getTime();
    } catch (Exception e) {
      throw new ApiException("截止时间格式不正确: " + v);
    }
  }

  /** A task that does not exist answers null, which the screen shows as empty. */
  private static Object detail(Req r) {
    JSONObject t = r.state.task(r.id());
    return t == null ? null : view(r, t);
  }

  /** Body {comment, lstAttachments:[urls]}: the user's own to-do execution goes to awaiting acceptance. */
  private static Object accomplish(Req r) {
    JSONObject t = task(r);
    JSONObject e = execOf(t, r.employee().getLongValue("id"));
    if (e == null) throw new ApiException("您不是该任务的执行人");
    if (e.getIntValue("status") != TODO) throw new ApiException("该任务当前不能提交");
    JSONArray files = r.body.getJSONArray("lstAttachments");
    if (t.getIntValue("needEvidence") == 1 && (files == null || files.isEmpty())) throw new ApiException("请上传照片");
    e.put("status", TO_CHECK);
    e.put("comments", r.s("comment", ""));
    e.put("file", files == null ? "" : String.join(",", files.toJavaList(String.class)));
    e.put("signTime", System.currentTimeMillis());
    r.state.notify(List.of(t.getLongValue("createdBy")), 3, "任务待验收：" + t.getString("title"),
        r.employee().getString("name") + " 已提交任务", Home.LINK + "/task/taskDetail?id=" + t.get("id"));
    return null;
  }

  private static final Map<Integer, String> EXEC_NAMES = Map.of(TODO, "待完成", TO_CHECK, "待验收", DONE, "已完成", ON_HOLD, "已挂起");
  private static final Map<Integer, String> STEP_NAMES = Map.of(1, "转派", 2, "验收通过", 5, "验收不通过");

  private static Object executions(Req r) {
    JSONObject t = task(r);
    boolean publisher = t.getLongValue("createdBy") == r.userId();
    List<JSONObject> out = new ArrayList<>();
    for (JSONObject e : execs(t)) {
      JSONObject emp = r.state.employee(e.getLongValue("empId"));
      JSONArray steps = new JSONArray();
      JSONArray history = e.getJSONArray("history");
      if (history != null) for (Object o : history) {
        JSONObject h = (JSONObject) o;
        JSONObject who = r.state.employee(h.getLongValue("empId"));
        steps.add(obj("type", h.get("type"), "typeName", STEP_NAMES.get(h.getIntValue("type")), "time", h.get("time"),
            "name", who.get("name"), "img", who.get("image"), "sex", who.get("sex"), "postName", r.state.positionNames(who)));
      }
      String file = e.getString("file");
      out.add(obj("id", e.get("id"), "ownerId", emp.get("id"), "userName", emp.get("name"), "img", emp.get("image"),
          "sex", emp.get("sex"), "phone", emp.get("phone"), "postName", r.state.positionNames(emp), "orgName", r.state.orgNames(emp),
          "executeStatus", e.get("status"), "executeStatusName", EXEC_NAMES.get(e.getIntValue("status")),
          "mayCheck", publisher && e.getIntValue("status") == TO_CHECK ? 1 : 0,
          "signTime", e.get("signTime"), "comments", e.get("comments"), "file", file,
          "imgs", file == null || file.isEmpty() ? new JSONArray() : new JSONArray(new ArrayList<>(Arrays.asList(file.split(",")))),
          "forward", steps.isEmpty() ? new JSONArray() : new JSONArray(List.of(obj("type", 1, "value", steps))),
          "forwards", steps));
    }
    return r.page(out);
  }

  private static void step(Req r, JSONObject e, int type) {
    if (!e.containsKey("history")) e.put("history", new JSONArray());
    e.getJSONArray("history").add(obj("type", type, "empId", r.employee().get("id"), "time", System.currentTimeMillis()));
  }

  /** Body {status: 2 pass | 5 reject} on an execution awaiting acceptance; only the publisher may decide. */
  private static Object check(Req r) {
    long id = r.id();
    for (JSONObject t : r.state.tasks)
      for (JSONObject e : execs(t)) {
        if (e.getLongValue("id") != id) continue;
        if (t.getLongValue("createdBy") != r.userId()) throw new ApiException("只有发布人可以验收");
        if (e.getIntValue("status") != TO_CHECK) throw new ApiException("该任务当前不能验收");
        int status = r.i("status", 0);
        if (status != 2 && status != 5) throw new ApiException("验收结果无效");
        e.put("status", status == 2 ? DONE : TODO);
        if (status == 2) e.put("finishTime", System.currentTimeMillis());
        step(r, e, status);
        JSONObject u = r.state.userByEmployee(e.getLongValue("empId"));
        if (u != null) r.state.notify(List.of(u.getLongValue("id")), 3, (status == 2 ? "任务验收通过：" : "任务验收未通过：")
            + t.getString("title"), "请查看任务详情", Home.LINK + "/task/taskDetail?id=" + t.get("id"));
        return null;
      }
    throw new ApiException("执行记录不存在");
  }

  /** Body {recieverId: posId, recieverName}: the user's to-do execution passes to the people in that position. */
  private static Object forward(Req r) {
    JSONObject t = task(r);
    long me = r.employee().getLongValue("id");
    JSONObject e = execOf(t, me);
    if (e == null || e.getIntValue("status") != TODO) throw new ApiException("该任务当前不能转派");
    JSONObject pos = r.state.position(r.l("recieverId", r.l("receiverId", 0)));
    if (pos == null) throw new ApiException("请选择转派岗位");
    List<Long> to = new ArrayList<>();
    for (JSONObject emp : r.state.employeesAt(pos.getLongValue("id")))
      if (emp.getLongValue("id") != me && execOf(t, emp.getLongValue("id")) == null) to.add(emp.getLongValue("id"));
    if (to.isEmpty()) throw new ApiException("该岗位没有可转派的人员");
    step(r, e, 1);
    e.put("empId", to.get(0));
    for (String k : new String[]{"comments", "file", "signTime"}) e.remove(k);
    for (long emp : to.subList(1, to.size())) {
      JSONObject copy = obj("id", r.state.nextId(), "empId", emp, "status", TODO, "history", e.getJSONArray("history").clone());
      t.getJSONArray("executions").add(copy);
    }
    r.state.notify(usersOf(r.state, to), 3, "您有转派的任务：" + t.getString("title"), r.employee().getString("name") + " 转派给您",
        Home.LINK + "/task/taskDetail?id=" + t.get("id"));
    return null;
  }
}
