/*
 * Wraps one incoming RADIUS packet for the handlers. Attributes, attribute values and the request
 * authenticator are read straight from the packet. It also holds the sender's NAS address and a
 * name-to-object parameter map that handlers can use to pass data to one another during a request.
 */
package su.cynevex.justradius.service;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import su.cynevex.justradius.RadiusServerContext;
import su.cynevex.justradius.packet.RadiusPacket;
import su.cynevex.justradius.packet.attribute.Attribute;
import su.cynevex.justradius.packet.attribute.AttributeValue;

/**
 * This class wrappes a radius request.
 */
public class RadiusRequest {
    private RadiusServerContext ctx;
    private RadiusPacket radiusRequestPacket;
    private String username;
    private InetAddress nasIP;
    /**
     * Scratch values for handlers; a put under an existing name replaces the old value.
     */
    private Map<String, Object> parameters = new HashMap<String, Object>();

    public RadiusRequest(RadiusServerContext ctx, RadiusPacket radiusRequestPacket) {
        this.ctx = ctx;
        this.radiusRequestPacket = radiusRequestPacket;
    }

    /**
     * Reads the User-Name attribute on each call rather than a stored field, and gives null when
     * the packet lacks it; the cast assumes the attribute's value object is a String.
     */
    public String getUsername() {
        Attribute userNameAttribute = getAttribute("User-Name");
        if (userNameAttribute == null) return null;
        return (String)userNameAttribute.getValue().getValue();
    }

    public InetAddress getNasIP() {
        return nasIP;
    }

    public void setNasIP(InetAddress nasIP) {
        this.nasIP = nasIP;
    }

    public Attribute getAttribute(String attributeName) {
        return radiusRequestPacket.getAttribute(attributeName);
    }

    /**
     * Null when the packet has no attribute of that name, otherwise that attribute's value
     * wrapper.
     */
    public AttributeValue getAttributeValue(String attributeName) {
        Attribute attribute = radiusRequestPacket.getAttribute(attributeName);
        if (attribute == null) {
            return null;
        }
        return attribute.getValue();
    }

    public List<Attribute> getAttributes() {
        return radiusRequestPacket.getAttributes();
    }

    public byte[] getAuthenticator() {
        return radiusRequestPacket.getAuthenticator();
    }

    public Object getParameter(String name) {
        return parameters.get(name);
    }

    public void addParameter(String name, Object value) {
        parameters.put(name, value);
    }

    public void removeParameter(String name) {
        parameters.remove(name);
    }

}
