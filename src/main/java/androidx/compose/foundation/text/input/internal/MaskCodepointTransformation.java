/*
 * A codepoint transformation that replaces every codepoint with one fixed mask character, ignoring
 * both arguments it is given; instances holding the same character are equal and hash alike.
 */
package androidx.compose.foundation.text.input.internal;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MaskCodepointTransformation implements CodepointTransformation {
    public final char maskCharacter;

    public MaskCodepointTransformation(char c) {
        this.maskCharacter = c;
    }

    @Override // androidx.compose.foundation.text.input.internal.CodepointTransformation
    public final int transform(int i, int i2) {
        // The char widens to its int code, so a mask of '*' returns 42 for any input codepoint at
        // any index.
        return this.maskCharacter;
    }

    @Override
    public final boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MaskCodepointTransformation)) {
            return false;
        }
        return this.maskCharacter == ((MaskCodepointTransformation) obj).maskCharacter;
    }

    @Override
    public final int hashCode() {
        return Character.hashCode(this.maskCharacter);
    }

    @Override
    @NotNull
    public final String toString() {
        return "MaskCodepointTransformation(character=" + this.maskCharacter + ')';
    }
}
