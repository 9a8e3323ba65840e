/*
 * Log levels ordered from most verbose down to NONE, which comes last.
 */
package landaZo.core.utils.logger

enum class OWLogLevel { VERBOSE, DEBUG, INFO, WARN, ERROR, NONE }
