/*
 * Opens a comment's link preview outside the app. A tap builds an ACTION_VIEW intent for the
 * content's preview URL and starts it from the context of the decorator's view.
 */
package landaZo.core.presentation.flow.conversation;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

import landaZo.core.domain.model.Content;

public final class PreviewLinkClickListener implements View.OnClickListener {
  public final ConversationAdapter.PreviewLinkDecorator previewLinkDecorator;

  public final Content content;

  public PreviewLinkClickListener(ConversationAdapter.PreviewLinkDecorator previewLinkDecorator,
      Content content) {
    this.previewLinkDecorator = previewLinkDecorator;
    this.content = content;
  }

  @Override
  public void onClick(View view) {
    ViewSwazzledHooks.OnClickListener._preOnClick(this, view);
    // Uri.parse does not check the string. If no installed app handles ACTION_VIEW for the
    // resulting URI, startActivity throws ActivityNotFoundException, and it propagates out of
    // onClick.
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(content.getPreviewUrl()));
    previewLinkDecorator.getView().getContext().startActivity(intent);
  }
}
