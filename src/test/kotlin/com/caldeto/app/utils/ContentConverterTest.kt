/*
 * Pins down what ContentConverter.contentToHtml returns: HTML built from a TipTap-style JSON
 * document, and unchanged or placeholder output for other input.
 */
package com.caldeto.app.utils

import org.junit.Assert.assertEquals
import org.junit.Test

class ContentConverterTest {

    @Test
    fun tipTapDocumentBecomesTheHtmlTheReadOnlyViewShows() {
        val doc = """{"type":"doc","content":[
            {"type":"heading","attrs":{"level":2},"content":[{"type":"text","text":"Plan & fin"}]},
            {"type":"paragraph","content":[
                {"type":"text","text":"negrita","marks":[{"type":"bold"}]},
                {"type":"text","text":"ir","marks":[{"type":"link","attrs":{"href":"https://a.b/c"}}]},
                {"type":"text","text":"mal","marks":[{"type":"link","attrs":{"href":" JavaScript:alert(1)"}}]}]},
            {"type":"bulletList","content":[{"type":"listItem","content":[{"type":"paragraph","content":[{"type":"text","text":"<uno>"}]}]}]},
            {"type":"mention","content":[{"type":"text","text":"oculto"}]}]}"""

        // The expected string shows text escaped for HTML, every link given target _blank, a href
        // with a leading space and a mixed-case javascript scheme emptied, and the mention node
        // dropped along with its text.
        assertEquals(
            "<h2>Plan &amp; fin</h2>" +
                "<p><strong>negrita</strong><a href=\"https://a.b/c\" target=\"_blank\">ir</a><a href=\"\" target=\"_blank\">mal</a></p>" +
                "<ul><li><p>&lt;uno&gt;</p></li></ul>",
            ContentConverter.contentToHtml(doc)
        )
    }

    @Test
    fun contentThatIsHtmlMissingOrNotJsonIsKept() {
        assertEquals("<p>ya</p>", ContentConverter.contentToHtml("<p>ya</p>"))
        // Null gives a placeholder paragraph, while HTML and plain text come back unchanged.
        assertEquals("<p>Sin contenido</p>", ContentConverter.contentToHtml(null))
        assertEquals("texto plano", ContentConverter.contentToHtml("texto plano"))
    }
}
