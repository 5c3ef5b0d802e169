package z9.oss

/**
 * Thrown when an access state cannot be expressed within the OSS-SO file capacities.
 */
class OssNotRepresentableException(message: String) : RuntimeException(message)
