/*
 * Rebuilds a PolicyParser from a Parcel: an int policy source, an int entry count, then that many
 * key and value string pairs stored through setPolicyValue.
 */
package com.pelvaro.mdx.lib;

import android.os.Parcel;
import android.os.Parcelable;

final class PolicyParserCreator implements Parcelable.Creator<PolicyParser> {

  public PolicyParser createFromParcel( Parcel in ) {
    PolicyParser policy = new PolicyParser();
    policy.policySource = PolicyParser.PolicySource.fromInt( in.readInt() );
    int count = in.readInt();
    // Reads must follow the writer's order; a count of 2 reads four strings, and a count of zero
    // or less reads none.
    while ( count-- > 0 ) {
      policy.setPolicyValue( in.readString(), in.readString() );
    }
    return policy;
  }//createFromParcel
  public PolicyParser[] newArray( int size ) {
    return new PolicyParser[ size ];
  }//newArray

}
