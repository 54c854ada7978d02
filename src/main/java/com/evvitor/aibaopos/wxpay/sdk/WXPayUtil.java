/*
 * Turns a request map into signed XML and a response XML back into a map. generateSignedXml signs
 * the entries with generateSignature and adds the result as "sign" before mapToXml writes them.
 * xmlToMap reads the root element's direct child elements. Both directions build their parser
 * through newDocumentBuilder.
 */
package com.evvitor.aibaopos.wxpay.sdk;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * 刷脸支付接口报文：签名与 XML 转换
 */
public class WXPayUtil {

    /**
     * 对 data 签名（sign_type 为 HMAC-SHA256 时用 HMAC-SHA256，否则 MD5），加入 sign 后转成 XML
     */
    public static String generateSignedXml(Map<String, String> data, String key) throws Exception {
        // Copied so the caller's map is not changed; an existing "sign" entry is replaced here and
        // skipped when signing.
        Map<String, String> signed = new HashMap<>(data);
        signed.put("sign", generateSignature(data, key));
        return mapToXml(signed);
    }

    /**
     * 按键名排序拼成 key=value&...&key=密钥（空值与 sign 不参与），取大写十六进制签名
     */
    private static String generateSignature(Map<String, String> data, String key) throws Exception {
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts the keys, so map order does not matter: {b=2, a=1, c=" "} gives
        // "a=1&b=2&key=" followed by the key, with c dropped as blank.
        for (Map.Entry<String, String> entry : new TreeMap<>(data).entrySet()) {
            String value = entry.getValue();
            if ("sign".equals(entry.getKey()) || value == null || value.trim().isEmpty()) {
                continue;
            }
            sb.append(entry.getKey()).append("=").append(value.trim()).append("&");
        }
        // The key is appended last under the name "key" in both modes; for HMAC-SHA256 it is also
        // the MAC key.
        sb.append("key=").append(key);
        byte[] bytes = sb.toString().getBytes(StandardCharsets.UTF_8);
        byte[] digest;
        // Any sign_type other than exactly "HMAC-SHA256", including a missing one, selects MD5.
        if ("HMAC-SHA256".equals(data.get("sign_type"))) {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            digest = mac.doFinal(bytes);
        } else {
            digest = MessageDigest.getInstance("MD5").digest(bytes);
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // Two uppercase hex digits per byte: 32 characters for MD5, 64 for HMAC-SHA256.
            hex.append(String.format("%02X", b & 0xFF));
        }
        return hex.toString();
    }

    private static String mapToXml(Map<String, String> data) throws Exception {
        Document document = newDocumentBuilder().newDocument();
        Element root = document.createElement("xml");
        document.appendChild(root);
        // Element order follows HashMap iteration, not key order; values are trimmed and null
        // becomes empty text.
        for (Map.Entry<String, String> entry : data.entrySet()) {
            Element field = document.createElement(entry.getKey());
            field.appendChild(document.createTextNode(entry.getValue() == null ? "" : entry.getValue().trim()));
            root.appendChild(field);
        }
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        // The output has no XML declaration, only the xml element.
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter writer = new StringWriter();
        transformer.transform(new DOMSource(document), new StreamResult(writer));
        return writer.toString();
    }

    /**
     * 把 &lt;xml&gt; 下各子元素转成 Map（元素名 -> 文本）
     */
    public static Map<String, String> xmlToMap(String strXML) throws Exception {
        Map<String, String> data = new HashMap<>();
        Document doc = newDocumentBuilder().parse(new ByteArrayInputStream(strXML.getBytes(StandardCharsets.UTF_8)));
        // Only direct element children are kept: whitespace text between them is skipped, text of
        // nested elements is concatenated, and a repeated name keeps its last value.
        NodeList nodes = doc.getDocumentElement().getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                data.put(node.getNodeName(), node.getTextContent());
            }
        }
        return data;
    }

    private static DocumentBuilder newDocumentBuilder() throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Entity references are not expanded, and the resolver below gives any external entity
        // empty content.
        factory.setExpandEntityReferences(false);
        DocumentBuilder builder = factory.newDocumentBuilder();
        builder.setEntityResolver((publicId, systemId) -> new InputSource(new ByteArrayInputStream(new byte[0])));
        return builder;
    }
}
