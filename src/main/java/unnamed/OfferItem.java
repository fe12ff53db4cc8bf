package unnamed;

/**
 * One row of an offer list: the offer's name, its image URL (may be empty) and a detail line.
 */
public class OfferItem {
    private String name;
    private String imageUrl;
    private String detail;

    public OfferItem(String name, String imageUrl) {
        this(name, imageUrl, "");
    }

    public OfferItem(String name, String imageUrl, String detail) {
        this.name = name;
        this.imageUrl = imageUrl;
        this.detail = detail;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDetail() {
        return detail;
    }
}
