/*
 * Completion hook for repository requests; onSuccess receives the parsed response untyped.
 */
package unnamed

interface ResultCallback {
    fun onSuccess(result: Any?)

    fun onFailure(errorCode: Int, errorMsg: String?)
}
