/*
 * Parses UTF-8 XML with Android's pull parser into RECORD objects, one per RECORD element, filling
 * only each record's cname. The list is created at START_DOCUMENT; a record is opened at a RECORD
 * start tag and appended at its end tag, and all other elements are passed over. Parser and I/O
 * failures propagate to the caller. For <RECORD><cname>A</cname></RECORD> the result holds one
 * record whose cname is A.
 */
package com.belrovio.net.utils;

import android.util.Xml;

import com.belrovio.net.bean.RECORD;
import com.belrovio.net.interfaces.BookParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 文件名：PullBookParser.java <br>
 */

public class PullBookParser implements BookParser {

    @Override
    public List<RECORD> parse(InputStream inputStream) throws Exception {
        // This stays null only until the loop's first event, since getEventType reports
        // START_DOCUMENT right after setInput.
        List<RECORD> books = null;
        RECORD book = null;
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(inputStream, "UTF-8");
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    books = new ArrayList<>();
                    break;
                case XmlPullParser.START_TAG:
                    if (parser.getName().equals("RECORD")) {
                        book = new RECORD();
                    } else if (parser.getName().equals("cname")) {
                        // Steps onto the text event so getText returns the name; the loop's
                        // trailing next() then passes the cname end tag. An empty cname element
                        // lands on its end tag here, and getText returns null.
                        eventType = parser.next();
                        book.setCname(parser.getText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (parser.getName().equals("RECORD")) {
                        books.add(book);
                        book = null;
                    }
                    break;
                default:
                    break;
            }
            eventType = parser.next();
        }
        return books;
    }
}
