package unnamed;

/**
 * One redeem option: its price in points, name, region, short type code and icon URL;
 * the region is not kept, since the lists are already split by it.
 */
public class OptionItem {
    private int price;
    private String name;
    private String type;
    private String iconUrl;

    public OptionItem(int price, String name, String country, String type, String iconUrl) {
        this.price = price;
        this.name = name;
        this.type = type;
        this.iconUrl = iconUrl;
    }

    public int getPrice() {
        return price;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
