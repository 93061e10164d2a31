/*
 * Picks which HomeViewModel loader fetches this category, by exact match on its label string.
 */
package app.home.feed

class CategoryLoader(private val repository: HomeViewModel, private val category: String) {
    suspend fun load() {
        // Any label matching neither case, including an empty one, goes to loadCategoryPage.
        when (category) {
            "首页" -> repository.loadCategory(category)
            "伦理" -> repository.loadHomeCards(category)
            else -> repository.loadCategoryPage(category)
        }
    }
}
