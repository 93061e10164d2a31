package app.util

/** The first [maxRows] items of a card's list, as many as its placeholders. */
fun <T> takeRows(list: List<T>, maxRows: Int): List<T> = list.takeFirst(maxRows)
