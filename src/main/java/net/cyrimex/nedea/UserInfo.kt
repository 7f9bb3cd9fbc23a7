/*
 * Holds app-wide mutable values in a companion object shared by every caller.
 */
package net.cyrimex.nedea

class UserInfo {

    companion object {

        var mobile: String = ""
        var count = 0
        var actoken: String = ""

    }
}
