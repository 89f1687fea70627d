/*
 * Stand-in for the epublib fork's Metadata: titles and authors.
 */
package nl.siegmann.epublib.domain;

import java.util.ArrayList;
import java.util.List;

public class Metadata {
    final List<String> titles = new ArrayList<>();
    final List<String> authors = new ArrayList<>();

    public List<String> getAuthors() {
        return authors;
    }

    public List<String> getTitles() {
        return titles;
    }
}
