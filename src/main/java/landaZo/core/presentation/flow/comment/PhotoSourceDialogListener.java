/*
 * Acts on a choice in a dialog list shown over CommentCreationActivity: item 0 takes the camera
 * path and item 1 the gallery path.
 */
package landaZo.core.presentation.flow.comment;

import android.content.DialogInterface;

public final class PhotoSourceDialogListener implements DialogInterface.OnClickListener {
  public final CommentCreationActivity activity;

  public PhotoSourceDialogListener(CommentCreationActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // Any other which value does nothing, including the negative button constants of
    // DialogInterface.
    switch (which) {
      case 0:
        CommentCreationActivity._access$photoFromCameraSelected(activity);
        break;
      case 1:
        CommentCreationActivity._access$photoFromGallerySelected(activity);
    }
  }
}
