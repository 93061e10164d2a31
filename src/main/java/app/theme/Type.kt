package app.theme

import androidx.compose.material3.Typography

/** The movie screens' text styles: Material's own. */
val Typography = Typography()
