package unnamed;

/**
 * One offer as the offer networks and the completed-offer list give it. price is the network's
 * payout (for completed offers, the points already credited); category picks the tab. The
 * featured flag and the completion count are not kept.
 */
public class Offer {
    private Integer id;
    private Integer category;
    private Double price;
    private String name;
    private String network;
    private String description;
    private String imageUrl;
    private String url;
    private Double conversionRate;

    public Offer(Integer id, Integer category, Double price, String name, String network, String description,
                 String imageUrl, String url, boolean featured, Double conversionRate, Integer completions) {
        this.id = id;
        this.category = category;
        this.price = price;
        this.name = name;
        this.network = network;
        this.description = description;
        this.imageUrl = imageUrl;
        this.url = url;
        this.conversionRate = conversionRate;
    }

    public Integer getId() {
        return id;
    }

    public Integer getCategory() {
        return category;
    }

    public Double getPrice() {
        return price;
    }

    public String getName() {
        return name;
    }

    public String getNetwork() {
        return network;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Double getConversionRate() {
        return conversionRate;
    }
}
