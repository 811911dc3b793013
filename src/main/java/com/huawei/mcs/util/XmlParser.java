/*
 * Turns an XML response string into an object of a given class. Classes annotated with @Root go to
 * simple-xml; any other class is built by reflection: each public, non-static, non-final field
 * takes the nearest descendant element of the same name, found breadth-first, and value converts
 * that element by the field's type, recursing into fill for nested objects and arrays.
 */
package com.huawei.mcs.util;

import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Persister;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * 把接口返回的 XML 按字段名填入输出对象：每个公有字段取离当前元素最近的同名元素；
 * 数组字段的元素是该元素的子元素（有 &lt;array&gt; 包裹时取其子元素）。带 simple-xml 注解（@Root）的类由 simple-xml 读出
 */
public class XmlParser {

    public <T> T parseXmlString(Class<T> cls, String xml) throws Exception {
        if (cls.isAnnotationPresent(Root.class)) {
            // The false argument turns off strict mode, so XML content the class does not map is
            // ignored instead of failing the read.
            return new Persister().read(cls, xml, false);
        }
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setExpandEntityReferences(false);
        // The string is trimmed because the parser rejects any text before the XML declaration.
        Document document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml.trim())));
        return fill(cls, document.getDocumentElement());
    }

    private <T> T fill(Class<T> cls, Element element) throws Exception {
        // The class needs an accessible no-argument constructor, or reflection throws and the
        // whole parse fails.
        T object = cls.getDeclaredConstructor().newInstance();
        for (Field field : cls.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
                continue;
            }
            Element child = find(element, field.getName());
            if (child != null) {
                field.set(object, value(field.getType(), child));
            }
        }
        return object;
    }

    private Object value(Class<?> type, Element element) throws Exception {
        if (type.isArray()) {
            List<Element> items = children(element);
            // Example: <list><array><a/><a/></array></list> and <list><a/><a/></list> both give a
            // two-element array built from the two a elements.
            if (items.size() == 1 && "array".equals(items.get(0).getNodeName())) {
                items = children(items.get(0));
            }
            Object array = Array.newInstance(type.getComponentType(), items.size());
            for (int i = 0; i < items.size(); i++) {
                Array.set(array, i, value(type.getComponentType(), items.get(i)));
            }
            return array;
        }
        // getTextContent joins the text of all descendants, not just direct text.
        String text = element.getTextContent().trim();
        if (type == String.class) {
            return text;
        } else if (type == int.class || type == Integer.class) {
            // Empty text gives 0; non-numeric text throws NumberFormatException and aborts the
            // parse.
            return text.isEmpty() ? 0 : Integer.parseInt(text);
        } else if (type == long.class || type == Long.class) {
            return text.isEmpty() ? 0L : Long.parseLong(text);
        } else if (type == boolean.class || type == Boolean.class) {
            // True for "1" or any casing of "true"; everything else, including empty text, is
            // false.
            return "1".equals(text) || Boolean.parseBoolean(text);
        }
        return fill(type, element);
    }

    /**
     * 广度优先，取最近的同名元素
     */
    private Element find(Element element, String name) {
        // Only descendants are searched, never the element itself; all children are queued before
        // grandchildren, so a shallower match wins and ties go to document order.
        LinkedList<Element> queue = new LinkedList<Element>(children(element));
        while (!queue.isEmpty()) {
            Element e = queue.removeFirst();
            if (name.equals(e.getNodeName())) {
                return e;
            }
            queue.addAll(children(e));
        }
        return null;
    }

    private List<Element> children(Element element) {
        List<Element> list = new ArrayList<Element>();
        NodeList nodes = element.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
                list.add((Element) nodes.item(i));
            }
        }
        return list;
    }
}
