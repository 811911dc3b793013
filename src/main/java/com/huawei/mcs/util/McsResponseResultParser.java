/*
 * Pulls a result code and description out of an XML response with a SAX parser that uses this
 * object as its content handler. Both values can come from "resultCode" and "desc" attributes on
 * any element, or from the text of retCode/return and retDesc/desc elements. Each event overwrites
 * the earlier value, so whichever appears last in the document wins. doParse returns the pair as a
 * two-element array.
 */
package com.huawei.mcs.util;

import com.chinamobile.mcloud.sdk.base.util.Logger;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class McsResponseResultParser extends DefaultHandler {

    /**
     * Parse errors are only logged, and the values captured before the failure are still returned.
     * Either slot is null if nothing set it.
     */
    public String[] doParse(String strXml) {
        String[] resultXml = new String[2];
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();

            SAXParser parser = factory.newSAXParser();

            XMLReader reader = parser.getXMLReader();

            reader.setContentHandler(this);

            // External entities are never resolved
            reader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));

            StringReader xmlReader = new StringReader(strXml);
            InputSource source = new InputSource(xmlReader);

            reader.parse(source);

        } catch (Exception e) {
            Logger.e("HttpResponseHandler", "doParse: " + e.getMessage());
        }

        // The fields are never reset, so a second doParse on the same instance keeps values from
        // the earlier parse whenever the new XML lacks them.
        resultXml[0] = mRetCode;
        resultXml[1] = mRetDesc;

        return resultXml;
    }

    @Override
    public void startDocument() throws SAXException {
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // With the factory's default, non-namespace-aware setup, localName is usually empty, so
        // the qualified name is used instead.
        this.strXmlTag = (localName == null || localName.isEmpty()) ? qName : localName;
        if (attributes != null) {
            String code = attributes.getValue("resultCode");
            if (code != null) {
                mRetCode = code;
            }

            String desc = attributes.getValue("desc");
            if (desc != null) {
                mRetDesc = desc;
            }
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        if (strXmlTag != null) {
            String str = new String(ch, start, length);
            if (strXmlTag.equals("retCode") || strXmlTag.equals("return")) {
                mRetCode = str;
            } else if (strXmlTag.equals("retDesc") || strXmlTag.equals("desc")) {
                mRetDesc = str;
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Clearing the tag keeps whitespace or text after a closing tag from overwriting the
        // captured values.
        this.strXmlTag = null;
    }

    private String strXmlTag = null;

    private String mRetCode;
    private String mRetDesc;
}
