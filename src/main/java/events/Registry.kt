/*
 * Item wraps one nullable value and gives it back through value().
 */
package events

class Registry {
    class Item(private val value: Any?) {
        fun value() = value
    }
}
