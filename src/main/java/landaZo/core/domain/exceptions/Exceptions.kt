/*
 * Exceptions for an uninitialized SDK and for unsupported comment or content types, each with a
 * default message.
 */
package landaZo.core.domain.exceptions

class SdkNotInitializedException(message: String = "SDK is not initialized") : Exception(message)

/**
 * The message parameter is nullable, so passing null explicitly leaves the exception with no
 * message.
 */
class CommentTypeNotSupprotedException(message: String? = "Comment type is not supported") : Exception(message)

class ContentTypeNotSupportedException(message: String? = "Content type is not supported") : Exception(message)
