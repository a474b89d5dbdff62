package com.caltarel.utils;

import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.converter.WordToHtmlConverter;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/** Turns a Word (.doc) file into an HTML page beside it, for display in a WebView. */
public class WordUtils {
    /** The HTML page of the document: the document's path with ".html" appended, or null if the conversion failed. */
    public String htmlPath;

    public WordUtils(String docPath) {
        htmlPath = docPath + ".html";
        try (InputStream in = new FileInputStream(docPath)) {
            WordToHtmlConverter converter = new WordToHtmlConverter(
                    DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument());
            converter.processDocument(new HWPFDocument(in));
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.setOutputProperty(OutputKeys.METHOD, "html");
            transformer.transform(new DOMSource(converter.getDocument()), new StreamResult(new File(htmlPath)));
        } catch (Exception e) {
            e.printStackTrace();
            htmlPath = null;
        }
    }
}
