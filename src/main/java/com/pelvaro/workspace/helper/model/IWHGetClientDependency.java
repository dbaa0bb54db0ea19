package com.pelvaro.workspace.helper.model;

/** Hands out the host app's client dependency. */
public interface IWHGetClientDependency {
    IWHClientDependency getWHGetClientDependency();
}
