/*
 * Holds gateway session settings: route and suffix lists, split-tunnel flags, split DNS, timeout,
 * user agent, gateway address and a list of long pairs. It converts them to and from JSON. An
 * instance comes from the empty constructor and setters, or from a JSON string, which CREATOR also
 * uses for raw bytes. toJSONObject writes the same keys the string constructor reads, so a written
 * object parses back. Both constructors finish with initDefaults, which gives each list a non-null
 * value until a setter passes null.
 */
package com.pelvaro.sdk.appcore.config;

import android.util.Pair;

import com.pelvaro.sdk.apputils.model.ExtJsonObject;
import com.pelvaro.sdk.logging.api.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GatewaySession implements ExtJsonObject.IObjectWriter {

    /**
     * Declared but never read in this class.
     */
    @SuppressWarnings("unused")
    private static final Logger LOG = Logger.getLogger("MVPNConfiguration");

    private List<String> routeList;
    private List<String> suffixList;
    /**
     * Bit field; isSplitTunnelBit17Set and isSplitTunnelBit18Set each test one bit of it.
     */
    private int splitTunnelFlags;
    private int splitDns;
    private int forcedTimeOut;
    private String userAgent;
    private String gatewayIp;
    private int gatewayPort;
    /**
     * Pairs of Long values, stored and serialized as given; toString prints only their count.
     */
    private List<Pair<Long, Long>> pairList;
    

    /**
     * Entry point for rebuilding from stored bytes: they are decoded as a string and parsed by the
     * JSON constructor.
     */
    public static final ExtJsonObject.IObjectCreator<GatewaySession> CREATOR = bytes -> fromBytes(bytes);

    /**
     * Numeric fields start at 0, strings at null, and lists empty.
     */
    public GatewaySession() {
        initDefaults();
    }
    
    /**
     * The JSON keys must match those in toJSONObject. Missing integer keys read as 0 through
     * optInt. Lists that come back null are replaced by initDefaults.
     */
    public GatewaySession(String data) throws JSONException {
        ExtJsonObject json = new ExtJsonObject(data);
        this.routeList = json.optArrayListString("routeList");
        this.suffixList = json.optArrayListString("suffixList");
        this.splitTunnelFlags = json.optInt("splitTunnel");
        this.splitDns = json.optInt("splitDNS");
        this.forcedTimeOut = json.optInt("forcedTimeOut");
        this.userAgent = json.optString("userAgent");
        this.gatewayIp = json.optString("gatewayIP");
        this.gatewayPort = json.optInt("gatewayPort");
        this.pairList = json.optListPairLongLong("pairList");
        initDefaults();
    }

    private static GatewaySession fromBytes(byte[] bytes) throws JSONException, IOException {
        // The bytes are decoded with the platform default charset.
        return new GatewaySession(new String(bytes));
    }

    /**
     * Replaces only null lists and keeps any list already present. A setter called later can still
     * store null, which toString allows for.
     */
    private void initDefaults() {
        if (this.routeList == null) {
            this.routeList = new ArrayList<String>();
        }

        if (this.suffixList == null) {
            this.suffixList = new ArrayList<String>();
        }

        if (this.pairList == null) {
            this.pairList = new ArrayList<Pair<Long, Long>>();
        }
    }

    public void setSplitTunnelFlags(int splitTunnelFlags) {
        this.splitTunnelFlags = splitTunnelFlags;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setRouteList(List<String> routeList) {
        this.routeList = routeList;
    }

    public boolean isSplitTunnelBit17Set() {
        // Mask 0x20000 is 1 << 17 (131072). Flags 0x60000 set both this bit and bit 18; flags
        // 0x20000 set only this one.
        return (splitTunnelFlags & 0x000020000) != 0;
    }

    public void setSplitDns(int splitDns) {
        this.splitDns = splitDns;
    }

    public void setGatewayIp(String gatewayIp) {
        this.gatewayIp = gatewayIp;
    }

    public void setSuffixList(List<String> suffixList) {
        this.suffixList = suffixList;
    }

    public boolean isSplitTunnelBit18Set() {
        // Mask 0x40000 is 1 << 18 (262144). Flags 0x20000 leave it clear, so this returns false.
        return (splitTunnelFlags & 0x000040000) != 0;
    }

    public List<String> getRouteList() {
        return routeList;
    }

    public void setGatewayPort(int gatewayPort) {
        this.gatewayPort = gatewayPort;
    }

    public void setPairList(List<Pair<Long, Long>> pairList) {
        this.pairList = pairList;
    }

    public List<String> getSuffixList() {
        return suffixList;
    }

    public void setForcedTimeOut(int forcedTimeOut) {
        this.forcedTimeOut = forcedTimeOut;
    }

    public String getUserAgent() {
        return userAgent;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        ExtJsonObject json = new ExtJsonObject();
        json.putListString("routeList", routeList);
        json.putListString("suffixList", suffixList);
        json.put("splitTunnel", splitTunnelFlags);
        json.put("splitDNS", splitDns);
        json.put("forcedTimeOut", forcedTimeOut);
        json.putListPairLongLong("pairList", pairList);
        json.put("userAgent", userAgent);
        json.put("gatewayIP", gatewayIp);
        json.put("gatewayPort", gatewayPort);
        return json;
    }
    
    /**
     * Multi-line debug text. The flags are printed in hex, so bit 17 alone shows as "splitTunnel:
     * 20000". Each route and suffix goes on its own indented line.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("MVPNConfig: ");
        sb.append('\n').append("splitTunnel: ");
        sb.append(String.format("%x", splitTunnelFlags));
        sb.append('\n').append("splitDns: ");
        sb.append(splitDns);
        sb.append('\n').append("userAgent: ");
        sb.append(userAgent);
        sb.append('\n').append("gatewayIP: ");
        sb.append(gatewayIp);
        sb.append('\n').append("gatewayPort: ");
        sb.append(gatewayPort);
        sb.append('\n').append("forcedTimeOut: ");
        sb.append(forcedTimeOut);
        
        // The null checks cover lists set to null through the setters after initDefaults ran.
        if (routeList == null) {
            sb.append('\n').append("routeList: null");
        } else {
            sb.append('\n').append("routeList: ");
            for (String entry : routeList) {
                sb.append('\n').append("  ");
                sb.append(entry);
            }
        }
        
        if (suffixList == null) {
            sb.append('\n').append("suffixList: null");
        } else {
            sb.append('\n').append("suffixList: ");
            for (String entry : suffixList) {
                sb.append('\n').append("  ");
                sb.append(entry);
            }
        }
        
        if (pairList == null) {
            sb.append('\n').append("pairList: null");
        } else {
            sb.append('\n').append("pairList: ");
            sb.append(pairList.size());
            sb.append(" pairs");
        }
        
        return sb.toString();
    }
}
