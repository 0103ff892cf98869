// Stand-in for the IDE platform's unique name generator: a name already given comes back numbered.
package com.intellij.util.text

class UniqueNameGenerator {
    private val given = HashSet<String>()

    fun generateUniqueName(name: String): String {
        var candidate = name
        var number = 2
        while (!given.add(candidate)) candidate = "${name}_${number++}"
        return candidate
    }
}
