// Stand-in for the app's backend server: one parsed request (query, JSON body, multipart uploads).
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.function.Predicate;

/**
 * Parameters are looked up in the query string first, then in the JSON (or form) body. The texts
 * "", "null" and "undefined" count as absent, so the app's {@code k=null&} and a trailing {@code ?}
 * or {@code &} do no harm.
 */
public final class Req {
  public final String method, path;
  /** What follows the route's prefix for paths like /x/{id}. */
  public String tail = "";
  public final String base;
  public final Map<String, String> query = new LinkedHashMap<>();
  /** The JSON object body, or an empty object (form fields and multipart text parts land here too). */
  public JSONObject body = new JSONObject(true);
  public final List<Upload> uploads = new ArrayList<>();
  public final State state;
  /** The logged-in user and session, set for routes that need a token. */
  public JSONObject user, session;

  public record Upload(String field, String fileName, String contentType, byte[] bytes) {
  }

  Req(State state, String method, String path, String rawQuery, String base, String contentType, byte[] raw) {
    this.state = state;
    this.method = method;
    this.path = path;
    this.base = base;
    parseForm(rawQuery, query);
    String ct = contentType == null ? "" : contentType.toLowerCase(Locale.ROOT);
    if (raw.length == 0) return;
    if (ct.startsWith("multipart/")) {
      parseMultipart(contentType, raw);
    } else {
      String text = new String(raw, StandardCharsets.UTF_8).trim();
      if (text.startsWith("{") || text.startsWith("[")) {
        try {
          Object json = JSON.parse(text);
          if (json instanceof JSONObject o) body = o;
        } catch (Exception e) {
          throw new ApiException("请求内容不是有效的JSON");
        }
      } else if (text.contains("=")) {
        Map<String, String> form = new LinkedHashMap<>();
        parseForm(text, form);
        body.putAll(form);
      }
    }
  }

  private static void parseForm(String s, Map<String, String> into) {
    if (s == null) return;
    for (String part : s.split("&")) {
      if (part.isEmpty()) continue;
      int eq = part.indexOf('=');
      String k = eq < 0 ? part : part.substring(0, eq);
      String v = eq < 0 ? "" : part.substring(eq + 1);
      into.put(decode(k), decode(v));
    }
  }

  private static String decode(String s) {
    try {
      return URLDecoder.decode(s, StandardCharsets.UTF_8);
    } catch (Exception e) {
      return s;
    }
  }

