/*
 * Reads the XML stored in LocalStore for one address and keeps the first child element's children
 * as a map from element name to trimmed text. All parsing happens in the constructor, through
 * init, parser and parseBasic in that order. The instance is read-only after that. The message is
 * static, so every instance shares it.
 */
package com.lanmenix.utility;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class CasXmlParser {
    /**
     * Never reassigned in the shown code, so getCode always returns "0".
     */
    private String code = "0";
    private static String nMsg;
    private HashMap<String, String> accBasicField;//基本信息
    private ArrayList<HashMap<String, String>> accLoopField;//循环信息
    private ArrayList<HashMap<String, String>> rows;//循环表的每一行数据
    private ArrayList<ArrayList<HashMap<String, String>>> rowTables;//List的List，即循环表
    private Context context;
    private LocalStore result;
    private String mAddr;

    CasXmlParser(Context context, String addr) {
        result = new LocalStore(context, addr);
        mAddr = addr;
        init(context);
        this.context = context;
    }

    private void init(Context context) {
        accBasicField = new HashMap<>();
        accLoopField = new ArrayList<>();
        rows = new ArrayList<>();
        rowTables = new ArrayList<>();
        this.context = context;

        parser(context);
    }

    private void parser(Context context) {

        String xml = result.readResult();

        if (xml != null && !xml.equals("")) {
            try {
                Document doc = DocumentHelper.parseText(xml);
                Element root = doc.getRootElement();
                // A parse failure is only printed and leaves accBasicField empty, so getBasicField
                // then returns "".
                parseBasic(root);
            } catch (DocumentException e) {
                e.printStackTrace();
            }
        }
    }

    private void parseBasic(Element root) {
        List<Element> elements = root.elements();

        //xml文件的第0个节点是includeField，就应该解析它下面的所有节点
        Element includeField = elements.get(0);

        List<Element> basicField = includeField.elements();

        for (int i = 0, size = basicField.size(); i < size; i++) {
            Element e = basicField.get(i);
            String name = e.getName();
            String text = e.getTextTrim();

            // If two children share a name, the later one overwrites the earlier one.
            accBasicField.put(name, text);
        }
    }

    public String getBasicField(String name) {
        if (accBasicField.size() == 0) {
            return "";
        } else {
            // Returns null for a name that is not present, unlike the "" returned when nothing was
            // parsed.
            return accBasicField.get(name);
        }
    }

    public String getCode() {
        return code;
    }

    public static String getMsg() {
        return nMsg;
    }

    public static void setMsg(String msg) {
        nMsg = msg;
    }

}
