package com.pelvaro.nsg.transport;

/** A response that came back on a gateway connection. */
class Response2
{
}
