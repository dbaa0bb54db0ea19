package com.pelvaro.authmanagerlite.data.model;

//Define request type
public enum RequestType {
  /**
   * HTTP methods a request can use.
   */
  GET, POST, HEAD, PUT, DELETE, OPTIONS, PATCH
}
