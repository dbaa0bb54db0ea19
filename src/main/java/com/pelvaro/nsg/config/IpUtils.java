package com.pelvaro.nsg.config;

import android.util.Patterns;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class IpUtils
{
        /**
         Array of netmask values for converting CIDR prefix notation
          to netmask notation.
         */
        private static final int[] netmasks = {
                        0x00000000,

                        // /1
                        0x80000000, 0xC0000000,

                        // /3
                        0xE0000000, 0xF0000000, 0xF8000000, 0xFc000000,

                        // /7
                        0xFE000000, 0xFF000000, 0xFF800000, 0xFFC00000,

                        // /11
                        0xFFE00000, 0xFFF00000, 0xFFF80000, 0xFFFC0000,

                        // /15
                        0xFFFE0000, 0xFFFF0000, 0xFFFF8000, 0xFFFFC000,

                        // /19
                        0xFFFFE000, 0xFFFFF000, 0xFFFFF800, 0xFFFFFC00,

                        // /23
                        0xFFFFFE00, 0xFFFFFF00, 0xFFFFFF80, 0xFFFFFFC0,

                        // /27
                        0xFFFFFFE0, 0xFFFFFFF0, 0xFFFFFFF8, 0xFFFFFFFC,

                        // /31
                        0xFFFFFFFE, 0xFFFFFFFF
        };

        /**
         This method calculates a list of CIDR notation strings that
         represent the specified IP range exactly and completely.

         @param firstIp The first IP address in the range.

         @param lastIp The last IP address in the range.

         @return A List of String presenting CIDR network/prefix strings.
         */
        public static List<String> rangeToCidrs(long firstIp, long lastIp)
        {
                long currIp = firstIp;
                List<String> cidrs = new ArrayList<String>();
                while (currIp <= lastIp)
                {
                        int maskLen = 32;
                        for (; maskLen > 0 && (netmasks[maskLen - 1] & currIp) == currIp; --maskLen) ;
                        // Finds the shortest prefix whose block still fits in what is left. With 6
                        // addresses left, floor(log2 6) = 2 gives /30.
                        byte maskLen1 = (byte)(32 - Math.floor(Math.log((lastIp - currIp) + 1) / Math.log(2)));
                        byte maskLen2 = (byte)maskLen;
                        if (maskLen2 < maskLen1)
                        {
                                maskLen2 = maskLen1;
                        }

                        String cidr = longToIp(currIp) + "/" + maskLen2;
                        cidrs.add(cidr);

                        // Moves past the emitted block. A /30 moves currIp forward by 4.
                        currIp += Math.pow(2, 32 - maskLen2);
                }
                return cidrs;
        }

        /**
         This method checks whether a string is an IP address.

         @param addr The potential IP address that you want to validate.

         @return true if the 'addr' argument is a valid IP address
         false 'addr' argument not an IP address
         */

        public static boolean isIpAddress(String addr)
        {
                // Matches only IPv4 dotted notation, so an IPv6 address is handled as a domain
                // name.
                return android.util.Patterns.IP_ADDRESS.matcher(addr).matches();
        }

        /**
         This method converts a string representing an IP address to a
         unsigned long 32-bit number.

         @param ip The String representation of an IPv4 address.

         @return the IPv4 address as an unsigned 32-bit value in a long.
         */
        public static long ipToLong(String ip)
        {
                long[] ipSlices = new long[4];
                String[] split = ip.split("\\.");
                for (int i = 0; i < 4; i++)
                {
                        // Expects exactly four numeric parts and does not check them against the 0
                        // to 255 range.
                        ipSlices[i] = Long.valueOf(split[i]);
                }
                return (ipSlices[0] << 24) + (ipSlices[1] << 16) + (ipSlices[2] << 8) + ipSlices[3];
        }

        /**
         This method converts a long value representing an IP
         address to a string representation.

         @param ip A long representing an IP address number.

         @return A String formatted using dotted IP address notation.
         */


        public static String longToIp(long ip)
        {
                return String.format(Locale.US, "%d.%d.%d.%d",
                                (ip >> 24) & 0xff,
                                (ip >> 16) & 0xff,
                                (ip >> 8) & 0xff,
                                ip & 0xff);
        }

        /**
         This method converts a signed int representing an IP address into an
         unsigned long.
         */
        public static long unsignedToLong(int ip)
        {
                // The mask keeps the bit pattern, so -1 becomes 4294967295, which is
                // 255.255.255.255.
                return ip & 0xFFFFFFFFL;
        }

}
