/*
 * BiConsumer chosen by kind over a held target: 0 adds every listed value as a header on a
 * Request.Builder, and any other value passes an attribute key and value to the SpanBuilder's a
 * method.
 */
package telemetry.functions;

import io.opentelemetry.api.common.AttributeKey;
import io.opentelemetry.api.trace.SpanBuilder;

import java.util.List;
import java.util.function.BiConsumer;

import okhttp3.Request;

public final class MultiBiConsumer implements BiConsumer {
    public final int kind;
    public final Object target;

    /**
     * The constructor takes target first and kind second.
     */
    public MultiBiConsumer(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object first, Object second) {
        switch (this.kind) {
            case 0: {
                String key = (String) first;
                Request.Builder requestBuilder = (Request.Builder) this.target;
                ((List<String>) second).forEach(headerValue -> requestBuilder.addHeader(key, headerValue));
                break;
            }
            default: {
                AttributeKey key = (AttributeKey) first;
                ((SpanBuilder) this.target).a(key, second);
                break;
            }
        }
    }
}
