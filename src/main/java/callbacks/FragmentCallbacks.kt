/*
 * Lets a host activity follow a fragment's creation and view creation by name.
 */
package callbacks

/**
 * Told by a fragment when it was created and when its view was created.
 */
interface FragmentCallbacks {
    fun onFragmentCreated(fragmentName: String)
    fun onFragmentViewCreated(fragmentName: String)
}
