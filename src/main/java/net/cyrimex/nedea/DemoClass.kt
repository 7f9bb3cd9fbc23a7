/*
 * Holds one process-wide mobile number, which MainActivity sets before opening HomeAct.
 */
package net.cyrimex.nedea

class DemoClass {

    companion object {

        var mobile: String = ""

    }
}
