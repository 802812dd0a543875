/*
 * Turns TipTap-style JSON, given as a string or an already parsed map, into an HTML string. The
 * two string entry points parse with the shared Gson instance and hand the resulting tree to
 * nodeToHtml. contentToHtml picks a path by the runtime type of its input. nodeToHtml walks the
 * tree recursively, wrapping each known node's children in fixed tags. All text and attribute
 * values go through escapeHtml, and isScriptUrl blanks link targets before they are written.
 */
package com.caldeto.app.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Utility class for converting Caldeto content to HTML
 */
object ContentConverter {

    /**
     * Converts Caldeto/Tiptap JSON stored as a string to HTML
     */
    fun tipTapJsonToHtml(tipTapJson: String): String {
        return try {
            // The TypeToken keeps the generic Map<String, Any> type, so Gson builds a tree of maps
            // and lists, with JSON numbers read as Double.
            val type = object : TypeToken<Map<String, Any>>() {}.type
            val doc: Map<String, Any> = gson.fromJson(tipTapJson, type)
            nodeToHtml(doc)
        } catch (e: Exception) {
            // Any parse or conversion failure returns the input unchanged, so plain text or
            // malformed JSON is passed straight through.
            tipTapJson
        }
    }

    /**
     * Object initialization finishes before any method runs, so declaring this after the first
     * method is harmless.
     */
    private val gson = Gson()

    /**
     * Converts TipTap JSON content to HTML
     * @param tipTapJson The TipTap content as a JSON string
     * @return HTML representation of the content
     */
    fun tipTapToHtml(tipTapJson: String): String {
        // Behaves the same as tipTapJsonToHtml: parse, convert, and fall back to the raw string.
        try {
            val type = object : TypeToken<Map<String, Any>>() {}.type
            val doc: Map<String, Any> = gson.fromJson(tipTapJson, type)
            return nodeToHtml(doc)
        } catch (e: Exception) {
            return tipTapJson
        }
    }

    /**
     * Converts raw content (string or object) to HTML in a robust manner.
     * - If content is a string and looks like HTML, returns it as-is.
     * - If content is a string with JSON, attempts to parse it.
     * - If content is a map/object, converts it to HTML.
     */
    fun contentToHtml(content: Any?): String {
        // Null gets a placeholder paragraph instead of an empty string.
        if (content == null) return "<p>Sin contenido</p>"
        // Leading whitespace is ignored in the HTML check, so "  <p>x</p>" is returned as is; any
        // other string is parsed as JSON.
        if (content is String) {
            // If it already looks like HTML, use it directly
            if (content.trimStart().startsWith("<")) return content
            // Otherwise, attempt to parse JSON
            return tipTapToHtml(content)
        }
        // An already parsed map skips Gson; any exception while converting it gives a fixed error
        // paragraph.
        if (content is Map<*, *>) {
            return try {
                @Suppress("UNCHECKED_CAST")
                nodeToHtml(content as Map<String, Any>)
            } catch (e: Exception) {
                "<p>Error converting content</p>"
            }
        }
        // Any other type, such as a number or a list, gets the same placeholder as null.
        return "<p>Sin contenido</p>"
    }

