/*
 * Forwards a rich content commit, such as an image chosen on the keyboard, to an InputConnection
 * through the API 25 commitContent call, and returns whether the editor accepted it. The shared
 * INSTANCE holds no state, so no other object is needed.
 */
package androidx.compose.foundation.text.input.internal;

import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputContentInfo;

import androidx.annotation.DoNotInline;
import androidx.annotation.RequiresApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@RequiresApi(25)
public final class CommitContentApi25 {

    @NotNull
    public static final CommitContentApi25 INSTANCE = new CommitContentApi25();

    @DoNotInline
    public final boolean commitContent(@NotNull InputConnection inputConnection, @NotNull InputContentInfo inputContentInfo, int flags, @Nullable Bundle bundle) {
        return inputConnection.commitContent(inputContentInfo, flags, bundle);
    }
}
