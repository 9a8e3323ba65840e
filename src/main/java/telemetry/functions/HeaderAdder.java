/*
 * Copies a header name and all its values onto an OkHttp request builder.
 */
package telemetry.functions;

import java.util.List;
import java.util.function.BiConsumer;

import okhttp3.Request;

public final class HeaderAdder implements BiConsumer<String, List<String>> {
    public final Request.Builder builder;

    public HeaderAdder(Request.Builder builder) {
        this.builder = builder;
    }

    @Override
    public final void accept(String key, List<String> values) {
        // addHeader appends, so each value becomes its own header line, and an empty list adds
        // none.
        values.forEach(value -> builder.addHeader(key, value));
    }
}
