/*
 * Function whose behaviour is chosen by kind: 0 decides whether an IOException counts as a
 * connection failure, 1 to 5 pass a DynamicScheme to MaterialDynamicColors methods, and any other
 * value returns a SpanData's resource.
 */
package telemetry.functions;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;

import io.opentelemetry.exporter.sender.okhttp.internal.RetryInterceptor;
import io.opentelemetry.sdk.trace.data.SpanData;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.Locale;
import java.util.function.Function;
import java.util.logging.Logger;

public final class ConnectFailurePredicate implements Function<Object, Object> {
    public final int kind;

    public ConnectFailurePredicate(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0: {
                Throwable exception = (IOException) obj;
                Logger logger = RetryInterceptor.f;
                // The result is boxed to Boolean and is true only for connection-stage failures.
                boolean retriable = true;
                if (exception instanceof SocketTimeoutException) {
                    String message = exception.getMessage();
                    // A timeout with a null message counts as retriable; otherwise the message
                    // must contain "connect timed out" in any letter case, so "Read timed out"
                    // yields false.
                    if (message != null && !message.toLowerCase(Locale.ROOT).contains("connect timed out")) {
                        retriable = false;
                    }
                } else if (!(exception instanceof ConnectException)) {
                    retriable = false;
                }
                return retriable;
            }
            case 1: {
                return MaterialDynamicColors.t1((DynamicScheme) obj);
            }
            case 2: {
                return MaterialDynamicColors.N0((DynamicScheme) obj);
            }
            case 3: {
                return MaterialDynamicColors.s1((DynamicScheme) obj);
            }
            case 4: {
                return MaterialDynamicColors.c((DynamicScheme) obj);
            }
            case 5: {
                return MaterialDynamicColors.X0((DynamicScheme) obj);
            }
            // Any kind outside 0 to 5 lands here, so the input must then be SpanData or the cast
            // fails.
            default: {
                return ((SpanData) obj).getResource();
            }
        }
    }

}
