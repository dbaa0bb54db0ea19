package com.pelvaro.authmanagerlite.data.model;

// Contains access method on how to access the AuthenticationService - its either using dsauth or oauth.
public enum AuthMethod {
  DSAUTH, OAUTH
}
