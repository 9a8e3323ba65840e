/*
 * Comparator whose ordering is chosen by kind: 0 orders byte arrays length-first, 1 orders
 * LinkifyCompat.a_2 items by c, and any other value orders nullable byte arrays lexicographically.
 */
package font.threading;

import androidx.core.text.util.LinkifyCompat;

import java.util.Comparator;

public final class SortComparator implements Comparator {
    public final int kind;

    public SortComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object first, Object second) {
        switch (this.kind) {
            case 0: {
                // Shorter arrays sort first; arrays of equal length compare element by element.
                byte[] left = (byte[]) first;
                byte[] right = (byte[]) second;
                if (left.length == right.length) {
                    for (int i = 0; i < left.length; i += 1) {
                        if (left[i] != right[i]) {
                            // Bytes are signed, so (byte) 0x80 is -128 and sorts before 0x01; the
                            // subtraction cannot overflow because both operands lie in -128..127.
                            return left[i] - right[i];
                        }
                    }
                    return 0;
                }
                return left.length - right.length;
            }
            case 1: {
                LinkifyCompat.a_2 leftLink = (LinkifyCompat.a_2) first;
                LinkifyCompat.a_2 rightLink = (LinkifyCompat.a_2) second;
                int leftKey = leftLink.c;
                int rightKey = rightLink.c;
                // Ties on c are broken by d in descending order, so items with d of 5 and 2 put
                // the 5 first.
                return leftKey < rightKey ? -1 : leftKey > rightKey ? 1 : Integer.compare(rightLink.d, leftLink.d);
            }
        }
        // Null-safe lexicographic comparison; null sorts first.
        byte[] left = (byte[]) first;
        byte[] right = (byte[]) second;
        // The same reference, including both null, skips to the final return 0.
        if (left != right) {
            if (left == null) {
                return -1;
            } else if (right == null) {
                return 1;
            } else {
                for (int i = 0; i < Math.min((int) left.length, (int) right.length); i += 1) {
                    if (left[i] != right[i]) {
                        return left[i] - right[i];
                    }
                }
                if (left.length != right.length) {
                    // Reached only when the shorter array is a prefix of the longer, so {1, 2}
                    // sorts before {1, 2, 0}.
                    return left.length - right.length;
                }
                return 0;
            }
        }
        return 0;
    }
}
