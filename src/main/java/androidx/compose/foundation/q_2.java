/*
 * A delegating node that holds a replaceable DelegatableNode reference in p.
 */
package androidx.compose.foundation;

import androidx.compose.ui.node.DelegatableNode;
import androidx.compose.ui.node.DelegatingNode;

import org.jetbrains.annotations.NotNull;

public final class q_2 extends DelegatingNode {

    @NotNull
    public DelegatableNode p;
}
