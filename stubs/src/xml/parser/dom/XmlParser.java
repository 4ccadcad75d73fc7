/*
 * Stand-in for the XML DOM library that the application was built with: parses a document with
 * kXML 2 and gives its root element as the child of the node it returns.
 */
package xml.parser.dom;

import java.io.StringReader;
import java.util.Stack;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

public class XmlParser {

    public XmlNode parse(String xml) throws Exception {
        KXmlParser parser = new KXmlParser();
        parser.setInput(new StringReader(xml));
        XmlNode document = new XmlNode();
        Stack open = new Stack();
        open.push(document);
        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                XmlNode element = new XmlNode();
                element.name = parser.getName();
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    element.attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                }
                ((XmlNode) open.peek()).children.addElement(element);
                open.push(element);
            } else if (event == XmlPullParser.END_TAG) {
                open.pop();
            }
        }
        return document;
    }
}
