package unnamed;

/**
 * One entry of the home menu: an icon resource, a title and a line of description.
 */
public class SimpleOptionItem {
    private int iconResource;
    private String title;
    private String description;

    public SimpleOptionItem(int iconResource, String title, String description) {
        this.iconResource = iconResource;
        this.title = title;
        this.description = description;
    }

    public int getIconResource() {
        return iconResource;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
