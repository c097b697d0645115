/*
 * Tests XmlUtils.xmlStringToMap, MapUtils.toMap and StringUtils. XML becomes nested maps keyed by
 * element name, text-only elements become strings, and repeated sibling names turn the parent into
 * a list. Malformed XML gives null. toMap pairs alternating keys and values, and a later duplicate
 * key wins. The e-mail check and the UTF-8 stream are also covered.
 */
package com.galvifen.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Robolectric is needed because emailValid uses android.util.Patterns.
 */
@RunWith(RobolectricTestRunner.class)
public class XmlAndMapUtilsTest {

    @Test
    public void xmlBecomesNestedMapsListsAndText() {
        // Expected shape: shop holds name, address (with city and zip), note and items, where
        // items becomes a list because item repeats.
        HashMap<String, Object> map = XmlUtils.xmlStringToMap(
                "<shop><name>Koss</name><address><city>Paris</city><zip>75001</zip></address><note/>"
                        + "<items><item>brushing</item><item>vernis</item></items></shop>");

        Map<?, ?> shop = (Map<?, ?>) map.get("shop");
        assertEquals("Koss", shop.get("name"));
        assertEquals("Paris", ((Map<?, ?>) shop.get("address")).get("city"));
        assertEquals("75001", ((Map<?, ?>) shop.get("address")).get("zip"));
        // An empty element gives "", not null.
        assertEquals("", shop.get("note"));

        // A repeated element turns its parent into a list of single-key maps, in document order
        ArrayList<?> items = (ArrayList<?>) shop.get("items");
        assertEquals(2, items.size());
        assertEquals("brushing", ((Map<?, ?>) items.get(0)).get("item"));
        assertEquals("vernis", ((Map<?, ?>) items.get(1)).get("item"));

        // Text before a child's start tag stays out of the child, and a later item of a list may
        // hold a list of its own
        ArrayList<?> orders = (ArrayList<?>) XmlUtils.xmlStringToMap("<orders>\n  <order><note>Rendez-vous<time>10:15</time></note>"
                + "<item>a</item><item>b</item></order>\n  <order><item>c</item><item>d</item></order>\n</orders>").get("orders");
        // The first order has two item children, so it becomes a list; its entry 0 is the note
        // map, whose time is "10:15".
        ArrayList<?> first = (ArrayList<?>) ((Map<?, ?>) orders.get(0)).get("order");
        assertEquals("10:15", ((Map<?, ?>) ((Map<?, ?>) first.get(0)).get("note")).get("time"));
        ArrayList<?> second = (ArrayList<?>) ((Map<?, ?>) orders.get(1)).get("order");
        // In the second order, index 1 is the second item, "d".
        assertEquals("d", ((Map<?, ?>) second.get(1)).get("item"));

        // An empty element keeps its place when a later sibling of the same name gets children
        ArrayList<?> entries = (ArrayList<?>) XmlUtils.xmlStringToMap("<items><item/><item><name>x</name></item></items>").get("items");
        assertEquals("", ((Map<?, ?>) entries.get(0)).get("item"));
        assertEquals("x", ((Map<?, ?>) ((Map<?, ?>) entries.get(1)).get("item")).get("name"));
    }

    @Test
    public void malformedXmlGivesNull() {
        // A mismatched closing tag gives null rather than an exception.
        assertNull(XmlUtils.xmlStringToMap("<shop><name>Koss</shop>"));
    }

    @Test
    public void toMapPairsKeysAndValues() {
        // Keys sit at even positions and values at odd ones; "a" appears twice, so 3 replaces 1
        // and the map has 2 entries.
        HashMap<String, Object> map = MapUtils.toMap(new Object[] {"a", 1, "b", "two", "a", 3});
        assertEquals(2, map.size());
        assertEquals(3, map.get("a"));
        assertEquals("two", map.get("b"));
    }

    @Test
    public void emailsAndStreams() throws IOException {
        // A plus sign in the local part and a domain with several dots both count as valid.
        for (String good : Arrays.asList("jeanne@mail.example", "j.d+koss@mail.co.uk")) {
            assertTrue(good, StringUtils.emailValid(good));
        }
        // Each rejected case is used as the assertion message, so a failure names the address that
        // passed.
        for (String bad : Arrays.asList("", "jeanne", "jeanne@", "@mail.example", "jeanne@@mail.example", "jeanne mail@mail.example")) {
            assertFalse(bad, StringUtils.emailValid(bad));
        }
        assertFalse(StringUtils.emailValid(null));

        // Accented characters come back the same after decoding the stream's bytes as UTF-8, which
        // shows the stream holds UTF-8.
        assertEquals("Créée à 9h", new String(StringUtils.stringToInputStream("Créée à 9h").readAllBytes(), "UTF-8"));
    }
}
