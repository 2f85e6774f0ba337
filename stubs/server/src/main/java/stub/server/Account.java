// Stand-in for the app's backend server: account endpoints (logins, SMS codes, profile, roles), app version, uploads.
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLConnection;

import static stub.server.Req.obj;

final class Account {
  private Account() {
  }

  static void register(StubServer s) {
    s.on("/user/smsCode", false, Account::smsCode);
    s.on("/user/loginsms", false, Account::loginSms);
    s.on("/user/login", false, Account::login);
    s.on("/user/checkSmsCode", false, Account::checkSmsCode);
    s.on("/user/user/forgetPassword", false, Account::forgetPassword);
    s.on("/common/common/getPhoneRegex", false, r -> obj("regex", r.state.phoneRegex));
    s.on("/common/app/getLastVersion", false, r -> r.state.version.clone());
    s.on("/user/users/getUserInfoByToken", true, r -> userInfo(r.state, r.user, r.session));
    s.on("/user/changePassword/*", true, Account::changePassword);
    s.on("/user/updateUserPhone", true, Account::updatePhone);
    s.on("/user/user/*", true, Account::updateProfile);
    s.on("/user/getSwitchList", true, Account::switchList);
    s.on("/user/swichRoleRefreshToken", true, Account::switchRole);
    s.on("/common/oss/upload", true, Account::upload);
  }

  // ---- views ----

  /** UserInfo as the app stores it; token is echoed back because the app saves it again from here. */
  static JSONObject userInfo(State st, JSONObject user, JSONObject session) {
    JSONObject emp = st.employeeOf(user);
    JSONObject role = user.getJSONArray("roles").getJSONObject(session.getIntValue("role"));
    return obj("id", user.get("id"), "token", session.get("token"), "name", emp.get("name"), "phone", emp.get("phone"),
        "mail", emp.get("mail"), "sex", emp.get("sex"), "image", emp.get("image"), "jobNo", emp.get("jobNo"),
        "birthday", emp.get("birthday"), "orgIds", role.getString("orgId"), "employeeId", emp.get("id"),
        "canExecTask", 1, "canPubTask", role.getIntValue("manType") > 0 ? 1 : 0,
        "identity", user.get("identity"), "status", user.get("status"),
        "roleNames", role.get("roleName"), "postionNames", st.positionNames(emp), "organizationNames", st.orgNames(emp),
        "functionalList", functions(st, role), "positionRoles", orgRole(st, role));
  }

  static JSONArray functions(State st, JSONObject role) {
    JSONArray out = new JSONArray();
    for (Object c : role.getJSONArray("functions")) out.add(obj("code", c, "name", st.functions.getString((String) c)));
    return out;
  }

  /** OrgRoleInfo: one role of a user in one org and position. */
  static JSONObject orgRole(State st, JSONObject role) {
    JSONObject org = st.org(role.getLongValue("orgId"));
    JSONObject store = st.storeOf(org.getLongValue("id"));
    return obj("orgId", org.get("id"), "orgName", org.get("name"), "orgType", org.get("type"),
        "positionId", role.get("positionId"), "positionName", st.position(role.getLongValue("positionId")).get("name"),
        "roleName", role.get("roleName"), "roleIds", role.get("roleIds"), "manType", role.get("manType"),
        "storeId", store == null ? null : store.get("storeId"), "storeCode", store == null ? null : store.get("code"),
        "brandId", st.brandOf(org.getLongValue("id")));
  }

  // ---- SMS codes and logins ----

  private static String phone(Req r, String... keys) {
    String p = r.any(keys);
    if (p == null) throw new ApiException("请输入手机号");
    if (!p.matches(r.state.phoneRegex)) throw new ApiException("手机号格式不正确");
    return p;
  }

  private static JSONObject userByPhone(Req r, String phone) {
    JSONObject u = r.state.userByPhone(phone);
    if (u == null) throw new ApiException("该手机号未注册");
    return u;
  }

