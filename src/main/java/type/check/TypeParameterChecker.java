/*
 * Kotlin function object that returns, as a boxed Boolean, whether its argument is a type
 * parameter according to TypeUtils.isTypeParameter. An argument that is not an UnwrappedType
 * throws ClassCastException.
 */
package type.check;

import kotlin.jvm.functions.Function1;
import kotlin.reflect.jvm.internal.impl.types.TypeUtils;
import kotlin.reflect.jvm.internal.impl.types.UnwrappedType;

public final class TypeParameterChecker
implements Function1 {
    public static final TypeParameterChecker INSTANCE = new TypeParameterChecker();

    @Override
    public final Object invoke(Object unwrappedType) {
        return TypeUtils.isTypeParameter((UnwrappedType) unwrappedType);
    }
}
