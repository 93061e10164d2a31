package category

/**
 * checkIndex is matched against item index and also used as a scroll position.
 */
data class CategoryLabelViewData(
    val type: Int,
    val name: String,
    val list: List<CategoryLabelViewDataItem>,
    var checkIndex: Int
)
