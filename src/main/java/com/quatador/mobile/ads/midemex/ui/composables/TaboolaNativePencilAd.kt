package com.quatador.mobile.ads.midemex.ui.composables

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quatador.mobile.ads.midemex.adsServiceAdapter.taboola.model.TaboolaApiPlacementResponse

/**
 * The pencil card of a Taboola native ad: the title and the sponsor of the placement's first
 * asset. A tap opens the asset's url in the browser. A placement without assets shows nothing.
 */
@Composable
fun taboolaNativePencilAd(placement: TaboolaApiPlacementResponse) {
    val adAsset = placement.list?.firstOrNull() ?: return
    val context = LocalContext.current
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                adAsset.url?.let { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
            }
            .padding(12.dp)
    ) {
        Text(text = adAsset.name ?: "", fontSize = 16.sp)
        Text(text = adAsset.branding ?: "", fontSize = 12.sp)
    }
}
