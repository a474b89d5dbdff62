/*
 * Serializable tag entry holding a source string and a selection flag; equality and hashCode use
 * source only, so two tags with the same source match in sets and maps whatever isSelected is.
 */
package com.example.lhk.librarytagsedittext

import java.io.Serializable

/**
 * 条目类型
 */

class Tag : Serializable {
    var source = ""
    var isSelected: Boolean = false

    constructor(source: String) {
        this.source = source
    }

    constructor() {}

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (javaClass != o?.javaClass) return false
        val tag = o as Tag
        return source == tag.source

    }

    override fun hashCode(): Int {
        return source.hashCode()
    }

    override fun toString(): String {
        return "Tag(source='$source', isSelected=$isSelected)"
    }
}
