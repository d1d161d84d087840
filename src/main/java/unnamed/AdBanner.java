/*
 * Mutable holder for one ad slot's link, name and image URL, filled through its setters; every
 * field is null until it is set.
 */
package unnamed;

public class AdBanner {

    private String link;
    private String name;
    private String imageUrl;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
