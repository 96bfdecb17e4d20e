// Stand-in for the ksoap2 library: a SOAP method call, the method element in its namespace with one child per
// property.
package org.ksoap2.serialization;

import java.util.LinkedHashMap;
import java.util.Map;

public class SoapObject {
	private final String namespace;
	private final String name;
	private final Map<String, Object> properties = new LinkedHashMap<String, Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		properties.put(name, value);
		return this;
	}

	public String toXml() {
		StringBuilder xml = new StringBuilder("<" + name + " xmlns=\"" + namespace + "\">");
		for (Map.Entry<String, Object> p : properties.entrySet()) {
			String value = String.valueOf(p.getValue()).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
			xml.append("<" + p.getKey() + ">" + value + "</" + p.getKey() + ">");
		}
		return xml.append("</" + name + ">").toString();
	}
}
