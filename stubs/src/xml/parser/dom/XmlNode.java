/*
 * Stand-in for the XML DOM library that the application was built with: an element with its
 * attributes and child elements, as XmlParser builds them with kXML 2.
 */
package xml.parser.dom;

import java.util.Hashtable;
import java.util.Vector;

public class XmlNode {

    /** The element's attributes, name to value. */
    public Hashtable attributes = new Hashtable();
    String name;
    Vector children = new Vector();

    /**
     * The position[0]-th child element named name, counted from 1, or null when there are fewer.
     */
    public XmlNode getChild(String name, int[] position) {
        int count = 0;
        for (int i = 0; i < children.size(); i++) {
            XmlNode child = (XmlNode) children.elementAt(i);
            if (child.name.equals(name) && ++count == position[0]) {
                return child;
            }
        }
        return null;
    }
}
