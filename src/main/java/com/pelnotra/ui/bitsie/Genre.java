/*
 * Holds a genre's numeric id and display name as public fields with plain getters and setters.
 */
package com.pelnotra.ui.bitsie;

public class Genre {
    public long id;
    public String name;


    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }


    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

}
