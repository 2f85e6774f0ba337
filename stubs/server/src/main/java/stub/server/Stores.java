// Stand-in for the app's backend server: stores, organisation trees, people (address book, add employee), custom groups.
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.*;

import static stub.server.Req.obj;

/** Org types: 1 group, 2 region, 6 store, 7 department. Positions belong to one org. */
final class Stores {
  private Stores() {
  }

  private static final String O = "/store/organization/";

  static void register(StubServer s) {
    s.on(O + "queryTreeAndNumList", true, Stores::orgPicker);
    s.on(O + "queryAllMansTree", true, Stores::scopeTree);
    s.on(O + "queryAllMansTreeForZhuanPai", true, Stores::scopeTree);
    s.on(O + "queryManObjectTreeByBrandId", true, Stores::wholeTree);
    s.on(O + "queryAllMansTreeForBookApp", true, Stores::wholeTree);
    s.on(O + "organizationInfo/*", true, Stores::orgInfo);
    s.on("/store/store/detail/*", true, Stores::storeDetail);
    s.on("/store/storeOrg/getStoreOrgById", true, Stores::orgChildren);
    s.on("/store/addressBook/addressBook", true, Stores::addressBook);
    s.on("/store/addressBook/addressBook/*", true, Stores::person);
    s.on("/store/customGroup/list", true, r -> r.page(r.state.groups.stream().map(g -> obj("id", g.get("id"), "name", g.get("name"), "type", g.get("type"))).toList()));
    s.on("/store/customGroup/makeMemberDetail", true, Stores::groupMembers);
    s.on("/store/employee", true, Stores::addEmployee);
  }

  /** The org the current role works in, widened from a department to its store. */
  private static long scopeRoot(Req r) {
    long orgId = r.role().getLongValue("orgId");
    JSONObject store = r.state.storeOf(orgId);
    return store != null ? store.getLongValue("id") : orgId;
  }

  // ---- people trees (OrgTree with positions and employees) ----

  static JSONObject employeeView(JSONObject e, long posId, long orgId) {
    return obj("empId", e.get("id"), "empName", e.get("name"), "jobNo", e.get("jobNo"), "image", e.get("image"),
        "phone", e.get("phone"), "sex", e.get("sex"), "posId", posId, "orgId", orgId);
  }

  /** Pos with the employees matching the filter (name or job number); null when none match a filter. */
  static JSONObject pos(Req r, JSONObject p, String filter) {
    State st = r.state;
    long orgId = p.getLongValue("orgId");
    JSONObject org = st.org(orgId), store = st.storeOf(orgId);
    JSONArray emps = new JSONArray();
    for (JSONObject e : st.employeesAt(p.getLongValue("id")))
      if (Req.has(e.getString("name"), filter) || Req.has(e.getString("jobNo"), filter)) emps.add(employeeView(e, p.getLongValue("id"), orgId));
    if (filter != null && emps.isEmpty()) return null;
    long brand = st.brandOf(orgId);
    return obj("orgId", orgId, "orgName", org.get("name"), "orgType", org.get("type"), "posId", p.get("id"), "posName", p.get("name"),
        "postId", p.get("id"), "postName", p.get("name"), "type", 1, "brandId", brand, "ownerBrandId", brand,
        "storeOrgName", store == null ? org.get("name") : store.get("name"), "employees", emps);
  }

  /** The org node with its positions and child orgs; with a filter, branches without a match are dropped. */
  private static JSONObject people(Req r, long orgId) {
    String filter = r.s("nameOrJobNo");
    JSONObject org = r.state.org(orgId), store = r.state.storeOf(orgId);
    JSONArray positions = new JSONArray(), children = new JSONArray();
    for (JSONObject p : r.state.positions)
      if (p.getLongValue("orgId") == orgId) {
        JSONObject v = pos(r, p, filter);
        if (v != null) positions.add(v);
      }
    for (JSONObject c : r.state.childOrgs(orgId)) {
      JSONObject v = people(r, c.getLongValue("id"));
      if (v != null) children.add(v);
    }
    if (filter != null && positions.isEmpty() && children.isEmpty()) return null;
    return obj("id", orgId, "parentId", org.get("parentId"), "storeId", store == null ? 0 : store.get("storeId"),
        "type", org.get("type"), "name", org.get("name"), "children", children, "positions", positions);
  }

  /** The tree of the current role's store (or region). */
  private static Object scopeTree(Req r) {
    JSONObject v = people(r, scopeRoot(r));
    return v == null ? new JSONArray() : new JSONArray(List.of(v));
  }

