/*
 * Collects what handlers decide for one request: a result code that starts at accept, the
 * attributes to send back, a parameter map and a response authenticator slot. The identifier and
 * request authenticator are read from the request packet it was built with, so the reply can echo
 * them.
 */
package su.cynevex.justradius.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import su.cynevex.justradius.RadiusServerContext;
import su.cynevex.justradius.packet.RadiusPacket;
import su.cynevex.justradius.packet.attribute.Attribute;

/**
 * This class wrappes a radius response.
 */
public class RadiusResponse {

    /**
     * Outcome codes that handlers set through setResultCode; the service picks the reply packet
     * type from them.
     */
    public static final byte RESULT_ACCEPT = 1;
    public static final byte RESULT_REJECT = 2;
    public static final byte RESULT_CHALLENGE = 3;
    public static final byte RESULT_ACCOUNTING_RESPONSE = 4;

    private RadiusServerContext ctx;
    private RadiusPacket radiusRequestPacket;
    private byte[] responseAuthenticator;
    private Map<String, Object> parameters = new HashMap<String, Object>();
    /**
     * Attributes in insertion order; getAttributes hands out this list itself, so changes made
     * through it affect this response.
     */
    private List<Attribute> attributes = new ArrayList<Attribute>();
    private byte resultCode = RESULT_ACCEPT;
    
    public RadiusResponse(RadiusServerContext ctx, RadiusPacket radiusRequestPacket) {
        this.ctx = ctx;
        this.radiusRequestPacket = radiusRequestPacket;
    }

    public RadiusServerContext getCtx() {
        return ctx;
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

    public void addAttribute(Attribute attribute) {
        attributes.add(attribute);
    }

    /**
     * Builds the attribute through the context's attribute builder, so this overload needs a
     * context, unlike the other adder.
     */
    public void addAttribute(String name, Object value) {
        attributes.add(ctx.getAttributeBuilder().createAttribute(name, value));
    }

    public void removeAttribute(Attribute attribute) {
        attributes.remove(attribute);
    }

    public List<Attribute> getAttributes() {
        return attributes;
    }
    
    public void setResultCode(byte code) {
        resultCode = code;
    }

    public byte getResultCode() {
        return resultCode;
    }

    /**
     * Taken from the request packet so the reply carries the same identifier.
     */
    public short getIdentifier() {
        return radiusRequestPacket.getIdentifier();
    }

    public byte[] getRequestAuthenticator() {
        return radiusRequestPacket.getAuthenticator();
    }

    public byte[] getResponseAuthenticator() {
        return responseAuthenticator;
    }

    public void setResponseAuthenticator(byte[] responseAuthenticator) {
        this.responseAuthenticator = responseAuthenticator;
    }
}
