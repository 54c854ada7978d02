/*
 * mapToXml writes each entry as one child element of a root named xml, escaping &, < and > in the
 * values. xmlToMap parses such text with the DOM parser and reads each direct child element of the
 * root back as a name and text pair.
 */
package com.evvitor.aibaopos.utils;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Map与单层XML报文（&lt;xml&gt;&lt;key&gt;value&lt;/key&gt;...&lt;/xml&gt;）互转
 */
public class XmlUtil {

    public static String mapToXml(Map<String, String> map, String charset) {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"").append(charset).append("\" standalone=\"yes\"?>\n<xml>\n");
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String value = entry.getValue() == null ? "" : entry.getValue();
            // Keys are written unescaped, so they must be valid element names. & is replaced first
            // so that the &lt; and &gt; added afterwards are not escaped a second time. A null
            // value becomes an empty element.
            sb.append("<").append(entry.getKey()).append(">")
                    .append(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
                    .append("</").append(entry.getKey()).append(">\n");
        }
        sb.append("</xml>");
        return sb.toString();
    }

    /**
     * 根元素下每个子元素的名字和文本
     */
    public static Map<String, String> xmlToMap(String xml, String charset) throws Exception {
        Map<String, String> map = new HashMap<>();
        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        // The resolver answers every external entity or DTD request with empty input, so parsing
        // never fetches anything outside the given text.
        builder.setEntityResolver((publicId, systemId) -> new InputSource(new ByteArrayInputStream(new byte[0])));
        // trim removes leading whitespace that would make the XML declaration invalid. The charset
        // must match the encoding named in that declaration.
        Document document = builder.parse(new ByteArrayInputStream(xml.trim().getBytes(charset)));
        // Only direct children of the root are read. getTextContent joins all text beneath a
        // nested element, and a repeated name keeps its last value.
        NodeList nodes = document.getDocumentElement().getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                map.put(node.getNodeName(), node.getTextContent());
            }
        }
        return map;
    }
}
