/*
 * Runs one of several deferred steps, chosen by kind, with a non-null argument as well as target.
 * The steps include reporting a query with no bind arguments to a Room query callback and handing
 * a stored access token to a response listener. Any kind other than 0 to 4 resets a log marshaler
 * and hands it to an exporter.
 */
package androidx.room

import com.google.android.exoplayer2.offline.DownloadHelper
import com.google.android.exoplayer2.util.NetworkTypeObserver
import com.quatador.mobile.platform.phoenix.core.AppInstanceAccount
import com.quatador.mobile.platform.phoenix.core.OnGetTokenResponse
import com.yahoo.mobile.client.android.abu.tv.search.searchresult.SearchResultFragment
import com.yahoo.mobile.client.android.abu.tv.search.searchresult.SearchResultViewModel
import io.opentelemetry.exporter.internal.otlp.logs.LowAllocationLogsRequestMarshaler
import io.opentelemetry.exporter.otlp.logs.OtlpGrpcLogRecordExporter

/** Runs one of several posted tasks, chosen by [kind], on [target] with [argument]. */
class e_2(@JvmField val target: Any, @JvmField val argument: Any, @JvmField val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val database = target as QueryInterceptorDatabase
                val query = argument as String
                // The query is reported with an empty argument list, since this task carries only
                // the SQL text.
                database.queryCallback.onQuery(query, emptyList())
            }
            1 -> DownloadHelper.f(target as DownloadHelper, argument as DownloadHelper.Callback)
            2 -> NetworkTypeObserver.a(target as NetworkTypeObserver, argument as NetworkTypeObserver.Listener)
            3 -> {
                // Reads the stored access_token value and passes it unchanged to onTokenReceived.
                val ts = (target as AppInstanceAccount).getStoredValue("access_token")
                (argument as OnGetTokenResponse).onTokenReceived(ts)
            }
            4 -> SearchResultFragment.runDeferred(target as SearchResultViewModel, argument as SearchResultFragment)
            else -> {
                val exporter = target as OtlpGrpcLogRecordExporter
                val request = argument as LowAllocationLogsRequestMarshaler
                request.reset()
                exporter.a.add(request)
            }
        }
    }
}
