/*
 * Holds a selectable tag's name, value and position, with its hash and text form written by hand.
 */
package app.selecttag

data class SelectTagViewData(
    val name: String,
    val value: String,
    val index: Int
) {
    // Hashed and printed in index, name, value order
    override fun hashCode(): Int {
        // Equality is still generated over the same three fields, so equal instances always hash
        // alike.
        var result = index.hashCode()
        result = result * 31 + name.hashCode()
        return result * 31 + value.hashCode()
    }

    override fun toString(): String = "SelectTagViewData(index=$index, name=$name, value=$value)"
}