  /** Sends (prints) a new code. Source 2 is the password reset, which needs a registered phone. */
  private static Object smsCode(Req r) {
    String phone = phone(r, "mobile", "phone");
    if (r.i("source", 0) == 2) userByPhone(r, phone);
    r.state.sendSms(phone);
    return null;
  }

  private static Object loginSms(Req r) {
    String phone = phone(r, "mobile", "phone");
    String code = r.any("captcha", "smsCode", "code");
    if (code == null) throw new ApiException("请输入验证码");
    JSONObject u = userByPhone(r, phone);
    r.state.checkSms(phone, code, true);
    return obj("token", issue(r.state, u));
  }

  private static String issue(State st, JSONObject u) {
    if (u.getIntValue("status") != 1) throw new ApiException("账号已停用");
    return st.login(u.getLongValue("id"), 0);
  }

  /** Reads {accountNumber, password} and {password, newPassword}: RSA data in the stand-in's own key, or plain JSON. */
  private static JSONObject readSecret(Req r) {
    String data = r.s("data");
    if (data == null) return r.body;
    String plain = r.state.decrypt(data);
    if (plain == null && data.startsWith("{")) plain = data;
    return plain == null ? null : JSON.parseObject(plain);
  }

  /** A password as the app sends it (md5 hex); a plain one (from curl) is hashed the same way. */
  private static String md5Of(String pwd) {
    return pwd == null || pwd.matches("(?i)[0-9a-f]{32}") ? pwd : State.md5(pwd);
  }

  private static Object login(Req r) {
    if (r.s("data") == null && r.s("accountNumber") == null) throw new ApiException("请输入账号");
    JSONObject secret = readSecret(r);
    JSONObject u;
    if (secret == null) {
      // The app encrypted the account and password with its own RSA public key, which the
      // stand-in cannot read: any non-empty data is accepted for the fallback account, which exists.
      u = r.state.userByAccount(r.state.passwordLoginFallback);
    } else {
      String account = secret.getString("accountNumber");
      if (account == null || account.isBlank()) throw new ApiException("请输入账号");
      u = r.state.userByAccount(account.trim());
      if (u == null) throw new ApiException("账号不存在");
      String pwd = md5Of(secret.getString("password"));
      if (pwd == null || pwd.isEmpty()) throw new ApiException("请输入密码");
      if (!r.state.passwordMatches(u, pwd)) throw new ApiException("账号或密码错误");
    }
    if (u == null) throw new ApiException("账号不存在");
    return obj("token", issue(r.state, u));
  }

  private static Object checkSmsCode(Req r) {
    String phone = phone(r, "phone", "mobile");
    userByPhone(r, phone);
    r.state.checkSms(phone, r.need("smsCode", "验证码"), false);
    return null;
  }

  /** A new password: md5 when readable, else unknown (null), after which any password is accepted. */
  private static String newPasswordMd5(Req r, String value) {
    if (value == null) throw new ApiException("请输入新密码");
    String plain = r.state.decrypt(value);
    if (plain != null) return md5Of(plain);
    return value.matches("(?i)[0-9a-f]{32}") ? value : null;
  }

  private static Object forgetPassword(Req r) {
    String phone = phone(r, "phone", "mobile");
    JSONObject u = userByPhone(r, phone);
    r.state.checkSms(phone, r.need("smsCode", "验证码"), true);
    u.put("passwordMd5", newPasswordMd5(r, r.s("newPassword")));
    r.state.logoutAll(u.getLongValue("id"));
    return null;
  }

  private static void ownAccount(Req r) {
    if (r.id() != r.userId()) throw new ApiException("只能修改自己的账号信息");
  }

  private static Object changePassword(Req r) {
    ownAccount(r);
    if (r.s("data") == null) throw new ApiException("请输入密码");
    JSONObject secret = readSecret(r);
    if (secret == null) {
      // Encrypted with the app's key: the old password cannot be checked and the new one is
      // unknown, so from now on any password is accepted for this account.
      r.user.put("passwordMd5", null);
    } else {
      if (!r.state.passwordMatches(r.user, md5Of(secret.getString("password")))) throw new ApiException("原密码错误");
      String pwd = md5Of(secret.getString("newPassword"));
      if (pwd == null || pwd.isEmpty()) throw new ApiException("请输入新密码");
      r.user.put("passwordMd5", pwd);
    }
    r.state.logoutAll(r.userId());
    return null;
  }

