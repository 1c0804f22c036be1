package com.selrarex.app.dtos;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The RERA registrations of a project detail, held under content.
 */
public class ReraDetail implements Serializable {

    private ArrayList<ReraForm> content;

    public ArrayList<ReraForm> getContent() {
        return content;
    }
}
