/*
 * Turns JSON bodies into Offer lists and small lookup results. parseOffers reads one of two
 * response layouts depending on the network number and uses hasCategory to classify network-0
 * offers; findLowConversionOffer then scans such a list. parseQueryAndCountry extracts the query
 * and country code from a lookup response, and isEuCountry tests a country code against a fixed
 * list. Parse errors are printed and swallowed, so callers get partial or empty results instead of
 * exceptions.
 */
package unnamed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfferParser {

    /**
     * Returns an empty list for null or empty json. Network 0 reads one field layout, and every
     * other value reads a second layout with different key names. A JSONException in either branch
     * ends the loop: offers added before the bad entry are kept and the rest are dropped.
     */
    public static ArrayList<Offer> parseOffers(String json, Integer network)
    {
        ArrayList<Offer> offers;
        if (json != null && !json.isEmpty()) {

            offers = new ArrayList<>();

            if (network == 0) {

                try {
                    JSONObject reader = new JSONObject(json);

                    JSONArray offersArray = reader.getJSONArray("offers");
                    for (int i = 0 ; i < offersArray.length(); i++) {
                        JSONObject offer = offersArray.getJSONObject(i);

                        Integer offerId = offer.getInt("offer_id");
                        String offerName = offer.getString("name");
                        Double offerPriceRaw = offer.getDouble("payout");
                        Integer targetSystem = offer.getInt("target_system");
                        String linkUrl = offer.getString("click_url");
                        String offerDesc = offer.getString("description");

                        // A missing or null conversion_rate defaults to 0.005.
                        Double conversion = offer.isNull("conversion_rate") ? 0.005 : offer.getDouble("conversion_rate");
                        Integer completions = 9999;

                        JSONArray categories = offer.getJSONArray("category_id");
                        String logoUrl = offer.getString("creative_url");
                        Integer offerType;
                        // Checks run in order and the first match wins: categories [17, 18, 20]
                        // give type 0, [20] gives 1, [19] gives 99, and [17] alone gives 3.
                        if (hasCategory(categories, 17) && hasCategory(categories, 18)) {
                            offerType = 0;
                        } else if (hasCategory(categories, 20)) {
                            offerType = 1;
                        } else if (hasCategory(categories, 19)) {
                            offerType = 99;
                        } else {
                            offerType = 3;
                        }

                        // Type 99 offers and offers whose target_system is neither 0 nor 40 are
                        // skipped; completions is fixed at 9999 above, so the last condition holds
                        // for every entry.
                        if (offerType != 99 && (targetSystem == 0 || targetSystem == 40) && completions > 0) {
                            offers.add(new Offer(
                                    offerId,
                                    offerType,
                                    offerPriceRaw,
                                    offerName,
                                    "Adscend",
                                    offerDesc,
                                    logoUrl,
                                    linkUrl,
                                    false,
                                    conversion,
                                    completions));
                        }
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else
            {
                try {
                    JSONObject reader = new JSONObject(json);

                    JSONArray offerArray = reader.getJSONArray("offers");
                    for (int i = 0; i < offerArray.length(); i++) {
                        JSONObject offer = offerArray.getJSONObject(i);

                        Integer offerId = offer.getInt("offerid");
                        String offerName = offer.getString("name_short");
                        String offerDesc = offer.getString("adcopy");

                        String logoUrl = offer.getString("picture");

                        Double offerPriceRaw = offer.getDouble("payout");
                        String linkUrl = offer.getString("link");

                        Integer completions = 9999;
                        // This layout carries no conversion or completion data, so fixed values
                        // are used.
                        Double conversion = 0.005;

                        Integer offerType;
                        // Network 1 maps every offer to type 0, and all other non-zero networks
                        // map to type 3.
                        if (network == 1) {
                            offerType = 0;
                        } else {
                            offerType = 3;
                        }

                        offers.add(new Offer(
                                offerId,
                                offerType,
                                offerPriceRaw,
                                offerName,
                                "OgAds",
                                offerDesc,
                                logoUrl,
                                linkUrl,
                                false,
                                conversion,
                                completions));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        else
        {
            offers = new ArrayList<>();
        }

        return offers;
    }

    /**
     * Returns the first offer in list order whose conversion rate is below 0.7, or null when none
     * is. The 0.005 default from parseOffers is below this limit, so an offer with that default
     * always qualifies.
     */
    public static Offer findLowConversionOffer(ArrayList<Offer> offers)
    {
        Offer find = null;
        for (int i = 0; i < offers.size(); i++)
        {
            if (offers.get(i).getConversionRate() < 0.7)
            {
                find = offers.get(i);
                break;
            }
        }

        return find;
    }

    /**
     * Returns null for null or empty json, otherwise a two-element array of query then
     * countryCode. If a key is missing, the JSONException is swallowed and the array is still
     * returned with the unread slots left null; for example, a body with query but no countryCode
     * gives [query, null].
     */
    public static String[] parseQueryAndCountry(String json)
    {
        String[] queryAndCountry;

        if (json != null && !json.isEmpty()) {
            queryAndCountry = new String[2];
            try {
                JSONObject reader = new JSONObject(json);
                queryAndCountry[0] = reader.getString("query");
                queryAndCountry[1] = reader.getString("countryCode");
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            queryAndCountry = null;
        }

        return queryAndCountry;
    }

    /**
     * Compares each element as an int; the Integer argument is unboxed, so values are compared
     * numerically rather than by reference. An element that cannot be read as an int throws
     * JSONException to the caller.
     */
    public static boolean hasCategory(JSONArray categories, Integer category) throws JSONException {

        boolean hasCategory = false;
        for (int i = 0; i < categories.length(); i++) {
            if (categories.getInt(i) == category) {
                hasCategory = true;
                break;
            }
        }

        return hasCategory;
    }

    // An empty code or "Error" (failed lookup) is treated like an EU country.
    public static boolean isEuCountry(String countryCode)
    {
        // The list is rebuilt on every call.
        boolean isEu = false;
        ArrayList<String> europeanUnion = new ArrayList<>();
        europeanUnion.add("BE");
        europeanUnion.add("BG");
        europeanUnion.add("CZ");
        europeanUnion.add("DK");
        europeanUnion.add("DE");
        europeanUnion.add("EE");
        europeanUnion.add("IE");
        europeanUnion.add("EL");
        europeanUnion.add("GR");
        europeanUnion.add("ES");
        europeanUnion.add("FR");
        europeanUnion.add("HR");
        europeanUnion.add("IT");
        europeanUnion.add("CY");
        europeanUnion.add("LV");
        europeanUnion.add("LT");
        europeanUnion.add("LU");
        europeanUnion.add("HU");
        europeanUnion.add("MT");
        europeanUnion.add("NL");
        europeanUnion.add("AT");
        europeanUnion.add("PL");
        europeanUnion.add("PT");
        europeanUnion.add("RO");
        europeanUnion.add("SI");
        europeanUnion.add("SK");
        europeanUnion.add("FI");
        europeanUnion.add("SE");
        europeanUnion.add("UK");
        europeanUnion.add("GB");
        europeanUnion.add("");
        europeanUnion.add("Error");

        // Matching uses exact, case-sensitive equals, so "de" or null gives false while "DE" gives
        // true.
        for (int i = 0; i < europeanUnion.size(); i++)
        {
            if (europeanUnion.get(i).equals(countryCode)) {
                isEu = true;
                break;
            }
        }
        return isEu;
    }
}
