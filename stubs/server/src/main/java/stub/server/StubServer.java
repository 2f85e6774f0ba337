// Stand-in for the app's backend server: HTTP plumbing, routing and the {code, message, result} envelope.
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A small HTTP server that answers the app's API calls from in-memory {@link State}.
 * <pre>
 *   StubServer s = StubServer.start(0);           // 0 = any free port, bound to 127.0.0.1
 *   NetAction.Companion.setBASE_URL(s.baseUrl()); // http://127.0.0.1:PORT
 *   NetAction.Companion.setBASE_H5(s.h5Url());    // http://127.0.0.1:PORT/h5/v2/#
 *   s.state().lastSmsCode("13800000001"); ... s.stop();
 * </pre>
 * Every path accepts every method. Routes that need login answer code 401001 without a known
 * X-Access-Token. Unknown paths answer {code:200, result:null} and are logged.
 */
public final class StubServer {
  /** A route's work: returns the envelope's result (object, array, null, or the bare Boolean/Integer some screens expect). */
  public interface Handler {
    Object handle(Req r) throws Exception;
  }

  private record Route(boolean auth, Handler handler) {
  }

  private final State state = new State();
  private final Map<String, Route> exact = new HashMap<>();
  private final TreeMap<String, Route> prefixes = new TreeMap<>();
  private final HttpServer http;
  private final ExecutorService pool;

  private StubServer(int port) throws IOException {
    Account.register(this);
    Home.register(this);
    Tasks.register(this);
    Approvals.register(this);
    SignQuest.register(this);
    Stores.register(this);
    http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
    pool = Executors.newCachedThreadPool(r -> {
      Thread t = new Thread(r, "stub-server");
      t.setDaemon(true);
      return t;
    });
    http.setExecutor(pool);
    http.createContext("/", this::serve);
    http.start();
  }

  /** Starts the server on 127.0.0.1; port 0 picks a free port. */
  public static StubServer start(int port) {
    try {
      return new StubServer(port);
    } catch (IOException e) {
      throw new IllegalStateException("cannot start the stand-in server on port " + port, e);
    }
  }

  public int port() {
    return http.getAddress().getPort();
  }

  /** The value for NetAction.Companion.setBASE_URL: http://127.0.0.1:PORT (API paths start with /). */
  public String baseUrl() {
    return "http://127.0.0.1:" + port();
  }

  /** The value for NetAction.Companion.setBASE_H5: any page under /h5 is served. */
  public String h5Url() {
    return baseUrl() + "/h5/v2/#";
  }

  /** What the server now holds; tests read and change it (synchronize on it while the app runs). */
  public State state() {
    return state;
  }

  public void stop() {
    http.stop(0);
    pool.shutdownNow();
  }

  /**
   * Registers a route. A path ending in "/*" matches any path with that prefix; the rest is
   * {@link Req#tail} (the id of paths like /x/{id}).
   */
  void on(String path, boolean auth, Handler h) {
    if (path.endsWith("/*")) prefixes.put(path.substring(0, path.length() - 1), new Route(auth, h));
    else exact.put(path, new Route(auth, h));
  }

  private void serve(HttpExchange ex) throws IOException {
    try {
      String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
      path = java.net.URLDecoder.decode(path.replace("+", "%2B"), StandardCharsets.UTF_8);
      String host = ex.getRequestHeaders().getFirst("Host");
      String base = "http://" + (host == null || host.isBlank() ? "127.0.0.1:" + port() : host);
      if (path.startsWith("/h5")) {
        send(ex, 200, "text/html; charset=utf-8", Files.h5(path));
      } else if (path.startsWith("/static/")) {
        send(ex, 200, "image/png", Files.png(path));
      } else if (path.startsWith("/files/")) {
        State.StoredFile f;
        synchronized (state) {
          f = state.files.get(path.substring(7));
        }
        if (f == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, f.contentType, f.bytes);
      } else {
        byte[] raw = ex.getRequestBody().readAllBytes();
        String json = api(ex, path, base, raw).replace("{base}", base);
        send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
      }
    } catch (Exception e) {
      e.printStackTrace();
      send(ex, 200, "application/json; charset=utf-8", envelope(500, "服务器内部错误: " + e, null).getBytes(StandardCharsets.UTF_8));
    } finally {
      ex.close();
    }
  }

  private String api(HttpExchange ex, String path, String base, byte[] raw) {
    String trimmed = path.length() > 1 && path.endsWith("/") && !exact.containsKey(path) ? path.substring(0, path.length() - 1) : path;
    Route route = exact.get(trimmed);
    String tail = "";
    if (route == null) {
      Map.Entry<String, Route> e = prefixes.floorEntry(path);
      while (e != null && !path.startsWith(e.getKey())) e = prefixes.lowerEntry(e.getKey());
      if (e != null) {
        route = e.getValue();
        tail = path.substring(e.getKey().length());
      }
    }
    if (route == null) {
      System.out.println("[stub] unknown path " + ex.getRequestMethod() + " " + path + " -> result null");
      return envelope(200, "OK", null);
    }
    try {
      synchronized (state) {
        Req r = new Req(state, ex.getRequestMethod(), path, ex.getRequestURI().getRawQuery(), base,
            ex.getRequestHeaders().getFirst("Content-Type"), raw);
        r.tail = tail;
        if (route.auth) {
          String token = ex.getRequestHeaders().getFirst("X-Access-Token");
          r.session = token == null ? null : state.sessions.get(token.trim());
          r.user = r.session == null ? null : state.user(r.session.getLongValue("userId"));
          if (r.user == null) throw new ApiException(ApiException.TOKEN_FAILED, "登录已失效，请重新登录");
        }
        return envelope(200, "OK", route.handler.handle(r));
      }
    } catch (ApiException e) {
      return envelope(e.code, e.getMessage(), null);
    } catch (Exception e) {
      e.printStackTrace();
      return envelope(500, "请求处理失败: " + e.getMessage(), null);
    }
  }

  static String envelope(int code, String message, Object result) {
    return "{\"code\":" + code + ",\"message\":" + JSON.toJSONString(message) + ",\"result\":"
        + JSON.toJSONString(result, SerializerFeature.DisableCircularReferenceDetect) + "}";
  }

  private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
    ex.getResponseHeaders().set("Content-Type", type);
    ex.getResponseHeaders().set("Access-Control-Allow-Origin", "*");
    boolean head = ex.getRequestMethod().equalsIgnoreCase("HEAD");
    ex.sendResponseHeaders(status, head ? -1 : body.length);
    if (!head) try (OutputStream out = ex.getResponseBody()) {
      out.write(body);
    }
  }

  /** Runs until killed: java stub.server.StubServer [port] (default 8080). */
  public static void main(String[] args) {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
    StubServer s = start(port);
    System.out.println("Backend stand-in at " + s.baseUrl() + "  (H5 base " + s.h5Url() + ")");
    System.out.println("Accounts: manager / staff / region (password 123456; phones 13800000001, 13800000002, 13800000003)");
    try {
      Thread.currentThread().join();
    } catch (InterruptedException e) {
      s.stop();
    }
  }
}
