/*
 * Parses an XML response stored under apiName, from UserPrefs or from default SharedPreferences,
 * as soon as the object is constructed. parseHeader copies the root's children into fieldMap,
 * records Code and Msg, and flags whether Row or Table children exist. parseBody turns each Table
 * child into a flat map in rows; for getNewsPic it saves each table's NewsNum and Pic through
 * WebDataStore instead. It turns Row children into rowList plus a per-row list of nested Table
 * records. Msg is kept in a static field, so the latest parse by any instance replaces it.
 */
package com.lanmenix.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class ResponseParser {
    private String apiName;
    private UserPrefs storage;
    private Context context;

    private HashMap<String, String> fieldMap;
    private ArrayList<HashMap<String, String>> rows;//行
    private ArrayList<HashMap<String, String>> rowList;//行
    private ArrayList<ArrayList<HashMap<String, String>>> nestedTables;//嵌套表

    /**
     * Stays "0" when the response has no Code element or nothing could be parsed.
     */
    private String code = "0";
    private static String message;
    private boolean hasRows = false;
    private boolean hasTables = false;

    ResponseParser(Context context, String apiName, boolean dataSource) {
        super();
        // storage is created before reset because load reads from it when dataSource is true.
        // reset also assigns context before load, since parseTables hands it to WebDataStore.
        storage = new UserPrefs(context, apiName);
        this.apiName = apiName;
        reset(context, dataSource);
        this.context = context;
    }

    public static String getMessage() {
        return message;
    }

    private void reset(Context context, boolean dataSource) {
        fieldMap = new HashMap<>();
        rows = new ArrayList<>();
        rowList = new ArrayList<>();
        nestedTables = new ArrayList<>();
        this.context = context;
        load(context, dataSource);
    }

    private void parseHeader(Element root) {
        List<Element> child = root.elements();
        int count = child.size();
        Element rowNode;
        String tagName, tagValue;
        for (int i = 0; i < count; i++) {
            rowNode = child.get(i);
            tagName = rowNode.getName();
            tagValue = rowNode.getTextTrim();
            // Row and Table use continue and so stay out of fieldMap. Code and Msg only break out
            // of the switch and are stored there like any other child. For example,
            // <Code>0</Code><Msg>ok</Msg><Row/> gives fieldMap {Code=0, Msg=ok} and hasRows true;
            // a repeated tag keeps its last value.
            switch (tagName) {
                case "Row":
                    hasRows = true;
                    continue;
                case "Table":
                    hasTables = true;
                    continue;
                case "Code":
                    code = tagValue;
                    break;
                case "Msg":
                    message = tagValue;
                    break;
            }
            fieldMap.put(tagName, tagValue);
        }
    }

    private void parseBody(Element root) {
        if (hasRows) {
            parseRows(root);
        }
        if (hasTables) {
            parseTables(root);
        }
    }

    private void parseTables(Element root) {
        List<Element> tables = root.elements("Table");
        int tablesCount = tables.size();
        if (tablesCount == 0) {
            return;
        }
        List<Element> elements;
        HashMap<String, String> itemMap;
        for (int i = 0; i < tablesCount; i++) {
            Element tableNode = tables.get(i);
            // For getNewsPic each table is persisted and skipped, so fillList adds nothing for
            // that API.
            if(apiName.equals("getNewsPic")) {
                String newsNum = tableNode.elementTextTrim("NewsNum");
                String pic = tableNode.elementTextTrim("Pic");
                WebDataStore.getInstance().saveAdvicePictures(context, newsNum, pic);
                continue;
            }
            // Each child element becomes one key with the element's own trimmed text; a repeated
            // child name keeps the last value.
            elements = tableNode.elements();
            itemMap = new HashMap<>();
            for (int j = 0; j < elements.size(); j++) {
                Element itemNode = elements.get(j);
                itemMap.put(itemNode.getName(), itemNode.getTextTrim());
            }
            rows.add(itemMap);
        }
    }

    private void load(Context context, boolean dataSource) {
        Document doc;
        Element root;
        String content;

        //dataSource为true时从storage读取，否则从默认SharedPreferences读取
        if (dataSource) {
            content = storage.getPrefsValue();
        } else {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            content = pref.getString(apiName, null);
        }

        // Null or empty content, or text that fails to parse, leaves every collection empty and
        // code at "0".
        if (content != null && !content.equals("")) {
            try {
                doc = DocumentHelper.parseText(content);
                root = doc.getRootElement();
                parseHeader(root);
                if (hasRows || hasTables) {
                    parseBody(root);
                }
            } catch (DocumentException e) {
                e.printStackTrace();
            }
        }

    }

    private HashMap<String, String> parseRecord(Element recordRoot) {
        List<Element> columns = recordRoot.elements();

        HashMap<String, String> recordValues;
        recordValues = new HashMap<>();

        for (int j = 0; j < columns.size(); j++) {
            Element columnNode = columns.get(j);
            recordValues.put(columnNode.getName(), columnNode.getTextTrim());
        }
        return recordValues;
    }

    private void parseRows(Element root) {
        List<Element> rows = root.elements("Row");
        int rowsCount = rows.size();
        if (rowsCount == 0) {
            return;
        }

        for (int i = 0; i < rowsCount; i++) {
            Element rowNode = rows.get(i);
            rowList.add(parseRecord(rowNode));

            // Every Row gets an entry in nestedTables, even an empty list, so index i there lines
            // up with index i in rowList.
            List<Element> nestedTables = rowNode.elements("Table");
            int nestedTablesCount = nestedTables.size();
            ArrayList<HashMap<String, String>> nestedTable = new ArrayList<>();

            for (int j = 0; j < nestedTablesCount; j++) {
                nestedTable.add(parseRecord(nestedTables.get(j)));
            }

            this.nestedTables.add(nestedTable);
        }
    }

    public static void setMessage(String message) {
        ResponseParser.message = message;
    }

    public String getValue(String key) {
        // An empty fieldMap yields "", but a key missing from a non-empty map yields null.
        if (fieldMap.size() == 0) {
            return "";
        }
        return fieldMap.get(key);
    }

    public String getCode() {
        return code;
    }

    public void fillList(ArrayList<HashMap<String, String>> recordList) {
        // Appends only the top-level Table records, in document order, to the caller's list.
        recordList.addAll(rows);
    }

}
