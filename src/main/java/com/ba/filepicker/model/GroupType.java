/*
 * Holds a group name and its extensions as public fields with plain getters.
 */
package com.ba.filepicker.model;

/**
 * A named group of file extensions, e.g. {"name":"文档","fileTypes":["txt","pdf"]}.
 */
public class GroupType {

    public String name;
    /**
     * The no-argument constructor leaves an empty array, not null.
     */
    public String[] fileTypes = new String[0];

    public GroupType() {
    }

    /**
     * A call with no types also gives an empty array.
     */
    public GroupType(String name, String... fileTypes) {
        this.name = name;
        this.fileTypes = fileTypes;
    }

    public String getName() {
        return name;
    }

    public String[] getFileTypes() {
        return fileTypes;
    }
}