  private static Object updatePhone(Req r) {
    String newPhone = phone(r, "newPhone");
    JSONObject emp = r.employee();
    String old = r.s("oldPhone");
    if (old != null && !old.equals(emp.getString("phone"))) throw new ApiException("原手机号不正确");
    if (newPhone.equals(emp.getString("phone"))) throw new ApiException("新手机号不能与原手机号相同");
    for (JSONObject e : r.state.employees)
      if (newPhone.equals(e.getString("phone"))) throw new ApiException("该手机号已被使用");
    r.state.checkSms(newPhone, r.need("smsCode", "验证码"), true);
    emp.put("phone", newPhone);
    r.state.logoutAll(r.userId());
    return null;
  }

  /** One field per call: sex ("1"/"2"), name, mail, image (an uploaded URL), birthday. */
  private static Object updateProfile(Req r) {
    ownAccount(r);
    JSONObject emp = r.employee();
    boolean any = false;
    if (r.s("sex") != null) {
      int sex = r.i("sex", 0);
      if (sex != 1 && sex != 2) throw new ApiException("性别无效");
      emp.put("sex", sex);
      any = true;
    }
    for (String k : new String[]{"name", "mail", "image", "birthday"}) {
      if (!r.body.containsKey(k)) continue;
      String v = r.s(k);
      if (v == null && k.equals("name")) throw new ApiException("姓名不能为空");
      if (v != null && k.equals("mail") && !v.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new ApiException("邮箱格式不正确");
      emp.put(k, v);
      any = true;
    }
    if (!any) throw new ApiException("没有要修改的内容");
    return null;
  }

  private static Object switchList(Req r) {
    JSONArray out = new JSONArray();
    JSONArray roles = r.user.getJSONArray("roles");
    for (int i = 0; i < roles.size(); i++) {
      JSONObject o = orgRole(r.state, roles.getJSONObject(i));
      o.put("isSelected", i == r.session.getIntValue("role"));
      out.add(o);
    }
    return out;
  }

  /** Body: the chosen OrgRoleInfo. A new token is issued for that role; the old one ends. */
  private static Object switchRole(Req r) {
    long orgId = r.l("orgId", -1), posId = r.l("positionId", -1);
    JSONArray roles = r.user.getJSONArray("roles");
    int found = -1;
    for (int i = 0; i < roles.size() && found < 0; i++) {
      JSONObject role = roles.getJSONObject(i);
      if (role.getLongValue("orgId") == orgId && (posId < 0 || role.getLongValue("positionId") == posId)) found = i;
    }
    if (found < 0) throw new ApiException("您在该组织下没有此角色");
    r.state.sessions.remove(r.session.getString("token"));
    String token = r.state.login(r.userId(), found);
    JSONObject role = roles.getJSONObject(found);
    return obj("newToken", token, "functionalList", functions(r.state, role), "positionRoles", orgRole(r.state, role));
  }

  /** Parts named files (or file): each is kept in memory and served from /files/NAME. */
  private static Object upload(Req r) {
    if (r.uploads.isEmpty()) throw new ApiException("请选择要上传的文件");
    JSONArray urls = new JSONArray();
    for (Req.Upload u : r.uploads) {
      String safe = u.fileName().replaceAll("[^A-Za-z0-9._-]", "_");
      String name = r.state.nextId() + "-" + (safe.isEmpty() ? "file" : safe);
      String type = u.contentType();
      if (type == null || type.startsWith("application/octet-stream")) {
        String guess = URLConnection.guessContentTypeFromName(u.fileName());
        type = guess == null ? "application/octet-stream" : guess;
      }
      r.state.files.put(name, new State.StoredFile(u.fileName(), type, u.bytes()));
      urls.add("{base}/files/" + name);
    }
    return urls;
  }
}
