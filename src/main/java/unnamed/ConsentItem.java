package unnamed;

/**
 * One consent in the privacy settings: its document text, whether it is granted, and its title.
 */
public class ConsentItem {
    private String text;
    private boolean granted;
    private String title;

    public ConsentItem(String text, boolean granted, String title) {
        this.text = text;
        this.granted = granted;
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public boolean isGranted() {
        return granted;
    }

    public void setGranted(boolean granted) {
        this.granted = granted;
    }

    public String getTitle() {
        return title;
    }
}
