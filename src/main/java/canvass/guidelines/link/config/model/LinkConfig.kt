package canvass.guidelines.link.config.model

/**
 * One link of the comment guidelines text: the words to find and the URL they open.
 */
data class LinkConfig(val text: String, val url: String)
