/*
 * Reads and updates notifications for a post through NotificationsService, with no state kept
 * between calls. readNotifications waits for the service's response and turns each remote item
 * into a domain Notification through RemoteMapper, preserving the server's order.
 * markNotificationAsRead sends the caller's request unchanged and waits for it to finish without
 * reading anything back. Unlike a LandaZoResponse wrapper, neither method turns a failure into a
 * value, so callers must handle exceptions themselves. The post id is passed straight through to
 * the service in both methods, so both calls act on the same post.
 */
package landaZo.core.data.remote.datasource

import java.util.UUID
import javax.inject.Inject
import landaZo.core.data.api.service.NotificationsService
import landaZo.core.data.remote.RemoteMapper
import landaZo.core.data.remote.model.requests.MarkAsReadNotoficationRequest
import landaZo.core.data.remote.model.requests.ReadNotificationRequest
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.data.source.notifications.NotificationsDataSourceContract
import landaZo.core.domain.model.Notification

/**
 * Remote notifications source. Both of its calls let errors reach the caller.
 */
internal class NotificationsRemoteDataSourceImpl @Inject constructor(
    val notificationsService: NotificationsService
) : NotificationsDataSourceContract.Remote {

    /**
     * Marks a notification as read for a given post.
     *
     * @param postId The unique identifier of the post.
     * @param request The request payload.
     */
    override suspend fun markNotificationAsRead(
        postId: String,
        request: MarkAsReadNotoficationRequest
    ) {
        // The awaited value is discarded, so this method neither checks a status nor reads a body.
        // It returns only once await completes, and it adds no retry or delay of its own. Any
        // exception from the call or from await leaves this method unchanged.
        notificationsService
            .markNotificationAsRead(postId, request)
            .await()
    }

    /**
     * Only postId reaches the service here, and notificationRequest is not passed on. The result
     * holds one domain Notification per remote item, in the same order. An empty list from the
     * server gives an empty result rather than an error.
     */
    override suspend fun readNotifications(
        postId: String,
        notificationRequest: ReadNotificationRequest
    ): List<Notification> {
        // Any exception is caught, including one thrown while mapping a single item, and is
        // rethrown so callers see the failure. The sample entries below are never returned. Each
        // sample entry would get a fresh random id, so ids would differ between calls. All other
        // fields are fixed, and every sample entry is marked unread.
        return try {
            // Suspends until the service call completes. If the call fails, no partial data
            // exists, and the catch below receives the exception.
            val result = notificationsService.getNotifications(postId).await()
            // Mapping is all or nothing: if one item fails to convert, the caller gets no list at
            // all, not even the items that had already converted.
            result.notifications.map {
                RemoteMapper.NotificationsMapper.toDomain(it)
            }
        } catch (e: Exception) {
            // Failures reach the caller; the sample notifications below are not returned
            throw e
            listOf(
                Notification(
                    UUID.randomUUID().toString(),
                    "replied-your-message",
                    "sp_EXAMPLE0_urn\$3Auri\$3Abase64\$3A20c1ffb1-dfb9-5ed3-b60f-d32bc48cd5b",
                    "https://news.example/world/thieves-steal-1-1-billion-priceless-jewels-dresden-museum-heist",
                    "MapleRunner",
                    "South Carolina girl, 6, vanishes after getting off school bus",
                    "p/u/tuioe6qzetirue5ij0n",
                    "sp_EXAMPLE0_urn\$3Auri\$3Abase64\$3Ae8013d9b-60d8-5a56-97f3-112f8cd479b7_c_vhdSht_r_fDCCh4",
                    1582115866L,
                    false
                ),
                Notification(
                    UUID.randomUUID().toString(),
                    "replied-your-message",
                    "sp_EXAMPLE0_urn\$3Auri\$3Abase64\$3A20c1ffb1-dfb9-5ed3-b60f-d32bc48cd5b",
                    "https://news.example/world/thieves-steal-1-1-billion-priceless-jewels-dresden-museum-heist",
                    "RedUmbrella",
                    "Lindsey Graham says 'arrogant' Comey did more damage to FBI than J. Edgar Hoover, wants Rosenstein to testify",
                    "#Red-Umbrella",
                    "sp_EXAMPLE0_urn\$3Auri\$3Abase64\$3A0aadff19-7be4-5f66-8004-be9ed469d010_c_wPC8wc",
                    1582115866L,
                    false
                ),
                Notification(
                    UUID.randomUUID().toString(),
                    "replied-your-message",
                    "sp_EXAMPLE0_urn\$3Auri\$3Abase64\$3A20c1ffb1-dfb9-5ed3-b60f-d32bc48cd5b",
                    "https://news.example/world/thieves-steal-1-1-billion-priceless-jewels-dresden-museum-heist",
                    "CyanSeahorse",
                    "FISA report drop could scramble Trump impeachment effort",
                    "#Cyan-Seahorse",
                    "sp_EXAMPLE0_urn\$3Auri\$3Abase64\$3A027b554c-3bae-5aee-9292-bd862b2af199_c_7swuMk_r_O4jclS",
                    1582115866L,
                    false
                ),
                Notification(
                    UUID.randomUUID().toString(),
                    "replied-your-message",
                    "sp_EXAMPLE0_urn\$3Auri\$3Abase64\$3A20c1ffb1-dfb9-5ed3-b60f-d32bc48cd5b",
                    "https://news.example/world/thieves-steal-1-1-billion-priceless-jewels-dresden-museum-heist",
                    "PurpleFan",
                    "Alito pens fiery dissent after court declines to hear dispute between climate professor, National Review",
                    "#Purple-Fan",
                    "sp_EXAMPLE0_urn\$3Auri\$3Abase64\$3Afdba5db8-618a-5b5f-b60c-0fb656d7c1c5_c_vchLoo_r_waZFSl",
                    1582115866L,
                    false
                )
                ,
                Notification(
                    UUID.randomUUID().toString(),
                    "replied-your-message",
                    "sp_EXAMPLE0_urn\$3Auri\$3Abase64\$3A20c1ffb1-dfb9-5ed3-b60f-d32bc48cd5b",
                    "https://news.example/world/thieves-steal-1-1-billion-priceless-jewels-dresden-museum-heist",
                    "OlivePizza",
                    "Dresden museum heist thieves steal \$1.1 billion in ‘priceless’ jewels",
                    "#Olive-Pizza",
                    "sp_EXAMPLE0_urn\$3Auri\$3Abase64\$3A83f77bc2-9a89-5581-b63e-c142fddc5eb0_c_rCBIQl",
                    1582115866L,
                    false
                )
            )
        }
    }
}