  private static Object wholeTree(Req r) {
    JSONArray out = new JSONArray();
    for (JSONObject root : r.state.childOrgs(0)) {
      JSONObject v = people(r, root.getLongValue("id"));
      if (v != null) out.add(v);
    }
    return out;
  }

  // ---- org and store pickers ----

  private static int storeCount(State st, long orgId) {
    int n = 0;
    for (long id : st.subtree(orgId)) if (st.org(id).getIntValue("type") == 6) n++;
    return n;
  }

  /** OrangeInfo without departments; with a filter, nodes that match (name or store code) and their ancestors. */
  private static JSONObject orange(Req r, JSONObject org, String filter) {
    JSONArray children = new JSONArray();
    for (JSONObject c : r.state.childOrgs(org.getLongValue("id"))) {
      if (c.getIntValue("type") == 7) continue;
      JSONObject v = orange(r, c, filter);
      if (v != null) children.add(v);
    }
    boolean match = Req.has(org.getString("name"), filter) || Req.has(org.getString("code"), filter);
    if (!match && children.isEmpty()) return null;
    return obj("id", org.get("id"), "parentId", org.get("parentId"), "name", org.get("name"), "type", org.get("type"),
        "storeId", org.getLongValue("storeId"), "storeSize", String.valueOf(storeCount(r.state, org.getLongValue("id"))),
        "children", children);
  }

  private static Object orgPicker(Req r) {
    JSONObject v = orange(r, r.state.org(scopeRoot(r)), r.s("nameOrCode"));
    return v == null ? new JSONArray() : new JSONArray(List.of(v));
  }

  /** Children of the org (type=true: the org itself with its children), filtered by name. */
  private static Object orgInfo(Req r) {
    JSONObject org = r.state.org(r.id());
    if (org == null) throw new ApiException("组织不存在");
    if (r.b("type", false)) {
      JSONObject v = orange(r, org, r.s("name"));
      return v == null ? new JSONArray() : new JSONArray(List.of(v));
    }
    JSONArray out = new JSONArray();
    for (JSONObject c : r.state.childOrgs(org.getLongValue("id"))) {
      JSONObject v = c.getIntValue("type") == 7 ? null : orange(r, c, r.s("name"));
      if (v != null) out.add(v);
    }
    return out;
  }

  /** StoreInfo for an org id (the id tapped in the picker). */
  private static Object storeDetail(Req r) {
    JSONObject org = r.state.org(r.id());
    if (org == null) throw new ApiException("门店不存在");
    JSONObject parent = r.state.org(org.getLongValue("parentId"));
    return obj("id", org.get("id"), "orgId", org.get("id"), "orgName", org.get("name"), "name", org.get("name"), "code", org.get("code"),
        "status", org.get("status"), "brandId", r.state.brandOf(org.getLongValue("id")), "brandName", org.get("brandName"),
        "categoryId", org.get("categoryId"), "porgName", parent == null ? null : parent.get("name"), "province", org.get("province"),
        "city", org.get("city"), "openDate", org.get("openDate"), "img", org.get("img"),
        "investorId", org.get("investorId"));
  }

  private static int staff(State st, Collection<Long> orgs) {
    Set<Long> ids = new HashSet<>();
    for (JSONObject p : st.positions)
      if (orgs.contains(p.getLongValue("orgId"))) for (JSONObject e : st.employeesAt(p.getLongValue("id"))) ids.add(e.getLongValue("id"));
    return ids.size();
  }

  /** StorePostInfo rows under parentId: its child orgs (type "org"), then its positions (type "post"). */
  private static Object orgChildren(Req r) {
    long parentId = r.l("parentId", 0);
    State st = r.state;
    if (parentId != 0 && st.org(parentId) == null) throw new ApiException("组织不存在");
    JSONArray out = new JSONArray();
    for (JSONObject c : st.childOrgs(parentId))
      out.add(obj("id", c.get("id"), "name", c.get("name"), "parentId", parentId, "type", "org", "status", "1",
          "storeId", c.getLongValue("storeId"), "staffCount", String.valueOf(staff(st, st.subtree(c.getLongValue("id"))))));
    for (JSONObject p : st.positions)
      if (p.getLongValue("orgId") == parentId)
        out.add(obj("id", p.get("id"), "name", p.get("name"), "parentId", parentId, "type", "post", "status", "1",
            "staffCount", String.valueOf(st.employeesAt(p.getLongValue("id")).size())));
    return out;
  }

  // ---- people ----

