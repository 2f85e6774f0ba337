// Stand-in for the app's backend server: the in-memory state, seeded from seed.json.
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Cipher;

/**
 * Everything the stand-in holds. Collections are plain lists of fastjson objects with the keys of
 * seed.json. Requests are served one at a time under {@code synchronized (state)}; a test that reads
 * while the app is still talking to the server should synchronize on this object too.
 */
public final class State {
  public final List<JSONObject> users, orgs, positions, employees, investors, groups;
  public final List<JSONObject> tasks, approvals, approvalTypes, questionnaires, answers;
  public final List<JSONObject> messages, messageTypes, events, signRecords;
  public final List<JSONObject> taskFilters, publishParams, taskCategories;
  public final JSONObject functions, taskTypes, approvalFlows, version, revenueFigures;
  public final long revenueUpdated;
  public final String phoneRegex;

  /** Token -> session {token, userId, role (index into user.roles)}. */
  public final Map<String, JSONObject> sessions = new LinkedHashMap<>();
  /** Phone -> the last SMS code sent to it (kept until used by a login, reset or phone change). */
  public final Map<String, String> smsCodes = new LinkedHashMap<>();
  /** File name under /files/ -> content: uploads plus the generated APK and PDF. */
  public final Map<String, StoredFile> files = new LinkedHashMap<>();

  /**
   * The app encrypts login data with its own RSA public key, which the stand-in cannot read. The
   * stand-in has a key pair of its own (see {@link #publicKeyBase64()}): data encrypted with it, or
   * sent as plain JSON, is read and checked. Unreadable data logs in this account, which exists.
   */
  public String passwordLoginFallback = "manager";

  private final AtomicLong ids = new AtomicLong(10000);
  private final SecureRandom random = new SecureRandom();
  private final KeyPair keys;

  public static final class StoredFile {
    public final String name, contentType;
    public final byte[] bytes;

    public StoredFile(String name, String contentType, byte[] bytes) {
      this.name = name;
      this.contentType = contentType;
      this.bytes = bytes;
    }
  }

