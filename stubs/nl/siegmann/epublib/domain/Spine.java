/*
 * Stand-in for the epublib fork's Spine: the book's reading order.
 */
package nl.siegmann.epublib.domain;

import java.util.ArrayList;
import java.util.List;

public class Spine {
    private final List<Resource> items = new ArrayList<>();

    void add(Resource r) {
        items.add(r);
    }

    public int size() {
        return items.size();
    }

    public Resource getResource(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    List<Resource> all() {
        return items;
    }
}
