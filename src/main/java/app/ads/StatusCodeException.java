package app.ads;

/** Exception that carries a status code. */
public final class StatusCodeException extends Exception {
  /**
   * Set once at construction; any int is accepted, with no range check.
   */
  private final int code;

  public StatusCodeException(String message, int code) {
    super(message);
    this.code = code;
  }

  public final int getCode() {
    return code;
  }
}
