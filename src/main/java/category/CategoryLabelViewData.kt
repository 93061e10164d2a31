/*
 * Holds a tag row's items, name, type and mutable selected index.
 */
package category

data class CategoryLabelViewData(
    val list: List<CategoryLabelViewDataItem>,
    val name: String,
    val type: Int,
    var checkIndex: Int
)
