/*
 * Hook that receives a Request with its Options and may return a Response or null, or throw
 * IOException; NONE is the do-nothing implementation.
 */
package unnamed;

import java.io.IOException;

import javax.annotation.Nullable;

public interface RequestInterceptor {
  @Nullable
  Response intercept(Request request, Options options) throws IOException;

  /** Implementation that always returns null. */
  RequestInterceptor NONE = new RequestInterceptor() {
    @Override
    public Response intercept(Request request, Options options) {
      return null;
    }
  };
}
