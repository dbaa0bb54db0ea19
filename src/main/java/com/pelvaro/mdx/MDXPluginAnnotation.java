package com.pelvaro.mdx;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Names an MDX plugin; PluginManager keys the loaded plugin by this name. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MDXPluginAnnotation {
    String name();
}
