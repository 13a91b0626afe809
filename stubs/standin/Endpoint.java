/*
 * Stand-in of the community's HTTP server, written for this project (runs and tests only).
 * It is not the real backend, which cannot be had.
 */
package standin;

import java.util.Map;

/**
 * One API call: takes the request's form fields (URL-decoded, UTF-8; the signature fields
 * sign/in_date/interface_id/timestamp may be present or absent and are not checked) and returns
 * the response's top-level JSON keys, usually a {@link Reply}. It runs holding the lock of the
 * server's {@link Data}.
 */
@FunctionalInterface
public interface Endpoint {
    Map<String, Object> call(Map<String, String> params);
}
