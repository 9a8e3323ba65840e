package landaZo.core.data.remote.model

/** Body of the ads_config call; the post travels in the x-post-id header. */
class AdConfigRequest
