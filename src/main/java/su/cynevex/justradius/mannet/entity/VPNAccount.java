package su.cynevex.justradius.mannet.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A VPN account row: credentials, framed address and mask, and the extra reply attributes kept in
 * params.
 */
public class VPNAccount {
    private String user;
    private String password;
    private String ip;
    private String mask;
    private String params;

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getMask() {
        return mask;
    }

    public void setMask(String mask) {
        this.mask = mask;
    }

    public void setParams(String params) {
        this.params = params;
    }

    /**
     * Reads params as one Name=Value a line, both trimmed; a line without '=' gives a null value.
     */
    public List<VpnAccountAttribute> getAttributes() {
        List<VpnAccountAttribute> attributes = new ArrayList<VpnAccountAttribute>();
        if (params == null) return attributes;
        for (String line : params.split("\n")) {
            int eq = line.indexOf('=');
            if (eq < 0) {
                attributes.add(new VpnAccountAttribute(line.trim(), null));
            } else {
                attributes.add(new VpnAccountAttribute(line.substring(0, eq).trim(), line.substring(eq + 1).trim()));
            }
        }
        return attributes;
    }
}
