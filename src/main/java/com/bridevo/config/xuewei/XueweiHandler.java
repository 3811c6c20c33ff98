/*
 * SAX handler that turns each xw element's attributes into a Xuewei and collects them in document
 * order in a Vector created afresh when a document starts. Element text is ignored, so all data
 * must sit in attributes, and the result is read with getXueweis once parsing ends.
 */
package com.bridevo.config.xuewei;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XueweiHandler extends DefaultHandler {
    private Vector<Xuewei> xueweis;
    private Xuewei xuewei;
    private static final String NAMESTRING = "xw";

    public Vector<Xuewei> getXueweis() {
        return this.xueweis;
    }

    @Override
    public void startDocument() throws SAXException {
        this.xueweis = new Vector<Xuewei>();
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
    }

    @Override
    public void startElement(String uri, String localName, String name,
            Attributes attributes) throws SAXException {
        if (NAMESTRING.equals(localName)) {
            this.xuewei = new Xuewei();
            xuewei.belong = attributes.getValue("belong");
            xuewei.name = attributes.getValue("name");
            xuewei.doc = attributes.getValue("doc");
            // Integer.parseInt throws NumberFormatException when x, y, common or hurt is absent or
            // not a whole number, which aborts the whole parse.
            xuewei.x = Integer.parseInt(attributes.getValue("x"));
            xuewei.y = Integer.parseInt(attributes.getValue("y"));
            xuewei.common = Integer.parseInt(attributes.getValue("common"));
            xuewei.hurt = Integer.parseInt(attributes.getValue("hurt"));
        }
    }

    @Override
    public void endElement(String uri, String localName, String name)
            throws SAXException {
        // The record built in startElement is added to the list on the matching close tag.
        if (this.xuewei != null && localName.equals(NAMESTRING)) {
            this.xueweis.add(this.xuewei);
        }
    }
}
