package ottx.alqatech.com.ottx.XmppClasses;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * An empty element that carries its data in attributes only, such as {@code <ci d='t_1,...' b='...'/>}.
 * Unlike Smack's StandardExtensionElement it may have an empty namespace: no xmlns is then written,
 * so the element takes the namespace of its stanza. Received elements are parsed by Smack into
 * StandardExtensionElement (namespace jabber:client), which has the same getAttributeValue.
 * Null attribute values are left out.
 */
public final class CustomExtensionElement implements ExtensionElement {

    private final String name;
    private final String namespace;
    private final Map<String, String> attributes;

    private CustomExtensionElement(String name, String namespace, Map<String, String> attributes) {
        this.name = name;
        this.namespace = namespace;
        this.attributes = Collections.unmodifiableMap(attributes);
    }

    public static Builder builder(String name, String namespace) {
        return new Builder(name, namespace);
    }

    @Override
    public String getElementName() {
        return name;
    }

    @Override
    public String getNamespace() {
        return namespace;
    }

    public String getAttributeValue(String attribute) {
        return attributes.get(attribute);
    }

    @Override
    public XmlStringBuilder toXML(String enclosingNamespace) {
        XmlStringBuilder xml = new XmlStringBuilder(enclosingNamespace);
        xml.halfOpenElement(name);
        if (!StringUtils.isNullOrEmpty(namespace) && !namespace.equals(enclosingNamespace)) {
            xml.xmlnsAttribute(namespace);
        }
        for (Map.Entry<String, String> attribute : attributes.entrySet()) {
            // Line breaks and tabs are written as character references, because a parser turns
            // literal ones in an attribute value into spaces.
            xml.append(' ').append(attribute.getKey()).append("='")
                    .append(StringUtils.escapeForXmlAttributeApos(attribute.getValue()).toString()
                            .replace("\r", "&#13;").replace("\n", "&#10;").replace("\t", "&#9;"))
                    .append('\'');
        }
        xml.closeEmptyElement();
        return xml;
    }

    public static final class Builder {
        private final String name;
        private final String namespace;
        private final Map<String, String> attributes = new LinkedHashMap<>();

        private Builder(String name, String namespace) {
            this.name = StringUtils.requireNotNullOrEmpty(name, "Name must not be null or empty");
            this.namespace = namespace == null ? "" : namespace;
        }

        public Builder addAttribute(String name, String value) {
            if (value == null) {
                attributes.remove(name);
            } else {
                attributes.put(name, value);
            }
            return this;
        }

        public CustomExtensionElement build() {
            return new CustomExtensionElement(name, namespace, new LinkedHashMap<>(attributes));
        }
    }
}
