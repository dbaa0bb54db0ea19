package com.pelvaro.email.activity;

import java.io.Serializable;

/** Folder (mailbox) selection
 * represents a mailbox selected by the user
 * as well as some of its properties such as display name
 */
public class FolderSelection implements Serializable {
    int type;
    long id;
    String name;

    public FolderSelection() {
        type = -1;
        id = 0;
        name = "";
    }

    /** setter/getter pairs */
    public void setType(int type) {
        this.type = type;
    }

    public void setId(long id){
        this.id = id;
    }

    public void setName(String name){
        this.name = name;
    }

    public int getType(){
        return type;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

}
