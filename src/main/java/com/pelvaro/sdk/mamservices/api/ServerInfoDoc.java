package com.pelvaro.sdk.mamservices.api;

import java.io.Serializable;

/** The server info document a MAMServicesResponse may carry (no reader of its fields yet). */
public class ServerInfoDoc implements Serializable {
}
