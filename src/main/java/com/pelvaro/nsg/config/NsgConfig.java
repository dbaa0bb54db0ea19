package com.pelvaro.nsg.config;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * VPN configuration
 * 
 */
public class NsgConfig implements Parcelable
{
	private List<String> excludedHosts;
	private List<String> domainSuffixes;
	private List<Pair<Long, Long>> ipRanges;
	private int mode;
	private int flags;
	private int port;
	private int version;
	private String realm;
	private String gateway;

	public NsgConfig()
	{
	}

	public int getMode() {
		return mode;
	}

	public int getVersion()
	{
		return version;
	}

    public int getPort() {
		return port;
	}

    public List<String> getDomainSuffixes() {
		return domainSuffixes;
	}

	// wildcard access includes all IP addresses and all hosts
	public boolean isWildcardAccess() {
		// Bit 0x20000 of flags turns on wildcard access.
		return (flags & 0x20000) != 0;
	}

	// exclude mode includes all hosts EXCLUDING those in the domainSuffixes,
	// ipRanges lists
	public boolean isExcludeMode() {
		// Bit 0x40000 of flags turns on exclude mode.
		return (flags & 0x40000) != 0;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// A null range list is written with a count of zero and comes back as an empty list.
		int ipRangePairLen = ipRanges == null ? 0 : ipRanges.size();
		dest.writeStringList(excludedHosts);
		dest.writeStringList(domainSuffixes);
		dest.writeInt(this.flags);
		dest.writeInt(this.port);
		dest.writeInt(this.mode);
		dest.writeInt(ipRangePairLen);
		for (int i = 0; i < ipRangePairLen; i++)
		{
			dest.writeLong(ipRanges.get(i).first);
			dest.writeLong(ipRanges.get(i).second);
		}
		dest.writeString(realm);
		dest.writeString(gateway);
		dest.writeInt(version);		
	}

	public NsgConfig(Parcel in)
	{
		// The reads must stay in the same order as writeToParcel.
		excludedHosts = in.createStringArrayList();
		domainSuffixes = in.createStringArrayList();
		this.flags = in.readInt();
		this.port = in.readInt();
		this.mode = in.readInt();

		int listLen = in.readInt();
		ipRanges = new ArrayList<Pair<Long, Long>>();
		if (listLen > 0)
		{
			for (int i = 0; i < listLen; i++)
			{
				ipRanges.add(new Pair<Long, Long>(in.readLong(), in.readLong()));
			}
		}
		realm = in.readString();
		gateway = in.readString();
		version = in.readInt();
	}

	public static final Parcelable.Creator<NsgConfig> CREATOR = new NsgConfigCreator();

	public void setMode(int mode)
	{
		this.mode = mode;
	}

	public void setDomainSuffixes(List<String> domainSuffixes)
	{
		this.domainSuffixes = domainSuffixes;
	}

	public void setIpRanges(List<Pair<Long, Long>> ipRanges)
	{
		this.ipRanges = ipRanges;
	}

	public void setVersion(int ver)
	{
		this.version = ver;
	}

	public String getGateway()
	{
	    return gateway;
	}

	public void setGateway(String gw)
	{
		this.gateway = gw;
	}

	public void setRealm(String realm)
	{
		this.realm = realm;
	}

	public void setFlags(int flags)
	{
		this.flags = flags;
	}

	public void setPort(int port)
	{
		this.port = port;
	}

	public void setExcludedHosts(List<String> excludedHosts)
	{
		this.excludedHosts = excludedHosts;
	}

	public List<String> getExcludedHosts()
	{
		return this.excludedHosts;
	}

	/**
	 * Checks to see if argument specifies an IP address. In that case we will
	 * compare it with the configured ranges.
	 *
	 * If not, it is likely a domain name. Compare this with the suffixes list
	 * in the configuration.
	 *
	 * @param ipOrDomain IP address or domain name to check
	 * @return true if it lies in a configured range or ends with a configured suffix
	 */
	private boolean matchesConfiguredRange(String ipOrDomain)
	{
		boolean isIp = IpUtils.isIpAddress(ipOrDomain);
		if (isIp)
		{
			long ip = IpUtils.ipToLong(ipOrDomain);
			// A config built with the no-arg constructor and no ranges set matches no address.
			if (ipRanges == null)
			{
				return false;
			}
			for (Pair<Long, Long> range : ipRanges)
			{
				if ((range.first <= ip) && (ip <= range.second))
				{
					return true;
				}
			}
			return false;
		}
		else
		{
			// A plain suffix match, so a suffix without a leading dot also matches hosts that
			// merely end in the same characters.
			for (String suffix : getDomainSuffixes())
			{
				if (ipOrDomain.endsWith(suffix))
				{
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * This function will return true if, the hostname/ipAddr passed as
	 * parameter, is to be tunneled through VPN. For doing so, it will match the
	 * hostname/ipAddr with the include/exclude entries, In VPN config, w.r.t
	 * VPN mode.
	 *
	 * @param destAddr host name or IP address of the destination
	 * @return true - for destAddr to be tunneled through VPN
	 * @return false - when destAddr is not to be tunneled through VPN
	 */
	public boolean isInternalAddress (String destAddr) {
		boolean isInternal = false;
		if (!TextUtils.isEmpty(destAddr))
		{
			// The gateway and loopback are never tunneled, even under wildcard access.
			if (destAddr.equals(gateway) || destAddr.equals("127.0.0.1") || destAddr.equals("::1"))
			{
				// no need to tunnel loopback traffic
				Log.i("MVPNConfiguration", "Loopback or gateway address, returning false");
			}
			else if (isWildcardAccess())
			{
				isInternal = true;
			}
			else
			{
				// The XOR flips the match in exclude mode: if the address matches and exclude mode
				// is on, the result is false.
				isInternal = (isExcludeMode() ^ matchesConfiguredRange(destAddr));
			}
		}
		Log.i("MVPNConfiguration", "isInternalIP: " + isInternal);
		return isInternal;
	}

	/** The intranet IP ranges as IPv4 CIDR blocks (e.g. "10.0.0.0/8"). */
	public List<String> getIntranetIpList()
	{
		List<String> cidrs = new ArrayList<String>();
		if (ipRanges != null)
		{
			for (Pair<Long, Long> range : ipRanges)
			{
				cidrs.addAll(IpUtils.rangeToCidrs(range.first, range.second));
			}
		}
		return cidrs;
	}
}
