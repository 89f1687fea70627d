/*
 * Stand-in for the epublib fork's Book: metadata, manifest resources and spine of an EPUB.
 */
package nl.siegmann.epublib.domain;

import java.util.ArrayList;
import java.util.List;

public class Book {
    private final Metadata metadata = new Metadata();
    private final Resources resources = new Resources();
    private final Spine spine = new Spine();

    public Metadata getMetadata() {
        return metadata;
    }

    public Resources getResources() {
        return resources;
    }

    public Spine getSpine() {
        return spine;
    }

    /** The spine's resources in reading order. */
    public List<Resource> getContents() {
        return new ArrayList<>(spine.all());
    }

    /** The first title, or "" when there is none. */
    public String getTitle() {
        return metadata.titles.isEmpty() ? "" : metadata.titles.get(0);
    }

    // filled by the reader
    public void addResource(String id, Resource r) {
        resources.add(id, r);
    }

    public Resource resourceById(String id) {
        return resources.getById(id);
    }

    public void addSpineItem(Resource r) {
        spine.add(r);
    }

    public void addTitle(String t) {
        metadata.titles.add(t);
    }

    public void addAuthor(String a) {
        metadata.authors.add(a);
    }
}
