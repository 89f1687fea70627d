/*
 * Stand-in for the epublib fork's EpubReader: readEpubLazy reads an EPUB's zip directory and its
 * package document only: META-INF/container.xml gives the OPF; its metadata (dc:title,
 * dc:creator), manifest and spine are read, and the NCX table of contents (when there is one)
 * gives the spine items' titles. Resource bytes are not read until asked for.
 */
package nl.siegmann.epublib.epub;

import nl.siegmann.epublib.domain.Book;
import nl.siegmann.epublib.domain.Resource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

public class EpubReader {
    /**
     * The encoding argument is never used here; epublib passes it on as the default encoding of
     * the HTML resources it loads.
     */
    public Book readEpubLazy(String path, String encoding) throws IOException {
        try (ZipFile zip = new ZipFile(path)) {
            Document container = parse(zip, "META-INF/container.xml");
            NodeList roots = container.getElementsByTagNameNS("*", "rootfile");
            if (roots.getLength() == 0) {
                throw new IOException("no rootfile in " + path);
            }
            String opfPath = ((Element) roots.item(0)).getAttribute("full-path");
            String base = opfPath.contains("/") ? opfPath.substring(0, opfPath.lastIndexOf('/') + 1) : "";
            Document opf = parse(zip, opfPath);
            Book book = new Book();
            for (Node n : list(opf.getElementsByTagNameNS("*", "title"))) {
                book.addTitle(n.getTextContent().trim());
            }
            for (Node n : list(opf.getElementsByTagNameNS("*", "creator"))) {
                book.addAuthor(n.getTextContent().trim());
            }
            Map<String, Resource> byHref = new HashMap<>();
            for (Node n : list(opf.getElementsByTagNameNS("*", "item"))) {
                Element item = (Element) n;
                String href = base + decode(item.getAttribute("href"));
                ZipEntry entry = zip.getEntry(href);
                Resource r = new Resource(path, entry == null ? 0 : entry.getSize(), href);
                book.addResource(item.getAttribute("id"), r);
                byHref.put(href, r);
            }
            NodeList spines = opf.getElementsByTagNameNS("*", "spine");
            for (Node n : list(opf.getElementsByTagNameNS("*", "itemref"))) {
                Resource r = book.resourceById(((Element) n).getAttribute("idref"));
                if (r != null) {
                    book.addSpineItem(r);
                }
            }
            if (spines.getLength() > 0) {
                Resource toc = book.resourceById(((Element) spines.item(0)).getAttribute("toc"));
                if (toc != null && zip.getEntry(toc.getHref()) != null) {
                    readTitles(zip, toc.getHref(), byHref);
                }
            }
            return book;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("cannot read EPUB " + path, e);
        }
    }

    private static void readTitles(ZipFile zip, String ncxPath, Map<String, Resource> byHref) throws Exception {
        String base = ncxPath.contains("/") ? ncxPath.substring(0, ncxPath.lastIndexOf('/') + 1) : "";
        Document ncx = parse(zip, ncxPath);
        for (Node n : list(ncx.getElementsByTagNameNS("*", "navPoint"))) {
            Element point = (Element) n;
            NodeList texts = point.getElementsByTagNameNS("*", "text");
            NodeList contents = point.getElementsByTagNameNS("*", "content");
            if (texts.getLength() == 0 || contents.getLength() == 0) {
                continue;
            }
            String src = decode(((Element) contents.item(0)).getAttribute("src"));
            int hash = src.indexOf('#');
            if (hash >= 0) {
                src = src.substring(0, hash);
            }
            Resource r = byHref.get(base + src);
            if (r != null && r.getTitle() == null) {
                r.setTitle(texts.item(0).getTextContent().trim());
            }
        }
    }

    private static String decode(String href) {
        try {
            return java.net.URLDecoder.decode(href.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return href;
        }
    }

    private static Document parse(ZipFile zip, String name) throws Exception {
        ZipEntry e = zip.getEntry(name);
        if (e == null) {
            throw new IOException("no " + name + " in the EPUB");
        }
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        DocumentBuilder b = f.newDocumentBuilder();
        try (InputStream in = zip.getInputStream(e)) {
            return b.parse(in);
        }
    }

    private static java.util.List<Node> list(NodeList nl) {
        java.util.List<Node> out = new java.util.ArrayList<>();
        for (int k = 0; k < nl.getLength(); k++) {
            out.add(nl.item(k));
        }
        return out;
    }
}
