/*
 * Describes one tag: its selection index, shown label, value and type.
 */
package category

data class CategoryLabelViewDataItem(
    val index: Int,
    val label: String,
    val value: String,
    val type: Int
)
