/*
 * Plain mutable record of one product's fields, with no behaviour of its own.
 */
package net.cyrimex.nedea

class Item(
    var id: Int,
    var name: String,
    var price :Double,
    var photo: String,
    var details: String,
    var link: String,
    var phno: String,
    var count: Int
)
