// Stand-in for the app's backend server: an error answered inside the response envelope.
package stub.server;

/** Ends a request with {code, message, result:null}; HTTP status stays 200 as the app requires. */
public final class ApiException extends RuntimeException {
  public static final int ERROR = 500, TOKEN_FAILED = 401001;
  public final int code;

  public ApiException(String message) {
    this(ERROR, message);
  }

  public ApiException(int code, String message) {
    super(message);
    this.code = code;
  }
}
