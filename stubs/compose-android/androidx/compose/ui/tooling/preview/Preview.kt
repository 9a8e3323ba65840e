// Stand-in for androidx.compose.ui:ui-tooling-preview's @Preview annotation (design-time only; the desktop jars lack it).
package androidx.compose.ui.tooling.preview

@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.ANNOTATION_CLASS)
annotation class Preview(
    val name: String = "",
    val showBackground: Boolean = false,
    val uiMode: Int = 0
)
