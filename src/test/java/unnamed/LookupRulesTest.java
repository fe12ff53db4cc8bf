/*
 * Checks the helpers behind the address lookup: splitting the lookup answer into address and
 * country, classifying country codes as EU, reading a stream into one line, and fetches that fail.
 * The fetch test points the lookup and offer URLs at failing targets through system properties,
 * and the @After method restores both afterwards.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules that the address lookup rests on: reading the answer, telling EU countries, and
 * failed fetches.
 */
@RunWith(RobolectricTestRunner.class)
public class LookupRulesTest {

    /**
     * Restores the two URLs after every test, since the fetch test overwrites both.
     */
    @After
    public void standInLookup() {
        System.setProperty("lanteto.ipLookupUrl", "http://127.0.0.1:8091/json/");
        System.setProperty("lanteto.mobverifyOrigin", "http://127.0.0.1:8091");
    }

    @Test
    public void parseQueryAndCountryReadsWhatTheLookupGave() {
        // The result is a two-element array of the query address and the country code.
        assertArrayEquals(new String[]{"198.51.100.7", "DE"},
                OfferParser.parseQueryAndCountry("{\"query\":\"198.51.100.7\",\"countryCode\":\"DE\"}"));
        // A failed lookup names the address but no country.
        assertArrayEquals(new String[]{"10.1.1.1", null},
                OfferParser.parseQueryAndCountry("{\"query\":\"10.1.1.1\",\"status\":\"fail\"}"));
        // Text that is not JSON still gives an array, with both slots null.
        assertArrayEquals(new String[]{null, null}, OfferParser.parseQueryAndCountry("not json"));
        // Empty and null input give null instead of an array.
        assertNull(OfferParser.parseQueryAndCountry(""));
        assertNull(OfferParser.parseQueryAndCountry(null));
    }

    @Test
    public void isEuCountryCountsUnknownPlacesAsEu() {
        assertTrue(OfferParser.isEuCountry("DE"));
        assertTrue(OfferParser.isEuCountry("GR"));
        assertTrue(OfferParser.isEuCountry("GB"));
        assertTrue(OfferParser.isEuCountry("UK"));
        // Empty and "Error" count as EU, but null does not.
        assertTrue(OfferParser.isEuCountry(""));
        assertTrue(OfferParser.isEuCountry("Error"));
        assertFalse(OfferParser.isEuCountry("US"));
        // Matching is case-sensitive: "de" is not treated as DE.
        assertFalse(OfferParser.isEuCountry("de"));
        assertFalse(OfferParser.isEuCountry(null));
    }

    @Test
    public void readStreamDropsLineBreaks() {
        // Both \n and \r are dropped, so the lines are joined with no separator.
        assertEquals("abc", OfferApi.readStream(new ByteArrayInputStream("a\nb\r\nc\n".getBytes())));
        assertEquals("", OfferApi.readStream(new ByteArrayInputStream(new byte[0])));
    }

    @Test
    public void failedFetchesGiveAnEmptyAnswer() {
        // The lookup at the configured URL answers with countryCode US.
        assertTrue(OfferApi.fetchIpInfo().contains("\"countryCode\":\"US\""));
        System.setProperty("lanteto.ipLookupUrl", "http://127.0.0.1:8091/no-such-page");
        // A missing page, an unreachable port and an origin without a scheme each make the fetch
        // return "" instead of throwing.
        assertEquals("", OfferApi.fetchIpInfo());
        System.setProperty("lanteto.ipLookupUrl", "http://127.0.0.1:9/json/");
        assertEquals("", OfferApi.fetchIpInfo());
        System.setProperty("lanteto.mobverifyOrigin", "no-scheme");
        assertEquals("", OfferApi.fetchOffersJson(1, "US", "user", "192.0.2.10"));
    }
}
