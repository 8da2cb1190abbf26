/*
 * A plain holder whose five public strings are set once, by position, in the constructor, so
 * callers must pass name, id, icon, screen and language_id in that order.
 */
package com.lordeno.model;

/**
 * A menu category, as listed by the CATEGORY_URL reply.
 */
public class CategoryModel {
    public String name;
    public String id;
    public String icon;
    public String screen;
    public String language_id;

    public CategoryModel(String name, String id, String icon, String screen, String language_id) {
        this.name = name;
        this.id = id;
        this.icon = icon;
        this.screen = screen;
        this.language_id = language_id;
    }
}
