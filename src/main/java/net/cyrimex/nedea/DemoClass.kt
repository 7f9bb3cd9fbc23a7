package net.cyrimex.nedea

class DemoClass {

    companion object {

        var message: String = ""

    }
}