  public State() {
    JSONObject seed;
    try (InputStream in = State.class.getResourceAsStream("/seed.json")) {
      seed = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8), Feature.OrderedField);
    } catch (Exception e) {
      throw new IllegalStateException("cannot read seed.json", e);
    }
    seed = (JSONObject) resolveTimes(seed, System.currentTimeMillis());
    users = list(seed, "users");
    orgs = list(seed, "orgs");
    positions = list(seed, "positions");
    employees = list(seed, "employees");
    investors = list(seed, "investors");
    groups = list(seed, "groups");
    tasks = list(seed, "tasks");
    approvals = list(seed, "approvals");
    approvalTypes = list(seed, "approvalTypes");
    questionnaires = list(seed, "questionnaires");
    answers = list(seed, "answers");
    messages = list(seed, "messages");
    messageTypes = list(seed, "messageTypes");
    events = list(seed, "events");
    signRecords = list(seed, "signRecords");
    taskFilters = list(seed, "taskFilters");
    publishParams = list(seed, "publishParams");
    taskCategories = list(seed, "taskCategories");
    functions = seed.getJSONObject("functions");
    taskTypes = seed.getJSONObject("taskTypes");
    approvalFlows = seed.getJSONObject("approvalFlows");
    version = seed.getJSONObject("version");
    revenueFigures = seed.getJSONObject("revenueFigures");
    revenueUpdated = seed.getLongValue("revenueUpdated");
    phoneRegex = seed.getString("phoneRegex");
    for (JSONObject u : users) {
      Object pwd = u.remove("password");
      u.put("passwordMd5", pwd == null ? null : md5(pwd.toString().toLowerCase(Locale.ROOT)));
    }
    files.put("app-release.apk", new StoredFile("app-release.apk", "application/vnd.android.package-archive", Files.apk()));
    files.put("release-notes.pdf", new StoredFile("release-notes.pdf", "application/pdf",
        Files.pdf("Release notes " + version.getString("versionName"))));
    try {
      KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
      g.initialize(1024);
      keys = g.generateKeyPair();
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  private static List<JSONObject> list(JSONObject seed, String key) {
    JSONArray a = seed.getJSONArray(key);
    List<JSONObject> out = new ArrayList<>();
    if (a != null) for (Object o : a) out.add((JSONObject) o);
    return out;
  }

  private static final Pattern NOW = Pattern.compile("now((?:[+-]\\d+[dhm])*)");
  private static final Pattern STEP = Pattern.compile("([+-]\\d+)([dhm])");

  /** Replaces "now", "now-2d", "now+3h" ... anywhere in the seed with epoch milliseconds. */
  private static Object resolveTimes(Object v, long now) {
    if (v instanceof JSONObject o) {
      for (Map.Entry<String, Object> e : o.entrySet()) e.setValue(resolveTimes(e.getValue(), now));
    } else if (v instanceof JSONArray a) {
      for (int i = 0; i < a.size(); i++) a.set(i, resolveTimes(a.get(i), now));
    } else if (v instanceof String s) {
      Matcher m = NOW.matcher(s);
      if (m.matches()) {
        long t = now;
        Matcher st = STEP.matcher(m.group(1));
        while (st.find()) {
          long n = Long.parseLong(st.group(1));
          t += n * switch (st.group(2)) { case "d" -> 86_400_000L; case "h" -> 3_600_000L; default -> 60_000L; };
        }
        return t;
      }
    }
    return v;
  }

  // ---- ids, codes, tokens ----

  public long nextId() {
    return ids.incrementAndGet();
  }

  /** Generates, keeps and prints a new 6-digit code for the phone. */
  public String sendSms(String phone) {
    String code = String.format("%06d", random.nextInt(1_000_000));
    smsCodes.put(phone, code);
    System.out.println("SMS to " + phone + ": " + code);
    return code;
  }

  public String lastSmsCode(String phone) {
    return smsCodes.get(phone);
  }

  /** Checks the code for the phone; a used code is removed when {@code consume} is set. */
  public void checkSms(String phone, String code, boolean consume) {
    String want = phone == null ? null : smsCodes.get(phone);
    if (want == null) throw new ApiException("请先获取验证码");
    if (!want.equals(code)) throw new ApiException("验证码错误");
    if (consume) smsCodes.remove(phone);
  }

  /** Issues a new random token for the user acting in the given role (index into its roles). */
  public String login(long userId, int role) {
    byte[] b = new byte[16];
    random.nextBytes(b);
    String token = HexFormat.of().formatHex(b);
    JSONObject s = new JSONObject(true);
    s.put("token", token);
    s.put("userId", userId);
    s.put("role", role);
    sessions.put(token, s);
    return token;
  }

  /** Convenience for tests: a token for the account name, first role. */
  public String login(String account) {
    JSONObject u = userByAccount(account);
    if (u == null) throw new IllegalArgumentException("no account " + account);
    return login(u.getLongValue("id"), 0);
  }

  public void logoutAll(long userId) {
    sessions.values().removeIf(s -> s.getLongValue("userId") == userId);
  }

  public JSONObject userByToken(String token) {
    JSONObject s = token == null ? null : sessions.get(token);
    return s == null ? null : user(s.getLongValue("userId"));
  }

  // ---- look-ups ----

  public static JSONObject byId(List<JSONObject> list, long id) {
    for (JSONObject o : list) if (o.getLongValue("id") == id) return o;
    return null;
  }

  public JSONObject user(long id) { return byId(users, id); }
  public JSONObject org(long id) { return byId(orgs, id); }
  public JSONObject position(long id) { return byId(positions, id); }
  public JSONObject employee(long id) { return byId(employees, id); }
  public JSONObject task(long id) { return byId(tasks, id); }
  public JSONObject approval(long id) { return byId(approvals, id); }
  public JSONObject questionnaire(long id) { return byId(questionnaires, id); }

  public JSONObject userByAccount(String account) {
    for (JSONObject u : users) if (u.getString("account").equalsIgnoreCase(account)) return u;
    for (JSONObject u : users) if (Objects.equals(employeeOf(u).getString("phone"), account)) return u;
    return null;
  }

  public JSONObject userByPhone(String phone) {
    for (JSONObject u : users) if (Objects.equals(employeeOf(u).getString("phone"), phone)) return u;
    return null;
  }

  public JSONObject userByEmployee(long empId) {
    for (JSONObject u : users) if (u.getLongValue("employeeId") == empId) return u;
    return null;
  }

  public JSONObject employeeOf(JSONObject user) {
    return employee(user.getLongValue("employeeId"));
  }

  /** Employees holding the position. */
  public List<JSONObject> employeesAt(long posId) {
    List<JSONObject> out = new ArrayList<>();
    for (JSONObject e : employees) if (hasId(e.getJSONArray("posIds"), posId)) out.add(e);
    return out;
  }

  public static boolean hasId(JSONArray a, long id) {
    if (a != null) for (Object o : a) if (o instanceof Number n && n.longValue() == id) return true;
    return false;
  }

  public List<JSONObject> childOrgs(long parentId) {
    List<JSONObject> out = new ArrayList<>();
    for (JSONObject o : orgs) if (o.getLongValue("parentId") == parentId) out.add(o);
    return out;
  }

  /** The org and everything under it. */
  public Set<Long> subtree(long orgId) {
    Set<Long> out = new LinkedHashSet<>();
    out.add(orgId);
    for (JSONObject c : childOrgs(orgId)) out.addAll(subtree(c.getLongValue("id")));
    return out;
  }

  /** The org itself when it is a store (type 6), else the nearest store above it, or null. */
  public JSONObject storeOf(long orgId) {
    for (JSONObject o = org(orgId); o != null; o = org(o.getLongValue("parentId")))
      if (o.getIntValue("type") == 6) return o;
    return null;
  }

  public long brandOf(long orgId) {
    for (JSONObject o = org(orgId); o != null; o = org(o.getLongValue("parentId")))
      if (o.containsKey("brandId")) return o.getLongValue("brandId");
    return 1;
  }

  /** The position names of an employee, comma separated. */
  public String positionNames(JSONObject emp) {
    Set<String> names = new LinkedHashSet<>();
    for (Object p : emp.getJSONArray("posIds")) names.add(position(((Number) p).longValue()).getString("name"));
    return String.join(",", names);
  }

  public String orgNames(JSONObject emp) {
    Set<String> names = new LinkedHashSet<>();
    for (Object p : emp.getJSONArray("posIds")) names.add(org(position(((Number) p).longValue()).getLongValue("orgId")).getString("name"));
    return String.join(",", names);
  }

  /** Adds a message for the given users (null = everyone). */
  public JSONObject notify(List<Long> userIds, int type, String title, String content, String linkTo) {
    JSONObject m = new JSONObject(true);
    m.put("id", nextId());
    m.put("type", type);
    m.put("title", title);
    m.put("content", "<p>" + content + "</p>");
    m.put("sendTime", System.currentTimeMillis());
    if (userIds != null) m.put("userIds", new JSONArray(new ArrayList<>(userIds)));
    m.put("readBy", new JSONArray());
    if (linkTo != null) m.put("linkTo", linkTo);
    messages.add(m);
    return m;
  }

  // ---- passwords ----

  /** The stand-in's own RSA public key (X.509, base64), for a test build that encrypts with it. */
  public String publicKeyBase64() {
    return Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
  }

  /** Decrypts base64 RSA data made with {@link #publicKeyBase64()}; null when it cannot. */
  public String decrypt(String b64) {
    try {
      Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
      c.init(Cipher.DECRYPT_MODE, keys.getPrivate());
      return new String(c.doFinal(Base64.getMimeDecoder().decode(b64)), StandardCharsets.UTF_8);
    } catch (Exception e) {
      return null;
    }
  }

  /** The app sends md5 hex of the lower-cased password. */
  public static String md5(String s) {
    try {
      return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  /** True when the md5 matches the user's password, or the stored password is unknown (null). */
  public boolean passwordMatches(JSONObject user, String md5) {
    String want = user.getString("passwordMd5");
    return want == null || want.equalsIgnoreCase(md5);
  }

  // ---- time ----

  public static String fmt(long ms, String pattern) {
    return new SimpleDateFormat(pattern).format(new Date(ms));
  }

  public static long startOfDay(long ms) {
    Calendar c = Calendar.getInstance();
    c.setTimeInMillis(ms);
    c.set(Calendar.HOUR_OF_DAY, 0);
    c.set(Calendar.MINUTE, 0);
    c.set(Calendar.SECOND, 0);
    c.set(Calendar.MILLISECOND, 0);
    return c.getTimeInMillis();
  }

  public static long startOfMonth(long ms) {
    Calendar c = Calendar.getInstance();
    c.setTimeInMillis(startOfDay(ms));
    c.set(Calendar.DAY_OF_MONTH, 1);
    return c.getTimeInMillis();
  }
}
