/*
 * Checks OfferParser on offer JSON in two schemas, one read for network 0 and the other for
 * networks 1 and 2. Each parsed offer is reduced to a line of id, category, conversion rate and
 * network name. It also checks how the first offer below a 0.7 conversion rate is picked.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The offer rules the first-install screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class FirstInstallOfferRulesTest {

    /**
     * Builds one offer in the first schema, with only the id, category list, target_system and
     * conversion_rate varying.
     */
    private static String adscend(int id, String categories, int target, String rate) {
        return "{\"offer_id\":" + id + ",\"name\":\"o" + id + "\",\"payout\":1.5,\"target_system\":" + target
                + ",\"click_url\":\"u\",\"description\":\"d\",\"conversion_rate\":" + rate
                + ",\"category_id\":" + categories + ",\"creative_url\":\"i\"}";
    }

    private static List<String> summary(List<Offer> offers) {
        List<String> rows = new ArrayList<>();
        for (Offer offer : offers) {
            rows.add(offer.getId() + " " + offer.getCategory() + " " + offer.getConversionRate() + " " + offer.getNetwork());
        }
        return rows;
    }

    @Test
    public void firstNetworkKeepsAndroidOffersTypedByCategoryUntilABrokenOne() {
        String json = "{\"offers\":[" + adscend(1, "[17,18,19]", 40, "0.45") + "," + adscend(2, "[19,20]", 0, "null")
                + "," + adscend(3, "[19]", 0, "0.1") + "," + adscend(4, "[17,18]", 1, "0.1") + ","
                + adscend(5, "[17]", 0, "0.2") + ",{\"offer_id\":6}," + adscend(7, "[21]", 0, "0.3") + "]}";
        // Only offers 1, 2 and 5 survive. Offer 2's null rate becomes 0.005, and nothing after the
        // entry holding only offer_id is kept, so offer 7 is missing.
        assertEquals(Arrays.asList("1 0 0.45 Adscend", "2 1 0.005 Adscend", "5 3 0.2 Adscend"),
                summary(OfferParser.parseOffers(json, 0)));
    }

    @Test
    public void otherNetworksReadTheSecondSchema() {
        String json = "{\"offers\":[{\"offerid\":9,\"name_short\":\"n\",\"adcopy\":\"a\",\"picture\":\"p\","
                + "\"payout\":2.0,\"link\":\"http://x/?aff_sub5=ow\"}]}";
        // The same entry gets category 0 for network 1 and category 3 for network 2, and with no
        // rate field its rate is 0.005.
        assertEquals(Arrays.asList("9 0 0.005 OgAds"), summary(OfferParser.parseOffers(json, 1)));
        assertEquals(Arrays.asList("9 3 0.005 OgAds"), summary(OfferParser.parseOffers(json, 2)));
        // Empty or null input yields an empty list rather than null or an exception.
        assertTrue(OfferParser.parseOffers("", 1).isEmpty());
        assertTrue(OfferParser.parseOffers(null, 0).isEmpty());
    }

    private static Offer rated(double rate) {
        // Offers differ only in conversion rate.
        return new Offer(1, 0, 1.0, "n", "OgAds", "d", "i", "u", false, rate, 1);
    }

    @Test
    public void lowConversionOfferIsTheFirstBelowSevenTenths() {
        Offer low = rated(0.65);
        // assertSame demands the very object: 0.9 and 0.7 are skipped, and 0.65 is returned ahead
        // of the later 0.1.
        assertSame(low, OfferParser.findLowConversionOffer(new ArrayList<>(Arrays.asList(rated(0.9), rated(0.7), low, rated(0.1)))));
        // A rate of exactly 0.7 is not low, so this list has none.
        assertNull(OfferParser.findLowConversionOffer(new ArrayList<>(Arrays.asList(rated(0.7), rated(0.95)))));
        assertNull(OfferParser.findLowConversionOffer(new ArrayList<Offer>()));
    }
}
