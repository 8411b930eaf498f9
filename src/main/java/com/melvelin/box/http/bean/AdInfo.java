/*
 * Advertisement entry with an id and image path, Serializable so it can travel in Intent extras.
 */
package com.melvelin.box.http.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class AdInfo implements Serializable{

    @Expose
    public int id;
    @Expose
    public String imgPath;
}
