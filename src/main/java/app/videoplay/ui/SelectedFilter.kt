package app.videoplay.ui

/** The category screen's chosen label values, sent as s1..s5: label type 0 fills first, … type 4 fifth. */
class SelectedFilter {
    var first = ""
    var second = ""
    var third = ""
    var fourth = ""
    var fifth = ""
}
