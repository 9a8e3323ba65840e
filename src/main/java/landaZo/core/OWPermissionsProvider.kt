package landaZo.core

import android.content.Context

/**
 * Gives the comment creation screen the context it checks runtime permissions (camera, storage) against.
 */
class OWPermissionsProvider(val context: Context)
