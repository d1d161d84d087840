/*
 * Immutable triple built by DataLoader from API replies and by MyCreation from saved files; the
 * adapter loads image and opens link.
 */
package unnamed;

/** One entry of the app lists: its name, its image (a full URL or file path) and its link. */
public class FrameItem {

    private final String name;
    private final String image;
    private final String link;

    public FrameItem(String name, String image, String link) {
        this.name = name;
        this.image = image;
        this.link = link;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }
}
