package com.pelvaro.sdk.mamservices.api;

import com.pelvaro.sdk.apputils.model.Resource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The resources document (the apps and links a store offers) as ResourcesDocParser reads it. */
public class ResourcesDoc implements Serializable {
    public final List<Resource> resources = new ArrayList<>();

    /** The resource with this id, or null when the document holds none. */
    public Resource getResourceById(String id) {
        for (Resource resource : resources) {
            if (resource.id != null && resource.id.equals(id)) {
                return resource;
            }
        }
        return null;
    }
}
