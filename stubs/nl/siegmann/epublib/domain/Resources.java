/*
 * Stand-in for the epublib fork's Resources: all files of the book's manifest.
 */
package nl.siegmann.epublib.domain;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class Resources {
    private final Map<String, Resource> byId = new LinkedHashMap<>();

    void add(String id, Resource r) {
        byId.put(id, r);
    }

    Resource getById(String id) {
        return byId.get(id);
    }

    public Collection<Resource> getAll() {
        return new ArrayList<>(byId.values());
    }
}
