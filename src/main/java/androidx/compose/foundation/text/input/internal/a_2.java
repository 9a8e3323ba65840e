/*
 * Supplies the InputConnection for a text field editing session. The constructor only stores its
 * inputs: the field state, IME options, content configuration, input method manager, edit
 * callback, cursor anchor controller, layout state and view configuration. createInputConnection
 * combines them into a session object, describes the current text to the keyboard through the
 * EditorInfo, and returns a StatelessInputConnection over that session.
 */
package androidx.compose.foundation.text.input.internal;

import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.compose.foundation.content.internal.ReceiveContentConfiguration;
import androidx.compose.foundation.text.input.TextFieldCharSequence;
import androidx.compose.ui.platform.PlatformTextInputMethodRequest;
import androidx.compose.ui.platform.ViewConfiguration;
import androidx.compose.ui.text.input.ImeOptions;

import kotlin.jvm.functions.Function1;

public final class a_2 implements PlatformTextInputMethodRequest {
    public final CursorAnchorInfoController f;
    public final ImeOptions b;
    public final ComposeInputMethodManager d;
    public final Function1 e;
    public final ReceiveContentConfiguration c;
    public final TextLayoutState g;
    public final TransformedTextFieldState a;
    public final ViewConfiguration h;

    public a_2(TransformedTextFieldState transformedTextFieldState, ImeOptions imeOptions, ReceiveContentConfiguration receiveContentConfiguration, ComposeInputMethodManager composeInputMethodManager, Function1 onEditCommand, CursorAnchorInfoController cursorAnchorInfoController, TextLayoutState textLayoutState, ViewConfiguration viewConfiguration) {
        this.a = transformedTextFieldState;
        this.b = imeOptions;
        this.c = receiveContentConfiguration;
        this.d = composeInputMethodManager;
        this.e = onEditCommand;
        this.f = cursorAnchorInfoController;
        this.g = textLayoutState;
        this.h = viewConfiguration;
    }

    @Override
    public final InputConnection createInputConnection(EditorInfo editorInfo) {
        TransformedTextFieldState transformedTextFieldState = this.a;
        new AndroidTextInputSession_androidKt$platformSpecificTextInputSession$3$3$1(transformedTextFieldState);
        ComposeInputMethodManager composeInputMethodManager = this.d;
        Function1 onEditCommand = this.e;
        ReceiveContentConfiguration receiveContentConfiguration = this.c;
        CursorAnchorInfoController cursorAnchorInfoController = this.f;
        TextLayoutState textLayoutState = this.g;
        ViewConfiguration viewConfiguration = this.h;
        // Each call builds a new session object around the same stored state, so connections made
        // by later calls all edit the one TransformedTextFieldState.
        AndroidTextInputSession_androidKt$platformSpecificTextInputSession$3$3$textInputSession$1 textInputSession = new AndroidTextInputSession_androidKt$platformSpecificTextInputSession$3$3$textInputSession$1(transformedTextFieldState, composeInputMethodManager, onEditCommand, receiveContentConfiguration, cursorAnchorInfoController, textLayoutState, viewConfiguration);
        // Both the text and the selection come from getVisualText, so the selection offsets given
        // to the keyboard refer to the same text it is shown.
        TextFieldCharSequence visualText = transformedTextFieldState.getVisualText();
        long selection = transformedTextFieldState.getVisualText().getSelection_d9O1mEE();
        // Mime types are offered only when a ReceiveContentConfiguration was given; without one,
        // null is passed to the EditorInfo update.
        String[] mimeTypes = receiveContentConfiguration != null ? AndroidTextInputSession_androidKt.a : null;
        EditorInfo_androidKt.update_pLxbY9I(editorInfo, visualText, selection, this.b, mimeTypes);
        return new StatelessInputConnection(textInputSession, editorInfo);
    }
}