  private void parseMultipart(String contentType, byte[] raw) {
    String boundary = null;
    for (String p : contentType.split(";")) {
      p = p.trim();
      if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) boundary = p.substring(9).replace("\"", "");
    }
    if (boundary == null) throw new ApiException("multipart 缺少 boundary");
    byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
    int pos = indexOf(raw, delim, 0);
    while (pos >= 0) {
      int start = pos + delim.length;
      if (start + 1 < raw.length && raw[start] == '-' && raw[start + 1] == '-') break;
      start += 2; // CRLF after the delimiter
      int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
      int next = indexOf(raw, delim, start);
      if (headEnd < 0 || next < 0) break;
      String head = new String(raw, start, headEnd - start, StandardCharsets.UTF_8);
      byte[] data = Arrays.copyOfRange(raw, headEnd + 4, Math.max(headEnd + 4, next - 2));
      String name = headerParam(head, "name"), fileName = headerParam(head, "filename"), type = "application/octet-stream";
      for (String line : head.split("\r\n"))
        if (line.toLowerCase(Locale.ROOT).startsWith("content-type:")) type = line.substring(13).trim();
      if (fileName != null) uploads.add(new Upload(name, fileName, type, data));
      else if (name != null) body.put(name, new String(data, StandardCharsets.UTF_8));
      pos = next;
    }
  }

  private static String headerParam(String head, String key) {
    for (String line : head.split("\r\n")) {
      if (!line.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) continue;
      for (String p : line.split(";")) {
        p = p.trim();
        if (p.startsWith(key + "=")) return p.substring(key.length() + 1).replace("\"", "");
      }
    }
    return null;
  }

  private static int indexOf(byte[] hay, byte[] needle, int from) {
    outer:
    for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
      for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
      return i;
    }
    return -1;
  }

  // ---- parameter access ----

  /** The parameter as text, or null when absent, empty, "null" or "undefined". */
  public String s(String key) {
    Object v = query.containsKey(key) ? query.get(key) : body.get(key);
    if (v == null) return null;
    String t = v instanceof String ? ((String) v).trim() : v instanceof Collection || v instanceof Map ? JSON.toJSONString(v) : v.toString();
    return t.isEmpty() || t.equals("null") || t.equals("undefined") ? null : t;
  }

  public String s(String key, String def) {
    String v = s(key);
    return v == null ? def : v;
  }

  /** The first of several spellings that is present. */
  public String any(String... keys) {
    for (String k : keys) if (s(k) != null) return s(k);
    return null;
  }

  public String need(String key, String label) {
    String v = s(key);
    if (v == null) throw new ApiException(label + "不能为空");
    return v;
  }

  public long l(String key, long def) {
    String v = s(key);
    if (v == null) return def;
    if (v.equals("true")) return 1;
    if (v.equals("false")) return 0;
    try {
      return (long) Double.parseDouble(v);
    } catch (NumberFormatException e) {
      throw new ApiException("参数 " + key + " 不是数字: " + v);
    }
  }

  public int i(String key, int def) {
    return (int) l(key, def);
  }

  public boolean b(String key, boolean def) {
    String v = s(key);
    return v == null ? def : v.equals("true") || v.equals("1");
  }

  /** The id at the end of the path, e.g. 12 for /task/task/app/tasks/v2/12. */
  public long id() {
    String t = tail.replaceAll("/+$", "");
    try {
      return Long.parseLong(t);
    } catch (NumberFormatException e) {
      throw new ApiException("无效的编号: " + t);
    }
  }

  public long userId() {
    return user.getLongValue("id");
  }

  /** The current role of the logged-in user (an entry of user.roles). */
  public JSONObject role() {
    JSONArray roles = user.getJSONArray("roles");
    return roles.getJSONObject(Math.min(session.getIntValue("role"), roles.size() - 1));
  }

  public JSONObject employee() {
    return state.employeeOf(user);
  }

  // ---- list helpers ----

  /** {records, total, current, size, pages} for the page asked by pageNum (or pageNo) and pageSize. */
  public JSONObject page(List<?> all) {
    int size = Math.max(1, i("pageSize", 20));
    int num = Math.max(1, i("pageNum", i("pageNo", 1)));
    int from = Math.min(all.size(), (num - 1) * size), to = Math.min(all.size(), from + size);
    JSONObject out = new JSONObject(true);
    out.put("records", new JSONArray(new ArrayList<>(all.subList(from, to))));
    out.put("total", all.size());
    out.put("current", num);
    out.put("size", size);
    out.put("pages", (all.size() + size - 1) / size);
    return out;
  }

  public static <T> List<T> filter(List<T> in, Predicate<T> keep) {
    List<T> out = new ArrayList<>();
    for (T t : in) if (keep.test(t)) out.add(t);
    return out;
  }

  /** Case-insensitive "contains", true when the needle is null. */
  public static boolean has(String hay, String needle) {
    return needle == null || (hay != null && hay.toLowerCase(Locale.ROOT).contains(needle.toLowerCase(Locale.ROOT)));
  }

  public static JSONObject obj(Object... kv) {
    JSONObject o = new JSONObject(true);
    for (int i = 0; i + 1 < kv.length; i += 2) if (kv[i + 1] != null) o.put((String) kv[i], kv[i + 1]);
    return o;
  }
}