    /**
     * Recursively converts a TipTap node to HTML
     */
    private fun nodeToHtml(node: Map<String, Any>): String {
        // A missing or non-string type becomes "", which matches no branch, so the node and all
        // its children produce nothing.
        val type = node["type"] as? String ?: ""
        // Children that are not objects are skipped
        val content = (node["content"] as? List<*>)?.filterIsInstance<Map<String, Any>>()
        val sb = StringBuilder()

        // Container types recurse into their children between an opening and a closing tag;
        // hardBreak and horizontalRule emit a single void tag.
        when (type) {
            "doc" -> {
                content?.forEach { sb.append(nodeToHtml(it)) }
            }
            "paragraph" -> {
                sb.append("<p>")
                content?.forEach { sb.append(nodeToHtml(it)) }
                sb.append("</p>")
            }
            "heading" -> {
                val attrs = node["attrs"] as? Map<String, Any>
                // Gson gives Double, so the value is read as Number and truncated: level 2.0 gives
                // <h2>. With no level, the default is <h1>.
                val level = (attrs?.get("level") as? Number)?.toInt() ?: 1
                sb.append("<h$level>")
                content?.forEach { sb.append(nodeToHtml(it)) }
                sb.append("</h$level>")
            }
            "bulletList" -> {
                sb.append("<ul>")
                content?.forEach { sb.append(nodeToHtml(it)) }
                sb.append("</ul>")
            }
            "orderedList" -> {
                sb.append("<ol>")
                content?.forEach { sb.append(nodeToHtml(it)) }
                sb.append("</ol>")
            }
            "listItem" -> {
                sb.append("<li>")
                content?.forEach { sb.append(nodeToHtml(it)) }
                sb.append("</li>")
            }
            "blockquote" -> {
                sb.append("<blockquote>")
                content?.forEach { sb.append(nodeToHtml(it)) }
                sb.append("</blockquote>")
            }
            "codeBlock" -> {
                sb.append("<pre><code>")
                content?.forEach { sb.append(nodeToHtml(it)) }
                sb.append("</code></pre>")
            }
            "hardBreak" -> {
                sb.append("<br>")
            }
            "horizontalRule" -> {
                sb.append("<hr>")
            }
            "image" -> {
                val attrs = node["attrs"] as? Map<String, Any>
                val src = attrs?.get("src") as? String ?: ""
                val alt = attrs?.get("alt") as? String ?: ""
                // Both values are escaped because they sit inside double-quoted attributes.
                sb.append("<img src=\"${escapeHtml(src)}\" alt=\"${escapeHtml(alt)}\">")
            }
            "table" -> {
                sb.append("<table>")
                content?.forEach { sb.append(nodeToHtml(it)) }
                sb.append("</table>")
            }
            "tableRow" -> {
                sb.append("<tr>")
                content?.forEach { sb.append(nodeToHtml(it)) }
                sb.append("</tr>")
            }
            "tableHeader", "tableCell" -> {
                val tag = if (type == "tableHeader") "th" else "td"
                sb.append("<$tag>")
                content?.forEach { sb.append(nodeToHtml(it)) }
                sb.append("</$tag>")
            }
            "taskList" -> {
                sb.append("<ul data-type=\"taskList\">")
                content?.forEach { sb.append(nodeToHtml(it)) }
                sb.append("</ul>")
            }
            "taskItem" -> {
                val attrs = node["attrs"] as? Map<String, Any>
                // Only a JSON boolean true counts as checked. The state is written both as
                // data-checked and as the checkbox's checked attribute.
                val checked = (attrs?.get("checked") as? Boolean) ?: false
                val checkedAttr = if (checked) " checked" else ""
                sb.append("<li data-type=\"taskItem\" data-checked=\"$checked\">")
                sb.append("<label><input type=\"checkbox\"$checkedAttr></label>")
                content?.forEach { sb.append(nodeToHtml(it)) }
                sb.append("</li>")
            }
            "text" -> {
                // The text is escaped before marks are applied, so the tags the marks add are not
                // escaped. Marks wrap in list order: [bold, italic] on "a" gives
                // <em><strong>a</strong></em>. Unknown marks are ignored.
                var text = escapeHtml(node["text"] as? String ?: "")
                val marks = node["marks"] as? List<Map<String, Any>>
                marks?.forEach { mark ->
                    when (mark["type"] as? String) {
                        "bold" -> text = "<strong>$text</strong>"
                        "italic" -> text = "<em>$text</em>"
                        "strike" -> text = "<del>$text</del>"
                        "code" -> text = "<code>$text</code>"
                        "link" -> {
                            val attrs = mark["attrs"] as? Map<String, Any>
                            val rawHref = attrs?.get("href") as? String ?: ""
                            // A script-running scheme becomes an empty href, and every href is
                            // escaped for the attribute.
                            val href = if (isScriptUrl(rawHref)) "" else rawHref
                            text = "<a href=\"${escapeHtml(href)}\" target=\"_blank\">$text</a>"
                        }
                    }
                }
                sb.append(text)
            }
        }

        return sb.toString()
    }

    /**
     * Returns true if the URL uses a scheme that runs script when followed
     */
    private fun isScriptUrl(url: String): Boolean {
        // Whitespace and control characters are removed and the result lowercased before the
        // prefix check, so " Java\tScript:x" becomes "javascript:x" and is caught.
        val normalized = url.filterNot { it.isWhitespace() || it.isISOControl() }.lowercase()
        return normalized.startsWith("javascript:") ||
            normalized.startsWith("vbscript:") ||
            normalized.startsWith("data:")
    }

    /**
     * Escapes HTML special characters
     */
    private fun escapeHtml(text: String): String {
        // "&" is replaced first so the entities added by the later replacements are not escaped
        // again; "<" ends up as "&lt;", not "&amp;lt;".
        return text
            .replace("&", "&amp;")
            .replace("<", "&lt;")
            .replace(">", "&gt;")
            .replace("\"", "&quot;")
            .replace("'", "&#39;")
    }
}
