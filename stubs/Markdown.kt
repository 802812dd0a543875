// Stands in for the wiki server's content conversion (part of the server replacement, see
// CaldetoServer.kt): page markdown -> TipTap document and -> HTML. Only headings, paragraphs,
// bullet/ordered lists, bold/italic, links, images, inline code and code blocks.
package com.caldeto.stubs

object Markdown {
    private val HEADING = Regex("""^(#{1,6})\s+(.*)$""")
    private val BULLET = Regex("""^\s*[-*+]\s+(.*)$""")
    private val ORDERED = Regex("""^\s*(\d+)[.)]\s+(.*)$""")
    private val INLINE = Regex(
        """!\[([^\]]*)]\(([^)\s]+)\)|\[([^\]]+)]\(([^)\s]+)\)|`([^`]+)`|\*\*(.+?)\*\*|__(.+?)__|\*(.+?)\*|(?<!\w)_(.+?)_(?!\w)"""
    )

    fun toTipTap(md: String): Map<String, Any> = node("doc", blocks(md))

    fun toHtml(md: String): String = html(toTipTap(md))

    private fun node(type: String, content: List<Map<String, Any>> = emptyList(), attrs: Map<String, Any>? = null): Map<String, Any> =
        linkedMapOf<String, Any>("type" to type).apply {
            if (attrs != null) put("attrs", attrs)
            if (content.isNotEmpty()) put("content", content)
        }

    private fun text(t: String, marks: List<Map<String, Any>>): Map<String, Any> =
        linkedMapOf<String, Any>("type" to "text", "text" to t).apply { if (marks.isNotEmpty()) put("marks", marks) }

    private fun blocks(md: String): List<Map<String, Any>> {
        val out = mutableListOf<Map<String, Any>>()
        val lines = md.replace("\r\n", "\n").split("\n")
        val para = mutableListOf<String>()
        fun flush() {
            if (para.isEmpty()) return
            val inl = inline(para.joinToString(" "), emptyList())
            para.clear()
            // A paragraph holding only images becomes image blocks, as TipTap keeps them.
            out += if (inl.all { it["type"] == "image" }) inl else listOf(node("paragraph", inl))
        }
        var i = 0
        while (i < lines.size) {
            val t = lines[i].trim()
            val list = if (BULLET.matches(lines[i])) BULLET else if (ORDERED.matches(lines[i])) ORDERED else null
            when {
                t.startsWith("```") -> {
                    flush()
                    val code = mutableListOf<String>()
                    i++
                    while (i < lines.size && !lines[i].trim().startsWith("```")) code += lines[i++]
                    val lang = t.removePrefix("```").trim()
                    val body = code.joinToString("\n")
                    out += node("codeBlock", if (body.isEmpty()) emptyList() else listOf(text(body, emptyList())),
                        if (lang.isEmpty()) null else mapOf("language" to lang))
                }
                t.isEmpty() -> flush()
                HEADING.matches(t) -> {
                    flush()
                    val m = HEADING.matchEntire(t)!!.groupValues
                    out += node("heading", inline(m[2], emptyList()), mapOf("level" to m[1].length))
                }
                list != null -> {
                    flush()
                    val items = mutableListOf<Map<String, Any>>()
                    val start = ORDERED.matchEntire(lines[i])?.groupValues?.get(1)?.toIntOrNull() ?: 1
                    while (i < lines.size) {
                        val m = list.matchEntire(lines[i]) ?: break
                        items += node("listItem", listOf(node("paragraph", inline(m.groupValues.last().trim(), emptyList()))))
                        i++
                    }
                    out += if (list === BULLET) node("bulletList", items) else node("orderedList", items, mapOf("start" to start))
                    continue
                }
                else -> para += t
            }
            i++
        }
        flush()
        return out
    }

    private fun inline(s: String, marks: List<Map<String, Any>>): List<Map<String, Any>> {
        val out = mutableListOf<Map<String, Any>>()
        var last = 0
        for (m in INLINE.findAll(s)) {
            if (m.range.first > last) out += text(s.substring(last, m.range.first), marks)
            val g = m.groupValues
            out += when {
                m.value.startsWith("!") -> listOf(node("image", attrs = mapOf("src" to g[2], "alt" to g[1])))
                g[3].isNotEmpty() -> inline(g[3], marks + mapOf("type" to "link", "attrs" to mapOf("href" to g[4])))
                g[5].isNotEmpty() -> listOf(text(g[5], marks + mapOf("type" to "code")))
                g[6].isNotEmpty() || g[7].isNotEmpty() -> inline(g[6] + g[7], marks + mapOf("type" to "bold"))
                else -> inline(g[8] + g[9], marks + mapOf("type" to "italic"))
            }
            last = m.range.last + 1
        }
        if (last < s.length) out += text(s.substring(last), marks)
        return out
    }

    private fun esc(s: Any?) = s.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")

    @Suppress("UNCHECKED_CAST")
    private fun html(n: Map<String, Any?>): String {
        val kids = (n["content"] as? List<Map<String, Any?>>)?.joinToString("") { html(it) } ?: ""
        val a = n["attrs"] as? Map<String, Any?> ?: emptyMap()
        return when (n["type"]) {
            "paragraph" -> "<p>$kids</p>"
            "heading" -> "<h${a["level"]}>$kids</h${a["level"]}>"
            "bulletList" -> "<ul>$kids</ul>"
            "orderedList" -> if (a["start"] == 1) "<ol>$kids</ol>" else "<ol start=\"${a["start"]}\">$kids</ol>"
            "listItem" -> "<li>$kids</li>"
            "codeBlock" -> "<pre><code${a["language"]?.let { " class=\"language-${esc(it)}\"" } ?: ""}>$kids</code></pre>"
            "image" -> "<img src=\"${esc(a["src"])}\" alt=\"${esc(a["alt"])}\">"
            "text" -> (n["marks"] as? List<Map<String, Any?>> ?: emptyList()).foldRight(esc(n["text"])) { m, acc ->
                when (m["type"]) {
                    "bold" -> "<strong>$acc</strong>"
                    "italic" -> "<em>$acc</em>"
                    "code" -> "<code>$acc</code>"
                    "link" -> "<a href=\"${esc((m["attrs"] as Map<*, *>)["href"])}\">$acc</a>"
                    else -> acc
                }
            }
            else -> kids
        }
    }
}
