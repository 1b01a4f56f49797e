/*
 * Mutable data holder for a genre's id, name, image URL and summary; only the id and name can be
 * read back.
 */
package unnamed;

public class Genre {

    private int id;
    private String name;
    private String imageUrl;

    private String summary;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
