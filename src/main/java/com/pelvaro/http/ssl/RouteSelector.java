package com.pelvaro.http.ssl;

/**
 * Picks the route of a request to the url.
 */
public abstract class RouteSelector {

    public abstract ConnectionPolicy.Route selectRoute(String url);
}