  static JSONObject employeeCard(State st, JSONObject e) {
    return obj("id", e.get("id"), "name", e.get("name"), "image", e.get("image"), "sex", e.get("sex"), "jobNo", e.get("jobNo"),
        "phone", e.get("phone"), "mail", e.get("mail"), "birthday", e.get("birthday"), "postionNames", st.positionNames(e),
        "organizationNames", st.orgNames(e), "source", false);
  }

  static JSONObject investorCard(State st, JSONObject i) {
    StringJoiner orgs = new StringJoiner(",");
    for (Object id : i.getJSONArray("orgIds")) orgs.add(st.org(((Number) id).longValue()).getString("name"));
    return obj("id", i.get("id"), "name", i.get("name"), "image", i.get("image"), "sex", i.get("sex"), "phone", i.get("phone"),
        "mail", i.get("mail"), "postionNames", "投资人", "organizationNames", orgs.toString(), "source", true);
  }

  /** People of orgIds (comma separated, with their sub-orgs): employees, then the stores' investors; searchMode 1 filters by name. */
  private static Object addressBook(Req r) {
    State st = r.state;
    Set<Long> orgs = new HashSet<>();
    for (String id : r.s("orgIds", String.valueOf(scopeRoot(r))).split(","))
      if (id.trim().matches("\\d+")) orgs.addAll(st.subtree(Long.parseLong(id.trim())));
    String name = r.i("searchMode", 2) == 1 ? r.s("name") : null;
    List<JSONObject> out = new ArrayList<>();
    for (JSONObject e : st.employees) {
      boolean in = false;
      for (Object p : e.getJSONArray("posIds")) in |= orgs.contains(st.position(((Number) p).longValue()).getLongValue("orgId"));
      if (in && Req.has(e.getString("name"), name)) out.add(employeeCard(st, e));
    }
    for (JSONObject i : st.investors) {
      boolean in = false;
      for (Object id : i.getJSONArray("orgIds")) in |= orgs.contains(((Number) id).longValue());
      if (in && Req.has(i.getString("name"), name)) out.add(investorCard(st, i));
    }
    return r.page(out);
  }

  /** One person: source=true an investor, else an employee; unknown answers null (the empty view). */
  private static Object person(Req r) {
    if (r.b("source", false)) {
      JSONObject i = State.byId(r.state.investors, r.id());
      return i == null ? null : investorCard(r.state, i);
    }
    JSONObject e = r.state.employee(r.id());
    return e == null ? null : employeeCard(r.state, e);
  }

  private static Object groupMembers(Req r) {
    JSONObject g = State.byId(r.state.groups, r.l("id", 0));
    if (g == null) throw new ApiException("分组不存在");
    JSONArray members = new JSONArray();
    for (Object id : g.getJSONArray("posIds")) {
      JSONObject v = pos(r, r.state.position(((Number) id).longValue()), r.s("nameOrJobNo"));
      if (v != null) members.add(v);
    }
    return obj("id", g.get("id"), "name", g.get("name"), "members", members);
  }

  /**
   * The app's EmployeeInfo key names are unknown, so several spellings are read: name, sex or
   * gender, phone or mobile, mail or email, orgId, and the position as positionId, posId, postId or postionId.
   */
  private static Object addEmployee(Req r) {
    State st = r.state;
    String name = r.any("name", "empName", "userName");
    if (name == null) throw new ApiException("请输入姓名");
    String phone = r.any("phone", "mobile", "tel");
    if (phone == null || !phone.matches(st.phoneRegex)) throw new ApiException("请输入正确的手机号");
    for (JSONObject e : st.employees) if (phone.equals(e.getString("phone"))) throw new ApiException("该手机号已存在");
    String posId = r.any("positionId", "posId", "postId", "postionId", "position");
    JSONObject pos = posId != null && posId.matches("\\d+") ? st.position(Long.parseLong(posId)) : null;
    if (pos == null) throw new ApiException("请选择岗位");
    String orgId = r.s("orgId");
    if (orgId != null && orgId.matches("\\d+") && !st.subtree(Long.parseLong(orgId)).contains(pos.getLongValue("orgId")))
      throw new ApiException("岗位不属于所选组织");
    int sex = r.i(r.s("sex") != null ? "sex" : "gender", 1);
    String mail = r.any("mail", "email");
    long id = st.nextId();
    JSONObject e = obj("id", id, "name", name, "jobNo", "N" + id, "phone", phone, "mail", mail, "sex", sex == 2 ? 2 : 1,
        "image", "{base}/static/avatar" + id + ".png", "posIds", new JSONArray(List.of(pos.getLongValue("id"))));
    st.employees.add(e);
    return obj("id", id);
  }
}
