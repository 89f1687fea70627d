/*
 * Stand-in for the epublib fork's resource base (the callers' obfuscated "domain.i"): a named part
 * of the book; g() is its href.
 */
package nl.siegmann.epublib.domain;

public class i {
    protected final String href;

    public i(String href) {
        this.href = href;
    }

    public String g() {
        return href;
    }
}
