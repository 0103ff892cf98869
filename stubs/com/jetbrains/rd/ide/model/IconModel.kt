// Stand-in for the generated icon model: what a client needs to draw an icon (here its size).
package com.jetbrains.rd.ide.model

data class IconModel(val width: Int, val height: Int)
