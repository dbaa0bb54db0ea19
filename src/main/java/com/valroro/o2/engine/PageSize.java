package com.valroro.o2.engine;

/**
 * A paper size in inches, as the word processor's page settings pick it; name is the paper's name
 * when it has one (null for a size given only by its measures).
 */
public class PageSize {
    public final String name;
    public double width;
    public double height;

    public PageSize(String name) {
        this.name = name;
    }
}
